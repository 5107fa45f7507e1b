package com.syleria.installer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.work.Configuration;

import app.services.ActivityLifecycleTracker;
import app.services.NsdRegistrationHandler;
import app.startup.StartupTask;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The application: shared typefaces, the activity in front, the nearby-transfer state and the
 * NSD registration of this device. Screens read the typefaces under several names.
 */
public class UptodownInstallerApplication extends Application implements Configuration.Provider {
    /** NSD service type this device registers under. */
    public static final String SERVICE_TYPE = "_apkshare._tcp";

    // Three fonts: medium for titles and buttons, regular for text, light for secondary text.
    public static Typeface titleTypeface;
    public static Typeface boldTypeface;
    public static Typeface typefaceBold;
    public static Typeface tfFurmeDemi;
    public static Typeface tfFurmeHeavy;
    public static Typeface titleFont;
    public static Typeface robotoMedium;
    public static Typeface typeface;
    public static Typeface regularTypeface;
    public static Typeface typefaceRegular;
    public static Typeface textTypeface;
    public static Typeface primaryTypeface;
    public static Typeface bodyFont;
    public static Typeface typeBody;
    public static Typeface subtitleTypeface;
    public static Typeface secondaryTypeface;
    public static Typeface typeTitleLight;
    public static Typeface robotoLight;

    /** The resumed activity, or null between a pause and the next resume. */
    public static Activity currentActivity;
    /** Number of live SendingDialogActivity screens; the service is registered while above 0. */
    public static int activityCount;
    public static Object transferSession;
    public static Object transferTarget;
    /** The service name NSD gave this device once registered. */
    public static String serviceName;
    /** Port of the transfer server that the NSD service advertises. */
    public static int servicePort;
    // Nearby transfer: this device's connection (server, sockets, messages), the devices found,
    // and results kept for the next sending screen that resumes.
    public static app.listeners.DecompressController decompressController;
    public static app.listeners.DecompressController connectionController;
    public static nsd.DeviceRegistry deviceRegistry;
    public static nsd.DeviceRegistry devices;
    public static nsd.DeviceRegistry nsdConnection;
    public static nsd.DeviceRegistry nsdHelper;
    /** The socket this device opened to the device it chose. */
    public static app.listeners.SocketClient socketClient;
    public static app.listeners.SocketClient socket;
    /** The connection whose offered file waits for the user's answer. */
    public static support.DeviceRegistry connection;
    /** A send finished while no sending screen was in front: its dialog waits for one. */
    public static boolean openFile;
    public static String sendingFile;
    public static String toInstall;
    public static String message;
    public static String errorMessage;
    /** The file the install-apps screen last sent to the installer. */
    public static String lastInstalledPath;
    /** The same path under the name the install-finished step reads and clears; set with it. */
    public static String pendingFilePath;
    /** Read by the XAPK install step before it extracts; nothing sets it. */
    public static Object tag;

    public final AtomicBoolean registered = new AtomicBoolean(false);
    public final AtomicBoolean restartPending = new AtomicBoolean(false);
    public final AtomicBoolean shuttingDown = new AtomicBoolean(false);
    /** True while a file is being received. */
    public final AtomicBoolean isRunning = new AtomicBoolean(false);
    public NsdManager nsdManager;
    public NsdRegistrationHandler registrationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        Typeface medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface regular = Typeface.create("sans-serif", Typeface.NORMAL);
        Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        titleTypeface = boldTypeface = typefaceBold = tfFurmeDemi = tfFurmeHeavy = titleFont = robotoMedium = typeface = medium;
        regularTypeface = typefaceRegular = textTypeface = primaryTypeface = bodyFont = typeBody = subtitleTypeface = regular;
        secondaryTypeface = typeTitleLight = robotoLight = light;

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        decompressController = connectionController = new app.listeners.DecompressController(this, new network.ConnectionContext(this));
        deviceRegistry = devices = nsdConnection = nsdHelper = new nsd.DeviceRegistry(this);
        socketClient = socket = new app.listeners.SocketClient();
        StartupTask startupTask = new StartupTask(this, this, 0);
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, completion) -> startupTask.invoke((Continuation) completion));
        // App-wide install events (InstallEventHandler 1): notification 255, errors on the installer.
        BuildersKt.launch(app.services.CacheManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new app.backup.BackgroundJobLambda(this, 4));
    }

    /** WorkManager's settings (the defaults), for when it starts on demand. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Registers this device as an NSD service, named after the device model followed by "_d:_"
     * and a serial, so that other devices can find it.
     */
    public void registerService(Context context) {
        if (registered.get()) return;
        try {
            servicePort = ((support.DeviceRegistry) decompressController.serverHolder).listen();
            NsdServiceInfo info = new NsdServiceInfo();
            info.setServiceName(Build.MODEL + "_d:_" + Long.toHexString(System.currentTimeMillis()));
            info.setServiceType(SERVICE_TYPE);
            info.setPort(servicePort);
            nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
            registrationListener = new NsdRegistrationHandler(this);
            nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (Exception e) {
            e.printStackTrace();
            handleRegistrationFailure();
        }
    }

    public void unregisterService() {
        if (nsdManager != null && registrationListener != null && registered.get()) {
            try {
                nsdManager.unregisterService(registrationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        registered.set(false);
        // No sending screen is left: the connection and its server close too.
        decompressController.closeAllConnections();
    }

    public void handleRegistrationFailure() {
        registered.set(false);
        registrationListener = null;
    }

    /**
     * The connection ended and its server closed: the service is registered again, on a new port,
     * once NSD reports it unregistered (NsdRegistrationHandler).
     */
    public void onConnectionClosed() {
        isRunning.set(false);
        if (registered.get() && !shuttingDown.get() && restartPending.compareAndSet(false, true)) {
            try {
                nsdManager.unregisterService(registrationListener);
            } catch (Exception e) {
                restartPending.set(false);
            }
        }
    }

    /** Sends the file to the connected device: its metadata, then its bytes once accepted. */
    public static void sendFile(java.io.File file) {
        ((support.DeviceRegistry) decompressController.serverHolder).offer(file);
    }

    public static void installFile(java.io.File file) {
        sendFile(file);
    }

    /** Makes the folder (and its parents) again, e.g. the backup folder removed while away. */
    public static void createDirectory(java.io.File folder) {
        folder.mkdirs();
    }

    /** Sends a document (file explorer on the SD card): a copy in the cache folder is sent. */
    public static void sendDocumentFile(androidx.documentfile.provider.DocumentFile document) {
        Context context = currentActivity.getApplicationContext();
        new Thread(() -> {
            java.io.File copy = new java.io.File(context.getCacheDir(), document.getName());
            try (java.io.InputStream in = context.getContentResolver().openInputStream(document.getUri());
                 java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            sendFile(copy);
        }).start();
    }
}
