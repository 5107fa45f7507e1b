// Library branches that the shrinker merged into app.listeners.CoroutineTask (modes 5 and 16:
// a lifecycle scope's registration and a blocking run of a coroutine), kept here as they stood.
// Nothing in the app creates these modes; they need library internals, so this file stays out of
// the build (pom: sources.not.in.build).
// The entries of CoroutineTask.k for these modes:
            case 5: {
                CoroutineTask coroutineTask = new CoroutineTask((androidx.lifecycle.o_2) this.argument, continuation);
                coroutineTask.receiver = value;
                return coroutineTask;
            }
            case 16: {
                CoroutineTask coroutineTask = new CoroutineTask((Function2) (SuspendLambda) this.argument, continuation);
                coroutineTask.receiver = value;
                return coroutineTask;
            }
// The bodies of CoroutineTask.invokeSuspend for these modes:
                case 5: {
                    u1.h_2.p(previousResult);
                    CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                    androidx.lifecycle.o_2 lifecycleScope = (androidx.lifecycle.o_2) arg;
                    androidx.lifecycle.v_2 lifecycle = lifecycleScope.g;
                    // Enum compareTo follows declaration order. So only states declared before
                    // INITIALIZED take the else branch, where the scope's Job is handed null
                    // through e. A context without a Job leaves the else branch doing nothing.
                    if (lifecycle.d.compareTo(androidx.lifecycle.n_2.INITIALIZED) >= 0) {
                        lifecycle.a(lifecycleScope);
                    } else {
                        Job job = (Job) coroutineScope.k().q(t5.q_2.h);
                        if (job != null) {
                            job.e(null);
                        }
                    }
                    return unit;
                case 16: {
                    u1.h_2.p(previousResult);
                    // The receiver is the scope that k stored for mode 16. Its interceptor is cast
                    // to t5.p_2, so the calling context must carry one, or the cast and the later
                    // call fail.
                    CoroutineContext context = ((CoroutineScope) this.receiver).k();
                    a5.e_2 interceptorKey = a5.e_2.g;
                    a5.f_2 interceptor = context.q(interceptorKey);
                    t5.p_2 dispatcher = (t5.p_2) interceptor;
                    t5.l_2 deferred = t5.v_2.a();
                    BackgroundWorkCoroutine backgroundWorkCoroutine = new BackgroundWorkCoroutine(deferred, (Function2) (SuspendLambda) arg, null);
                    CoroutineContext newContext = t5.v_2.h(EmptyCoroutineContext.g, dispatcher, true);
                    a6.e_2 defaultDispatcher = Dispatchers.a;
                    // If the rebuilt context has no interceptor and is not the default dispatcher
                    // itself, the default dispatcher is added. Without this, the new coroutine
                    // would have no dispatcher to resume on.
                    CoroutineContext launchContext = newContext != defaultDispatcher && newContext.q(interceptorKey) == null ? newContext.n(defaultDispatcher) : newContext;
                    t5.a_2 coroutine = new t5.y_2(launchContext, true, 1);
                    // UNDISPATCHED runs backgroundWorkCoroutine on the calling thread up to its
                    // first suspension. So the deferred may already be finished before the loop
                    // below is reached.
                    coroutine.e0(CoroutineStart.UNDISPATCHED, coroutine, backgroundWorkCoroutine);
                    // Loop until the deferred's state is no longer an r0_2. Then an n_2 state
                    // rethrows its stored throwable, and any other state goes through t5.v_2.v and
                    // is returned. While the state is still an r0_2, t5.v_2.s is called on the
                    // captured dispatcher with a DeferredAwaitTask. An InterruptedException from
                    // that call restarts the loop instead of ending the task.
                    while (true) {
                        AtomicReferenceFieldUpdater stateUpdater = t5.b1_2.g;
                        if (!(stateUpdater.get(deferred) instanceof t5.r0_2)) {
                            Object state = stateUpdater.get(deferred);
                            if (!(state instanceof t5.r0_2)) {
                                if (state instanceof t5.n_2) {
                                    throw ((t5.n_2) state).a;
                                }
                                result = t5.v_2.v(state);
                            } else {
                                o1.a0_2.f("This job has not completed yet");
                            }
                            return result;
                        }
                        try {
                            // lets javac accept catching the InterruptedException thrown from Kotlin code
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            result = t5.v_2.s(dispatcher, new DeferredAwaitTask(deferred, null, 1));
                        } catch (InterruptedException e) {
                            continue;
                        }
                        return result;
                    }
                }
