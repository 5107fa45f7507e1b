package com.syleria.installer.database;

import storage.SupportOpenHelper;

import openhelper.OpenHelperImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import reflect.Reflection;

import dao.ApkDao;
import dao.BackupDao;
import dao.DaoProvider;

import roomdb.InvalidationTracker;

import lazyvalue.Lazy;

import converters.DatabaseTypeConverters;

public final class ApkInstallerDatabase_Impl extends ApkInstallerDatabase {
   /**
    * Each DAO is built on its first access through Lazy, not in the constructor.
    */
   public final Lazy apkDao;
   public final Lazy backupDao;

   public ApkInstallerDatabase_Impl() {
      super();
      DaoProvider apkDaoProvider = new DaoProvider(this, 0);
      this.apkDao = new Lazy(apkDaoProvider);
      DaoProvider backupDaoProvider = new DaoProvider(this, 1);
      this.backupDao = new Lazy(backupDaoProvider);
   }

   @Override
   public final List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
      // No automatic migrations are declared.
      return new ArrayList();
   }

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      // Only these two table names are passed to the invalidation tracker.
      return new InvalidationTracker(this, new LinkedHashMap(), new LinkedHashMap(), "AppAutoBackup", "InstallableFileNotified");
   }

   @Override
   public final SupportOpenHelper createOpenHelper() {
      return new OpenHelperImpl(this);
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return new LinkedHashSet();
   }

   @Override
   public final LinkedHashMap getRequiredTypeConverters() {
      LinkedHashMap typeConverters = new LinkedHashMap();
      // Both DAOs are mapped to the same converter companion.
      typeConverters.put(Reflection.getOrCreateKotlinClass(ApkDao.class), DatabaseTypeConverters.Companion);
      typeConverters.put(Reflection.getOrCreateKotlinClass(BackupDao.class), DatabaseTypeConverters.Companion);
      return typeConverters;
   }

   @Override
   public final ApkDao getApkDao() {
      return (ApkDao)this.apkDao.getValue();
   }

   @Override
   public final BackupDao getBackupDao() {
      return (BackupDao)this.backupDao.getValue();
   }
}
