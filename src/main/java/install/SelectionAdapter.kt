/*
 * Shows one split list as check box rows, each with the file name and checked flag of a FileItem.
 * A click goes to ActionClickListener action 8, with a SelectionAction that carries this list's
 * type and the shared SelectionHolder.
 */
package install

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActionClickListener
import app.listeners.SelectionAction
import com.syleria.installer.R
import holders.CheckItemHolder
import models.FileItem

/** One list of the split-selection dialog; a row click toggles its item (ActionClickListener 8). */
class SelectionAdapter(private val holder: SelectionHolder, private val items: ArrayList<Any>, private val type: Int) :
    RecyclerView.Adapter<CheckItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemHolder =
        CheckItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_split_selection, parent, false))

    override fun onBindViewHolder(row: CheckItemHolder, position: Int) {
        // items holds Any, but every entry must be a FileItem or this cast throws.
        val item = items[position] as FileItem
        row.check.text = item.file.name
        // The checked state is set from the model on every bind, because a recycled row still
        // shows its previous item's state.
        row.check.isChecked = item.checked
        row.check.setOnClickListener(ActionClickListener(row, 8, SelectionAction(type, holder)))
    }

    override fun getItemCount(): Int = items.size
}
