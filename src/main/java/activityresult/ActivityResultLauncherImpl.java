/*
 * Launches a contract through the registry under a fixed key. A launch needs a request code
 * already stored for the key in the registry's keyToRequestCode map.
 */
package activityresult;

import android.content.Intent;

import resultregistry.ActivityResultRegistry;

import resultcontracts.ActivityResultContract;

import java.util.HashMap;

import launchers.ActivityResultLauncher;

public final class ActivityResultLauncherImpl extends ActivityResultLauncher {
   public final ActivityResultContract contract;
   public final String key;
   public final ActivityResultRegistry registry;

   public ActivityResultLauncherImpl(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
      this.registry = registry;
      this.key = key;
      this.contract = contract;
   }

   public final void launch(Intent input) {
      ActivityResultRegistry registry = this.registry;
      HashMap requestCodes = registry.keyToRequestCode;
      String key = this.key;
      Integer requestCode = (Integer)requestCodes.get(key);
      ActivityResultContract contract = this.contract;
      if (requestCode != null) {
         // The key is marked as launched before onLaunch runs. If onLaunch throws, the mark is
         // removed and the exception is rethrown, so a failed launch is not left recorded.
         registry.launchedKeys.add(key);

         try {
            registry.onLaunch(requestCode, contract, input);
         } catch (Exception e) {
            registry.launchedKeys.remove(key);
            throw e;
         }
      } else {
         // There is no request code for this key, so the launch is refused with an
         // IllegalStateException that names the contract and the input.
         StringBuilder message = new StringBuilder("Attempting to launch an unregistered ActivityResultLauncher with contract ");
         message.append(contract);
         message.append(" and input ");
         message.append(input);
         message.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
         throw new IllegalStateException(message.toString());
      }
   }
}
