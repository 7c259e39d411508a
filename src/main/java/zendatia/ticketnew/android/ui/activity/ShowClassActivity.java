/*
 * Lets the user pick a ticket class for one show, then decides whether to open seat selection or
 * deal with an earlier booking first. start packs the chosen config, movie, date, show time and
 * venue into the intent, and setupViews reads them back and lists the show's classes. A class
 * click records the class, its selection mode and its level message in fields, then runs a chain
 * of steps. For a signed-in user the chain starts with a server query for a pending transaction.
 * Next comes a local check of the last stored transaction, which may abort it on the server, then
 * an optional level-message dialog, and finally the seat screen. Dialog buttons resume the chain
 * through onPositiveClick and onNegativeClick, keyed by dialog tag, and canExit, set from each
 * reply, decides whether confirming an error dialog leaves the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.MovieItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.ShowClassData;
import zendatia.ticketnew.android.ui.model.ShowTimeData;
import zendatia.ticketnew.android.ui.model.UserItem;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppPreferences;
import unnamed.ApiConfig;
import android.support.v4.app.FragmentTransaction;
import unnamed.ShowClassAdapter;
import unnamed.TagLogger;
import unnamed.TicketService;

public class ShowClassActivity extends BaseActivity {

    private static final String TAG = TagLogger.getTagForClass(ShowClassActivity.class);
    /**
     * Set from the server's canexitview flag on each reply and forced to true on network failures
     * or unreadable replies; it is read only when the dialog_error dialog is confirmed, to decide
     * whether to go back.
     */
    private boolean canExit;
    /**
     * Level message of the clicked class; it starts empty, so showLevelMessage goes straight to
     * seat selection if no class has set it.
     */
    private String levelMessage = "";

    /**
     * The constant order matters: the class's numeric mode is used as an index into values(), so 0
     * is AUTO, 1 MANUAL, 2 BOTH and 3 RESELECT.
     */
    public enum SelectionMode {
        AUTO, MANUAL, BOTH, RESELECT
    }

    /**
     * Read from preferences in setupViews and passed to the seat screens as a string.
     */
    private int maxTickets;
    private MovieItem movie;
    private VenueDateItem venueDate;
    private ConfigItem config;
    private ShowTimeData showTime;
    /**
     * Set on each class click and read later by the asynchronous callbacks and dialog handlers, so
     * it always describes the last class tapped.
     */
    private ShowClassData showClass;
    private SelectionMode selectionMode;
    private VenueItem venue;
    private TicketService api;

    /**
     * Opens this screen from another activity; the extra keys here must match the ones read in
     * setupViews. The custom open and close animation is applied only on API 11 and later.
     */
    public static void start(BaseActivity from, ConfigItem config, MovieItem movie, VenueDateItem date,
            ShowTimeData showTime, VenueItem venue) {
        Intent intent = new Intent(from, ShowClassActivity.class);
        intent.putExtra("extras_config_item", config);
        intent.putExtra("extras_movie_item", movie);
        intent.putExtra("extras_date_item", date);
        intent.putExtra("extras_show_time", showTime);
        intent.putExtra("extras_venue_item", venue);
        from.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            from.overridePendingTransition(R.anim.activity_open_translate,
                    R.anim.activity_close_scale);
        }
    }

    /**
     * Called once from onCreate after the layout is set, since it looks up views by id. Expects
     * the extras written by start, because the header binding below dereferences venueDate, movie
     * and showTime directly.
     */
    private void setupViews() {
        setupToolbarTitle("Select Ticket Class", true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            config = bundle.getParcelable("extras_config_item");
            movie = bundle.getParcelable("extras_movie_item");
            venueDate = bundle.getParcelable("extras_date_item");
            showTime = bundle.getParcelable("extras_show_time");
            venue = bundle.getParcelable("extras_venue_item");
        }

        maxTickets = AppPreferences.getMaxTickets(this);

        ArrayList<ShowClassData> showClassItems = new ArrayList<>();

        // Kept in a field because every later server call in this screen goes through this service
        // proxy.
        api = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        RecyclerView rvShowClasses = (RecyclerView) findViewById(R.id.rv_class);
        rvShowClasses.setLayoutManager(new LinearLayoutManager(this));

        TextView txtDay = (TextView) findViewById(R.id.txtDay);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        TextView txtMovieName = (TextView) findViewById(R.id.txt_movie_name);
        TextView txtDateTime = (TextView) findViewById(R.id.txt_date);
        TextView txtDateDesc = (TextView) findViewById(R.id.txt_date_desc);
        TextView txtScreen = (TextView) findViewById(R.id.txt_screen);
        TextView txtVenueName = (TextView) findViewById(R.id.txtVenueName);

        // Shows the text before the first hyphen of the date string, or the whole string if it has
        // none; for "ab-cd" that is "ab".
        txtDay.setText(venueDate.getDate().split("\\-")[0]);
        txtDate.setText(venueDate.getDisplayDate());
        txtMovieName.setText(getString(R.string.movie_label, movie.getMovieName()));
        txtDateTime.setText(showTime.getShowTime());
        // Descriptions of two characters or fewer are treated as blank; for example, a length-2
        // value clears the field.
        if (showTime.getShowDescription().length() > 2) {
            txtDateDesc.setText(showTime.getShowDescription());
        } else {
            txtDateDesc.setText("");
        }
        txtScreen.setText(getString(R.string.screen_label, showTime.getTheatreName()));
        txtVenueName.setText(AppPreferences.getVenueName(this));

        // With no classes no adapter is set, so the list stays empty and no class click can start
        // the booking chain.
        showClassItems.addAll(showTime.getShowClassItem());
        if (showClassItems.size() > 0) {
            ShowClassAdapter adapter = new ShowClassAdapter(this, showClassItems, showTime.isDisplaySeatAvailability());
            adapter.setListener(classListener);
            rvShowClasses.setAdapter(adapter);
        }
    }

    /**
     * Entry point of the booking chain for a tapped class.
     */
    ShowClassAdapter.OnItemClickListener classListener = new ShowClassAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, ShowClassData showClass) {
            ShowClassActivity.this.showClass = showClass;
            // Maps the numeric mode to the enum by ordinal; a mode of 1 gives MANUAL, and a value
            // outside 0..3 throws ArrayIndexOutOfBoundsException.
            selectionMode = SelectionMode.values()[ShowClassActivity.this.showClass.getMode()];
            levelMessage = showClass.getLevelMessage();
            // A stored email marks a signed-in user, whose server-side pending transaction is
            // checked first; other users go straight to the local previous-transaction check.
            if (!TextUtils.isEmpty(AppPreferences.getUserEmail(ShowClassActivity.this))) {
                checkPendingTransaction();
            } else {
                checkPreviousTransaction();
            }
        }
    };

    /**
     * Asks the server whether the user has a pending transaction at this venue, sending the last
     * stored transaction id, or "0" when none is stored. A pending result shows a non-cancelable
     * dialog whose confirmation leads to fetchUserProfile; otherwise the chain continues in
     * checkPreviousTransaction.
     */
    private void checkPendingTransaction() {
        showProgress();
        TagLogger.logIfLoggable(TAG, "Selection Mode : " + showClass.getSelectionMode());
        String lastTransId = "0";
        if (AppPreferences.getPrevTransId(this).length() > 0) {
            lastTransId = AppPreferences.getPrevTransId(this);
        }

        api.getPendingTransaction(AppPreferences.getUserEmail(this), lastTransId,
                String.valueOf(venue.getVenueId())).enqueue(new Callback<ResponseItem>() {
            @Override
            public void onFailure(Call<ResponseItem> call, Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                TagLogger.logDisabled(TAG, t.toString());
                // SocketTimeoutException is a subclass of IOException, so it has to be tested
                // first to get the timeout message rather than the offline one.
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem> call, Response<ResponseItem> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem responseItem = response.body();
                        canExit = responseItem.canexitview;
                        if (responseItem.status.equals(ResponseStatus.Success)) {
                            hideProgressIfAttached();
                            // The response is "flag|message"; a flag of "1" means a transaction is pending
                            String[] pendingTrans = ((String) responseItem.data).split("\\|");
                            // Example: "1|Your booking is pending" shows that text, "1" alone
                            // falls back to the pending_error string, and "0" moves on to the
                            // local check.
                            if (pendingTrans[0].equals("1")) {
                                CustomDialogFragment dialog = new CustomDialogFragment()
                                        .setContent(pendingTrans.length > 1 ? pendingTrans[1]
                                                : getString(R.string.pending_error))
                                        .setCancelableFlag(false);
                                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                                // The tag dialog_pending_trans is what onPositiveClick matches to
                                // continue with fetchUserProfile.
                                trans.add(dialog, "dialog_pending_trans");
                                dialog.show(trans, "dialog_pending_trans");
                            } else {
                                checkPreviousTransaction();
                            }
                        } else {
                            // A non-success status shows the server's own error text and keeps
                            // canExit as the server set it.
                            showErrorDialog(responseItem.error, false);
                        }

                    } else {
                        canExit = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExit = true;
                    e.printStackTrace();
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    // Runs on every path, so the spinner is hidden even when a branch above threw.
                    hideProgressIfAttached();
                }
            }
        });
    }

    /**
     * Decides what to do with the transaction remembered in preferences. Without both a stored id
     * and a stored time there is nothing to handle, and the level-message step runs. Otherwise the
     * age of the transaction in whole minutes chooses between aborting it on the server and simply
     * dropping the stored id, code and time.
     */
    private void checkPreviousTransaction() {
        if (TextUtils.isEmpty(AppPreferences.getPrevTransId(this)) ||
                TextUtils.isEmpty(AppPreferences.getPrevTransTime(this))) {
            showLevelMessage();
        } else {
            String prevTransTime = "0";
            if (AppPreferences.getPrevTransTime(this) != null) {
                prevTransTime = AppPreferences.getPrevTransTime(this);
            }
            long curTime = System.currentTimeMillis();
            long prevTime = Long.parseLong(prevTransTime);
            long dif = curTime - prevTime;
            // Integer division truncates: a time stored 570000 ms ago gives 9 minutes and is
            // aborted, while 630000 ms gives 10 and is discarded.
            int minuteDif = (int) (dif / 1000 / 60);

            // A previous transaction younger than ten minutes is aborted, older ones are just forgotten
            if (minuteDif < 10) {
                abortPreviousTransaction(AppPreferences.getPrevTransId(this));
            } else {
                // Removing the id and time makes the next check take the empty branch and go
                // straight to the level message.
                AppPreferences.removePref(this, "pref_prev_trans_time");
                AppPreferences.removePref(this, "pref_prev_trans_id");
                AppPreferences.removePref(this, "pref_prev_trans_code");
                showLevelMessage();
            }
        }
    }

    /**
     * Shows the class's level message as a non-cancelable dialog tagged dialog_lvm before seat
     * selection, and confirming it calls openSeatSelection. The dialog is skipped when the message
     * is empty, starts with a newline, or the mode is RESELECT.
     */
    private void showLevelMessage() {
        if (!TextUtils.isEmpty(levelMessage) && !levelMessage.startsWith("\n")
                && selectionMode != SelectionMode.RESELECT) {
            CustomDialogFragment dialog = new CustomDialogFragment()
                    .setContent(Html.fromHtml(levelMessage).toString())
                    .setNegativeText(getResources().getString(R.string.dialog_cancel))
                    .setCancelableFlag(false);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(dialog, "dialog_lvm");
            dialog.show(trans, "dialog_lvm");
        } else {
            openSeatSelection();
        }
    }

    /**
     * Starts the seat screen for the current mode: AUTO and BOTH go to the automatic selection
     * screen, each passing its own mode, and MANUAL goes to the manual one. Only these three cases
     * start a screen.
     */
    private void openSeatSelection() {
        switch (selectionMode) {
            case AUTO:
                AutoSeatSelectionActivity.start(this, config, movie, venueDate, showTime, showClass,
                        String.valueOf(maxTickets), SelectionMode.AUTO, venue);
                break;
            case MANUAL:
                SeatSelectionActivity.startWithShowTime(this, config, movie, venueDate, showTime, showClass,
                        String.valueOf(maxTickets), SelectionMode.MANUAL, venue);
                break;
            case BOTH:
                AutoSeatSelectionActivity.start(this, config, movie, venueDate, showTime, showClass,
                        String.valueOf(maxTickets), SelectionMode.BOTH, venue);
                break;
        }
    }

    /**
     * Runs when the user confirms the pending-transaction dialog. Reloads the user's profile by
     * email and stores the id, email, full name, password field, phone and a logged-in flag in
     * preferences. It then opens the order status screen for this venue.
     */
    private void fetchUserProfile() {
        showProgress();
        api.getUserDetail(AppPreferences.getUserEmail(this)).enqueue(new Callback<ResponseItem<UserItem>>() {
            @Override
            public void onFailure(Call<ResponseItem<UserItem>> call, final Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                TagLogger.logDisabled(TAG, t.toString());
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<UserItem> responseItem = response.body();
                        canExit = responseItem.canexitview;
                        if (responseItem.status.equals(ResponseStatus.Success)) {
                            hideProgressIfAttached();
                            UserItem userItem = responseItem.data;
                            AppPreferences.setUserId(ShowClassActivity.this, userItem.getUser_Id());
                            AppPreferences.setUserEmail(ShowClassActivity.this, userItem.getUser_Email());
                            // The stored name is the first and last name joined by one space.
                            AppPreferences.setUserName(ShowClassActivity.this, userItem.getFirst_Name() + " " +
                                    userItem.getLast_Name());
                            AppPreferences.setUserEpass(ShowClassActivity.this, userItem.getE_Password());
                            AppPreferences.setUserMobile(ShowClassActivity.this, userItem.getUser_Phone());
                            AppPreferences.setPrevLoggedIn(ShowClassActivity.this, true);
                            OrderStatusActivity.start(ShowClassActivity.this, 2,
                                    String.valueOf(venue.getVenueId()));
                        } else {
                            showErrorDialog(responseItem.error, false);
                        }
                    } else {
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                }
            }
        });
    }

    /**
     * Dismisses the dialog first, then routes by the tag it was shown with; tags not listed here
     * do nothing.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            case "dialog_pending_trans":
                fetchUserProfile();
                break;
            case "dialog_lvm":
                openSeatSelection();
                break;
            case "dialog_error":
                // Leaves only when the last reply allowed it; otherwise the user stays on this
                // screen.
                if (canExit) {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Aborts a stored transaction younger than ten minutes before the chain continues. The chain
     * moves on to showLevelMessage whether the call fails or returns. The stored id, code and time
     * are removed only when a response arrives; Retrofit calls onResponse for any HTTP reply,
     * including error statuses.
     */
    public void abortPreviousTransaction(String transactionId) {
        showProgress();
        AbortRequest abortRequest = new AbortRequest(ApiConfig.platformId, "5", transactionId,
                String.valueOf(venue.getVenueId()));
        api.abortTransaction(abortRequest).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                showLevelMessage();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideProgressIfAttached();
                AppPreferences.removePref(ShowClassActivity.this, "pref_prev_trans_id");
                AppPreferences.removePref(ShowClassActivity.this, "pref_prev_trans_code");
                AppPreferences.removePref(ShowClassActivity.this, "pref_prev_trans_time");
                showLevelMessage();
            }
        });
    }

    /**
     * Only the dialog_choice tag triggers work here: aborting the stored transaction and then
     * closing the screen.
     */
    @Override
    public void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            case "dialog_choice":
                abortBooking(false);
                break;
        }
    }

    /**
     * Aborts the transaction stored in preferences. On a response the stored id, code and time are
     * cleared; fromBooking true then continues to showLevelMessage, while false closes the screen.
     * On failure an error dialog is shown with canExit set, so confirming it goes back.
     */
    public void abortBooking(final boolean fromBooking) {
        showProgress();
        AbortRequest abortRequest = new AbortRequest(ApiConfig.platformId, "5",
                AppPreferences.getPrevTransId(this), String.valueOf(venue.getVenueId()));
        api.abortTransaction(abortRequest).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                TagLogger.logDisabled(TAG, t.toString());
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideProgressIfAttached();
                AppPreferences.removePref(ShowClassActivity.this, "pref_prev_trans_id");
                AppPreferences.removePref(ShowClassActivity.this, "pref_prev_trans_code");
                AppPreferences.removePref(ShowClassActivity.this, "pref_prev_trans_time");
                if (fromBooking) {
                    showLevelMessage();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupViews, which looks up its views by id.
        setContentView(R.layout.activity_show_class);
        setupViews();
    }
}
