/*
 * Checks the order summary screen for a transaction booked through BookingBase. It covers the
 * fields filled once the server's summary arrives, the price lines of the details dialog, and
 * editing the contact number through UserDetailsActivity with RESULT_OK sent back. It also checks
 * that Proceed does nothing before loading and that back asks before cancelling. The private open
 * helper is the usual entry: it starts the summary from a host activity and blocks until the movie
 * name appears, which marks the data as loaded.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.TransItem;
import unnamed.AppPreferences;

/** The order summary (and the contact details' RESULT_OK when they are opened from it). */
public class BookingSummaryTest extends BookingBase {

    private BookingInfoActivity open(TransItem t, int venueId) {
        BaseActivity from = host();
        BookingInfoActivity.start(from, t, venueId);
        BookingInfoActivity a = next(from, BookingInfoActivity.class);
        // An empty movie name means the summary has not been shown yet, so every field check after
        // this can run at once.
        waitFor(() -> !text(a, R.id.txtOrderMovieName).isEmpty());
        return a;
    }

    @Test
    public void fieldsDetailsAndContactEdit() throws Exception {
        TransItem t = book(2001, 2, 21, 2, "ravi@example.com");
        BookingInfoActivity a = open(t, 21);
        assertEquals("Paper Kites", text(a, R.id.txtOrderMovieName));
        assertEquals("Hilltop Screens", text(a, R.id.txtOrderVenue));
        assertTrue(text(a, R.id.txtOrderShowDate).endsWith("\n@ 07:00 PM"));
        assertEquals("Screen 1", text(a, R.id.txtScreenName));
        assertEquals("BUDGET", text(a, R.id.txt_level_desc));
        // Seats come back as one comma-joined list with no spaces.
        assertEquals("A1,A2", text(a, R.id.tvSeats));
        // The 200.00 total is 2 tickets at 80.00 (160.00) plus a 40.00 convenience fee, as the
        // details dialog below lists line by line.
        assertEquals(string(R.string.label_rate, "200.00"), text(a, R.id.txtTotalAmount));
        assertEquals("ravi@example.com", text(a, R.id.txtContactEmail));
        assertEquals("9123456780", text(a, R.id.txtContactNumber));

        click(a, R.id.lbl_details);
        LinearLayout rows = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lly_others);
        List<String> shown = new ArrayList<>();
        // Each child of the others layout is one TextView line, collected in display order so the
        // whole list can be compared at once.
        for (int i = 0; i < rows.getChildCount(); i++) shown.add(((TextView) rows.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Total Tickets : 2", "Ticket Rate : 80.00", "Ticket Amount : 160.00",
                "Convenience Fee : 40.00", "Total Amount : 200.00"), shown);

        click(a, R.id.imgCustomerEdit);
        // The edit icon starts the contact form for a result with request code 1, and the test
        // opens that intent itself.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        UserDetailsActivity contact = open(UserDetailsActivity.class, parcelled(edit.intent));
        // Setting the calling activity makes the form act as one started for a result, so saving
        // sets RESULT_OK and finishes it.
        shadowOf(contact).setCallingActivity(new ComponentName(a, BookingInfoActivity.class));
        assertEquals("9123456780", text(contact, R.id.etMobile));
        ((EditText) contact.findViewById(R.id.etMobile)).setText("9000000009");
        click(contact, R.id.btnLogin);
        waitFor(contact::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());

        // Robolectric does not pass the result back on its own. Handing RESULT_OK to the summary
        // makes it refresh the contact number, which happens asynchronously, hence the wait.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(a, R.id.txtContactNumber).equals("9000000009"));
    }

    @Test
    public void proceedBeforeTheSummaryArrivesOpensNothing() throws Exception {
        TransItem t = book(2001, 2, 21, 1, "ravi@example.com");
        BaseActivity from = host();
        BookingInfoActivity.start(from, t, 21);
        // The activity is built directly rather than through open, so Proceed is clicked before
        // the summary loads; even after loading, nothing has been started.
        BookingInfoActivity a = Robolectric.buildActivity(BookingInfoActivity.class, parcelled(nextStarted(from))).create().start().resume().get();
        a.findViewById(R.id.btn_proceed_booking).performClick();
        waitFor(() -> !text(a, R.id.txtOrderMovieName).isEmpty());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void backAsksThenAbortsAndForgetsTheTransaction() throws Exception {
        TransItem t = book(2001, 2, 21, 1, "ravi@example.com");
        BookingInfoActivity a = open(t, 21);
        // Back does not leave at once but asks for confirmation in dialog_choice.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(string(R.string.cancel_trans), dialogText(a, "dialog_choice"));
        clickDialog(a, "dialog_choice", true);
        waitFor(a::isFinishing);
        // Confirming clears the stored previous transaction id and time, and the server no longer
        // reports the transaction as held.
        assertEquals("", AppPreferences.getPrevTransId(app));
        assertEquals("", AppPreferences.getPrevTransTime(app));
        assertFalse(held(String.valueOf(t.getTicketNewTransactionID())));
    }
}
