package app.backup2;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.syleria.installer.activity.AutoBackupActivity;

import callbacks.ObserverCallback;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import viewmodel.AutoBackupViewModel;

/**
 * Coroutine body for AutoBackupActivity. The branch value picks one of four UI steps, and create
 * passes it on so a new instance runs the same step.
 */
public final class AutoBackupLoadingTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AutoBackupActivity activity;
  public final int branch;

  public AutoBackupLoadingTask(AutoBackupActivity activity, Continuation continuation, int branch){
    super(2, continuation);
    this.branch = branch;
    this.activity = activity;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // Every branch does the same thing: it builds a new instance through create, runs it with Unit
    // and discards what invokeSuspend returns. The result is always Unit.
    switch(branch){
      case 0:
        ((AutoBackupLoadingTask)create((CoroutineScope)obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      case 1:
        ((AutoBackupLoadingTask)create((CoroutineScope)obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      case 2:
        ((AutoBackupLoadingTask)create((CoroutineScope)obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      default:
        ((AutoBackupLoadingTask)create((CoroutineScope)obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    // The branch value is copied into the new instance. Any value other than 0, 1 or 2 becomes 3,
    // which invokeSuspend handles as its default step.
    switch(branch){
      case 0:
        return new AutoBackupLoadingTask(activity,continuation,0);
      case 1:
        return new AutoBackupLoadingTask(activity,continuation,1);
      case 2:
        return new AutoBackupLoadingTask(activity,continuation,2);
      default:
        return new AutoBackupLoadingTask(activity,continuation,3);
    }
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    switch(branch){
      case 0:
        // Rethrows if the resumed value carries a failure, so the view is not touched after a
        // failed resume.
        ResultKt.throwOnFailure(obj);
        View loadingView = activity.loadingView;
        if(loadingView == null){
          // A missing loading view is a hard failure, not a skipped step.
          Intrinsics.throwUninitializedPropertyAccessException("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
      case 1:
        ResultKt.throwOnFailure(obj);
        loadingView = activity.loadingView;
        if(loadingView == null){
          Intrinsics.throwUninitializedPropertyAccessException("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.GONE);
          activity.appAutoBackupViewModel = new ViewModelProvider(activity).get(AutoBackupViewModel.class);
          LiveData data = activity.appAutoBackupViewModel.data;
          ObserverCallback function = new ObserverCallback(1, activity);
          ForwardingObserver observer = new ForwardingObserver(function);
          data.observe(activity, observer);
          return Unit.INSTANCE;
      case 2:
        ResultKt.throwOnFailure(obj);
        loadingView = activity.loadingView;
        if(loadingView == null){
          Intrinsics.throwUninitializedPropertyAccessException("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
      default:
        ResultKt.throwOnFailure(obj);
        int defaultInt = AutoBackupActivity.INITIAL_STATE;
        // initialize runs before the loading view is hidden.
        activity.initialize();
        loadingView = activity.loadingView;
        if(loadingView == null){
          Intrinsics.throwUninitializedPropertyAccessException("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
  }
}
