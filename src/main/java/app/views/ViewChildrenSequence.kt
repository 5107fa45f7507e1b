/*
 * Yields the view itself, then its direct children if it is a ViewGroup, never deeper descendants.
 */
package app.views

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

class ViewChildrenSequence(private val view: View) {
    fun sequence(): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) {
            yieldAll(view.children)
        }
    }
}
