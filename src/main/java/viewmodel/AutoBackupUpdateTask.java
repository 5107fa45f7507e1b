/*
 * This is a coroutine body written directly against Kotlin's SuspendLambda. It writes one app to
 * or deletes one app from the auto-backup table through the view model's DAO. invoke builds a
 * fresh copy with create and runs invokeSuspend on it. The body has no suspension point, so it
 * finishes in that single call and returns Unit.
 */
package viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import p4.AppItem;

/**
 * Saves one change of the auto-backup list: mode 0 removes the app from the table, any other mode
 * adds it.
 */
public final class AutoBackupUpdateTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AutoBackupViewModel viewModel;
    public final AppItem app;
    /**
     * The mode is compared only with 0, so 0 means delete and every other value means insert.
     */
    public final int mode;

    public AutoBackupUpdateTask(AutoBackupViewModel viewModel, AppItem app, Continuation completion, int mode) {
        super(2, completion);
        this.viewModel = viewModel;
        this.app = app;
        this.mode = mode;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // The view model, app and mode are copied into a new instance bound to the given
        // completion, so each launch gets its own state machine.
        return new AutoBackupUpdateTask(viewModel, app, completion, mode);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // The scope argument is passed into create and is not used by the body.
        return ((AutoBackupUpdateTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        // If the result passed in is a failure, it is rethrown before any database write happens.
        ResultKt.throwOnFailure(result);
        if (mode == 0) {
            viewModel.backupDao.delete(app);
        } else {
            viewModel.backupDao.insert(app);
        }
        return Unit.INSTANCE;
    }
}
