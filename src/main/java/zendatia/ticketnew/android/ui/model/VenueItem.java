/*
 * Holds a venue's ids, name, address parts, coordinates text, ticket limit and a long TCHours
 * value, and parcels them in declaration order. Equality and hashing both use only VenueId, so
 * hash-based sets and maps treat two objects with the same id as one venue, even when other fields
 * differ. COMPARE_BY_NAME sorts venues by name.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class VenueItem implements Parcelable {

    /**
     * The fields are public and can be assigned directly. Each getter returns the same field.
     */
    public int VenueId;
    public String VenueName;
    public int MultiplexId;
    public String Address;
    public int MovieId;
    public int MaxTkts;
    public String City;
    public String LatLong;
    public String Pincode;
    public String State;
    /**
     * Parcelled with writeLong and readLong, so it keeps its full 64-bit range.
     */
    public long TCHours;


    protected VenueItem(Parcel in) {
        VenueId = in.readInt();
        VenueName = in.readString();
        MultiplexId = in.readInt();
        Address = in.readString();
        MovieId = in.readInt();
        MaxTkts = in.readInt();
        City = in.readString();
        LatLong = in.readString();
        Pincode = in.readString();
        State = in.readString();
        TCHours = in.readLong();
    }

    public static final Creator<VenueItem> CREATOR = new Creator<VenueItem>() {
        @Override
        public VenueItem createFromParcel(Parcel in) {
            return new VenueItem(in);
        }

        @Override
        public VenueItem[] newArray(int size) {
            return new VenueItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Comparing getClass means an instance of a subclass is never equal to a plain VenueItem.
        // Null gives false.
        if (obj != null && obj.getClass() == this.getClass()) {
            VenueItem venueObj = (VenueItem) obj;
            // Only the id is compared. A venue with VenueId 12 named "A" equals one with VenueId
            // 12 named "B".
            if (this.getVenueId() == venueObj.getVenueId()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The VenueId, so venues that are equal hash alike.
     */
    @Override
    public int hashCode() {
        return getVenueId();
    }

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getLatLong() {
        return LatLong;
    }

    public int getMaxTkts() {
        return MaxTkts;
    }

    public int getMovieId() {
        return MovieId;
    }

    public int getMultiplexId() {
        return MultiplexId;
    }

    public String getPincode() {
        return Pincode;
    }

    public String getState() {
        return State;
    }

    public long getTCHours() {
        return TCHours;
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

        // Declaration order, which must match the Parcel constructor, with TCHours last as a long.
        dest.writeInt(VenueId);
        dest.writeString(VenueName);
        dest.writeInt(MultiplexId);
        dest.writeString(Address);
        dest.writeInt(MovieId);
        dest.writeInt(MaxTkts);
        dest.writeString(City);
        dest.writeString(LatLong);
        dest.writeString(Pincode);
        dest.writeString(State);
        dest.writeLong(TCHours);
    }

    /**
     * Uses String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha". A null
     * VenueName on either item throws NullPointerException.
     */
    public static Comparator<VenueItem> COMPARE_BY_NAME = new Comparator<VenueItem>() {
        public int compare(VenueItem one, VenueItem other) {
            return one.getVenueName().compareTo(other.getVenueName());
        }
    };
}
