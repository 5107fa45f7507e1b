/*
 * Handles the setup wizard's buttons by an action code fixed at construction. Action 0 leaves the
 * wizard for the main screen; every other code jumps the wizard's pager to a fixed page.
 */
package app.backup2;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.syleria.installer.activity.MainActivity;
import com.syleria.installer.activity.WizardActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WizardClickListener implements View.OnClickListener {
    /**
     * 0 finishes the wizard, 1 and 2 select pages 0 and 1, and any other value selects page 2.
     */
    public final int action;
    public final WizardActivity activity;

    public WizardClickListener(WizardActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WizardActivity activity = this.activity;
        switch (this.action) {
            case 0:
                int i = WizardActivity.DEFAULT_VALUE;
                activity.startActivity(new Intent(activity, MainActivity.class));
                // The main screen is started before the wizard finishes, so the wizard does not
                // stay on the back stack.
                activity.finish();
                return;
            case 1:
                ViewPager2 pager = activity.viewPager;
                // Throws UninitializedPropertyAccessException if the pager has not been assigned
                // yet.
                if (pager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    throw null;
                }
                pager.setCurrentItem(0);
                return;
            case 2:
                ViewPager2 pager2 = activity.viewPager;
                if (pager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    throw null;
                }
                pager2.setCurrentItem(1);
                return;
            default:
                ViewPager2 pager3 = activity.viewPager;
                if (pager3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    throw null;
                }
                // The default covers every code above 2, and each one lands on page 2.
                pager3.setCurrentItem(2);
        }
    }
}
