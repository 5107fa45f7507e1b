package com.syleria.installer.send;

import static com.syleria.installer.send.SendTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.nsd.NsdServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import app.listeners.DecompressController;
import files.ReceivedFile;
import model.AppInfo;
import network.ConnectionContext;
import support.DeviceRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules of a transfer, between two ends of this app over 127.0.0.1 where they can be. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {

    @Test
    public void filesArriveByteEqualWithTheirMetadataAndChangedBytesAreRefused() throws Exception {
        install("com.example.alpha", "Alpha", null);
        install("com.example.beta", "Beta", "split_config.apk");
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        ActivityController<AppsBackupActivity> controller = openSendScreen();
        AppsBackupActivity activity = controller.get();
        runUntil(activity, null, () -> activity.adapter != null && activity.loadingLayout.getVisibility() == View.GONE);
        // The other end: a second connection of this app, announced through NSD.
        DecompressController other = new DecompressController(app(), new ConnectionContext(app()));
        int port = ((DeviceRegistry) other.serverHolder).listen();
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Tablet_d:_1");
        found.setServiceType(UptodownInstallerApplication.SERVICE_TYPE);
        UptodownInstallerApplication.deviceRegistry.connect(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Tablet_d:_1");
        resolved.setServiceType(UptodownInstallerApplication.SERVICE_TYPE);
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(port);
        shadowOf(nsd()).getResolveListeners(found).get(0).onServiceResolved(resolved);
        runUntil(activity, null, () -> other.controlSocket != null);

        // An installed app's .apk and another's bundle, as the send screen backs them up and sends them.
        for (String pkg : new String[]{"com.example.alpha", "com.example.beta"}) {
            View row = row(activity, pkg);
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.dialog2.findViewById(R.id.tv_accept_dialog_backup_options).performClick();
            Set<String> seen = new HashSet<>();
            runUntil(activity, seen, () -> activity.containerLayout.findViewById(R.id.tv_confirm_receive) != null
                    && UptodownInstallerApplication.decompressController.progressBar != null
                    && ((ReceivedFile) UptodownInstallerApplication.decompressController.progressBar).name.startsWith(pkg));
            File sent = new File(new File(Environment.getExternalStorageDirectory(), "Backups"), ((ReceivedFile) other.progressBar).name);
            ReceivedFile written = (ReceivedFile) UptodownInstallerApplication.decompressController.progressBar;
            ReceivedFile read = (ReceivedFile) other.progressBar;
            assertEquals(written.name, read.name);
            assertEquals(written.sha256, read.sha256);
            assertEquals(written.icon, read.icon);
            assertEquals(written.size, read.size);
            assertEquals(written.senderDeviceName, read.senderDeviceName);
            click(activity, R.id.tv_confirm_receive);
            seen.clear();
            String receivedText = activity.getString(R.string.nsd_app_received, sent.getName());
            String sentText = activity.getString(R.string.nsd_app_sent_successfully);
            runUntil(activity, seen, () -> seen.contains(receivedText) && seen.contains(sentText));
            assertTrue(seen.contains(activity.getString(R.string.sending_app_to)));
            assertArrayEquals(bytes(sent), bytes(new File(new File(activity.getExternalFilesDir(null), "received"), sent.getName())));
        }

        // The bytes change after the metadata went out: the received file is refused.
        File changing = file("Chat_5.apk", 100000, 3);
        UptodownInstallerApplication.sendFile(changing);
        runUntil(activity, null, () -> activity.containerLayout.findViewById(R.id.tv_confirm_receive) != null);
        try (RandomAccessFile out = new RandomAccessFile(changing, "rw")) {
            out.write(new byte[]{1, 2, 3});
        }
        click(activity, R.id.tv_confirm_receive);
        runUntil(activity, null, () -> activity.getString(R.string.nsd_error_checksum).equals(toast()));
        assertFalse(new File(new File(activity.getExternalFilesDir(null), "received"), "Chat_5.apk").exists());
        controller.pause().stop().destroy();
        other.closeAllConnections();
    }

    private static void install(String pkg, String label, String split) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = pkg;
        application.nonLocalizedLabel = label;
        application.sourceDir = application.publicSourceDir = file(pkg + ".apk", 300000, pkg.length()).getPath();
        if (split != null) {
            application.splitSourceDirs = new String[]{file(split, 50000, 3).getPath()};
        }
        info.applicationInfo = application;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static View row(AppsBackupActivity activity, String pkg) {
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (pkg.equals(((AppInfo) activity.adapter.items.get(i)).packageName)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(pkg);
    }

    @Test
    public void aCancelledTransferLeavesNoFile() throws Exception {
        ActivityController<AppsBackupActivity> controller = openSendScreen();
        AppsBackupActivity activity = controller.get();
        Socket data = new Socket("127.0.0.1", UptodownInstallerApplication.servicePort);
        Socket control = new Socket("127.0.0.1", UptodownInstallerApplication.servicePort);
        write(data, new JSONObject().put("name", "Big.apk").put("sha256", "00").put("size", 100000).put("senderDeviceName", "Phone").toString());
        runUntil(activity, null, () -> activity.containerLayout.findViewById(R.id.tv_confirm_receive) != null);
        click(activity, R.id.tv_confirm_receive);
        read(data);
        control.getOutputStream().write(new byte[50000]);
        File partial = new File(new File(activity.getExternalFilesDir(null), "received"), "Big.apk");
        runUntil(activity, null, () -> partial.length() == 50000);

        click(activity, R.id.tv_cancel_dialog_sending);
        runUntil(activity, null, () -> !partial.exists());
        assertEquals(-1, data.getInputStream().read());
        controller.pause().stop().destroy();
    }
}
