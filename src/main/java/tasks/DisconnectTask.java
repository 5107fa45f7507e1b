package tasks;

import connection.PermissionHelper;

/**
 * Closes a connection off the UI thread. With tellApplication, the application hears of it at
 * once; otherwise it hears when the connection's reader sees the sockets close.
 */
public final class DisconnectTask implements Runnable {
    public final PermissionHelper helper;
    public final boolean tellApplication;

    public DisconnectTask(PermissionHelper helper, boolean tellApplication) {
        this.helper = helper;
        this.tellApplication = tellApplication;
    }

    @Override
    public void run() {
        helper.controller.closeAllConnections();
        if (tellApplication) {
            ((network.ConnectionContext) helper.reporter).application.onConnectionClosed();
        }
    }
}
