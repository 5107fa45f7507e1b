/*
 * Adapts an ObserverCallback to the LiveData Observer interface by handing each changed value
 * straight to it. equals and hashCode follow the wrapped callback, so two wrappers around equal
 * callbacks count as one observer.
 */
package app.backup2;

import androidx.lifecycle.Observer;

import callbacks.ObserverCallback;

public final class ForwardingObserver implements Observer {
  public final ObserverCallback function1;

  public ForwardingObserver(ObserverCallback observerCallback){
    function1 = observerCallback;
  }

  @Override
  public final void onChanged(Object obj){
    function1.invoke(obj);
  }

  @Override
  public final boolean equals(Object object){
    if(!(object instanceof Observer)
        || !(object instanceof ForwardingObserver)){
      return false;
    }
    return function1.equals(
        ((ForwardingObserver)object).function1);
  }

  @Override
  public final int hashCode(){
    return function1.hashCode();
  }
}
