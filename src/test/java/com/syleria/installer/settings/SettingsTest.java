/*
 * Opens the settings screens under Robolectric and checks them through their preference fragments.
 * The tests cover the about screen's links and summaries, the scan switch's effect on
 * WorkManager's unique work, the advanced switches' stored values and the web view screen. open
 * builds an activity, idles the main looper and returns the fragment in settings_fragment, and
 * click taps a preference and returns the intent it started. Reopening a screen after a change
 * shows whether the value was stored.
 */
package com.syleria.installer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.syleria.installer.R;
import com.syleria.installer.activity.GenericWebviewActivity;
import com.syleria.installer.activity.preference.AboutPreferences;
import com.syleria.installer.activity.preference.AdvancedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.StoragePaths;

/** Settings: the about screen, the advanced switches and the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static PreferenceFragmentCompat open(Class<? extends AppCompatActivity> screen) {
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        // Idles before the lookup, so posted fragment work has run and the fragment is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static Intent click(PreferenceFragmentCompat fragment, String key) {
        fragment.findPreference(key).performClick();
        // Returns null if the click started nothing.
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void termsAndHelpOpenTheWebViewWithTheirUrlAndTitleAndAdvancedOpensItsScreen() {
        PreferenceFragmentCompat about = open(AboutPreferences.class);
        Intent terms = click(about, "tos");
        assertEquals(GenericWebviewActivity.class.getName(), terms.getComponent().getClassName());
        // Both links point to pages bundled in the app's assets.
        assertEquals("file:///android_asset/terms.html", terms.getStringExtra("url"));
        assertEquals(about.getString(R.string.terms_title), terms.getStringExtra("title"));
        Intent help = click(about, "help");
        assertEquals("file:///android_asset/help.html", help.getStringExtra("url"));
        assertEquals(about.getString(R.string.help_title), help.getStringExtra("title"));
        assertEquals(AdvancedPreferences.class.getName(), click(about, "advanced").getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndTheCoreVersion() {
        PreferenceFragmentCompat about = open(AboutPreferences.class);
        // The summary is the app name followed by the test build's version name and, in
        // parentheses, its version code.
        assertEquals(about.getString(R.string.app_name) + " 1.0 (1)", about.findPreference("version").getSummary().toString());
        assertEquals("0.2.82", about.findPreference("core_version").getSummary().toString());
    }

    private static WorkInfo.State searchWork() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("SearchApksWorker").get();
        // Returns the state of the last WorkInfo under the unique name, or null when nothing is
        // queued.
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    @Test
    public void theScanSwitchIsKeptAndStopsOrStartsTheScanWorker() throws Exception {
        // The app's start schedules the scan (its setting is on by default) and the backup check.
        for (int i = 0; i < 100 && searchWork() == null; i++) Thread.sleep(50);
        assertEquals(WorkInfo.State.ENQUEUED, searchWork());
        assertFalse(WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("CheckUpdatesToBackupWorker").get().isEmpty());

        SwitchPreference scan = open(AboutPreferences.class).findPreference("search_apk_worker_active");
        assertTrue(scan.isChecked());
        // Turning the switch off cancels the unique work, and turning it on again enqueues it.
        scan.performClick();
        assertEquals(WorkInfo.State.CANCELLED, searchWork());
        // Reopening the screen reads the stored value, not the previous instance's state.
        scan = open(AboutPreferences.class).findPreference("search_apk_worker_active");
        assertFalse(scan.isChecked());
        scan.performClick();
        assertEquals(WorkInfo.State.ENQUEUED, searchWork());
        assertTrue(open(AboutPreferences.class).<SwitchPreference>findPreference("search_apk_worker_active").isChecked());
    }

    @Test
    public void advancedSwitchesAreKeptInTheirSettings() {
        PreferenceFragmentCompat advanced = open(AdvancedPreferences.class);
        SwitchPreference details = advanced.findPreference("show_splits_dialog");
        SwitchPreference warn = advanced.findPreference("show_warning_installed");
        // The defaults are details off and warning on.
        assertFalse(details.isChecked());
        assertTrue(warn.isChecked());
        details.performClick();
        warn.performClick();

        // The switch keys differ from the stored keys: show_splits_dialog is kept as
        // show_installation_details and show_warning_installed as warn_installed. Each default
        // passed to getBoolean is the opposite of the expected value, so a missing key fails the
        // check.
        StoragePaths settings = new StoragePaths(RuntimeEnvironment.getApplication(), 1);
        assertTrue(settings.getBoolean("show_installation_details", false));
        assertFalse(settings.getBoolean("warn_installed", true));
        // A fresh screen must show the stored values.
        advanced = open(AdvancedPreferences.class);
        assertTrue(advanced.<SwitchPreference>findPreference("show_splits_dialog").isChecked());
        assertFalse(advanced.<SwitchPreference>findPreference("show_warning_installed").isChecked());
    }

    @Test
    public void webViewLoadsTheUrlWithTheTitleAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericWebviewActivity.class)
                .putExtra("url", "file:///android_asset/help.html").putExtra("title", "Help");
        Activity web = Robolectric.buildActivity(GenericWebviewActivity.class, intent).setup().get();
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        assertEquals("Help", toolbar.getTitle().toString());
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) web.findViewById(R.id.wv_tos)).getLastLoadedUrl());
        // The toolbar's back arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(web.isFinishing());
    }
}
