/*
 * Runs StartupBlock with both application references and the given kind on the IO dispatcher,
 * suspending the caller until it finishes.
 */
package app.startup

import com.syleria.installer.UptodownInstallerApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartupTask(private val app: UptodownInstallerApplication, private val appCopy: UptodownInstallerApplication, private val kind: Int) {

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            StartupBlock(this@StartupTask.app, this@StartupTask.appCopy, kind).invoke()
        }
    }
}
