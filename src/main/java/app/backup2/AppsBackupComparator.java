/*
 * Orders AppInfo entries for the backup list. The sort key comes from the mode fixed at
 * construction, and the direction flag is read from the activity on every compare. Mode 0 compares
 * names without case, mode 1 compares sizes, and any other mode compares last-modified times.
 */
package app.backup2;

import com.syleria.installer.activity.AppsBackupActivity;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import model.AppInfo;

public final class AppsBackupComparator implements Comparator {
    /**
     * 0 sorts by name, 1 by size, and any other value by date.
     */
    public final int sortMode;
    public final AppsBackupActivity activity;

    public AppsBackupComparator(AppsBackupActivity activity, int i) {
        this.sortMode = i;
        this.activity = activity;
    }

    @Override
    public final int compare(Object wrapper1, Object wrapper2) {
        AppsBackupActivity activity = this.activity;
        AppInfo info1 = (AppInfo) wrapper1;
        AppInfo info2 = (AppInfo) wrapper2;
        switch (this.sortMode) {
            case 0: {
                boolean ascending = activity.sortAscending;
                String name1 = info1.name;
                // In ascending order, apps without a name sort after named ones. In descending
                // order, they sort before.
                // Two apps without a name compare equal either way.
                if (name1 == null && info2.name == null) {
                    return 0;
                }
                if (ascending) {
                    if (name1 == null) {
                        return 1;
                    }
                    String name2 = info2.name;
                    if (name2 != null) {
                        // For example, "apple" comes before "Banana" here because case is ignored.
                        return name1.compareToIgnoreCase(name2);
                    }
                } else if (name1 != null) {
                    String name2 = info2.name;
                    if (name2 == null) {
                        return 1;
                    }
                    // The arguments are swapped to reverse the case-insensitive name order.
                    return name2.compareToIgnoreCase(name1);
                }
                return -1;
            }
            case 1: {
                // When sortAscending is true the arguments are reversed, so larger sizes come
                // first, e.g. 10 MB before 2 MB. The date rule below follows the same pattern,
                // putting newer dates first.
                return activity.sortAscending ? Intrinsics.compare(info2.size, info1.size) : Intrinsics.compare(info1.size, info2.size);
            }
            default: {
                return activity.sortAscending ? Intrinsics.compare(info2.lastModified, info1.lastModified) : Intrinsics.compare(info1.lastModified, info2.lastModified);
            }
        }
    }
}
