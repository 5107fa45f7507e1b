package com.syleria.installer.send;

import static com.syleria.installer.send.SendTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The jobs of issue 10: registering while a send screen is open, sending, receiving. */
@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {

    @Test
    public void sendScreenRegistersTheDeviceAndListensUntilItCloses() throws Exception {
        ActivityController<AppsBackupActivity> controller = openSendScreen();
        NsdServiceInfo registered = shadowOf(nsd()).getRegisteredServiceInfo(app().registrationListener);
        assertTrue(registered.getServiceName().startsWith(Build.MODEL + "_d:_"));
        assertEquals(registered.getServiceName(), UptodownInstallerApplication.serviceName);
        new Socket("127.0.0.1", registered.getPort()).close();

        controller.pause().stop().destroy();
        assertFalse(app().registered.get());
    }

    @Test
    public void sendListsDevicesConnectsAndSendsTheFileWithItsMetadata() throws Exception {
        ActivityController<AppsBackupActivity> controller = openSendScreen();
        AppsBackupActivity activity = controller.get();
        activity.onNoDeviceFound();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.nsd_no_devices_available), toast());

        // Another device announces itself through NSD.
        ServerSocket peer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Tablet_d:_1");
        found.setServiceType(UptodownInstallerApplication.SERVICE_TYPE);
        for (NsdManager.DiscoveryListener listener : shadowOf(nsd()).getDiscoveryListeners(UptodownInstallerApplication.SERVICE_TYPE)) {
            listener.onServiceFound(found);
        }
        activity.onNoDeviceFound();
        Set<String> seen = new HashSet<>();
        runUntil(activity, seen, () -> seen.contains("Tablet"));
        RecyclerView devices = activity.containerLayout.findViewById(R.id.rv_devices);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();

        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Tablet_d:_1");
        resolved.setServiceType(UptodownInstallerApplication.SERVICE_TYPE);
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(peer.getLocalPort());
        shadowOf(nsd()).getResolveListeners(found).get(0).onServiceResolved(resolved);
        Socket data = peer.accept();
        Socket control = peer.accept();
        assertEquals("resolveService:" + UptodownInstallerApplication.serviceName, read(data));
        runUntil(activity, null, () -> (activity.getString(R.string.msg_connected_to_service) + "Tablet").equals(toast()));

        File apk = file("Notes_1.0.apk", 300000, 1);
        UptodownInstallerApplication.sendFile(apk);
        JSONObject metadata = new JSONObject(read(data));
        assertEquals("Notes_1.0.apk", metadata.getString("name"));
        assertEquals(300000, metadata.getLong("size"));
        assertEquals(sha256(bytes(apk)), metadata.getString("sha256"));
        assertEquals(Build.MODEL, metadata.getString("senderDeviceName"));
        write(data, "accept");
        byte[] received = new byte[300000];
        new java.io.DataInputStream(control.getInputStream()).readFully(received);
        assertArrayEquals(bytes(apk), received);
        runUntil(activity, seen, () -> seen.contains(activity.getString(R.string.nsd_app_sent_successfully)));
        assertTrue(seen.contains(activity.getString(R.string.sending_app_to)));
        assertTrue(seen.contains("100%"));

        // Sent while the screen was away: the "app sent" dialog waits for its return.
        controller.pause();
        UptodownInstallerApplication.sendFile(file("Other_2.0.xapk", 1000, 2));
        read(data);
        write(data, "accept");
        control.getInputStream().readNBytes(1000);
        runUntil(activity, null, () -> UptodownInstallerApplication.openFile);
        controller.resume();
        assertFalse(UptodownInstallerApplication.openFile);
        Set<String> shown = new HashSet<>();
        runUntil(activity, shown, () -> shown.contains(activity.getString(R.string.nsd_app_sent_successfully)));

        // Cancel closes the connection.
        activity.showSendingDialog();
        click(activity, R.id.tv_cancel_dialog_sending);
        assertEquals(-1, data.getInputStream().read());
        controller.pause().stop().destroy();
        peer.close();
    }

    @Test
    public void receiveAsksSavesChecksAndOffersTheInstall() throws Exception {
        ActivityController<AppsBackupActivity> controller = openSendScreen();
        AppsBackupActivity activity = controller.get();
        Socket data = new Socket("127.0.0.1", UptodownInstallerApplication.servicePort);
        Socket control = new Socket("127.0.0.1", UptodownInstallerApplication.servicePort);
        write(data, "resolveService:Phone_d:_7");
        runUntil(activity, null, () -> (activity.getString(R.string.msg_connected_to_service) + "Phone").equals(toast()));

        byte[] apk = bytes(file("Game_3.apk", 200000, 3));
        write(data, new JSONObject().put("name", "Game_3.apk").put("sha256", sha256(apk)).put("size", apk.length).put("senderDeviceName", "Phone").toString(2));
        Set<String> seen = new HashSet<>();
        String question = activity.getString(R.string.msg_confirm_receive_file, "Game_3.apk", "Phone");
        runUntil(activity, seen, () -> seen.contains(question));
        click(activity, R.id.tv_confirm_receive);
        assertEquals("accept", read(data));
        runUntil(activity, seen, () -> seen.contains(activity.getString(R.string.msg_receiving)));
        assertTrue(seen.contains("Phone"));

        control.getOutputStream().write(apk);
        String done = activity.getString(R.string.nsd_app_received, "Game_3.apk");
        runUntil(activity, seen, () -> seen.contains(done));
        File saved = new File(new File(activity.getExternalFilesDir(null), "received"), "Game_3.apk");
        assertArrayEquals(apk, bytes(saved));

        click(activity, R.id.tv_install);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallerActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), install.getStringExtra("realPath"));

        // Cancel on the question closes the connection.
        write(data, new JSONObject().put("name", "Late.apk").put("sha256", sha256(apk)).put("size", apk.length).put("senderDeviceName", "Phone").toString(2));
        runUntil(activity, seen, () -> seen.contains(activity.getString(R.string.msg_confirm_receive_file, "Late.apk", "Phone")));
        click(activity, R.id.tv_cancel);
        InputStream in = data.getInputStream();
        assertEquals(-1, in.read());
        controller.pause().stop().destroy();
    }
}
