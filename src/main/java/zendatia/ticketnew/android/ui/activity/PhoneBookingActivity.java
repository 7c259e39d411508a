/*
 * Lets the user enter a phone booking number, sends it to the ticket service through Retrofit, and
 * on success opens the next screen for the returned transaction. onCreate must run first because
 * it binds the input field and creates the service that requestBooking uses. The click on the
 * proceed button checks the text, and requestBooking then enqueues the call. The callback saves
 * the previous transaction id and time in AppPreferences, builds a TransItem, starts either
 * FabActivity or BookingInfoActivity, and then finishes this screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.PhoneBookingData;
import zendatia.ticketnew.android.ui.model.PhoneBookingRequest;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.TransItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.TicketService;

public class PhoneBookingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate; onClick reads its text when the proceed button is pressed.
     */
    private EditText bookingNumberInput;
    /**
     * Retrofit proxy created in onCreate, so it is null until the activity has been created.
     */
    private TicketService bookingService;
    /**
     * Copied from each parsed response body's canexitview flag.
     */
    private boolean canExitView;

    /**
     * Shows progress, then sends ApiConfig.clientName in three request fields, the booking number,
     * a literal "0" and the stored user email; enqueue returns at once and the result arrives in
     * the callback below.
     */
    private void requestBooking(String bookingNumber) {
        showProgress();
        PhoneBookingRequest request = new PhoneBookingRequest(
                ApiConfig.clientName, ApiConfig.clientName, bookingNumber, ApiConfig.clientName, "0", AppPreferences.getUserEmail(this));
        Call<ResponseItem<PhoneBookingData>> call = bookingService.phoneBooking(request);
        call.enqueue(new Callback<ResponseItem<PhoneBookingData>>() {
            @Override
            public void onFailure(Call<ResponseItem<PhoneBookingData>> call, Throwable t) {
                hideProgressIfAttached();
                // SocketTimeoutException is a subclass of IOException, so it must be tested first,
                // or a timeout would show the offline message.
                String error = t instanceof SocketTimeoutException ? getString(R.string.error_timeout_desc) :
                        t instanceof IOException ? getString(R.string.error_offline_desc) : getString(R.string.error_common_desc);
                showErrorDialog(error, false);
            }

            @Override
            public void onResponse(Call<ResponseItem<PhoneBookingData>> call, Response<ResponseItem<PhoneBookingData>> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses, which falls through to the
                    // generic error.
                    if (response.body() != null) {
                        ResponseItem<PhoneBookingData> data = response.body();
                        canExitView = data.canexitview;
                        hideProgressIfAttached();
                        // A null status or null data throws here or below and is caught as the
                        // generic error.
                        if (data.status.equals(ResponseStatus.Success)) {
                            PhoneBookingData result = data.data;
                            // The id is stored as a string, and the time is wall-clock
                            // milliseconds from the moment the response is handled.
                            AppPreferences.setPrevTransId(PhoneBookingActivity.this, String.valueOf(result.getTicketNewTransactionID()));
                            AppPreferences.setPrevTransTime(PhoneBookingActivity.this, System.currentTimeMillis());
                            TransItem transItem = new TransItem(
                                    result.getTheatreTransactionID(),
                                    result.getTicketNewTransactionID(),
                                    result.getTransResult(),
                                    result.getTransaction_Code(),
                                    result.isFBAvailable(),
                                    false,
                                    result.getLvlMsg()
                            );
                            // isFBAvailable() chooses the next screen; FabActivity takes the venue
                            // id as a string, while BookingInfoActivity takes it unconverted.
                            if (result.isFBAvailable()) {
                                FabActivity.start(PhoneBookingActivity.this, String.valueOf(result.getVenueId()), transItem);
                            } else {
                                BookingInfoActivity.start(PhoneBookingActivity.this, transItem, result.getVenueId());
                            }
                            // Closes this form so that Back from the next screen does not return
                            // to the entered number.
                            finish();
                        } else {
                            showErrorDialog(data.error, false);
                        }
                    } else {
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    // Runs on every path, including an exception thrown before the earlier hide
                    // call.
                    hideProgressIfAttached();
                }
            }
        });
    }

    /**
     * Starts this screen without extras and leaves the calling activity running.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, PhoneBookingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:

                String bookingNumber = bookingNumberInput.getText().toString();
                // TextUtils.isEmpty only rejects null or "", so a value of "  " is still sent as a
                // booking number.
                if (!TextUtils.isEmpty(bookingNumber)) {
                    requestBooking(bookingNumber);
                } else {
                    Snackbar.make(v, "Please enter a valid phone booking number", Snackbar.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_booking);

        setupToolbarTitle(getString(R.string.title_activity_phone_booking), true);

        bookingNumberInput = (EditText) findViewById(R.id.etBookingNumber);
        Button btnProceed = (Button) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);
        bookingService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
    }
}
