/*
 * With k 0, returns m.a(). Otherwise, runs that same call on context m.m, turns its outcome or
 * failure into a c0_2, and passes it, wrapped in d0_2 and p0_2, to m.h.p.
 */
package l2

import androidx.lifecycle.p0_2
import java.util.concurrent.CancellationException
import app.work.y_2
import kotlinx.coroutines.withContext

class e0_2(private val m: g0_2, private val k: Int) {

    suspend operator fun invoke(): Any {
        return when (k) {
            0 -> this@e0_2.m.a()
            else -> {
                // Runs the worker on its own context and maps any failure to a result
                val r: c0_2 = try {
                    withContext(this@e0_2.m.m) {
                        e0_2(this@e0_2.m, 0).invoke()
                    } as c0_2
                } catch (w: w_2) {
                    b0_2(w.g)
                } catch (ce: CancellationException) {
                    z_2()
                } catch (th: Throwable) {
                    y_2.e().d(i0_2.a_3, "Unexpected error in WorkerWrapper", th)
                    z_2()
                }
                val a = this@e0_2.m.h
                val d0 = d0_2(r, this@e0_2.m)
                a.p(p0_2(6, d0))
            }
        }
    }
}
