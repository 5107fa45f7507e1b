/*
 * Room database for the installer, exposing two DAOs. getInstance builds one shared instance on
 * first use, with an open callback and a migration registered on the builder.
 */
package com.syleria.installer.database;
import android.content.Context;
import androidx.room.Room;

import databasecallback.DatabaseOpenCallback;

import dao.ApkDao;
import dao.BackupDao;
import dao.Migration;

import androidx.room.RoomDatabase;

public abstract class ApkInstallerDatabase extends RoomDatabase {
   public static volatile ApkInstallerDatabase instance = null;
   public static final DatabaseOpenCallback openCallback;
   public static final Migration migration12;

   static {
      openCallback = new DatabaseOpenCallback();
      migration12 = new Migration(1, 2);
   }

   /**
    * Double-checked locking: the volatile field is tested again inside the lock, so concurrent
    * first calls build only one database. The application context is used, so the singleton keeps
    * no caller context.
    */
   public static ApkInstallerDatabase getInstance(Context context) {
      if (instance == null) {
         synchronized (ApkInstallerDatabase.class) {
            if (instance == null) {
               instance = Room.databaseBuilder(context.getApplicationContext(), ApkInstallerDatabase.class, "apk_installer_database")
                       .addCallback(openCallback).addMigrations(migration12).build();
            }
         }
      }
      return instance;
   }

   public abstract ApkDao getApkDao();

   public abstract BackupDao getBackupDao();
}
