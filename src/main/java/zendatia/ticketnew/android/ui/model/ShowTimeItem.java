/*
 * Groups one theatre's id and name with that theatre's ShowTimeDTOItems list. It parcels them as
 * an int, a string and then a typed list, and the constructor reads them back in the same order.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowTimeItem implements Parcelable {

    private int TheatreId;
    private String TheatreName;
    private ArrayList<ShowTimeDTOItems> ShowTimeDTOItems;

    protected ShowTimeItem(Parcel in) {
        TheatreId = in.readInt();
        TheatreName = in.readString();
        // qualified, since the field of the same name hides the class here
        ShowTimeDTOItems = in.createTypedArrayList(zendatia.ticketnew.android.ui.model.ShowTimeDTOItems.CREATOR);
    }

    public static final Creator<ShowTimeItem> CREATOR = new Creator<ShowTimeItem>() {
        @Override
        public ShowTimeItem createFromParcel(Parcel in) {
            return new ShowTimeItem(in);
        }

        @Override
        public ShowTimeItem[] newArray(int size) {
            return new ShowTimeItem[size];
        }
    };

    /**
     * Returns the held list, not a copy. A list that was written as null reads back as null.
     */
    public ArrayList<ShowTimeDTOItems> getShowTimeDTOItems() {
        return ShowTimeDTOItems;
    }

    public int getTheatreId() {
        return TheatreId;
    }

    public String getTheatreName() {
        return TheatreName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(TheatreId);
        dest.writeString(TheatreName);
        // Each element goes through ShowTimeDTOItems.writeToParcel, which matches the element
        // CREATOR the constructor uses.
        dest.writeTypedList(ShowTimeDTOItems);
    }
}
