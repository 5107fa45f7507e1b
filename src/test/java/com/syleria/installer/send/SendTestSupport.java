package com.syleria.installer.send;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the nearby-transfer tests share: the screen, the main looper, the wire format. */
final class SendTestSupport {
    static UptodownInstallerApplication app() {
        return (UptodownInstallerApplication) RuntimeEnvironment.getApplication();
    }

    static NsdManager nsd() {
        return (NsdManager) app().getSystemService(Context.NSD_SERVICE);
    }

    /** The send screen as the main tile opens it; it registers this device and listens. */
    static ActivityController<AppsBackupActivity> openSendScreen() {
        UptodownInstallerApplication.activityCount = 0;
        Intent intent = new Intent(app(), AppsBackupActivity.class).putExtra("send", true);
        ActivityController<AppsBackupActivity> controller = Robolectric.buildActivity(AppsBackupActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs main-looper tasks one by one, noting every text the screen shows, until done holds. */
    static void runUntil(AppsBackupActivity activity, Set<String> seen, BooleanSupplier done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            if (seen != null) {
                texts(activity.containerLayout, seen);
            }
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out; seen " + seen + ", toast " + toast());
    }

    static void texts(View view, Set<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_text_uptodown_toast)).getText().toString();
    }

    static void click(AppsBackupActivity activity, int id) {
        activity.containerLayout.findViewById(id).performClick();
    }

    static void write(Socket socket, String message) throws Exception {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    static String read(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static File file(String name, int size, int seed) throws Exception {
        File file = new File(app().getCacheDir(), name);
        byte[] bytes = new byte[size];
        new java.util.Random(seed).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    static byte[] bytes(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
