/*
 * Runs the app's launcher entry point under Robolectric with native graphics, so the printed texts
 * and the saved picture come from real drawing. start() makes two passes. Each pass takes the
 * package's launch intent and hands it to follow(). follow() builds each activity in turn, drains
 * the main looper and prints what collect() gathers, then moves on to the next activity the shown
 * one started. The activity returned by the second pass is the one drawn to the PNG.
 */
package com.syleria.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start, run by the README's start command: opens the launcher activity as
 * Android's launcher does (twice: a fresh install, then a second start), follows each activity
 * it starts, prints each screen's visible texts and writes a picture of the last screen to
 * target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test public void start() throws Exception {
        Activity activity = null;
        // Both passes run in one test and one application, so whatever the first start stores is
        // still there for the second.
        for (int start = 1; start <= 2; start++) {
            System.out.println("# start " + start);
            activity = follow(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        }
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height; a window that was never laid out still gives a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/last-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        // The chain ends when nothing was started (getNextStartedActivity returns null) or when
        // the started intent names no component, since only explicit intents can be turned into a
        // class.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, so the view tree exists
            // before the looper is drained.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling runs work posted to the main thread, so its results appear in the printed
            // texts and in any started intent.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + texts);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        // Buttons and edit fields extend TextView, so their texts are gathered too; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
