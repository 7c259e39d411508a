/*
 * Shows a fullscreen splash with a spinning loading image, then after a one-second delay fetches
 * the remote configuration and copies its service and image URLs, region, venue and ticket limit
 * into ApiConfig static fields and AppPreferences. A missing body or failed call is retried once
 * by setting ApiConfig.useBackupUrl and calling loadConfig again, and a second miss shows an error
 * dialog. On success it either shows an update dialog or calls navigateNext, which picks region
 * selection, user verification or the dashboard. The callbacks set canExitView and forceUpdate,
 * which the dialog click handlers read to decide whether to finish. Because config is assigned
 * only on a successful response, navigateNext runs only after that assignment.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.VerifyUserObject;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.Bootstrap;
import android.support.v4.app.FragmentTransaction;
import unnamed.TagLogger;
import unnamed.TicketService;

public class SplashScreenActivity extends BaseActivity {

    private static final String logTag = TagLogger.getTagForClass(SplashScreenActivity.class);
    /**
     * Set only in a successful config response; navigateNext and verifyUser read it and pass it on
     * to the next screen.
     */
    private ConfigItem config;
    private ImageView loadingView;
    /**
     * Comes from the server's canexitview flag, and is forced to true on local failures; when it
     * is true, closing the error dialog finishes the splash.
     */
    private boolean canExitView;
    /**
     * Copied from the config only when an update is available, so it stays false in every other
     * case.
     */
    private boolean forceUpdate;

    @Override
    public void onPositiveClick(DialogFragment dialogFragment) {
        // Dispatches on the tag the dialog was added with; "dialog_update" is the tag that
        // showUpdateDialog uses.
        switch (dialogFragment.getTag()) {
            case "dialog_update":
                String appPackageName = getPackageName();
                // Tries the store app's market scheme first; if no activity handles it, the same
                // package id is opened as a web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                finish();
                break;
            case "dialog_error":
                if (canExitView) {
                    finish();
                }
                break;
        }
        // A forced update leaves the dialog in place, and the splash has already been told to
        // finish in that branch.
        if (!forceUpdate) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onNegativeClick(DialogFragment dialogFragment) {
        // Declining a forced update closes the app, while declining an optional one continues as
        // if no update were offered. Any other dialog closes the splash only when canExitView is
        // set.
        switch (dialogFragment.getTag()) {
            case "dialog_update":
                if (forceUpdate) {
                    finish();
                } else {
                    dialogFragment.dismiss();
                    navigateNext();
                }
                break;
            default:
                dialogFragment.dismiss();
                if (canExitView) {
                    finish();
                }
                break;
        }
    }

    /**
     * The dialog's tag, "dialog_update", is the key the click handlers switch on. loadConfig
     * always passes cancelable false, so the user has to choose a button.
     */
    public void showUpdateDialog(String msg, boolean cancelable) {
        CustomDialogFragment commonDialog = new CustomDialogFragment()
                .setTitle(getString(R.string.dialog_title))
                .setContent(msg)
                .setPositiveText(getString(R.string.dialog_ok))
                .setCancelableFlag(cancelable)
                .setNegativeText(getString(R.string.dialog_cancel));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(commonDialog, "dialog_update");
        commonDialog.show(transaction, "dialog_update");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window raises an
        // error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Bootstrap is initialised, and the platform id set, before any Retrofit service is
        // created in loadConfig.
        Bootstrap.init(getApplicationContext());
        ApiConfig.platformId = String.valueOf(5);
        loadingView = (ImageView) findViewById(R.id.img_loading);
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        loadingView.startAnimation(rotateAnim);
        loadingView.setDrawingCacheEnabled(true);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // A user who left the splash within the delay starts nothing.
                if (!isFinishing())
                    loadConfig();
            }
        };
        // The 1000 ms delay keeps the splash and its rotation visible for at least one second
        // before the network call starts.
        handler.postDelayed(runnable, 1000);
    }

    private void loadConfig() {
        TicketService apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        Call apiCall = apiService.getConfig();
        apiCall.enqueue(new retrofit2.Callback<ResponseItem<ConfigItem>>() {
            @Override
            public void onResponse(Call<ResponseItem<ConfigItem>> call, Response<ResponseItem<ConfigItem>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<ConfigItem> responseItem = response.body();
                        canExitView = responseItem.canexitview;
                        if (responseItem.status.equals(ResponseStatus.Success)) {
                            // The application's Retrofit instance is cleared before the base URLs
                            // below are replaced.
                            TicketNewApplication.getInstance().clearRetrofit();
                            config = responseItem.data;
                            // Normalises the service URL to end in exactly one slash, so a value
                            // ending in "api" becomes "api/" and one ending in "api/" is kept. The
                            // primary and backup fields both get the same value.
                            if (!config.getWSURL().endsWith("/")) {
                                ApiConfig.apiBaseUrl = config.getWSURL().concat("/");
                                ApiConfig.apiBaseUrlBackup = config.getWSURL().concat("/");
                            } else {
                                ApiConfig.apiBaseUrl = config.getWSURL();
                                ApiConfig.apiBaseUrlBackup = config.getWSURL();
                            }
                            ApiConfig.cdnPosterUrlFormat = config.getImageURL();
                            AppPreferences.setImageUrl(SplashScreenActivity.this, config.getImageURL());
                            AppPreferences.setServiceUrl(SplashScreenActivity.this, config.getWSURL());
                            // The reference region is always stored, but the chosen region and
                            // venue are overwritten only when the server names a region. A region
                            // id of 0 therefore keeps whatever the user picked before.
                            AppPreferences.setRefRegionId(SplashScreenActivity.this, String.valueOf(config.getRegionID()));
                            if (config.getRegionID() != 0) {
                                AppPreferences.setVenueId(SplashScreenActivity.this, String.valueOf(config.getVenueId()));
                                AppPreferences.setRegionId(SplashScreenActivity.this, String.valueOf(config.getRegionID()));
                                AppPreferences.setRegionName(SplashScreenActivity.this, config.getRegionName());
                                AppPreferences.setVenueName(SplashScreenActivity.this, config.getVenueName());
                            }
                            AppPreferences.setMaxTickets(SplashScreenActivity.this, config.getMaxTkts());
                            if (config.isUpdateAvailable()) {
                                forceUpdate = config.isForceUpdate();
                                // The update dialog replaces navigation; navigateNext then runs
                                // only if the user declines an update that is not forced.
                                showUpdateDialog(config.getUpdateMessage(), false);
                            } else {
                                navigateNext();
                            }
                        } else {
                            showErrorDialog(responseItem.error, false);
                        }
                    } else {
                        // A missing body is treated like a failure: the first one flips
                        // useBackupUrl and retries, and the second resets the flag and shows the
                        // common error.
                        if (ApiConfig.useBackupUrl) {
                            ApiConfig.useBackupUrl = false;
                            canExitView = true;
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        } else {
                            ApiConfig.useBackupUrl = true;
                            loadConfig();
                        }
                    }
                } catch (Exception e) {
                    loadingView.setAnimation(null);
                    canExitView = true;
                    TagLogger.logIfLoggable(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<ConfigItem>> call, Throwable t) {
                // The first failure sets useBackupUrl and calls loadConfig once more. The second
                // failure clears the flag again, so a later run starts from the same state.
                if (ApiConfig.useBackupUrl) {
                    ApiConfig.useBackupUrl = false;
                    canExitView = true;
                    TagLogger.logDisabled(logTag, t.toString());
                    loadingView.setAnimation(null);
                    // SocketTimeoutException is tested before IOException because it is a subclass
                    // of IOException; in the other order, timeouts would get the offline message.
                    if (t instanceof SocketTimeoutException) {
                        showErrorDialog(getString(R.string.error_timeout_title), false);
                    } else if (t instanceof IOException) {
                        showErrorDialog(getString(R.string.error_offline_title), false);
                    } else {
                        showErrorDialog(getString(R.string.error_common_title), false);
                    }
                } else {
                    ApiConfig.useBackupUrl = true;
                    loadConfig();
                }
            }
        });
    }

    private void navigateNext() {
        // Region selection is shown only when the server gives no region (id 0) and none is stored
        // yet. Otherwise a remembered login is verified, or the dashboard opens directly. Neither
        // branch finishes the splash here.
        if (config.getRegionID() == 0 && TextUtils.isEmpty(AppPreferences.getRegionId(SplashScreenActivity.this))) {
            RegionActivity.start(this, config);
        } else {
            if (AppPreferences.isPrevLoggedIn(SplashScreenActivity.this)) {
                verifyUser();
            } else {
                DashboardActivity.startWithConfig(this, config);
            }
        }
    }

    private void verifyUser() {
        TicketService apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        // Sends the stored epass and email for the remembered user.
        Call apiCall = apiService.verifyUser(new VerifyUserObject(
                AppPreferences.getUserEpass(SplashScreenActivity.this), AppPreferences.getUserEmail(SplashScreenActivity.this)));
        apiCall.enqueue(new retrofit2.Callback<ResponseItem<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseItem<Boolean>> call, Response<ResponseItem<Boolean>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<Boolean> responseItem = response.body();
                        canExitView = responseItem.canexitview;
                        // A false result clears the stored user data, but the dashboard still
                        // opens, so an invalid login ends as a logged-out dashboard. A null data
                        // value throws on unboxing and is handled by the catch below.
                        if (!responseItem.data) {
                            AppPreferences.clearUserData(SplashScreenActivity.this);
                        }
                        DashboardActivity.startWithConfig(SplashScreenActivity.this, config);
                        finish();
                    } else {
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<Boolean>> call, Throwable t) {
                canExitView = true;
                TagLogger.logDisabled(logTag, t.toString());
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            loadingView.setAnimation(null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
