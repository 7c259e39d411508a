/*
 * Packs the five values sent for a payment-gateway request (device, IP address, gateway id,
 * transaction id and user id) into a Parcelable, each held as a string.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PgRequest implements Parcelable {
    private String Device;
    private String IPAddress;
    private String PGId;
    private String TransId;
    private String UserId;

    protected PgRequest(Parcel in) {
        Device = in.readString();
        IPAddress = in.readString();
        PGId = in.readString();
        TransId = in.readString();
        UserId = in.readString();
    }

    public static final Creator<PgRequest> CREATOR = new Creator<PgRequest>() {
        @Override
        public PgRequest createFromParcel(Parcel in) {
            return new PgRequest(in);
        }

        @Override
        public PgRequest[] newArray(int size) {
            return new PgRequest[size];
        }
    };

    /**
     * There are no getters, so after construction the values leave the object only through
     * writeToParcel. The caller must turn numeric ids into strings.
     */
    public PgRequest(String device, String iPAddress, String pGId, String transId, String userId) {
        Device = device;
        IPAddress = iPAddress;
        PGId = pGId;
        TransId = transId;
        UserId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same five strings in the order the Parcel constructor reads them.
        dest.writeString(Device);
        dest.writeString(IPAddress);
        dest.writeString(PGId);
        dest.writeString(TransId);
        dest.writeString(UserId);
    }
}
