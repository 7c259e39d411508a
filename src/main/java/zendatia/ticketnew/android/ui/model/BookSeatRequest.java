/*
 * Carries a full seat booking request across a Parcel as three doubles, ten strings, nine ints and
 * two booleans. The public constructor takes all 24 values in one fixed order, and writeToParcel
 * and the protected Parcel constructor both use that same order. Adding a field therefore means
 * adding it at the same position in all three places. The class has no getters or setters.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookSeatRequest implements Parcelable {
    private double Charges3D;
    private double AdvanceAmount;
    private double TicketRate;

    private String DeviceInfo;
    private String EventDate;
    private String LevelName;
    private String MovieName;
    private String SeatDescs;
    private String SeatIds;
    private String ShowName;
    private String TheatreName;
    private String UserCode;
    private String UserName;
    private int EventID;
    private int LevelId;
    private int MovieId;
    private int ShowId;
    private int TaxId;
    private int TheatreId;
    private int TotalSeats;
    private int UserId;
    private int VenueId;

    private boolean IncMassageChair;
    private boolean IsMassageChair;

    /**
     * Many neighbouring parameters share a type: Charges3D and AdvanceAmount, the two massage
     * chair flags, SeatDescs and SeatIds, and TaxId and TheatreId. A caller who swaps any of these
     * gets no compile error, only wrong values in the request.
     */
    public BookSeatRequest(double Charges3D, double AdvanceAmount, String DeviceInfo, String EventDate,
                           int EventID, boolean IncMassageChair, boolean IsMassageChair, int LevelId,
                           String LevelName, int MovieId, String MovieName, String SeatDescs,
                           String SeatIds, int ShowId, String ShowName, int TaxId, int TheatreId,
                           String TheatreName, double TicketRate, int TotalSeats, String UserCode,
                           int UserId, String UserName, int VenueId) {
        this.Charges3D = Charges3D;
        this.AdvanceAmount = AdvanceAmount;
        this.DeviceInfo = DeviceInfo;
        this.EventDate = EventDate;
        this.EventID = EventID;
        this.IncMassageChair = IncMassageChair;
        this.IsMassageChair = IsMassageChair;
        this.LevelId = LevelId;
        this.LevelName = LevelName;
        this.MovieId = MovieId;
        this.MovieName = MovieName;
        this.SeatDescs = SeatDescs;
        this.SeatIds = SeatIds;
        this.ShowId = ShowId;
        this.ShowName = ShowName;
        this.TaxId = TaxId;
        this.TheatreId = TheatreId;
        this.TheatreName = TheatreName;
        this.TicketRate = TicketRate;
        this.TotalSeats = TotalSeats;
        this.UserCode = UserCode;
        this.UserId = UserId;
        this.UserName = UserName;
        this.VenueId = VenueId;


    }

    /**
     * Reads must follow writeToParcel exactly, type for type. A Parcel stores raw values without
     * names, so a double read where an int was written misaligns every later field without failing
     * at that point.
     */
    protected BookSeatRequest(Parcel in) {
        Charges3D = in.readDouble();
        AdvanceAmount = in.readDouble();
        DeviceInfo = in.readString();
        EventDate = in.readString();
        EventID = in.readInt();
        // Each flag reads as true for any nonzero byte. writeToParcel only ever writes 1 for true
        // or 0 for false.
        IncMassageChair = in.readByte() != 0;
        IsMassageChair = in.readByte() != 0;
        LevelId = in.readInt();
        LevelName = in.readString();
        MovieId = in.readInt();
        MovieName = in.readString();
        SeatDescs = in.readString();
        SeatIds = in.readString();
        ShowId = in.readInt();
        ShowName = in.readString();
        TaxId = in.readInt();
        TheatreId = in.readInt();
        TheatreName = in.readString();
        TicketRate = in.readDouble();
        TotalSeats = in.readInt();
        UserCode = in.readString();
        UserId = in.readInt();
        UserName = in.readString();
        VenueId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Charges3D);
        dest.writeDouble(AdvanceAmount);
        dest.writeString(DeviceInfo);
        dest.writeString(EventDate);
        dest.writeInt(EventID);
        dest.writeByte((byte) (IncMassageChair ? 1 : 0));
        dest.writeByte((byte) (IsMassageChair ? 1 : 0));
        dest.writeInt(LevelId);
        dest.writeString(LevelName);
        dest.writeInt(MovieId);
        dest.writeString(MovieName);
        dest.writeString(SeatDescs);
        dest.writeString(SeatIds);
        dest.writeInt(ShowId);
        dest.writeString(ShowName);
        dest.writeInt(TaxId);
        dest.writeInt(TheatreId);
        dest.writeString(TheatreName);
        // TicketRate is written between TheatreName and TotalSeats rather than with the other
        // doubles at the top, because the order follows the constructor's parameter list.
        dest.writeDouble(TicketRate);
        dest.writeInt(TotalSeats);
        dest.writeString(UserCode);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeInt(VenueId);
    }

    /**
     * newArray only allocates an array of the requested size, with every slot null. Filling the
     * slots is left to whoever asked for the array.
     */
    @SuppressWarnings("unused")
    public static final Creator<BookSeatRequest> CREATOR = new Creator<BookSeatRequest>() {
        @Override
        public BookSeatRequest createFromParcel(Parcel in) {
            return new BookSeatRequest(in);
        }

        @Override
        public BookSeatRequest[] newArray(int size) {
            return new BookSeatRequest[size];
        }
    };
}
