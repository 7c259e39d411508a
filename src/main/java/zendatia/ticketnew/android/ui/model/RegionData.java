/*
 * Groups a state's name and id with its list of RegionItem entries and moves them through a
 * Parcel. The nested list is written with writeTypedList and rebuilt with createTypedArrayList
 * using RegionItem.CREATOR, so each region item is flattened by its own writeToParcel.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RegionData implements Parcelable {
    private ArrayList<RegionItem> RegionDTOItem;
    private String StateName;
    private int StateId;

    protected RegionData(Parcel in) {
        // The list goes first in both directions, then the name, then the id. A null list written
        // by writeTypedList comes back as null, not as an empty list.
        RegionDTOItem = in.createTypedArrayList(RegionItem.CREATOR);
        StateName = in.readString();
        StateId = in.readInt();
    }

    public RegionData(ArrayList<RegionItem> regionDTOItem, String stateName, int stateId) {
        RegionDTOItem = regionDTOItem;
        StateName = stateName;
        StateId = stateId;
    }

    public static final Creator<RegionData> CREATOR = new Creator<RegionData>() {
        @Override
        public RegionData createFromParcel(Parcel in) {
            return new RegionData(in);
        }

        @Override
        public RegionData[] newArray(int size) {
            return new RegionData[size];
        }
    };

    /**
     * Returns the held list itself, so a caller's changes show up in this object and in any later
     * parcel write.
     */
    public ArrayList<RegionItem> getRegionDTOItem() {
        return RegionDTOItem;
    }

    public int getStateId() {
        return StateId;
    }

    public String getStateName() {
        return StateName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(RegionDTOItem);
        parcel.writeString(StateName);
        parcel.writeInt(StateId);
    }
}
