package ui.text;

import android.view.View;

/**
 * One-shot listener. On first attach it unregisters itself and asks for insets again. Detach is
 * ignored.
 */
public final class ApplyInsetsOnAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(final View v) {
        // We're now attached, so remove ourselves as listener and (re-)apply insets
        v.removeOnAttachStateChangeListener(ApplyInsetsOnAttachListener.this);
        v.requestApplyInsets();
    }

    @Override
    public final void onViewDetachedFromWindow(final View v) {
    }
}
