/*
 * A mutable holder for three ints, each starting at 0.
 */
package ui.text;

public final class Triple {
    public int first;
    public int second;
    public int third;
}
