/*
 * Holds the outcome of a transaction: two transaction ids, an int result, a code string, two flags
 * and a message. An instance comes either from the public constructor or from a Parcel. On the
 * Parcel the order is three ints, a string, two booleans as bytes, and then the message string.
 */
package zendatia.ticketnew.android.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransItem implements Parcelable {

    private int TheatreTransactionID;
    private int TicketNewTransactionID;
    private int TransResult;
    private String Transaction_Code;
    private boolean IsFBAvailable;
    private boolean DisplayContactInfoScreen;
    private String LevelMessage;

    /**
     * Stores every argument exactly as given, with no checks. Null strings are accepted, and they
     * survive parcelling because Parcel writes and reads null strings.
     */
    public TransItem(int theatreTransactionID, int ticketNewTransactionID,
                     int transResult, String transaction_Code, boolean isFBAvailable,
                     boolean displayContactInfoScreen, String levelMessage) {
        TheatreTransactionID = theatreTransactionID;
        TicketNewTransactionID = ticketNewTransactionID;
        TransResult = transResult;
        Transaction_Code = transaction_Code;
        IsFBAvailable = isFBAvailable;
        DisplayContactInfoScreen = displayContactInfoScreen;
        LevelMessage = levelMessage;
    }


    /**
     * Must mirror writeToParcel step for step. The three ints come first and the message comes
     * last.
     */
    protected TransItem(Parcel in) {
        TheatreTransactionID = in.readInt();
        TicketNewTransactionID = in.readInt();
        TransResult = in.readInt();
        Transaction_Code = in.readString();
        // A nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        IsFBAvailable = in.readByte() != 0;
        DisplayContactInfoScreen = in.readByte() != 0;
        LevelMessage = in.readString();
    }

    public static final Creator<TransItem> CREATOR = new Creator<TransItem>() {
        @Override
        public TransItem createFromParcel(Parcel in) {
            return new TransItem(in);
        }

        @Override
        public TransItem[] newArray(int size) {
            return new TransItem[size];
        }
    };

    public String getLevelMessage() {
        return LevelMessage;
    }

    public int getTheatreTransactionID() {
        return TheatreTransactionID;
    }

    public int getTicketNewTransactionID() {
        return TicketNewTransactionID;
    }

    public int getTransResult() {
        return TransResult;
    }

    public String getTransaction_Code() {
        return Transaction_Code;
    }

    public boolean isDisplayContactInfoScreen() {
        return DisplayContactInfoScreen;
    }

    public boolean isFBAvailable() {
        return IsFBAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: TheatreTransactionID, TicketNewTransactionID, TransResult,
        // Transaction_Code, the two flag bytes, and then LevelMessage.
        dest.writeInt(TheatreTransactionID);
        dest.writeInt(TicketNewTransactionID);
        dest.writeInt(TransResult);
        dest.writeString(Transaction_Code);
        dest.writeByte((byte) (IsFBAvailable ? 1 : 0));
        dest.writeByte((byte) (DisplayContactInfoScreen ? 1 : 0));
        dest.writeString(LevelMessage);
    }
}
