/*
 * A view that exposes its state array, can be invalidated and accepts state changes.
 */
package ui.text;

public interface StatefulView {
    int[] getState();
    void invalidate();
    boolean onStateChange(int[] states);
}
