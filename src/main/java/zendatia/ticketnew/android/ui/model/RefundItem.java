/*
 * A Parcelable pair of a long id and a string value, exposed by two getters. The parcel
 * constructor, reached through CREATOR, is the only way shown to build one.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundItem implements Parcelable {
    private long Id;
    private String Value;

    /**
     * Reads the long first and then the string, mirroring writeToParcel; reversing them would
     * misread both values.
     */
    protected RefundItem(Parcel in) {
        Id = in.readLong();
        Value = in.readString();
    }

    public static final Creator<RefundItem> CREATOR = new Creator<RefundItem>() {
        @Override
        public RefundItem createFromParcel(Parcel in) {
            return new RefundItem(in);
        }

        @Override
        public RefundItem[] newArray(int size) {
            return new RefundItem[size];
        }
    };

    public long getId() {
        return Id;
    }

    public String getValue() {
        return Value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(Id);
        parcel.writeString(Value);
    }
}
