/*
 * Holds a user account record: nine strings, two alert flags and two int ids. On the Parcel the
 * strings go in declaration order, then the two booleans as bytes, then User_Id and finally Id.
 * The constructor reads in exactly the order writeToParcel writes. The class offers getters only,
 * and each alert flag has two getters that return the same field.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserItem implements Parcelable {

    private String E_Password;
    private String First_Name;
    private String Last_Name;
    private String RegFrom;
    private String ReqIP;
    private String User_Email;
    private String User_Password;
    private String User_Phone;
    private String Value;
    private boolean Email_Alert;
    private boolean Mobile_Alert;
    private int User_Id;
    private int Id;

    /**
     * The read order must match writeToParcel. The nine strings come first in declaration order,
     * so inserting a string field in the middle shifts every read after it.
     */
    protected UserItem(Parcel in) {
        E_Password = in.readString();
        First_Name = in.readString();
        Last_Name = in.readString();
        RegFrom = in.readString();
        ReqIP = in.readString();
        User_Email = in.readString();
        User_Password = in.readString();
        User_Phone = in.readString();
        Value = in.readString();
        // A nonzero byte reads as true.
        Email_Alert = in.readByte() != 0;
        Mobile_Alert = in.readByte() != 0;
        User_Id = in.readInt();
        Id = in.readInt();
    }

    public static final Creator<UserItem> CREATOR = new Creator<UserItem>() {
        @Override
        public UserItem createFromParcel(Parcel in) {
            return new UserItem(in);
        }

        @Override
        public UserItem[] newArray(int size) {
            return new UserItem[size];
        }
    };

    public String getE_Password() {
        return E_Password;
    }

    /**
     * Returns the same field as isEmail_Alert, so the two getters are interchangeable.
     */
    public boolean getEmail_Alert() {
        return Email_Alert;
    }

    public String getFirst_Name() {
        return First_Name;
    }

    /**
     * Id is a separate field from User_Id. Both are ints and are parcelled next to each other, so
     * swapping their order in one method would silently swap the values with no error.
     */
    public int getId() {
        return Id;
    }

    public String getLast_Name() {
        return Last_Name;
    }

    /**
     * Returns the same field as isMobile_Alert.
     */
    public boolean getMobile_Alert() {
        return Mobile_Alert;
    }

    public String getRegFrom() {
        return RegFrom;
    }

    public String getReqIP() {
        return ReqIP;
    }

    public String getUser_Email() {
        return User_Email;
    }

    public int getUser_Id() {
        return User_Id;
    }

    public String getUser_Password() {
        return User_Password;
    }

    public String getUser_Phone() {
        return User_Phone;
    }

    public String getValue() {
        return Value;
    }

    public boolean isEmail_Alert() {
        return Email_Alert;
    }

    public boolean isMobile_Alert() {
        return Mobile_Alert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: strings, then Email_Alert and
        // Mobile_Alert, then User_Id and Id.
        dest.writeString(E_Password);
        dest.writeString(First_Name);
        dest.writeString(Last_Name);
        dest.writeString(RegFrom);
        dest.writeString(ReqIP);
        dest.writeString(User_Email);
        dest.writeString(User_Password);
        dest.writeString(User_Phone);
        dest.writeString(Value);
        dest.writeByte((byte) (Email_Alert ? 1 : 0));
        dest.writeByte((byte) (Mobile_Alert ? 1 : 0));
        dest.writeInt(User_Id);
        dest.writeInt(Id);
    }
}
