/*
 * Keeps a TextPaint set up from a TextAppearance and measures text with it for a view held only
 * weakly. setTextAppearance applies measure state, copies the view's drawable state into the
 * paint, then applies draw state. It sets needsMeasure, and measureText clears it after computing
 * width and height. Each change also invalidates the view and replays its current state.
 */
package ui.text;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import font.TextAppearanceCallback;
import resources.TextAppearance;

import java.lang.ref.WeakReference;

public final class CollapsingTextHelper {
    public final TextPaint textPaint;
    public final TextAppearanceCallback fontCallback;

    public TextAppearance textAppearance;
    /**
     * Starts as true, is set again when an appearance is applied, and is cleared by measureText.
     */
    public boolean needsMeasure;

    public WeakReference<StatefulView> view;

    public float textWidth;
    public float textHeight;

    public CollapsingTextHelper(final StatefulView view) {
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.fontCallback = new TextAppearanceCallback(1, this);
        this.needsMeasure = true;
        this.view = new WeakReference<>(null);
        this.view = new WeakReference<>(view);
    }

    public void measureText(String text) {
        // Null text gives width 0 and height 0.
        this.textWidth = text == null ? 0 : this.textPaint.measureText(text, 0, text.length());
        // Height is the size of the font ascent only, e.g. ascent -28 gives 28; descent is not
        // counted.
        this.textHeight = text == null ? 0f : Math.abs(this.textPaint.getFontMetrics().ascent);
        this.needsMeasure = false;
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // The check is by object identity, so passing the same appearance again does nothing even
        // if its contents changed.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;

            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                final StatefulView view = this.view.get();
                if (view != null) {
                    // The drawable state is set before updateDrawState, so that call gets a paint
                    // carrying the view's current state.
                    textPaint.drawableState = view.getState();
                }
                textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
                this.needsMeasure = true;
            }

            // A null appearance clears the field and leaves the paint unchanged, but the view is
            // still invalidated. A view that has been garbage collected is skipped.
            final StatefulView view = this.view.get();
            if (view != null) {
                view.invalidate();
                view.onStateChange(view.getState());
            }
        }
    }
}
