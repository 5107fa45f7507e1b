/*
 * Static helpers for back-gesture callbacks, typed parcelable extras and package installer session
 * parameters. Each method makes one framework call or cast and holds no state.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class CompatUtils {
    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // An unchecked cast: anything that is not an OnBackInvokedCallback throws
        // ClassCastException here.
        return (OnBackInvokedCallback) callback;
    }

    public static Object getConfirmationIntent(Intent intent) {
        return intent.getParcelableExtra("com.syleria.sapk.confirmation_intent", Intent.class);
    }

    public static void setStorePackageSource(PackageInstaller.SessionParams params) {
        params.setPackageSource(PackageInstaller.PACKAGE_SOURCE_STORE);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback listener) {
        // Overlay priority makes this callback receive back events ahead of default-priority ones.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, listener);
    }

    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
