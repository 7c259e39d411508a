/*
 * Holds one bookable date for a movie at a venue: booking window start and end, the raw and
 * display dates, the movie date, and movie, multiplex and venue ids. Dates stay as strings, and
 * nothing here parses them. On the Parcel the five strings go in declaration order, then MovieId,
 * MultiplexId and VenueId, and the constructor reads them back in the same order.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VenueDateItem implements Parcelable {


    private String BookOnlineEndDate;
    private String BookOnlineStartDate;
    private String Date;
    private String DisplayDate;
    private String MovieDate;
    private int MovieId;
    private int MultiplexId;
    private int VenueId;


    /**
     * The read order must match writeToParcel. All five strings come before the three ints.
     */
    protected VenueDateItem(Parcel in) {
        BookOnlineEndDate = in.readString();
        BookOnlineStartDate = in.readString();
        Date = in.readString();
        DisplayDate = in.readString();
        MovieDate = in.readString();
        MovieId = in.readInt();
        MultiplexId = in.readInt();
        VenueId = in.readInt();
    }

    public static final Creator<VenueDateItem> CREATOR = new Creator<VenueDateItem>() {
        @Override
        public VenueDateItem createFromParcel(Parcel in) {
            return new VenueDateItem(in);
        }

        @Override
        public VenueDateItem[] newArray(int size) {
            return new VenueDateItem[size];
        }
    };

    public String getBookOnlineEndDate() {
        return BookOnlineEndDate;
    }

    public String getBookOnlineStartDate() {
        return BookOnlineStartDate;
    }

    public String getDate() {
        return Date;
    }

    public String getDisplayDate() {
        return DisplayDate;
    }

    public String getMovieDate() {
        return MovieDate;
    }

    public int getMovieId() {
        return MovieId;
    }

    public int getMultiplexId() {
        return MultiplexId;
    }

    public int getVenueId() {
        return VenueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the strings first, then the ints, mirroring the Parcel constructor. A change here
        // needs the same change there.
        dest.writeString(BookOnlineEndDate);
        dest.writeString(BookOnlineStartDate);
        dest.writeString(Date);
        dest.writeString(DisplayDate);
        dest.writeString(MovieDate);
        dest.writeInt(MovieId);
        dest.writeInt(MultiplexId);
        dest.writeInt(VenueId);
    }
}
