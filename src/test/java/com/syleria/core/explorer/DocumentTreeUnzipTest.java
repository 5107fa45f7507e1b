/*
 * This test unzips a two-entry archive, including one nested entry, with two document-based
 * extractors. Each one writes into the "apps" folder of a document tree whose root is Download
 * rather than the volume root. An in-test ContentProvider maps document ids onto a temporary
 * directory. Each run gets a fresh directory, and the test asserts that files land directly in
 * apps and that no extra "Download" level appears.
 */
package com.syleria.core.explorer;

import static com.syleria.core.explorer.ExplorerTestSupport.folder;
import static com.syleria.core.explorer.ExplorerTestSupport.grantStorage;
import static com.syleria.core.explorer.ExplorerTestSupport.open;
import static com.syleria.core.explorer.ExplorerTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import androidx.documentfile.provider.DocumentFile;

import app.export.DocumentZipExtractor;
import app.export.ZipExtractJobKt;
import app.listeners.DecompressController;

import com.syleria.core.activities.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/** Unzipping into a folder of a document tree whose root is a folder below the volume. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTreeUnzipTest {
    /**
     * The same authority is used to register the provider and to build the tree URI.
     */
    private static final String AUTHORITY = "com.syleria.test.documents";

    @Test
    public void bothDocumentExtractorsWriteIntoTheChosenFolder() throws Exception {
        // Storage access is granted before the archive is written into the shared test folders.
        grantStorage();
        File zip = new File(folder("unzip"), "arch.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top.txt"));
            out.write("top".getBytes("UTF-8"));
            // The nested entry makes the extractors create a "dir" document under the target
            // before writing inner.txt.
            out.putNextEntry(new ZipEntry("dir/inner.txt"));
            out.write("inner".getBytes("UTF-8"));
        }
        FileExplorerActivity activity = open("unzip", null);
        // Opening the zip in the explorer first gives activity.decompressController, which both
        // extractors take.
        FileExplorerActivity.openZip(activity, zip);
        DecompressController controller = activity.decompressController;
        // The provider is created under AUTHORITY so the resolver sends the tree's queries and
        // create calls to it.
        Robolectric.buildContentProvider(Provider.class).create(AUTHORITY);

        // Each lambda turns the target DocumentFile into a coroutine body. The first uses
        // DocumentZipExtractor on the zip file and the target's URI. The second uses
        // extractFromUri with a file-backed DocumentFile for the archive.
        unzipsIntoApps(activity, target -> (scope, c) -> new DocumentZipExtractor(zip, target.getUri(), activity, controller).run(c));
        unzipsIntoApps(activity, target -> (scope, c) -> ZipExtractJobKt.extractFromUri(activity, DocumentFile.fromFile(zip), target.getUri(), controller, c));
    }

    /**
     * This is shared by both extractors: it builds a fresh tree, runs the job off the main thread
     * and then checks the resulting files.
     */
    private static void unzipsIntoApps(FileExplorerActivity activity,
            Function<DocumentFile, Function2<CoroutineScope, Continuation<? super Object>, Object>> job) throws Exception {
        // A new temporary root for each call keeps the second extractor from seeing files left by
        // the first.
        Provider.root = Files.createTempDirectory("tree").toFile();
        File apps = new File(Provider.root, "Download/apps");
        apps.mkdirs();
        // The tree's document id "primary:Download" maps to root/Download through Provider.file.
        Uri treeUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Download");
        // "apps" as the explorer reaches it from the tree root: a document-using-tree URI.
        DocumentFile target = DocumentFile.fromTreeUri(activity, treeUri).findFile("apps");
        // Progress goes to the main thread, so the job runs on another one while the main looper turns.
        FutureTask<Object> task = new FutureTask<>(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, job.apply(target)));
        // runBlocking blocks the thread it runs on, so it gets its own thread and the test thread
        // stays free to wait.
        new Thread(task).start();
        waitUntil(task::isDone);
        // get rethrows any exception from the job, wrapped in ExecutionException, so a failed
        // extraction fails the test here.
        task.get();
        // A second Download level would show that the extractor resolved paths from the tree's
        // root document instead of the target folder.
        assertFalse("the tree's own folder was walked again: Download/Download", new File(Provider.root, "Download/Download").exists());
        assertFalse(new File(apps, "Download").exists());
        assertEquals("top", new String(Files.readAllBytes(new File(apps, "top.txt").toPath()), "UTF-8"));
        assertEquals("inner", new String(Files.readAllBytes(new File(apps, "dir/inner.txt").toPath()), "UTF-8"));
    }

    /**
     * Documents over files below root, with ids "primary:" + the relative path. Robolectric's
     * resolver asks providers the pre-O query, which DocumentsProvider refuses, so this one
     * speaks the documents protocol itself: query and createDocument (through call).
     */
    public static class Provider extends ContentProvider {
        static File root;

        /**
         * The "primary:" prefix is stripped and the rest is resolved under root, so
         * "primary:Download/apps" maps to root/Download/apps. Ids without that prefix are not
         * handled.
         */
        private static File file(String id) {
            return new File(root, id.substring("primary:".length()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A children query and a single-document query both carry the document id, read here
            // from the URI.
            String id = DocumentsContract.getDocumentId(uri);
            boolean children = "children".equals(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(projection);
            // A children query yields one row per entry of the folder. A single-document query
            // yields one row for the id itself, marked by the null name.
            for (String name : children ? file(id).list() : new String[]{null}) {
                // A child's id is its parent's id plus "/" and its name. For example,
                // "primary:Download" with "apps" gives "primary:Download/apps".
                String rowId = name == null ? id : id + "/" + name;
                // Only the id, name and MIME type columns are filled. Folders get MIME_TYPE_DIR,
                // which is how DocumentFile tells a directory from a file.
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, rowId).add(Document.COLUMN_DISPLAY_NAME, file(rowId).getName())
                        .add(Document.COLUMN_MIME_TYPE, file(rowId).isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract.createDocument: "android:createDocument" with the parent in "uri".
            Uri parent = extras.getParcelable("uri");
            // The new document's id is built from the parent's id and the requested display name,
            // with no check for an existing name.
            String id = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            File file = file(id);
            // The returned URI is built on the parent's tree URI, so later creates under it stay
            // inside the same tree.
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(parent, id);
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) {
                // A folder exists on disk at once. A file is created only when its output stream
                // is first opened.
                file.mkdir();
            } else {
                // Robolectric cannot close a provider's file descriptor (java.io is not opened to
                // it), so the resolver hands out a stream on the file.
                shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
                    // The supplier opens a new FileOutputStream each time the URI is opened for
                    // writing, which truncates the file.
                    try {
                        return new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
            Bundle out = new Bundle();
            // createDocument reads the new document's URI back from this "uri" key.
            out.putParcelable("uri", uri);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider methods are stubs: no type, no insert, and zero rows deleted
            // or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
