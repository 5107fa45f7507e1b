/*
 * Opens a screen for a clicked about-screen entry, chosen by the mode fixed when the listener is
 * made. Two modes open the same web view screen with a different page and title. Any other mode
 * opens the advanced settings.
 */
package preferencelisteners;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syleria.installer.R;
import com.syleria.installer.activity.GenericWebviewActivity;
import com.syleria.installer.activity.preference.AdvancedPreferences;

/**
 * The about screen's entries: 0 the terms and 1 the help (shown in the web view screen), 2 the
 * advanced settings.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final PreferenceFragmentCompat fragment;
    public final int mode;

    public PreferenceClickListener(PreferenceFragmentCompat fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;
        // Only 0 and 1 have their own case, so mode 2, or any other value such as 7, reaches
        // default and opens the advanced settings.
        switch (mode) {
            case 0:
                // The two web entries differ only in the url and title extras put next.
                intent = new Intent(fragment.requireContext(), GenericWebviewActivity.class);
                intent.putExtra("url", fragment.getString(R.string.url_terms));
                intent.putExtra("title", fragment.getString(R.string.terms_title));
                break;
            case 1:
                intent = new Intent(fragment.requireContext(), GenericWebviewActivity.class);
                intent.putExtra("url", fragment.getString(R.string.url_help));
                intent.putExtra("title", fragment.getString(R.string.help_title));
                break;
            default:
                // No extras are added here, unlike the web view cases above.
                intent = new Intent(fragment.requireContext(), AdvancedPreferences.class);
        }
        // requireContext throws when the fragment is not attached, so the intent is only built and
        // started while it is.
        fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
