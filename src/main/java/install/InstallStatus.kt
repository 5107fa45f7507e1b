package install

/** Install progress of a PackageInstaller session, sent on CacheManager's flow. */
sealed class InstallStatus

object InstallIdle : InstallStatus()

class InstallStarted(@JvmField val packageName: String?) : InstallStatus()

/** The system waits for the user to confirm the session. */
class InstallPending(@JvmField val sessionId: Int) : InstallStatus()

class InstallProgress(@JvmField val progress: Int) : InstallStatus()

class InstallSucceeded(@JvmField val packageName: String?) : InstallStatus()

/** message is the installer's status message (may be empty); statusCode a PackageInstaller STATUS_*. */
class InstallFailed(@JvmField val message: String, @JvmField val statusCode: Int) : InstallStatus()

object InstallCancelled : InstallStatus()

object InstallTimedOut : InstallStatus()
