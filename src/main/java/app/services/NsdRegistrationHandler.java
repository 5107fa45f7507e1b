/*
 * Receives network service discovery registration callbacks and mirrors them into the
 * application's shared state. Success records the reported service name and sets the registered
 * flag. A failure is passed on to the application. Unregistration triggers one re-registration
 * when a restart is pending.
 */
package app.services;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.syleria.installer.UptodownInstallerApplication;

public final class NsdRegistrationHandler implements NsdManager.RegistrationListener {
    public final UptodownInstallerApplication app;

    public NsdRegistrationHandler(UptodownInstallerApplication app) {
        this.app = app;
    }

    @Override
    public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        serviceInfo.getClass();
        app.handleRegistrationFailure();
    }

    @Override
    public final void onServiceRegistered(NsdServiceInfo nsdService) {
        nsdService.getClass();
        String name = nsdService.getServiceName();
        name.getClass();
        UptodownInstallerApplication.serviceName = name;
        app.registered.set(true);
    }

    @Override
    public final void onServiceUnregistered(NsdServiceInfo nsdService) {
        nsdService.getClass();
        UptodownInstallerApplication application = app;
        if (application.restartPending.get()) {
            application.registered.set(false);
        }
        // Register again if a restart was requested and no shutdown is in progress.
        if (!application.shuttingDown.get() && application.restartPending.compareAndSet(true, false)) {
            Context c = application.getApplicationContext();
            c.getClass();
            application.registerService(c);
        }
    }

    @Override
    public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int statusCode) {
        // A failed unregistration changes no state, so the flags stay as they were.
        serviceInfo.getClass();
    }
}
