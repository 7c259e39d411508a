/*
 * Shows either the about page or the contact page in a WebView, chosen by a PageType that start
 * puts into the intent's "support" extra. onCreate sets a generic title, and initWebView replaces
 * that title and loads the page when the extra is present. ProgressChromeClient drives the shared
 * progress indicator from load progress, and onDestroy clears and destroys the view.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import zendatia.ticketnew.android.ui.R;

import unnamed.TagLogger;

public class SupportActivity extends BaseActivity {

    private static final String logTag = TagLogger.getTagForClass(SupportActivity.class);
    private WebView webView;
    private PageType supportType;

    public enum PageType {
        ABOUT,
        CONTACT
    }

    /**
     * The enum travels in the intent as a Serializable. The custom transition is applied only from
     * Honeycomb on.
     */
    public static void start(final BaseActivity activity, final PageType pageType) {
        Intent intent = new Intent(activity, SupportActivity.class);
        intent.putExtra("support", pageType);
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_support);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop; this lets the pages load http
            // resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            supportType = (PageType) bundle.getSerializable("support");
        }
        // With no extra, or a null value, the generic support title stays and no page is loaded.
        if (supportType != null) {
            switch (supportType) {
                case ABOUT:
                    setupToolbarTitle(getString(R.string.about_us), true);
                    webView.loadUrl("http://theatre-site.example/about_us_mobile.html");
                    break;
                case CONTACT:
                    setupToolbarTitle(getString(R.string.contact_us), true);
                    webView.loadUrl("http://theatre-site.example/contact_us_mobile.html");
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setupToolbarTitle(getString(R.string.support), true);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Passing true also deletes the disk cache. Exceptions are logged and swallowed, so
            // destruction continues.
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            TagLogger.logDisabled(logTag, e.toString());
        }
    }

    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Every progress value below 100 shows the indicator again, and only a complete load
            // hides it.
            if (newProgress == 100) {
                hideProgressIfAttached();
            } else {
                showProgress();
            }
        }
    }
}
