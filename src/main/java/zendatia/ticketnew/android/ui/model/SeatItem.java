/*
 * Holds the seat-layout data for one show: event, movie, show, theatre and venue ids and names,
 * price values, feature flags, and a list of RowItem rows, each holding its SeatsData seats. Only
 * the parcel constructor is declared, so values arrive through CREATOR and are read out through
 * getters. writeToParcel and the parcel constructor must walk all twenty-four fields in the same
 * order. The nested row list is rebuilt with RowItem.CREATOR, which in turn rebuilds each row's
 * seats.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SeatItem implements Parcelable {

    private double AdvanceAmount;
    private double Charges3D;
    private String EventDate;
    private int EventId;
    private boolean IsFBAvailable;
    private boolean IsLeftToRight;
    private boolean IsMassageChair;
    private boolean IsTwinSeat;
    /**
     * AdvanceAmount, Charges3D and TicketRate are doubles while Rate is a long. Each parcel call
     * must use the matching readDouble or readLong, because a mismatch shifts and misreads every
     * later field.
     */
    private long Rate;
    private int LevelId;
    private String LevelMessage;

    private String LevelName;
    private String MassageDesc;
    private int MassageOption;
    private int MovieId;
    private String MovieName;
    private ArrayList<RowItem> Rows;
    private int ShowId;
    private String ShowName;
    private int TaxId;
    private int TheatreId;
    private String TheatreName;
    private double TicketRate;
    private int VenueId;

    /**
     * The four booleans after EventId take one byte each. readByte() != 0 treats any nonzero byte
     * as true, which restores the 1 or 0 written by writeToParcel.
     */
    protected SeatItem(Parcel in) {
        AdvanceAmount = in.readDouble();
        Charges3D= in.readDouble();
        EventDate = in.readString();
        EventId = in.readInt();
        IsFBAvailable = in.readByte() != 0;
        IsLeftToRight = in.readByte() != 0;
        IsMassageChair = in.readByte() != 0;
        IsTwinSeat = in.readByte() != 0;
        Rate = in.readLong();
        LevelId = in.readInt();
        LevelMessage = in.readString();
        LevelName = in.readString();
        MassageDesc = in.readString();
        MassageOption = in.readInt();
        MovieId = in.readInt();
        MovieName = in.readString();
        // Rows sits in the middle of the sequence. createTypedArrayList consumes the count and
        // every nested row and seat before ShowId is read, so RowItem and SeatsData must keep
        // their own reads and writes matched or every later field here shifts.
        Rows = in.createTypedArrayList(RowItem.CREATOR);
        ShowId = in.readInt();
        ShowName = in.readString();
        TaxId = in.readInt();
        TheatreId = in.readInt();
        TheatreName = in.readString();
        TicketRate = in.readDouble();
        VenueId = in.readInt();
    }

    public static final Creator<SeatItem> CREATOR = new Creator<SeatItem>() {
        @Override
        public SeatItem createFromParcel(Parcel in) {
            return new SeatItem(in);
        }

        @Override
        public SeatItem[] newArray(int size) {
            return new SeatItem[size];
        }
    };

    public boolean isFBAvailable() {
        return IsFBAvailable;
    }

    public boolean isTwinSeat() {
        return IsTwinSeat;
    }

    public boolean isLeftToRight() {
        return IsLeftToRight;
    }

    public boolean isMassageChair() {
        return IsMassageChair;
    }

    public double getAdvanceAmount() {
        return AdvanceAmount;
    }

    public double getCharges3D() {
        return Charges3D;
    }

    public long getRate() {
        return Rate;
    }

    public String getLevelName() {
        return LevelName;
    }

    public int getLevelId() {
        return LevelId;
    }

    public String getLevelMessage() {
        return LevelMessage;
    }

    public String getMassageDesc() {
        return MassageDesc;
    }

    public int getMassageOption() {
        return MassageOption;
    }

    /**
     * Returns the held list, so changes a caller makes appear in this item and in anything written
     * to a Parcel afterward.
     */
    public ArrayList<RowItem> getRows() {
        return Rows;
    }

    public int getMovieId() {
        return MovieId;
    }

    public int getEventId() {
        return EventId;
    }

    public int getTaxId() {
        return TaxId;
    }

    public String getEventDate() {
        return EventDate;
    }

    public String getTheatreName() {
        return TheatreName;
    }

    public int getTheatreId() {
        return TheatreId;
    }

    public String getShowName() {
        return ShowName;
    }

    public int getShowId() {
        return ShowId;
    }

    public String getMovieName() {
        return MovieName;
    }

    public double getTicketRate() {
        return TicketRate;
    }

    public int getVenueId() {
        return VenueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the parcel constructor. Adding a field means
     * inserting its write and its read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(AdvanceAmount);
        parcel.writeDouble(Charges3D);
        parcel.writeString(EventDate);
        parcel.writeInt(EventId);
        parcel.writeByte((byte) (IsFBAvailable ? 1 : 0));
        parcel.writeByte((byte) (IsLeftToRight ? 1 : 0));
        parcel.writeByte((byte) (IsMassageChair ? 1 : 0));
        parcel.writeByte((byte) (IsTwinSeat ? 1 : 0));
        parcel.writeLong(Rate);
        parcel.writeInt(LevelId);
        parcel.writeString(LevelMessage);
        parcel.writeString(LevelName);
        parcel.writeString(MassageDesc);
        parcel.writeInt(MassageOption);
        parcel.writeInt(MovieId);
        parcel.writeString(MovieName);
        parcel.writeTypedList(Rows);
        parcel.writeInt(ShowId);
        parcel.writeString(ShowName);
        parcel.writeInt(TaxId);
        parcel.writeInt(TheatreId);
        parcel.writeString(TheatreName);
        parcel.writeDouble(TicketRate);
        parcel.writeInt(VenueId);
    }
}
