/*
 * Exercises AutoSeatSelectionActivity, the seat-count screen opened in AUTO mode, on shows fetched
 * from the test server through BookingBase.show. The first test checks the bounds of the count and
 * that proceeding holds the seats and opens the contact-details screen. The second checks that a
 * class with a level message asks first: cancelling releases the held transaction, while OK
 * continues to food and beverages.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.activity.ShowClassActivity.SelectionMode;
import zendatia.ticketnew.android.ui.model.TransItem;
import unnamed.AppPreferences;

/** The seat count screen in AUTO mode (BOTH: BookingSeatMapTest). */
public class BookingAutoSeatsTest extends BookingBase {

    @Test
    public void countWithinLimitThenBookOpensContactDetails() throws Exception {
        // "6" is the limit passed in. Proceeding before any seat is added raises the empty
        // snackbar, and minus does not take the count below 0.
        AutoSeatSelectionActivity a = show(2, 21, 103, 2001, 2).autoSeats("6", SelectionMode.AUTO);
        click(a, R.id.btnProceed);
        assertTrue(snackbars(a).contains(string(R.string.select_seat_empty)));
        click(a, R.id.btnMinus);
        assertEquals("0", text(a, R.id.tvTicketCount));
        // Seven plus clicks stop at the limit of 6 and raise the max snackbar; one minus then
        // leaves 5.
        for (int i = 0; i < 7; i++) click(a, R.id.btnPlus);
        assertTrue(snackbars(a).contains(string(R.string.select_seat_max)));
        assertEquals("6", text(a, R.id.tvTicketCount));
        click(a, R.id.btnMinus);
        assertEquals("5", text(a, R.id.tvTicketCount));

        // Proceeding holds the five seats at venue 21: the transaction id and time are stored, and
        // the server's summary lists "Ticket Amount|400.00" for them.
        click(a, R.id.btnProceed);
        Intent next = nextStarted(a);
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        TransItem t = next.getParcelableExtra("trans_item");
        assertEquals("21", next.getStringExtra("venue_id"));
        assertEquals(String.valueOf(t.getTicketNewTransactionID()), AppPreferences.getPrevTransId(app));
        assertFalse(AppPreferences.getPrevTransTime(app).isEmpty());
        assertTrue(others(t.getTicketNewTransactionID()).contains("Ticket Amount|400.00"));
    }

    @Test
    public void levelMessageCancelAbortsOkGoesOn() throws Exception {
        Show silver = show(1, 11, 101, 1001, 2);
        AutoSeatSelectionActivity a = silver.autoSeats("6", SelectionMode.AUTO);
        click(a, R.id.btnPlus);
        click(a, R.id.btnProceed);
        String message = "Outside food and beverages are not allowed in this class.";
        // The level message appears in dialog_lvm after proceeding, by which time the transaction
        // is already held; cancelling clears the stored id, and the server no longer holds it.
        assertEquals(message, dialogText(a, "dialog_lvm"));
        String held = AppPreferences.getPrevTransId(app);
        clickDialog(a, "dialog_lvm", false);
        waitFor(a::isFinishing);
        assertEquals("", AppPreferences.getPrevTransId(app));
        assertFalse(held(held));

        // A second attempt on the same show confirms the message and moves on to FabActivity for
        // venue 11.
        AutoSeatSelectionActivity b = silver.autoSeats("6", SelectionMode.AUTO);
        click(b, R.id.btnPlus);
        click(b, R.id.btnProceed);
        clickDialog(b, "dialog_lvm", true);
        assertEquals("11", next(b, FabActivity.class).getIntent().getStringExtra("venue_id"));
    }
}
