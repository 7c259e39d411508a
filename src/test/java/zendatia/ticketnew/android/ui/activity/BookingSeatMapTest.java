/*
 * Drives the seat map screens against the server through BookingBase's helpers. A show is opened
 * by its numbers, the map is read cell by cell by row and column index, and clicks change seats.
 * Each Proceed is then judged by its snackbars, dialogs, the next started intent and the stored
 * preferences. Each test follows one route out of the map: straight to food and beverages, through
 * the BOTH-mode seat count screen, through a level message dialog, or, at a venue without food and
 * beverages, to contact details or the summary.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.activity.ShowClassActivity.SelectionMode;
import zendatia.ticketnew.android.ui.model.TransItem;
import unnamed.AppPreferences;

/** The seat map (and the seat count screen in BOTH mode, which opens it). */
public class BookingSeatMapTest extends BookingBase {

    @Test
    public void manualMapSelectsReleasesAndBooksIntoFoodAndBeverages() throws Exception {
        SeatSelectionActivity a = show(1, 11, 101, 1001, 1).seatMap("6", SelectionMode.MANUAL);
        // GOLD, left to right: A1 held by order 5001, a passage, B7 disabled, row labels beside.
        assertEquals("101", seat(a, 0, 0).getTag());
        // Seat state is read as the resource id of the cell's background drawable, so these checks
        // compare drawables, not colors or text.
        assertEquals(R.drawable.blocked_seats, drawable(seat(a, 0, 0)));
        assertEquals(R.drawable.available_seats, drawable(seat(a, 0, 2)));
        // A passage cell has a plain color background instead of a seat drawable, which is why
        // column 4 is left out when row A is clicked below.
        assertTrue(seat(a, 0, 4).getBackground() instanceof ColorDrawable);
        assertEquals(R.drawable.disabled_seats, drawable(seat(a, 1, 7)));
        // The labels table sits beside the seats. Its third row is kept but invisible, matching
        // the empty map row between B and C, since seat row C is at index 3.
        TableLayout labels = (TableLayout) a.findViewById(R.id.tlSeatDesc);
        assertEquals("B", ((TextView) ((TableRow) labels.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(View.INVISIBLE, ((TableRow) labels.getChildAt(2)).getChildAt(0).getVisibility());

        // With nothing chosen, Proceed only raises the empty-selection snackbar and books nothing.
        click(a, R.id.btnProceed);
        assertTrue(snackbars(a).contains(string(R.string.select_seat_empty)));

        seat(a, 0, 2).performClick();                       // A3
        seat(a, 3, 0).performClick();                       // C1 takes its twin C2 along
        assertEquals(R.drawable.selected_seats, drawable(seat(a, 3, 1)));
        // A3 plus the C1 and C2 pair make three seats, and 450.0 for three fits 150 a seat.
        assertEquals("3", text(a, R.id.txt_ticket_count));
        assertEquals(string(R.string.currency_label, "450.0"), text(a, R.id.txt_ticket_price));
        // Releasing either twin frees both, so the count drops from 3 back to 1, leaving A3 alone.
        seat(a, 3, 1).performClick();                       // C2 releases the pair
        assertEquals(R.drawable.available_seats, drawable(seat(a, 3, 0)));
        assertEquals("1", text(a, R.id.txt_ticket_count));
        // Five more row-A cells, skipping the passage at column 4, bring the count to six,
        // matching the "6" passed to seatMap.
        for (int column : new int[]{3, 5, 6, 7, 8}) seat(a, 0, column).performClick();
        seat(a, 1, 0).performClick();                       // a seventh seat
        assertTrue(snackbars(a).contains(string(R.string.select_seat_max)));
        assertEquals("6", text(a, R.id.txt_ticket_count));
        // The refused seventh seat keeps its available drawable, so the limit is applied before
        // the seat changes state.
        assertEquals(R.drawable.available_seats, drawable(seat(a, 1, 0)));

        // The info dialog is opened mid-selection, and the later Proceed still books all six
        // seats.
        click(a, R.id.img_movie_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("The Long Road", ((TextView) info.findViewById(R.id.txt_dialog_movie)).getText().toString());
        assertEquals("Screen 1", ((TextView) info.findViewById(R.id.txt_dialog_screen)).getText().toString());

        click(a, R.id.btnProceed);
        // Proceed books the selection and starts FabActivity with the transaction as a parcelable
        // and the venue id as a string.
        Intent fab = nextStarted(a);
        assertEquals(FabActivity.class.getName(), fab.getComponent().getClassName());
        TransItem t = fab.getParcelableExtra("trans_item");
        assertEquals("11", fab.getStringExtra("venue_id"));
        // Booking stores the transaction id as a string, its code in the default shared
        // preferences and a non-empty time.
        assertEquals(String.valueOf(t.getTicketNewTransactionID()), AppPreferences.getPrevTransId(app));
        assertEquals(t.getTransaction_Code(), PreferenceManager.getDefaultSharedPreferences(app).getString("pref_prev_trans_code", null));
        assertFalse(AppPreferences.getPrevTransTime(app).isEmpty());
        // 900.00 is six seats at the 150 rate implied by 450.0 for three.
        assertTrue(others(t.getTicketNewTransactionID()).contains("Ticket Amount|900.00"));
    }

    @Test
    public void bothCountFromAutoScreenReversedMapAndMassageChairs() throws Exception {
        // In BOTH mode the count screen passes its count on to the map instead of booking; two
        // plus presses give the "2" that the map then requires.
        AutoSeatSelectionActivity auto = show(1, 11, 101, 1001, 3).autoSeats("6", SelectionMode.BOTH);
        click(auto, R.id.btnPlus);
        click(auto, R.id.btnPlus);
        click(auto, R.id.btnProceed);
        Intent intent = nextStarted(auto);
        assertEquals("2", intent.getStringExtra(SeatSelectionActivity.seatCountExtrasKey));
        assertEquals(SelectionMode.BOTH, intent.getSerializableExtra(SeatSelectionActivity.modeExtrasKey));
        // The started intent is opened as a new activity, and the map is built asynchronously, so
        // the test waits for the first table row.
        SeatSelectionActivity a = open(SeatSelectionActivity.class, parcelled(intent));
        waitFor(() -> ((TableLayout) a.findViewById(R.id.tlSeat)).getChildCount() > 0);

        // RECLINER is drawn right to left: row A (A1 A2 _ A3 A4) shows A4 first.
        assertEquals("104", seat(a, 0, 0).getTag());
        // An empty tag marks the passage, and 104 coming before 101 shows the row drawn reversed.
        assertEquals("", seat(a, 0, 2).getTag());
        assertEquals("101", seat(a, 0, 4).getTag());
        assertEquals(R.drawable.blocked_seats, drawable(seat(a, 1, 1)));

        // With a count of two from the previous screen, one chosen seat is not enough: Proceed
        // shows the empty-selection snackbar and starts nothing.
        seat(a, 0, 0).performClick();
        click(a, R.id.btnProceed);                          // one seat of two
        assertTrue(snackbars(a).contains(string(R.string.select_seat_empty)));
        assertNull(shadowOf(a).peekNextStartedActivity());
        seat(a, 0, 1).performClick();
        click(a, R.id.btnProceed);
        // A massage chair in the selection asks for confirmation first, and the dialog text embeds
        // the server's description of the extra.
        assertEquals(string(R.string.massage_alert, "Massage recliner, Rs. 50 extra per seat"), dialogText(a, "dialog_massage"));
        clickDialog(a, "dialog_massage", true);
        TransItem t = next(a, FabActivity.class).getIntent().getParcelableExtra("trans_item");
        // The extra is booked as its own line: two seats at Rs. 50 give 100.00.
        assertTrue(others(t.getTicketNewTransactionID()).contains("Massage Chair|100.00"));
    }

    @Test
    public void levelMessageCancelStopsOkBooks() throws Exception {
        // This show's seat level carries a message, so Proceed has to be confirmed in a dialog
        // first.
        SeatSelectionActivity a = show(1, 12, 101, 1003, 1).seatMap("6", SelectionMode.MANUAL);
        seat(a, 0, 0).performClick();
        click(a, R.id.btnProceed);
        assertEquals("3D glasses cost Rs. 30 extra, payable at the venue.", dialogText(a, "dialog_lvm"));
        // Cancelling closes the dialog without booking: no screen starts and no previous
        // transaction id is stored.
        clickDialog(a, "dialog_lvm", false);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog_lvm") == null);
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals("", AppPreferences.getPrevTransId(app));

        // A second Proceed shows the same dialog again, and confirming it books and opens
        // FabActivity for venue 12.
        click(a, R.id.btnProceed);
        clickDialog(a, "dialog_lvm", true);
        assertEquals("12", next(a, FabActivity.class).getIntent().getStringExtra("venue_id"));
    }

    @Test
    public void withoutFoodAndBeverages() throws Exception {
        // Venue 21 sells no F&B: a guest goes to contact details, a logged-in user to the summary.
        SeatSelectionActivity guest = show(2, 21, 103, 2001, 1).seatMap("6", SelectionMode.MANUAL);
        seat(guest, 0, 2).performClick();                   // A1, A2 went to a phone booking
        click(guest, R.id.btnProceed);
        // A guest goes on to the editable contact form, which takes the venue id as a string
        // extra.
        Intent contact = nextStarted(guest);
        assertEquals(UserDetailsActivity.class.getName(), contact.getComponent().getClassName());
        assertTrue(contact.getBooleanExtra("isEditable", false));
        assertEquals("21", contact.getStringExtra("venue_id"));

        // After logIn the same show leads to the summary instead, and that screen takes the venue
        // id as an int extra, not a string.
        logIn(app, "ravi@example.com");
        SeatSelectionActivity user = show(2, 21, 103, 2001, 1).seatMap("6", SelectionMode.MANUAL);
        seat(user, 0, 3).performClick();
        click(user, R.id.btnProceed);
        assertEquals(21, next(user, BookingInfoActivity.class).getIntent().getIntExtra("venue_id", 0));
    }
}
