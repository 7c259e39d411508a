/*
 * Carries the five string values of an abort request so they can be passed between Android
 * components inside a Parcel. Values enter through one of the two public constructors.
 * writeToParcel flattens them, and CREATOR rebuilds a copy through the protected Parcel
 * constructor, which reads them back in the same order.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AbortRequest implements Parcelable {
    private String DeviceType;
    private String Status;
    private String TransId;
    private String VenueId;
    private String UserName;

    /**
     * Reads the five fields in exactly the order writeToParcel writes them. A Parcel holds no
     * field names, so changing the order on one side only gives every later field the wrong value.
     */
    protected AbortRequest(Parcel in) {
        DeviceType = in.readString();
        Status = in.readString();
        TransId = in.readString();
        VenueId = in.readString();
        UserName = in.readString();
    }

    /**
     * Leaves UserName null. writeString accepts null and readString returns it as null, so an
     * object built this way still round-trips.
     */
    public AbortRequest(String DeviceType, String Status, String TransId, String VenueId){
        this.DeviceType = DeviceType;
        this.Status = Status;
        this.TransId = TransId;
        this.VenueId = VenueId;
    }

    public AbortRequest(String DeviceType, String Status, String TransId, String VenueId, String UserName){
        this.DeviceType = DeviceType;
        this.Status = Status;
        this.TransId = TransId;
        this.VenueId = VenueId;
        this.UserName = UserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DeviceType);
        dest.writeString(Status);
        dest.writeString(TransId);
        dest.writeString(VenueId);
        dest.writeString(UserName);
    }

    /**
     * Android finds this public static field named CREATOR when it unparcels the type, so renaming
     * it or making it non-public stops objects of this class from being read back.
     */
    @SuppressWarnings("unused")
    public static final Creator<AbortRequest> CREATOR = new Creator<AbortRequest>() {
        @Override
        public AbortRequest createFromParcel(Parcel in) {
            return new AbortRequest(in);
        }

        @Override
        public AbortRequest[] newArray(int size) {
            return new AbortRequest[size];
        }
    };
}
