/*
 * Carries the data of one PayZapp payment exchange: device and IP address, merchant and reference
 * transaction ids, message hash, response code and description, and integer gateway, transaction
 * and user ids. It can be built in code through the twelve-argument constructor or rebuilt from a
 * Parcel through CREATOR. There are no setters, so it stays unchanged after either. Parcel order,
 * declaration order and constructor argument order are all the same, which keeps the three in
 * step.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayZappRequest implements Parcelable {
    private String DataPickUpCode;
    private String Device;
    private String IPAddress;
    private String MerchantAppData;
    private String MerchantTxnId;
    private String MessageHash;
    /**
     * PGId, TransId and UserId are ints, parcelled as 4 bytes each. PgRequest has fields with the
     * same names held as strings, so moving values between the two needs a conversion.
     */
    private int PGId;
    private String RefTxnId;
    private String ResponseCode;
    private String ResponseDescription;
    private int TransId;
    private int UserId;

    /**
     * Strings and ints are read in declaration order, with PGId seventh and TransId and UserId
     * last.
     */
    protected PayZappRequest(Parcel in) {
        DataPickUpCode = in.readString();
        Device = in.readString();
        IPAddress = in.readString();
        MerchantAppData = in.readString();
        MerchantTxnId = in.readString();
        MessageHash = in.readString();
        PGId = in.readInt();
        RefTxnId = in.readString();
        ResponseCode = in.readString();
        ResponseDescription = in.readString();
        TransId = in.readInt();
        UserId = in.readInt();
    }

    public static final Creator<PayZappRequest> CREATOR = new Creator<PayZappRequest>() {
        @Override
        public PayZappRequest createFromParcel(Parcel in) {
            return new PayZappRequest(in);
        }

        @Override
        public PayZappRequest[] newArray(int size) {
            return new PayZappRequest[size];
        }
    };

    public String getDataPickUpCode()
    {
        return this.DataPickUpCode;
    }

    public String getDevice()
    {
        return this.Device;
    }

    public String getIPAddress()
    {
        return this.IPAddress;
    }

    public String getMerchantAppData()
    {
        return this.MerchantAppData;
    }

    public String getMerchantTxnId()
    {
        return this.MerchantTxnId;
    }

    public String getMessageHash()
    {
        return this.MessageHash;
    }

    public int getPGId()
    {
        return this.PGId;
    }

    public String getRefTxnId()
    {
        return this.RefTxnId;
    }

    public String getResponseCode()
    {
        return this.ResponseCode;
    }

    public String getResponseDescription()
    {
        return this.ResponseDescription;
    }

    public int getTransId()
    {
        return this.TransId;
    }

    public int getUserId()
    {
        return this.UserId;
    }

    /**
     * Arguments follow field order. Nine of them are Strings, so swapping two adjacent ones still
     * compiles and silently stores them in the wrong fields, for example passing the message hash
     * where MerchantTxnId is expected.
     */
    public PayZappRequest(String dataPickUpCode, String device, String iPAddress, String merchantAppData, String merchantTxnId, String messageHash, int pGId, String refTxnId, String responseCode, String responseDescription, int transId, int userId) {
        this.DataPickUpCode = dataPickUpCode;
        this.Device = device;
        this.IPAddress = iPAddress;
        this.MerchantAppData = merchantAppData;
        this.MerchantTxnId = merchantTxnId;
        this.MessageHash = messageHash;
        this.PGId = pGId;
        this.RefTxnId = refTxnId;
        this.ResponseCode = responseCode;
        this.ResponseDescription = responseDescription;
        this.TransId = transId;
        this.UserId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads. A null string is written as a null
     * marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DataPickUpCode);
        dest.writeString(Device);
        dest.writeString(IPAddress);
        dest.writeString(MerchantAppData);
        dest.writeString(MerchantTxnId);
        dest.writeString(MessageHash);
        dest.writeInt(PGId);
        dest.writeString(RefTxnId);
        dest.writeString(ResponseCode);
        dest.writeString(ResponseDescription);
        dest.writeInt(TransId);
        dest.writeInt(UserId);
    }
}
