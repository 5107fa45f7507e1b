/*
 * Builds the two tables of the schema on an empty database and removes them again on request, and
 * passes Room's create and open events on to the database object. Room's open helper calls these
 * hooks; they share no state but the database reference.
 */
package openhelper;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.syleria.installer.database.ApkInstallerDatabase_Impl;

/**
 * The schema (version 2) of ApkInstallerDatabase, for Room's open helper.
 */
public final class OpenHelperImpl extends RoomOpenHelper.Delegate {
    public static final String IDENTITY_HASH = "a3e6c1d29b7f4e58c0d2f1a4b6e8c9d7";
    public final ApkInstallerDatabase_Impl database;

    public OpenHelperImpl(ApkInstallerDatabase_Impl database) {
        // Passes 2 up as the version of the schema these statements build.
        super(2);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets a repeated call pass without error; packageName is the key, so each
        // package has one row, and only name may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppAutoBackup` (`packageName` TEXT NOT NULL, `name` TEXT, `backupVersionCode` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `InstallableFileNotified` (`path` TEXT NOT NULL, PRIMARY KEY(`path`))");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Each table created above has its drop here; a table added there needs a matching line.
        db.execSQL("DROP TABLE IF EXISTS `AppAutoBackup`");
        db.execSQL("DROP TABLE IF EXISTS `InstallableFileNotified`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Called after createAllTables, so the tables exist when the database hears of it.
        database.dispatchCreated(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.dispatchOpened(db);
    }
}
