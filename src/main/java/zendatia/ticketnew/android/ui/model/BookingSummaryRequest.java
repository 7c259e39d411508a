/*
 * Wraps a transaction id and a user name so a booking summary request can travel in a Parcel. The
 * int is written and read before the string, and both sides must keep that order.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingSummaryRequest implements Parcelable {
    private int TransId;
    private String UserName;

    /**
     * A null UserName is allowed here, because the Parcel writes it and restores it as null.
     */
    public BookingSummaryRequest(int TransId,String UserName) {
        this.TransId = TransId;
        this.UserName = UserName;
    }

    protected BookingSummaryRequest(Parcel in) {
        TransId=in.readInt();
        UserName=in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TransId);
        dest.writeString(UserName);
    }

    @SuppressWarnings("unused")
    public static final Creator<BookingSummaryRequest> CREATOR = new Creator<BookingSummaryRequest>() {
        @Override
        public BookingSummaryRequest createFromParcel(Parcel in) {
            return new BookingSummaryRequest(in);
        }

        @Override
        public BookingSummaryRequest[] newArray(int size) {
            return new BookingSummaryRequest[size];
        }
    };
}
