package databasecallback;

import androidx.room.RoomDatabase;

/**
 * The callback ApkInstallerDatabase registers on its builder; it adds nothing to Room's defaults.
 */
public final class DatabaseOpenCallback extends RoomDatabase.Callback {
}
