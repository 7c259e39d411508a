/*
 * Holds one region as an int id and a name, exposed both as public fields and through getters. It
 * is flattened into a Parcel as the id and then the name, and RegionData rebuilds lists of these
 * through CREATOR.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionItem implements Parcelable {
    public int Region_ID;
    public String Region_Name;

    /**
     * Must read an int and then a string, matching writeToParcel.
     */
    protected RegionItem(Parcel in) {
        Region_ID = in.readInt();
        Region_Name = in.readString();
    }

    public static final Creator<RegionItem> CREATOR = new Creator<RegionItem>() {
        @Override
        public RegionItem createFromParcel(Parcel in) {
            return new RegionItem(in);
        }

        @Override
        public RegionItem[] newArray(int size) {
            return new RegionItem[size];
        }
    };

    public int getRegion_ID() {
        return Region_ID;
    }

    public String getRegion_Name() {
        return Region_Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Region_ID);
        parcel.writeString(Region_Name);
    }
}
