package support;

import android.content.Context;

/** storage.StoragePaths under the name the main menu uses. */
public final class StoragePaths extends storage.StoragePaths {
    public StoragePaths(Context context, int mode) {
        super(context, mode);
    }
}
