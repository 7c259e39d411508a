/*
 * Holds the merchant and transaction data a PayZapp payment needs: merchant ids and name, a
 * message hash, amount and tax text, user email and mobile, and two flags. It travels in a Parcel,
 * for example nested in PayZappResponse. It is read-only except that setMerchantAppId can replace
 * the app id before the object is used or parcelled again.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayZappItem implements Parcelable
{
    /**
     * ChargeLater and TxnAmtKnown are the only booleans. Each is sent as one byte, 1 for true and
     * 0 for false.
     */
    private boolean ChargeLater;
    private String MerchantAppData;
    private String MerchantAppId;
    private String MerchantCountryCode;
    private String MerchantDataField;
    private String MerchantId;
    private String MerchantName;
    private String MessageHash;
    private String SupportedPayments;
    private String TaxCurrency;
    private String TaxDesc;
    /**
     * The amount is kept as text, so its numeric format is whatever was supplied, and nothing here
     * parses it.
     */
    private String TransAmount;
    private boolean TxnAmtKnown;
    private String UserEmail;
    private String UserMobile;

    protected PayZappItem(Parcel in) {
        // Any nonzero byte reads as true, so the 1 written for true restores true and 0 restores
        // false.
        ChargeLater = in.readByte() != 0;
        MerchantAppData = in.readString();
        MerchantAppId = in.readString();
        MerchantCountryCode = in.readString();
        MerchantDataField = in.readString();
        MerchantId = in.readString();
        MerchantName = in.readString();
        MessageHash = in.readString();
        SupportedPayments = in.readString();
        TaxCurrency = in.readString();
        TaxDesc = in.readString();
        TransAmount = in.readString();
        TxnAmtKnown = in.readByte() != 0;
        UserEmail = in.readString();
        UserMobile = in.readString();
    }

    public static final Creator<PayZappItem> CREATOR = new Creator<PayZappItem>() {
        @Override
        public PayZappItem createFromParcel(Parcel in) {
            return new PayZappItem(in);
        }

        @Override
        public PayZappItem[] newArray(int size) {
            return new PayZappItem[size];
        }
    };

    public String getMerchantAppData()
    {
        return this.MerchantAppData;
    }

    public String getMerchantAppId()
    {
        return this.MerchantAppId;
    }

    public String getMerchantCountryCode()
    {
        return this.MerchantCountryCode;
    }

    public String getMerchantDataField()
    {
        return this.MerchantDataField;
    }

    public String getMerchantId()
    {
        return this.MerchantId;
    }

    public String getMerchantName()
    {
        return this.MerchantName;
    }

    public String getMessageHash()
    {
        return this.MessageHash;
    }

    public String getSupportedPayments()
    {
        return this.SupportedPayments;
    }

    public String getTaxCurrency()
    {
        return this.TaxCurrency;
    }

    public String getTaxDesc()
    {
        return this.TaxDesc;
    }

    public String getTransAmount()
    {
        return this.TransAmount;
    }

    public boolean getTxnAmtKnown()
    {
        return this.TxnAmtKnown;
    }

    public String getUserEmail()
    {
        return this.UserEmail;
    }

    public String getUserMobile()
    {
        return this.UserMobile;
    }

    /**
     * This is the only setter. A new app id shows up in getMerchantAppId and in the next
     * writeToParcel, while a copy already sent in a Parcel keeps the old value.
     */
    public void setMerchantAppId(String appid)
    {
        this.MerchantAppId = appid;
    }

    public boolean isChargeLater() {
        return ChargeLater;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte order must match the constructor: ChargeLater first, then the eleven strings up to
        // TransAmount, then TxnAmtKnown, then the two user strings.
        dest.writeByte((byte) (ChargeLater ? 1 : 0));
        dest.writeString(MerchantAppData);
        dest.writeString(MerchantAppId);
        dest.writeString(MerchantCountryCode);
        dest.writeString(MerchantDataField);
        dest.writeString(MerchantId);
        dest.writeString(MerchantName);
        dest.writeString(MessageHash);
        dest.writeString(SupportedPayments);
        dest.writeString(TaxCurrency);
        dest.writeString(TaxDesc);
        dest.writeString(TransAmount);
        dest.writeByte((byte) (TxnAmtKnown ? 1 : 0));
        dest.writeString(UserEmail);
        dest.writeString(UserMobile);
    }
}
