/*
 * Dashboard screen with a navigation drawer and a set of tiles that open the movies, theatres,
 * order status, phone booking and region screens. The drawer's menu and header change depending on
 * whether AppPreferences holds a logged-in user. updateDrawer refreshes them on every onResume and
 * after logout. For a logged-in user, the register item becomes "Update Profile": it asks for the
 * password, checks it through the login endpoint with the stored email, and only on success opens
 * LoginActivity with 4. The canExitView flag is set by each outcome of that check and read when
 * the error dialog is confirmed, to decide whether the dashboard finishes.
 */
package zendatia.ticketnew.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.UserItem;
import zendatia.ticketnew.android.ui.model.UserRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppPreferences;
import unnamed.ApiConfig;
import unnamed.Bootstrap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import unnamed.TagLogger;
import unnamed.TicketService;

/**
 * Serves as both the drawer's item listener and the click listener for every tile that initViews
 * registers.
 */
public class DashboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private static final String TAG = TagLogger.getTagForClass(DashboardActivity.class);
    private TextView regionText;
    private View navHeaderView;
    private NavigationView navigationView;
    /**
     * Read from the "extras_config_item" extra in initViews. It stays null when the screen is
     * opened through start(), which adds no extras. It is passed unchanged to the movies, theatres
     * and region screens.
     */
    private ConfigItem configItem;
    private TicketService apiService;
    /**
     * False until a password check completes. After that, every branch of verifyPassword's
     * callbacks assigns it before the error dialog can be confirmed.
     */
    private boolean canExitView;
    /**
     * Attached to the positive button only after the dialog is shown. This replaces the default
     * handler, so empty input keeps the dialog open with an error on the field instead of closing
     * it.
     */
    private class PasswordDialogListener implements View.OnClickListener {
        private final Dialog dialog;
        private EditText passwordField;

        public PasswordDialogListener(Dialog dialog, EditText passwordField) {
            this.dialog = dialog;
            this.passwordField = passwordField;
        }

        @Override
        public void onClick(View v) {
            String pass = passwordField.getText().toString();
            // The length is checked without trimming, so whitespace-only text counts as a password
            // and is sent.
            if (pass.length() > 0) {
                dialog.dismiss();
                verifyPassword(pass);
            } else {
                passwordField.setError("Please enter password");
                passwordField.requestFocus();
            }
        }
    }
    /**
     * Re-authenticates the stored user email with the typed password. A Success status opens
     * LoginActivity with 4, the simple name of this class, and the returned user data. Any other
     * status shows the server's error text.
     */
    private void verifyPassword(String pass) {
        // Each path through both callbacks ends in hideProgressIfAttached, so the indicator shown
        // here is cleared whether the call succeeds, fails or throws.
        showProgress();
        UserRequest userRequest = new UserRequest(null, "", "", ApiConfig.platformId, AppPreferences.getUserEmail(this),
                pass, "", "", true, true, false, 0, 0, 0L, 0L);
        apiService.login(userRequest).enqueue(new Callback<ResponseItem<UserItem>>() {
            @Override
            public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<UserItem> loginResponse = response.body();
                        // Copied before the status check, so on a rejected password the server's
                        // flag decides whether confirming the error dialog closes the dashboard.
                        canExitView = loginResponse.canexitview;
                        hideProgressIfAttached();

                        if (loginResponse.status.equals(ResponseStatus.Success)) {
                            LoginActivity.startLogin(DashboardActivity.this, 4,
                                    DashboardActivity.class.getSimpleName(), loginResponse.data);
                        } else {
                            showErrorDialog(loginResponse.error, false);
                        }
                    } else {
                        // An empty body is treated like a failure: the generic error is shown, and
                        // confirming it finishes the screen.
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                    System.gc();
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<UserItem>> call, Throwable t) {
                hideProgressIfAttached();
                TagLogger.logDisabled(TAG, t.toString());
                canExitView = true;
                // SocketTimeoutException is itself an IOException, so it must be tested first to
                // get the timeout message instead of the offline one.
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


    /**
     * Makes the dashboard the root of a fresh task and finishes the caller. From Honeycomb on,
     * NEW_TASK and CLEAR_TASK drop the activities beneath it. On older versions
     * sendClearAllBroadcast is called instead and no flags are added. The custom transition is
     * also applied only from Honeycomb on.
     */
    public static void start(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, DashboardActivity.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            sendClearAllBroadcast();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        baseActivity.startActivity(intent);
        baseActivity.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            baseActivity.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    /**
     * Unlike start, it adds no task flags, so activities below the caller stay on the back stack.
     * The config travels as a Parcelable under the key that initViews reads.
     */
    public static void startWithConfig(BaseActivity baseActivity, ConfigItem configItem) {
        Intent intent = new Intent(baseActivity, DashboardActivity.class);
        intent.putExtra("extras_config_item", configItem);
        baseActivity.startActivity(intent);
        baseActivity.finish();
    }

    /**
     * Must run after setContentView, since every view is looked up here. It also builds the
     * Retrofit TicketService that verifyPassword uses.
     */
    private void initViews() {
        setupToolbarTitle("Dashboard", false);
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            configItem = extras.getParcelable("extras_config_item");
        findViewById(R.id.rly_movies).setOnClickListener(this);
        findViewById(R.id.rly_order_status).setOnClickListener(this);
        PercentRelativeLayout rly_theatres = (PercentRelativeLayout) findViewById(R.id.rly_theatres);
        PercentRelativeLayout rly_locations = (PercentRelativeLayout) findViewById(R.id.rly_locations);
        RelativeLayout rly_phone_booking = (RelativeLayout) findViewById(R.id.rly_phone_booking);
        // The phone booking tile is hidden for every region and gets no click listener in this
        // method.
        rly_phone_booking.setVisibility(View.GONE);
        View vw_divider = findViewById(R.id.vw_divider);
        View vw_divider3 = findViewById(R.id.vw_divider3);
        View vw_divider2 = findViewById(R.id.vw_divider2);
        // The theatres and locations tiles, with their click listeners, appear only when the
        // stored reference region id is exactly the string "0". For any other id they stay hidden
        // and are never made clickable.
        if (AppPreferences.getRefRegionId(this).equals("0")) {
            rly_theatres.setVisibility(View.VISIBLE);
            rly_locations.setVisibility(View.VISIBLE);
            vw_divider.setVisibility(View.VISIBLE);
            vw_divider3.setVisibility(View.VISIBLE);
            rly_theatres.setOnClickListener(this);
            rly_locations.setOnClickListener(this);
        } else {
            rly_theatres.setVisibility(View.GONE);
            rly_locations.setVisibility(View.GONE);
            vw_divider.setVisibility(View.GONE);
            vw_divider3.setVisibility(View.GONE);
        }
        // This runs after the branch above, so vw_divider2 and vw_divider3 end up hidden whatever
        // the region.
        vw_divider2.setVisibility(View.GONE);
        vw_divider3.setVisibility(View.GONE);
        FrameLayout frame_movies=(FrameLayout) findViewById(R.id.frame_movies);
        FrameLayout frame_theatres=(FrameLayout) findViewById(R.id.frame_theatres);
        FrameLayout frame_order_status=(FrameLayout) findViewById(R.id.frame_order_status);
        FrameLayout frame_locations=(FrameLayout) findViewById(R.id.frame_locations);
        FrameLayout frame_phone_booking=(FrameLayout) findViewById(R.id.frame_phone_booking);



        // All five frames share one try. If a frame or its background is missing, the exception
        // skips every tint after it, and the frames already tinted keep the primary colour.
        try {
            frame_movies.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            frame_theatres.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            frame_order_status.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            frame_locations.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            frame_phone_booking.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set once from preferences here, then set again when onActivityResult receives request
        // code 100.
        regionText = (TextView) findViewById(R.id.txtRegion);
        regionText.setText(AppPreferences.getRegionName(this));

    }
    @SuppressLint("SetTextI18n")
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_layout, null);
        builder.setView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        // Masks the typed characters. setSelection then places the cursor after any text the
        // layout already holds.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setSelection(editText.getText().length());
        TextView msgTv = (TextView) dialogView.findViewById(R.id.txtMessage);
        msgTv.setText("Enter Password");
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // Add action buttons
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Replaced after show() so the dialog stays open on empty input
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // AlertDialog creates its buttons during show(), so getButton returns them only after that
        // call. This is why the listener is swapped in here and not before.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new PasswordDialogListener(dialog, editText));
        }
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        // Only the "dialog_error" tag is handled. Any other tag is neither dismissed nor acted on
        // here.
        switch (dialog.getTag()) {
            case "dialog_error":
                dialog.dismiss();
                if (canExitView)
                    finish();
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuitem) {
        // Keeps the tapped item from staying shown as checked, since the drawer works as a
        // launcher, not a selection.
        menuitem.setCheckable(false);
        switch (menuitem.getItemId()) {
            case R.id.navigation_login:
                // The login item works as a toggle. With no stored user, it opens LoginActivity
                // with 1. Otherwise it clears the stored user data and calls updateDrawer, so the
                // menu flips back to "Log in" without leaving the screen.
                if (!AppPreferences.isPrevLoggedIn(this)) {
                    LoginActivity.startLogin(this, 1,
                            BaseActivity.class.getSimpleName(), null);
                } else {
                    if (AppPreferences.isPrevLoggedIn(this)) {
                        AppPreferences.clearUserData(this);
                    }
                    updateDrawer();
                }
                break;
            case R.id.navigation_register:
                // Matches the titles set by updateDrawer. Logged out, it opens registration with
                // 3. Logged in, the item reads "Update Profile" and first asks for the password.
                if (!AppPreferences.isPrevLoggedIn(this))
                    LoginActivity.startLogin(this, 3,
                            BaseActivity.class.getSimpleName(), null);
                else
                    showPasswordDialog();
                break;
            case R.id.navigation_fPass:

                LoginActivity.startLogin(this, 2,
                        BaseActivity.class.getSimpleName(), null);

                break;
            case R.id.navigation_about:

                SupportActivity.start(this, SupportActivity.PageType.ABOUT);

                break;
            case R.id.navigation_contact:

                SupportActivity.start(this, SupportActivity.PageType.CONTACT);

                break;
        }

        // Reached for every item, including ids not in the switch, so the drawer always closes and
        // the selection is always consumed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        super.onNegativeClick(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    OrderStatusActivity.start(this, 1, AppPreferences.getVenueId(this));
                    break;
                case 100:
                    regionText.setText(AppPreferences.getRegionName(this));
                    break;
                case 2:
                    PhoneBookingActivity.start(this);
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateDrawer() {
        try {
            Menu menu = navigationView.getMenu();
            MenuItem loginMenuItem = menu.findItem(R.id.navigation_login);
            MenuItem registerMenuItem = menu.findItem(R.id.navigation_register);
            MenuItem forgotMenuItem = menu.findItem(R.id.navigation_fPass);

            TextView nav_user_name = (TextView) navHeaderView.findViewById(R.id.txt_nav_user_name);
            TextView nav_user_email = (TextView) navHeaderView.findViewById(R.id.txt_nav_user_email);
            if (AppPreferences.isPrevLoggedIn(this)) {
                loginMenuItem.setIcon(R.drawable.sign_out);
                loginMenuItem.setTitle("Log out");
                registerMenuItem.setIcon(R.drawable.sign_in);
                registerMenuItem.setTitle("Update Profile");
                forgotMenuItem.setVisible(false);
                try {
                    // If Bootstrap.decode throws, the stored name is shown as it is.
                    nav_user_name.setText(Bootstrap.decode(AppPreferences.getUserName(this)));
                } catch (Exception e) {
                    nav_user_name.setText(AppPreferences.getUserName(this));
                }
                nav_user_email.setText(AppPreferences.getUserEmail(this));
            } else {
                // Clears the header so a logged-out user sees no name or email from an earlier
                // session.
                nav_user_name.setText("");
                nav_user_email.setText("");
                loginMenuItem.setIcon(R.drawable.sign_in);
                loginMenuItem.setTitle("Log in");
                registerMenuItem.setIcon(R.drawable.register);
                registerMenuItem.setTitle("Register");
                forgotMenuItem.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.logDisabled(TAG, "Navigation view error");
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_movies:
                MoviesActivity.launch(this, configItem);
                break;

            case R.id.rly_theatres:
                TheatresActivity.start(this, configItem);
                break;

            case R.id.rly_order_status:

                if (AppPreferences.isPrevLoggedIn(this))
                    OrderStatusActivity.start(this, 1, AppPreferences.getVenueId(this));
                else
                    LoginActivity.startLoginForResult(this, 1,
                            BaseActivity.class.getSimpleName(), null, 1);

                break;

            case R.id.rly_phone_booking:

                if (AppPreferences.isPrevLoggedIn(this)) {
                    PhoneBookingActivity.start(this);
                } else {
                    LoginActivity.startLoginForResult(this, 1,
                            BaseActivity.class.getSimpleName(), null, 2);
                }
                break;

            case R.id.rly_locations:
                // Started for result; the region label is refreshed only through onActivityResult.
                RegionActivity.startForResult(this, configItem);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation button to the drawer. syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The listener is registered before the header is added, and both happen before initViews.
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated here, before onResume first calls updateDrawer, which reads the
        // user name and email views from it.
        if (navigationView != null) {
            navHeaderView = View.inflate(this, R.layout.nav_header_dashboard, null);
            navigationView.addHeaderView(navHeaderView);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on first display and again on every return from login, registration or another
        // screen, so the drawer shows the current login state.
        super.onResume();
        updateDrawer();
    }
}
