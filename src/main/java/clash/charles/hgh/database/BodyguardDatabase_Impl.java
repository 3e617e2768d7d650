/*
 * Implements the Room database for fifteen standalone tables at schema version 3. They cover
 * accounts, comments and authors, moderation rules and behaviors, partner branding, and family,
 * parent and child records. createOpenHelper attaches a RoomOpenHelper delegate whose callbacks
 * create, drop and validate those tables as SQLite opens, creates or migrates the file. Validation
 * compares each table against a hand-built TableInfo and stops at the first mismatch. The fifteen
 * table names recur in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker
 * and clearAllTables, so a schema change must touch all of them plus the version and identity
 * strings. The three DAO accessors each lazily build one implementation bound to this database.
 */
package clash.charles.hgh.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import clash.charles.hgh.database.dao.AccountDao;
import clash.charles.hgh.database.dao.AccountDao_Impl;
import clash.charles.hgh.database.dao.FamilyDataDao;
import clash.charles.hgh.database.dao.FamilyDataDao_Impl;
import clash.charles.hgh.database.dao.PartnerBrandingDao;
import clash.charles.hgh.database.dao.PartnerBrandingDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BodyguardDatabase_Impl extends BodyguardDatabase {
  // Cached DAO instance, null until accountDao first runs; volatile so a thread that skips the
  // lock in the fast path still sees a fully constructed object published by another thread.
  private volatile AccountDao _accountDao;

  // Same lazy, once-per-database caching as the account DAO field, filled by brandingDao.
  private volatile PartnerBrandingDao _partnerBrandingDao;

  // Same lazy caching, filled by familyDao.
  private volatile FamilyDataDao _familyDataDao;

  // Called by RoomDatabase during initialisation with the builder's configuration; returns the
  // helper that owns the SQLite connection, with Room's open logic attached as its callback.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) sets the schema version: a file stored at a lower version triggers migration,
    // and if no migration path exists the builder settings decide between failing and running
    // dropAllTables followed by createAllTables. The two strings after the delegate are the
    // expected identity hash, identical to the value written into room_master_table, and an
    // alternate legacy hash; RoomOpenHelper compares the stored value with them on open and
    // refuses a file that matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs on a fresh file and after a destructive drop; IF NOT EXISTS makes the statements
      // harmless for tables that already exist. Column lists, types and NOT NULL flags here must
      // agree column for column with onValidateSchema, or validation after a migration rejects the
      // tables.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Besides its own fields, each account row repeats the columns of AccountContent
        // (contentId to stream_tally), AccountAuthentication (authenticationId, user_id,
        // api_token) and moderation (moderationId to behaviors), so those values are stored
        // flattened on the row, not referenced by key. Only id and display_bullying_help_chat are
        // NOT NULL; every other column may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`id` TEXT NOT NULL, `account_id` TEXT, `social_media_name` TEXT, `user_name` TEXT, `display_name` TEXT, `sex_code` INTEGER, `birth_date` TEXT, `profile_picture_url` TEXT, `follower_tally` INTEGER, `deleted_comments_tally` INTEGER, `analysis_date` TEXT, `selection_date` TEXT, `is_social_media_credentials_valid` INTEGER, `display_bullying_help_chat` INTEGER NOT NULL, `authenticationId` INTEGER, `user_id` INTEGER, `api_token` TEXT, `contentId` TEXT, `channel` TEXT, `is_stream_protected` INTEGER, `display_stream_layout` INTEGER, `stream_deleted_comments_tally` INTEGER, `stream_tally` INTEGER, `moderationId` INTEGER, `smart` INTEGER, `enabled` INTEGER, `rules` TEXT, `behaviors` TEXT, PRIMARY KEY(`id`))");
        // Keyed by the text contentId; no foreign key links it to account, so rows here and the
        // copies inside account are not kept in step by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountContent` (`contentId` TEXT NOT NULL, `channel` TEXT, `is_stream_protected` INTEGER, `display_stream_layout` INTEGER, `stream_deleted_comments_tally` INTEGER, `stream_tally` INTEGER, PRIMARY KEY(`contentId`))");
        // INTEGER PRIMARY KEY makes authenticationId an alias of the rowid, which SQLite assigns
        // when no id is supplied, and AUTOINCREMENT keeps ids of deleted rows from being reused.
        // moderation, Behavior and Rule use the same pattern.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountAuthentication` (`authenticationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `api_token` TEXT)");
        // Comment rows repeat the Author columns (authorId, profile_picture_url, display_name)
        // inline, and no link to the Author table is enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comment` (`id` TEXT NOT NULL, `type` TEXT, `text` TEXT, `classification` TEXT, `creation_date` TEXT, `publication_date` TEXT, `authorId` TEXT, `profile_picture_url` TEXT, `display_name` TEXT, `contentId` TEXT, `title` TEXT, `content_type` TEXT, `content_creation_date` TEXT, `analysisId` TEXT, `dedicated_to` INTEGER, `severity` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Author` (`authorId` TEXT NOT NULL, `profile_picture_url` TEXT, `display_name` TEXT, PRIMARY KEY(`authorId`))");
        // rules and behaviors are TEXT, so any list they hold is kept as one serialized text
        // value, not as rows of the Rule and Behavior tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `moderation` (`moderationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `smart` INTEGER, `enabled` INTEGER, `rules` TEXT, `behaviors` TEXT)");
        // Behavior rows pair a channel with nullable integer flags, each row getting an
        // auto-numbered behaviorId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Behavior` (`behaviorId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel` TEXT, `hide_comment` INTEGER, `delete_comment` INTEGER, `mute_author` INTEGER, `buffer_mute` INTEGER, `block_author` INTEGER, `buffer_block` INTEGER, `double_check` INTEGER, `live_hook_authorized` INTEGER)");
        // Rule rows are auto-numbered and hold classification, severity, a selfish flag and a
        // channel, all nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Rule` (`ruleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classification` TEXT, `severity` TEXT, `selfish` INTEGER, `channel` TEXT)");
        // The key here is a non-null integer declared without AUTOINCREMENT, unlike the four
        // auto-numbered tables above; the remaining tables below follow this form.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ModerationSetting` (`id` INTEGER NOT NULL, `enabled` INTEGER, `smart` INTEGER, `channel` TEXT, `live_hook_authorized` INTEGER, PRIMARY KEY(`id`))");
        // branding keys on a non-null integer id with four nullable text columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `branding` (`id` INTEGER NOT NULL, `primary_color` TEXT, `accent_color` TEXT, `base_url` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
        // family_id and child_id are NOT NULL integers but carry no foreign key, so nothing in the
        // schema ties them to rows of family or child.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family_global_data` (`id` INTEGER NOT NULL, `family_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `token` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `linked_accounts` (`id` INTEGER NOT NULL, `linked_account_ids` TEXT, PRIMARY KEY(`id`))");
        // parents and child are TEXT columns beside the separate parent and child tables; the
        // schema holds no link between them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family` (`id` INTEGER NOT NULL, `partner_id` INTEGER NOT NULL, `token` TEXT, `parents` TEXT, `child` TEXT, PRIMARY KEY(`id`))");
        // alert is NOT NULL, so every parent row needs an integer value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parent` (`parent_id` INTEGER NOT NULL, `last_name` TEXT, `first_name` TEXT, `alert` INTEGER NOT NULL, PRIMARY KEY(`parent_id`))");
        // is_enabled is NOT NULL, while account_id and social_media_name are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `child` (`child_id` INTEGER NOT NULL, `account_id` TEXT, `social_media_name` TEXT, `is_enabled` INTEGER NOT NULL, PRIMARY KEY(`child_id`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads on each open to
        // confirm the file matches this schema; dropAllTables leaves it in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one identity row; the string must
        // equal the first hash passed to RoomOpenHelper, or the next open is rejected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4434e07fc83ece4ed4a23108667511d5')");
      }

      // Invoked when a migration path is missing and destructive migration is allowed; it removes
      // all fifteen data tables, after which RoomOpenHelper calls createAllTables to rebuild them
      // empty, so stored rows are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Tables are dropped in creation order; with no foreign keys declared, the order does not
        // affect success.
        _db.execSQL("DROP TABLE IF EXISTS `account`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountContent`");
        _db.execSQL("DROP TABLE IF EXISTS `AccountAuthentication`");
        _db.execSQL("DROP TABLE IF EXISTS `comment`");
        _db.execSQL("DROP TABLE IF EXISTS `Author`");
        _db.execSQL("DROP TABLE IF EXISTS `moderation`");
        _db.execSQL("DROP TABLE IF EXISTS `Behavior`");
        _db.execSQL("DROP TABLE IF EXISTS `Rule`");
        _db.execSQL("DROP TABLE IF EXISTS `ModerationSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `branding`");
        _db.execSQL("DROP TABLE IF EXISTS `family_global_data`");
        _db.execSQL("DROP TABLE IF EXISTS `linked_accounts`");
        _db.execSQL("DROP TABLE IF EXISTS `family`");
        _db.execSQL("DROP TABLE IF EXISTS `parent`");
        _db.execSQL("DROP TABLE IF EXISTS `child`");
        // mCallbacks holds the callbacks added on the database builder and is null when none were
        // added, hence the check; each is told of the destructive reset in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once after createAllTables on a new file, forwarding the event to each builder
      // callback so they can act on the empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after the version and identity checks have passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on RoomDatabase first, since the invalidation tracker and the
        // callbacks below may use it.
        mDatabase = _db;
        // Prepares Room's change tracking on this connection; it comes before the callbacks so the
        // tracker is ready when they run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and drops Room's FTS content-sync triggers so migrations
      // can alter tables; this schema declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Called after migrations to prove the resulting file matches this schema. For each table it
      // builds the expected TableInfo, reads the actual one with TableInfo.read, and at the first
      // difference returns an invalid result carrying both descriptions; RoomOpenHelper then
      // throws, so a badly migrated file is never used. Tables are checked in creation order.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 28 equals the number of account columns put below.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(28);
        // Column arguments are name, declared type, notNull, primary-key position (1 for the
        // single key column, 0 otherwise), default value (none here) and the origin of the
        // definition. notNull is true because createAllTables declares id TEXT NOT NULL.
        _columnsAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("social_media_name", new TableInfo.Column("social_media_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("sex_code", new TableInfo.Column("sex_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("birth_date", new TableInfo.Column("birth_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("profile_picture_url", new TableInfo.Column("profile_picture_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("follower_tally", new TableInfo.Column("follower_tally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("deleted_comments_tally", new TableInfo.Column("deleted_comments_tally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("analysis_date", new TableInfo.Column("analysis_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("selection_date", new TableInfo.Column("selection_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("is_social_media_credentials_valid", new TableInfo.Column("is_social_media_credentials_valid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only other non-null account column, matching display_bullying_help_chat INTEGER NOT
        // NULL; if a migration added it as nullable, validation fails here.
        _columnsAccount.put("display_bullying_help_chat", new TableInfo.Column("display_bullying_help_chat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("authenticationId", new TableInfo.Column("authenticationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("api_token", new TableInfo.Column("api_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("is_stream_protected", new TableInfo.Column("is_stream_protected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("display_stream_layout", new TableInfo.Column("display_stream_layout", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("stream_deleted_comments_tally", new TableInfo.Column("stream_deleted_comments_tally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("stream_tally", new TableInfo.Column("stream_tally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("moderationId", new TableInfo.Column("moderationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("smart", new TableInfo.Column("smart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("rules", new TableInfo.Column("rules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("behaviors", new TableInfo.Column("behaviors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets because the CREATE statement declares none; an index
        // added by a migration but not listed here would make the tables compare unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "account");
        // Example: if a migrated file's account table lacks display_bullying_help_chat, the read
        // info has 27 columns against 28 expected, equals returns false and validation stops here
        // without checking the remaining fourteen tables.
        if (!_infoAccount.equals(_existingAccount)) {
          // The message names the table and its entity class, then prints the expected and found
          // definitions so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "account(clash.charles.hgh.database.entities.accounts.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // AccountContent is validated as its own six-column table even though the same six columns
        // also appear inside account.
        final HashMap<String, TableInfo.Column> _columnsAccountContent = new HashMap<String, TableInfo.Column>(6);
        _columnsAccountContent.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountContent.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountContent.put("is_stream_protected", new TableInfo.Column("is_stream_protected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountContent.put("display_stream_layout", new TableInfo.Column("display_stream_layout", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountContent.put("stream_deleted_comments_tally", new TableInfo.Column("stream_deleted_comments_tally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountContent.put("stream_tally", new TableInfo.Column("stream_tally", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountContent = new TableInfo("AccountContent", _columnsAccountContent, _foreignKeysAccountContent, _indicesAccountContent);
        final TableInfo _existingAccountContent = TableInfo.read(_db, "AccountContent");
        if (!_infoAccountContent.equals(_existingAccountContent)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountContent(clash.charles.hgh.database.entities.accounts.AccountContent).\n"
                  + " Expected:\n" + _infoAccountContent + "\n"
                  + " Found:\n" + _existingAccountContent);
        }
        final HashMap<String, TableInfo.Column> _columnsAccountAuthentication = new HashMap<String, TableInfo.Column>(3);
        // The AUTOINCREMENT key appears as INTEGER, notNull true, key position 1; AUTOINCREMENT
        // itself is not part of the compared column data.
        _columnsAccountAuthentication.put("authenticationId", new TableInfo.Column("authenticationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountAuthentication.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountAuthentication.put("api_token", new TableInfo.Column("api_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountAuthentication = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountAuthentication = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountAuthentication = new TableInfo("AccountAuthentication", _columnsAccountAuthentication, _foreignKeysAccountAuthentication, _indicesAccountAuthentication);
        final TableInfo _existingAccountAuthentication = TableInfo.read(_db, "AccountAuthentication");
        if (!_infoAccountAuthentication.equals(_existingAccountAuthentication)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountAuthentication(clash.charles.hgh.database.entities.accounts.AccountAuthentication).\n"
                  + " Expected:\n" + _infoAccountAuthentication + "\n"
                  + " Found:\n" + _existingAccountAuthentication);
        }
        // Capacity 16 equals the comment column count; only id is non-null.
        final HashMap<String, TableInfo.Column> _columnsComment = new HashMap<String, TableInfo.Column>(16);
        _columnsComment.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("publication_date", new TableInfo.Column("publication_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("authorId", new TableInfo.Column("authorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("profile_picture_url", new TableInfo.Column("profile_picture_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("content_creation_date", new TableInfo.Column("content_creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("analysisId", new TableInfo.Column("analysisId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("dedicated_to", new TableInfo.Column("dedicated_to", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComment.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComment = new TableInfo("comment", _columnsComment, _foreignKeysComment, _indicesComment);
        final TableInfo _existingComment = TableInfo.read(_db, "comment");
        if (!_infoComment.equals(_existingComment)) {
          return new RoomOpenHelper.ValidationResult(false, "comment(clash.charles.hgh.database.entities.comments.Comment).\n"
                  + " Expected:\n" + _infoComment + "\n"
                  + " Found:\n" + _existingComment);
        }
        final HashMap<String, TableInfo.Column> _columnsAuthor = new HashMap<String, TableInfo.Column>(3);
        _columnsAuthor.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("profile_picture_url", new TableInfo.Column("profile_picture_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthor = new TableInfo("Author", _columnsAuthor, _foreignKeysAuthor, _indicesAuthor);
        final TableInfo _existingAuthor = TableInfo.read(_db, "Author");
        if (!_infoAuthor.equals(_existingAuthor)) {
          return new RoomOpenHelper.ValidationResult(false, "Author(clash.charles.hgh.database.entities.comments.Author).\n"
                  + " Expected:\n" + _infoAuthor + "\n"
                  + " Found:\n" + _existingAuthor);
        }
        // moderation repeats the last five columns of account, with moderationId as its own key
        // here.
        final HashMap<String, TableInfo.Column> _columnsModeration = new HashMap<String, TableInfo.Column>(5);
        _columnsModeration.put("moderationId", new TableInfo.Column("moderationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModeration.put("smart", new TableInfo.Column("smart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModeration.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModeration.put("rules", new TableInfo.Column("rules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModeration.put("behaviors", new TableInfo.Column("behaviors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModeration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModeration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModeration = new TableInfo("moderation", _columnsModeration, _foreignKeysModeration, _indicesModeration);
        final TableInfo _existingModeration = TableInfo.read(_db, "moderation");
        if (!_infoModeration.equals(_existingModeration)) {
          return new RoomOpenHelper.ValidationResult(false, "moderation(clash.charles.hgh.database.entities.moderation.Moderation).\n"
                  + " Expected:\n" + _infoModeration + "\n"
                  + " Found:\n" + _existingModeration);
        }
        // Ten behavior columns: the key, channel and eight nullable integer flags.
        final HashMap<String, TableInfo.Column> _columnsBehavior = new HashMap<String, TableInfo.Column>(10);
        _columnsBehavior.put("behaviorId", new TableInfo.Column("behaviorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("hide_comment", new TableInfo.Column("hide_comment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("delete_comment", new TableInfo.Column("delete_comment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("mute_author", new TableInfo.Column("mute_author", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("buffer_mute", new TableInfo.Column("buffer_mute", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("block_author", new TableInfo.Column("block_author", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("buffer_block", new TableInfo.Column("buffer_block", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("double_check", new TableInfo.Column("double_check", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("live_hook_authorized", new TableInfo.Column("live_hook_authorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBehavior = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBehavior = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBehavior = new TableInfo("Behavior", _columnsBehavior, _foreignKeysBehavior, _indicesBehavior);
        final TableInfo _existingBehavior = TableInfo.read(_db, "Behavior");
        if (!_infoBehavior.equals(_existingBehavior)) {
          return new RoomOpenHelper.ValidationResult(false, "Behavior(clash.charles.hgh.database.entities.moderation.Behavior).\n"
                  + " Expected:\n" + _infoBehavior + "\n"
                  + " Found:\n" + _existingBehavior);
        }
        final HashMap<String, TableInfo.Column> _columnsRule = new HashMap<String, TableInfo.Column>(5);
        _columnsRule.put("ruleId", new TableInfo.Column("ruleId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRule.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRule.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRule.put("selfish", new TableInfo.Column("selfish", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRule.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRule = new TableInfo("Rule", _columnsRule, _foreignKeysRule, _indicesRule);
        final TableInfo _existingRule = TableInfo.read(_db, "Rule");
        if (!_infoRule.equals(_existingRule)) {
          return new RoomOpenHelper.ValidationResult(false, "Rule(clash.charles.hgh.database.entities.moderation.Rule).\n"
                  + " Expected:\n" + _infoRule + "\n"
                  + " Found:\n" + _existingRule);
        }
        final HashMap<String, TableInfo.Column> _columnsModerationSetting = new HashMap<String, TableInfo.Column>(5);
        _columnsModerationSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModerationSetting.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModerationSetting.put("smart", new TableInfo.Column("smart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModerationSetting.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModerationSetting.put("live_hook_authorized", new TableInfo.Column("live_hook_authorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModerationSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModerationSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModerationSetting = new TableInfo("ModerationSetting", _columnsModerationSetting, _foreignKeysModerationSetting, _indicesModerationSetting);
        final TableInfo _existingModerationSetting = TableInfo.read(_db, "ModerationSetting");
        if (!_infoModerationSetting.equals(_existingModerationSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "ModerationSetting(clash.charles.hgh.database.entities.moderation.ModerationSetting).\n"
                  + " Expected:\n" + _infoModerationSetting + "\n"
                  + " Found:\n" + _existingModerationSetting);
        }
        // The entity named in the failure message below is PartnerBranding, the type behind
        // brandingDao.
        final HashMap<String, TableInfo.Column> _columnsBranding = new HashMap<String, TableInfo.Column>(5);
        _columnsBranding.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranding.put("primary_color", new TableInfo.Column("primary_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranding.put("accent_color", new TableInfo.Column("accent_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranding.put("base_url", new TableInfo.Column("base_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranding.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBranding = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBranding = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBranding = new TableInfo("branding", _columnsBranding, _foreignKeysBranding, _indicesBranding);
        final TableInfo _existingBranding = TableInfo.read(_db, "branding");
        if (!_infoBranding.equals(_existingBranding)) {
          return new RoomOpenHelper.ValidationResult(false, "branding(clash.charles.hgh.database.entities.families.PartnerBranding).\n"
                  + " Expected:\n" + _infoBranding + "\n"
                  + " Found:\n" + _existingBranding);
        }
        final HashMap<String, TableInfo.Column> _columnsFamilyGlobalData = new HashMap<String, TableInfo.Column>(4);
        _columnsFamilyGlobalData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // family_id and child_id are notNull but not part of the key, so their key position is 0.
        _columnsFamilyGlobalData.put("family_id", new TableInfo.Column("family_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamilyGlobalData.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamilyGlobalData.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFamilyGlobalData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFamilyGlobalData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFamilyGlobalData = new TableInfo("family_global_data", _columnsFamilyGlobalData, _foreignKeysFamilyGlobalData, _indicesFamilyGlobalData);
        final TableInfo _existingFamilyGlobalData = TableInfo.read(_db, "family_global_data");
        if (!_infoFamilyGlobalData.equals(_existingFamilyGlobalData)) {
          return new RoomOpenHelper.ValidationResult(false, "family_global_data(clash.charles.hgh.database.entities.families.FamilyGlobalData).\n"
                  + " Expected:\n" + _infoFamilyGlobalData + "\n"
                  + " Found:\n" + _existingFamilyGlobalData);
        }
        // linked_accounts has only a key and one nullable text column.
        final HashMap<String, TableInfo.Column> _columnsLinkedAccounts = new HashMap<String, TableInfo.Column>(2);
        _columnsLinkedAccounts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinkedAccounts.put("linked_account_ids", new TableInfo.Column("linked_account_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinkedAccounts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinkedAccounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLinkedAccounts = new TableInfo("linked_accounts", _columnsLinkedAccounts, _foreignKeysLinkedAccounts, _indicesLinkedAccounts);
        final TableInfo _existingLinkedAccounts = TableInfo.read(_db, "linked_accounts");
        if (!_infoLinkedAccounts.equals(_existingLinkedAccounts)) {
          return new RoomOpenHelper.ValidationResult(false, "linked_accounts(clash.charles.hgh.database.entities.families.LinkedAccounts).\n"
                  + " Expected:\n" + _infoLinkedAccounts + "\n"
                  + " Found:\n" + _existingLinkedAccounts);
        }
        final HashMap<String, TableInfo.Column> _columnsFamily = new HashMap<String, TableInfo.Column>(5);
        _columnsFamily.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("partner_id", new TableInfo.Column("partner_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("parents", new TableInfo.Column("parents", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("child", new TableInfo.Column("child", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFamily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFamily = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFamily = new TableInfo("family", _columnsFamily, _foreignKeysFamily, _indicesFamily);
        final TableInfo _existingFamily = TableInfo.read(_db, "family");
        if (!_infoFamily.equals(_existingFamily)) {
          return new RoomOpenHelper.ValidationResult(false, "family(clash.charles.hgh.database.entities.families.Family).\n"
                  + " Expected:\n" + _infoFamily + "\n"
                  + " Found:\n" + _existingFamily);
        }
        // alert is a non-null integer, matching INTEGER NOT NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsParent = new HashMap<String, TableInfo.Column>(4);
        _columnsParent.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("alert", new TableInfo.Column("alert", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParent = new TableInfo("parent", _columnsParent, _foreignKeysParent, _indicesParent);
        final TableInfo _existingParent = TableInfo.read(_db, "parent");
        if (!_infoParent.equals(_existingParent)) {
          return new RoomOpenHelper.ValidationResult(false, "parent(clash.charles.hgh.database.entities.families.Parent).\n"
                  + " Expected:\n" + _infoParent + "\n"
                  + " Found:\n" + _existingParent);
        }
        // Last table checked; is_enabled is its only non-null column besides the key.
        final HashMap<String, TableInfo.Column> _columnsChild = new HashMap<String, TableInfo.Column>(4);
        _columnsChild.put("child_id", new TableInfo.Column("child_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("social_media_name", new TableInfo.Column("social_media_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChild.put("is_enabled", new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChild = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChild = new TableInfo("child", _columnsChild, _foreignKeysChild, _indicesChild);
        final TableInfo _existingChild = TableInfo.read(_db, "child");
        if (!_infoChild.equals(_existingChild)) {
          return new RoomOpenHelper.ValidationResult(false, "child(clash.charles.hgh.database.entities.families.Child).\n"
                  + " Expected:\n" + _infoChild + "\n"
                  + " Found:\n" + _existingChild);
        }
        // Reached only when all fifteen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing to restore after migrations, since no FTS triggers belong to this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "4434e07fc83ece4ed4a23108667511d5", "1183ad13a3abf8915026f1263faa2918");
    // The SQLite helper gets the caller's context and file name, and the RoomOpenHelper above as
    // its callback, so every create, upgrade and open passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The builder's factory chooses which SQLite helper implementation is returned; Room keeps
    // this helper and opens the database through it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after a write.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table has an FTS shadow table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no views; a view would map to the tables it reads.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table must be listed so writes to it notify observers; an omitted table would change
    // without notifying observable queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account","AccountContent","AccountAuthentication","comment","Author","moderation","Behavior","Rule","ModerationSetting","branding","family_global_data","linked_accounts","family","parent","child");
  }

  // Deletes every row of the fifteen tables in one transaction but keeps the tables themselves and
  // room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the work below blocks on disk I/O.
    super.assertNotMainThread();
    // Getting the writable database may open the file first, which runs the open callbacks above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, if a statement
      // throws, none of the deletes persists.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `account`");
      _db.execSQL("DELETE FROM `AccountContent`");
      _db.execSQL("DELETE FROM `AccountAuthentication`");
      _db.execSQL("DELETE FROM `comment`");
      _db.execSQL("DELETE FROM `Author`");
      _db.execSQL("DELETE FROM `moderation`");
      _db.execSQL("DELETE FROM `Behavior`");
      _db.execSQL("DELETE FROM `Rule`");
      _db.execSQL("DELETE FROM `ModerationSetting`");
      _db.execSQL("DELETE FROM `branding`");
      _db.execSQL("DELETE FROM `family_global_data`");
      _db.execSQL("DELETE FROM `linked_accounts`");
      _db.execSQL("DELETE FROM `family`");
      _db.execSQL("DELETE FROM `parent`");
      _db.execSQL("DELETE FROM `child`");
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on failure too, so the transaction is ended before the checkpoint
      // and vacuum in every case.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file; the cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already held an
      // outer transaction on this connection; in that case endTransaction above only closed the
      // nested level.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs from the builder;
  // Room checks this map against the converters supplied to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports its own list, so a new DAO needs its own entry here.
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PartnerBrandingDao.class, PartnerBrandingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FamilyDataDao.class, FamilyDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation: the unlocked read serves the common case, and the locked
  // re-check ensures two threads that both saw null build only one instance.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      // Locks on the database object itself, shared by all three accessors, so creating one DAO
      // briefly blocks creation of the others.
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        // Returning inside the block reads the field after any write, so every caller gets the
        // single stored instance.
        return _accountDao;
      }
    }
  }

  // Same double-checked pattern as accountDao; the method name differs from the type it returns,
  // PartnerBrandingDao.
  @Override
  public PartnerBrandingDao brandingDao() {
    if (_partnerBrandingDao != null) {
      return _partnerBrandingDao;
    } else {
      synchronized(this) {
        if(_partnerBrandingDao == null) {
          _partnerBrandingDao = new PartnerBrandingDao_Impl(this);
        }
        return _partnerBrandingDao;
      }
    }
  }

  // Same pattern again, returning the FamilyDataDao implementation bound to this database.
  @Override
  public FamilyDataDao familyDao() {
    if (_familyDataDao != null) {
      return _familyDataDao;
    } else {
      synchronized(this) {
        if(_familyDataDao == null) {
          _familyDataDao = new FamilyDataDao_Impl(this);
        }
        return _familyDataDao;
      }
    }
  }
}
