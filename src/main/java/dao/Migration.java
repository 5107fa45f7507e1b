/*
 * Room migration that creates InstallableFileNotified with path as its primary key. IF NOT EXISTS
 * keeps it from failing when the table is already there.
 */
package dao;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 1 to 2: adds the InstallableFileNotified table.
 */
public final class Migration extends androidx.room.migration.Migration {
    public Migration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `InstallableFileNotified` (`path` TEXT NOT NULL, PRIMARY KEY(`path`))");
    }
}
