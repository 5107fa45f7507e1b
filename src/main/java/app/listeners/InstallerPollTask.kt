package app.listeners

import com.syleria.core.activities.InstallerActivity
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallerPollTask(private val installerActivity: InstallerActivity) {
    suspend fun run() {
        try {
            val fileList = installerActivity.items!!
            // An empty list skips polling, since Random.nextInt throws on a bound of zero.
            if (fileList.size > 0) {
                var previousIndex = -1
                while (true) {
                    // Select a random index
                    var randomIndex = Random.nextInt(installerActivity.items!!.size)
                    // Ensure the new random index is different from the previous one
                    while (randomIndex == previousIndex && fileList.size > 1) {
                        randomIndex = Random.nextInt(installerActivity.items!!.size)
                    }
                    
                    // Only the task switches to the main thread; the random pick and the sleep
                    // stay on the caller's dispatcher.
                    withContext(Dispatchers.Main) {
                        CoroutineTask(installerActivity, randomIndex).run()
                    }
                    
                    // Update the previous index
                    previousIndex = randomIndex
                    
                    // Wait for 7 seconds before executing the task again
                    Thread.sleep(7000L)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
