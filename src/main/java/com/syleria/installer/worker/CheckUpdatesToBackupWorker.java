package com.syleria.installer.worker;

import scheduling.CoroutineContext;
import scheduling.DispatcherHolder;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backup.BackgroundJobLambda;
import workresult.Success;
import workresult.WorkResult;

import coroutines.BuildersKt;
import coroutines.CoroutineDispatchers;

public final class CheckUpdatesToBackupWorker extends Worker {
   public final Context context;

   public CheckUpdatesToBackupWorker(Context context, WorkerParameters parameters) {
      super(context, parameters);
      this.context = context;
   }

   @Override
   public final WorkResult doWork() {
      CoroutineContext defaultDispatcher = CoroutineDispatchers.Default;
      // The job is launched but not awaited, so Success is returned at once, however the job ends.
      BuildersKt.launch(BuildersKt.CoroutineScope(DispatcherHolder.dispatcher), null, null, new BackgroundJobLambda(this, null, 6), 3);
      return new Success();
   }
}
