/*
 * Switch listener for the supported-files screen, with its index fixed at construction. Indexes 0
 * and 1 call showMessage(null) on any change. Index 2, 3 and any other index, when the switch
 * turns on, flip sortDescending and give one sort button a SupportedFilesClickListener while the
 * other two get EmptyClickListener(3). Turning one of those switches off changes nothing.
 */
package app.backup2;

import android.view.View;
import android.widget.CompoundButton;

import com.syleria.installer.activity.SupportedFilesActivity;

import app.listeners.EmptyClickListener;

public final class SupportedFilesCheckListener implements CompoundButton.OnCheckedChangeListener {

  /**
   * Values above 3 behave like the date case in the default branch.
   */
  public final int index;
  public final SupportedFilesActivity activity;

  public SupportedFilesCheckListener(
          SupportedFilesActivity activity,
          int i){
    index = i;
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button,
                                     boolean isChecked){
    switch(index){
      case 0:
        int defaultInt0 = SupportedFilesActivity.defaultSortMode;
        activity.showMessage(null);
        break;
      case 1:
        int defaultInt1 = SupportedFilesActivity.defaultSortMode;
        activity.showMessage(null);
        break;
      case 2:
        int defaultInt2 = SupportedFilesActivity.defaultSortMode;
        if(isChecked) {
          activity.sortDescending = !activity.sortDescending; // toggle
          View nameSortButton = activity.nameSortButton;
          // The name button gets click action 4, which flips the order again, clears the message
          // and refreshes the sort icons; setOnClickListener replaces any earlier listener on each
          // button.
          nameSortButton.setOnClickListener(
              new SupportedFilesClickListener(activity, 4));
          nameSortButton = activity.sizeSortButton;
          nameSortButton.setOnClickListener(new EmptyClickListener(3));
          nameSortButton = activity.dateSortButton;
          nameSortButton.setOnClickListener(new EmptyClickListener(3));
        }
        break;
      case 3:
        int defaultInt3 = SupportedFilesActivity.defaultSortMode;
        if(isChecked) {
          activity.sortDescending = !activity.sortDescending; // toggle
          View sizeSortButton = activity.sizeSortButton;
          // The size button gets click action 3, which flips the order and sets the size-on
          // backgrounds.
          sizeSortButton.setOnClickListener(
              new SupportedFilesClickListener(activity, 3));
          sizeSortButton = activity.nameSortButton;
          sizeSortButton.setOnClickListener(new EmptyClickListener(3));
          sizeSortButton = activity.dateSortButton;
          sizeSortButton.setOnClickListener(new EmptyClickListener(3));
        }
        break;
      default:
        int defaultInt4 = SupportedFilesActivity.defaultSortMode;
        if(isChecked) {
          activity.sortDescending = !activity.sortDescending; // toggle
          View dateSortButton = activity.dateSortButton;
          // The date button gets click action 6, which flips the order and sets the date-on
          // backgrounds.
          dateSortButton.setOnClickListener(
                  new SupportedFilesClickListener(activity, 6));
          dateSortButton = activity.nameSortButton;
          dateSortButton.setOnClickListener(new EmptyClickListener(3));
          dateSortButton = activity.sizeSortButton;
          dateSortButton.setOnClickListener(new EmptyClickListener(3));
        }
        break;
    }
  }
}
