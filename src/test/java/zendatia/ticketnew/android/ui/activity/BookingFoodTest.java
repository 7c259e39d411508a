/*
 * Tests FabActivity, the food and beverage screen, on transactions made with book. open starts it
 * from a host and waits for the product list to fill, and row reads list rows by position. The
 * tests cover quantities and the button label switching between skip and continue, a continue
 * pressed before the products arrive, and a venue where a combo is mandatory together with
 * cancelling through back.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.TransItem;
import unnamed.AppPreferences;

/** Food and beverages. */
public class BookingFoodTest extends BookingBase {

    /**
     * Waits for the first list row, so row lookups find laid-out views.
     */
    private FabActivity open(String venueId, TransItem t) {
        BaseActivity from = host();
        FabActivity.start(from, venueId, t);
        FabActivity a = next(from, FabActivity.class);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return a;
    }

    private static View row(FabActivity a, int position) {
        // getChildAt indexes the laid-out children, so a position only works while that row is on
        // screen.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    @Test
    public void productsQuantitiesLabelAndBooking() throws Exception {
        TransItem t = book(1001, 2, 11, 2, "ravi@example.com");
        FabActivity a = open("11", t);
        assertEquals("Collect your snacks at counter 2 with your booking code.", text(a, R.id.txtTicketCollectorInfo));
        assertEquals("Popcorn (Large)", ((TextView) row(a, 0).findViewById(R.id.txt_product_name)).getText().toString());
        assertEquals("Cold Drink", ((TextView) row(a, 1).findViewById(R.id.txt_product_name)).getText().toString());
        // The button reads skip while every quantity is zero: one plus turns it to continue, and
        // one minus brings skip back.
        assertEquals(string(R.string.label_skip), text(a, R.id.btnContinue));
        row(a, 0).findViewById(R.id.btn_plus).performClick();
        assertEquals(string(R.string.label_continue), text(a, R.id.btnContinue));
        row(a, 0).findViewById(R.id.btn_minus).performClick();
        assertEquals(string(R.string.label_skip), text(a, R.id.btnContinue));
        row(a, 0).findViewById(R.id.btn_plus).performClick();
        row(a, 0).findViewById(R.id.btn_plus).performClick();
        assertEquals("2", ((TextView) row(a, 0).findViewById(R.id.txt_quantity)).getText().toString());

        // Continue submits the quantities and opens the summary for the same transaction; the
        // server summary then lists "Popcorn (Large) x 2|360.00".
        click(a, R.id.btnContinue);
        assertEquals(t.getTicketNewTransactionID(),
                ((TransItem) next(a, BookingInfoActivity.class).getIntent().getParcelableExtra("trans_item")).getTicketNewTransactionID());
        assertTrue(others(t.getTicketNewTransactionID()).contains("Popcorn (Large) x 2|360.00"));
    }

    @Test
    public void continueBeforeTheProductsArriveSubmitsNothing() throws Exception {
        TransItem t = book(1001, 2, 11, 2, "ravi@example.com");
        BaseActivity from = host();
        FabActivity.start(from, "11", t);
        // Built without waiting for the list, so the click lands before the products' reply.
        FabActivity a = Robolectric.buildActivity(FabActivity.class, parcelled(nextStarted(from))).create().start().resume().get();
        a.findViewById(R.id.btnContinue).performClick();
        // Waits until the adapter is set, so the reply has been handled, then checks that the
        // early click started nothing.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void mandatoryComboAlertAndBackAborts() throws Exception {
        // At venue 12 the button reads continue from the start. Pressing it with no combo chosen
        // shows the Combo Alert dialog, and confirming it keeps the screen open.
        TransItem t = book(1003, 2, 12, 1, "");
        FabActivity a = open("12", t);
        assertEquals(string(R.string.label_continue), text(a, R.id.btnContinue));
        click(a, R.id.btnContinue);
        assertEquals("Please add at least 1 combo to continue.", dialogText(a, "dialog_combo"));
        assertEquals("Combo Alert", ((TextView) dialog(a, "dialog_combo").getView().findViewById(R.id.txt_dialog_title)).getText().toString());
        clickDialog(a, "dialog_combo", true);
        assertFalse(a.isFinishing());

        // Back asks to cancel the transaction; yes clears the stored id, and the server no longer
        // holds it.
        a.onBackPressed();
        assertEquals(string(R.string.cancel_trans), dialogText(a, "dialog_choice"));
        clickDialog(a, "dialog_choice", true);
        waitFor(a::isFinishing);
        assertEquals("", AppPreferences.getPrevTransId(app));
        assertFalse(held(String.valueOf(t.getTicketNewTransactionID())));
    }
}
