package holders;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;

/**
 * A row of the split-selection dialog: the split's name with its check box.
 */
public final class CheckItemHolder extends RecyclerView.ViewHolder {
    public final CheckBox check;

    public CheckItemHolder(View view) {
        super(view);
        this.check = view.findViewById(R.id.cb_split_selection);
    }
}
