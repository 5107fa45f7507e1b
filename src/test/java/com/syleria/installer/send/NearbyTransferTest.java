/*
 * Runs the app's nearby send and receive flows under Robolectric against a peer made of plain
 * loopback sockets. For sending, a test opens the send screen and feeds the app a fake NSD
 * discovery and resolve, so the app connects to a local ServerSocket. The test then reads the JSON
 * metadata, answers "accept" and compares the bytes on the control socket with the backup file.
 * For receiving, the peer connects to the app's own service port, offers a file and pushes its
 * bytes. Every wait goes through waitFor, which idles the main looper between polls so that UI
 * work posted by background threads runs. The peer field is shared with tearDown, which closes it
 * and then all of the app's connections.
 */
package com.syleria.installer.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;
import com.syleria.installer.apps.AppsTest;
import com.syleria.installer.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import app.listeners.DecompressController;
import app.listeners.SendingDialogActivity;
import files.ReceivedFile;
import network.ConnectionContext;

/**
 * Sending and receiving apps with a nearby device. The other device is a peer on 127.0.0.1 that
 * speaks the app's wire format: length-prefixed UTF-8 messages on the first (data) socket, a
 * file's bytes on the second (control) socket. Robolectric's NsdManager announces and resolves it.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTransferTest {
    /**
     * The loopback address keeps both ends of every connection on this machine.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private Context context;
    private File dir;
    /**
     * Set by connect or receiveScreen. It stays null in tests that use neither, and tearDown
     * closes it only when it is set.
     */
    private Peer peer;

    /** The other device's two sockets. */
    private static final class Peer {
        Socket data;
        Socket control;
        DataInputStream in;
        DataOutputStream out;

        /**
         * The caller must pass the sockets in the order the app opens them: data first, then
         * control.
         */
        Peer(Socket data, Socket control) throws Exception {
            this.data = data;
            this.control = control;
            // A 20 second read timeout makes a stuck read fail the test with an exception instead
            // of hanging it.
            data.setSoTimeout(20_000);
            control.setSoTimeout(20_000);
            in = new DataInputStream(data.getInputStream());
            out = new DataOutputStream(data.getOutputStream());
        }

        /** The next message, once it arrives; the main looper runs meanwhile. */
        String read() throws Exception {
            // Polls available() instead of blocking in readInt, because a blocking read on this
            // thread would stop the main looper and the app's posted work would never run. An
            // IOException ends the wait, so the readInt that follows throws it.
            waitFor(() -> {
                try {
                    return in.available() > 0;
                } catch (java.io.IOException e) {
                    return true;
                }
            });
            // A message is a 4-byte big-endian length followed by that many UTF-8 bytes. For
            // example, "accept" arrives as 00 00 00 06 and then six bytes.
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /**
         * Uses the same framing as read, so the app can parse what the peer sends.
         */
        void write(String message) throws Exception {
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }

        /**
         * Reads exactly size bytes of raw file content from the control socket, with no framing.
         * readFully throws EOFException if the app closes early, and the int cast limits size to
         * int range.
         */
        byte[] bytes(long size) throws Exception {
            byte[] bytes = new byte[(int) size];
            new DataInputStream(control.getInputStream()).readFully(bytes);
            return bytes;
        }

        void close() throws Exception {
            data.close();
            control.close();
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new process: no sending screen is counted yet.
        UptodownInstallerApplication.activityCount = 0;
        // openFile must start false, because one test waits for it to turn true.
        UptodownInstallerApplication.openFile = false;
        dir = Files.createTempDirectory("send").toFile();
        // Big enough that a send waits while the peer does not read.
        AppsTest.install(context, dir, "com.example.alpha", "Alpha", "1.0", 8_000_000, 0L, null, 0);
        // Beta has a split, so its backup is written as an .xapk, which sendAndCheck expects for
        // this package.
        AppsTest.install(context, dir, "com.example.beta", "Beta", "1.0", 1000, 0L, "split_config.apk", 0);
        // Grants all-files access and adds external storage, so the app can write backups under
        // Backups, where sendAndCheck reads them.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) peer.close();
        // Closes the shared controller's sockets, so a connection from one test does not carry
        // into the next.
        UptodownInstallerApplication.decompressController.closeAllConnections();
    }

    /**
     * Polls up to 2000 times, 10 ms apart, for about 20 seconds in all, idling the main looper on
     * each poll. A last idle and assert follow, so a timeout fails the test instead of returning
     * quietly.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lowercase hex of the digest, 64 characters, which is the form compared with the metadata's
     * sha256.
     */
    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private NsdManager nsd() {
        return (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /** A view of the screen's dialog: an AlertDialog, or the screen's container for dialogs. */
    private static View view(SendingDialogActivity screen, int id) {
        // A containerLayout, when present, takes precedence over dialog. While it is not VISIBLE
        // this returns null, which callers of waitFor read as "not shown yet".
        if (screen.containerLayout != null) {
            return screen.containerLayout.getVisibility() == View.VISIBLE ? screen.containerLayout.findViewById(id) : null;
        }
        return screen.dialog == null ? null : screen.dialog.findViewById(id);
    }

    private static String text(SendingDialogActivity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void click(SendingDialogActivity screen, int id) {
        view(screen, id).performClick();
        // Idles after the click, so whatever the click posted has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from that view's TextView. This throws
        // if no toast was shown, so callers check shownToastCount first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text_uptodown_toast)).getText().toString();
    }

    /** The Send apps screen, opened from the main screen's tile. */
    private ActivityController<AppsBackupActivity> sendScreen() throws Exception {
        // Goes through the main screen's tile, so the intent carries whatever extras the tile
        // sets.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_send_apps).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AppsBackupActivity.class, intent).setup();
    }

    /** Taps the app's row and the options dialog's send button. */
    private static void tapSend(AppsBackupActivity activity, String pkg) throws Exception {
        // Waits until the app list has loaded and its loading view is gone.
        waitFor(() -> activity.adapter != null && activity.loadingLayout.getVisibility() == View.GONE);
        RecyclerView list = activity.recyclerView;
        // Measures and lays out the list at a fixed 480 by 4000 size, so its rows get view holders
        // that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int position = -1;
        // Scans every item, and the last match wins. If nothing matches, position stays -1, the
        // lookup returns null and the click throws.
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (pkg.equals(((model.AppInfo) activity.adapter.items.get(i)).packageName)) position = i;
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // dialog2 is the options dialog that the row tap opens.
        click(activity.dialog2, R.id.tv_accept_dialog_backup_options);
    }

    /**
     * The peer is announced, the user picks it in the device list and the app connects: the peer
     * accepts the data and the control socket and gets this device's service name.
     */
    private Peer connect(AppsBackupActivity activity, ServerSocket server) throws Exception {
        NsdServiceInfo found = new NsdServiceInfo();
        // The device list shows this service name as "Peer", as the assertion below checks.
        found.setServiceName("Peer_d:_1");
        found.setServiceType(UptodownInstallerApplication.SERVICE_TYPE);
        // Delivers the discovery to each listener the app registered for its service type.
        for (NsdManager.DiscoveryListener listener : shadowOf(nsd()).getDiscoveryListeners(UptodownInstallerApplication.SERVICE_TYPE)) {
            listener.onServiceFound(found);
        }
        // With no connection yet, tapping send opens the device list instead of sending.
        tapSend(activity, "com.example.alpha");
        waitFor(() -> view(activity, R.id.rv_devices) != null);
        RecyclerView devices = (RecyclerView) view(activity, R.id.rv_devices);
        devices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 480, 800);
        assertEquals("Peer", ((TextView) devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_device_name_nsd)).getText().toString());
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The resolved service points at the local ServerSocket, so the app connects to the test.
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Peer_d:_1");
        resolved.setHost(LOOPBACK);
        resolved.setPort(server.getLocalPort());
        for (NsdManager.ResolveListener listener : shadowOf(nsd()).getResolveListeners(found)) {
            listener.onServiceResolved(resolved);
        }
        // The app opens the data socket first and then the control socket, so the accept order
        // matters.
        Peer peer = new Peer(server.accept(), server.accept());
        // The app's first message names its own service, so the peer can identify it.
        assertEquals("resolveService:" + UptodownInstallerApplication.serviceName, peer.read());
        waitFor(() -> ShadowToast.shownToastCount() > 0 && toast().equals("Connected to Peer"));
        return peer;
    }

    /** Sends the app and checks what the peer gets against the backup file. */
    private void sendAndCheck(AppsBackupActivity activity, String pkg, String fileName) throws Exception {
        tapSend(activity, pkg);
        // The app sends the metadata before any file bytes and waits for an answer.
        JSONObject metadata = new JSONObject(peer.read());
        File sent = new File(new File(Environment.getExternalStorageDirectory(), "Backups"), fileName);
        byte[] expected = Files.readAllBytes(sent.toPath());
        assertEquals(fileName, metadata.getString("name"));
        assertEquals(expected.length, metadata.getLong("size"));
        assertEquals(sha256(expected), metadata.getString("sha256"));
        assertEquals(Build.MODEL, metadata.getString("senderDeviceName"));
        // The file's bytes come on the control socket only after "accept".
        peer.write("accept");
        assertArrayEquals(expected, peer.bytes(expected.length));
        waitFor(() -> view(activity, R.id.tv_receiving_finished) != null);
        assertEquals(activity.getString(R.string.nsd_app_sent_successfully), text(activity, R.id.tv_receiving_finished));
        // The sending dialog before it showed the device and the percent.
        assertEquals("Peer", activity.deviceText.getText().toString());
        assertEquals("100%", activity.percentageText.getText().toString());
        // Closes the result dialog, so the next send starts from the list.
        click(activity, R.id.tv_cancel);
    }

    @Test
    public void aSendingScreenRegistersTheServiceAndListensUntilTheLastOneCloses() throws Exception {
        // In these tests the Robolectric application is the app's own application class.
        UptodownInstallerApplication app = (UptodownInstallerApplication) context;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Creating a sending screen registers the service and picks a name that contains "_d:_".
        assertTrue(app.registered.get());
        assertTrue(UptodownInstallerApplication.serviceName.contains("_d:_"));
        // A successful connect shows that the server socket is listening.
        new Socket(LOOPBACK, UptodownInstallerApplication.servicePort).close();
        // The listener thread is captured before destroy, so the test can wait for it to leave
        // accept.
        Thread listener = (Thread) ((support.DeviceRegistry) UptodownInstallerApplication.decompressController.serverHolder).listenerThread;
        // Destroying the only sending screen brings the count back to zero and unregisters the
        // service.
        main.pause().stop().destroy();
        assertFalse(app.registered.get());
        // The JDK keeps a closed server listening until the thread blocked in its accept leaves it.
        listener.join(5000);
        // Once the listener is gone, a ConnectException is the expected result.
        try {
            new Socket(LOOPBACK, UptodownInstallerApplication.servicePort).close();
            throw new AssertionError("the server still listens");
        } catch (java.net.ConnectException expected) {
        }
    }

    @Test
    public void sendsAnAppAndAnAppWithSplitsToTheChosenDevice() throws Exception {
        AppsBackupActivity activity = sendScreen().get();
        // A backlog of 2 holds the data and control connections until both are accepted.
        try (ServerSocket server = new ServerSocket(0, 2, LOOPBACK)) {
            peer = connect(activity, server);
            // Two sends over one connection: a single apk, then an app with splits sent as an
            // .xapk.
            sendAndCheck(activity, "com.example.alpha", "com.example.alpha_1.0.apk");
            sendAndCheck(activity, "com.example.beta", "com.example.beta_1.0.xapk");
        }
    }

    @Test
    public void theSentDialogShowsOnReturnWhenTheSendEndedAwayAndCancelClosesTheConnection() throws Exception {
        ActivityController<AppsBackupActivity> controller = sendScreen();
        AppsBackupActivity activity = controller.get();
        try (ServerSocket server = new ServerSocket(0, 2, LOOPBACK)) {
            peer = connect(activity, server);
            tapSend(activity, "com.example.alpha");
            peer.read();
            peer.write("accept");
            waitFor(() -> view(activity, R.id.tv_cancel_dialog_sending) != null);
            // The user leaves the screen while the file goes.
            controller.pause();
            // Reading all 8,000,000 bytes lets the send finish while the screen is paused. The
            // number matches alpha's installed size.
            peer.bytes(8_000_000);
            // openFile turns true when a send ends with the screen paused. Resuming shows the sent
            // dialog and clears the flag.
            waitFor(() -> UptodownInstallerApplication.openFile);
            controller.resume();
            assertEquals(activity.getString(R.string.nsd_app_sent_successfully), text(activity, R.id.tv_receiving_finished));
            assertFalse(UptodownInstallerApplication.openFile);
            click(activity, R.id.tv_cancel);
            // A second send, cancelled in the sending dialog, closes the connection.
            tapSend(activity, "com.example.alpha");
            peer.read();
            peer.write("accept");
            waitFor(() -> view(activity, R.id.tv_cancel_dialog_sending) != null);
            // Cancelling during sending also drops the connection, which leaves dataSocket null.
            click(activity, R.id.tv_cancel_dialog_sending);
            assertTrue(UptodownInstallerApplication.decompressController.dataSocket == null);
        }
    }

    /** The peer connects to this device's server and offers a file with the given bytes. */
    private MainActivity receiveScreen() throws Exception {
        // Creating the main screen starts the app's server. The peer then connects twice, data
        // first and then control, and introduces itself by service name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        peer = new Peer(new Socket(LOOPBACK, UptodownInstallerApplication.servicePort), new Socket(LOOPBACK, UptodownInstallerApplication.servicePort));
        peer.write("resolveService:Peer_d:_1");
        return main;
    }

    /**
     * Offers a file the way a sender does, then waits for the confirm dialog.
     */
    private void offer(MainActivity main, String name, byte[] bytes, String sha256) throws Exception {
        JSONObject metadata = new JSONObject();
        metadata.put("name", name);
        metadata.put("sha256", sha256);
        metadata.put("size", bytes.length);
        metadata.put("senderDeviceName", "Peer phone");
        // toString(2) pretty-prints the JSON with line breaks, so the app must parse the whole
        // framed message rather than a single line.
        peer.write(metadata.toString(2));
        waitFor(() -> view(main, R.id.tv_msg_confirm) != null);
        assertEquals(String.format(main.getString(R.string.msg_confirm_receive_file), name, "Peer phone"), text(main, R.id.tv_msg_confirm));
    }

    @Test
    public void receivesEachOfferedFileAndInstallsIt() throws Exception {
        MainActivity main = receiveScreen();
        File folder = new File(main.getExternalFilesDir(null), "received");
        for (String name : new String[]{"one.apk", "two.xapk"}) {
            // The fill pattern i * name.length() gives each file different content: for "one.apk"
            // (length 7) byte 1 is 7, and for "two.xapk" (length 8) it is 8.
            byte[] bytes = new byte[200_000];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * name.length());
            offer(main, name, bytes, sha256(bytes));
            click(main, R.id.tv_confirm_receive);
            assertEquals(main.getString(R.string.msg_receiving), text(main, R.id.tv_sending_app));
            assertEquals("Peer phone", text(main, R.id.tv_device_to_sending));
            // Confirming sends "accept" on the data socket.
            assertEquals("accept", peer.read());
            // The file goes on the control socket as raw bytes with no length prefix, and the
            // offered size tells the app where it ends.
            peer.control.getOutputStream().write(bytes);
            waitFor(() -> view(main, R.id.tv_install) != null);
            assertEquals(main.getString(R.string.nsd_app_received, name), text(main, R.id.tv_receiving_finished));
            // A received file is saved under the external files dir's received folder, with its
            // offered name.
            assertArrayEquals(bytes, Files.readAllBytes(new File(folder, name).toPath()));
            click(main, R.id.tv_install);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(InstallerActivity.class.getName(), install.getComponent().getClassName());
            // The installer gets the saved file's absolute path in the realPath extra.
            assertEquals(new File(folder, name).getAbsolutePath(), install.getStringExtra("realPath"));
        }
        // A third offer, cancelled, closes the connection.
        offer(main, "three.apk", new byte[1], sha256(new byte[1]));
        click(main, R.id.tv_cancel);
        waitFor(() -> UptodownInstallerApplication.decompressController.dataSocket == null);
        // -1 means end of stream: the app has closed its end of the data socket.
        assertEquals(-1, peer.data.getInputStream().read());
    }

    @Test
    public void theMetadataTheSenderWritesIsWhatTheReceiverReads() throws Exception {
        UptodownInstallerApplication app = (UptodownInstallerApplication) context;
        // Two controllers are paired over one loopback connection, with no NSD and no screen
        // involved.
        DecompressController sender = new DecompressController(app, new ConnectionContext(app));
        DecompressController receiver = new DecompressController(app, new ConnectionContext(app));
        // A backlog of 1 allows the single connection. Closing the server afterwards leaves the
        // accepted socket open.
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            sender.setDataSocket(new Socket(LOOPBACK, server.getLocalPort()));
            receiver.setDataSocket(server.accept());
        }
        // The receiver's read loop needs its own thread, since it blocks waiting for messages.
        new Thread(((support.DeviceRegistry) receiver.serverHolder)::readMessages).start();
        ReceivedFile file = new ReceivedFile();
        // The non-ASCII name checks UTF-8 both ways. A size of 3,000,000,000 exceeds the int
        // maximum of 2,147,483,647, so it must travel as a long.
        file.name = "Ünïcode app.xapk";
        file.sha256 = sha256(new byte[]{1, 2});
        file.icon = "iVBORw0KGgo=";
        file.size = 3_000_000_000L;
        file.senderDeviceName = "Peer phone";
        // Runs on the test thread and writes the metadata through the sender's connection manager.
        new app.task.TaskRunnable(file, 7, sender.connectionManager).run();
        // The receiver stores the parsed file in its progressBar field, which is why the test
        // waits on and casts that field.
        waitFor(() -> receiver.progressBar != null);
        ReceivedFile read = (ReceivedFile) receiver.progressBar;
        assertEquals(java.util.Arrays.asList(file.name, file.sha256, file.icon, file.size, file.senderDeviceName),
                java.util.Arrays.asList(read.name, read.sha256, read.icon, read.size, read.senderDeviceName));
        sender.closeAllConnections();
    }

    @Test
    public void aFileWhoseBytesChangedOnTheWayIsRefusedAndDeleted() throws Exception {
        MainActivity main = receiveScreen();
        byte[] bytes = new byte[50_000];
        offer(main, "bad.apk", bytes, sha256(bytes));
        click(main, R.id.tv_confirm_receive);
        assertEquals("accept", peer.read());
        // The checksum was taken over all-zero bytes, so changing byte 100 after hashing makes it
        // mismatch while the length stays the same.
        bytes[100] = 1;
        peer.control.getOutputStream().write(bytes);
        waitFor(() -> ShadowToast.shownToastCount() > 0 && toast().equals(main.getString(R.string.nsd_error_checksum)));
        // A file that fails its checksum is not kept in the received folder.
        assertFalse(new File(new File(main.getExternalFilesDir(null), "received"), "bad.apk").exists());
    }
}

