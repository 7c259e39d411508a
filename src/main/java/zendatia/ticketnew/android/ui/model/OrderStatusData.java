/*
 * Wraps an order-status reply made of a status text, an integer status type and a list of
 * OrderStatusItems. The whole reply, list included, can be passed in one Parcel.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderStatusData implements Parcelable {

    private ArrayList<OrderStatusItems> OrderStatusItems;
    private String Status;
    private int Status_Type;

    protected OrderStatusData(Parcel in) {
        // The fully qualified name is needed because the field OrderStatusItems obscures the class
        // of the same name in an expression. createTypedArrayList pairs with writeTypedList below,
        // and a list written as null comes back as null.
        OrderStatusItems = in.createTypedArrayList(zendatia.ticketnew.android.ui.model.OrderStatusItems.CREATOR);
        Status = in.readString();
        Status_Type = in.readInt();
    }

    public static final Creator<OrderStatusData> CREATOR = new Creator<OrderStatusData>() {
        @Override
        public OrderStatusData createFromParcel(Parcel in) {
            return new OrderStatusData(in);
        }

        @Override
        public OrderStatusData[] newArray(int size) {
            return new OrderStatusData[size];
        }
    };

    public ArrayList<OrderStatusItems> getOrderStatusItems()
    {
        return this.OrderStatusItems;
    }

    public String getStatus()
    {
        return this.Status;
    }

    public int getStatus_Type()
    {
        return this.Status_Type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(OrderStatusItems);
        dest.writeString(Status);
        dest.writeInt(Status_Type);
    }
}
