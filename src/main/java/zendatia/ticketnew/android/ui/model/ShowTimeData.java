/*
 * Carries the same show fields as ShowTimeDTOItems, plus a list of ShowClassData, and flattens the
 * whole tree into a Parcel. The Parcel order is interleaved rather than grouped by type: EventId,
 * the IsShowClosed byte, MovieId, the typed list, ShowDate, ShowDescription, ShowID, ShowTime,
 * TheatreID, TheatreName, VenueId, and then the DisplaySeatAvailability byte. Both the Parcel
 * constructor and writeToParcel follow that order.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowTimeData implements Parcelable {


    private int EventId;
    private int MovieId;
    private String ShowDate;
    private String ShowDescription;
    private int ShowID;
    private  String ShowTime;
    private int TheatreID;
    private String TheatreName;
    private boolean IsShowClosed;
    private int VenueId;
    private boolean DisplaySeatAvailability;

    /**
     * Each element is written through its own writeToParcel and rebuilt through
     * ShowClassData.CREATOR.
     */
    private ArrayList<ShowClassData> ShowClassItem;

    /**
     * Ints, bytes, strings and the list are mixed, so one step out of order makes later reads
     * misalign. For example, swapping the first two reads would read part of EventId's int as the
     * closed flag.
     */
    protected ShowTimeData(Parcel in) {
        EventId = in.readInt();
        IsShowClosed = in.readByte() != 0;
        MovieId = in.readInt();
        // If writeTypedList was given null, createTypedArrayList returns null, so a null list
        // stays null after the round trip.
        ShowClassItem = in.createTypedArrayList(ShowClassData.CREATOR);
        ShowDate = in.readString();
        ShowDescription = in.readString();
        ShowID = in.readInt();
        ShowTime = in.readString();
        TheatreID = in.readInt();
        TheatreName = in.readString();
        VenueId = in.readInt();
        DisplaySeatAvailability = in.readByte() != 0;
    }

    public static final Creator<ShowTimeData> CREATOR = new Creator<ShowTimeData>() {
        @Override
        public ShowTimeData createFromParcel(Parcel in) {
            return new ShowTimeData(in);
        }

        @Override
        public ShowTimeData[] newArray(int size) {
            return new ShowTimeData[size];
        }
    };

    public int getEventId() {
        return EventId;
    }

    public int getMovieId() {
        return MovieId;
    }

    /**
     * Returns the held list itself, so a caller that changes it also changes this object.
     */
    public ArrayList<ShowClassData> getShowClassItem() {
        return ShowClassItem;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public String getShowDescription() {
        return ShowDescription;
    }

    public int getShowID() {
        return ShowID;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public int getTheatreID() {
        return TheatreID;
    }

    public String getTheatreName() {
        return TheatreName;
    }

    public boolean isShowClosed() {
        return IsShowClosed;
    }

    public int getVenueId() {
        return VenueId;
    }

    public boolean isDisplaySeatAvailability() {
        return DisplaySeatAvailability;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(EventId);
        dest.writeByte((byte) (IsShowClosed ? 1 : 0));
        dest.writeInt(MovieId);
        // Writes the element count and then each element, which the constructor's
        // createTypedArrayList reads back.
        dest.writeTypedList(ShowClassItem);
        dest.writeString(ShowDate);
        dest.writeString(ShowDescription);
        dest.writeInt(ShowID);
        dest.writeString(ShowTime);
        dest.writeInt(TheatreID);
        dest.writeString(TheatreName);
        dest.writeInt(VenueId);
        dest.writeByte((byte) (DisplaySeatAvailability ? 1 : 0));
    }
}
