/*
 * Settings screen activity with a toolbar whose navigation icon and home item both lead back. It
 * hosts AboutFragment, which loads preferences from XML into the "SettingsPreferences" shared
 * preferences. The fragment fills in version summaries, wires click listeners on several keyed
 * entries, and binds one switch to a stored boolean.
 */
package com.syleria.installer.activity.preference;

import listeners.WindowInsetsListener;
import app.listeners.ViewClickListener;
import common.InsetsListener;

import storage.StoragePaths;

import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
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

import preferencelisteners.PreferenceClickListener;
import preferencelisteners.StoragePreferenceListener;

import androidx.core.view.ViewCompat;

public final class AboutPreferences extends BaseActivity {
   public static final int DEFAULT_CODE;
   public static final int FLAGS = 0;

   static {
      DEFAULT_CODE = 0;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.about_preferences_activity);
      RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.rl_about_preferences);
      WindowInsetsListener insetsListener = new WindowInsetsListener(24);
      ViewCompat.setOnApplyWindowInsetsListener(layout, insetsListener);
      ActionBar actionBar = this.getActionBar();
      // getActionBar() returns the framework action bar and can be null, so the up arrow is
      // enabled only when one exists.
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar_settings);
      if (toolbar != null) {
         // The toolbar is optional in this layout. When present, it gets the back icon and a click
         // listener.
         toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.core_vector_back));
         toolbar.setNavigationOnClickListener(new ViewClickListener(5, this));
      }

      TextView title = (TextView)this.findViewById(R.id.tv_title_toolbar_settings);
      title.setTypeface(UptodownInstallerApplication.typeface);
      title.setText(this.getString(R.string.settings));
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      // getClass() only forces a NullPointerException when the manager is null.
      fragmentManager.getClass();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // Replacing rather than adding keeps a single settings fragment in the container.
      transaction.replace(R.id.settings_fragment, new AboutFragment(), (String)null);
      transaction.commit();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      item.getClass();
      // The item with this id is treated as back navigation and goes through the back-pressed
      // dispatcher. Every other item goes to the superclass.
      if (item.getItemId() == 16908332) {
         this.getOnBackPressedDispatcher().onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   public static final class AboutFragment extends PreferenceFragmentCompat {
      @Override
      public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         PreferenceManager manager = this.getPreferenceManager();
         // The name must be set before addPreferencesFromResource. Clearing the data store makes
         // entries persist to this shared preferences file.
         manager.setSharedPreferencesName("SettingsPreferences");
         manager.setPreferenceDataStore(null);
         this.addPreferencesFromResource(R.xml.about_preferences);
         // Each key must exist in the XML. A missing key makes findPreference return null, and
         // getClass() then throws.
         Preference preference = this.findPreference("tos");
         preference.getClass();
         // The second argument picks which action the shared listener class runs. Here 0, 1 and 2
         // are used for tos, help and advanced.
         preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
         preference = this.findPreference("help");
         preference.getClass();
         preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
         preference = this.findPreference("version");

         long versionCode;
         try {
            // getContext() is null when the fragment is not attached. The version summary is then
            // skipped.
            if (this.getContext() != null) {
               PackageInfo packageInfo = this.requireActivity().getPackageManager().getPackageInfo(this.requireActivity().getPackageName(), 0);
               packageInfo.getClass();
               // From API 28 the long version code is read. Older releases only have the int
               // versionCode, which is widened to long.
               if (Build.VERSION.SDK_INT >= 28) {
                  versionCode = packageInfo.getLongVersionCode();
               } else {
                  versionCode = (long)packageInfo.versionCode;
               }

               if (preference != null) {
                  String appName = this.getString(R.string.app_name);
                  String versionName = packageInfo.versionName;
                  String versionCodeText = String.valueOf(versionCode);
                  Object[] formatArgs = new Object[]{appName, versionName, versionCodeText};
                  // The format gets the app name, the version name and the version code as text,
                  // for example versionName "1.2" with code 45 gives the arguments (app name,
                  // "1.2", "45").
                  String versionText = this.getResources().getString(R.string.version, formatArgs);
                  preference.setSummary(versionText);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         preference = this.findPreference("core_version");
         preference.getClass();
         // The core version summary is a fixed string and is not read from the package.
         preference.setSummary("0.2.82");
         StoragePaths settings = new StoragePaths(this.requireContext(), 1);
         preference = this.findPreference("search_apk_worker_active");
         preference.getClass();
         SwitchPreference switchPreference = (SwitchPreference)preference;
         // The switch shows the stored "search_apk_worker_active" value, true when nothing is
         // stored. Clicks are handled by the storage listener with mode 0.
         switchPreference.setChecked(settings.getBoolean("search_apk_worker_active", true));
         switchPreference.setOnPreferenceClickListener(new StoragePreferenceListener(settings, 0));
         preference = this.findPreference("advanced");
         preference.getClass();
         preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
      }
   }
}
