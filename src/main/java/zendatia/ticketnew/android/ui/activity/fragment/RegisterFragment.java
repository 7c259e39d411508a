/*
 * Shows one form that either registers a new account or updates the stored user's profile, with
 * the mode taken from the "register" argument. newInstance stores the mode and an optional
 * UserItem, and onCreate reads them back. onCreateView binds the views, builds the Retrofit
 * TicketService and, in update mode, fills the form from the given item or from a profile fetched
 * over the network. The button validates the fields in a fixed order, then submit sends a
 * UserRequest to the register or update endpoint. Each network result hides the progress, shows a
 * dialog and sets canExit, which onPositiveClick reads to decide whether to leave the screen.
 */
package zendatia.ticketnew.android.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.BaseActivity;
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
import unnamed.TagLogger;
import unnamed.TicketService;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = TagLogger.getTagForClass(RegisterFragment.class);

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText mobileField;
    private EditText confirmPasswordField;

    private CheckBox emailAlertCheck;
    private CheckBox mobileAlertCheck;

    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private String confirmPassword;
    private String mobile;

    /**
     * Written by every response and failure handler, and read only in onPositiveClick to decide
     * whether the positive dialog button also goes back.
     */
    private boolean canExit;
    /**
     * Without arguments this stays false, so the fragment opens as a profile update.
     */
    private boolean isRegisterMode = false;

    /**
     * An optional profile passed in by the caller; when it is null, loadProfile fetches the
     * profile instead.
     */
    private UserItem userItem;
    private View rootView;
    private Button registerButton;
    private BaseActivity activity;
    private TicketService service;

    public static RegisterFragment newInstance(boolean isRegisterMode, UserItem userItem) {

        Bundle args = new Bundle();
        args.putBoolean("register", isRegisterMode);
        args.putParcelable("user_item", userItem);

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_register, container, false);

        // Must run before loadProfile, because populateFields writes into the bound fields and
        // loadProfile uses the service created here.
        bindViews();

        if (!isRegisterMode) {

            // Depends on activity having been set in onAttach, which needs a BaseActivity host.
            activity.setupToolbarTitle(getString(R.string.update), true);
            loadProfile();

        } else {
            activity.setupToolbarTitle(getString(R.string.register), true);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {

            // getBoolean returns false when the key is absent, which selects update mode.
            isRegisterMode = bundle.getBoolean("register");
            userItem = bundle.getParcelable("user_item");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnRegister:

                // The mode comes from the arguments, not from the button label, so the "update"
                // label set in populateFields does not change what the button does.
                validateAndSubmit(isRegisterMode);

                break;
        }
    }

    private void populateFields(UserItem item) {

        firstNameField.setText(item.getFirst_Name());
        lastNameField.setText(item.getLast_Name());
        emailField.setText(item.getUser_Email());

        // In update mode the email is shown but cannot be edited, focused or long-pressed, and its
        // background is cleared, so submit sends the loaded address.
        emailField.setClickable(false);
        emailField.setLongClickable(false);
        emailField.setFocusable(false);
        emailField.setEnabled(false);
        emailField.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

        passwordField.setText(item.getUser_Password());
        confirmPasswordField.setText(item.getUser_Password());
        mobileField.setText(item.getUser_Phone());

        // Copies the stored alert preferences into the checkboxes, and submit sends the checkbox
        // states back.
        if (item.getMobile_Alert()) {
            mobileAlertCheck.setChecked(true);
        } else {
            mobileAlertCheck.setChecked(false);
        }

        if (item.getEmail_Alert()) {
            emailAlertCheck.setChecked(true);
        } else {
            emailAlertCheck.setChecked(false);
        }

        registerButton.setText(getString(R.string.update));
    }

    /**
     * Reads every field into the member strings that submit uses, then stops at the first failing
     * rule, setting an error and focus on that field only. For example, an empty last name with an
     * empty email reports only the last name.
     */
    private void validateAndSubmit(boolean isRegister) {

        email = emailField.getText().toString();
        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        password = passwordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
        mobile = mobileField.getText().toString();

        if (TextUtils.isEmpty(firstName)) {

            firstNameField.setError("Please enter first name");
            firstNameField.requestFocus();

        } else if (TextUtils.isEmpty(lastName)) {

            lastNameField.setError("Please enter last name");
            lastNameField.requestFocus();

        } else if (TextUtils.isEmpty(email)) {

            emailField.setError("Please enter email");
            emailField.requestFocus();

        } else if (!Bootstrap.isValidEmail(email)) {

            emailField.setError("Please enter a valid email");
            emailField.requestFocus();

        } else if (TextUtils.isEmpty(password)) {

            passwordField.setError("Please enter password");
            passwordField.requestFocus();

        } else if (passwordField.length() < 6) {

            passwordField.setError("Password should be minimum 6 digits long.");
            passwordField.requestFocus();

        } else if (TextUtils.isEmpty(confirmPassword)) {

            confirmPasswordField.setError("Please confirm password");
            confirmPasswordField.requestFocus();

        } else if (!password.equals(confirmPassword)) {

            confirmPasswordField.setError("Password and confirm password should be same");
            confirmPasswordField.requestFocus();

        } else if (TextUtils.isEmpty(mobile)) {

            mobileField.setError("Please enter mobile number");
            mobileField.requestFocus();

        } else if (mobile.length() != 10) {

            mobileField.setError("Please enter a valid mobile number");
            mobileField.requestFocus();

        } else {
            submit(isRegister);
        }
    }

    private void bindViews() {

        // A new service is built each time the view is created, and both submit and loadProfile
        // use it.
        service = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        firstNameField = (EditText) rootView.findViewById(R.id.etFName);
        lastNameField = (EditText) rootView.findViewById(R.id.etLName);
        emailField = (EditText) rootView.findViewById(R.id.etEmail);
        passwordField = (EditText) rootView.findViewById(R.id.etPassword);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.etConfirmPassword);
        mobileField = (EditText) rootView.findViewById(R.id.etMobile);
        registerButton = (Button) rootView.findViewById(R.id.btnRegister);
        emailAlertCheck = (CheckBox) rootView.findViewById(R.id.chkEmailAlert);
        mobileAlertCheck = (CheckBox) rootView.findViewById(R.id.chkMobileAlert);

        registerButton.setOnClickListener(this);
    }

    private void submit(boolean isRegister) {

        // The progress indicator is hidden again in both onResponse and onFailure.
        activity.showProgress();

        // The venue id is stored as text: an empty value becomes 0 and "12" becomes 12. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException before any call is
        // queued.
        UserRequest userRequest = new UserRequest(null, firstName, lastName, ApiConfig.clientName, email, password, mobile,
                AppPreferences.getRegionName(activity), emailAlertCheck.isChecked(), mobileAlertCheck.isChecked(),
                isRegister, 0, TextUtils.isEmpty(AppPreferences.getVenueId(getActivity())) ? 0 : Integer.parseInt(AppPreferences.getVenueId(getActivity())), 0L, 0L);

        Call<ResponseItem<UserItem>> call;

        // Both modes send the same request; only the endpoint differs.
        if (isRegister) {
            call = service.register(userRequest);
        } else {
            call = service.updateProfile(userRequest);
        }

        // Retrofit runs the call in the background and delivers these callbacks on the Android
        // main thread, so they can update the activity's UI.
        call.enqueue(new Callback<ResponseItem<UserItem>>() {
            @Override
            public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response) {

                activity.hideProgressIfAttached();

                try {

                    if (response.body() != null) {

                        ResponseItem<UserItem> responseItem = response.body();
                        // The server's canexitview flag decides whether confirming the dialog then
                        // leaves the screen.
                        canExit = responseItem.canexitview;

                        // Both branches show the server's error text in the dialog; on success the
                        // returned user's id is also logged.
                        if (responseItem.status.equals(ResponseStatus.Success)) {

                            TagLogger.logIfLoggable(TAG, responseItem.data.getId() + "");

                            activity.showErrorDialog(responseItem.error, false);

                        } else {
                            activity.showErrorDialog(responseItem.error, false);
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-success HTTP code, lets the
                        // user leave after the generic message.
                        canExit = true;
                        activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                    }

                } catch (Exception e) {

                    TagLogger.logDisabled(TAG, e.toString());
                    activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<UserItem>> call, Throwable t) {

                activity.hideProgressIfAttached();
                TagLogger.logDisabled(TAG, t.toString());
                canExit = true;

                // SocketTimeoutException is a subclass of IOException, so it has to be checked
                // first; otherwise a timeout would show the offline message.
                if (t instanceof SocketTimeoutException) {

                    activity.showErrorDialog(activity.getString(R.string.error_timeout_title), false);

                } else if (t instanceof IOException) {

                    activity.showErrorDialog(activity.getString(R.string.error_offline_title), false);

                } else {
                    activity.showErrorDialog(activity.getString(R.string.error_common_title), false);
                }
            }
        });
    }

    private void loadProfile() {

        // A passed-in profile fills the form right away without a network call.
        if (userItem != null) {

            populateFields(userItem);

        } else {

            activity.showProgress();

            // The profile is requested by the user email stored in AppPreferences.
            UserRequest userRequest = new UserRequest(null, "", "", ApiConfig.platformId,
                    AppPreferences.getUserEmail(getActivity()), "creative", "", "", true, true, false, 0, 0, 0L, 0L);

            Call<ResponseItem<UserItem>> call = service.getUserProfile(userRequest);

            call.enqueue(new Callback<ResponseItem<UserItem>>() {
                @Override
                public void onResponse(Call<ResponseItem<UserItem>> call, Response<ResponseItem<UserItem>> response) {

                    activity.hideProgressIfAttached();

                    try {

                        if (response.body() != null) {

                            ResponseItem<UserItem> responseItem = response.body();

                            // Only a successful status fills the form; otherwise the server's
                            // error text is shown and the fields stay empty.
                            if (responseItem.status.equals(ResponseStatus.Success)) {

                                canExit = responseItem.canexitview;
                                populateFields(responseItem.data);

                            } else {
                                activity.showErrorDialog(responseItem.error, false);
                            }
                        } else {
                            canExit = true;
                            activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                        }

                    } catch (Exception e) {

                        // A failure while reading or binding the profile keeps the user on the
                        // screen after the dialog is confirmed.
                        canExit = false;
                        TagLogger.logDisabled(TAG, e.toString());
                        activity.showErrorDialog(activity.getString(R.string.error_common_desc), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseItem<UserItem>> call, Throwable t) {

                    activity.hideProgressIfAttached();
                    TagLogger.logDisabled(TAG, t.toString());
                    canExit = true;

                    if (t instanceof SocketTimeoutException) {

                        activity.showErrorDialog(activity.getString(R.string.error_timeout_title), false);

                    } else if (t instanceof IOException) {

                        activity.showErrorDialog(activity.getString(R.string.error_offline_title), false);

                    } else {
                        activity.showErrorDialog(activity.getString(R.string.error_common_title), false);
                    }
                }
            });
        }
    }

    /**
     * Dismisses the dialog, then goes back only when the last network result set canExit.
     */
    public void onPositiveClick(DialogFragment dialog) {

        dialog.dismiss();

        if (canExit) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Always dismisses the dialog and goes back, whatever canExit holds.
     */
    public void onNegativeClick(DialogFragment dialog) {

        dialog.dismiss();
        getActivity().onBackPressed();
    }
}
