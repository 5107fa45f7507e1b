// Library branches that the shrinker merged into app.listeners.InstallerTask (kinds 11 to 14:
// WorkManager's network constraint timeout, Room's transaction block, a constraint tracker's
// await and its listener flow), kept here as they stood. Nothing in the app creates these kinds;
// they need library internals, so this file stays out of the build (pom: sources.not.in.build).
// The entries of InstallerTask.k for these kinds:
            11 -> return InstallerTask(first as o2.g_2, second as v5.s_2, completion, 11)
            /**
             * Kinds 12 and 14 give the constructor only the second object and the continuation,
             * then store the incoming value in first; kinds 11 and 13 pass both captured objects
             * directly. The kind number passed last is what n switches on, so it must match the
             * branch.
             */
            12 -> {
                val task = InstallerTask(second as k5.l_2, completion, 12)
                task.first = value
                return task
            }
            13 -> return InstallerTask(first as p1.q0_2, second as k5.a_2, completion, 13)
            14 -> {
                val task = InstallerTask(second as p2.b_2, completion, 14)
                task.first = value
                return task
            }
// The bodies of InstallerTask.n for these kinds:
            11 -> {
                // label drives a two-step resume: 0 is the first entry, 1 is the re-entry after a
                // suspension, and any other value passes a resume-before-invoke message and
                // returns null. Kinds 12 to 14 repeat this pattern.
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    // label is set to 1 before the 1000 ms wait, so a body called again after the
                    // wait suspends takes the state-1 branch and goes straight to the log and send
                    // below instead of waiting a second time.
                    label = 1
                    if (t5.v_2.f(1000L, this) === suspended) {
                        return suspended
                    }
                }
                k2.y_2.e().a(
                    o2.p_2.a,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (second as v5.s_2).m(o2.b_2(7))
                return w4.l_2.a
            }
            12 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        u1.h_2.p(result)
                        return result
                    }
                    o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                u1.h_2.p(result)
                // The block runs only if the context lookup with p1.d0_2.h finds an element;
                // otherwise the error message is passed and null returned without running it.
                if ((first as t5.s_2).k().q(p1.d0_2.h) != null) {
                    val block = second as k5.l_2
                    // With label already 1, a block that suspends comes back through the state-1
                    // branch, which returns its result unchanged; a block that finishes at once
                    // returns its result here.
                    label = 1
                    return block.j(this)
                }
                o1.a0_2.f("Expected a TransactionElement in the CoroutineContext but none was found.")
                return null
            }
            13 -> {
                // onDone is called once on each path that finishes or throws: anything thrown in
                // the first-entry or resume step, a value that is not a Set, or success. A
                // suspension returns before reaching it, and so does a bad label.
                val onDone = second as k5.a_2
                val state = label
                var value: Any? = null
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        u1.h_2.p(result)
                        value = result
                    } catch (t: Throwable) {
                        onDone.a()
                        throw t
                    }
                } else {
                    u1.h_2.p(result)
                    try {
                        val tracker = first as p1.q0_2
                        label = 1
                        value = p1.q0_2.b(tracker, this)
                        if (value === suspended) {
                            return suspended
                        }
                    } catch (t: Throwable) {
                        onDone.a()
                        throw t
                    }
                }
                try {
                    // A value that is not a Set throws ClassCastException inside the try, so
                    // onDone still runs before the exception leaves the body.
                    value as Set<*>
                } catch (t: Throwable) {
                    onDone.a()
                    throw t
                }
                onDone.a()
                return w4.l_2.a
            }
            14 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        o1.a0_2.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    u1.h_2.p(result)
                } else {
                    u1.h_2.p(result)
                    val channel = first as v5.s_2
                    val controller = second as p2.b_2
                    val listener = p2.a_2(controller, channel)
                    val tracker = controller.a
                    // Registration happens under tracker.c, and a state is sent only when add
                    // reports the listener as newly added; if add returns false, nothing is sent
                    // here.
                    synchronized(tracker.c) {
                        if (tracker.d.add(listener)) {
                            // The first listener starts tracking and reads the initial state.
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.a()
                                k2.y_2.e().a(q2.g_2.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                                tracker.c()
                            }
                            // The state sent follows the tracker's current e, which the first
                            // listener has just read: controller.e decides between a state built
                            // from controller.d() and o2.a_2.a.
                            val constraintState: o2.c_2 = if (controller.e(tracker.e)) {
                                o2.b_2(controller.d())
                            } else {
                                o2.a_2.a
                            }
                            channel.m(constraintState)
                        }
                    }
                    val controller1 = second as p2.b_2
                    // The channel and a closer built from the same controller and listener go to
                    // u1.h_2.b; label is set to 1 first, so after a suspension the body returns
                    // without registering again.
                    val closer = o2.j_2(controller1, 1, listener)
                    label = 1
                    if (u1.h_2.b(channel, closer, this) === suspended) {
                        return suspended
                    }
                }
                return w4.l_2.a
            }
