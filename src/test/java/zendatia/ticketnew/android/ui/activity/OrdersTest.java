/*
 * Tests the order-status screen, seat reselection for a pending order and the ticket web page,
 * with a user already logged in through the preferences before each test. The server's orders
 * arrive in five tabs. The helpers find the pager fragment for a tab, wait until its RecyclerView
 * has drawn enough rows, click a view in one row, then drain the main looper so the resulting
 * dialog or started activity can be read. The WebView test feeds the client a request built with a
 * dynamic proxy and an error built as an anonymous class.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import unnamed.OrderStatusPagerAdapter;
import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.OrderStatusItems;

/** Order status, reselecting seats, the ticket page. */
public class OrdersTest extends OtherServerBase {

    @Before
    public void logIn() {
        logInAsha();
    }

    private static OrderStatusActivity orderStatus() {
        OrderStatusActivity o = open(OrderStatusActivity.class, new Intent(app(), OrderStatusActivity.class).putExtra("from", 1));
        // The pager's adapter only exists once the orders have arrived, so the screen is returned
        // only after that.
        waitFor(() -> ((ViewPager) o.findViewById(R.id.viewPager)).getAdapter() != null);
        return o;
    }

    /** Clicks a view of the page's row once the rows are drawn. */
    private static void clickRow(OrderStatusActivity o, int page, int row, int viewId) {
        // Polls until the tab's fragment has a view and its list holds more than row children.
        // Neither may exist yet when the pager does.
        waitFor(() -> {
            View list = pages(o).getItem(page).getView();
            return list != null && ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount() > row;
        });
        RecyclerView list = pages(o).getItem(page).getView().findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(viewId).performClick();
        // Drains queued main-thread work so that the dialog or activity start caused by the click
        // is visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OrderStatusPagerAdapter pages(OrderStatusActivity o) {
        return (OrderStatusPagerAdapter) ((ViewPager) o.findViewById(R.id.viewPager)).getAdapter();
    }

    private static int orders(OrderStatusActivity o, int page) {
        // Counts a tab's orders from the arguments given to its fragment rather than from drawn
        // rows, so it also works for tabs never shown.
        return pages(o).getItem(page).getArguments().getParcelableArrayList("order_list").size();
    }

    @Test
    public void orderStatusShowsFiveTabsOnPendingConfirmOpensTheTicketOrTellsWhyAndUpcomingCardsOpenTheTicket() {
        OrderStatusActivity o = orderStatus();
        TabLayout tabs = o.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Pending", "Upcoming", "Past", "Refunded", "Failed"};
        for (int i = 0; i < 5; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // Pending is the first tab and the one selected on opening.
        assertEquals(0, ((ViewPager) o.findViewById(R.id.viewPager)).getCurrentItem());

        // The first pending order confirms, and the ticket page for 5002 opens with extras_from 2.
        clickRow(o, 0, 0, R.id.btnOrderConfirm);
        Intent ticket = nextStarted(o);
        assertEquals(TicketActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(server.baseUrl() + "orderview/5002", ticket.getStringExtra("extras_url"));
        assertEquals(2, ticket.getIntExtra("extras_from", 0));

        // A second confirm on the same row, whose list has not been reloaded, is refused through
        // dialog_error.
        clickRow(o, 0, 0, R.id.btnOrderConfirm);
        assertEquals("This order cannot be confirmed.", dialogText(o, "dialog_error"));

        // On the Upcoming tab the card itself is the click target, and it opens order 5001's
        // ticket page.
        clickRow(o, 1, 0, R.id.orderStatusCard);
        assertEquals(server.baseUrl() + "orderview/5001", nextStarted(o).getStringExtra("extras_url"));
    }

    @Test
    public void refundShowsTheServersMessageAndTheReloadListsTheOrderAsRefunded() {
        OrderStatusActivity o = orderStatus();
        clickRow(o, 0, 0, R.id.btnOrderRefund);
        // Only the message's shape is fixed; the amount is accepted as any run of digits and dots.
        assertTrue(dialogText(o, "dialog_error").matches("A refund of Rs\\. [0-9.]+ for order HB4N8T has been initiated\\."));
        // The adapter reference is kept so the wait below can tell when the reload has replaced
        // it.
        OrderStatusPagerAdapter before = pages(o);
        clickDialog(o, "dialog_error", true);
        waitFor(() -> pages(o) != before);
        // After the reload one order stays pending, and tab 3 (Refunded) holds the refunded order
        // together with another one.
        assertEquals(1, orders(o, 0));
        assertEquals(2, orders(o, 3));
    }

    @Test
    public void lostSeatsAskThenTheSeatMapReselectsAndOpensTheTicketOrOrderStatus() throws Exception {
        OrderStatusActivity o = orderStatus();
        // Row 1 of Pending is an order whose seats are no longer held, so confirm answers with
        // dialog_confirm and asks for 2 new seats.
        clickRow(o, 0, 1, R.id.btnOrderConfirm);
        assertEquals("The seats of this order are no longer available. Please choose 2 new seats.", dialogText(o, "dialog_confirm"));
        clickDialog(o, "dialog_confirm", true);
        SeatSelectionActivity seats = (SeatSelectionActivity) follow(o);
        // The seat screen runs in RESELECT mode and gets the order itself as order_status_item.
        assertEquals(ShowClassActivity.SelectionMode.RESELECT, seats.getIntent().getSerializableExtra(SeatSelectionActivity.modeExtrasKey));
        assertEquals(5003, ((OrderStatusItems) seats.getIntent().getParcelableExtra("order_status_item")).getTransaction_id());
        View map = seats.findViewById(R.id.tlSeat);
        // The seat views appear only after the layout arrives, so the test waits for the view
        // tagged "101" before tapping.
        waitFor(() -> map.findViewWithTag("101") != null);
        // The movie-info dialog must show the order's movie description; it is dismissed before
        // the seat taps.
        click(seats, R.id.img_movie_info);
        TextView movie = ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_movie);
        assertEquals(((OrderStatusItems) seats.getIntent().getParcelableExtra("order_status_item")).getMovie_Description(), movie.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        map.findViewWithTag("101").performClick();
        // Only one seat is chosen for a two-seat order, so Proceed is refused, and confirming that
        // refusal returns to order status.
        click(seats, R.id.btnProceed);
        assertEquals("Please select exactly 2 seats.", dialogText(seats, "dialog_reselect_seat"));
        clickDialog(seats, "dialog_reselect_seat", true);
        assertEquals(OrderStatusActivity.class.getName(), nextStarted(seats).getComponent().getClassName());

        map.findViewWithTag("102").performClick();
        click(seats, R.id.btnProceed);
        // With 101 and 102 chosen, the new seats are confirmed as A1,A2. The dialog's OK then
        // opens 5003's ticket page, this time with extras_from 1.
        assertTrue(dialogText(seats, "dialog_reselect_seat").startsWith("Your new seats A1,A2 are confirmed."));
        clickDialog(seats, "dialog_reselect_seat", true);
        Intent ticket = nextStarted(seats);
        assertEquals(server.baseUrl() + "orderview/5003", ticket.getStringExtra("extras_url"));
        assertEquals(1, ticket.getIntExtra("extras_from", 0));
    }

    @Test
    public void ticketLoadsTheOrdersPageAndAnErrorPageShowsTheError() {
        String url = server.baseUrl() + "orderview/5001";
        TicketActivity t = open(TicketActivity.class, new Intent(app(), TicketActivity.class)
                .putExtra("extras_url", url).putExtra("extras_from", 2));
        WebView web = t.findViewById(R.id.web_view);
        // On opening, the activity loads the address from extras_url into its WebView.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error for a sub-resource (isForMainFrame false) is ignored: after draining the
        // looper, no dialog_error fragment exists.
        client.onReceivedError(web, request(false), error());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(t.getSupportFragmentManager().findFragmentByTag("dialog_error"));
        // The same error reported for the main frame shows error_web_view.
        client.onReceivedError(web, request(true), error());
        assertEquals(string(R.string.error_web_view), dialogText(t, "dialog_error"));
        clickDialog(t, "dialog_error", true);

        // Starting a load of the pagenotfound address also shows error_web_view, without any error
        // callback.
        client.onPageStarted(web, server.baseUrl() + "pagenotfound", null);
        assertEquals(string(R.string.error_web_view), dialogText(t, "dialog_error"));
    }

    /** A request of the page itself (main frame) or of one of its images. */
    private static WebResourceRequest request(boolean mainFrame) {
        // The proxy answers isForMainFrame with the given flag; any other method, such as getUrl,
        // gets the same image Uri.
        return (WebResourceRequest) Proxy.newProxyInstance(OrdersTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("http://127.0.0.1/poster.png"));
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }
}
