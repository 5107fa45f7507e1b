package widget;

import androidx.appcompat.widget.SearchView;

/** A search box's query listener: the install-apps screen's, the apps screen's and the explorer's. */
public interface SupportedFilesCallback extends SearchView.OnQueryTextListener {
}
