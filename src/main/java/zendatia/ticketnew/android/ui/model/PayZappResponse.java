/*
 * Wraps a payment-setup reply: status and error text, a canexitview flag and a nested PayZappItem
 * with the merchant data.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayZappResponse implements Parcelable
{
    private PayZappItem data;
    private String error;
    private String status;
    private boolean canexitview;

    protected PayZappResponse(Parcel in) {
        status = in.readString();
        error = in.readString();
        // The class loader lets readParcelable find PayZappItem from the class name that
        // writeParcelable stored. An item written as null comes back as null.
        data = in.readParcelable(PayZappItem.class.getClassLoader());
        canexitview = in.readByte() != 0;
    }

    public static final Creator<PayZappResponse> CREATOR = new Creator<PayZappResponse>() {
        @Override
        public PayZappResponse createFromParcel(Parcel in) {
            return new PayZappResponse(in);
        }

        @Override
        public PayZappResponse[] newArray(int size) {
            return new PayZappResponse[size];
        }
    };

    public PayZappItem getData()
    {
        return this.data;
    }

    public String getError()
    {
        return this.error;
    }

    public String getStatus()
    {
        return this.status;
    }

    public boolean isCanexitview() {
        return canexitview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(error);
        // Writes status, error, the nested item and the flag byte in the order the constructor
        // reads them, which differs from the field declaration order.
        dest.writeParcelable(data,flags);
        dest.writeByte((byte) (canexitview ? 1 : 0));
    }
}
