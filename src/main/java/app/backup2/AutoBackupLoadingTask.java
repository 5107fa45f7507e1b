package app.backup2;

import android.view.View;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelStore;

import com.syleria.installer.activity.AutoBackupActivity;

import callbacks.ObserverCallback;
import continuation.ContinuationImpl2;
import errors.Failures;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import results.FileOpenHelper;
import runtime.Assertions;
import runtime.ClassInfo;
import runtime.ClassLookup;
import support.ViewModelResolver;
import viewmodel.BackupViewModel;

/**
 * Coroutine body for AutoBackupActivity. The branch value picks one of four UI steps, and create
 * passes it on so a new instance runs the same step.
 */
public final class AutoBackupLoadingTask extends ContinuationImpl2 implements Function2 {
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
        ((AutoBackupLoadingTask)create((Continuation)obj2,(CoroutineScope)obj)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      case 1:
        ((AutoBackupLoadingTask)create((Continuation)obj2,(CoroutineScope)obj)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      case 2:
        ((AutoBackupLoadingTask)create((Continuation)obj2,(CoroutineScope)obj)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
      default:
        ((AutoBackupLoadingTask)create((Continuation)obj2,(CoroutineScope)obj)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
  }

  @Override
  public final Continuation create(Continuation continuation, Object obj) {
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
        FileOpenHelper.throwOnFailure(obj);
        View loadingView = activity.loadingView;
        if(loadingView == null){
          // A missing loading view is a hard failure, not a skipped step.
          Assertions.fail("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
      case 1:
        FileOpenHelper.throwOnFailure(obj);
        LifecycleRegistry lifecycle = activity.lifecycle;
        loadingView = activity.loadingView;
        if(loadingView == null){
          Assertions.fail("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.GONE);
        ViewModelStore store = activity.getViewModelStore();
        // The factory is created once and cached on the activity, so later lookups reuse it. The
        // intent extras become its default arguments, or null when there is no intent.
        if(activity.viewModelFactory == null){
          activity.viewModelFactory = new SavedStateViewModelFactory(
                  activity.getApplication(),
                  activity,
                  (activity.getIntent() != null ? activity.getIntent().getExtras() : null)
          );
        }
        ViewModelResolver provider = new ViewModelResolver(
                store,
                activity.viewModelFactory,
                activity.getDefaultViewModelCreationExtras()
        );
        ClassInfo modelClass = ClassLookup.getOrCreateKotlinClass(BackupViewModel.class);
        String fqcn = modelClass.getQualifiedName();
        // The key has the same form as the default ViewModelProvider key, so this lookup returns
        // the same instance that a plain provider get would return for this class.
        if(fqcn != null){
          activity.viewModel = (BackupViewModel) provider.get(modelClass,
                  "androidx.lifecycle.ViewModelProvider.DefaultKey:" + fqcn);
          LiveData data = activity.viewModel.data;
          ObserverCallback function = new ObserverCallback(1, activity);
          ForwardingObserver observer = new ForwardingObserver(function);
          // Inlined LiveData.observe(owner, observer)
          LiveData.assertMainThread("observe");
          // Observing a destroyed lifecycle does nothing, and no entry is added.
          if (lifecycle.state == Lifecycle.State.DESTROYED) {
            return Unit.INSTANCE;
          }
          LiveData.LifecycleBoundObserver liveData = data.new LifecycleBoundObserver(activity, observer);
          // ForwardingObserver compares by its callback, so a wrapper around an equal callback
          // finds the existing entry instead of adding a second one.
          SafeIterableMap.Entry existing = data.mObservers.get(observer);
          Object existingValue;
          if (existing != null) {
            existingValue = existing.mValue;
          } else {
            // Appends at the tail, which keeps mStart to mEnd in insertion order and keeps mSize
            // equal to the node count.
            SafeIterableMap.Entry newEntry = new SafeIterableMap.Entry(observer, liveData);
            data.mObservers.mSize++;
            SafeIterableMap.Entry last = data.mObservers.mEnd;
            if (last == null) {
              data.mObservers.mStart = newEntry;
              data.mObservers.mEnd = newEntry;
            } else {
              last.mNext = newEntry;
              newEntry.mPrevious = last;
              data.mObservers.mEnd = newEntry;
            }
            existingValue = null;
          }
          LiveData.ObserverWrapper wrapper = (LiveData.ObserverWrapper) existingValue;
          // A duplicate bound to another owner is rejected. A duplicate for the same owner returns
          // without being added to the lifecycle again.
          if (wrapper != null && !wrapper.isAttachedTo(activity)) {
            Failures.fail("Cannot add the same observer with different lifecycles");
            return null;
          }
          if (wrapper != null) {
            return Unit.INSTANCE;
          }
          // Only a newly inserted wrapper is registered with the lifecycle.
          lifecycle.addObserver(liveData);
          return Unit.INSTANCE;
        } else {
          Failures.fail("Local and anonymous classes can not be ViewModels");
          return null;
        }
      case 2:
        FileOpenHelper.throwOnFailure(obj);
        loadingView = activity.loadingView;
        if(loadingView == null){
          Assertions.fail("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
      default:
        FileOpenHelper.throwOnFailure(obj);
        int defaultInt = AutoBackupActivity.DEFAULT_VALUE;
        // initialize runs before the loading view is hidden.
        activity.initialize();
        loadingView = activity.loadingView;
        if(loadingView == null){
          Assertions.fail("rlLoading");
          throw null;
        }
        loadingView.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
  }
}
