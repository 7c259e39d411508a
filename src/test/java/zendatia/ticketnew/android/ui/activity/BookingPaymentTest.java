/*
 * Tests PaymentGatewayActivity from the booking summary to the outcome of a payment. pay books one
 * seat, opens the summary, proceeds and checks that the WebView was asked to load the server's
 * pg/pay address for that transaction. redirect then requests that address without following
 * redirects and returns its Location, which each test passes to the screen's WebViewClient by
 * hand. trans and payUrl are set by pay, so redirect only works after it.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.TransItem;
import unnamed.AppPreferences;

/**
 * Payment. The WebView fetches nothing here: the test follows the payment page's redirect
 * itself and hands the address it leads to to the screen's WebViewClient, as the WebView would.
 */
public class BookingPaymentTest extends BookingBase {

    private TransItem trans;
    private String payUrl;

    /** Books, opens the summary and proceeds to pay, as a user does. */
    private PaymentGatewayActivity pay() throws Exception {
        trans = book(2001, 2, 21, 1, "ravi@example.com");
        BaseActivity from = host();
        BookingInfoActivity.start(from, trans, 21);
        BookingInfoActivity summary = next(from, BookingInfoActivity.class);
        // Waits for the movie name, so the summary's data has arrived before proceeding.
        waitFor(() -> !text(summary, R.id.txtOrderMovieName).isEmpty());
        click(summary, R.id.btn_proceed_booking);
        PaymentGatewayActivity a = next(summary, PaymentGatewayActivity.class);
        // The expected address is the server's base URL plus pg/pay with the transaction id as
        // TransId.
        payUrl = server.baseUrl() + "pg/pay?TransId=" + trans.getTicketNewTransactionID();
        assertEquals(payUrl, shadowOf(webView(a)).getLastLoadedUrl());
        return a;
    }

    private static WebView webView(PaymentGatewayActivity a) {
        return (WebView) a.findViewById(R.id.wv_payment);
    }

    /** Where the payment page leads. */
    private String redirect() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(payUrl).openConnection();
        // Not following redirects keeps the 302 and its Location header readable.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    @Test
    public void unpaidLeadsToTheFailurePageErrorAndAbort() throws Exception {
        PaymentGatewayActivity a = pay();
        String failure = redirect();
        // An unpaid transaction redirects to a failure page. Starting that page shows
        // error_web_view, and OK opens the dashboard, clears the stored id and releases the
        // transaction on the server.
        assertTrue(failure.contains("failurepage"));
        WebViewClient client = shadowOf(webView(a)).getWebViewClient();
        client.onPageStarted(webView(a), failure, null);
        assertEquals(string(R.string.error_web_view), dialogText(a, "dialog_error"));
        clickDialog(a, "dialog_error", true);
        Intent dashboard = nextStarted(a);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("", AppPreferences.getPrevTransId(app));
        assertFalse(held(String.valueOf(trans.getTicketNewTransactionID())));
    }

    @Test
    public void paidReachesTheReturnPageThenBackLeaves() throws Exception {
        // Logged in, so back after paying leads to order status.
        logIn(app, "ravi@example.com");
        PaymentGatewayActivity a = pay();
        // After markPaid, the same pay address redirects to pg/return instead.
        assertTrue(server.markPaid(trans.getTicketNewTransactionID()));
        String back = redirect();
        assertTrue(back.startsWith(server.baseUrl() + "pg/return"));
        WebViewClient client = shadowOf(webView(a)).getWebViewClient();
        // The client claims the load by returning true and loads the return address into the
        // WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(webView(a), back));
        assertEquals(back, shadowOf(webView(a)).getLastLoadedUrl());
        client.onPageStarted(webView(a), back, null);
        client.onPageFinished(webView(a), back);
        // Finishing the return page retitles the screen "Order Summary".
        assertEquals("Order Summary", a.getSupportActionBar().getTitle().toString());

        a.onBackPressed();
        Intent orders = nextStarted(a);
        assertEquals(OrderStatusActivity.class.getName(), orders.getComponent().getClassName());
        // Once logged out, back on the same screen opens the dashboard instead.
        AppPreferences.setPrevLoggedIn(app, false);
        a.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void backBeforePayingAsksAndAborts() throws Exception {
        logIn(app, "ravi@example.com");
        PaymentGatewayActivity a = pay();
        // Back before paying asks to cancel; yes opens order status for the logged-in user,
        // finishes the screen and releases the transaction.
        a.onBackPressed();
        assertEquals(string(R.string.cancel_trans), dialogText(a, "dialog_choice"));
        clickDialog(a, "dialog_choice", true);
        assertEquals(OrderStatusActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(held(String.valueOf(trans.getTicketNewTransactionID())));
    }
}
