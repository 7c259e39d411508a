/*
 * Shows the order summary for one pending ticket transaction and lets the user pay for it, edit
 * the contact details or abort it. The screen is opened through start with a parcelled transaction
 * and a venue id. onCreate sets the layout, and setupViews reads the extras, builds the Retrofit
 * service and requests the summary. The asynchronous summary response fills the views, stores
 * bookingInfo and canExitView, and prepares a reusable details dialog. Dialog buttons report back
 * through onPositiveClick, which picks by fragment tag whether to call abortTransaction; a
 * successful abort clears the saved previous-transaction preferences and closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.BookingInfoItem;
import zendatia.ticketnew.android.ui.model.BookingSummaryRequest;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.TransItem;
import zendatia.ticketnew.android.ui.widget.RobotoTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import android.support.v4.app.FragmentTransaction;
import unnamed.TagLogger;
import unnamed.TicketService;

/**
 * Listens for clicks on its own views; onPositiveClick and onNegativeClick override dialog
 * callbacks inherited through BaseActivity.
 */
public class BookingInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = TagLogger.getTagForClass(BookingInfoActivity.class);

    /**
     * Stays null until a summary response body is parsed; proceedToPayment and the contact-edit
     * launch both read it.
     */
    private BookingInfoItem bookingInfo;
    private TransItem transItem;
    /**
     * Kept as a string because the abort request and the next screens take it that way; it comes
     * from an int extra, so a missing extra becomes "0".
     */
    private String venueId;
    /**
     * Created in setupViews; loadBookingSummary and abortTransaction both need it to be set first.
     */
    private TicketService bookingApi;
    private boolean canExitView; // whether confirming an error dialog aborts the transaction
    /**
     * Built lazily by the first showSummaryDialog call and then reused; it stays null until a
     * summary loads, so tapping the details label before that does nothing.
     */
    private Dialog summaryDialog;

    /**
     * The venue id travels as an int extra and setupViews turns it into a string.
     */
    public static void start(BaseActivity activity, TransItem item, int venueId) {
        Intent intent = new Intent(activity, BookingInfoActivity.class);
        intent.putExtra("trans_item", item);
        intent.putExtra("venue_id", venueId);

        activity.startActivity(intent);

        // The custom transition is only applied from API 11 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // open the new activity with a translate animation and scale the current one down
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }

        // Finishing the caller after starting this screen takes the caller off the back stack, so
        // back here goes through onBackPressed instead of returning to it.
        activity.finish();
    }

    /**
     * Copied from transItem after each successful summary load.
     */
    private boolean showContactInfo = false;

    /**
     * Fills the details dialog but does not show it; only a tap on the details label does. Each
     * call rebuilds the rows: total tickets, ticket rate, then one row per "label|value" entry of
     * others. For example, "Convenience Fee|30.00" becomes "Convenience Fee : 30.00".
     */
    private void showSummaryDialog(String[] others, String totalSeats, String levelRate) {

        // Window setup runs only when the dialog is first created; later calls just refill its
        // contents.
        if (summaryDialog == null) {

            summaryDialog = new Dialog(BookingInfoActivity.this);
            summaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            summaryDialog.setContentView(R.layout.dialog_booking_summary);
            summaryDialog.setCanceledOnTouchOutside(false);
            summaryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            summaryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            summaryDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }

        LinearLayout lllOthers = (LinearLayout) summaryDialog.findViewById(R.id.lly_others);
        ImageView imgDialogClose = (ImageView) summaryDialog.findViewById(R.id.im_dlg_close);

        // Reassigned on every call, replacing the previous listener on the same reused view.
        imgDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summaryDialog != null && summaryDialog.isShowing())
                    summaryDialog.dismiss();
            }
        });

        // Needed because the dialog is reused: a reload after returning from the details screen
        // would otherwise append a second set of rows.
        lllOthers.removeAllViews();

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so this spacing is 6 px rather than 6 dp.
        lParams.setMargins(0, 6, 0, 6);

        RobotoTextView txtTotalSeats = new RobotoTextView(this);
        txtTotalSeats.setTextColor(Color.BLACK);
        txtTotalSeats.setText("Total Tickets".concat(" : ").concat(totalSeats));
        txtTotalSeats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lllOthers.addView(txtTotalSeats, lParams);

        RobotoTextView txtRate = new RobotoTextView(this);
        txtRate.setTextColor(Color.BLACK);
        txtRate.setText("Ticket Rate".concat(" : ").concat(levelRate));
        txtRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lllOthers.addView(txtRate, lParams);

        for (String s : others) {
            // split takes a regex, so the pipe has to be escaped; only the first two tokens are
            // used and any extra ones are dropped.
            String[] toks = s.split("\\|");

            // A missing token becomes an empty string, so an entry with no pipe, such as "Note",
            // shows as "Note : ".
            String leftValue = (toks.length > 0 ? toks[0] : ""), rightValue = (toks.length > 1 ? toks[1] : "");

            // payment gateway entries and placeholders are not shown
            if (leftValue.equals("0") || leftValue.equals("PGURL") || leftValue.equals("PGRETURL"))
                continue;
            RobotoTextView txt = new RobotoTextView(this);
            txt.setTextColor(Color.BLACK);
            txt.setText(leftValue.concat(" : ").concat(rightValue));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            lllOthers.addView(txt, lParams);
        }

    }

    /**
     * The service must be created and transItem read before loadBookingSummary runs. With no
     * extras, transItem stays null; building the request then throws, the outer catch in
     * loadBookingSummary shows an error, and canExitView is left unchanged.
     */
    private void setupViews() {

        setupToolbarTitle("Order Summary", true);

        bookingApi = TicketNewApplication.getInstance()
                .getRetrofit().create(TicketService.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            transItem = extras.getParcelable("trans_item");
            venueId = String.valueOf(extras.getInt("venue_id"));
        }

        Button btnProceedBooking = (Button) findViewById(R.id.btn_proceed_booking);
        ImageView imgUserEdit = (ImageView) findViewById(R.id.imgCustomerEdit);

        imgUserEdit.setOnClickListener(this);
        btnProceedBooking.setOnClickListener(this);
        findViewById(R.id.lbl_details).setOnClickListener(this);
        loadBookingSummary();
    }

    /**
     * Shows progress, then posts the transaction id with the stored user email. Every path hides
     * progress again. An empty body or a failure while filling the views sets canExitView, so OK
     * on the error dialog aborts. Network failures are mapped to a timeout, offline or default
     * message.
     */
    private void loadBookingSummary() {
        try {

            showProgress();

            BookingSummaryRequest bookingSummaryRequest = new BookingSummaryRequest(transItem.getTicketNewTransactionID(), AppPreferences.getUserEmail(this));

            bookingApi.getBookingSummary(bookingSummaryRequest).enqueue(new Callback<ResponseItem<BookingInfoItem>>() {
                @Override
                public void onResponse(@NonNull Call<ResponseItem<BookingInfoItem>> call,
                                       @NonNull Response<ResponseItem<BookingInfoItem>> response) {

                    TagLogger.logDisabled(LOG_TAG, String.valueOf(response.body()));

                    if (response.body() != null) {
                        ResponseItem<BookingInfoItem> resp = response.body();

                        // Assigned before the views are filled, so it stays set even if filling
                        // them later throws.
                        bookingInfo = resp.data;
                        // The server decides whether OK on a later error dialog should abort the
                        // transaction.
                        canExitView = resp.canexitview;

                        try {

                            TextView txtMovieName = (TextView) findViewById(R.id.txtOrderMovieName);
                            TextView txtVenue = (TextView) findViewById(R.id.txtOrderVenue);
                            TextView txtShowDate = (TextView) findViewById(R.id.txtOrderShowDate);
                            TextView txtScreenName = (TextView) findViewById(R.id.txtScreenName);
                            TextView txtLevelName = (TextView) findViewById(R.id.txt_level_desc);
                            TextView txtSeats = (TextView) findViewById(R.id.tvSeats);

                            TextView txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
                            TextView txtUserName = (TextView) findViewById(R.id.txtContactEmail);
                            TextView txtUserPhone = (TextView) findViewById(R.id.txtContactNumber);

                            // Puts the date and the show time on two lines, with the time prefixed
                            // by "@ ".
                            String showDateTimeStamp = bookingInfo.getEventDate() + "\n@ " + bookingInfo.getShowTime();
                            txtVenue.setText(bookingInfo.getVenue());
                            txtMovieName.setText(bookingInfo.getMovie());
                            txtShowDate.setText(showDateTimeStamp);
                            txtScreenName.setText(bookingInfo.getTheatre());
                            txtLevelName.setText(bookingInfo.getLevelDesc());
                            txtSeats.setText(bookingInfo.getSeats());

                            // The amount is formatted through the label_rate string resource, with
                            // the amount as its argument.
                            txtTotalAmount.setText(getString(R.string.label_rate, bookingInfo.getTotalAmount()));
                            txtUserName.setText(bookingInfo.getUserName());
                            txtUserPhone.setText(bookingInfo.getUserPhone());

                            // Updated on every load, so a reload after editing picks up the
                            // current transaction flag.
                            showContactInfo = transItem.isDisplayContactInfoScreen();

                            String[] others = bookingInfo.getOthers();
                            // This prepares the dialog; the user opens it from the details label.
                            showSummaryDialog(others, bookingInfo.getTotalSeats(), bookingInfo.getLevelRate());

                        } catch (Exception e) {
                            // Any failure while binding makes OK on the error dialog abort the
                            // transaction.
                            canExitView = true;
                            TagLogger.logDisabled(LOG_TAG, e.toString());
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        } finally {
                            // Runs in finally so progress is hidden whether binding succeeds or
                            // throws.
                            hideProgressIfAttached();
                        }
                    } else {
                        hideProgressIfAttached();
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseItem<BookingInfoItem>> call, @NonNull Throwable t) {

                    hideProgressIfAttached();

                    canExitView = true;

                    TagLogger.logDisabled(LOG_TAG, t.toString());

                    // The timeout check must come first, because SocketTimeoutException is a
                    // subclass of IOException and would otherwise get the offline message.
                    if (t instanceof SocketTimeoutException) {
                        showErrorDialog(getString(R.string.error_timeout_title), false);
                    } else if (t instanceof IOException) {
                        showErrorDialog(getString(R.string.error_offline_title), false);
                    } else {
                        showErrorDialog(getString(R.string.default_error), false);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown before the call is queued; canExitView keeps whatever value
            // an earlier response gave it.
            hideProgressIfAttached();

            TagLogger.logDisabled(LOG_TAG, e.toString());
            showErrorDialog(getString(R.string.error_common_desc), false);
        }
    }

    /**
     * The payment screen gets the gateway and return URLs from the loaded summary, along with the
     * transaction and venue.
     */
    private void proceedToPayment() {
        // bookingInfo is set only by a successful summary load; before it arrives, or after it
        // failed, there is nothing to pay and the tap is ignored.
        if (bookingInfo != null)
            PaymentGatewayActivity.start(this, bookingInfo.getPGURL(), bookingInfo.getPGReturnURL(), venueId, transItem, bookingInfo);
    }

    /**
     * Dismisses first, then routes by tag: "dialog_choice" (from back or the cancel button) always
     * aborts, "dialog_error" aborts only when canExitView is set, and other tags do nothing.
     */
    @Override
    public void onPositiveClick(final DialogFragment fragment) {

        fragment.dismiss();

        switch (fragment.getTag()) {
            case "dialog_choice":
                abortTransaction();
                break;

            case "dialog_error":
                if (canExitView) {
                    abortTransaction();
                }
                break;
        }
    }

    /**
     * Only closes the dialog, so the transaction stays open and the screen stays.
     */
    @Override
    public void onNegativeClick(DialogFragment fragment) {
        fragment.dismiss();
    }

    /**
     * Sends the platform id, the constant 4, the transaction id and the venue id, with progress
     * shown until the reply. Every failure path sets canExitView, so pressing OK on the resulting
     * error dialog calls this method again.
     */
    public void abortTransaction() {

        showProgress();

        AbortRequest abortTrans = new AbortRequest(ApiConfig.platformId,
                String.valueOf(4),
                String.valueOf(transItem.getTicketNewTransactionID()),
                venueId);

        bookingApi.abortTransaction(abortTrans).enqueue(new Callback<String>() {

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                hideProgressIfAttached();

                try {
                    // The saved previous-transaction prefs are cleared and the screen closed only
                    // when the abort returns a body. A null body shows the error, whose OK tries
                    // the abort again.
                    if (response.body() != null) {
                        String resp = response.body();
                        AppPreferences.removePref(BookingInfoActivity.this, "pref_prev_trans_id");
                        AppPreferences.removePref(BookingInfoActivity.this, "pref_prev_trans_code");
                        AppPreferences.removePref(BookingInfoActivity.this, "pref_prev_trans_time");
                        TagLogger.logIfLoggable(LOG_TAG, resp);
                        finish();
                    } else {
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    // A thrown exception is treated like an empty body: an error is shown and OK
                    // retries the abort.
                    canExitView = true;

                    e.printStackTrace();
                    TagLogger.logDisabled(LOG_TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                // Network failures use the same timeout-before-IO ordering as the summary load,
                // but fall back to the common error title.
                hideProgressIfAttached();

                canExitView = true;
                TagLogger.logDisabled(LOG_TAG, t.toString());

                hideProgressIfAttached();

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
     * Only a RESULT_OK result with request code 1 re-fetches the summary; the details dialog rows
     * are rebuilt rather than duplicated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1) {
            loadBookingSummary();
        }

    }

    /**
     * Back never leaves directly; it asks for confirmation in a non-cancelable dialog tagged
     * "dialog_choice", whose positive button aborts the transaction.
     */
    @Override
    public void onBackPressed() {

        CustomDialogFragment dialogFragment = new CustomDialogFragment()
                .setContent(getString(R.string.cancel_trans))
                .setNegativeText(getResources().getString(R.string.dialog_cancel))
                .setCancelableFlag(false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialogFragment, "dialog_choice");

        dialogFragment.show(transaction, "dialog_choice");
    }

    /**
     * The cancel case opens the same confirmation dialog as back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgCustomerEdit:
                // The second argument is true when the user has not logged in before; bookingInfo
                // is still null if the summary has not loaded yet.
                UserDetailsActivity.startForResult(this,
                        !AppPreferences.isPrevLoggedIn(this), bookingInfo, transItem, venueId);
                break;

            case R.id.btn_cancel_booking:

                CustomDialogFragment dialogFragment = new CustomDialogFragment()
                        .setContent(getString(R.string.cancel_trans))
                        .setNegativeText(getResources().getString(R.string.dialog_cancel))
                        .setCancelableFlag(false);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialogFragment, "dialog_choice");
                dialogFragment.show(transaction, "dialog_choice");
                break;

            case R.id.btn_proceed_booking:
                // Does nothing until a summary has loaded.
                proceedToPayment();
                break;

            case R.id.lbl_details:
                // Null until the first successful summary load, so a tap before that is ignored.
                if (summaryDialog != null) {
                    summaryDialog.show();
                }

                break;
        }
    }


    /**
     * The layout has to be set before setupViews, because setupViews looks up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary);
        setupViews();
    }

}
