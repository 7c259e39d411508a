/*
 * Holds the result of a pending-transaction check, namely an integer status, a status message and
 * a selection_mode string, and passes it between components as a Parcelable.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingTransItem implements Parcelable
{
    private String selection_mode;
    private int status;
    private String status_message;

    protected PendingTransItem(Parcel in) {
        selection_mode = in.readString();
        status_message = in.readString();
        // Status is read last, after both strings, to match writeToParcel rather than the field
        // declaration order. Changing only one side misreads the data.
        status = in.readInt();
    }

    public static final Creator<PendingTransItem> CREATOR = new Creator<PendingTransItem>() {
        @Override
        public PendingTransItem createFromParcel(Parcel in) {
            return new PendingTransItem(in);
        }

        @Override
        public PendingTransItem[] newArray(int size) {
            return new PendingTransItem[size];
        }
    };

    public String getSelection_mode() {
        return selection_mode;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_message() {
        return status_message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selection_mode);
        dest.writeString(status_message);
        dest.writeInt(status);
    }
}
