/*
 * Sends the launch to the wizard or the home screen based on the wizard_shown flag, then finishes
 * itself.
 */
package com.syleria.installer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent;
        boolean shown = false;
        try
        {
            SharedPreferences settingsPrefs = getSharedPreferences("SettingsPreferences", MODE_PRIVATE);
            // A missing key, or any error reading preferences, leaves shown false so the wizard
            // appears.
            if (settingsPrefs.contains("wizard_shown")){
                shown = settingsPrefs.getBoolean("wizard_shown", false);
            }
        }catch (Exception ignored)
        {

        }
        if (!shown)
            intent = new Intent(this, WizardActivity.class);
        else intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }
}
