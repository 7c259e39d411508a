/*
 * Holds a seat auto-booking request as four strings, a double, six ints and two booleans, and
 * moves them through a Parcel. The public constructor fills every field. writeToParcel writes the
 * strings first, then the double, the ints and the booleans, and the protected constructor reads
 * them back in that same sequence. The class has no getters or setters.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoBookRequest implements Parcelable {
    private String SeatDescs;
    private String SeatIds;
    private String UserCode;
    private String UserName;
    private double Charges3D;

    private int EventID;
    private int LevelId;
    private int TaxId;
    private int TotalSeats;
    private int UserId;
    private int VenueId;


    private boolean IncMassageChair;
    private boolean IsMassageChair;


    /**
     * Any change of type or order here must be matched in writeToParcel. Reading an int where the
     * double was written misplaces every value that follows, without an error at that point.
     */
    protected AutoBookRequest(Parcel in) {
        SeatDescs = in.readString();
        SeatIds = in.readString();
        UserCode = in.readString();
        UserName = in.readString();
        Charges3D = in.readDouble();
        EventID = in.readInt();
        LevelId = in.readInt();
        TaxId = in.readInt();
        TotalSeats = in.readInt();
        UserId = in.readInt();
        VenueId = in.readInt();

        // Booleans travel as single bytes. writeToParcel stores 1 for true and 0 for false, and
        // the comparison with 0 turns them back into the original flags.
        IncMassageChair = in.readByte() != 0;
        IsMassageChair = in.readByte() != 0;

    }

    /**
     * Takes its arguments in the same order as the parcel layout. Neighbouring String or int
     * parameters, such as SeatDescs and SeatIds, can be swapped by a caller with no compile error,
     * only wrong values in the request.
     */
    public AutoBookRequest(String SeatDescs, String SeatIds, String UserCode, String UserName,
                           double Charges3D, int EventID, int LevelId, int TaxId,
                           int TotalSeats, int UserId, int VenueId, boolean IncMassageChair, boolean IsMassageChair) {
        this.SeatDescs = SeatDescs;
        this.SeatIds = SeatIds;
        this.UserCode = UserCode;
        this.UserName = UserName;
        this.Charges3D = Charges3D;

        this.EventID = EventID;
        this.LevelId = LevelId;
        this.TaxId = TaxId;
        this.TotalSeats = TotalSeats;
        this.UserId = UserId;
        this.VenueId = VenueId;

        this.IncMassageChair = IncMassageChair;
        this.IsMassageChair = IsMassageChair;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SeatDescs);
        dest.writeString(SeatIds);
        dest.writeString(UserCode);
        dest.writeString(UserName);
        dest.writeDouble(Charges3D);
        dest.writeInt(EventID);
        dest.writeInt(LevelId);
        dest.writeInt(TaxId);
        dest.writeInt(TotalSeats);
        dest.writeInt(UserId);
        dest.writeInt(VenueId);
        dest.writeByte((byte) (IncMassageChair ? 1 : 0));
        dest.writeByte((byte) (IsMassageChair ? 1 : 0));

    }

    @SuppressWarnings("unused")
    public static final Creator<AutoBookRequest> CREATOR = new Creator<AutoBookRequest>() {
        @Override
        public AutoBookRequest createFromParcel(Parcel in) {
            return new AutoBookRequest(in);
        }

        @Override
        public AutoBookRequest[] newArray(int size) {
            return new AutoBookRequest[size];
        }
    };


}
