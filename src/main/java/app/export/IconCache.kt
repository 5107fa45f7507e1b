package app.export

import android.graphics.drawable.Drawable

/**
 * Icons read from bundle files (ApkScanner.loadIconFromBundle), by file name.
 */
object IconCache {
    val icons: MutableMap<String, Drawable?> = HashMap()
}
