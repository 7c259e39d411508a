/*
 * Holds a list of FabProductItem products, a mandatory quantity with its message, and a list of
 * ticket collector strings, and moves them through a Parcel. The parcel order is quantity,
 * message, product list, then collector list, which differs from the order the fields are declared
 * in. The quantity and message can be changed through setters, while both lists are returned as
 * the live objects.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FabProductsData implements Parcelable {
    /**
     * The Parcel constructor replaces this empty list. A product list written as null comes back
     * null, so getProducts can return null.
     */
    private ArrayList<FabProductItem> Products = new ArrayList<>();
    private int MandatoryQty;
    private String MandatoryMsg;
    private ArrayList<String> TicketCollectorInfo;

    protected FabProductsData(Parcel in) {
        MandatoryQty = in.readInt();
        MandatoryMsg = in.readString();
        Products = in.createTypedArrayList(FabProductItem.CREATOR);
        TicketCollectorInfo = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMandatoryMsg() {
        return MandatoryMsg;
    }

    public int getMandatoryQty() {
        return MandatoryQty;
    }

    public ArrayList<FabProductItem> getProducts() {
        return Products;
    }

    public ArrayList<String> getTicketCollectorInfo() {
        return TicketCollectorInfo;
    }

    public void setMandatoryMsg(String mandatoryMsg) {
        this.MandatoryMsg = mandatoryMsg;
    }

    public void setMandatoryQty(int mandatoryQty) {
        this.MandatoryQty = mandatoryQty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(MandatoryQty);
        dest.writeString(MandatoryMsg);
        dest.writeTypedList(Products);
        dest.writeStringList(TicketCollectorInfo);
    }

    @SuppressWarnings("unused")
    public static final Creator<FabProductsData> CREATOR = new Creator<FabProductsData>() {
        @Override
        public FabProductsData createFromParcel(Parcel in) {
            return new FabProductsData(in);
        }

        @Override
        public FabProductsData[] newArray(int size) {
            return new FabProductsData[size];
        }
    };
}
