/*
 * Collects an email address, checks it, and asks the server to send a password reset, reporting
 * every outcome through the host BaseActivity's error dialog. setupViews runs from onCreateView
 * and relies on onAttach having stored the host, so the host must be a BaseActivity. The callback
 * records in canExit whether confirming the result dialog should leave the screen. onPositiveClick
 * reads that flag, while onNegativeClick always goes back.
 */
package zendatia.ticketnew.android.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.BaseActivity;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.Bootstrap;
import unnamed.TagLogger;
import unnamed.TicketService;

public class ForgotPasswordFragment extends Fragment {

    private static final String TAG = TagLogger.getTagForClass(ForgotPasswordFragment.class);
    private View rootView;
    private TicketService apiService;
    private BaseActivity activity;
    /**
     * Set to true on a network failure or an empty body. When a body arrives it takes the server's
     * canexitview, and it is reset to false if handling the body throws.
     */
    private boolean canExit = false;


    private void setupViews() {
        activity.setupToolbarTitle(getString(R.string.forgot_pass), true);

        /* Retrofit API Service */
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        Button btnSend = (Button) rootView.findViewById(R.id.btnSend);
        final EditText email = (EditText) rootView.findViewById(R.id.etEmail);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = email.getText().toString();

                // Empty input and a malformed address get different messages. Only an address that
                // Bootstrap.isValidEmail accepts is sent.
                if (mail.length() > 0) {
                    if (Bootstrap.isValidEmail(mail)) {

                        requestPasswordReset(mail);

                    } else {
                        email.setError("Please enter a valid email");
                        email.requestFocus();
                    }
                } else {
                    email.setError("Please enter email");
                    email.requestFocus();
                }
            }
        });
    }

    private void requestPasswordReset(String mail) {

        activity.showProgress();

        Call<ResponseItem> request = apiService.forgotPassword(mail);

        request.enqueue(new Callback<ResponseItem>() {

            @Override
            public void onFailure(Call<ResponseItem> call, Throwable t) {

                // In both callbacks, progress is hidden before any dialog is shown.
                activity.hideProgressIfAttached();

                TagLogger.logDisabled(TAG, t.toString());

                canExit = true;

                // Timeouts are tested before IOException because SocketTimeoutException is a
                // subclass of it.
                if (t instanceof SocketTimeoutException) {
                    activity.showErrorDialog(activity.getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    activity.showErrorDialog(activity.getString(R.string.error_offline_title), false);
                } else {
                    activity.showErrorDialog(activity.getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem> call, Response<ResponseItem> response) {

                activity.hideProgressIfAttached();

                try {
                    if (response.body() != null) {
                        ResponseItem r = response.body();
                        // Read before the status check, so the server decides whether the screen
                        // closes for both success and error replies.
                        canExit = r.canexitview;
                        if (r.status.equals(ResponseStatus.Success)) {
                            // data is untyped here; String.valueOf turns a null value into the
                            // text "null".
                            String msg = String.valueOf(r.data);
                            activity.showErrorDialog(msg, false);
                        } else {
                            activity.showErrorDialog(r.error, false);
                        }
                    } else {
                        canExit = true;
                        activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExit = false;
                    TagLogger.logDisabled(TAG, e.toString());
                    activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        setupViews();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for a host that is not a BaseActivity, and setupViews calls it first
        // thing.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }


    /**
     * The dialog is always dismissed, but the screen is left by simulating Back only when canExit
     * is set.
     */
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        if (canExit) {
            getActivity().onBackPressed();
        }
    }

    public void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
        getActivity().onBackPressed();
    }
}
