/*
 * Hosts the payment page in a WebView and tracks how the flow ends through pageState. The state is
 * 0 while paying, 1 once a page whose URL contains the return URL finishes loading, and 2 when an
 * error-like URL starts loading. The back button and dialog OK clicks read pageState to either ask
 * about cancelling, go on to the order status or dashboard screen, or call abortTransaction. A
 * successful abort clears the stored previous-transaction preferences and then navigates the same
 * way.
 */
package zendatia.ticketnew.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.BookingInfoItem;
import zendatia.ticketnew.android.ui.model.TransItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.TicketService;
import unnamed.ApiConfig;
import unnamed.TagLogger;
import unnamed.AppPreferences;

public class PaymentGatewayActivity extends BaseActivity {
    private static final String logTag = TagLogger.getTagForClass(PaymentGatewayActivity.class);
    /**
     * Filled from the extras set by start. payReturnUrl is lowercased on every finished page, so
     * it must not be null.
     */
    private String payUrl, payReturnUrl, venueId;
    private TransItem transItem;
    private BookingInfoItem bookingInfoItem;
    /**
     * 0 while the payment is in progress, 1 after the return page has loaded, and 2 after an error
     * page was intercepted. onBackPressed switches on this value.
     */
    private int pageState = 0;
    private WebView webView;

    public static void start(BaseActivity activity, String payUrl, String payReturnUrl, String venueId,
                             TransItem transItem, BookingInfoItem bookingInfoItem) {
        Intent intent = new Intent(activity, PaymentGatewayActivity.class);
        intent.putExtra("pay_url", payUrl);
        intent.putExtra("pay_ret_url", payReturnUrl);
        intent.putExtra("venueId", venueId);
        intent.putExtra("trans_item", transItem);
        intent.putExtra("booking_info_item", bookingInfoItem);
        activity.startActivity(intent);

        // The transition is applied after the launch, and the caller is finished, so the caller
        // does not stay in the back stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        activity.finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        setupToolbarTitle("Payment Gateway", true);
        webView = (WebView) findViewById(R.id.wv_payment);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new PaymentChromeClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The URL comes from the extras, so onCreate must read them before calling this method.
        webView.loadUrl(payUrl);
    }

    class PaymentWebViewClient extends WebViewClient {
        /**
         * Loads every link in this same WebView and returns true, so no other app takes it.
         * onPageStarted then checks each URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            showProgress();
            // This is a case-insensitive substring match. For example, a URL ending in
            // "/ErrorPage" matches "errorpage": loading stops, pageState becomes 2, and a later
            // back press aborts the transaction.
            if (url.toLowerCase().contains("pagenotfound") || url.toLowerCase().contains("errorpage")
                    || url.toLowerCase().contains("failurepage")) {
                view.stopLoading();
                hideProgress();
                pageState = 2;
                showErrorDialog(getString(R.string.error_web_view), false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            TagLogger.logIfLoggable("pay_url", url);
            TagLogger.logIfLoggable("pay_ret_url", payReturnUrl.toLowerCase());

            // This is a case-insensitive substring test, so any URL that contains the return URL
            // counts, including one that adds a query string to it.
            if (url.toLowerCase().contains(payReturnUrl.toLowerCase())) {
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle("Order Summary");
                pageState = 1;
            }
            // Hides the progress indicator that onPageStarted showed for this load.
            hideProgress();
        }
    }

    class PaymentChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Only logs the alert; the default handling decides what the page shows.
            Log.i("my log", "Alert box popped");
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            case "dialog_error":
                abortTransaction();
                break;
            case "dialog_choice":
                abortTransaction();
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    // Aborts the current transaction, then leaves for the order status or the dashboard.
    public void abortTransaction() {
        // The request carries the transaction id from transItem and the venue id from the extras.
        // A failed call shows an error but does not navigate.
        showProgress();
        TicketNewApplication.getInstance().getRetrofit().create(TicketService.class)
                .abortTransaction(new AbortRequest(ApiConfig.platformId, "4",
                        String.valueOf(transItem.getTicketNewTransactionID()), venueId))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        hideProgressIfAttached();
                        TagLogger.logDisabled(logTag, t.toString());
                        hideProgressIfAttached();
                        if (t instanceof SocketTimeoutException) {
                            showErrorDialog(getString(R.string.error_timeout_title), false);
                        } else if (t instanceof IOException) {
                            showErrorDialog(getString(R.string.error_offline_title), false);
                        } else {
                            showErrorDialog(getString(R.string.error_common_title), false);
                        }
                    }

                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                        hideProgressIfAttached();
                        try {
                            if (response.body() != null) {
                                String respItem = response.body();
                                // Cleared only when the abort returns a body. A null body shows
                                // the error, whose OK tries the abort again.
                                AppPreferences.removePref(PaymentGatewayActivity.this, "pref_prev_trans_id");
                                AppPreferences.removePref(PaymentGatewayActivity.this, "pref_prev_trans_code");

                                TagLogger.logIfLoggable(logTag, respItem);
                                // After a previous login, the order status screen opens with
                                // origin 2, which also finishes this activity inside start.
                                // Otherwise the dashboard opens, and this activity is not finished
                                // here.
                                if (AppPreferences.isPrevLoggedIn(PaymentGatewayActivity.this)) {
                                    OrderStatusActivity.start(PaymentGatewayActivity.this, 2, venueId);
                                    PaymentGatewayActivity.this.finish();
                                } else {
                                    DashboardActivity.start(PaymentGatewayActivity.this);
                                }
                            } else {
                                showErrorDialog(getString(R.string.error_common_desc), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TagLogger.logDisabled(logTag, e.toString());
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The default branch also covers state 0, where the user is asked whether to cancel. A
        // "dialog_choice" OK leads to the abort.
        switch (pageState) {
            default:
                CustomDialogFragment dialog = new CustomDialogFragment()
                        .setContent(getString(R.string.cancel_trans))
                        .setNegativeText(getResources().getString(R.string.dialog_cancel));
                dialog.show(getSupportFragmentManager(), "dialog_choice");
                break;
            // The payment flow has reached its return page, so the user leaves without an abort.
            case 1:
                if (AppPreferences.isPrevLoggedIn(PaymentGatewayActivity.this)) {
                    OrderStatusActivity.start(PaymentGatewayActivity.this, 2, venueId);
                } else {
                    DashboardActivity.start(this);
                }
                break;
            case 2:
                abortTransaction();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);
        // The extras have to be read before setupWebView, because it loads payUrl.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payUrl = bundle.getString("pay_url");
            payReturnUrl = bundle.getString("pay_ret_url");
            venueId = bundle.getString("venueId");
            transItem = bundle.getParcelable("trans_item");
            bookingInfoItem = bundle.getParcelable("booking_info_item");
        }
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanks, clears and destroys the WebView. Any exception is only logged, so destroying the
        // activity continues.
        try {
            webView.loadUrl("");
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            TagLogger.logDisabled(logTag, "Something went wrong with web view : " + e.toString());
        }
    }
}
