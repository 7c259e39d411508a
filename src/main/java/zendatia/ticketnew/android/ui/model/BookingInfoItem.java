/*
 * Holds sixteen booking detail strings and one string array, read from a Parcel and exposed
 * through getters. The only constructor declared reads from a Parcel and there are no setters, so
 * each value is whatever writeToParcel put at that position. Amounts, rates and seat counts are
 * kept as text, so any arithmetic on them needs parsing by the caller.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingInfoItem<T> implements Parcelable {
    private String BOTotalAmount;
    private String EventDate;
    private String LevelRate;
    private String Movie;
    private String PGReturnURL;
    private String PGURL;
    private String Seats;
    private String ServiceProviderFee;
    private String ShowTime;
    private String Theatre;
    private String TotalSeats;
    private String UserName;
    private String UserPhone;
    private String Venue;
    private String TotalAmount;
    private String LevelDesc;
    private String Others[];

    protected BookingInfoItem(Parcel in) {
        BOTotalAmount = in.readString();
        EventDate = in.readString();
        LevelRate = in.readString();
        Movie = in.readString();
        PGReturnURL = in.readString();
        PGURL = in.readString();
        Seats = in.readString();
        ServiceProviderFee = in.readString();
        ShowTime = in.readString();
        Theatre = in.readString();
        TotalSeats = in.readString();
        UserName = in.readString();
        UserPhone = in.readString();
        Venue = in.readString();
        TotalAmount = in.readString();
        LevelDesc = in.readString();
        // createStringArray reads a length and then that many strings. writeStringArray records a
        // null array as a negative length, and that comes back as null rather than as an empty
        // array.
        Others = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBOTotalAmount() {
        return BOTotalAmount;
    }

    public String getEventDate() {
        return EventDate;
    }

    public String getLevelDesc() {
        return LevelDesc;
    }

    public String getLevelRate() {
        return LevelRate;
    }

    public String getMovie() {
        return Movie;
    }

    /**
     * Returns the stored array itself rather than a copy. Changes a caller makes to its elements
     * show up in this object and in any parcel written from it later.
     */
    public String[] getOthers() {
        return Others;
    }

    public String getPGReturnURL() {
        return PGReturnURL;
    }

    public String getPGURL() {
        return PGURL;
    }

    public String getSeats() {
        return Seats;
    }

    public String getServiceProviderFee() {
        return ServiceProviderFee;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public String getTheatre() {
        return Theatre;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getTotalSeats() {
        return TotalSeats;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public String getVenue() {
        return Venue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BOTotalAmount);
        dest.writeString(EventDate);
        dest.writeString(LevelRate);
        dest.writeString(Movie);
        dest.writeString(PGReturnURL);
        dest.writeString(PGURL);
        dest.writeString(Seats);
        dest.writeString(ServiceProviderFee);
        dest.writeString(ShowTime);
        dest.writeString(Theatre);
        dest.writeString(TotalSeats);
        dest.writeString(UserName);
        dest.writeString(UserPhone);
        dest.writeString(Venue);
        dest.writeString(TotalAmount);
        dest.writeString(LevelDesc);
        dest.writeStringArray(Others);
    }

    /**
     * CREATOR is declared with the raw BookingInfoItem type, so unparcelled objects carry no type
     * argument. Treating one as a parameterized BookingInfoItem needs an unchecked cast.
     */
    @SuppressWarnings("unused")
    public static final Creator<BookingInfoItem> CREATOR = new Creator<BookingInfoItem>() {
        @Override
        public BookingInfoItem createFromParcel(Parcel in) {
            return new BookingInfoItem(in);
        }

        @Override
        public BookingInfoItem[] newArray(int size) {
            return new BookingInfoItem[size];
        }
    };
}
