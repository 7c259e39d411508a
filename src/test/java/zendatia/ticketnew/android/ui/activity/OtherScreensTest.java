/*
 * Covers three areas. Phone booking first flags an empty number on screen, then shows the server's
 * refusal or hands a known number on to the booking info screen. About and Contact are opened from
 * the dashboard drawer. Two more activities are checked only for inflating a FrameLayout as their
 * content.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.TransItem;

/** Phone booking, About and Contact, the plain screens. */
public class OtherScreensTest extends OtherServerBase {

    @Test
    public void phoneBookingFlagsAnEmptyNumberShowsTheServersRefusalAndOpensTheOrderSummaryOfAKnownNumber() {
        PhoneBookingActivity p = open(PhoneBookingActivity.class, new Intent(app(), PhoneBookingActivity.class));
        EditText number = p.findViewById(R.id.etBookingNumber);
        click(p, R.id.btnProceed);
        // The empty-number message is found by walking the whole decor view for a TextView with
        // exactly that text.
        assertTrue(shows(p.getWindow().getDecorView(), "Please enter a valid phone booking number"));

        number.setText("5550000");
        click(p, R.id.btnProceed);
        assertEquals("No phone booking was found for this number.", dialogText(p, "dialog_error"));
        clickDialog(p, "dialog_error", true);
        // A refused number keeps the screen open so that another one can be typed.
        assertFalse(p.isFinishing());

        number.setText("5551234");
        click(p, R.id.btnProceed);
        Intent next = nextStarted(p);
        assertEquals(BookingInfoActivity.class.getName(), next.getComponent().getClassName());
        TransItem trans = next.getParcelableExtra("trans_item");
        // A known number creates a transaction whose id the screen also stores as the previous
        // transaction; the next screen gets venue 21.
        assertEquals(AppPreferences.getPrevTransId(p), String.valueOf(trans.getTicketNewTransactionID()));
        assertEquals(21, next.getIntExtra("venue_id", 0));
        // The phone booking screen finishes itself once it has handed over to BookingInfoActivity.
        assertTrue(p.isFinishing());
    }

    @Test
    public void aboutAndContactFromTheDrawerSetTheirTitleAndLoadTheirPage() throws Exception {
        DashboardActivity dashboard = dashboard();
        int[] items = {R.id.navigation_about, R.id.navigation_contact};
        String[] titles = {string(R.string.about_us), string(R.string.contact_us)};
        String[] pages = {"about_us_mobile.html", "contact_us_mobile.html"};
        // Both drawer items open SupportActivity; only the action-bar title and the loaded page's
        // file name differ.
        for (int i = 0; i < 2; i++) {
            drawer(dashboard, items[i]);
            SupportActivity s = (SupportActivity) follow(dashboard);
            assertEquals(titles[i], s.getSupportActionBar().getTitle().toString());
            // Only the file name at the end is checked, so the test does not depend on the host
            // the page comes from.
            assertTrue(shadowOf((WebView) s.findViewById(R.id.wv_support)).getLastLoadedUrl().endsWith("/" + pages[i]));
        }
    }

    @Test
    public void ticketNewAndShowTimeClassOpenWithTheirLayouts() {
        ViewGroup content = open(TicketNewActivity.class, new Intent(app(), TicketNewActivity.class)).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        content = open(ShowTimeClassActivity.class, new Intent(app(), ShowTimeClassActivity.class)).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
