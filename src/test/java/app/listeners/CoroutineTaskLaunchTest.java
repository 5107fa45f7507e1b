/*
 * This test launches a CoroutineTask in mode 9 through kotlinx.coroutines on the main dispatcher.
 * It checks that no byte is written until Robolectric's main looper is idled, and that afterwards
 * the job has completed and the target file equals the source byte for byte.
 */
package app.listeners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the main Looper, which Dispatchers.Main posts to.
 */
@RunWith(RobolectricTestRunner.class)
public class CoroutineTaskLaunchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Mode 9 (the stream copy) launched by kotlinx.coroutines on the main dispatcher: it runs
    // once the main looper turns, and the copy is complete when the job ends.
    @Test
    public void launchRunsCopyOnMainThread() throws Exception {
        File source = folder.newFile("a.bin");
        // There are 20000 bytes whose values wrap every 256 (i = 256 gives (byte) 0), so each
        // position holds a known value.
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(source.toPath(), data);
        File target = new File(folder.getRoot(), "b.bin");
        // The task gets open streams, null and mode 9, and CoroutineStart.DEFAULT only schedules
        // it on the main dispatcher.
        Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new CoroutineTask(new FileInputStream(source), new FileOutputStream(target), null, 9));
        // The target is still empty because the launched block has not run yet.
        assertEquals(0, target.length());
        // Idling the main looper runs the queued coroutine to its end on this thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, job.isCompleted());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }
}
