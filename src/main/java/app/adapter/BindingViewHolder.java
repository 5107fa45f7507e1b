/*
 * Holds a ViewBinding and hands its root, cast to View, to ClickPosition as the row view.
 */
package app.adapter;

import android.view.View;

import binding.ViewBinding;

import list.ClickPosition;

public final class BindingViewHolder extends ClickPosition {
	public final ViewBinding binding;
	public BindingViewHolder(ViewBinding binding) {
		super((View) binding.root);
		this.binding = binding;
	}
}
