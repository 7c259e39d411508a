/*
 * Collects a contact email and a 10-digit mobile number, registers them with the ticket service,
 * and then either returns to the caller or moves on in the booking. onClick validates the fields
 * and calls submitUserDetails. On success that method stores the returned id and email in
 * AppPreferences. If the previously-logged-in flag is set, it saves the mobile and continues;
 * otherwise checkPendingTransaction asks the server whether an earlier transaction is still open.
 * A pending result shows a dialog whose confirmation runs fetchUserProfile, which stores the full
 * profile and opens the order status screen. hasError is shared by every callback and decides
 * whether confirming an error dialog closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
import zendatia.ticketnew.android.ui.model.AbortRequest;
import zendatia.ticketnew.android.ui.model.BookingInfoItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.TransItem;
import zendatia.ticketnew.android.ui.model.UserItem;
import zendatia.ticketnew.android.ui.model.UserRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.Bootstrap;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentTransaction;
import unnamed.TagLogger;
import unnamed.TicketService;

/**
 * Button clicks come in through onClick, and dialog confirmations come in through onPositiveClick,
 * which dispatches on the dialog's tag.
 */
public class UserDetailsActivity extends BaseActivity implements View.OnClickListener
{
    private EditText emailField;
    private EditText mobileField;
    /**
     * When false, the email field is locked read-only. Only when it is true does a successful
     * submit clear the previously-logged-in flag.
     */
    private boolean editable;
    private TransItem transItem;
    private BookingInfoItem bookingInfo;
    private String venueId;
    private TicketService api;
    /**
     * Set from the server's canexitview flag or forced true on any failure. It is read when the
     * "dialog_error" dialog is confirmed, to decide whether to finish.
     */
    private boolean hasError;
    private static final String logTag = TagLogger.getTagForClass(UserDetailsActivity.class);

    /**
     * venueId must hold a decimal integer and transItem must be set. Both are read while building
     * the request, before the call is queued, and outside any try block.
     */
    private void submitUserDetails(String email, String mobile)
    {
        showProgress();
        // Only email and mobile come from the form. The other values come from ApiConfig, the
        // stored region and the current transaction.
        UserRequest request = new UserRequest
                (null,
                        "",
                        "",
                        ApiConfig.clientName,
                        email,
                        "",
                        mobile,
                        AppPreferences.getRegionName(this),
                        true,
                        true,
                        false,
                        0,
                        Integer.parseInt(venueId),
                        transItem.getTicketNewTransactionID(),
                        transItem.getTheatreTransactionID());
        api.register(request).enqueue(new Callback<ResponseItem<UserItem>>() {
            @Override
            public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response)
            {
                try
                {
                    if (response.body() != null)
                    {
                        ResponseItem<UserItem> item = response.body();
                        // canexitview is taken even on a Success status, so a later error dialog
                        // on this screen can still close it.
                        hasError = item.canexitview;
                        // The spinner is hidden before navigating or showing a dialog. The finally
                        // block hides it again for paths that throw before reaching this point.
                        hideProgressIfAttached();
                        if (item.status.equals(ResponseStatus.Success))
                        {
                            UserItem data = item.data;
                            AppPreferences.setUserId(UserDetailsActivity.this, data.getId());
                            // The stored email is the response's getValue(), not the typed text.
                            // checkPendingTransaction and fetchUserProfile later read this stored
                            // value.
                            AppPreferences.setUserEmail(UserDetailsActivity.this, data.getValue());
                            TagLogger.logIfLoggable(logTag, String.valueOf(data.getId()));
                            // A user already flagged as logged in skips the pending-transaction
                            // check and goes straight on.
                            if (AppPreferences.isPrevLoggedIn(UserDetailsActivity.this))
                            {
                                if (editable)
                                {
                                    // Clearing the flag means the next submit from this screen
                                    // goes through checkPendingTransaction instead of this branch.
                                    AppPreferences.setPrevLoggedIn(UserDetailsActivity.this, false);
                                }
                                // The mobile is saved as it reads in the field when the response
                                // arrives, not as the server returned it.
                                AppPreferences.setUserMobile(UserDetailsActivity.this, mobileField.getText().toString());
                                // getCallingActivity is non-null only when the screen was launched
                                // through startForResult. In that case it reports RESULT_OK and
                                // closes instead of opening BookingInfoActivity.
                                if(getCallingActivity() != null)
                                {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    BookingInfoActivity.start
                                            (UserDetailsActivity.this, transItem, Integer.parseInt(venueId));
                                }

                            }
                            else
                            {
                                checkPendingTransaction();
                            }
                        } else
                        {
                            // A non-success status shows the server's own error text. hasError
                            // keeps the canexitview value set above.
                            showErrorDialog(item.error, false);
                        }
                    } else
                    {
                        hasError = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e)
                {
                    hasError = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally
                {
                    hideProgressIfAttached();
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<UserItem>> call, Throwable t)
            {
                hideProgressIfAttached();
                TagLogger.logDisabled(logTag, t.toString());
                hasError = true;
                // SocketTimeoutException is itself an IOException, so it must be tested first or
                // timeouts would be reported as offline.
                if (t instanceof SocketTimeoutException)
                {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException)
                {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else
                {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }
        });
    }

    /**
     * The extra keys must match those read in initViews. venueId travels as a String and is parsed
     * to an int only when a request is built.
     */
    public static void start(BaseActivity currentActivity, boolean editable,
                             BookingInfoItem bookingInfoItem, TransItem transItem, String venueId)
    {
        Intent intent = new Intent(currentActivity, UserDetailsActivity.class);
        intent.putExtra("bookingInfoItem", bookingInfoItem);
        intent.putExtra("isEditable", editable);
        intent.putExtra("trans_item", transItem);
        intent.putExtra("venue_id", venueId);
        currentActivity.startActivity(intent);
        // The custom enter and exit animation is applied only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            currentActivity.overridePendingTransition
                    (R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Same extras as start, but launched with request code 1, so getCallingActivity is non-null.
     * Success then returns RESULT_OK and back press skips the cancel dialog.
     */
    public static void startForResult(BaseActivity currentActivity, boolean editable,
                             BookingInfoItem bookingInfoItem, TransItem transItem, String venueId)
    {
        Intent intent = new Intent(currentActivity, UserDetailsActivity.class);
        intent.putExtra("bookingInfoItem", bookingInfoItem);
        intent.putExtra("isEditable", editable);
        intent.putExtra("trans_item", transItem);
        intent.putExtra("venue_id", venueId);
        currentActivity.startActivityForResult(intent, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            currentActivity.overridePendingTransition
                (R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Must run after setContentView, because it looks up views from the inflated layout.
     */
    private void initViews()
    {
        setupToolbarTitle("Contact Details", true);
        api = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        emailField = (EditText) findViewById(R.id.etEmail);
        mobileField = (EditText) findViewById(R.id.etMobile);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // Without extras, editable stays false and bookingInfo, transItem and venueId stay null.
        if (extras != null)
        {
            editable = extras.getBoolean("isEditable");
            bookingInfo = extras.getParcelable("bookingInfoItem");
            transItem = extras.getParcelable("trans_item");
            venueId = extras.getString("venue_id");
        }
        TextInputLayout til = (TextInputLayout) findViewById(R.id.tl_email);
        // The fields are prefilled from the booking info when it was passed, otherwise from the
        // values stored in preferences.
        if (bookingInfo != null)
        {
            emailField.setText(bookingInfo.getUserName());
            mobileField.setText(bookingInfo.getUserPhone());
        } else
        {
            emailField.setText(AppPreferences.getUserEmail(this));
            mobileField.setText(AppPreferences.getUserMobile(this));
        }
        // A non-editable form locks only the email field, clearing its hint and background. The
        // mobile field stays editable.
        if (!editable)
        {
            emailField.setHint("");
            til.setHint("");
            emailField.setBackgroundColor
                    (ContextCompat.getColor(this, R.color.transparent));
            emailField.setClickable(false);
            emailField.setLongClickable(false);
            emailField.setFocusable(false);
            emailField.setEnabled(false);
        }
    }

    /**
     * Asks the server whether the stored user still has an open transaction at this venue. It runs
     * only after a successful registration for a user not flagged as previously logged in.
     */
    private void checkPendingTransaction()
    {
        showProgress();
        // A stored previous transaction id of length zero is sent as "0", otherwise the stored id
        // is sent as is.
        String transId = AppPreferences.getPrevTransId(this).length() > 0
                ? AppPreferences.getPrevTransId(this) : "0";
        api.getPendingTransaction(AppPreferences.getUserEmail(this), transId, venueId)
                .enqueue(new Callback<ResponseItem>() {
                    @Override
                    public void onResponse(Call<ResponseItem> call, Response<ResponseItem> response)
                    {
                        try
                        {
                            if (response.body() != null)
                            {
                                ResponseItem<String> item = response.body();
                                hasError = item.canexitview;
                                hideProgressIfAttached();
                                if (item.status.equals(ResponseStatus.Success))
                                {
                                    // Data is "flag|message"; a flag of "1" means a pending transaction exists
                                    String[] data = item.data.split("\\|");
                                    // For example, "1|msg" shows msg, "1" alone falls back to the
                                    // pending_error string, and "0" continues as if nothing were
                                    // pending.
                                    if (data[0].equals("1"))
                                    {
                                        CustomDialogFragment fragment = new CustomDialogFragment()
                                                .setContent(data.length > 1 ? data[1]
                                                        : getString(R.string.pending_error))
                                                .setCancelableFlag(false);
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        // This tag must match the case label in onPositiveClick,
                                        // or confirming the dialog does nothing.
                                        transaction.add(fragment, "dialog_pending_trans");
                                        fragment.show(transaction, "dialog_pending_trans");
                                    } else
                                    {
                                        // This is the same continuation as the
                                        // previously-logged-in branch of submitUserDetails: clear
                                        // the flag when editable, save the mobile, then return a
                                        // result or open BookingInfoActivity.
                                        if (editable)
                                        {
                                            AppPreferences.setPrevLoggedIn(UserDetailsActivity.this, false);
                                        }
                                        AppPreferences.setUserMobile(UserDetailsActivity.this, mobileField.getText().toString());
                                        if(getCallingActivity() != null)
                                        {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                        else
                                        {
                                            BookingInfoActivity.start
                                                    (UserDetailsActivity.this, transItem, Integer.parseInt(venueId));
                                        }
                                    }
                                } else
                                {
                                    showErrorDialog(item.error, false);
                                }
                            } else
                            {
                                hasError = true;
                                showErrorDialog(getString(R.string.error_common_desc), false);
                            }
                        } catch (Exception e)
                        {
                            hasError = true;
                            e.printStackTrace();
                            TagLogger.logDisabled(logTag, e.toString());
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        } finally
                        {
                            hideProgressIfAttached();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseItem> call, Throwable t)
                    {
                        hideProgressIfAttached();
                        hasError = true;
                        TagLogger.logDisabled(logTag, t.toString());
                        if (t instanceof SocketTimeoutException)
                        {
                            showErrorDialog(getString(R.string.error_timeout_title), false);
                        } else if (t instanceof IOException)
                        {
                            showErrorDialog(getString(R.string.error_offline_title), false);
                        } else
                        {
                            showErrorDialog(getString(R.string.error_common_title), false);
                        }
                    }
                });
    }

    /**
     * Reached only by confirming the pending-transaction dialog. It loads the profile for the
     * stored email, overwrites every stored user field, and opens OrderStatusActivity.
     */
    private void fetchUserProfile()
    {
        showProgress();
        api.getUserDetail(AppPreferences.getUserEmail(this))
                .enqueue(new Callback<ResponseItem<UserItem>>() {
                    @Override
                    public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response)
                    {
                        try
                        {
                            if (response.body() != null)
                            {
                                ResponseItem<UserItem> item = response.body();
                                hasError = item.canexitview;
                                hideProgressIfAttached();
                                if (item.status.equals(ResponseStatus.Success))
                                {
                                    UserItem data = item.data;
                                    AppPreferences.setUserId(UserDetailsActivity.this, data.getUser_Id());
                                    AppPreferences.setUserEmail(UserDetailsActivity.this, data.getUser_Email());
                                    // The stored name is the first and last name joined by one
                                    // space, for example "Asha" and "Rao" become "Asha Rao".
                                    AppPreferences.setUserName(UserDetailsActivity.this, data.getFirst_Name()
                                            + " " + data.getLast_Name());
                                    AppPreferences.setUserEpass(UserDetailsActivity.this, data.getE_Password());
                                    AppPreferences.setUserMobile(UserDetailsActivity.this, data.getUser_Phone());
                                    // With this flag set, a later submit on this screen skips the
                                    // pending-transaction check.
                                    AppPreferences.setPrevLoggedIn(UserDetailsActivity.this, true);
                                    OrderStatusActivity.start(UserDetailsActivity.this, 2, venueId);
                                } else
                                {
                                    showErrorDialog(item.error, false);
                                }
                            } else
                            {
                                hasError = true;
                                showErrorDialog(getString(R.string.error_common_desc), false);
                            }
                        } catch (Exception e)
                        {
                            hasError = true;
                            TagLogger.logDisabled(logTag, e.toString());
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        } finally
                        {
                            hideProgressIfAttached();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseItem<UserItem>> call, Throwable t)
                    {
                        hideProgressIfAttached();
                        hasError = true;
                        TagLogger.logDisabled(logTag, t.toString());
                        if (t instanceof SocketTimeoutException)
                        {
                            showErrorDialog(getString(R.string.error_timeout_title), false);
                        } else if (t instanceof IOException)
                        {
                            showErrorDialog(getString(R.string.error_offline_title), false);
                        } else
                        {
                            showErrorDialog(getString(R.string.error_common_title), false);
                        }
                    }
                });
    }

    /**
     * The dialog is dismissed before dispatching, so every branch runs with the dialog already
     * gone.
     */
    @Override
    public void onPositiveClick(DialogFragment fragment)
    {
        fragment.dismiss();
        switch (fragment.getTag())
        {
            case "dialog_error":
                // An error dialog closes the screen only when the last request failed or the
                // server set canexitview.
                if (hasError)
                {
                    finish();
                }
                break;
            case "dialog_pending_trans":
               fetchUserProfile();
                break;
            case ("dialog_choice"):
                abortTransaction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogFragment fragment)
    {
        // No tag-specific handling here; negative clicks go to BaseActivity.
        super.onNegativeClick(fragment);
    }

    /**
     * Cancels the current transaction on the server. Any HTTP response closes the screen, while a
     * network failure shows an error dialog instead.
     */
    public void abortTransaction()
    {
        showProgress();
        AbortRequest request = new AbortRequest
                (ApiConfig.platformId, "4", String.valueOf(transItem.getTicketNewTransactionID()), venueId);
        api.abortTransaction(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                hideProgressIfAttached();
                // The stored previous transaction id and code are cleared only when the response
                // carries a body.
                if (response.body() != null)
                {
                    String data = response.body();
                    AppPreferences.removePref(UserDetailsActivity.this, "pref_prev_trans_id");
                    AppPreferences.removePref(UserDetailsActivity.this, "pref_prev_trans_code");
                    TagLogger.logIfLoggable(logTag, data);
                }
                // Finishes even when the body is null, so a response without a body still leaves
                // the screen.
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                hideProgressIfAttached();
                // Setting hasError makes confirming the error dialog close the screen, even though
                // the abort did not reach the server.
                hasError = true;
                TagLogger.logDisabled(logTag, t.toString());
                if (t instanceof SocketTimeoutException)
                {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException)
                {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else
                {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }
        });
    }

    /**
     * Started for result, back behaves normally and the caller gets the default cancelled result.
     * Otherwise it asks first, and confirming the "dialog_choice" dialog runs abortTransaction.
     */
    @Override
    public void onBackPressed()
    {
        if(getCallingActivity() != null)
        {
            super.onBackPressed();
        }
        else
        {
            CustomDialogFragment fragment = new CustomDialogFragment()
                    .setContent(getString(R.string.cancel_trans))
                    .setNegativeText(getResources().getString(R.string.dialog_cancel));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, "dialog_choice");
            fragment.show(transaction, "dialog_choice");
        }
    }

    /**
     * The layout must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        initViews();
    }

    @Override
    public void onClick(View view)
    {
        // Only the first failing check marks a field, so the email must be fixed before any mobile
        // error appears.
        switch (view.getId())
        {
            case R.id.btnLogin:
                String emailId = emailField.getText().toString();
                String mobileNo = mobileField.getText().toString();
                if (TextUtils.isEmpty(emailId))
                {
                    emailField.setError("Please enter valid email");
                    emailField.requestFocus();
                } else if (!Bootstrap.isValidEmail(emailId))
                {
                    emailField.setError("Please enter a valid email");
                    emailField.requestFocus();
                } else if (TextUtils.isEmpty(mobileNo))
                {
                    mobileField.setError("Please enter a valid mobile number");
                    mobileField.requestFocus();
                } else if (mobileNo.length() != 10)
                {
                    mobileField.setError("Please enter a valid mobile number");
                    mobileField.requestFocus();
                } else
                {
                    submitUserDetails(emailId, mobileNo);
                }
                break;
        }
    }
}
