package com.syleria.installer.worker;

import scheduling.CoroutineContext;
import scheduling.DispatcherHolder;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backup.BackgroundJobLambda;
import workresult.Failure;
import workresult.Success;
import workresult.WorkResult;

import coroutines.BuildersKt;
import coroutines.CoroutineDispatchers;

public final class SearchApksWorker extends Worker {
   public final Context context;

   public SearchApksWorker(Context context, WorkerParameters parameters) {
      super(context, parameters);
      this.context = context;
   }

   @Override
   public final WorkResult doWork() {
      WorkResult result = new Success();

      try {
         CoroutineContext defaultDispatcher = CoroutineDispatchers.Default;
         // Failure is reported only if launching itself throws. Errors inside the launched job
         // never reach this catch.
         BuildersKt.launch(BuildersKt.CoroutineScope(DispatcherHolder.dispatcher), null, null, new BackgroundJobLambda(this, null, 7), 3);
      } catch (Exception e) {
         e.printStackTrace();
         result = new Failure();
      }

      return result;
   }
}
