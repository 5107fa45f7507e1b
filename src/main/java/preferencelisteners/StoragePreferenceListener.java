package preferencelisteners;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.startup.StartupBlock;
import storage.StoragePaths;

/**
 * Keeps a switch's new state in its setting: 0 the background scan (which is also started or
 * stopped), 1 show_installation_details, 2 warn_installed.
 */
public final class StoragePreferenceListener implements Preference.OnPreferenceClickListener {
    public final StoragePaths settings;
    public final int mode;

    public StoragePreferenceListener(StoragePaths settings, int mode) {
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The switch has already flipped when the click reaches here.
        boolean checked = ((TwoStatePreference) preference).isChecked();
        switch (mode) {
            case 0:
                settings.putBoolean(StartupBlock.SEARCH_APKS_SETTING, checked);
                if (checked) {
                    StartupBlock.scheduleSearchApks(settings.context);
                } else {
                    StartupBlock.cancelSearchApks(settings.context);
                }
                break;
            case 1:
                settings.putBoolean("show_installation_details", checked);
                break;
            default:
                settings.putBoolean("warn_installed", checked);
        }
        return true;
    }
}
