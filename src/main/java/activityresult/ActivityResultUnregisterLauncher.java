/*
 * Launcher that keeps only a registry and a key. The constructor's third argument is accepted but
 * never stored.
 */
package activityresult;

import resultregistry.ActivityResultRegistry;

import roomdb.FileSizeFormatter;

import launchers.ActivityResultLauncher;

public final class ActivityResultUnregisterLauncher extends ActivityResultLauncher {
   public final ActivityResultRegistry registry;
   public final String key;

   public ActivityResultUnregisterLauncher(ActivityResultRegistry registry, String key, FileSizeFormatter contract) {
      this.registry = registry;
      this.key = key;
   }
}
