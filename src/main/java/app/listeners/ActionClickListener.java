/*
 * Handles clicks with one listener that branches on the integer tag fixed at construction, and
 * each branch casts payload and target to the types it expects. The branches launch an installed
 * app, start a background compress task, or hand files and content URIs to InstallerActivity.
 * Others collect checked FileItems from a SelectionHolder for installation, switch a transfer
 * dialog to its receiving state, or connect to a discovered network service. The rest navigate or
 * open explorer entries, toggle checkbox rows, or, for any other tag, start a supported-files
 * refresh on the IO dispatcher. Because the casts are unchecked, a tag paired with the wrong
 * payload or target throws ClassCastException only when the view is clicked.
 */
package app.listeners;
import androidx.documentfile.provider.DocumentFile;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.SupportedFilesActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import holders.CheckItemHolder;
import holders.FileItemHolder;
import androidx.recyclerview.widget.RecyclerView;
import install.SelectionHolder;
import listeners.DeviceSelectListener;
import models.FileItem;
import files.ReceivedFile;
import selection.FileSelection;
import app.backup2.SupportedFilesRefreshJob;
import app.apkfiles.ApkScanner;

public class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; values 0 to 8 each have a case, and every other value, negatives
     * included, falls to the default refresh branch.
     */
    public final int tag;
    /**
     * Type depends on tag: BaseActivity for 0, FileExplorerActivity for 1 and 2, SelectionHolder
     * for 3, SendingDialogActivity for 4, ReceivedFile for 5, a ViewHolder for 6, the clicked File
     * or DocumentFile for 7, SelectionAction for 8, SupportedFilesActivity otherwise.
     */
    public final Object target;
    /**
     * Type depends on tag: package name for 0, EditText for 1, File or DocumentFile for 2,
     * InstallerActivity for 3, file name for 4, SendingDialogActivity for 5, DeviceSelectListener
     * for 6, FileItemHolder for 7, CheckItemHolder for 8, an ObjectRef holding an AlertDialog
     * otherwise.
     */
    public final Object payload;

    /**
     * Shortcut fixed to tag 4; fileName is resolved under the app's external "received" folder
     * only when the click happens.
     */
    public ActionClickListener(SendingDialogActivity activity, String fileName) {
        this.tag = 4;
        this.target = activity;
        this.payload = fileName;
    }

    /**
     * Parameter order is payload, tag, target; swapping payload and target still compiles but
     * fails at the cast inside onClick.
     */
    public ActionClickListener(Object payload, int tag, Object target) {
        this.tag = tag;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.tag) {
            case 0: {
                String packageName = (String) this.payload;
                BaseActivity baseActivity = (BaseActivity) this.target;
                // A null or empty package name skips the launch; getLaunchIntentForPackage returns
                // null when the package is not installed or has no launcher entry, and then
                // nothing starts either.
                if (packageName != null && packageName.length() != 0) {
                    Intent launchIntent = baseActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        baseActivity.startActivity(launchIntent);
                    }
                }
                // The dialog is dismissed on every path of this branch, whether or not an app was
                // launched.
                baseActivity.dialog.dismiss();
                break;
            }
            case 1: {
                EditText nameInput = (EditText) this.payload;
                FileExplorerActivity activity = (FileExplorerActivity) this.target;
                // Text made only of spaces has a length above zero and passes this check; only an
                // empty field shows the message and launches nothing.
                if (nameInput.getText().toString().length() > 0) {
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CoroutineTask(activity, nameInput, null, 3));
                    break;
                }
                String string = activity.getString(R.string.core_compress_dialog_file_name_empty);
                activity.showMessage(string);
                break;
            }
            case 2: {
                FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) this.target;
                Object item = this.payload;
                // A File is passed by absolute path in the realPath extra, a DocumentFile as the
                // intent data URI; any other payload type starts nothing but still dismisses the
                // progress dialog.
                if (item instanceof File) {
                    File appFile = (File) item;
                    UptodownInstallerApplication application = (UptodownInstallerApplication) fileExplorerActivity.getApplication();
                    String absolutePath = appFile.getAbsolutePath();
                    Intent intent = new Intent(fileExplorerActivity, InstallerActivity.class);
                    intent.putExtra("realPath", absolutePath);
                    intent.putExtra("requireUserAction", false);
                    intent.putExtra("backgroundInstallation", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fileExplorerActivity.startActivity(intent);
                } else if (item instanceof DocumentFile) {
                    DocumentFile document = (DocumentFile) item;
                    UptodownInstallerApplication application = (UptodownInstallerApplication) fileExplorerActivity.getApplication();
                    Uri uri = document.getUri();
                    Intent intent = new Intent(fileExplorerActivity, InstallerActivity.class);
                    intent.setData(uri);
                    intent.putExtra("requireUserAction", false);
                    intent.putExtra("backgroundInstallation", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fileExplorerActivity.startActivity(intent);
                }
                fileExplorerActivity.progressDialog.dismiss();
                break;
            }
            case 3: {
                InstallerActivity installerActivity = (InstallerActivity) this.payload;
                SelectionHolder selectionHolder = (SelectionHolder) this.target;
                // The progress dialog is dismissed before the list is built, so it closes even if
                // a cast below throws.
                installerActivity.progressDialog.dismiss();
                // Files are gathered in a fixed order: the root item first when present, then
                // checked items of firstList, secondList, thirdList and fourthList. Example: a
                // root plus one checked item in secondList and two in fourthList yield four files
                // in exactly that order.
                ArrayList list = new ArrayList();
                RootFileItem rootFileItem = (RootFileItem) selectionHolder.rootItem;
                if (rootFileItem != null) {
                    list.add(rootFileItem.file);
                }
                Iterator iterator = ((ArrayList) selectionHolder.firstList).iterator();
                while (iterator.hasNext()) {
                    FileItem fileItem = (FileItem) iterator.next();
                    if (fileItem.checked) {
                        list.add(fileItem.file);
                    }
                }
                Iterator iterator1 = ((ArrayList) selectionHolder.secondList).iterator();
                while (iterator1.hasNext()) {
                    FileItem fileItem = (FileItem) iterator1.next();
                    if (fileItem.checked) {
                        list.add(fileItem.file);
                    }
                }
                Iterator iterator2 = ((ArrayList) selectionHolder.thirdList).iterator();
                while (iterator2.hasNext()) {
                    FileItem fileItem = (FileItem) iterator2.next();
                    if (fileItem.checked) {
                        list.add(fileItem.file);
                    }
                }
                Iterator iterator3 = ((ArrayList) selectionHolder.fourthList).iterator();
                while (iterator3.hasNext()) {
                    FileItem fileItem = (FileItem) iterator3.next();
                    if (fileItem.checked) {
                        list.add(fileItem.file);
                    }
                }
                // The list may be empty when there is no root item and nothing is checked; it is
                // passed on regardless.
                installerActivity.installFiles(installerActivity, list);
                break;
            }
            case 4: {
                SendingDialogActivity activity = (SendingDialogActivity) this.target;
                String downloadLocation = (String) this.payload;
                // getExternalFilesDir(null) is the app-specific external directory; mkdirs also
                // creates missing parents, and its boolean result is ignored here.
                File folder = activity.getExternalFilesDir(null);
                File filePath = new File(folder, "received");
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // Example: payload "app.apk" resolves to the external files dir plus
                // /received/app.apk; the file's existence is not checked before the installer
                // starts.
                String absolutePath = new File(filePath, downloadLocation).getAbsolutePath();
                Intent intent = new Intent(activity, InstallerActivity.class);
                intent.putExtra("realPath", absolutePath);
                intent.putExtra("requireUserAction", false);
                intent.putExtra("backgroundInstallation", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // After the installer starts, the dialog is hidden and loadContent refreshes the
                // activity's list.
                activity.hideDialog();
                activity.loadContent();
                break;
            }
            case 5: {
                SendingDialogActivity acceptDialog = (SendingDialogActivity) this.payload;
                ReceivedFile receivedFile = (ReceivedFile) this.target;
                // Swaps the accept prompt for the sending dialog, which is reused to show a
                // receiving label and the sender's name.
                acceptDialog.hideDialog();
                String deviceName = receivedFile.senderDeviceName;
                acceptDialog.showSendingDialog();
                TextView deviceNameText = acceptDialog.sendingAppText;
                if (deviceNameText != null) {
                    deviceNameText.setText(acceptDialog.getString(R.string.msg_receiving));
                }
                // deviceNameText is reassigned to deviceText inside the condition, only when
                // deviceName is non-null; a missing name or view leaves that text unchanged.
                if (deviceName != null && (deviceNameText = acceptDialog.deviceText) != null) {
                    deviceNameText.setText(deviceName);
                }
                // Sets the application-wide connection to connected once the incoming transfer is
                // accepted.
                UptodownInstallerApplication.connection.setConnected(true);
                break;
            }
            case 6: {
                DeviceSelectListener listener = (DeviceSelectListener) this.payload;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.target;
                // A null listener makes the click a no-op; position -1 means the holder currently
                // has no adapter position, so nothing happens then either.
                if (listener != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        ((SendingDialogActivity) listener.activity).hideDialog();
                        int size = ((ArrayList) UptodownInstallerApplication.deviceRegistry.devices).size();
                        // Guards against the shared device list shrinking after binding; with 2
                        // devices, position 2 is rejected and nothing connects, though the dialog
                        // has already been hidden.
                        if (size > 0 && size > adapterPosition) {
                            NsdServiceInfo info = (NsdServiceInfo) ((ArrayList) UptodownInstallerApplication.deviceRegistry.devices).get(adapterPosition);
                            UptodownInstallerApplication.deviceRegistry.connect(info);
                        }
                    }
                }
                break;
            }
            case 7: {
                FileItemHolder holder = (FileItemHolder) this.payload;
                Object objectItem = this.target;
                // Clicks on a holder without a binding position are ignored.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition == -1) break;
                FileExplorerActivity explorer = holder.host.explorer;
                FileSelection selection = explorer.selection;
                // While multi-select is active a click only toggles that row; if the toggle leaves
                // nothing selected, selection mode is switched off and the view redrawn instead of
                // reporting a change.
                if (selection != null && selection.active) {
                    selection.toggle(adapterPosition);
                    if (!explorer.selection.getSelected().isEmpty()) {
                        FileExplorerActivity.onSelectionChanged(explorer);
                    } else {
                        explorer.selection.setActive(false);
                        explorer.updateView();
                    }
                } else if (objectItem instanceof File) {
                    File fileItem = (File) objectItem;
                    // Directories become the current File location; currentDocumentFile is cleared
                    // so loadFiles browses the File tree, not the document tree.
                    if (fileItem.isDirectory()) {
                        explorer.currentFile = fileItem;
                        explorer.currentDocumentFile = null;
                        explorer.loadFiles(true);
                    } else {
                        // With extra select_file equal to 1 the explorer acts as a picker: a
                        // regular file is returned with result code 145, its absolute path and
                        // sdcardSelected, then the activity finishes. The method returns even when
                        // isFile is false, so such an entry is neither returned nor opened.
                        if (explorer.getIntent().getExtras() != null && explorer.getIntent().getExtras().containsKey("select_file") && explorer.getIntent().getExtras().getInt("select_file") == 1) {
                            Intent intent = new Intent();
                            if (fileItem.isFile()) {
                                intent.putExtra("path_selected", fileItem.getAbsolutePath());
                                intent.putExtra("sdcard_selected", explorer.sdcardSelected);
                                explorer.setResult(145, intent);
                                explorer.finish();
                            }
                            return;
                        }
                        String name = fileItem.getName();
                        // A .zip name (any case) with no APK entry per ApkScanner.hasApkEntry is
                        // browsed as an archive; a zip holding an APK falls through to openApkFile
                        // below.
                        if (kotlin.text.StringsKt.endsWith(name, ".zip", true) && !ApkScanner.hasApkEntry(fileItem)) {
                            FileExplorerActivity.openZip(explorer, objectItem);
                        } else {
                            String fileName = fileItem.getName();
                            // Any other extension opens through a FileProvider URI whose authority
                            // is the package name plus ".provider"; getUriForFile throws
                            // IllegalArgumentException when that authority or the path is not
                            // configured.
                            if (!kotlin.text.StringsKt.endsWith(fileName, ".apk", true) && !kotlin.text.StringsKt.endsWith(fileName, ".xapk", true)
                                    && !kotlin.text.StringsKt.endsWith(fileName, ".apks", true) && !kotlin.text.StringsKt.endsWith(fileName, ".apkm", true)
                                    && !kotlin.text.StringsKt.endsWith(fileName, ".zip", true)) {
                                Uri uri = FileProvider.getUriForFile(explorer,
                                        explorer.getApplicationContext().getPackageName() + ".provider", fileItem);
                                explorer.openUri(uri);
                            } else {
                                FileExplorerActivity.openApkFile(explorer, objectItem, fileItem.getName());
                            }
                        }
                    }
                } else if (objectItem instanceof DocumentFile) {
                    DocumentFile fileItem = (DocumentFile) objectItem;
                    // Same navigation for document-tree entries: directories set
                    // currentDocumentFile and clear currentFile.
                    if (fileItem.isDirectory()) {
                        explorer.currentDocumentFile = fileItem;
                        explorer.currentFile = null;
                        explorer.loadFiles(true);
                    } else {
                        // Picker mode returns the document URI as intent data rather than a path,
                        // with the same result code 145.
                        if (explorer.getIntent().getExtras() != null && explorer.getIntent().getExtras().containsKey("select_file") && explorer.getIntent().getExtras().getInt("select_file") == 1) {
                            Intent intent = new Intent();
                            if (fileItem.isFile()) {
                                intent.setData(fileItem.getUri());
                                intent.putExtra("sdcard_selected", explorer.sdcardSelected);
                                explorer.setResult(145, intent);
                                explorer.finish();
                            }
                            return;
                        }
                        if (fileItem.getName() != null) {
                            String name = fileItem.getName();
                            if (kotlin.text.StringsKt.endsWith(name, ".zip", true)) {
                                // Count the APK entries inside the zip; a zip without any is opened as a plain archive.
                                int apkCount = 0;
                                try {
                                    // The zip is read through the content resolver from the
                                    // document URI; a null stream leaves apkCount at 0.
                                    InputStream stream = explorer.getContentResolver().openInputStream(fileItem.getUri());
                                    if (stream != null) {
                                        try {
                                            ZipInputStream zipStream = new ZipInputStream(stream);
                                            try {
                                                for (ZipEntry zipEntry = zipStream.getNextEntry(); zipEntry != null; zipEntry = zipStream.getNextEntry()) {
                                                    String entryName = zipEntry.getName();
                                                    // Entry names match case-sensitively, unlike the
                                                    // file-name checks, so an entry ending in ".APK" is
                                                    // not counted.
                                                    if (kotlin.text.StringsKt.endsWith(entryName, ".apk", false)) {
                                                        apkCount++;
                                                    }
                                                }
                                            } catch (Throwable zipError) {
                                                // On an error the stream is closed via closeFinally
                                                // with the error attached, then rethrown to the
                                                // outer catch.
                                                kotlin.io.CloseableKt.closeFinally(zipStream, zipError);
                                                throw zipError;
                                            }
                                            zipStream.close();
                                        } catch (Throwable streamError) {
                                            kotlin.io.CloseableKt.closeFinally(stream, streamError);
                                            throw streamError;
                                        }
                                        stream.close();
                                    }
                                } catch (Exception exception) {
                                    // A failure while opening or reading is only logged; apkCount
                                    // keeps the entries counted so far, and if that is 0 the zip
                                    // opens as an archive.
                                    exception.printStackTrace();
                                }
                                if (apkCount <= 0) {
                                    FileExplorerActivity.openZip(explorer, objectItem);
                                    return;
                                }
                            }
                        }
                        // Reached for non-zip names and for zips with at least one APK entry;
                        // install-type extensions, .zip included, go to openApkFile.
                        if (fileItem.getName() != null) {
                            String name = fileItem.getName();
                            if (kotlin.text.StringsKt.endsWith(name, ".apk", true) || kotlin.text.StringsKt.endsWith(name, ".xapk", true) || kotlin.text.StringsKt.endsWith(name, ".apks", true) || kotlin.text.StringsKt.endsWith(name, ".apkm", true) || kotlin.text.StringsKt.endsWith(name, ".zip", true)) {
                                FileExplorerActivity.openApkFile(explorer, objectItem, fileItem.getName());
                                return;
                            }
                        }
                        // A null name or any other extension opens the document URI directly.
                        Uri uri = fileItem.getUri();
                        explorer.openUri(uri);
                    }
                }
                break;
            }
            case 8: {
                CheckItemHolder holder = (CheckItemHolder) this.payload;
                SelectionAction action = (SelectionAction) this.target;
                // Unbound holders are ignored; otherwise type picks the list to flip: 0 firstList,
                // 1 secondList, 2 fourthList, any other value thirdList.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition == -1) break;
                int type = action.type;
                if (type == 0) {
                    // XOR with true inverts checked; the position indexes the list directly, so a
                    // position beyond its size makes get throw IndexOutOfBoundsException.
                    SelectionHolder selectionModel = action.selectionModel;
                    ((FileItem) ((ArrayList) selectionModel.firstList).get(adapterPosition)).checked = ((FileItem) ((ArrayList) selectionModel.firstList).get(adapterPosition)).checked ^ true;
                    break;
                }
                if (type == 1) {
                    SelectionHolder selectionModel = action.selectionModel;
                    ((FileItem) ((ArrayList) selectionModel.secondList).get(adapterPosition)).checked = ((FileItem) ((ArrayList) selectionModel.secondList).get(adapterPosition)).checked ^ true;
                    break;
                }
                if (type == 2) {
                    SelectionHolder selectionModel = action.selectionModel;
                    ((FileItem) ((ArrayList) selectionModel.fourthList).get(adapterPosition)).checked = ((FileItem) ((ArrayList) selectionModel.fourthList).get(adapterPosition)).checked ^ true;
                    break;
                }
                SelectionHolder selectionModel = action.selectionModel;
                ((FileItem) ((ArrayList) selectionModel.thirdList).get(adapterPosition)).checked = ((FileItem) ((ArrayList) selectionModel.thirdList).get(adapterPosition)).checked ^ true;
                break;
            }
            default: {
                // The dialog is read from the ObjectRef at click time, so it may be assigned after
                // this listener is built.
                kotlin.jvm.internal.Ref.ObjectRef dialogRef = (kotlin.jvm.internal.Ref.ObjectRef) this.payload;
                SupportedFilesActivity supportedFilesActivity = (SupportedFilesActivity) this.target;
                // The refresh job runs on the IO dispatcher, and the dialog is dismissed at once
                // without waiting for it.
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new SupportedFilesRefreshJob(0, supportedFilesActivity, 0).run(continuation));
                ((AlertDialog) dialogRef.element).dismiss();
            }
        }
    }
}
