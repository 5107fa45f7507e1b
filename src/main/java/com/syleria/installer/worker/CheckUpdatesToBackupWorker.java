/*
 * Background worker that starts a coroutine job on the IO dispatcher and finishes at once.
 */
package com.syleria.installer.worker;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backup.BackgroundJobLambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class CheckUpdatesToBackupWorker extends Worker {
   public final Context context;

   public CheckUpdatesToBackupWorker(Context context, WorkerParameters parameters) {
      super(context, parameters);
      this.context = context;
   }

   @Override
   public final Result doWork() {
      // The launch returns right away and success is reported without waiting. WorkManager never
      // sees the job's outcome, and the scope is new on each run, so nothing cancels it when the
      // worker stops.
      BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new BackgroundJobLambda(this, 6));
      return Result.success();
   }
}
