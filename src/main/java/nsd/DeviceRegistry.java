package nsd;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import app.listeners.DecompressController;
import app.listeners.SendingDialogActivity;
import connection.PermissionHelper;

/**
 * The nearby devices found through NSD (devices, of NsdServiceInfo), and the device this one is
 * connected to (serviceInfo).
 */
public final class DeviceRegistry {
    public final Context context;
    public final ArrayList devices = new ArrayList();
    public Object serviceInfo;
    /** The same device as serviceInfo, under the name the apps screen reads. */
    public Object nsdInfo;
    public NsdManager.DiscoveryListener discoveryListener;

    public DeviceRegistry(Context context) {
        this.context = context;
    }

    /** Starts the discovery again with an empty list, stopping the one before. */
    public void refresh() {
        NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (discoveryListener != null) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (IllegalArgumentException e) {
                // Its discovery had not started or had already stopped.
            }
        }
        devices.clear();
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo info) {
                // This device's own service is not listed; a device found again replaces itself.
                if (!info.getServiceName().equals(UptodownInstallerApplication.serviceName)) {
                    onServiceLost(info);
                    devices.add(info);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                for (int i = devices.size() - 1; i >= 0; i--) {
                    if (((NsdServiceInfo) devices.get(i)).getServiceName().equals(info.getServiceName())) {
                        devices.remove(i);
                    }
                }
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }
        };
        nsdManager.discoverServices(UptodownInstallerApplication.SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    /** Whether a connection to a nearby device is open (files can be sent). */
    public boolean isConnected() {
        Socket socket = (Socket) UptodownInstallerApplication.decompressController.dataSocket;
        return socket != null && !socket.isClosed();
    }

    public NsdServiceInfo getServiceInfo() {
        return (NsdServiceInfo) serviceInfo;
    }

    public void discoverServices() {
        refresh();
    }

    /** Resolves the chosen device and connects to it on a new thread. */
    public void connect(NsdServiceInfo info) {
        NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        nsdManager.resolveService(info, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                ((PermissionHelper) UptodownInstallerApplication.decompressController.connectionManager).reporter.reportError(context.getString(R.string.nsd_error_connect));
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                new Thread(() -> open(serviceInfo)).start();
            }
        });
    }

    /**
     * Opens the data and the control socket to the resolved device, shows the connection on the
     * sending screen in front, tells the device this one's service name and reads its messages
     * until it ends.
     */
    public void open(NsdServiceInfo resolved) {
        DecompressController decompressController = UptodownInstallerApplication.decompressController;
        PermissionHelper helper = (PermissionHelper) decompressController.connectionManager;
        try {
            Socket socket = new Socket(resolved.getHost(), resolved.getPort());
            decompressController.setDataSocket(socket);
            decompressController.setDataSocket(new Socket(resolved.getHost(), resolved.getPort()));
            UptodownInstallerApplication.socketClient.socket = socket;
        } catch (IOException e) {
            helper.reporter.reportError(context.getString(R.string.nsd_error_connect));
            return;
        }
        serviceInfo = nsdInfo = resolved;
        Activity activity = UptodownInstallerApplication.currentActivity;
        if (activity instanceof SendingDialogActivity) {
            activity.runOnUiThread(new app.listeners.TaskRunnable(activity, 0, resolved));
        }
        new app.task.TaskRunnable(UptodownInstallerApplication.serviceName, 6, helper).run();
        ((support.DeviceRegistry) decompressController.serverHolder).readMessages();
    }
}
