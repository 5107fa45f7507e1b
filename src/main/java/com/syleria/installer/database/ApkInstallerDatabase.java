package com.syleria.installer.database;

import databasecallback.DatabaseOpenCallback;

import dao.ApkDao;
import dao.BackupDao;
import dao.Migration;

import roomdb.RoomDatabase;

public abstract class ApkInstallerDatabase extends RoomDatabase {
   /**
    * volatile, so an instance assigned on one thread is seen by others.
    */
   public static volatile ApkInstallerDatabase instance = null;
   public static final DatabaseOpenCallback openCallback;
   public static final Migration migration12;

   static {
      openCallback = new DatabaseOpenCallback();
      // Migration from schema version 1 to 2.
      migration12 = new Migration(1, 2);
   }

   public abstract ApkDao getApkDao();

   public abstract BackupDao getBackupDao();
}
