package decoration;

/** The item spacing under the name the apps screen uses. */
public final class SpacingItemDecoration extends com.syleria.installer.util.SpacingItemDecoration {
    public SpacingItemDecoration(int spacing, int orientation) {
        super(spacing, orientation);
    }
}
