/*
 * Holds one show's event, movie, show, theatre and venue ids, its date, time and description text,
 * the theatre name and two flags, and passes them between Android components as a Parcel. The
 * Parcel constructor and writeToParcel must agree on one order: five ints, then four strings, then
 * the two booleans as single bytes. CREATOR rebuilds an instance by calling the protected
 * constructor. The only constructor reads from a Parcel, and the class offers getters but no
 * setters.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowTimeDTOItems implements Parcelable {

    private int EventId;
    private int MovieId;
    private String ShowDate;
    private String ShowDescription;
    private int ShowID;
    private String ShowTime;
    private int TheatreID;
    private String TheatreName;
    private boolean IsShowClosed;
    private int VenueId;
    private boolean DisplaySeatAvailability;


    /**
     * The read order differs from the order the fields are declared in. If a field is added or
     * moved, change this constructor and writeToParcel together, or every later read picks up the
     * wrong bytes.
     */
    protected ShowTimeDTOItems(Parcel in) {
        EventId = in.readInt();
        MovieId = in.readInt();
        ShowID = in.readInt();
        TheatreID = in.readInt();
        VenueId = in.readInt();
        ShowDate = in.readString();
        ShowDescription = in.readString();
        ShowTime = in.readString();
        TheatreName = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        IsShowClosed = in.readByte() != 0;
        DisplaySeatAvailability = in.readByte() != 0;
    }

    public static final Creator<ShowTimeDTOItems> CREATOR = new Creator<ShowTimeDTOItems>() {
        @Override
        public ShowTimeDTOItems createFromParcel(Parcel in) {
            return new ShowTimeDTOItems(in);
        }

        @Override
        public ShowTimeDTOItems[] newArray(int size) {
            return new ShowTimeDTOItems[size];
        }
    };

    public int getEventId() {
        return EventId;
    }

    public int getMovieId() {
        return MovieId;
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
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(EventId);
        dest.writeInt(MovieId);
        dest.writeInt(ShowID);
        dest.writeInt(TheatreID);
        dest.writeInt(VenueId);
        dest.writeString(ShowDate);
        dest.writeString(ShowDescription);
        dest.writeString(ShowTime);
        dest.writeString(TheatreName);
        dest.writeByte((byte) (IsShowClosed ? 1 : 0));
        dest.writeByte((byte) (DisplaySeatAvailability ? 1 : 0));
    }
}
