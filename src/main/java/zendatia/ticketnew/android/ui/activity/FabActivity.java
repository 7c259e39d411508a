/*
 * Shows the food and beverage products offered for a booking in progress, then either books the
 * chosen quantities or moves on without them. onCreate reads the venue id and transaction from the
 * launching intent, sets up the list and calls loadProducts. Once products arrive, the adapter
 * reports quantity changes to selectionListener, which relabels the continue button, and a
 * continue tap builds the selection string for submitBooking. Each request result sets
 * canExitView, which, together with abortFailed, decides whether dismissing an error dialog
 * cancels the whole transaction through cancelTransaction.
 */
package zendatia.ticketnew.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.BookFbRequest;
import zendatia.ticketnew.android.ui.model.FabProductsData;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.TransItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.DisplayUtils;
import unnamed.FabProductAdapter;
import unnamed.TagLogger;
import unnamed.TicketService;

public class FabActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = TagLogger.getTagForClass(FabActivity.class);
    private TicketService apiService;
    private FabProductsData productsData;
    private FabProductAdapter adapter;
    private RecyclerView recyclerView;
    private TextView ticketCollectorInfoView;
    private Button continueButton;
    /**
     * Set once an abort request fails; after that, error dialogs only close instead of trying the
     * cancellation again, so a failing abort cannot chain error after error.
     */
    private boolean abortFailed = false;
    /**
     * Whether dismissing an error dialog should cancel the transaction; copied from the server's
     * canexitview on a parsed reply and forced true on any failure or reply without a body.
     */
    private boolean canExitView;
    private String venueId;
    private TransItem transaction;

    private void loadProducts(String venueId) {
        showProgress();
        // The string "0" is sent in place of an email when no user has logged in before.
        String email = "0";
        if (AppPreferences.isPrevLoggedIn(this))
            email = AppPreferences.getUserEmail(this);
        // transaction must already have been read from the intent, since its id goes into the
        // request; Retrofit runs the callback later on the main thread, after onCreate has
        // returned.
        apiService.getFabProducts(venueId, String.valueOf(transaction.getTicketNewTransactionID()),email).enqueue(new Callback<ResponseItem<FabProductsData>>() {

            @Override
            public void onResponse(Call<ResponseItem<FabProductsData>> call, Response<ResponseItem<FabProductsData>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<FabProductsData> responseItem = response.body();
                        // Taken before the status check so that a failure status from the server
                        // still decides whether the following error dialog cancels the
                        // transaction.
                        canExitView = responseItem.canexitview;
                        if (responseItem.status.equals(ResponseStatus.Success)) {
                            productsData = responseItem.data;
                            // Only the first collector info line is shown; an empty list throws
                            // here and lands in the catch below, which shows the generic error.
                            ticketCollectorInfoView.setText(productsData.getTicketCollectorInfo().get(0));
                            ArrayList list = productsData.getProducts();
                            TagLogger.logIfLoggable(TAG,"FAB size : "+list.size());
                            adapter = new FabProductAdapter(FabActivity.this, list);
                            recyclerView.setAdapter(adapter);
                            // The listener is attached only after productsData is set, which lets
                            // selectionListener read productsData without a null check.
                            adapter.setOnQuantityChangedListener(selectionListener);
                            // A mandatory quantity of 0 lets the user go on with nothing selected,
                            // so the button starts with the skip label; any minimum makes it the
                            // continue label.
                            if (productsData.getMandatoryQty()==0){
                                continueButton.setText(getString(R.string.label_skip));
                            }else {
                                continueButton.setText(getString(R.string.label_continue));
                            }
                        } else {
                            showErrorDialog(responseItem.error, false);
                        }
                    } else {
                        // A reply with no body lets dismissing the error dialog cancel the
                        // transaction.
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    // Runs on the success, failure-status and exception paths alike, so the
                    // indicator started at the top of loadProducts does not stay up.
                    hideProgressIfAttached();
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<FabProductsData>> call, Throwable t) {
                hideProgressIfAttached();
                canExitView = true;
                TagLogger.logDisabled(TAG, t.toString());
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // or timeouts would show the offline message.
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
     * Launches this screen with the venue id and transaction as extras, plays the slide transition
     * on API 11 and later, and finishes the caller, so back cannot return to it.
     */
    public static void start(BaseActivity activity, String venueId, TransItem transItem) {
        Intent intent = new Intent(activity, FabActivity.class);
        intent.putExtra("venue_id", venueId);
        intent.putExtra("trans_item", transItem);
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
        activity.finish();
    }

    /**
     * An empty quantities string skips the booking call and goes straight to the next screen;
     * otherwise it is the "itemId-qty,itemId-qty" form built in onClick.
     */
    private void submitBooking(String quantities) {
        if (TextUtils.isEmpty(quantities)) {
            // The next screen is the contact details form when the transaction asks for it,
            // otherwise the booking summary; the booking success path below follows the same rule.
            if (transaction.isDisplayContactInfoScreen()){
                UserDetailsActivity.start(this,transaction.isDisplayContactInfoScreen(),null,transaction,venueId);
            }else {
                BookingInfoActivity.start(this, transaction, Integer.parseInt(venueId));
            }
            finish();

        } else {
            try {
                showProgress();
                // A non-numeric venueId makes parseInt throw here before anything is sent, and the
                // outer catch only prints the stack trace.
                BookFbRequest request = new BookFbRequest(transaction.getTicketNewTransactionID(),
                        transaction.getTheatreTransactionID(),
                        Integer.parseInt(venueId), quantities, AppPreferences.getUserEmail(this));
                apiService.bookFb(request).enqueue(new Callback<ResponseItem>() {

                    @Override
                    public void onResponse(Call<ResponseItem> call, final Response<ResponseItem> response) {
                        try {
                            if (response.body() != null) {
                                ResponseItem responseItem = response.body();
                                canExitView = responseItem.canexitview;
                                hideProgressIfAttached();
                                // data is read as a Boolean; a null or another type throws, and
                                // the catch below shows the generic error instead.
                                if ((Boolean) responseItem.data) {
                                    if (transaction.isDisplayContactInfoScreen()){
                                        UserDetailsActivity.start(FabActivity.this,transaction.isDisplayContactInfoScreen(),null,transaction,venueId);
                                    }else {
                                        BookingInfoActivity.start(FabActivity.this, transaction, Integer.parseInt(venueId));
                                    }
                                    finish();
                                } else {
                                    showErrorDialog(responseItem.error, false);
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

                    @Override
                    public void onFailure(Call<ResponseItem> call, Throwable t) {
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
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        // dialog_error cancels only when the last result allowed leaving and no abort has failed
        // yet; dialog_choice is the back-key confirmation, so confirming cancels; dialog_combo
        // only closes the minimum-quantity alert.
        switch (dialog.getTag()) {
            case "dialog_error":
                if (canExitView && !abortFailed) {
                    cancelTransaction();
                }
                break;
            case "dialog_choice":
                cancelTransaction();
                break;
            case "dialog_combo":
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            case "dialog_choice":
                break;
        }
    }

    /**
     * Sends an abort for the current transaction and closes the screen on any server reply, even
     * one without a body; only a reply with a body also clears the three stored
     * previous-transaction preferences.
     */
    public void cancelTransaction() {
        showProgress();
        AbortRequest request = new AbortRequest(ApiConfig.platformId, "4", String.valueOf(transaction.getTicketNewTransactionID()), venueId);
        apiService.abortTransaction(request).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideProgressIfAttached();
                if (response.body() != null) {
                    String result = response.body();
                    AppPreferences.removePref(FabActivity.this, "pref_prev_trans_id");
                    AppPreferences.removePref(FabActivity.this, "pref_prev_trans_code");
                    AppPreferences.removePref(FabActivity.this, "pref_prev_trans_time");
                    TagLogger.logIfLoggable(TAG, result);
                }
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Marks the failure so that dismissing the following error dialog does not start
                // another abort.
                abortFailed = true;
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK continues to the booking summary; any other result is
        // ignored here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            BookingInfoActivity.start(this, transaction, Integer.parseInt(venueId));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it asks for confirmation, and confirming cancels
        // the transaction through onPositiveClick.
        String message = getString(R.string.cancel_trans);
        showChoiceDialog(message, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Before the products arrive, or after their load failed, there is nothing to
                // choose from and the tap is ignored.
                if (productsData == null)
                    break;
                // Builds "itemId-qty," pairs for every product with a non-zero quantity
                StringBuilder queryParam = new StringBuilder();
                SparseArray<String> quantities = FabProductAdapter.getSelectedQuantities();
                TagLogger.logIfLoggable(TAG, "Values : " + quantities.size());
                int totalQuantity = 0;
                // Example: selections {12:"2", 15:"0", 20:"1"} give "12-2,20-1," and a total of 3;
                // SparseArray walks its keys in ascending order.
                for (int i = 0; i < quantities.size(); i++) {
                    int itemId = quantities.keyAt(i);
                    String qty = quantities.get(itemId);
                    if (!qty.equalsIgnoreCase("0")) {
                        queryParam.append(itemId);
                        queryParam.append("-");
                        queryParam.append(qty);
                        queryParam.append(",");
                        totalQuantity += Integer.parseInt(qty);
                    }
                }
                TagLogger.logIfLoggable(TAG, "quantities " + queryParam.toString());
                // With a minimum of 4, a total of 3 opens the combo alert and nothing is booked; a
                // minimum of 0 turns this check off.
                if (productsData.getMandatoryQty() != 0 && totalQuantity < productsData.getMandatoryQty()) {
                    new CustomDialogFragment().setCancelableFlag(false).setTitle("Combo Alert").setContent(productsData.getMandatoryMsg()).show(getSupportFragmentManager(), "dialog_combo");
                } else {
                    // The trailing comma is stripped, so "12-2,20-1," is sent as "12-2,20-1"; an
                    // empty selection stays empty and submitBooking skips the booking call.
                    submitBooking(queryParam.toString().replaceAll(",$", ""));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fab);
        setupToolbarTitle(getString(R.string.title_activity_food_beverages),true);
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        Bundle bundle = getIntent().getExtras();
        // Both extras are written by start(); nothing else in this class sets venueId or
        // transaction.
        if (bundle != null) {
            venueId = bundle.getString("venue_id");
            transaction = bundle.getParcelable("trans_item");
        }
        ticketCollectorInfoView = (TextView) findViewById(R.id.txtTicketCollectorInfo);
        continueButton = (Button) findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(this);
        findViewById(R.id.btnSkip).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Screen categories 2 and 3 get a two-column grid; every other category gets a
        // single-column list.
        if (DisplayUtils.getScreenCategory() == 2 || DisplayUtils.getScreenCategory() == 3)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        else
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        loadProducts(venueId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the same selection string as onClick, reading the adapter's static selection rather
     * than its argument, only to choose the button label: skip when nothing is selected and no
     * minimum applies, continue otherwise.
     */
    FabProductAdapter.OnQuantityChangedListener selectionListener = new FabProductAdapter.OnQuantityChangedListener() {

        @Override
        public void onQuantityChanged(SparseArray<String> quantities) {
            StringBuilder queryParam = new StringBuilder();
            SparseArray<String> selectedQuantities = FabProductAdapter.getSelectedQuantities();
            for (int i = 0; i < selectedQuantities.size(); i++) {
                int itemId = selectedQuantities.keyAt(i);
                String qty = selectedQuantities.get(itemId);
                if (!qty.equalsIgnoreCase("0")) {
                    queryParam.append(itemId);
                    queryParam.append("-");
                    queryParam.append(qty);
                    queryParam.append(",");
                }
            }
            if (TextUtils.isEmpty(queryParam.toString()) && productsData.getMandatoryQty() == 0) {
                continueButton.setText(getString(R.string.label_skip));
            } else {
                continueButton.setText(getString(R.string.label_continue));
            }
        }
    };
}
