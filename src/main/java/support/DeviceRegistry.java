package support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.util.Base64;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.listeners.DecompressController;
import app.listeners.SendingDialogActivity;
import app.listeners.UiUpdateRunnable;
import connection.PermissionHelper;
import files.ReceivedFile;
import network.ConnectionContext;
import tasks.StringUiRunnable;

/**
 * The server side of a nearby transfer: it listens for a device that connects (a data socket, then
 * a control socket), reads that device's messages on the data socket and receives an offered file
 * on the control socket. It also offers a file of this device to the connected one.
 */
public final class DeviceRegistry implements Runnable {
    public final Context context;
    public final ConnectionContext connectionContext;
    public final Object controller;
    public Object listenerThread;
    public Object serverSocket;
    /** Set when the connected device accepted the file this device offered. */
    public boolean accepted;

    public DeviceRegistry(Context context, ConnectionContext connectionContext, DecompressController controller) {
        this.context = context;
        this.connectionContext = connectionContext;
        this.controller = controller;
    }

    /**
     * Makes sure the server listens, on a free port, with its listener thread running, and returns
     * the port.
     */
    public synchronized int listen() throws IOException {
        ServerSocket server = (ServerSocket) serverSocket;
        Thread thread = (Thread) listenerThread;
        if (server == null || server.isClosed() || thread == null || !thread.isAlive()) {
            if (server != null) {
                server.close();
            }
            server = new ServerSocket(0);
            serverSocket = server;
            thread = new Thread(this);
            listenerThread = thread;
            thread.start();
        }
        return server.getLocalPort();
    }

    /**
     * The listener thread: it takes the two sockets of the device that connects and then reads its
     * messages. It ends without a word when the server is closed first.
     */
    @Override
    public void run() {
        DecompressController decompressController = (DecompressController) controller;
        try {
            ServerSocket server = (ServerSocket) serverSocket;
            decompressController.setDataSocket(server.accept());
            decompressController.setDataSocket(server.accept());
        } catch (Exception e) {
            return;
        }
        readMessages();
    }

    /**
     * Reads messages until the connection ends: "resolveService:" and the other device's service
     * name, a file's metadata as JSON, and "accept" for the file this device offered. Then every
     * socket is closed, a waiting offer is woken and the application is told.
     */
    public void readMessages() {
        DecompressController decompressController = (DecompressController) controller;
        try {
            DataInputStream in = new DataInputStream(((Socket) decompressController.dataSocket).getInputStream());
            while (true) {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                String message = new String(bytes, StandardCharsets.UTF_8);
                if (message.startsWith("resolveService:")) {
                    NsdServiceInfo info = new NsdServiceInfo();
                    info.setServiceName(message.substring("resolveService:".length()));
                    UptodownInstallerApplication.deviceRegistry.serviceInfo = UptodownInstallerApplication.deviceRegistry.nsdInfo = info;
                } else if (message.equals("accept")) {
                    synchronized (this) {
                        accepted = true;
                    }
                    notifyChanged();
                } else {
                    JSONObject json = new JSONObject(message);
                    ReceivedFile offer = new ReceivedFile();
                    offer.name = json.optString("name", null);
                    offer.sha256 = json.optString("sha256", null);
                    offer.icon = json.optString("icon", null);
                    offer.size = json.optLong("size");
                    offer.senderDeviceName = json.optString("senderDeviceName", null);
                    decompressController.progressBar = offer;
                    UptodownInstallerApplication.connection = this;
                    SendingDialogActivity screen = sendingScreen();
                    if (screen != null) {
                        screen.runOnUiThread(new app.listeners.TaskRunnable(screen, 1, offer));
                    }
                }
            }
        } catch (Exception e) {
            // The other device closed the connection, or this one did.
        }
        decompressController.closeAllConnections();
        notifyChanged();
        connectionContext.application.onConnectionClosed();
    }

    /** Wakes an offer that waits for its answer; called whenever the connection's state changed. */
    public synchronized void notifyChanged() {
        notifyAll();
    }

    /**
     * The user's answer to the offered file (controller.progressBar). Accepted, the other device is
     * told and the file is received.
     */
    public void setConnected(boolean connected) {
        DecompressController decompressController = (DecompressController) controller;
        ReceivedFile offer = (ReceivedFile) decompressController.progressBar;
        if (connected && offer != null) {
            new Thread(() -> {
                if (PermissionHelper.send((PermissionHelper) decompressController.connectionManager, "accept")) {
                    receive(offer);
                }
            }).start();
        }
    }

    /**
     * Saves the offered file's bytes from the control socket as received/&lt;name&gt; in the app's
     * external files, then checks them against the sent SHA-256. A file that fails, by a wrong
     * checksum or a closed connection, is deleted and the error reported.
     */
    public void receive(ReceivedFile offer) {
        DecompressController decompressController = (DecompressController) controller;
        UptodownInstallerApplication application = connectionContext.application;
        File folder = new File(context.getExternalFilesDir(null), "received");
        folder.mkdirs();
        File file = new File(folder, offer.name);
        application.isRunning.set(true);
        try {
            InputStream in = ((Socket) decompressController.controlSocket).getInputStream();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                int lastProgress = 0;
                while (received < offer.size) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, offer.size - received));
                    if (read < 0) {
                        throw new EOFException();
                    }
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    received += read;
                    int progress = (int) (received * 100 / offer.size);
                    if (progress >= lastProgress + 5) {
                        lastProgress = progress;
                        SendingDialogActivity screen = sendingScreen();
                        if (screen != null) {
                            screen.runOnUiThread(new UiUpdateRunnable(progress, 1, screen));
                        }
                    }
                }
            } finally {
                out.close();
            }
            if (!hex(digest.digest()).equals(offer.sha256)) {
                file.delete();
                connectionContext.reportError(context.getString(R.string.nsd_error_checksum));
                return;
            }
            SendingDialogActivity screen = sendingScreen();
            if (screen != null) {
                screen.runOnUiThread(new StringUiRunnable(screen, file.getAbsolutePath(), offer.name, 1));
            } else {
                UptodownInstallerApplication.sendingFile = file.getAbsolutePath();
                UptodownInstallerApplication.toInstall = offer.name;
            }
        } catch (Exception e) {
            file.delete();
            connectionContext.reportError(e.getMessage() != null ? e.getMessage() : "Exception");
        } finally {
            application.isRunning.set(false);
        }
    }

    /**
     * Offers a file to the connected device on a new thread: its metadata, then, once the device
     * accepts, its bytes. A closed connection ends the wait.
     */
    public void offer(File file) {
        DecompressController decompressController = (DecompressController) controller;
        PermissionHelper helper = (PermissionHelper) decompressController.connectionManager;
        new Thread(() -> {
            ReceivedFile metadata = new ReceivedFile();
            metadata.name = file.getName();
            metadata.size = file.length();
            metadata.senderDeviceName = Build.MODEL;
            try {
                metadata.sha256 = sha256(file);
            } catch (Exception e) {
                helper.reporter.reportError(e.getMessage() != null ? e.getMessage() : "Exception");
                return;
            }
            metadata.icon = icon(file);
            synchronized (this) {
                accepted = false;
            }
            new app.task.TaskRunnable(metadata, 7, helper).run();
            boolean send;
            synchronized (this) {
                while (!accepted && decompressController.dataSocket != null && !((Socket) decompressController.dataSocket).isClosed()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                send = accepted;
                accepted = false;
            }
            if (send) {
                new app.task.TaskRunnable(file, 5, helper).run();
            }
        }).start();
    }

    /** The sending screen in front, or null. */
    private static SendingDialogActivity sendingScreen() {
        Activity activity = UptodownInstallerApplication.currentActivity;
        return activity instanceof SendingDialogActivity ? (SendingDialogActivity) activity : null;
    }

    private static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return hex(digest.digest());
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /** The app icon of an APK as a Base64 PNG; null for other files (bundles) or when unreadable. */
    private String icon(File file) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = file.getAbsolutePath();
        info.applicationInfo.publicSourceDir = file.getAbsolutePath();
        Drawable drawable = info.applicationInfo.loadIcon(packageManager);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
