/*
 * Describes one product with an image link, a name, an id and a price, read from a Parcel and
 * offered through getters. FabProductsData reads a list of these through CREATOR, so this class's
 * field order also shapes the layout of that list.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FabProductItem implements Parcelable {
    private String ImageURL;
    private String Product;
    private int ProductID;
    private double SalesPrice;

    protected FabProductItem(Parcel in) {
        ImageURL = in.readString();
        Product = in.readString();
        ProductID = in.readInt();
        SalesPrice = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public String getProduct() {
        return Product;
    }

    public int getProductID() {
        return ProductID;
    }

    /**
     * A double holds prices such as 0.10 as a binary approximation. The Parcel keeps the exact
     * bits, so no further rounding happens in transit.
     */
    public double getSalesPrice() {
        return SalesPrice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageURL);
        dest.writeString(Product);
        dest.writeInt(ProductID);
        dest.writeDouble(SalesPrice);
    }

    @SuppressWarnings("unused")
    public static final Creator<FabProductItem> CREATOR = new Creator<FabProductItem>() {
        @Override
        public FabProductItem createFromParcel(Parcel in) {
            return new FabProductItem(in);
        }

        @Override
        public FabProductItem[] newArray(int size) {
            return new FabProductItem[size];
        }
    };
}
