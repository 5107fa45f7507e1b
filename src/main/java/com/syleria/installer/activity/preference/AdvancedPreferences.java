package com.syleria.installer.activity.preference;

import app.listeners.ViewClickListener;
import listeners.WindowInsetsListener;

import storage.StoragePaths;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import drawables.DrawableUtils;
import fragment.FragmentHost;
import fragment.FragmentManager;
import fragment.FragmentTransaction;

import activitybase.ThemedActivity;

import java.util.WeakHashMap;

import preferencesupport.BasePreferenceFragment;
import preferencesupport.PreferenceManager;

import preferencelisteners.StoragePreferenceListener;

import viewsupport.ViewCompat;
import viewsupport.ViewPropertyTags;

/**
 * Advanced settings screen. It reuses the about layout and view ids, and only the title and the
 * hosted fragment differ.
 */
public final class AdvancedPreferences extends ThemedActivity {
   public static final int DEFAULT_CODE;

   static {
      DEFAULT_CODE = 0;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.about_preferences_activity);
      RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.rl_about_preferences);
      WindowInsetsListener insetsListener = new WindowInsetsListener(25);
      WeakHashMap tags = ViewPropertyTags.tags;
      ViewCompat.setOnApplyWindowInsetsListener(layout, insetsListener);
      ActionBar actionBar = this.getActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar_settings);
      if (toolbar != null) {
         toolbar.setNavigationIcon(DrawableUtils.getDrawable(this, R.drawable.core_vector_back));
         toolbar.setNavigationOnClickListener(new ViewClickListener(6, this));
      }

      TextView title = (TextView)this.findViewById(R.id.tv_title_toolbar_settings);
      title.setTypeface(UptodownInstallerApplication.typeface);
      title.setText(this.getString(R.string.advanced_settings));
      FragmentManager fragmentManager = ((FragmentHost)this.fragmentController.host).fragmentManager;
      fragmentManager.getClass();
      FragmentTransaction transaction = new FragmentTransaction(fragmentManager);
      // replace removes any fragment already in the container before adding this one.
      transaction.replace(R.id.settings_fragment, new AdvancedFragment(), (String)null, 2);
      transaction.commit(false);
   }

   public static final class AdvancedFragment extends BasePreferenceFragment {
      @Override
      public final void onCreatePreferences() {
         PreferenceManager manager = this.preferenceManager;
         // Set before inflation, and the same name as the about screen, so both screens read and
         // write one preference file.
         manager.sharedPreferencesName = "SettingsPreferences";
         manager.preferenceDataStore = null;
         this.addPreferencesFromResource(R.xml.advanced_preferences);
         StoragePaths settings = new StoragePaths(this.requireContext(), 1);
         Preference preference = this.findPreference("show_splits_dialog");
         // getClass() throws NullPointerException if the key is missing, and the cast fails unless
         // the XML declares a switch.
         preference.getClass();
         SwitchPreference switchPreference = (SwitchPreference)preference;
         // The switch starts off when nothing is stored.
         switchPreference.x(settings.getBoolean("show_installation_details", false));
         switchPreference.k = new StoragePreferenceListener(settings, 1);
         preference = this.findPreference("show_warning_installed");
         preference.getClass();
         switchPreference = (SwitchPreference)preference;
         // The switch starts on when nothing is stored, unlike the one above.
         switchPreference.x(settings.getBoolean("warn_installed", true));
         switchPreference.k = new StoragePreferenceListener(settings, 2);
      }
   }
}
