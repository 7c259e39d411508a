/*
 * Gathers a user's details for a request: names, email, password fields, phone, city, two alert
 * flags, a registration flag, a user id, a venue id, where the registration came from, and two
 * long transaction ids. An instance comes either from the full public constructor or from a
 * Parcel. The Parcel order follows neither the field declaration order nor the constructor's
 * parameter order, so check each of the three separately when changing fields. The class has no
 * getters.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRequest implements Parcelable {
    private long TNTransId;
    private long TheatreTransId;
    private String First_Name;
    private String Last_Name;
    private String User_Email;
    private String User_Password;
    private String User_Phone;
    private boolean Email_Alert;
    private boolean Mobile_Alert;
    private boolean Isregistration;
    private String RegCity;
    private String E_Password;
    private int User_Id;
    private int VenueId;
    private String RegFrom;

    /**
     * Parcel order: six strings, three flag bytes, E_Password, User_Id, RegFrom, VenueId, and then
     * the two longs.
     */
    protected UserRequest(Parcel in) {
        First_Name = in.readString();
        Last_Name = in.readString();
        User_Email = in.readString();
        User_Password = in.readString();
        User_Phone = in.readString();
        RegCity = in.readString();
        Email_Alert = in.readByte() != 0;
        Mobile_Alert = in.readByte() != 0;
        Isregistration = in.readByte() != 0;
        E_Password = in.readString();
        User_Id = in.readInt();
        RegFrom = in.readString();
        VenueId = in.readInt();
        // readLong consumes the eight bytes that writeLong wrote. Using readInt here would read
        // only half the value and misalign TheatreTransId.
        TNTransId = in.readLong();
        TheatreTransId = in.readLong();
    }

    public static final Creator<UserRequest> CREATOR = new Creator<UserRequest>() {
        @Override
        public UserRequest createFromParcel(Parcel in) {
            return new UserRequest(in);
        }

        @Override
        public UserRequest[] newArray(int size) {
            return new UserRequest[size];
        }
    };

    /**
     * Parameters run in a different order from the parcel, and many of them share a type. Passing
     * first_Name in the e_Password position therefore compiles and silently swaps the two values.
     */
    public UserRequest(String e_Password, String first_Name, String last_Name, String regFrom, String user_Email, String user_Password, String user_Phone,
                       String regCity, boolean email_Alert, boolean mobile_Alert, boolean isregistration,  int user_Id, int venueId, long tNTransId, long theatreTransId) {
        E_Password = e_Password;
        First_Name = first_Name;
        Last_Name = last_Name;
        RegFrom = regFrom;
        User_Email = user_Email;
        User_Password = user_Password;
        User_Phone = user_Phone;
        RegCity = regCity;
        Email_Alert = email_Alert;
        Mobile_Alert = mobile_Alert;
        Isregistration = isregistration;
        User_Id = user_Id;
        VenueId = venueId;
        TNTransId = tNTransId;
        TheatreTransId = theatreTransId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(First_Name);
        dest.writeString(Last_Name);
        dest.writeString(User_Email);
        dest.writeString(User_Password);
        dest.writeString(User_Phone);
        dest.writeString(RegCity);
        dest.writeByte((byte) (Email_Alert ? 1 : 0));
        dest.writeByte((byte) (Mobile_Alert ? 1 : 0));
        dest.writeByte((byte) (Isregistration ? 1 : 0));
        dest.writeString(E_Password);
        dest.writeInt(User_Id);
        dest.writeString(RegFrom);
        dest.writeInt(VenueId);
        // The two transaction ids go last as longs, matching the last two reads in the Parcel
        // constructor.
        dest.writeLong(TNTransId);
        dest.writeLong(TheatreTransId);
    }
}
