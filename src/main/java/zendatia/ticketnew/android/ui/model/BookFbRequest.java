/*
 * Packs a request made of two transaction ids, a venue id, a product string and a user name into a
 * Parcel, and rebuilds it from one. The public constructor sets all five fields. writeToParcel
 * writes the three ints first and the two strings after, which is the order the protected
 * constructor reads them in.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookFbRequest implements Parcelable {
    private int TNTransId;
    private int TheatreTransId;
    private int VenueId;
    private String strProducts;
    private String UserName;

    public BookFbRequest(int TNTransId,int TheatreTransId,int VenueId,String strProducts,String UserName) {
        this.TNTransId = TNTransId;
        this.TheatreTransId = TheatreTransId;
        this.VenueId=VenueId;
        this.strProducts=strProducts;
        this.UserName=UserName;
    }

    /**
     * TNTransId and TheatreTransId are both ints, so swapping their reads here would not fail. It
     * would silently exchange the two values.
     */
    protected BookFbRequest(Parcel in) {
        TNTransId=in.readInt();
        TheatreTransId=in.readInt();
        VenueId=in.readInt();
        strProducts=in.readString();
        UserName=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TNTransId);
        dest.writeInt(TheatreTransId);
        dest.writeInt(VenueId);
        dest.writeString(strProducts);
        dest.writeString(UserName);
    }

    @SuppressWarnings("unused")
    public static final Creator<BookFbRequest> CREATOR = new Creator<BookFbRequest>() {
        @Override
        public BookFbRequest createFromParcel(Parcel in) {
            return new BookFbRequest(in);
        }

        @Override
        public BookFbRequest[] newArray(int size) {
            return new BookFbRequest[size];
        }
    };
}
