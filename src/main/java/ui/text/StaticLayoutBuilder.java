/*
 * Collects StaticLayout settings in mutable fields and turns them into a layout in one build call.
 * Defaults are whole-text end, normal alignment, unlimited lines, unit line spacing, hyphenation
 * frequency 1 and padding included. build ellipsizes single-line text to the width and clamps the
 * end index to the final text. For right-to-left single lines it switches to opposite alignment.
 * Options still at their default are not set, and the break strategy is copied from a text input's
 * edit text when a holder is present.
 */
package ui.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import app.listeners.MenuClickListener;

import com.google.android.material.textfield.TextInputLayout;

public final class StaticLayoutBuilder {
    public boolean rtl;
    public final TextPaint paint;
    public CharSequence text;
    public final int width;
    public Layout.Alignment alignment;
    /**
     * Fixed at construction as the original text length; build can only lower it, never raise it.
     */
    public int end;
    public boolean includePad;
    public int maxLines;
    public float lineSpacingAdd;
    public float lineSpacingMult;
    public TextUtils.TruncateAt ellipsize;
    public int hyphenationFrequency;
    public MenuClickListener layoutHolder;

    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        // The constructor calls length(), so null text throws here; the null check in build only
        // covers text set to null later.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.lineSpacingAdd = 0f;
        this.lineSpacingMult = 1f;
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public StaticLayout build() {
        if (text == null) {
            text = "";
        }
        // A negative width is clamped to 0.
        final int textWidth = Math.max(0, width);
        CharSequence finalText = text;

        if (maxLines == 1) {
            // The whole text is ellipsized to the width as one line, using the chosen truncation.
            finalText = TextUtils.ellipsize(this.text, this.paint, textWidth, this.ellipsize);
        }

        // Clamps the end to the possibly shorter text, e.g. 20 characters ellipsized to 12 gives
        // end 12.
        end = Math.min(finalText.length(), end);

        if (rtl && maxLines == 1) {
            // This writes the field, so later builds keep opposite alignment even if rtl is turned
            // off.
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        final StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(finalText, 0, end, paint, textWidth);
        layoutBuilder.setAlignment(alignment);
        layoutBuilder.setIncludePad(includePad);
        layoutBuilder.setTextDirection(rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        if (ellipsize != null) {
            layoutBuilder.setEllipsize(ellipsize);
        }
        layoutBuilder.setMaxLines(maxLines);
        // Line spacing is set only when it differs from the defaults of 0 and 1.
        if (lineSpacingAdd != 0f || lineSpacingMult != 1f) {
            layoutBuilder.setLineSpacing(lineSpacingAdd, lineSpacingMult);
        }
        // Hyphenation is set only for layouts allowed more than one line.
        if (maxLines > 1) {
            layoutBuilder.setHyphenationFrequency(hyphenationFrequency);
        }

        if (this.layoutHolder != null) {
            // Set break strategy
            final TextInputLayout til = (TextInputLayout) this.layoutHolder.target;
            // The holder's target is assumed to be a TextInputLayout with an edit text; anything
            // else fails at the cast or the call.
            layoutBuilder.setBreakStrategy(til.getEditText().getBreakStrategy());
        }

        return layoutBuilder.build();
    }
}
