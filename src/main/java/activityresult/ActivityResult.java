/*
 * Holds an activity's result code and optional returned Intent, and moves them through a Parcel.
 * The Parcel constructor reads fields in the same order writeToParcel writes them: the code, a
 * presence flag, then the Intent only when the flag is nonzero.
 */
package activityresult;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
   public static final Creator<ActivityResult> CREATOR = new com.google.android.material.datepicker.a_2(3);
   public final Intent data;
   public final int resultCode;

   public ActivityResult(Intent data, int resultCode) {
      this.resultCode = resultCode;
      this.data = data;
   }

   public ActivityResult(Parcel parcel) {
      this.resultCode = parcel.readInt();
      int hasData = parcel.readInt();
      Intent intent = null;
      if (hasData != 0) {
         intent = (Intent)Intent.CREATOR.createFromParcel(parcel);
      }

      this.data = intent;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ActivityResult{resultCode=");
      int code = this.resultCode;
      // Maps -1 to RESULT_OK and 0 to RESULT_CANCELED, and prints any other code as its number, so
      // code 5 gives "ActivityResult{resultCode=5, data=...}".
      builder.append(code != -1 ? (code != 0 ? String.valueOf(code) : "RESULT_CANCELED") : "RESULT_OK");
      builder.append(", data=");
      builder.append(this.data);
      builder.append('}');
      return builder.toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.resultCode);
      Intent intent = this.data;
      int hasData;
      if (intent == null) {
         hasData = 0;
      } else {
         hasData = 1;
      }

      // The 0/1 flag lets the Parcel constructor know whether an Intent follows; without it a null
      // Intent could not be told apart from the next data.
      parcel.writeInt(hasData);
      if (intent != null) {
         intent.writeToParcel(parcel, flags);
      }
   }
}
