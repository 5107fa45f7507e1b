/*
 * Runs one of eleven unrelated coroutine bodies, chosen by caseIndex, each reading its inputs from
 * the untyped fields argument, receiver and firstArg that the constructors fill. invoke casts
 * those fields to whatever the chosen case expects, so a caller must pair each index with the
 * matching field layout, or a ClassCastException follows. The bodies copy a file into a document
 * or another file, run an activity action, complete a future or deferred from a block, start work,
 * track a network request, sync table triggers, collect a flow for a work spec, and produce a flow
 * into a channel.
 */
package app.backup

import android.app.Activity
import android.net.NetworkCapabilities
import android.os.Build
import androidx.documentfile.provider.DocumentFile
import app.actions.ActivityActionTask
import app.actions.CloseAction
import app.events.FileEvent
import app.state.AppEvents
import app.tasks.ActionCallback
import app.tasks.ProducerTask
import app.tasks.StreamCopyTask
import app.tasks.WorkerForegroundTask
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext

/**
 * Only this primary constructor can set argument; every secondary constructor passes null for it,
 * so cases 0, 1, 2, 4 and 6, which all cast argument, must be built through this one.
 */
class BackgroundWorkCoroutine(
    private var argument: Any?,
    private var receiver: Any?,
    private var firstArg: Any?,
    private val caseIndex: Int
) {

    /**
     * Builds case 9, with the deferred as receiver and the block as firstArg.
     */
    constructor(deferred: t5.l_2, block: suspend CoroutineScope.() -> Any?) :
        this(null, deferred, block, 9)

    /**
     * Builds case 3, with the block as receiver and the completer as firstArg.
     */
    constructor(block: suspend CoroutineScope.() -> Any?, completer: t.i) :
        this(null, block, completer, 3)

    /**
     * Builds case 7, where only firstArg is read; receiver stays null.
     */
    constructor(tracker: p1.q0_2) : this(null, null, tracker, 7)

    /**
     * Leaves argument null, so it fits only cases that never read it: 3, 5, 7, 8, 9 and the final
     * flow branch.
     */
    constructor(receiver: Any?, firstArg: Any?, caseIndex: Int) :
        this(null, receiver, firstArg, caseIndex)

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: Any?): Any? {
        // Any index other than 0 through 9, negative ones included, takes the final flow branch.
        when (caseIndex) {
            0 -> {
                // Copies a local file into a document, reporting failures on the main thread
                val target = firstArg as DocumentFile
                val exporter = receiver as BackupExporter
                val source = argument as File
                val input: FileInputStream
                try {
                    input = FileInputStream(source)
                } catch (e: FileNotFoundException) {
                    // Each opening failure passes its own code to the status task (3 for a missing
                    // file, 4 for a SecurityException), and the task runs on the main dispatcher.
                    withContext(Dispatchers.Main, FileStatusTask(exporter, source, null, 3))
                    return Unit
                } catch (e: SecurityException) {
                    withContext(Dispatchers.Main, FileStatusTask(exporter, source, null, 4))
                    return Unit
                }
                val output: OutputStream?
                try {
                    // Both a null contentResolver and a null return from openOutputStream end up
                    // as a null output, handled below.
                    output = exporter.context.contentResolver?.openOutputStream(target.uri)
                } catch (e: FileNotFoundException) {
                    // The input is already open here, so it is closed before reporting, or it
                    // would leak.
                    input.close()
                    withContext(Dispatchers.Main, DocumentStatusTask(exporter, target, null, 2))
                    return Unit
                }
                if (output == null) {
                    input.close()
                    withContext(Dispatchers.Main, DocumentStatusTask(exporter, target, null, 3))
                    return Unit
                }
                val name = source.name
                source.length()
                // The streams are only handed over once both exist; this case does not close them
                // itself after the call.
                exporter.writeStream(input, output, name)
                return Unit
            }
            1 -> {
                // Copies a file to a destination file or into a destination folder
                var destination = argument as File
                val source = receiver as File
                // Compares the free space at the destination with the whole source size. When
                // space is short, nothing is copied.
                // A destination path that does not exist yet is measured by its folder.
                if ((if (destination.exists()) destination else destination.parentFile ?: destination).usableSpace < source.length()) {
                    AppEvents.events.post(FileEvent(AppEvents.currentSource(), "noEnoughSpace", -1))
                } else if (source.isFile) {
                    if (destination.isDirectory) {
                        // Example: destination /sdcard/Backups and source a.db give
                        // /sdcard/Backups/a.db.
                        destination = File(destination.absolutePath + "/" + source.name)
                    }
                    // An existing regular file at the destination is never overwritten, and no
                    // event is posted for it.
                    if (!destination.exists() || !destination.isFile) {
                        val input: FileInputStream? = try {
                            FileInputStream(source)
                        } catch (e: FileNotFoundException) {
                            AppEvents.events.post(FileEvent(AppEvents.currentSource(), "fileNotFoundException", -1))
                            null
                        } catch (e: SecurityException) {
                            AppEvents.events.post(FileEvent(AppEvents.currentSource(), "securityException", -1))
                            null
                        }
                        // The output is only opened after the input succeeds, so a single failure
                        // posts exactly one event.
                        val output: FileOutputStream? = if (input != null) {
                            try {
                                FileOutputStream(destination)
                            } catch (e: FileNotFoundException) {
                                AppEvents.events.post(FileEvent(AppEvents.currentSource(), "fileNotFoundException", -1))
                                null
                            } catch (e: SecurityException) {
                                AppEvents.events.post(FileEvent(AppEvents.currentSource(), "securityException", -1))
                                null
                            }
                        } else {
                            null
                        }
                        if (input != null && output != null) {
                            // The copy runs on the IO dispatcher, and both streams go to
                            // StreamCopyTask.
                            withContext(Dispatchers.IO, StreamCopyTask(input, output, null, 9))
                        }
                        // If the output could not be opened, the input is closed here; when both
                        // are open, the copy task gets them instead.
                        if (output == null) input?.close()
                    }
                }
                return Unit
            }
            2 -> {
                val name = argument as String
                val activity = receiver as Activity
                val callback = firstArg as ActionCallback
                // The name, activity and callback go unchanged to ActivityActionTask on the
                // Default dispatcher.
                withContext(Dispatchers.Default, ActivityActionTask(name, activity, callback, null))
                return Unit
            }
            3 -> {
                // Completes the future with the block's result, failure or cancellation
                val completer = firstArg as t.i
                try {
                    val block = receiver as suspend CoroutineScope.() -> Any?
                    val value = block(scope as CoroutineScope)
                    completer.a(value)
                } catch (e: CancellationException) {
                    // On the JVM a coroutine cancellation is this same exception class, so it
                    // lands here. The flag is set first, and the completer's three references are
                    // cleared only when cancel(true) on the held future's h succeeds.
                    completer.d = true
                    val future = completer.b
                    if (future != null && future.h.cancel(true)) {
                        completer.a = null
                        completer.b = null
                        completer.c = null
                    }
                } catch (e: Throwable) {
                    // Every other throwable, Errors included, is passed to completer.b instead of
                    // propagating.
                    completer.b(e)
                }
                return Unit
            }
            4 -> {
                val worker = receiver as k2.x_2
                val wrapper = argument as l2.g0_2
                val workSpec = wrapper.a_3
                val context = wrapper.b
                val updater = firstArg as t2.o_2
                val taskExecutor = wrapper.d
                // Expedited work on older platforms has to run in the foreground first
                if (workSpec.q && Build.VERSION.SDK_INT < 31) {
                    // The foreground step runs on a dispatcher made from the task executor, and
                    // withContext suspends until it finishes, so the work starts only afterwards.
                    val executor = taskExecutor.j as u2.a_2
                    withContext(
                        executor.asCoroutineDispatcher(),
                        WorkerForegroundTask(worker, workSpec, updater, context, null, 10)
                    )
                }
                k2.y_2.e().a(l2.i0_2.a_3, "Starting work for " + workSpec.c)
                val future = worker.b()
                return l2.i0_2.a(future, worker)
            }
            5 -> {
                // Tracks whether the required network request can be satisfied
                val producer = scope as v5.s_2
                val controller = firstArg as o2.g_2
                val request = (receiver as k2.e_2).a()
                // Without a request, false goes straight to producer.j.i and nothing is
                // registered.
                if (request == null) {
                    producer.j.i(null, false)
                    return Unit
                }
                val job = producer.launch(block = ProducerTask(controller, producer, null, 11))
                val onState = o2.f_2(job, 0, producer)
                val unregister: () -> Unit
                // From API 30 on, a single shared default-network callback serves every request,
                // with requests kept in a map under the lock o2.k_2.b.
                if (Build.VERSION.SDK_INT >= 30) {
                    val sharedCallback = o2.k_2.a
                    val connectivity = controller.a
                    synchronized(o2.k_2.b) {
                        val requests = o2.k_2.c
                        val wasEmpty = requests.isEmpty()
                        requests[onState] = request
                        // The shared callback is registered only when the first request enters the
                        // empty map.
                        if (wasEmpty) {
                            k2.y_2.e().a(o2.p_2.a, "NetworkRequestConstraintController register shared callback")
                            connectivity.registerDefaultNetworkCallback(sharedCallback)
                        }
                        k2.y_2.e().a(o2.p_2.a, "NetworkRequestConstraintController send initial capabilities")
                        val capabilities: NetworkCapabilities?
                        if (o2.k_2.e) {
                            capabilities = o2.k_2.d
                        } else {
                            capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
                            o2.k_2.d = capabilities
                            o2.k_2.e = true
                        }
                        // The request counts as satisfied only when o2.k_2.f is false and it
                        // matches the capabilities; otherwise o2.b_2(7) is sent.
                        onState.j(
                            if (!o2.k_2.f && request.canBeSatisfiedBy(capabilities)) o2.a_2.a
                            else o2.b_2(7)
                        )
                    }
                    unregister = o2.j_2(onState, 0, connectivity)
                } else {
                    val connectivity = controller.a
                    val callback = o2.e_2(onState)
                    val registered = l5.k_2()
                    // Below API 30, each request gets its own callback, and registered records
                    // whether registration succeeded for the unregister action.
                    try {
                        k2.y_2.e().a(o2.p_2.a, "NetworkRequestConstraintController register callback")
                        connectivity.registerNetworkCallback(request, callback)
                        registered.g = true
                    } catch (e: RuntimeException) {
                        // Only an exception whose class name matches TooManyRequestsException is
                        // absorbed; it is logged and reported with the same o2.b_2(7) value as an
                        // unsatisfied request. Any other exception is rethrown.
                        if (!r5.m_2.Y(e.javaClass.name, "TooManyRequestsException", false)) {
                            throw e
                        }
                        k2.y_2.e().b(o2.p_2.a, "NetworkRequestConstraintController couldn't register callback", e)
                        onState.j(o2.b_2(7))
                    }
                    unregister = o2.d_2(registered, connectivity, callback)
                }
                // Suspends until the producer closes, then runs the matching unregister action.
                producer.awaitClose(CloseAction(2, unregister))
                return Unit
            }
            6 -> {
                val workSpec = receiver as s2.o_2
                val listener = firstArg as o2.i
                (argument as o1.w_2).s(workSpec).collect(o2.o_2(listener, workSpec))
                return Unit
            }
            7 -> {
                // Syncs the observed table triggers unless a transaction is already running
                val connection = scope as p1.g0_2
                if (connection.d()) {
                    return Unit
                }
                val tracker = firstArg as p1.q0_2
                val states = tracker.h
                val syncLock = states.e
                // The locks are always taken in the order syncLock, then stateLock. states.f marks
                // a sync in progress and is reset in a finally block even if applying fails.
                syncLock.lock()
                try {
                    states.f = true
                    val ops: Array<p1.l_2?>?
                    val stateLock = states.a
                    stateLock.lock()
                    try {
                        // Counts are compared only when the d flag is set, and the flag is cleared
                        // before comparing.
                        if (states.d) {
                            states.d = false
                            val count = states.b.size
                            val result = arrayOfNulls<p1.l_2>(count)
                            var changed = false
                            // Example: counts [2, 0, 1] against current [true, true, false] give
                            // [NO_OP, REMOVE, ADD], and current becomes [true, false, true].
                            for (i in 0 until count) {
                                val observed = states.b[i] > 0L
                                val current = states.c
                                val op: p1.l_2
                                if (observed != current[i]) {
                                    current[i] = observed
                                    op = if (observed) p1.l_2.ADD else p1.l_2.REMOVE
                                    changed = true
                                } else {
                                    op = p1.l_2.NO_OP
                                }
                                result[i] = op
                            }
                            // If every entry is NO_OP, ops stays null and the connection is never
                            // called.
                            ops = if (changed) result else null
                        } else {
                            ops = null
                        }
                    } finally {
                        // The state lock is released before the ops are applied, so counts can
                        // change meanwhile; syncLock still keeps out a second sync.
                        stateLock.unlock()
                    }
                    try {
                        if (ops != null && ops.isNotEmpty()) {
                            // The computed ops are applied through connection.b in IMMEDIATE mode.
                            connection.b(p1.f0_2.IMMEDIATE, p1.p0_2(ops, tracker, connection, null))
                        }
                    } finally {
                        states.f = false
                    }
                } finally {
                    syncLock.unlock()
                }
                return Unit
            }
            8 -> {
                val holder = receiver as l5.n_2
                // Stores the value of firstArg's a() in holder.g, replacing any earlier value.
                holder.g = (firstArg as r1.w_2).a()
                return Unit
            }
            9 -> {
                // Completes the deferred with the block's value or its failure
                val deferred = receiver as t5.l_2
                val block = firstArg as suspend CoroutineScope.() -> Any?
                val result = runCatching { block(scope as CoroutineScope) }
                val error = result.exceptionOrNull()
                if (error == null) {
                    // A successful null result is passed on as null.
                    deferred.P(result.getOrNull())
                } else {
                    deferred.P(t5.n_2(error, false))
                }
                return Unit
            }
            else -> {
                // Produces the flow into a channel and emits everything to the collector
                val collector = receiver as kotlinx.coroutines.flow.FlowCollector<Any?>
                val flow = firstArg as x5.e_2
                val context = flow.g
                // A capacity of -3 is replaced by -2 before the channel is built; any other value
                // passes through, so 64 stays 64.
                val capacity = if (flow.h == -3) -2 else flow.h
                val channel = Channel<Any?>(capacity, flow.i_2)
                // The producer's context merges the calling scope's context with the flow's g.
                val producer = v5.s_2((scope as CoroutineScope).newCoroutineContext(context), channel)
                // ATOMIC start means the producer cannot be cancelled before its body begins
                // running.
                producer.e0(CoroutineStart.ATOMIC, producer, ProducerTask(flow, null, 19))
                // Emits everything from the producer's channel into the collector.
                w5.u_2.e(collector, producer, true)
                return Unit
            }
        }
    }
}
