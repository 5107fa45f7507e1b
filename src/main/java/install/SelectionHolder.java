package install;

import java.util.ArrayList;

/**
 * The split-selection dialog model: the base APK and four lists of splits (ABI, density,
 * language, other).
 */
public final class SelectionHolder {
    public Object rootItem;
    public final ArrayList<Object> firstList = new ArrayList<>();
    public final ArrayList<Object> secondList = new ArrayList<>();
    public final ArrayList<Object> thirdList = new ArrayList<>();
    public final ArrayList<Object> fourthList = new ArrayList<>();
}
