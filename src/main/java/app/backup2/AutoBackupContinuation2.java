/*
 * Continuation for the suspending AutoBackupActivity.loadBackups. It carries the label in state,
 * the value it was last resumed with in result, and the activity, and on resume it passes itself
 * back into loadBackups with null as the second argument.
 */
package app.backup2;

import com.syleria.installer.activity.AutoBackupActivity;

import continuation.ContinuationBase;

public final class AutoBackupContinuation2 extends ContinuationBase {
  public Object result;
  public int state;
  public final AutoBackupActivity activity;
  public String name;

  public AutoBackupContinuation2(AutoBackupActivity activity, ContinuationBase continuation){
    super(continuation);
    this.activity = activity;
  }

  // Stores the result, flags the continuation as resumed and re-enters the suspend function
  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    state |= Integer.MIN_VALUE;
    return AutoBackupActivity.loadBackups(activity, null, this);
  }
}
