/*
 * The system confirmation Intent comes from the launch intent's extra, read through CompatUtils on
 * API 33 and later and through the deprecated getParcelableExtra before that. The launcher starts
 * it and hands its result to MenuClickListener kind 0 with this activity. When the activity
 * finishes while resultReceived is still false, onDestroy sends InstallCancelled through
 * CacheManager.
 */
package com.syleria.core.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.listeners.CompatUtils
import app.listeners.MenuClickListener
import app.services.CacheManager
import install.InstallCancelled
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Launches the system confirmation of a pending PackageInstaller session, records that its
 * result came back, and finishes. Closed without a result, the install counts as cancelled.
 */
class ConfirmationIntentWrapperActivity : ComponentActivity() {
    @JvmField val confirmationResult = MutableStateFlow(false)
    @JvmField var resultReceived = false

    /**
     * Registered as a property initializer, so registration happens before the activity is
     * started, as registerForActivityResult requires.
     */
    @Suppress("UNCHECKED_CAST")
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MenuClickListener(0, this) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val confirmation = if (Build.VERSION.SDK_INT >= 33) {
            CompatUtils.getConfirmationIntent(intent) as Intent?
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Intent>(EXTRA_CONFIRMATION_INTENT)
        }
        // finish() here still runs onDestroy, which reports InstallCancelled because no result was
        // received.
        if (confirmation == null) {
            finish()
            return
        }
        // Launching only on first creation keeps a recreated activity, such as after rotation,
        // from showing the confirmation twice; the re-registered launcher still gets the result.
        if (savedInstanceState == null) {
            launcher.launch(confirmation)
        }
    }

    override fun onDestroy() {
        // isFinishing filters out destruction for a configuration change, so a rotation is not
        // reported as a cancel.
        if (isFinishing && !resultReceived) {
            CacheManager.send(InstallCancelled)
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CONFIRMATION_INTENT = "com.syleria.sapk.confirmation_intent"
    }
}
