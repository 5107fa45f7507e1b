/*
 * Room implementation of ApkDao over InstallableFileNotified. findByPath binds the path into a
 * one-parameter SELECT and returns the first row's path, or null when none matches. insert binds
 * the path into a prepared INSERT OR IGNORE and runs it in its own transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ApkDao_Impl implements ApkDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<String> __insertionAdapterOfPath;

    public ApkDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPath = new EntityInsertionAdapter<String>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `InstallableFileNotified` (`path`) VALUES (?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, String path) {
                statement.bindString(1, path);
            }
        };
    }

    @Override
    public String findByPath(String path) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `path` FROM `InstallableFileNotified` WHERE `path` = ?", 1);
        _statement.bindString(1, path);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An empty cursor means the path was never stored, so the method returns null.
            return _cursor.moveToFirst() ? _cursor.getString(0) : null;
        } finally {
            // The cursor and the pooled statement are released on every exit, including when the
            // read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(String path) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserting a path that is already stored is ignored instead of failing, so notifying
            // a file twice is harmless.
            __insertionAdapterOfPath.insert(path);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
