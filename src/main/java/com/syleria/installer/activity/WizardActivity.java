/*
 * Shows a three-page introduction in a ViewPager2, each page built from an icon and a text, with
 * the last page flagged. The wizard_shown preference is written as soon as the screen is created,
 * so SplashActivity skips the wizard on later launches even if the wizard is closed early. The
 * step views and the close icon get click listeners, and a page callback is registered to follow
 * page changes.
 */
package com.syleria.installer.activity;

import listeners.DeviceSelectListener;

import common.InsetsListener;
import app.backup2.WizardClickListener;
import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import adapters.DeviceAdapter;

import com.syleria.installer.R;

import androidx.core.content.ContextCompat;

import pager.WizardPageCallback;

import java.util.ArrayList;
import java.util.WeakHashMap;

import models.WizardItem;

public final class WizardActivity extends AppCompatActivity
{
	public static final int DEFAULT_VALUE = 0;
	public static final int FLAGS = DEFAULT_VALUE;
	public ViewPager2 viewPager;
	/**
	 * The step views are assigned only in the pager branch of onCreate and stay null otherwise.
	 */
	public View step1View;
	public View step2View;
	public View step3View;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_main);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rl_wizard_main),new InsetsListener(23));

		ImageView exitWizard = findViewById(R.id.iv_close_wizard);
		exitWizard.setOnClickListener(new WizardClickListener(this, 0));

		viewPager = findViewById(R.id.viewpager2);
		ArrayList<WizardItem> items = new ArrayList<>();

		WizardItem firstParagraph = new WizardItem();
		firstParagraph.icon = ContextCompat.getDrawable(this, R.drawable.vector_wizard_secure);
		firstParagraph.text = getString(R.string.wizard_definition);
		items.add(firstParagraph);

		WizardItem secondParagraph = new WizardItem();
		secondParagraph.icon = ContextCompat.getDrawable(this, R.drawable.vector_wizard_format);
		secondParagraph.text = getString(R.string.wizard_format);
		items.add(secondParagraph);

		WizardItem thirdParagraph = new WizardItem();
		thirdParagraph.icon = ContextCompat.getDrawable(this, R.drawable.vector_wizard_backup);
		thirdParagraph.text = getString(R.string.wizard_backup);
		// Only the final page is flagged as last.
		thirdParagraph.last = true;
		items.add(thirdParagraph);

		// Guardar si se ha mostrado el wizard
		try
		{
			SharedPreferences settingsPrefs =
			getSharedPreferences("SettingsPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = settingsPrefs.edit();
			editor.putBoolean("wizard_shown", true);
			// apply writes asynchronously; the flag is saved before the pager is shown, not when
			// the user finishes.
			editor.apply();
		}catch (Exception e)
		{
			// A failed write is only logged and the wizard still opens.
			e.printStackTrace();
		}

		// When exactly three pages are present, the pager and step views are wired; any other
		// count hands over to MainActivity and closes the wizard.
		if (items.size() == 3)
		{
			DeviceAdapter adapter = new DeviceAdapter(new DeviceSelectListener(20, this));
			adapter.items = items;
			viewPager.setAdapter(adapter);

			step1View = findViewById(R.id.step_1_wizard);
			step2View = findViewById(R.id.step_2_wizard);
			step3View = findViewById(R.id.step_3_wizard);

			step1View.setOnClickListener(new WizardClickListener(this, 1));
			step2View.setOnClickListener(new WizardClickListener(this, 2));
			step3View.setOnClickListener(new WizardClickListener(this, 3));
			viewPager.registerOnPageChangeCallback(new WizardPageCallback(this));
		}else
		{
			Intent mainActivity = new Intent(this, MainActivity.class);
			startActivity(mainActivity);
			finish();
		}
	}
}
