package app.listeners;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import storage.StoragePaths;

/**
 * The base of every screen: messages, the current dialog, the storage and notification permission
 * requests, the SD card access flow and the hooks that screens override.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_STORAGE = 1;
    public static final int REQUEST_NOTIFICATIONS = 2;

    /** The dialog the screen shows now, so that a later one can dismiss it first. */
    public AlertDialog dialog;

    public final ActivityResultLauncher<Intent> storageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onStorageResult());
    public final ActivityResultLauncher<Intent> sdCardLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSdCardResult);

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog alertDialog) {
        dialog = alertDialog;
    }

    /** Shows the text in the app's toast, from any thread. */
    public void showToast(String text) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new CoroutineTask(this, text, (Continuation) null, 0));
    }

    public void showMessage(String text) {
        showToast(text);
    }

    public void displayMessage(String text) {
        showToast(text);
    }

    // Storage permission: all-files access from API 30, the runtime permissions before.

    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName()));
            storageLauncher.launch(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /** Reports the permission at once when held, else asks for it. */
    public void checkStoragePermission() {
        if (hasStoragePermission()) {
            onStoragePermissionGranted();
        } else {
            requestStoragePermission();
        }
    }

    public boolean hasPermissions() {
        return hasStoragePermission();
    }

    public void requestPermissions() {
        requestStoragePermission();
    }

    public boolean hasRequiredPermission() {
        return hasStoragePermission();
    }

    public void requestRequiredPermission() {
        requestStoragePermission();
    }

    public void onStorageResult() {
        if (hasStoragePermission()) {
            onStoragePermissionGranted();
        } else {
            onStoragePermissionDenied();
        }
    }

    // Notifications: the main screen is ready once it may post them (always before API 33).

    public boolean isReady() {
        return Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public void onReady() {
        onNotificationPermissionGranted();
    }

    public void onNotReady() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE) {
            if (granted) onStoragePermissionGranted();
            else onStoragePermissionDenied();
        } else if (requestCode == REQUEST_NOTIFICATIONS) {
            if (granted) onNotificationPermissionGranted();
            else onNotificationPermissionDenied();
        }
    }

    // SD card: access goes through a document tree the user picks at the card's root.

    /** The granted SD card tree, or null when none is stored or its grant was lost. */
    public Uri getSdCardTreeUri() {
        return new StoragePaths(this, 1).getSdCardTreeUri();
    }

    public void requestSdCardAccess() {
        sdCardLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
    }

    public void onSdCardResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            onSdAccessCancelled();
            return;
        }
        Uri uri = result.getData() != null ? result.getData().getData() : null;
        if (uri == null) {
            onSdAccessDenied();
            return;
        }
        // Only the root of a removable volume is accepted: its id is "<volume>:".
        String docId = DocumentsContract.getTreeDocumentId(uri);
        if (!docId.endsWith(":") || docId.startsWith("primary")) {
            showWrongPathError();
            showSdPermissionsExplanation();
            return;
        }
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        new StoragePaths(this, 1).setSdCardTreeUri(uri);
        onSdAccessGranted();
    }

    /** The device part of an NSD service name, the text before "_d:_". */
    public String getNsdDeviceName(String serviceName) {
        int end = serviceName.indexOf("_d:_");
        return end == -1 ? serviceName : serviceName.substring(0, end);
    }

    // Back: the screens' back callbacks end here.

    public void onBack() {
        navigateBack();
    }

    public void navigateBack() {
        finish();
    }

    public OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }

    /**
     * Starts sending or backing up one app (or, with null label and package, the selection):
     * the options dialog. Its body belongs to the apps backup screen.
     */
    public void updateBackupOptions(String label, String packageName, long versionCode, String versionName, boolean flag) {
    }

    // Hooks that screens override.

    public void refreshList() {}

    public void onSelectionChanged() {}

    public void onDialogReset() {}

    public void onDataLoaded() {}

    public void onStoragePermissionGranted() {}

    public void onStoragePermissionDenied() {}

    public void onNotificationPermissionGranted() {}

    public void onNotificationPermissionDenied() {}

    public void onInstallPermissionGranted() {}

    public void onInstallPermissionDenied() {}

    public void onInstallStarted() {}

    public void onInstallFinished() {}

    public void onInstallFailed() {}

    public void onInstallCancelled() {}

    public void onSdAccessGranted() {}

    public void onSdAccessDenied() {}

    public void onSdAccessCancelled() {}

    public void showSdPermissionsExplanation() {}

    public void showWrongPathError() {}

    public void onSendStarted() {}

    public void onSendProgress() {}

    public void onSendFinished() {}

    public void onSendCancelled() {}

    public void startTransfer() {}

    public void onTransferFinished() {}
}
