/*
 * A PackageInstaller session callback whose five overrides all have empty bodies. A registered
 * instance receives create, progress, badging, active and finish events for sessions and ignores
 * every one of them.
 */
package app.listeners;

import android.content.pm.PackageInstaller;

public final class EmptySessionCallback extends PackageInstaller.SessionCallback {
    @Override // android.content.pm.PackageInstaller.SessionCallback
    public final void onActiveChanged(int i, boolean z) {
    }

    @Override // android.content.pm.PackageInstaller.SessionCallback
    public final void onBadgingChanged(int i) {
    }

    @Override // android.content.pm.PackageInstaller.SessionCallback
    public final void onCreated(int i) {
    }

    @Override // android.content.pm.PackageInstaller.SessionCallback
    public final void onFinished(int i, boolean z) {
    }

    @Override // android.content.pm.PackageInstaller.SessionCallback
    public final void onProgressChanged(int i, float f) {
    }
}
