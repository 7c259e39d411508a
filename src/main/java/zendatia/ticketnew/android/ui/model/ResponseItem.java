/*
 * A generic reply wrapper holding a status string, an error string, an exit flag and a payload of
 * type T, which can be written to and restored from a Parcel. The payload goes through writeValue
 * and readValue, so it must be a type Parcel can write, such as a String, a boxed number or a
 * Parcelable.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseItem<T> implements Parcelable {
    public String status;
    public String error;
    public boolean canexitview;
    public T data;

    protected ResponseItem(Parcel in) {
        status = in.readString();
        error = in.readString();
        // readValue needs a class loader to rebuild Parcelable payloads. The cast to T is
        // unchecked, so a mismatched type surfaces only as a ClassCastException where data is
        // later used.
        data = (T) in.readValue(ResponseItem.class.getClassLoader());
        // The flag is stored as one byte, 1 for true and 0 for false. It is read after data,
        // matching the write order.
        canexitview = in.readByte() != 0;
    }

    public static final Creator<ResponseItem> CREATOR = new Creator<ResponseItem>() {
        @Override
        public ResponseItem createFromParcel(Parcel in) {
            return new ResponseItem(in);
        }

        @Override
        public ResponseItem[] newArray(int size) {
            return new ResponseItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(error);
        parcel.writeValue(data);
        parcel.writeByte((byte) (canexitview ? 1 : 0));
    }
}
