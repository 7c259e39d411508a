/*
 * Logs a user in with email and password. On success it saves the returned profile in
 * AppPreferences and finishes the host activity. setupViews wires the fields, buttons and
 * show-password box, and attemptLogin validates the input before login sends a UserRequest
 * asynchronously. Failures and server errors go to the host's error dialog, and canExit tells
 * onPositiveClick whether confirming that dialog should go back. The forgot-password and
 * no-account links hand over to LoginActivity, so those links need that host.
 */
package zendatia.ticketnew.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.BaseActivity;
import zendatia.ticketnew.android.ui.activity.LoginActivity;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.UserItem;
import zendatia.ticketnew.android.ui.model.UserRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.Bootstrap;
import unnamed.TagLogger;
import unnamed.TicketService;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = TagLogger.getTagForClass(LoginFragment.class);
    private View rootView;
    private BaseActivity activity;
    private EditText emailField;
    private EditText passwordField;
    private TicketService apiService;
    /**
     * True after a network failure, an empty body or an exception while reading the reply. On
     * success it takes the server's canexitview, and a server error status leaves it as it was.
     */
    private boolean canExit = false;

    private void login(String email, String password) {
        activity.showProgress();

        // From this screen come only the platform id, the email, the password and the stored
        // region name; the other arguments are fixed values.
        UserRequest userRequest = new UserRequest(null, "", "", ApiConfig.platformId, email, password, "", AppPreferences.getRegionName(getActivity()), true, true, false, 0, 0, 0L, 0L);

        Call<ResponseItem<UserItem>> request = apiService.login(userRequest);
        request.enqueue(new Callback<ResponseItem<UserItem>>() {

            @Override
            public void onFailure(Call<ResponseItem<UserItem>> call, Throwable t) {

                activity.hideProgressIfAttached();

                TagLogger.logDisabled(TAG, t.toString());
                canExit = true;
                // SocketTimeoutException extends IOException, so it must be checked first to get
                // the timeout message.
                if (t instanceof SocketTimeoutException) {
                    activity.showErrorDialog(activity.getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    activity.showErrorDialog(activity.getString(R.string.error_offline_title), false);
                } else {
                    activity.showErrorDialog(activity.getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response) {

                // Progress is hidden before the reply is examined, so it goes away on every
                // outcome.
                activity.hideProgressIfAttached();

                try {
                    if (response.body() != null) {

                        ResponseItem<UserItem> r = response.body();
                        if (r.status.equals(ResponseStatus.Success)) {
                            UserItem user = r.data;

                            // Each profile field is stored separately. The display name joins
                            // first and last name with one space, e.g. "First" and "Last" give
                            // "First Last".
                            AppPreferences.setUserId(activity, user.getUser_Id());
                            AppPreferences.setUserEmail(activity, user.getUser_Email());
                            AppPreferences.setUserName(activity, user.getFirst_Name() + " " + user.getLast_Name());
                            AppPreferences.setUserEpass(activity, user.getE_Password());
                            AppPreferences.setUserMobile(activity, user.getUser_Phone());
                            AppPreferences.setPrevLoggedIn(activity, true);
                            canExit = r.canexitview;
                            // getCallingActivity is non-null only when the host was started for a
                            // result, so RESULT_OK is set just for such callers. The host finishes
                            // either way.
                            if (activity.getCallingActivity() != null) {
                                activity.setResult(Activity.RESULT_OK);
                            }

                            activity.finish();

                        } else {
                            activity.showErrorDialog(r.error, false);
                        }
                    } else {
                        canExit = true;
                        activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExit = true;
                    TagLogger.logDisabled(TAG, e.toString());
                    activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                }
            }
        });
    }

    private void setupViews() {
        activity.setupToolbarTitle("Log in", true);

        /* Retrofit API Service */
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        emailField = (EditText) rootView.findViewById(R.id.etEmail);
        passwordField = (EditText) rootView.findViewById(R.id.etPassword);
        Button login = (Button) rootView.findViewById(R.id.btnLogin);
        TextView forgotPass = (TextView) rootView.findViewById(R.id.txtForgotPass);
        TextView noAccount = (TextView) rootView.findViewById(R.id.txtNoAccount);
        CheckBox show = (CheckBox) rootView.findViewById(R.id.chkShowPassword);

        // Login, forgot-password and no-account clicks all go through onClick, which tells them
        // apart by view id.
        login.setOnClickListener(this);
        forgotPass.setOnClickListener(this);
        noAccount.setOnClickListener(this);

        show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked restores masking and checked shows plain text. In both cases the
                // selection is put back at the end of the text.
                if (!isChecked) {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                    passwordField.setSelection(passwordField.getText().length());
                } else {
                    passwordField.setTransformationMethod(null);
                    passwordField.setSelection(passwordField.getText().length());
                }
            }
        });
    }

    private void attemptLogin() {
        try {
            final String email = emailField.getText().toString();
            final String password = passwordField.getText().toString();
            // The checks run in order: empty email, empty password, then email format. Only the
            // first problem found is flagged and focused, and login runs only when all checks
            // pass.
            if (TextUtils.isEmpty(email)) {
                emailField.setError("Please enter email");
                emailField.requestFocus();
            } else {
                if (TextUtils.isEmpty(password)) {
                    passwordField.setError("Please enter password");
                    passwordField.requestFocus();
                } else {
                    if (Bootstrap.isValidEmail(email)) {
                        login(email, password);
                    } else {
                        emailField.setError("Please enter a valid email");
                        emailField.requestFocus();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        setupViews();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for a host that is not a BaseActivity, and both setupViews and login
        // call into it.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }


    /**
     * The dialog is always dismissed, but Back is simulated only when canExit is set;
     * onNegativeClick goes back every time.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                attemptLogin();
                break;
            // The cast requires the host to be a LoginActivity.
            case R.id.txtForgotPass:

                ((LoginActivity) activity).showForgotPassword(true);

                break;
            // This link also casts the host to LoginActivity, so it needs that host too.
            case R.id.txtNoAccount:

                ((LoginActivity) activity).showRegister(true, true, null);

                break;
            default:
                break;
        }
    }
}
