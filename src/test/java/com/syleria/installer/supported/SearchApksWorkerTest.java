/*
 * Runs SearchApksWorker directly, twice, against files in the Download folder of the storage root
 * that ScanRulesTest uses. The notification texts posted by each run are compared. The first run
 * should report new.apk. The second should report only later.apk, which was added between the
 * runs. Finally the worker's database is asked whether new.apk's path was recorded.
 */
package com.syleria.installer.supported;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.syleria.installer.database.ApkInstallerDatabase;
import com.syleria.installer.worker.SearchApksWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/** The background scan records a new file and notifies it once; the next run notifies only what is new. */
@RunWith(RobolectricTestRunner.class)
public class SearchApksWorkerTest {
    /**
     * Builds parameters with empty input data, no tags, run attempt 0 and an executor that runs
     * tasks on the calling thread, then calls doWork without any WorkManager scheduling.
     */
    static String runAndNotified(Context context, NotificationManager nm) throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new SearchApksWorker(context, params).doWork();
        // Polls up to 1000 times at 10 ms (about 10 s) and stops as soon as one notification
        // exists; if none ever appears the returned list is simply empty.
        for (int i = 0; i < 1000 && shadowOf(nm).size() == 0; i++) Thread.sleep(10);
        // Gives notifications posted after the first one time to arrive before the list is read.
        Thread.sleep(300);
        ArrayList<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        // Clearing every notification means the next call reports only what its own run posts.
        nm.cancelAll();
        return texts.toString();
    }

    @Test
    public void newFileIsRecordedAndNotifiedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        File download = new File(ScanRulesTest.root(context), "Download");
        File apk = ScanRulesTest.file(download, "new.apk");
        assertEquals("[new.apk]", runAndNotified(context, nm));
        ScanRulesTest.file(download, "later.apk");
        assertEquals("[later.apk]", runAndNotified(context, nm));
        String[] recorded = new String[1];
        // The lookup runs on a separate thread that is joined before the assert; the one-element
        // array carries the result out of the lambda, which cannot assign a local variable.
        Thread read = new Thread(() -> recorded[0] = ApkInstallerDatabase.getInstance(context).getApkDao().findByPath(apk.getAbsolutePath()));
        read.start();
        read.join();
        assertEquals(apk.getAbsolutePath(), recorded[0]);
    }
}
