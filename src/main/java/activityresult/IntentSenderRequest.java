/*
 * Describes a request to start an IntentSender: the sender, an optional fill-in Intent, and a pair
 * of flag mask and flag values ints that travel through a Parcel.
 */
package activityresult;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {
   public static final Creator<IntentSenderRequest> CREATOR = new com.google.android.material.datepicker.a_2(4);
   public final Intent intent;
   public final IntentSender intentSender;
   public final int flagsMask;
   public final int flagsValues;

   public IntentSenderRequest(IntentSender intentSender, Intent intent, int flagsMask, int flagsValues) {
      this.intentSender = intentSender;
      this.intent = intent;
      this.flagsMask = flagsMask;
      this.flagsValues = flagsValues;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // getClass() here only forces a NullPointerException when parcel is null.
      parcel.getClass();
      // Fields are written as sender, intent, mask, values, and any reader must consume them in
      // that same order.
      parcel.writeParcelable(this.intentSender, flags);
      parcel.writeParcelable(this.intent, flags);
      parcel.writeInt(this.flagsMask);
      parcel.writeInt(this.flagsValues);
   }
}
