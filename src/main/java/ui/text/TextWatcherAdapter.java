/*
 * Gives a no-op beforeTextChanged and a final no-op onTextChanged, leaving afterTextChanged for
 * subclasses to implement.
 */
package ui.text;

import android.text.TextWatcher;

public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}
