/*
 * Loads a URL taken from the intent into a JavaScript-enabled WebView and keeps every followed
 * link inside that view. Page start and finish drive the progress indicator. An error dialog
 * appears for main-frame load errors, or when a started URL contains one of three error-page
 * markers. The intent's "extras_from" value of 1 changes two things: start clears the task and
 * finishes the caller, and finish brings DashboardActivity back.
 */
package zendatia.ticketnew.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zendatia.ticketnew.android.ui.R;

public class TicketActivity extends BaseActivity {

    private WebView webView;
    /**
     * Copied from the intent in initWebView; finish checks it to decide whether to reopen the
     * dashboard.
     */
    private int fromSource = 0;

    public static void start(final BaseActivity activity, String url, int from) {
        Intent intent = new Intent(activity, TicketActivity.class);
        intent.putExtra("extras_url", url);
        intent.putExtra("extras_from", from);
        // With from equal to 1, the caller is finished and the new activity starts in a cleared
        // task. Any other value opens it on top of the caller.
        if (from == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
        }
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        String url = "";
        webView = (WebView) findViewById(R.id.web_view);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("extras_url");
            fromSource = bundle.getInt("extras_from");
        }
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TicketWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, compatibility mode lets the page load some insecure subresources
            // while blocking others.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        // Only the source value 1 reopens the dashboard. REORDER_TO_FRONT brings an existing
        // instance in the task forward instead of stacking a second one.
        if (fromSource == 1) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache, history and native resources are released after the activity is destroyed; any
        // failure is printed and ignored.
        try {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TicketWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress();
            // The match is made on the lowercased URL, so for example "ErrorPage" is caught as
            // "errorpage". The load is stopped before it is shown, and the progress is hidden
            // again.
            if (url.toLowerCase().contains("pagenotfound") || url.toLowerCase().contains("errorpage")
                    || url.toLowerCase().contains("failurepage")) {
                view.stopLoading();
                hideProgress();
                showErrorDialog(getString(R.string.error_web_view), false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL itself keeps every link inside this WebView, so
            // none is handed to another app.
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress shown in onPageStarted, whether or not the page loaded fully.
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image or script of a page that loads is no error of the page.
            if (request.isForMainFrame()) {
                hideProgress();
                showErrorDialog(getString(R.string.error_web_view), false);
            }
        }
    }
}
