package l2

import app.work.y_2
import kotlinx.coroutines.delay

class m_2(private val l: Throwable, private val m: Long) {

    suspend operator fun invoke(): Boolean {
        y_2.e().d(o_2.a, "Cannot check for unfinished work", l)
        // Waits longer on each attempt, up to o_2.b
        val delay = Math.min(m * 30000, o_2.b)
        // For example, m = 3 waits 90000 ms unless o_2.b is lower.
        delay(delay)
        return true
    }
}
