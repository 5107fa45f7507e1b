/*
 * Toggles how a TextView shows overflowing text on each tap: mode 0 switches between an end
 * ellipsis and a single-run marquee, and any other mode switches between two lines and unlimited
 * lines.
 */
package app.backup2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class TextToggleClickListener implements View.OnClickListener {
    public final int mode;

    public final TextView textView;

    public TextToggleClickListener(TextView textView, int mode) {
        this.mode = mode;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                TextUtils.TruncateAt ellipsize = textView.getEllipsize();

                if (ellipsize == TextUtils.TruncateAt.MARQUEE) {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    // A marquee scrolls only while the view is selected, so selection and
                    // focusability are set together with the ellipsize mode; a repeat limit of 1
                    // makes the text scroll once.
                    textView.setSelected(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setMarqueeRepeatLimit(1);
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    textView.setHorizontallyScrolling(true);
                }
                break;
            }
            default: {
                int maxLines = textView.getMaxLines();
                // Integer.MAX_VALUE counts as expanded and collapses to 2 lines; any other limit,
                // including one set by the layout, expands to unlimited.
                if (maxLines == Integer.MAX_VALUE) {
                    textView.setMaxLines(2);
                } else {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
                break;
            }
        }
    }
}
