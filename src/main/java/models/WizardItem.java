package models;

import android.graphics.drawable.Drawable;

/**
 * One wizard page: its picture and text; the last page also offers to start.
 */
public final class WizardItem {
    public Drawable icon;
    public String text;
    public boolean last;
}
