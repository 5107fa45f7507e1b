/*
 * Background worker that starts a coroutine job on the IO dispatcher. It reports failure only when
 * starting the job throws.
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

public final class SearchApksWorker extends Worker {
   public final Context context;

   public SearchApksWorker(Context context, WorkerParameters parameters) {
      super(context, parameters);
      this.context = context;
   }

   @Override
   public final Result doWork() {
      Result result = Result.success();

      try {
         // Only an exception thrown while launching reaches this catch. Errors inside the
         // coroutine happen after doWork returns and do not change the result.
         BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new BackgroundJobLambda(this, 7));
      } catch (Exception e) {
         e.printStackTrace();
         result = Result.failure();
      }

      return result;
   }
}
