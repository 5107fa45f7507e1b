package app.listeners;

import install.SelectionHolder;

/**
 * Which list of the split-selection dialog a row belongs to (see ActionClickListener 8).
 */
public final class SelectionAction {
    public final int type;
    public final SelectionHolder selectionModel;

    public SelectionAction(int type, SelectionHolder selectionModel) {
        this.type = type;
        this.selectionModel = selectionModel;
    }
}
