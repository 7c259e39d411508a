/*
 * Checks how the seat map reports failures. With the server stopped, it shows the offline title
 * and OK closes the screen. A closed show's refusal shows the server's text and closes, while a
 * seat taken by another booking between picking and proceeding leaves the map open with nothing
 * started.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.activity.ShowClassActivity.SelectionMode;

/** The failure paths the booking screens rest on, once each: no server, and a refusal that closes or keeps the screen. */
public class BookingErrorsTest extends BookingBase {

    @Test
    public void noServerShowsTheOfflineMessageAndOkCloses() throws Exception {
        // show runs before the server stops, since it fetches its objects from that server.
        Show gold = show(1, 11, 101, 1001, 1);
        server.stop();
        SeatSelectionActivity a = gold.openSeatMap("6", SelectionMode.MANUAL);
        assertEquals(string(R.string.error_offline_title), dialogText(a, "dialog_error"));
        clickDialog(a, "dialog_error", true);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusalsShowTheServerTextAndCloseOnlyWhereAllowed() throws Exception {
        // Event 1002 is refused as soon as the map loads, so openSeatMap is used without waiting
        // for seats.
        SeatSelectionActivity closed = show(1, 11, 101, 1002, 1).openSeatMap("6", SelectionMode.MANUAL);
        assertEquals("Booking for this show is closed.", dialogText(closed, "dialog_error"));
        clickDialog(closed, "dialog_error", true);
        assertTrue(closed.isFinishing());

        SeatSelectionActivity a = show(1, 11, 101, 1001, 1).seatMap("6", SelectionMode.MANUAL);
        // Picks the seat at row 0, column 2, which the refusal below names A3.
        seat(a, 0, 2).performClick();
        book(1001, 1, 11, 1, "");                           // someone else takes A3 meanwhile
        click(a, R.id.btnProceed);
        assertEquals("Seat A3 is no longer available. Please choose other seats.", dialogText(a, "dialog_error"));
        clickDialog(a, "dialog_error", true);
        assertFalse(a.isFinishing());
        // Nothing was started after the refusal, so the booking did not continue.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
