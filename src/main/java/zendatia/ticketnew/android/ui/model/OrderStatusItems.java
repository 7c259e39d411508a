/*
 * Holds one order line of an order-status reply: amount paid, ticket count, show date and time,
 * venue, seat info, and several transaction, payment and status codes. CREATOR rebuilds instances
 * from a Parcel, for example as elements of the typed list in OrderStatusData, and writeToParcel
 * flattens them. Both methods group the 23 fields by type rather than by declaration order: one
 * double, two longs, eight ints, then twelve strings. Both must keep exactly that sequence, or
 * later values are read into the wrong fields.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatusItems implements Parcelable {

    private double AmountPaid;
    private String Movie_Description;
    private int NoOfTickets;
    private String PgtxnId;
    private int REFStatus;
    private String SVRAuthCode;
    /**
     * Show date and time stay as raw strings, and nothing here parses or checks their format.
     */
    private String ShowDate;
    private String ShowTime;
    private int Status_Type;
    private String Transaction_Code;
    /**
     * Trans_id and Transaction_id are longs, parcelled as 8 bytes each. The other numeric ids here
     * are ints.
     */
    private long Transaction_id;
    private String Venue;
    private int Venue_Id;
    private String cc_trans_id;
    private int EventId;
    private long Trans_id;
    private int LevelId;
    private int PaymentStatus;
    private int Transaction_Status;
    private String orderViewURL;
    private String seatinfo;
    private String trans_id_m;
    private String transaction_Date;

    /**
     * Read order is AmountPaid, Trans_id, Transaction_id, then the ints from EventId to Venue_Id,
     * then the strings from Movie_Description to transaction_Date. Inserting a field in the middle
     * of one method but not the other shifts every value after it.
     */
    protected OrderStatusItems(Parcel in) {
        AmountPaid = in.readDouble();
        Trans_id = in.readLong();
        Transaction_id = in.readLong();
        EventId = in.readInt();
        LevelId = in.readInt();
        NoOfTickets = in.readInt();
        PaymentStatus = in.readInt();
        REFStatus = in.readInt();
        Status_Type = in.readInt();
        Transaction_Status = in.readInt();
        Venue_Id = in.readInt();
        Movie_Description = in.readString();
        PgtxnId = in.readString();
        SVRAuthCode = in.readString();
        ShowDate = in.readString();
        ShowTime = in.readString();
        Transaction_Code = in.readString();
        Venue = in.readString();
        cc_trans_id = in.readString();
        orderViewURL = in.readString();
        seatinfo = in.readString();
        trans_id_m = in.readString();
        transaction_Date = in.readString();
    }

    public static final Creator<OrderStatusItems> CREATOR = new Creator<OrderStatusItems>() {
        @Override
        public OrderStatusItems createFromParcel(Parcel in) {
            return new OrderStatusItems(in);
        }

        @Override
        public OrderStatusItems[] newArray(int size) {
            return new OrderStatusItems[size];
        }
    };

    public double getAmountPaid()
    {
        return this.AmountPaid;
    }

    public String getMovie_Description()
    {
        return this.Movie_Description;
    }

    public int getNoOfTickets()
    {
        return this.NoOfTickets;
    }

    public String getPgtxnId()
    {
        return this.PgtxnId;
    }

    public int getREFStatus()
    {
        return this.REFStatus;
    }

    public String getSVRAuthCode()
    {
        return this.SVRAuthCode;
    }

    public String getShowDate()
    {
        return this.ShowDate;
    }

    public String getShowTime()
    {
        return this.ShowTime;
    }

    /**
     * OrderStatusData has a status type with the same name. The two are parcelled separately, and
     * nothing here keeps them equal.
     */
    public int getStatus_Type()
    {
        return this.Status_Type;
    }

    public String getTransaction_Code()
    {
        return this.Transaction_Code;
    }

    public long getTransaction_id()
    {
        return this.Transaction_id;
    }

    public String getVenue()
    {
        return this.Venue;
    }

    public int getVenue_Id()
    {
        return this.Venue_Id;
    }

    public String getCc_trans_id()
    {
        return this.cc_trans_id;
    }

    public int getEventId()
    {
        return this.EventId;
    }

    public long getTrans_id()
    {
        return this.Trans_id;
    }

    public int getLevelId()
    {
        return this.LevelId;
    }

    public int getPaymentStatus()
    {
        return this.PaymentStatus;
    }

    public int getTransaction_Status()
    {
        return this.Transaction_Status;
    }

    /**
     * Returns the stored URL string as it is, without checking it.
     */
    public String getOrderViewURL()
    {
        return this.orderViewURL;
    }

    public String getSeatinfo()
    {
        return this.seatinfo;
    }

    public String getTrans_id_m()
    {
        return this.trans_id_m;
    }

    public String getTransaction_Date()
    {
        return this.transaction_Date;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data contains no file descriptors.
        return 0;
    }

    /**
     * Mirrors the constructor's sequence exactly. flags goes unused because no field is itself a
     * Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(AmountPaid);
        dest.writeLong(Trans_id);
        dest.writeLong(Transaction_id);
        dest.writeInt(EventId);
        dest.writeInt(LevelId);
        dest.writeInt(NoOfTickets);
        dest.writeInt(PaymentStatus);
        dest.writeInt(REFStatus);
        dest.writeInt(Status_Type);
        dest.writeInt(Transaction_Status);
        dest.writeInt(Venue_Id);
        dest.writeString(Movie_Description);
        dest.writeString(PgtxnId);
        dest.writeString(SVRAuthCode);
        dest.writeString(ShowDate);
        dest.writeString(ShowTime);
        dest.writeString(Transaction_Code);
        dest.writeString(Venue);
        dest.writeString(cc_trans_id);
        dest.writeString(orderViewURL);
        dest.writeString(seatinfo);
        dest.writeString(trans_id_m);
        dest.writeString(transaction_Date);
    }
}
