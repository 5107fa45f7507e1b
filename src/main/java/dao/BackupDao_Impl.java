/*
 * Room implementation of BackupDao over AppAutoBackup, whose rows map to AppItem as packageName, a
 * nullable name and backupVersionCode. Three adapters hold the insert, delete and update
 * statements. bindAppItem fills the first three parameters shared by insert and update, and
 * readAppItems turns a cursor into a list. getAll queries once on the calling thread, while
 * getAllLiveData reruns the same query whenever Room reports that the table changed. Each write
 * runs its adapter in its own transaction.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import p4.AppItem;

public final class BackupDao_Impl implements BackupDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AppItem> __insertionAdapterOfAppItem;
    private final EntityDeletionOrUpdateAdapter<AppItem> __deletionAdapterOfAppItem;
    private final EntityDeletionOrUpdateAdapter<AppItem> __updateAdapterOfAppItem;

    public BackupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppItem = new EntityInsertionAdapter<AppItem>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE: a row that conflicts with the new one is replaced instead of the
                // insert failing.
                return "INSERT OR REPLACE INTO `AppAutoBackup` (`packageName`,`name`,`backupVersionCode`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AppItem entity) {
                bindAppItem(statement, entity);
            }
        };
        this.__deletionAdapterOfAppItem = new EntityDeletionOrUpdateAdapter<AppItem>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `AppAutoBackup` WHERE `packageName` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AppItem entity) {
                statement.bindString(1, entity.packageName);
            }
        };
        this.__updateAdapterOfAppItem = new EntityDeletionOrUpdateAdapter<AppItem>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a conflicting update fail. The WHERE parameter 4 is bound from
                // the same packageName as parameter 1, so an update never changes a row's key.
                return "UPDATE OR ABORT `AppAutoBackup` SET `packageName` = ?,`name` = ?,`backupVersionCode` = ? WHERE `packageName` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AppItem entity) {
                bindAppItem(statement, entity);
                statement.bindString(4, entity.packageName);
            }
        };
    }

    private static void bindAppItem(SupportSQLiteStatement statement, AppItem entity) {
        statement.bindString(1, entity.packageName);
        // A null name is written as SQL NULL. packageName goes to bindString directly, so it must
        // not be null.
        if (entity.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.name);
        }
        statement.bindLong(3, entity.backupVersionCode);
    }

    private static List<AppItem> readAppItems(Cursor cursor) {
        // Columns are looked up by name, so SELECT * works in any column order; a missing column
        // throws.
        final int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
        final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backupVersionCode");
        // The list is sized to the row count up front; moveToNext starts before the first row, so
        // every row is read.
        final List<AppItem> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(new AppItem(cursor.getString(packageNameIndex),
                    cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex),
                    cursor.getLong(versionIndex)));
        }
        return result;
    }

    @Override
    public LiveData<List<AppItem>> getAllLiveData() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `AppAutoBackup`", 0);
        // The callable reruns with this same statement on each invalidation of AppAutoBackup. For
        // that reason the statement is released only in finalize and not after each query.
        return __db.getInvalidationTracker().createLiveData(new String[] {"AppAutoBackup"}, false, new Callable<List<AppItem>>() {
            @Override
            public List<AppItem> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readAppItems(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<AppItem> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `AppAutoBackup`", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return readAppItems(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(AppItem app) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppItem.insert(app);
            // Marking the transaction successful before endTransaction commits it; if the insert
            // throws, endTransaction rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(AppItem app) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The DELETE is keyed by packageName alone; an app that is not stored changes no rows.
            __deletionAdapterOfAppItem.handle(app);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(AppItem app) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An app whose packageName is not stored changes no rows.
            __updateAdapterOfAppItem.handle(app);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
