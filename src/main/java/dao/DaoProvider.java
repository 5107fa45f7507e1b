package dao;

import androidx.room.RoomDatabase;

import kotlin.jvm.functions.Function0;

/**
 * Builds the DAO of one table for the database's lazy getters: 0 = ApkDao, other = BackupDao.
 */
public final class DaoProvider implements Function0<Object> {
    public final RoomDatabase database;
    public final int mode;

    public DaoProvider(RoomDatabase database, int mode) {
        this.database = database;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        if (mode == 0) {
            return new ApkDao_Impl(database);
        }
        return new BackupDao_Impl(database);
    }
}
