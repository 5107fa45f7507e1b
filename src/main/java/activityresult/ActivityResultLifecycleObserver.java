/*
 * Ties one registry key to a lifecycle. While started, the key's callback and contract sit in the
 * registry's container map. On start, any result stored while the observer was stopped is handed
 * to the callback. On stop, the key leaves that map, and on destroy the key is unregistered.
 */
package activityresult;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import resultregistry.ActivityResultRegistry;

import resultcontracts.ActivityResultContract;

import java.util.HashMap;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
   public final ActivityResultContract contract;
   public final ResultCallback callback;
   public final String key;
   public final ActivityResultRegistry registry;

   public ActivityResultLifecycleObserver(ActivityResultRegistry registry, String key, ResultCallback callback, ActivityResultContract contract) {
      this.registry = registry;
      this.key = key;
      this.callback = callback;
      this.contract = contract;
   }

   @Override
   public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (Lifecycle.Event.ON_START.equals(event)) {
         HashMap containers = this.registry.keyToLifecycleContainers;
         Bundle pendingBundle = this.registry.pendingBundle;
         HashMap pendingResults = this.registry.pendingResults;
         // The pair is put into the map before pending results are delivered, and it stays there
         // until ON_STOP.
         containers.put(this.key, new CallbackContractPair(this.callback, this.contract));
         // Deliver results that arrived while the observer was not started.
         if (pendingResults.containsKey(this.key)) {
            Object pending = pendingResults.get(this.key);
            // Each pending value is removed before its callback runs, so it is delivered only
            // once, even if a later ON_START comes.
            pendingResults.remove(this.key);
            this.callback.onActivityResult(pending);
         }

         // Results kept in the saved bundle are looked up by the same key. Each is removed before
         // delivery, and the callback gets a new ActivityResult built from its data and code.
         ActivityResult result = (ActivityResult)pendingBundle.getParcelable(this.key);
         if (result != null) {
            pendingBundle.remove(this.key);
            this.callback.onActivityResult(new ActivityResult(result.data, result.resultCode));
         }
      } else if (Lifecycle.Event.ON_STOP.equals(event)) {
         // Only the container entry is dropped here. The key stays registered, and the next
         // ON_START adds the pair back.
         this.registry.keyToLifecycleContainers.remove(this.key);
      } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
         this.registry.unregister(this.key);
      }

   }
}
