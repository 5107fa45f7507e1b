/*
 * Concrete Room database for the AppAutoBackup and InstallableFileNotified tables. It builds the
 * DAOs lazily, sets up an invalidation tracker for both tables and an open helper keyed by a
 * schema identity hash, and forwards create and open events to the registered callbacks.
 */
package com.syleria.installer.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import openhelper.OpenHelperImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import java.util.Collections;
import java.util.Map;

import dao.ApkDao;
import dao.BackupDao;
import dao.DaoProvider;

import androidx.room.InvalidationTracker;

import kotlin.Lazy;
import kotlin.LazyKt;


public final class ApkInstallerDatabase_Impl extends ApkInstallerDatabase {
   public final Lazy apkDao;
   public final Lazy backupDao;

   public ApkInstallerDatabase_Impl() {
      super();
      // Each DAO is built on the first getApkDao or getBackupDao call through kotlin's lazy, which
      // runs the initializer once even across threads. The provider index picks the DAO.
      DaoProvider apkDaoProvider = new DaoProvider(this, 0);
      this.apkDao = LazyKt.lazy(apkDaoProvider);
      DaoProvider backupDaoProvider = new DaoProvider(this, 1);
      this.backupDao = LazyKt.lazy(backupDaoProvider);
   }

   @Override
   public final List getAutoMigrations(Map autoMigrationSpecs) {
      return new ArrayList();
   }

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      // Only these two tables are tracked. Observers of any other table name would not be
      // notified.
      return new InvalidationTracker(this, new LinkedHashMap(), new LinkedHashMap(), "AppAutoBackup", "InstallableFileNotified");
   }

   @Override
   public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The same identity hash is passed as both the current and the legacy hash, and
      // RoomOpenHelper checks the stored schema against it on open.
      RoomOpenHelper callback = new RoomOpenHelper(config, new OpenHelperImpl(this), OpenHelperImpl.IDENTITY_HASH, OpenHelperImpl.IDENTITY_HASH);
      return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build());
   }

   @Override
   public final void clearAllTables() {
      // Throws when called on the main thread. Both deletes run in one transaction, and
      // endTransaction in finally rolls back if either delete fails.
      assertNotMainThread();
      SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
      beginTransaction();
      try {
         db.execSQL("DELETE FROM `AppAutoBackup`");
         db.execSQL("DELETE FROM `InstallableFileNotified`");
         setTransactionSuccessful();
      } finally {
         endTransaction();
      }
   }

   /** Called by the open helper once the database file is created. */
   public final void dispatchCreated(SupportSQLiteDatabase db) {
      if (mCallbacks != null) {
         for (Callback callback : mCallbacks) {
            callback.onCreate(db);
         }
      }
   }

   /** Called by the open helper each time the database is opened. */
   public final void dispatchOpened(SupportSQLiteDatabase db) {
      // The database is stored and the tracker set up before the callbacks run, so callbacks can
      // already use the open database.
      mDatabase = db;
      internalInitInvalidationTracker(db);
      if (mCallbacks != null) {
         for (Callback callback : mCallbacks) {
            callback.onOpen(db);
         }
      }
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return new LinkedHashSet();
   }

   @Override
   public final LinkedHashMap getRequiredTypeConverters() {
      LinkedHashMap typeConverters = new LinkedHashMap();
      // Neither DAO needs a type converter.
      typeConverters.put(ApkDao.class, Collections.emptyList());
      typeConverters.put(BackupDao.class, Collections.emptyList());
      return typeConverters;
   }

   @Override
   public final ApkDao getApkDao() {
      // The first call creates the DAO, and later calls return that same instance.
      return (ApkDao)this.apkDao.getValue();
   }

   @Override
   public final BackupDao getBackupDao() {
      return (BackupDao)this.backupDao.getValue();
   }
}
