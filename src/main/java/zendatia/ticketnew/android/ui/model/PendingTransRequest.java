/*
 * Carries a request about a pending transaction: seat ids and seat name, a transaction code, a
 * user name, and numeric transaction and user ids. It is built through the public constructor or
 * from a Parcel. It has no setters, so it does not change after creation.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingTransRequest implements Parcelable
{
    private String SeatIDs;
    private String SeatName;
    private String Transcode;
    private String Username;
    /**
     * TransId is a long, parcelled as 8 bytes, while UserId is an int. PayZappRequest has a field
     * with the same name held as an int.
     */
    private long TransId;
    private int UserId;

    protected PendingTransRequest(Parcel in) {
        SeatIDs = in.readString();
        SeatName = in.readString();
        Transcode = in.readString();
        Username = in.readString();
        TransId = in.readLong();
        UserId = in.readInt();
    }

    public static final Creator<PendingTransRequest> CREATOR = new Creator<PendingTransRequest>() {
        @Override
        public PendingTransRequest createFromParcel(Parcel in) {
            return new PendingTransRequest(in);
        }

        @Override
        public PendingTransRequest[] newArray(int size) {
            return new PendingTransRequest[size];
        }
    };

    public String getSeatIDs() {
        return SeatIDs;
    }

    public String getSeatName() {
        return SeatName;
    }

    public long getTransId() {
        return TransId;
    }

    public String getTranscode() {
        return Transcode;
    }

    public int getUserId() {
        return UserId;
    }

    public String getUsername() {
        return Username;
    }

    /**
     * Arguments come in parcel order: four strings, then TransId, then UserId.
     */
    public PendingTransRequest(String seatIDs, String seatName, String transcode, String username, long transId, int userId) {
        SeatIDs = seatIDs;
        SeatName = seatName;
        Transcode = transcode;
        Username = username;
        TransId = transId;
        UserId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the strings first, then the long and the int, in the order the constructor reads
        // them.
        dest.writeString(SeatIDs);
        dest.writeString(SeatName);
        dest.writeString(Transcode);
        dest.writeString(Username);
        dest.writeLong(TransId);
        dest.writeInt(UserId);
    }
}
