/*
 * Describes one seating class of a show: rate and advance amount, ticket counts and a limit, ids
 * for level, event, theatre and venue, a selection mode string, a date and flags. It is built only
 * from a Parcel through CREATOR and read through getters. The parcel order differs from the field
 * declaration order: isFBAvailable is read and written last. The constructor and writeToParcel,
 * not the field list, therefore define the layout.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowClassData implements Parcelable {
    /**
     * AdvanceAmount is a long here while Rate is a double; each must keep its matching readLong or
     * readDouble call.
     */
    private long AdvanceAmount;
    private int AvailableTickets;
    private int EventId;
    /**
     * IsRateVisible is an int, not a boolean, even though its getter is named isRateVisible. It is
     * parcelled with writeInt and readInt, so any int value survives unchanged.
     */
    private int IsRateVisible;
    private boolean IsSeatAvailable;
    private boolean isFBAvailable;
    private int LevelID;
    private String LevelMessage;
    private String LevelShortDescription;
    private int MaxTkts;
    private int Mode;
    private double Rate;
    private String SelectionMode;
    private String ShowDate;
    private int TheatreID;
    private int TotalTickets;
    private int VenueID;

    protected ShowClassData(Parcel in) {
        AdvanceAmount = in.readLong();
        AvailableTickets = in.readInt();
        EventId = in.readInt();
        IsRateVisible = in.readInt();
        IsSeatAvailable = in.readByte() != 0;
        LevelID = in.readInt();
        LevelMessage = in.readString();
        LevelShortDescription = in.readString();
        MaxTkts = in.readInt();
        Mode = in.readInt();
        Rate = in.readDouble();
        SelectionMode = in.readString();
        ShowDate = in.readString();
        TheatreID = in.readInt();
        TotalTickets = in.readInt();
        VenueID = in.readInt();
        // Read last to match the final writeByte in writeToParcel, even though the field is
        // declared sixth.
        isFBAvailable = in.readByte() != 0;
    }

    public static final Creator<ShowClassData> CREATOR = new Creator<ShowClassData>() {
        @Override
        public ShowClassData createFromParcel(Parcel in) {
            return new ShowClassData(in);
        }

        @Override
        public ShowClassData[] newArray(int size) {
            return new ShowClassData[size];
        }
    };

    public int getTotalTickets() {
        return TotalTickets;
    }

    public int getAvailableTickets() {
        return AvailableTickets;
    }

    public int getLevelID() {
        return LevelID;
    }

    public String getLevelShortDescription() {
        return LevelShortDescription;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public String getSelectionMode() {
        return SelectionMode;
    }

    public int getVenueID() {
        return VenueID;
    }

    public int getTheatreID() {
        return TheatreID;
    }

    public int getEventId() {
        return EventId;
    }

    public int getMode() {
        return Mode;
    }

    public double getRate() {
        return Rate;
    }

    public long getAdvanceAmount() {
        return AdvanceAmount;
    }

    public boolean isSeatAvailable() {
        return IsSeatAvailable;
    }

    public int isRateVisible() {
        return IsRateVisible;
    }

    public boolean isFBAvailable() {
        return isFBAvailable;
    }

    public String getLevelMessage() {
        return LevelMessage;
    }

    /**
     * Returned as stored; nothing here ties it to AvailableTickets or TotalTickets.
     */
    public int getMaxTkts() {
        return MaxTkts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(AdvanceAmount);
        parcel.writeInt(AvailableTickets);
        parcel.writeInt(EventId);
        // Writes through the getter, which returns the IsRateVisible field, so the value is the
        // same as writing the field directly.
        parcel.writeInt(isRateVisible());
        parcel.writeByte((byte) (IsSeatAvailable ? 1 : 0));
        parcel.writeInt(LevelID);
        parcel.writeString(LevelMessage);
        parcel.writeString(LevelShortDescription);
        parcel.writeInt(MaxTkts);
        parcel.writeInt(Mode);
        parcel.writeDouble(Rate);
        parcel.writeString(SelectionMode);
        parcel.writeString(ShowDate);
        parcel.writeInt(TheatreID);
        parcel.writeInt(TotalTickets);
        parcel.writeInt(VenueID);
        parcel.writeByte((byte) (isFBAvailable ? 1 : 0));
    }
}
