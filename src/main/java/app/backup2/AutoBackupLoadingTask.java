/*
 * Runs one of four UI steps on an AutoBackupActivity, chosen by branch: 0 and 2 show the loading
 * view, 1 hides it and binds an AutoBackupViewModel whose data LiveData the activity then
 * observes, and any other value calls initialize and hides the loading view. create builds a fresh
 * copy with the same activity and branch around a given continuation, and invoke(obj, obj2) makes
 * that copy and runs its step straight away, returning Unit. Each step first rethrows a failed
 * result and needs loadingView to be set.
 */
package app.backup2;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import com.syleria.installer.activity.AutoBackupActivity;

import callbacks.ObserverCallback;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import viewmodel.AutoBackupViewModel;

public final class AutoBackupLoadingTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AutoBackupActivity activity;
  /**
   * Step selector. create turns any value outside 0 to 2 into 3, which invokeSuspend handles in
   * its default case, so the step that runs does not change.
   */
  public final int branch;

  public AutoBackupLoadingTask(AutoBackupActivity activity, Continuation continuation, int branch){
    super(2, continuation);
    this.branch = branch;
    this.activity = activity;
  }

  // The form the auto-backup load and search tasks use: run the step at once (no step suspends).
  public AutoBackupLoadingTask(AutoBackupActivity activity, int branch){
    this(activity, null, branch);
  }

  /**
   * Runs this instance's own step with Unit as the result, without making a copy through create.
   */
  public final Object invoke() {
    return invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // Each branch does the same thing: create makes a copy bound to the continuation in obj2 (obj
    // is not used), and that copy's step runs at once, returning Unit.
    switch(branch){
      case 0:
        ((AutoBackupLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      case 1:
        ((AutoBackupLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      case 2:
        ((AutoBackupLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      default:
        ((AutoBackupLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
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
        // Rethrows the exception if obj holds a failed Result; Unit passes through.
        ResultKt.throwOnFailure(obj);
        View loadingView = activity.loadingView;
        if(loadingView == null){
          // Throws, naming the property, when loadingView was never assigned; the throw null after
          // it only ends the branch for the compiler.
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
        ViewModelStore store = activity.getViewModelStore();
        // The factory is made once and kept on the activity, built from the application, the
        // activity as saved-state owner and the intent extras, with null extras when there is no
        // intent.
        if(activity.viewModelFactory == null){
          activity.viewModelFactory = new SavedStateViewModelFactory(
                  activity.getApplication(),
                  activity,
                  (activity.getIntent() != null ? activity.getIntent().getExtras() : null)
          );
        }
        ViewModelProvider provider = new ViewModelProvider(
                store,
                activity.viewModelFactory
        );
        KClass modelClass = Reflection.getOrCreateKotlinClass(AutoBackupViewModel.class);
        String fqcn = modelClass.getQualifiedName();
        // getQualifiedName is null for local and anonymous classes, which leads to the exception
        // in the else branch.
        if(fqcn != null){
          // Uses the same key the provider's one-argument get builds, so repeated lookups in this
          // store return the same view model instance.
          activity.appAutoBackupViewModel = provider.get(
                  "androidx.lifecycle.ViewModelProvider.DefaultKey:" + fqcn, AutoBackupViewModel.class);
          activity.viewModel = activity.appAutoBackupViewModel;
          LiveData data = activity.viewModel.data;
          ObserverCallback function = new ObserverCallback(1, activity);
          ForwardingObserver observer = new ForwardingObserver(function);
          // Observing with the activity as lifecycle owner delivers changes to the
          // ObserverCallback only while the activity is active, and removes the observer when the
          // activity is destroyed.
          data.observe(activity, observer);
          return Unit.INSTANCE;
        } else {
          throw new IllegalStateException("Local and anonymous classes can not be ViewModels");
        }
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
        int defaultInt = AutoBackupActivity.DEFAULT_VALUE;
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
