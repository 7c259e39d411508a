/*
 * Holds one seat row: a description, an int id and its list of SeatsData seats, parcelled in that
 * order. The seat list uses writeTypedList and createTypedArrayList with SeatsData.CREATOR.
 * SeatItem nests a list of these rows in turn, so a whole seat layout flattens as one nested
 * Parcel.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RowItem implements Parcelable {
    private String RowDesc;
    private int RowId;
    private ArrayList<SeatsData> Seats;

    protected RowItem(Parcel in) {
        RowDesc = in.readString();
        RowId = in.readInt();
        Seats = in.createTypedArrayList(SeatsData.CREATOR);
    }

    public static final Creator<RowItem> CREATOR = new Creator<RowItem>() {
        @Override
        public RowItem createFromParcel(Parcel in) {
            return new RowItem(in);
        }

        @Override
        public RowItem[] newArray(int size) {
            return new RowItem[size];
        }
    };

    public String getRowDesc() {
        return RowDesc;
    }

    public int getRowId() {
        return RowId;
    }

    /**
     * Returns the held list itself, so edits made through it change this row.
     */
    public ArrayList<SeatsData> getSeats() {
        return Seats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(RowDesc);
        parcel.writeInt(RowId);
        parcel.writeTypedList(Seats);
    }
}
