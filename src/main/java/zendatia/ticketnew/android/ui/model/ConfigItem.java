/*
 * Holds app configuration read from a Parcel: ten strings, four ints and three flags, all exposed
 * through getters. The Parcel constructor and writeToParcel list the fields in one fixed order
 * (strings, then ints, then flags) and must stay in step. Except for the public IsUpdateAvailable,
 * the class offers no way to change a value once it has been read.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigItem implements Parcelable {
    private String AppURL;
    private String AppVersion;
    private String CurrentVersion;
    private String HelpURL;
    private String HelpVersion;
    private String ImageURL;
    private String WSURL;
    private String UpdateMessage;
    private String RegionName;
    private String VenueName;
    private int MultiplexId;
    private int RegionID;
    private int VenueId;
    private int MaxTkts;
    private boolean IsForceUpdate;
    /**
     * Public, unlike the other fields, so code outside the class can set it. isUpdateAvailable
     * then returns the new value, and writeToParcel carries it into any copy.
     */
    public boolean IsUpdateAvailable;
    private boolean IsHelpViewed;

    /**
     * Reads the ten strings, four ints and three flag bytes in writeToParcel's order. A missing or
     * reordered read leaves each later field holding a neighbour's value.
     */
    protected ConfigItem(Parcel in) {
        AppURL = in.readString();
        AppVersion = in.readString();
        CurrentVersion = in.readString();
        HelpURL = in.readString();
        HelpVersion = in.readString();
        ImageURL = in.readString();
        WSURL = in.readString();
        UpdateMessage = in.readString();
        RegionName = in.readString();
        VenueName = in.readString();
        MultiplexId = in.readInt();
        RegionID = in.readInt();
        VenueId = in.readInt();
        MaxTkts = in.readInt();

        // Each flag byte reads as true when it is nonzero. writeToParcel stores 1 for true and 0
        // for false.
        IsForceUpdate = in.readByte() != 0;
        IsUpdateAvailable = in.readByte() != 0;
        IsHelpViewed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppURL() {
        return AppURL;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getCurrentVersion() {
        return CurrentVersion;
    }

    public String getHelpURL() {
        return HelpURL;
    }

    public String getHelpVersion() {
        return HelpVersion;
    }

    public String getImageURL() {
        return ImageURL;
    }

    /**
     * Returned exactly as read, with no range check here, so zero or negative values pass through
     * unchanged.
     */
    public int getMaxTkts() {
        return MaxTkts;
    }

    public int getMultiplexId() {
        return MultiplexId;
    }

    public int getRegionID() {
        return RegionID;
    }

    public String getRegionName() {
        return RegionName;
    }

    public String getUpdateMessage() {
        return UpdateMessage;
    }

    public int getVenueId() {
        return VenueId;
    }

    public String getVenueName() {
        return VenueName;
    }

    public String getWSURL() {
        return WSURL;
    }

    public boolean isForceUpdate() {
        return IsForceUpdate;
    }

    public boolean isHelpViewed() {
        return IsHelpViewed;
    }

    public boolean isUpdateAvailable() {
        return IsUpdateAvailable;
    }

    /**
     * Writes the flags last, after all strings and ints, to match the Parcel constructor. A value
     * written here but not read there would leave the rest of the Parcel out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AppURL);
        dest.writeString(AppVersion);
        dest.writeString(CurrentVersion);
        dest.writeString(HelpURL);
        dest.writeString(HelpVersion);
        dest.writeString(ImageURL);
        dest.writeString(WSURL);
        dest.writeString(UpdateMessage);
        dest.writeString(RegionName);
        dest.writeString(VenueName);
        dest.writeInt(MultiplexId);
        dest.writeInt(RegionID);
        dest.writeInt(VenueId);
        dest.writeInt(MaxTkts);

        dest.writeByte((byte) (IsForceUpdate ? 1 : 0));
        dest.writeByte((byte) (IsUpdateAvailable ? 1 : 0));
        dest.writeByte((byte) (IsHelpViewed ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
        @Override
        public ConfigItem createFromParcel(Parcel in) {
            return new ConfigItem(in);
        }

        @Override
        public ConfigItem[] newArray(int size) {
            return new ConfigItem[size];
        }
    };
}
