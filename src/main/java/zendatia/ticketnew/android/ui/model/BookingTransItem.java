/*
 * Holds a status, an error text and a nested TransItem in public fields, and passes all three
 * through a Parcel. The nested object is parcelled by its own class.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingTransItem implements Parcelable {
    public String status;
    public String error;
    public TransItem data;


    /**
     * Not parcelled, so a copy rebuilt by CREATOR always has canexitview false, whatever the
     * sender held.
     */
    public boolean canexitview;

    protected BookingTransItem(Parcel in) {
        status = in.readString();
        error = in.readString();
        // Uses TransItem's class loader to find the class whose name writeParcelable stored. A
        // null data field round-trips as null.
        data = in.readParcelable(TransItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(error);
        dest.writeParcelable(data, flags);
    }

    @SuppressWarnings("unused")
    public static final Creator<BookingTransItem> CREATOR = new Creator<BookingTransItem>() {
        @Override
        public BookingTransItem createFromParcel(Parcel in) {
            return new BookingTransItem(in);
        }

        @Override
        public BookingTransItem[] newArray(int size) {
            return new BookingTransItem[size];
        }
    };

}
