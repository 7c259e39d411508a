/*
 * Exercises the ticket-class screen of one show. Before each test, the intent that the show-times
 * screen sent for its 10:00 AM show is captured, and every test opens its own ShowClassActivity
 * from that intent. The tests tap class rows by label and check three things: which seat screen
 * and selection mode each class starts, how a sold-out row looks and reacts, and what picking a
 * class does with a pending or previous transaction. The preferences written through
 * AppPreferences are the state the app and the assertions share.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;

/**
 * The ticket classes of event 1001: GOLD (MANUAL), SILVER (AUTO, level message),
 * RECLINER (BOTH), BOX (sold out).
 */
public class BrowseShowClassTest extends BrowseBase {

    /**
     * Intent for the 10:00 AM show, rebuilt by openClasses before every test so each test starts
     * its class screen from the same extras.
     */
    private Intent classes;

    @Before
    public void openClasses() throws Exception {
        Activity showTimes = showTimes();
        // Only the started intent is kept, not the activity, so one test's taps and dialogs never
        // carry into another.
        classes = go(showTimes, row(showTimes, R.id.rv_dates, "10:00 AM")).getIntent();
    }

    /**
     * Opens a fresh class screen and taps the row whose text matches level. The activity is
     * returned so the caller can read what it started or which dialog it showed.
     */
    private AppCompatActivity pick(String level) {
        AppCompatActivity activity = open(ShowClassActivity.class, classes);
        row(activity, R.id.rv_class, level).performClick();
        return activity;
    }

    @Test
    public void soldOutInertAndEachModeOpensItsSeatScreen() throws Exception {
        AppCompatActivity activity = open(ShowClassActivity.class, classes);
        View box = row(activity, R.id.rv_class, "BOX");
        // A sold-out class is drawn in close_red and has no click listener, so a tap on it cannot
        // start anything.
        assertEquals(app.getColor(R.color.close_red), ((TextView) box.findViewById(R.id.txt_item2)).getCurrentTextColor());
        assertFalse(box.hasOnClickListeners());

        // GOLD is a MANUAL class and goes to the hand-picked seat map.
        Intent manual = nextStarted(pick("GOLD"));
        assertEquals(SeatSelectionActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(ShowClassActivity.SelectionMode.MANUAL, manual.getSerializableExtra("extras_mode"));

        AppCompatActivity silver = pick("SILVER");
        // SILVER carries a level message. Its tap shows dialog_lvm and starts nothing until that
        // dialog is confirmed.
        assertEquals("Outside food and beverages are not allowed in this class.", dialogText(silver, "dialog_lvm"));
        assertTrue(startedNothing(silver));
        clickDialog(silver, "dialog_lvm", true);
        Intent auto = nextStarted(silver);
        assertEquals(AutoSeatSelectionActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals(ShowClassActivity.SelectionMode.AUTO, auto.getSerializableExtra("extras_mode"));

        // BOTH uses the same automatic screen as AUTO; only the extras_mode value tells the two
        // apart.
        Intent both = nextStarted(pick("RECLINER"));
        assertEquals(AutoSeatSelectionActivity.class.getName(), both.getComponent().getClassName());
        assertEquals(ShowClassActivity.SelectionMode.BOTH, both.getSerializableExtra("extras_mode"));
    }

    @Test
    public void aRecycledRowTakesTheColourAndTapOfItsNewClass() throws Exception {
        AppCompatActivity activity = open(ShowClassActivity.class, classes);
        RecyclerView list = activity.findViewById(R.id.rv_class);
        View gold = row(activity, R.id.rv_class, "GOLD"), box = row(activity, R.id.rv_class, "BOX");
        int goldAt = list.getChildAdapterPosition(gold), boxAt = list.getChildAdapterPosition(box);
        // Colour of an ordinary row, read before the rebinding so it can be compared with the
        // reused sold-out view.
        int plain = ((TextView) gold.findViewById(R.id.txt_item2)).getCurrentTextColor();
        // Binds the GOLD holder at BOX's position and the BOX holder at GOLD's, as RecyclerView
        // does when it reuses holders. The old GOLD view must then be inert, and the old BOX view
        // must be plain-coloured and open the manual seat screen.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(gold), boxAt);
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(box), goldAt);
        gold.performClick();
        assertTrue(startedNothing(activity));
        assertEquals(plain, ((TextView) box.findViewById(R.id.txt_item2)).getCurrentTextColor());
        box.performClick();
        assertEquals(SeatSelectionActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pendingTransactionDialogOkLoadsUserAndOpensOrderStatus() throws Exception {
        // With only an email stored, picking a class checks for that user's unpaid transactions,
        // and 5002 is reported here.
        AppPreferences.setUserEmail(app, "asha@example.com");
        AppCompatActivity activity = pick("GOLD");
        assertTrue(dialogText(activity, "dialog_pending_trans").contains("pending transaction (5002)"));
        clickDialog(activity, "dialog_pending_trans", true);
        Intent orders = nextStarted(activity);
        assertEquals(OrderStatusActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("from", 0));
        // Only the email was set before the pick, so the stored name and logged-in flag show that
        // the OK path loaded the user's profile.
        assertEquals("Asha Kumar", AppPreferences.getUserName(app));
        assertTrue(AppPreferences.isPrevLoggedIn(app));
    }

    @Test
    public void previousTransactionAbortedUnderTenMinutesForgottenAfter() throws Exception {
        // A previous transaction stamped 5 minutes ago (5 * 60000 ms) falls inside the ten-minute
        // window. Picking a class aborts it, clears the stored id, and 5002 disappears from the
        // server's order list.
        AppPreferences.setPrevTransId(app, "5002");
        AppPreferences.setPrevTransTime(app, System.currentTimeMillis() - 5 * 60000);
        nextStarted(pick("GOLD"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the abort's progress
        assertEquals("", AppPreferences.getPrevTransId(app));
        assertFalse(orders().contains("\"Transaction_id\":5002"));

        AppPreferences.setPrevTransId(app, "5003");
        // At 15 minutes the window has passed: the stored id is still cleared, but 5003 is left
        // alone and stays listed.
        AppPreferences.setPrevTransTime(app, System.currentTimeMillis() - 15 * 60000);
        nextStarted(pick("GOLD"));
        assertEquals("", AppPreferences.getPrevTransId(app));
        assertTrue(orders().contains("\"Transaction_id\":5003"));
    }

    /** Asha's orders as the server lists them (an aborted one is gone). */
    private String orders() throws Exception {
        // Reads the order-status endpoint over plain HTTP, outside the app, so the check sees the
        // server's own state.
        URLConnection connection = new URL(server.baseUrl() + "OrderStatus/userid/asha@example.com").openConnection();
        connection.setUseCaches(false); // Picasso may have installed a JVM-wide response cache
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
