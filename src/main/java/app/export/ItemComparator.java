package app.export;

import java.util.Comparator;

import p4.AppItem;

/**
 * Orders the auto-backup picker (mode 6): by label, ignoring case.
 */
public final class ItemComparator implements Comparator<AppItem> {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(AppItem first, AppItem second) {
        return first.getLabel().compareToIgnoreCase(second.getLabel());
    }
}
