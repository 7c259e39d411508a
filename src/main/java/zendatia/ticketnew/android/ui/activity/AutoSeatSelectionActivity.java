/*
 * Lets the user choose a ticket count with plus and minus buttons, then either asks the server to
 * book that many seats automatically (AUTO mode) or passes the count on to SeatSelectionActivity
 * (BOTH mode). start packs the chosen movie, date, show, class, venue, seat limit and mode into
 * intent extras, which initViews reads back during onCreate. A successful booking stores the
 * transaction id, code and time in AppPreferences. If the server returns a level message, a
 * "dialog_lvm" dialog follows: confirming it calls openNextScreen and cancelling it calls
 * abortBooking; with no message, openNextScreen runs at once. Each response or failure sets
 * canExitView, which decides whether confirming the error dialog closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.AutoBookRequest;
import zendatia.ticketnew.android.ui.model.BookingTransItem;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.MovieItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.ShowClassData;
import zendatia.ticketnew.android.ui.model.ShowTimeData;
import zendatia.ticketnew.android.ui.model.TransItem;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import android.support.v4.app.FragmentTransaction;
import unnamed.TagLogger;
import unnamed.TicketService;

public class AutoSeatSelectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TagLogger.getTagForClass(AutoSeatSelectionActivity.class);

    /**
     * Static, so it is shared by all instances: a limit parsed in initViews stays in force for
     * later instances started without a "count" extra, and it is 10 until one is parsed.
     */
    private static int maxSeats = 10;

    /**
     * onClick keeps this in the range 0 to maxSeats.
     */
    private int seatCount = 0;
    private double amount;
    private int eventId;
    private int levelId;
    private int venueId;
    private int taxId;
    /**
     * Set by each booking or abort outcome; when true, confirming "dialog_error" finishes the
     * activity instead of only dismissing the dialog.
     */
    private boolean canExitView;

    private String levelMessage;
    private ShowClassActivity.SelectionMode mode;
    private TransItem transItem;
    private TicketService bookingService;
    private TextView ticketCountView;
    private ConfigItem configItem;
    private MovieItem movieItem;
    private ShowTimeData showTimeData;
    private ShowClassData showClassData;
    private VenueDateItem venueDateItem;
    private VenueItem venueItem;

    /**
     * The seat limit travels as a String under "count" and initViews parses it back. The calling
     * activity is finished after the launch, so back from this screen does not return to it.
     */
    public static void start(BaseActivity activity, ConfigItem configItem, MovieItem movieItem,
            VenueDateItem venueDateItem, ShowTimeData showTimeData, ShowClassData showClassData,
            String maxSeats, ShowClassActivity.SelectionMode mode, VenueItem venueItem) {
        Intent intent = new Intent(activity, AutoSeatSelectionActivity.class);
        intent.putExtra("extras_config_item", configItem);
        intent.putExtra("extras_movie_item", movieItem);
        intent.putExtra("extras_date_item", venueDateItem);
        intent.putExtra("extras_show_time", showTimeData);
        intent.putExtra("extras_show_class", showClassData);
        intent.putExtra("count", maxSeats);
        intent.putExtra("extras_mode", mode);
        intent.putExtra("extras_venue_item", venueItem);
        activity.startActivity(intent);

        // Custom transitions are applied only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
        activity.finish();
    }

    private void initViews() {
        setupToolbarTitle("Select Seat(s)", true);
        // The Retrofit instance, and so the base URL, is fixed when the screen is created,
        // following ApiConfig.useBackupUrl at that moment; later switches do not affect this
        // service.
        bookingService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            configItem = extras.getParcelable("extras_config_item");
            venueDateItem = extras.getParcelable("extras_date_item");
            movieItem = extras.getParcelable("extras_movie_item");
            showTimeData = extras.getParcelable("extras_show_time");
            showClassData = extras.getParcelable("extras_show_class");
            venueItem = extras.getParcelable("extras_venue_item");
            String stringSeats = extras.getString("count");
            // A missing count keeps the current limit; a non-numeric string makes Integer.parseInt
            // throw NumberFormatException.
            if (stringSeats != null) {
                maxSeats = Integer.parseInt(stringSeats);
            }
            mode = (ShowClassActivity.SelectionMode) extras.getSerializable("extras_mode");
        }

        TextView txtMovieName = (TextView) findViewById(R.id.txt_movie_name);
        TextView txtShowDate = (TextView) findViewById(R.id.txt_show_date);
        TextView txtShowClass = (TextView) findViewById(R.id.txt_show_class);
        TextView txtTheatre = (TextView) findViewById(R.id.tvScreenName);
        ticketCountView = (TextView) findViewById(R.id.tvTicketCount);
        Button proceedButton = (Button) findViewById(R.id.btnProceed);
        proceedButton.setOnClickListener(this);
        findViewById(R.id.btnMinus).setOnClickListener(this);
        findViewById(R.id.btnPlus).setOnClickListener(this);

        // venueItem, movieItem and showTimeData are dereferenced without null checks, so start
        // must always supply them.
        venueId = venueItem.getVenueId();

        // The amount sent is always 0.0 here. taxId is not assigned anywhere in this class, so it
        // goes out as 0.
        if (showClassData != null) {
            amount = 0.0;
            eventId = showClassData.getEventId();
            levelId = showClassData.getLevelID();
        }

        txtMovieName.setText(movieItem.getMovieName());
        txtShowDate.setText(getString(R.string.show_date_time, showTimeData.getShowDate()));
        txtShowClass.setText(getString(R.string.screen_label, showTimeData.getTheatreName()));
        txtTheatre.setText(showTimeData.getTheatreName());
    }

    /**
     * Posts the booking request asynchronously. Both callbacks run on the main thread through the
     * callback executor that TicketNewApplication sets on Retrofit, so they can touch views and
     * dialogs directly.
     */
    private void requestBooking() {
        showProgress();

        AutoBookRequest bookSeat = new AutoBookRequest("", "", ApiConfig.platformId,
                AppPreferences.getUserEmail(getApplicationContext()), amount, eventId, levelId,
                taxId, seatCount, 0, venueId, false, false);

        Call<BookingTransItem> autoBooking = bookingService.autoBookSeat(bookSeat);
        autoBooking.enqueue(new Callback<BookingTransItem>() {
            @Override
            public void onFailure(Call<BookingTransItem> call, Throwable t) {
                hideProgressIfAttached();
                canExitView = true;
                TagLogger.logDisabled(TAG, t.toString());

                // SocketTimeoutException is a subclass of IOException, so it must be tested first;
                // otherwise timeouts would be reported as offline.
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<BookingTransItem> call, Response<BookingTransItem> response) {
                try {
                    if (response.body() != null) {
                        BookingTransItem transResponse = response.body();
                        // Whether the error dialog may close the screen comes from the server,
                        // even when the status is not Success.
                        canExitView = transResponse.canexitview;
                        hideProgressIfAttached();

                        // A null status throws a NullPointerException here, which the catch block
                        // below turns into the generic error dialog.
                        if (transResponse.status.equals(ResponseStatus.Success)) {
                            transItem = transResponse.data;
                            // On Success with null data, nothing further happens: the progress
                            // dialog is hidden and the user stays on this screen.
                            if (transItem != null) {
                                TagLogger.logIfLoggable(TAG, "TransId: " + transItem.getTicketNewTransactionID() + "\n TransRes: " + transItem.getTransResult());
                                // Records the pending transaction. abortBooking later removes the
                                // id and code entries but leaves the stored time.
                                AppPreferences.setPrevTransId(AutoSeatSelectionActivity.this, String.valueOf(transItem.getTicketNewTransactionID()));
                                AppPreferences.setPrevTransCode(AutoSeatSelectionActivity.this, String.valueOf(transItem.getTransaction_Code()));
                                AppPreferences.setPrevTransTime(AutoSeatSelectionActivity.this, System.currentTimeMillis());

                                // A null level message throws a NullPointerException, which ends
                                // in the generic error dialog through the catch block.
                                levelMessage = transItem.getLevelMessage().trim();
                                if (!TextUtils.isEmpty(levelMessage) && !levelMessage.startsWith("\n")) {
                                    // Html.fromHtml strips the markup to plain text. The dialog
                                    // cannot be cancelled, so the user must choose either continue
                                    // (positive) or cancel (negative), handled by the "dialog_lvm"
                                    // cases below.
                                    CustomDialogFragment dialogFragment = new CustomDialogFragment().setContent(Html.fromHtml(levelMessage).toString()).
                                            setNegativeText(getResources().getString(R.string.dialog_cancel)).setCancelableFlag(false);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.add(dialogFragment, "dialog_lvm");
                                    dialogFragment.show(transaction, "dialog_lvm");
                                } else {
                                    openNextScreen();
                                }
                            }
                        } else {
                            showErrorDialog(transResponse.error, false);
                        }
                    } else {
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                }
            }
        });
    }

    /**
     * The checks run in order: isFBAvailable goes first, then the contact-info screen, and
     * BookingInfoActivity is the fallback. The first two take venueId as a String, the last as an
     * int.
     */
    private void openNextScreen() {
        if (transItem.isFBAvailable()) {
            FabActivity.start(this, String.valueOf(venueId), transItem);
        } else if (transItem.isDisplayContactInfoScreen()) {
            UserDetailsActivity.start(this, transItem.isDisplayContactInfoScreen(), null, transItem, String.valueOf(venueId));
        } else {
            BookingInfoActivity.start(this, transItem, venueId);
        }
    }

    @Override
    public void onPositiveClick(DialogFragment fragment) {
        super.onPositiveClick(fragment);
        // super has already dismissed the dialog. "dialog_tag" only closes it, and any other tag,
        // such as "dialog_choice", navigates back.
        switch (fragment.getTag()) {
            case "dialog_lvm":
                openNextScreen();
                break;
            case "dialog_tag":
                break;
            case "dialog_error":
                // When canExitView is false, the dialog closes but the screen stays, so the user
                // can try again.
                if (canExitView)
                    finish();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogFragment fragment) {
        super.onNegativeClick(fragment);
        // Only the level-message dialog reacts to cancel; for the others, super's dismiss is all
        // that happens.
        switch (fragment.getTag()) {
            case "dialog_lvm":
                abortBooking();
                break;
        }
    }

    /**
     * Relies on transItem having been set by a successful requestBooking. It is reached only
     * through the "dialog_lvm" negative button, which appears only after that.
     */
    public void abortBooking() {
        showProgress();
        AbortRequest abort = new AbortRequest(ApiConfig.platformId, "4",
                String.valueOf(transItem.getTicketNewTransactionID()), String.valueOf(venueId));
        Call<String> transactionAbort = bookingService.abortTransaction(abort);
        transactionAbort.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgressIfAttached();
                canExitView = true;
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
                try {
                    if (response.body() != null) {
                        String transResponse = response.body();
                        // Clears the stored transaction id and code once the server has answered
                        // the abort.
                        AppPreferences.removePref(AutoSeatSelectionActivity.this, "pref_prev_trans_id");
                        AppPreferences.removePref(AutoSeatSelectionActivity.this, "pref_prev_trans_code");
                        TagLogger.logIfLoggable(TAG, transResponse);
                        // A body leads back with the reverse transition from
                        // BaseActivity.onBackPressed; a null body finishes without it.
                        onBackPressed();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    canExitView = true;
                    e.printStackTrace();
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 with RESULT_OK retries the booking with the current
        // seatCount; any other code or result is ignored.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        requestBooking();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                // A count of zero only shows a hint. Otherwise AUTO books directly, BOTH passes
                // the count to manual seat selection, and any other mode does nothing.
                switch (seatCount) {
                    case 0:
                        Snackbar.make(v, getString(R.string.select_seat_empty), Snackbar.LENGTH_SHORT).show();
                        break;
                    default:
                        switch (mode) {
                            case AUTO:
                                proceedBooking(v);
                                break;
                            case BOTH:
                                SeatSelectionActivity.startWithShowTime(this, configItem, movieItem, venueDateItem,
                                        showTimeData, showClassData, String.valueOf(seatCount), ShowClassActivity.SelectionMode.BOTH, venueItem);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
            case R.id.btnMinus:
                if (seatCount > 0) {
                    seatCount--;
                    ticketCountView.setText(String.valueOf(seatCount));
                }
                break;
            case R.id.btnPlus:
                // With the default limit of 10, presses 1 through 10 raise the count, and the
                // eleventh shows the max-seats hint without changing it.
                if (seatCount < maxSeats) {
                    seatCount++;
                    ticketCountView.setText(String.valueOf(seatCount));
                } else
                    Snackbar.make(v, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_seat_selection);
        initViews();
    }

    /**
     * Re-checks both bounds before calling requestBooking, so this method can be called directly
     * without going through the count check in onClick.
     */
    public void proceedBooking(View view) {
        if (seatCount == 0)
            Snackbar.make(view, getString(R.string.select_seat_empty), Snackbar.LENGTH_SHORT).show();
        else if (seatCount > maxSeats)
            Snackbar.make(view, getString(R.string.select_seat_max), Snackbar.LENGTH_SHORT).show();
        else
            requestBooking();
    }
}
