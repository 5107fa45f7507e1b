/*
 * Orders File objects for the supported-files list by length (sortMode 0), last-modified time (1)
 * or name ignoring case (any other mode). It reads the activity's sortDescending flag on every
 * compare call, so flipping the flag reverses the next sort without needing a new comparator.
 */
package app.backup2;

import com.syleria.installer.activity.SupportedFilesActivity;

import java.io.File;
import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class FileSortComparator implements Comparator {
  public final int sortMode;
  public final SupportedFilesActivity activity;

  public FileSortComparator(SupportedFilesActivity supportedFilesActivity, int i){
    sortMode = i;
    activity = supportedFilesActivity;
  }

  @Override
  public final int compare(Object obj, Object obj2){
    switch (sortMode) {
      case 0:
        File file1 = (File)obj;
        File file2 = (File)obj2;
        if(activity.sortDescending){
          // Descending swaps the operands: lengths 10 and 20 give compare(20, 10) = 1, so the
          // 20-byte file comes first.
          return Intrinsics.compare(
              file2.length(),
              file1.length());
        }
        else{
          return Intrinsics.compare(
              file1.length(),
              file2.length());
        }
      case 1:
        file1 = (File)obj;
        file2 = (File)obj2;
        if(activity.sortDescending){
          return Intrinsics.compare(
              file2.lastModified(),
              file1.lastModified());
        }
        else{
          return Intrinsics.compare(
              file1.lastModified(),
              file2.lastModified());
        }
      default:
        file1 = (File)obj;
        file2 = (File)obj2;
        int cmp;
        if(activity.sortDescending){
          String name = file2.getName();
          String name2 = file1.getName();
          cmp = name.compareToIgnoreCase(name2);
        }
        else{
          String name = file1.getName();
          String name2 = file2.getName();
          // Ascending, "b.apk" against "A.apk" gives a positive value, so "A.apk" sorts first
          // regardless of case.
          cmp = name.compareToIgnoreCase(name2);
        }
        return cmp;
    }
  }
}
