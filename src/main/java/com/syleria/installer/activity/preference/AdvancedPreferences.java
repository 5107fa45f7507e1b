/*
 * Advanced settings activity. It reuses the about layout, toolbar and container ids with its own
 * title, and hosts AdvancedFragment. The fragment loads the advanced XML into the same
 * "SettingsPreferences" file and binds two switches to booleans read through StoragePaths, each
 * clicked through a StoragePreferenceListener.
 */
package com.syleria.installer.activity.preference;

import listeners.WindowInsetsListener;
import app.listeners.ViewClickListener;
import common.InsetsListener;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.BaseActivity;

import java.util.WeakHashMap;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import preferencelisteners.StoragePreferenceListener;

import androidx.core.view.ViewCompat;

public final class AdvancedPreferences extends BaseActivity {
   public static final int DEFAULT_CODE;
   public static final int FLAGS = 0;

   static {
      DEFAULT_CODE = 0;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The about layout is reused, so the ids looked up below are the same ones AboutPreferences
      // uses.
      this.setContentView(R.layout.about_preferences_activity);
      RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.rl_about_preferences);
      WindowInsetsListener insetsListener = new WindowInsetsListener(25);
      ViewCompat.setOnApplyWindowInsetsListener(layout, insetsListener);
      ActionBar actionBar = this.getActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar_settings);
      if (toolbar != null) {
         // The toolbar may be absent, so the back icon and its click listener are set only when it
         // is found.
         toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.core_vector_back));
         toolbar.setNavigationOnClickListener(new ViewClickListener(6, this));
      }

      TextView title = (TextView)this.findViewById(R.id.tv_title_toolbar_settings);
      title.setTypeface(UptodownInstallerApplication.typeface);
      title.setText(this.getString(R.string.advanced_settings));
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      fragmentManager.getClass();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // The fragment is replaced with a null tag, so it is found by container id, not by name.
      transaction.replace(R.id.settings_fragment, new AdvancedFragment(), (String)null);
      transaction.commit();
   }

   public static final class AdvancedFragment extends PreferenceFragmentCompat {
      @Override
      public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         PreferenceManager manager = this.getPreferenceManager();
         // This is the same preferences file name AboutPreferences uses, so both screens write to
         // one store.
         manager.setSharedPreferencesName("SettingsPreferences");
         manager.setPreferenceDataStore(null);
         this.addPreferencesFromResource(R.xml.advanced_preferences);
         StoragePaths settings = new StoragePaths(this.requireContext(), 1);
         Preference preference = this.findPreference("show_splits_dialog");
         // getClass() throws if the key is missing from the XML, before the SwitchPreference cast.
         preference.getClass();
         SwitchPreference switchPreference = (SwitchPreference)preference;
         // The switch keyed "show_splits_dialog" shows the stored "show_installation_details"
         // value, false when unset.
         switchPreference.setChecked(settings.getBoolean("show_installation_details", false));
         switchPreference.setOnPreferenceClickListener(new StoragePreferenceListener(settings, 1));
         preference = this.findPreference("show_warning_installed");
         preference.getClass();
         switchPreference = (SwitchPreference)preference;
         // "warn_installed" defaults to true, so the warning switch starts on until a false value
         // is stored.
         switchPreference.setChecked(settings.getBoolean("warn_installed", true));
         switchPreference.setOnPreferenceClickListener(new StoragePreferenceListener(settings, 2));
      }
   }
}
