/*
 * Holds a venue's details together with its list of ShowTimeData. Because each ShowTimeData
 * carries its own ShowClassData list, parcelling one venue writes the whole venue, show and class
 * tree. The Parcel order is Address, City, LatLong, MaxTkts, MultiplexId, Pincode, the ShowTimes
 * list, State, VenueId, VenueName, and then DashboardDisplayType. The constructor and
 * writeToParcel both follow it.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VenueShowTimeData implements Parcelable {


    private String Address;
    private String City;
    private String LatLong;
    private int MaxTkts;
    private int MultiplexId;
    private String Pincode;
    private String State;
    /**
     * Written with writeTypedList and rebuilt with ShowTimeData.CREATOR. A null list reads back as
     * null.
     */
    private ArrayList<ShowTimeData> ShowTimes;
    private int VenueId;
    private String VenueName;
    private int DashboardDisplayType;

    /**
     * Must read in exactly the order writeToParcel writes. The list sits between Pincode and
     * State, so moving it in only one method breaks every later read.
     */
    protected VenueShowTimeData(Parcel in) {
        Address = in.readString();
        City = in.readString();
        LatLong = in.readString();
        MaxTkts = in.readInt();
        MultiplexId = in.readInt();
        Pincode = in.readString();
        // ShowTimeData.CREATOR reads each show, and that in turn reads the show's ShowClassData
        // list.
        ShowTimes = in.createTypedArrayList(ShowTimeData.CREATOR);
        State = in.readString();
        VenueId = in.readInt();
        VenueName = in.readString();
        DashboardDisplayType = in.readInt();
    }

    public static final Creator<VenueShowTimeData> CREATOR = new Creator<VenueShowTimeData>() {
        @Override
        public VenueShowTimeData createFromParcel(Parcel in) {
            return new VenueShowTimeData(in);
        }

        @Override
        public VenueShowTimeData[] newArray(int size) {
            return new VenueShowTimeData[size];
        }
    };

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public int getDashboardDisplayType() {
        return DashboardDisplayType;
    }

    public String getLatLong() {
        return LatLong;
    }

    public int getMaxTkts() {
        return MaxTkts;
    }

    public int getMultiplexId() {
        return MultiplexId;
    }

    public String getPincode() {
        return Pincode;
    }

    /**
     * Returns the held list, not a copy.
     */
    public ArrayList<ShowTimeData> getShowTimes() {
        return ShowTimes;
    }

    public String getState() {
        return State;
    }

    public int getVenueId() {
        return VenueId;
    }

    public String getVenueName() {
        return VenueName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Address);
        dest.writeString(City);
        dest.writeString(LatLong);
        dest.writeInt(MaxTkts);
        dest.writeInt(MultiplexId);
        dest.writeString(Pincode);
        // Each show writes itself, including its nested class list, at this point in the stream.
        dest.writeTypedList(ShowTimes);
        dest.writeString(State);
        dest.writeInt(VenueId);
        dest.writeString(VenueName);
        dest.writeInt(DashboardDisplayType);
    }
}
