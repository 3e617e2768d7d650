/*
 * Builds a version 1 database file by hand, then opens it through BodyguardDatabase so the
 * migrations run on real old data. The raw SQLiteDatabase creates the old tables and one account
 * row, stamps the file as version 1 and closes it. All of this must finish before the test first
 * calls BodyguardDatabase.init(). The test then reads the migrated account through the account DAO
 * and checks that the file now reports version 3.
 */
package clash.charles.hgh.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import clash.charles.hgh.database.entities.accounts.Account;

import devicestandin.DeviceRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static clash.charles.hgh.database.BodyguardDatabaseTest.listed;
import static org.junit.Assert.assertEquals;

/** A database kept from version 1 of the app, opened by the current one: MIGRATION_1_2, MIGRATION_2_3 and Room's schema check. */
@RunWith(DeviceRunner.class)
public class DatabaseMigrationTest {

    @Test
    public void migratesAVersionOneDatabaseToTheCurrentSchema() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // SQLite can't create missing directories, and a fresh test app may have no databases
        // folder yet, so without mkdirs the open below would fail.
        context.getDatabasePath("bodyguard_database").getParentFile().mkdirs();
        // The test depends on the app's database opening this same file name; otherwise init()
        // would start a new, empty database and no migration would run.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("bodyguard_database"), null);
        // version 1: the account tables, without the help-chat column, and no branding or family table
        old.execSQL("CREATE TABLE `account` (`id` TEXT NOT NULL, `account_id` TEXT, `social_media_name` TEXT, `user_name` TEXT, `display_name` TEXT, `sex_code` INTEGER, `birth_date` TEXT, `profile_picture_url` TEXT, `follower_tally` INTEGER, `deleted_comments_tally` INTEGER, `analysis_date` TEXT, `selection_date` TEXT, `is_social_media_credentials_valid` INTEGER, `authenticationId` INTEGER, `user_id` INTEGER, `api_token` TEXT, `contentId` TEXT, `channel` TEXT, `is_stream_protected` INTEGER, `display_stream_layout` INTEGER, `stream_deleted_comments_tally` INTEGER, `stream_tally` INTEGER, `moderationId` INTEGER, `smart` INTEGER, `enabled` INTEGER, `rules` TEXT, `behaviors` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `AccountContent` (`contentId` TEXT NOT NULL, `channel` TEXT, `is_stream_protected` INTEGER, `display_stream_layout` INTEGER, `stream_deleted_comments_tally` INTEGER, `stream_tally` INTEGER, PRIMARY KEY(`contentId`))");
        old.execSQL("CREATE TABLE `AccountAuthentication` (`authenticationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `api_token` TEXT)");
        old.execSQL("CREATE TABLE `comment` (`id` TEXT NOT NULL, `type` TEXT, `text` TEXT, `classification` TEXT, `creation_date` TEXT, `publication_date` TEXT, `authorId` TEXT, `profile_picture_url` TEXT, `display_name` TEXT, `contentId` TEXT, `title` TEXT, `content_type` TEXT, `content_creation_date` TEXT, `analysisId` TEXT, `dedicated_to` INTEGER, `severity` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `Author` (`authorId` TEXT NOT NULL, `profile_picture_url` TEXT, `display_name` TEXT, PRIMARY KEY(`authorId`))");
        old.execSQL("CREATE TABLE `moderation` (`moderationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `smart` INTEGER, `enabled` INTEGER, `rules` TEXT, `behaviors` TEXT)");
        old.execSQL("CREATE TABLE `Behavior` (`behaviorId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel` TEXT, `hide_comment` INTEGER, `delete_comment` INTEGER, `mute_author` INTEGER, `buffer_mute` INTEGER, `block_author` INTEGER, `buffer_block` INTEGER, `double_check` INTEGER, `live_hook_authorized` INTEGER)");
        old.execSQL("CREATE TABLE `Rule` (`ruleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classification` TEXT, `severity` TEXT, `selfish` INTEGER, `channel` TEXT)");
        old.execSQL("CREATE TABLE `ModerationSetting` (`id` INTEGER NOT NULL, `enabled` INTEGER, `smart` INTEGER, `channel` TEXT, `live_hook_authorized` INTEGER, PRIMARY KEY(`id`))");
        // The INSERT gives no column list, so its 27 values must match the 27 columns above in
        // order: 'tw-1' lands in account_id, 'twitter' in social_media_name, and the last two '[]'
        // in rules and behaviors.
        old.execSQL("INSERT INTO account VALUES ('1', 'tw-1', 'twitter', 'me', 'Me', 1, '', 'http://pictures/me.png', 10, 2, '', '', 1,"
                + " 1, 5, 'token-5', 'content-5', 'Post', 0, 0, 0, 0, 1, 1, 1, '[]', '[]')");
        // SQLiteOpenHelper reads a user_version of 0 as a brand-new database to create, not an old
        // one to upgrade, so the version must be set to 1 explicitly.
        old.setVersion(1);
        // Closing releases the file before Room opens it on its own connection.
        old.close();

        // This is the first use of BodyguardDatabase in the test, so opening it here runs the
        // 1-to-2 and 2-to-3 upgrades before the DAO can read anything.
        List<Account> accounts = listed(BodyguardDatabase.init().accountDao().getAccountsList());

        assertEquals("tw-1", accounts.get(0).accountId);
        // Version 1 had no help-chat column, so this value comes from whatever the migration
        // filled in for existing rows, which is expected to read as false.
        assertEquals(false, accounts.get(0).displayBullyingHelpChat);
        // Version 3, rather than 2, shows that the migrations ran in sequence up to the current
        // schema and did not stop after the first.
        assertEquals(3, BodyguardDatabase.init().getOpenHelper().getReadableDatabase().getVersion());
    }
}
