/*
 * Describes one seating class for a show: price parts (advance amount, 3D charges, other charges,
 * rate), ticket availability, level and event ids, text descriptions, an int mode and a set of
 * seating flags. Only the parcel constructor is declared, so instances arrive through CREATOR. The
 * parcel layout groups values by type instead of following the field order: four doubles, six
 * ints, three strings, the Mode int, then six single-byte flags.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowClassItem implements Parcelable {

    private double AdvanceAmount;
    private int AvailableTickets;
    private double Charges3D;
    private int EventId;
    private int IsRateVisible;
    private int LevelID;
    private String LevelDescription;
    private String LevelMessage;
    private String LevelShortDescription;
    private double Rate;
    private int ShowStatus;
    private int VenueID;
    private boolean IsMassageChair;
    private boolean IsFreeSeating;
    private boolean isFBAvailable;
    private boolean isLeftToRight;
    private boolean isLevelDefault;
    private boolean isTwinSeating;
    private int Mode;
    private double OtherCharges;

    public double getOtherCharges() {
        return OtherCharges;
    }

    public double getCharges3D() {
        return Charges3D;
    }

    public boolean isFreeSeating() {
        return IsFreeSeating;
    }

    /**
     * Returns the int Mode field under the name getSelectionMode; the class has no separate
     * selection-mode field.
     */
    public int getSelectionMode() {
        return Mode;
    }

    public boolean isLeftToRight() {
        return isLeftToRight;
    }

    public boolean isLevelDefault() {
        return isLevelDefault;
    }

    public boolean isTwinSeating() {
        return isTwinSeating;
    }

    public boolean isFBAvailable() {
        return isFBAvailable;
    }

    public boolean isMassageChair() {
        return IsMassageChair;
    }

    public String getLevelMessage() {
        return LevelMessage;
    }

    public double getRate() {
        return Rate;
    }

    public double getAdvanceAmount() {
        return AdvanceAmount;
    }

    public int getAvailableTickets() {
        return AvailableTickets;
    }

    public int getEventId() {
        return EventId;
    }

    /**
     * Returns the raw int as stored, without converting it to a boolean.
     */
    public int getIsRateVisible() {
        return IsRateVisible;
    }

    public int getLevelID() {
        return LevelID;
    }

    public String getLevelDescription() {
        return LevelDescription;
    }

    public String getLevelShortDescription() {
        return LevelShortDescription;
    }

    public int getVenueID() {
        return VenueID;
    }

    public int getShowStatus() {
        return ShowStatus;
    }

    /**
     * Reads follow the type-grouped layout written by writeToParcel. Several neighbours share a
     * type, such as the six ints from AvailableTickets to IsRateVisible, so swapping two reads
     * would not fail but would quietly assign, say, the event id to LevelID.
     */
    protected ShowClassItem(Parcel in) {
        AdvanceAmount = in.readDouble();
        Charges3D = in.readDouble();
        OtherCharges = in.readDouble();
        Rate = in.readDouble();
        AvailableTickets = in.readInt();
        EventId = in.readInt();
        LevelID = in.readInt();
        ShowStatus = in.readInt();
        VenueID = in.readInt();
        IsRateVisible = in.readInt();
        LevelDescription = in.readString();
        LevelMessage = in.readString();
        LevelShortDescription = in.readString();
        // Mode sits between the strings and the flags, outside the int group, and must be read at
        // exactly this point.
        Mode = in.readInt();
        // Each flag is one byte, 1 for true and 0 for false, and readByte() != 0 restores it. The
        // order is FB, left to right, level default, twin seating, massage chair, then free
        // seating.
        isFBAvailable = in.readByte() != 0;
        isLeftToRight = in.readByte() != 0;
        isLevelDefault = in.readByte() != 0;
        isTwinSeating = in.readByte() != 0;
        IsMassageChair = in.readByte() != 0;
        IsFreeSeating = in.readByte() != 0;
    }

    public static final Creator<ShowClassItem> CREATOR = new Creator<ShowClassItem>() {
        @Override
        public ShowClassItem createFromParcel(Parcel in) {
            return new ShowClassItem(in);
        }

        @Override
        public ShowClassItem[] newArray(int size) {
            return new ShowClassItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written and read at the same position here and in the parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(AdvanceAmount);
        parcel.writeDouble(Charges3D);
        parcel.writeDouble(OtherCharges);
        parcel.writeDouble(Rate);
        parcel.writeInt(AvailableTickets);
        parcel.writeInt(EventId);
        parcel.writeInt(LevelID);
        parcel.writeInt(ShowStatus);
        parcel.writeInt(VenueID);
        parcel.writeInt(IsRateVisible);
        parcel.writeString(LevelDescription);
        parcel.writeString(LevelMessage);
        parcel.writeString(LevelShortDescription);
        parcel.writeInt(Mode);
        parcel.writeByte((byte) (isFBAvailable ? 1 : 0));
        parcel.writeByte((byte) (isLeftToRight ? 1 : 0));
        parcel.writeByte((byte) (isLevelDefault ? 1 : 0));
        parcel.writeByte((byte) (isTwinSeating ? 1 : 0));
        parcel.writeByte((byte) (IsMassageChair ? 1 : 0));
        parcel.writeByte((byte) (IsFreeSeating ? 1 : 0));
        }
}
