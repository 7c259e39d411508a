/*
 * Holds a booking result: a PGStatusCheck flag with its description, theatre and ticket
 * transaction ids, a TransResult code, a transaction code, a venue id, the isFBAvailable flag and
 * lvlMsg text. Every value comes from a Parcel through CREATOR and is exposed read-only. The
 * constructor and writeToParcel must keep the same order for all nine fields.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneBookingData implements Parcelable {

    private boolean PGStatusCheck;
    private String PGStatusDesc;
    /**
     * The two transaction ids are ints, unlike the long ids in OrderStatusItems.
     */
    private int TheatreTransactionID;
    private int TicketNewTransactionID;
    private int TransResult;
    private String Transaction_Code;
    private int VenueId;
    private boolean isFBAvailable;
    private String lvlMsg;

    protected PhoneBookingData(Parcel in) {
        // Booleans come back from single bytes, with any nonzero value meaning true. PGStatusCheck
        // is first and isFBAvailable is eighth, matching writeToParcel.
        PGStatusCheck = in.readByte() != 0;
        PGStatusDesc = in.readString();
        TheatreTransactionID = in.readInt();
        TicketNewTransactionID = in.readInt();
        TransResult = in.readInt();
        Transaction_Code = in.readString();
        VenueId = in.readInt();
        isFBAvailable = in.readByte() != 0;
        lvlMsg = in.readString();
    }


    public boolean isPGStatusCheck() {
        return PGStatusCheck;
    }

    public static final Creator<PhoneBookingData> CREATOR = new Creator<PhoneBookingData>() {
        @Override
        public PhoneBookingData createFromParcel(Parcel in) {
            return new PhoneBookingData(in);
        }

        @Override
        public PhoneBookingData[] newArray(int size) {
            return new PhoneBookingData[size];
        }
    };

    public String getLvlMsg() {
        return lvlMsg;
    }

    public String getPGStatusDesc() {
        return PGStatusDesc;
    }

    public int getTheatreTransactionID() {
        return TheatreTransactionID;
    }

    public int getTicketNewTransactionID() {
        return TicketNewTransactionID;
    }

    public int getTransResult() {
        return TransResult;
    }

    public String getTransaction_Code() {
        return Transaction_Code;
    }

    public int getVenueId() {
        return VenueId;
    }

    public boolean isFBAvailable() {
        return isFBAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as 1 or 0, so the constructor's != 0 test restores it.
        dest.writeByte((byte) (PGStatusCheck ? 1 : 0));
        dest.writeString(PGStatusDesc);
        dest.writeInt(TheatreTransactionID);
        dest.writeInt(TicketNewTransactionID);
        dest.writeInt(TransResult);
        dest.writeString(Transaction_Code);
        dest.writeInt(VenueId);
        dest.writeByte((byte) (isFBAvailable ? 1 : 0));
        dest.writeString(lvlMsg);
    }
}
