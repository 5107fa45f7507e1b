package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.syleria.installer.activity.WizardActivity;

/**
 * Marks the step view of the page shown, so the steps show where the user is.
 */
public final class WizardPageCallback extends ViewPager2.OnPageChangeCallback {
    public final WizardActivity activity;

    public WizardPageCallback(WizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.step1View.setSelected(position == 0);
        activity.step2View.setSelected(position == 1);
        activity.step3View.setSelected(position == 2);
    }
}
