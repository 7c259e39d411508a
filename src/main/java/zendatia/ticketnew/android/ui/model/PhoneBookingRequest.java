/*
 * Carries six strings (device info, IP address, tele id, user code, user id and user name) between
 * Android components inside a Parcel. The public constructor fills them directly. writeToParcel
 * flattens them in a fixed order, and the parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneBookingRequest implements Parcelable {
    private String DeviceInfo;
    private String IpAddress;
    private String TeleId;
    private String UserCode;
    private String UserId;
    private String UserName;


    /**
     * Reads the strings in exactly the order writeToParcel wrote them. All six are strings, so
     * swapping two reads would not fail; it would silently put, say, the IP address into
     * DeviceInfo.
     */
    protected PhoneBookingRequest(Parcel in) {
        DeviceInfo = in.readString();
        IpAddress = in.readString();
        TeleId = in.readString();
        UserCode = in.readString();
        UserId = in.readString();
        UserName = in.readString();
    }

    public PhoneBookingRequest(String DeviceInfo,
    String IpAddress,
    String TeleId,
    String UserCode,
    String UserId,
    String UserName){
        this.DeviceInfo = DeviceInfo;
        this.IpAddress = IpAddress;
        this.TeleId = TeleId;
        this.UserCode = UserCode;
        this.UserId = UserId;
        this.UserName = UserName;
    }


    public static final Creator<PhoneBookingRequest> CREATOR = new Creator<PhoneBookingRequest>() {
        @Override
        public PhoneBookingRequest createFromParcel(Parcel in) {
            return new PhoneBookingRequest(in);
        }

        @Override
        public PhoneBookingRequest[] newArray(int size) {
            return new PhoneBookingRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(DeviceInfo);
        parcel.writeString(IpAddress);
        parcel.writeString(TeleId);
        parcel.writeString(UserCode);
        parcel.writeString(UserId);
        parcel.writeString(UserName);
    }
}
