package clash.charles.hgh.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import clash.charles.hgh.database.dao.AccountDao;
import clash.charles.hgh.database.dao.FamilyDataDao;
import clash.charles.hgh.database.dao.PartnerBrandingDao;

import com.facebook.FacebookSdk;

/** The abstract class to create a Room persistence library which is a light database available locally in the phone.
 *  BodyguardDatabase create database and init it, make migration and implement Database tools from Room
 *  with every Dao object of the Database.
 */
public abstract class BodyguardDatabase extends RoomDatabase {
    /**
     * Lazily built single instance shared by every caller; the null check is not synchronized, so
     * two threads calling init at once may each build a database.
     */
    private static BodyguardDatabase sharedInstance;

    /**
     * Uses the application context held by the Facebook SDK, so that SDK must be initialized
     * before the first call.
     */
    public static BodyguardDatabase init() {
        if (sharedInstance == null)
            sharedInstance = Room
                    .databaseBuilder(FacebookSdk.getApplicationContext(), BodyguardDatabase.class, "bodyguard_database")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build();
        return sharedInstance;
    }

    public abstract AccountDao accountDao();

    public abstract PartnerBrandingDao brandingDao();

    public abstract FamilyDataDao familyDao();

    /**
     * first migration from 1 version to a version 2, creating the tables "branding" / "family_global_data" / "linked_accounts" / "family" / "parent" / "child".
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Column names, types and NOT NULL flags must match what Room expects for the
            // entities, or the schema check after migration fails.
            database.execSQL("CREATE TABLE branding (`id` INTEGER NOT NULL, `primary_color` TEXT, `accent_color` TEXT, `base_url` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE `family_global_data` (`id` INTEGER NOT NULL, `family_id` INTEGER NOT NULL, `child_id` INTEGER NOT NULL, `token` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE linked_accounts (`id` INTEGER NOT NULL, `linked_account_ids` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE `family` (`id` INTEGER NOT NULL, `partner_id` INTEGER NOT NULL, `token` TEXT, `parents` TEXT, `child` TEXT, PRIMARY KEY(`id`))");
            // Only parent and child use IF NOT EXISTS; the other CREATE statements throw if their
            // table already exists.
            database.execSQL("CREATE TABLE IF NOT EXISTS `parent` (`parent_id` INTEGER NOT NULL, `last_name` TEXT, `first_name` TEXT, `alert` INTEGER NOT NULL, PRIMARY KEY(`parent_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `child` (`child_id` INTEGER NOT NULL, `account_id` TEXT, `social_media_name` TEXT, `is_enabled` INTEGER NOT NULL, PRIMARY KEY(`child_id`))");
        }
    };
    /**
     * second migration from 2 version to a version 3, adding to the "account" table the column
     * 'display_bullying_help_chat' for account.displayBullyingHelpChat
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DEFAULT 0 with NOT NULL gives existing rows false, since SQLite rejects adding a NOT
            // NULL column without a default.
            database.execSQL("ALTER TABLE 'account' ADD COLUMN 'display_bullying_help_chat' INTEGER DEFAULT 0 NOT NULL");
        }
    };
}
