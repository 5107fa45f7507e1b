/*
 * Thin static wrappers that each make one Android framework call on an object the caller passes
 * in. They cover notification channels, text paint font variations, autofill importance, canvas
 * clipping, configuration color mode and job constraints. None keeps state, so the calls can be
 * made in any order.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ApiHelpers {

    public static void disableSound(NotificationChannel channel) {
        // Passing null for both the sound URI and the audio attributes leaves the channel silent.
        channel.setSound(null, null);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static NotificationChannel createNotificationChannel(String name) {
        // The channel id is fixed, so each call returns a channel with the same id and the given
        // name at default importance. Constructing it does not register it with
        // NotificationManager.
        return new NotificationChannel("com.syleria.installer.channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setFontVariation(TextPaint paint, String variationSettings) {
        paint.setFontVariationSettings(variationSettings);
    }

    public static void setImportantForAutofill(TextInputLayout layout) {
        layout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void clipOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean requiresStorageNotLow) {
        builder.setRequiresStorageNotLow(requiresStorageNotLow);
    }

    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean requiresBatteryNotLow) {
        builder.setRequiresBatteryNotLow(requiresBatteryNotLow);
    }

    public static void noOp() {
    }
}
