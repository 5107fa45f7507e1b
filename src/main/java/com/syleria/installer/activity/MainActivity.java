/*
 * Home screen of the installer: it wires each menu entry to a click handler, applies title and
 * subtitle typefaces, and listens for package install and removal broadcasts for as long as the
 * activity lives. Both onCreate and onNewIntent end in openViewIntent. That method forwards a data
 * URI naming an installable package file to InstallerActivity through installLauncher, whose
 * result goes to MainActivityCallbacks. The receivers registered in onCreate are released in
 * onDestroy. The send callbacks and loadContent required by the base class do nothing here.
 */
package com.syleria.installer.activity;

import util.Closeables;

import app.backup2.MainActivityCallbacks;
import app.backup2.MainMenuClickListener;
import common.InsetsListener;
import app.listeners.SendingDialogActivity;
import app.uptodown.receiver.PackageEventReceiver;
import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.WeakHashMap;

import format.FileSizeFormatter;

import kotlin.text.StringsKt;

public final class MainActivity extends SendingDialogActivity
{
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Registered in onCreate, then unregistered and cleared in onDestroy; null means not
	 * registered.
	 */
	public PackageEventReceiver packageAddedReceiver;
	public PackageEventReceiver packageRemovedReceiver;

	//Launchers
	public final ActivityResultLauncher<Intent> installLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallbacks(this));

	@Override public final void onCreate(Bundle bundle)
	{
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(bundle);
		setContentView(R.layout.main_activity);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		// Layouts without a toolbar put the settings entry on an image view instead of a menu, and
		// attach the insets listener to a different root view.
		if(null != toolbar)
		{
			toolbar.inflateMenu(R.menu.menu_main);
			toolbar.setOnMenuItemClickListener(new MainActivityCallbacks(this));
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.cl_main_activity), new InsetsListener(20));
		}else
		{
			ImageView ivSettings = findViewById(R.id.iv_settings_land);
			ivSettings.setOnClickListener(new MainMenuClickListener(this, DEFAULT_VALUE));
			RelativeLayout rlMain = findViewById(R.id.rl_main_activity);
			ViewCompat.setOnApplyWindowInsetsListener(rlMain,new InsetsListener(21));
		}
		TextView tvAppName = findViewById(R.id.tv_app_name);
		tvAppName.setTypeface(UptodownInstallerApplication.titleTypeface);
		
		LinearLayout llManageApps = findViewById(R.id.ll_manage_apps);
		llManageApps.setOnClickListener(new MainMenuClickListener(this, 1));
		TextView tvManageApps = findViewById(R.id.tv_manage);
		tvManageApps.setTypeface(UptodownInstallerApplication.titleTypeface);
		TextView tvAppsManage = findViewById(R.id.tv_apps_manage);
		tvAppsManage.setTypeface(UptodownInstallerApplication.subtitleTypeface);

		RelativeLayout rlInstallApp = findViewById(R.id.rl_install_apps);
		rlInstallApp.setOnClickListener(new MainMenuClickListener(this, 2));
		TextView tvInstallApp = findViewById(R.id.tv_install);
		tvInstallApp.setTypeface(UptodownInstallerApplication.titleTypeface);
		TextView tvAppsInstall = findViewById(R.id.tv_apps_install);
		tvAppsInstall.setTypeface(UptodownInstallerApplication.subtitleTypeface);

		LinearLayout llBrowse = findViewById(R.id.ll_browse_files);
		llBrowse.setOnClickListener(new MainMenuClickListener(this, 3));
		TextView tvBrowse = findViewById(R.id.tv_browse);
		tvBrowse.setTypeface(UptodownInstallerApplication.titleTypeface);
		TextView tvBrowseFiles = findViewById(R.id.tv_files);
		tvBrowseFiles.setTypeface(UptodownInstallerApplication.subtitleTypeface);

		LinearLayout llSendApp = findViewById(R.id.ll_send_apps);
		llSendApp.setOnClickListener(new MainMenuClickListener(this, 4));
		TextView tvSendApp = findViewById(R.id.tv_send);
		tvSendApp.setTypeface(UptodownInstallerApplication.titleTypeface);
		TextView tvSufixSendApp = findViewById(R.id.tv_sufix_send_apps);
		tvSufixSendApp.setTypeface(UptodownInstallerApplication.subtitleTypeface);

		LinearLayout llBackups = findViewById(R.id.ll_backups);
		llBackups.setOnClickListener(new MainMenuClickListener(this, 5));
		TextView tvBackups = findViewById(R.id.tv_backups);
		tvBackups.setTypeface(UptodownInstallerApplication.titleTypeface);
		TextView tvBackupsSufix = findViewById(R.id.tv_backups_sufix);
		tvBackupsSufix.setTypeface(UptodownInstallerApplication.subtitleTypeface);

		// isReady, onReady and onNotReady are inherited from the base class; this branch runs once
		// per creation.
		if (isReady())
			onReady();
		else
			onNotReady();

		// Each filter needs the package data scheme because these broadcasts carry the package as
		// a package: URI; without it the action alone would not match.
		IntentFilter packageAddedFilter = new IntentFilter();
		packageAddedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageAddedFilter.addDataScheme("package");
		packageAddedReceiver = new PackageEventReceiver(0);
		registerReceiver(packageAddedReceiver, packageAddedFilter);

		IntentFilter packageRemovedFilter = new IntentFilter();
		packageRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageRemovedFilter.addDataScheme("package");
		packageRemovedReceiver = new PackageEventReceiver(1);
		registerReceiver(packageRemovedReceiver, packageRemovedFilter);

		// Runs last, after the layout and receivers are ready.
		openViewIntent();
	}

	@Override public final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent makes openViewIntent read the new data rather than the data
		// that first created the activity.
		setIntent(intent);
		openViewIntent();
	}

	/**
	 * Hands an opened package file to the installer, from onCreate and, since the activity is
	 * singleTask, from onNewIntent.
	 */
	private void openViewIntent()
	{
		// Intents relaunched from the recents list are skipped, so an old file is not handed to
		// the installer again.
		if (null != getIntent() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
		{
			Uri uri;
			if ((uri = getIntent().getData()) != null)
			{
				String fileName = Closeables.getFileName(uri, this);
				// Accepts names ending in .apk, .xapk, .apks, .apkm or .zip, ignoring case:
				// "Game.XAPK" passes, while "notes.txt" and a null name do not.
				if (fileName != null && (StringsKt.endsWith(fileName, ".apk", true) || !(!StringsKt.endsWith(fileName, ".xapk", true) && !StringsKt.endsWith(fileName, ".apks",true) && !StringsKt.endsWith(fileName, ".apkm",true) && !StringsKt.endsWith(fileName, ".zip",true))))
				{
					Intent installerActivity = new Intent(getApplicationContext(), InstallerActivity.class);
					installerActivity.setData(uri);
					// The launcher was registered as a field, before the activity started, as the
					// result API requires; its result reaches MainActivityCallbacks.
					installLauncher.launch(installerActivity);
				}
			}
		}
	}

	@Override public final void onDestroy(){
		// Setting each field to null after unregistering keeps a repeated call from unregistering
		// the same receiver twice.
		if (null != packageAddedReceiver)
		{
			unregisterReceiver(packageAddedReceiver);
			packageAddedReceiver =  null;
		}
		if (null != packageRemovedReceiver)
		{
			unregisterReceiver(packageRemovedReceiver);
			packageRemovedReceiver =  null;
		}
		super.onDestroy();
	}

	@Override public final void onResume()
	{
		super.onResume();
		// Runs on every return to the foreground, not only at creation.
		FileSizeFormatter.refresh(this);
	}

	/**
	 * The base class hooks below are left empty; this screen neither loads content nor reacts to
	 * send events.
	 */
	@Override public final void loadContent() {}

	@Override public final void onSendStarted(){}

	@Override public final void onSendProgress(){}

	@Override public final void onSendFinished(){}

	@Override public final void onSendCancelled(){}
}
