/*
 * Immutable pairing of a result callback with its contract, stored for each key in the registry's
 * lifecycle container map.
 */
package activityresult;

import roomdb.FileSizeFormatter;

public final class CallbackContractPair {
   public final ResultCallback callback;
   public final FileSizeFormatter contract;

   public CallbackContractPair(ResultCallback callback, FileSizeFormatter contract) {
      this.callback = callback;
      this.contract = contract;
   }
}
