/*
 * Checks the launch path and the main screen under Robolectric. The splash routes to the wizard
 * until the wizard stores wizard_shown, and to main after that. The tests also cover the wizard's
 * pages and buttons, each main tile in portrait and landscape, the package receivers that main
 * registers, and a file intent delivered to a running main. next reads an activity's next started
 * intent and returns null when there is none. TILES and SCREENS are parallel arrays walked by
 * index.
 */
package com.syleria.installer.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.activity.MainActivity;
import com.syleria.installer.activity.SplashActivity;
import com.syleria.installer.activity.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.uptodown.receiver.PackageEventReceiver;

/** The start: splash routing, the wizard, the main screen's tiles, settings and receivers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheWizardOnFirstRunAndMainAfterIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On first run the splash opens the wizard and finishes itself.
        assertEquals(WizardActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // Creating the wizard alone is enough to store the flag.
        Robolectric.buildActivity(WizardActivity.class).setup();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SettingsPreferences", 0).getBoolean("wizard_shown", false));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void wizardShowsThreePagesStepsMoveThePagerAndCloseOpensMain() {
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        assertEquals(3, wizard.viewPager.getAdapter().getItemCount());

        // Each step view moves the pager to its page: step 3 goes to index 2 and step 1 to index
        // 0.
        wizard.step3View.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, wizard.viewPager.getCurrentItem());
        assertTrue(wizard.step3View.isSelected());
        // A ViewPager2's first child is its internal RecyclerView, which holds the page views.
        RecyclerView pages = (RecyclerView) wizard.viewPager.getChildAt(0);
        View lastPage = pages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(wizard.getString(R.string.wizard_backup), ((TextView) lastPage.findViewById(R.id.tv_wizard_item)).getText().toString());

        wizard.step1View.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, wizard.viewPager.getCurrentItem());

        wizard.findViewById(R.id.iv_close_wizard).performClick();
        assertEquals(MainActivity.class.getName(), next(wizard));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void lastWizardPageStartButtonOpensMain() {
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        // Jumps to the last page without smooth scrolling, so no animation needs to run.
        wizard.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) wizard.viewPager.getChildAt(0);
        View start = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_start_wizard_item);
        // The start button is visible on the last page.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(), next(wizard));
    }

    /**
     * Entries pair up by index. Index 0 and index 3 both open AppsBackupActivity, and index 3 adds
     * the send extra. Index 2 and index 4 both open FileExplorerActivity, and index 4 adds a
     * subdir.
     */
    private static final int[] TILES = {R.id.ll_manage_apps, R.id.rl_install_apps, R.id.ll_browse_files, R.id.ll_send_apps, R.id.ll_backups};
    private static final String[] SCREENS = {
            "com.syleria.installer.activity.AppsBackupActivity",
            "com.syleria.installer.activity.SupportedFilesActivity",
            "com.syleria.core.activities.FileExplorerActivity",
            "com.syleria.installer.activity.AppsBackupActivity",
            "com.syleria.core.activities.FileExplorerActivity"};

    @SuppressWarnings("unchecked")
    private static void tilesOpenTheirScreens(MainActivity main) throws Exception {
        for (int i = 0; i < TILES.length; i++) {
            main.findViewById(TILES[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS[i], intent.getComponent().getClassName());
            if (i == 3) assertTrue(intent.getBooleanExtra("send", false));
            if (i == 4) assertNotNull(intent.getStringExtra("subdir"));
            // The screen opens with every view it looks up.
            Robolectric.buildActivity((Class<Activity>) Class.forName(SCREENS[i]), intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainInPortraitOpensEachTileAndSettingsFromTheMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tilesOpenTheirScreens(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // In portrait, settings is reached through the toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals("com.syleria.installer.activity.preference.AboutPreferences", next(main));
    }

    @Test
    @Config(qualifiers = "land")
    public void mainInLandscapeOpensEachTileAndSettingsFromTheIcon() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The landscape layout has no toolbar, so settings is reached through its own icon
        // instead.
        assertNull(main.findViewById(R.id.toolbar));
        tilesOpenTheirScreens(main);
        main.findViewById(R.id.iv_settings_land).performClick();
        assertEquals("com.syleria.installer.activity.preference.AboutPreferences", next(main));
    }

    private static long packageReceivers() {
        // Counts only the registered receivers that are PackageEventReceiver instances.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PackageEventReceiver).count();
    }

    @Test
    public void mainRegistersItsTwoPackageReceiversAndUnregistersThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Main registers two receivers and removes both on destroy.
        assertEquals(2, packageReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, packageReceivers());
    }

    @Test
    public void packageFileOpenedWhileMainRunsReachesTheInstaller() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Uri apk = Uri.parse("file:///sdcard/Download/second.apk");
        // Delivers the file to the running main, which starts the installer for a result with the
        // same Uri as data.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, apk));
        Intent installer = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.syleria.core.activities.InstallerActivity", installer.getComponent().getClassName());
        assertEquals(apk, installer.getData());
    }
}
