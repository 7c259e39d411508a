/*
 * Describes one seat cell within a row: a description, a display name, an id, the id of its twin
 * seat, and four flags for availability, booking, passage and twin seating. Values are parcelled
 * as four strings followed by four single-byte booleans, and RowItem restores lists of these
 * through CREATOR.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatsData implements Parcelable {
    private String SeatDesc;
    private String SeatName;
    private String SeatId;
    private String TwinSeatId;
    private boolean IsAvailable;
    private boolean IsBooked;
    private boolean IsPassage;
    private boolean IsTwinSeat;

    protected SeatsData(Parcel in) {
        SeatDesc = in.readString();
        SeatName = in.readString();
        SeatId = in.readString();
        TwinSeatId = in.readString();
        // The booleans are read as bytes, so with 1 written for true and 0 for false, readByte()
        // != 0 gives back the original value. The four must stay in the order IsAvailable,
        // IsBooked, IsPassage, IsTwinSeat.
        IsAvailable = in.readByte() != 0;
        IsBooked = in.readByte() != 0;
        IsPassage = in.readByte() != 0;
        IsTwinSeat = in.readByte() != 0;
    }

    public static final Creator<SeatsData> CREATOR = new Creator<SeatsData>() {
        @Override
        public SeatsData createFromParcel(Parcel in) {
            return new SeatsData(in);
        }

        @Override
        public SeatsData[] newArray(int size) {
            return new SeatsData[size];
        }
    };

    public boolean isTwinSeat() {
        return IsTwinSeat;
    }

    public boolean isAvailable() {
        return IsAvailable;
    }

    public boolean isBooked() {
        return IsBooked;
    }

    public boolean isPassage() {
        return IsPassage;
    }

    public String getSeatDesc() {
        return SeatDesc;
    }

    public String getSeatName() {
        return SeatName;
    }

    public String getSeatId() {
        return SeatId;
    }

    public String getTwinSeatId() {
        return TwinSeatId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings first and then the flags, the same layout the parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(SeatDesc);
        parcel.writeString(SeatName);
        parcel.writeString(SeatId);
        parcel.writeString(TwinSeatId);
        parcel.writeByte((byte) (IsAvailable ? 1 : 0));
        parcel.writeByte((byte) (IsBooked ? 1 : 0));
        parcel.writeByte((byte) (IsPassage ? 1 : 0));
        parcel.writeByte((byte) (IsTwinSeat ? 1 : 0));
    }
}
