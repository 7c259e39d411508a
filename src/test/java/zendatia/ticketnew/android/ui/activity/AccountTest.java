/*
 * Drives LoginActivity and DashboardActivity against the test server through the account flows:
 * logging in, logging out from the drawer, registering, updating a profile and asking for a
 * password reset, plus how a refusal or an unreachable server is shown. LoginActivity picks its
 * form from the int "fragment" extra, and forms are validated field by field through flags, which
 * follows the order of checks the screen enforces. After each server call, the outcome is read
 * back from AppPreferences, the default SharedPreferences or the dialog tagged "dialog_error".
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;

/** Log in, log out, register, update profile, forgot password. */
public class AccountTest extends OtherServerBase {

    /**
     * Opens LoginActivity with the given "fragment" extra, which selects the form it shows; the
     * tests use 1 (which offers the register and forgot-password links), 2, and 4 (the profile
     * form the dashboard also requests).
     */
    private static LoginActivity login(int type) {
        return open(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("fragment", type));
    }

    /** Clicks the button, checks the error the field gets, then types the value into it. */
    private static void flags(LoginActivity a, int button, Object... fieldErrorValue) {
        // The varargs come in triples of field id, expected error and text to type, so the length
        // must be a multiple of three. A field may repeat in consecutive triples: etEmail first
        // earns "Please enter email", then "asha" is typed and later earns "Please enter a valid
        // email". Each click sees every value typed so far, so the triples must follow the
        // screen's own order of checks.
        for (int i = 0; i < fieldErrorValue.length; i += 3) {
            EditText field = a.findViewById((Integer) fieldErrorValue[i]);
            click(a, button);
            assertEquals(fieldErrorValue[i + 1], error(field));
            field.setText((String) fieldErrorValue[i + 2]);
        }
    }

    @Test
    public void logInChecksFieldsStoresTheUserAndTheDashboardThenOpensOrderStatus() {
        // Starting from the dashboard's order-status tile gives the login screen a real intent, so
        // the result it sets can later be fed back to the dashboard.
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.rly_order_status);
        Intent request = nextStarted(dashboard);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, request);
        // Set before setup so that getCallingActivity on the login screen names the dashboard, as
        // it would when started for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app(), DashboardActivity.class));
        LoginActivity a = controller.setup().get();
        EditText password = a.findViewById(R.id.etPassword);

        // With empty fields the email is flagged first; once "asha" is typed the password is
        // flagged; once "wrong1" is typed the short email is rejected as invalid; finally a
        // well-formed address is typed, leaving wrong1 as the password.
        flags(a, R.id.btnLogin, R.id.etEmail, "Please enter email", "asha",
                R.id.etPassword, "Please enter password", "wrong1",
                R.id.etEmail, "Please enter a valid email", "asha@example.com");
        // Checking the box removes the transformation so the password shows as plain text, and
        // unchecking it restores PasswordTransformationMethod.
        click(a, R.id.chkShowPassword);
        assertNull(password.getTransformationMethod());
        click(a, R.id.chkShowPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // wrong1 passes the local checks, so this reaches the server, whose refusal appears in the
        // error dialog; confirming it keeps the screen open for another try.
        click(a, R.id.btnLogin);
        assertEquals("Invalid email or password.", dialogText(a, "dialog_error"));
        clickDialog(a, "dialog_error", true);
        assertFalse(a.isFinishing());

        // With the right password the screen finishes with RESULT_OK and stores the account: user
        // id 1 in the default prefs, plus email, name, mobile, a non-empty getUserEpass value and
        // the logged-in flag through AppPreferences.
        password.setText("asha123");
        click(a, R.id.btnLogin);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(1, prefs.getInt("pref_user_id", 0));
        assertEquals("asha@example.com", AppPreferences.getUserEmail(a));
        assertEquals("Asha Kumar", AppPreferences.getUserName(a));
        assertEquals("9876543210", AppPreferences.getUserMobile(a));
        assertFalse(AppPreferences.getUserEpass(a).isEmpty());
        assertTrue(AppPreferences.isPrevLoggedIn(a));

        // Feeding the login's RESULT_OK back to the dashboard makes it continue to the order
        // status screen it asked for.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(OrderStatusActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void logOutFromTheDrawerClearsTheUserAndRelabelsTheDrawer() {
        // The user is logged in before the dashboard is created, so its drawer opens with the item
        // labelled Log out.
        logInAsha();
        DashboardActivity dashboard = dashboard();
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Log out", menu.findItem(R.id.navigation_login).getTitle().toString());

        // Choosing that item logs out: the stored email and name become empty strings, and the
        // drawer switches back to Log in and Register with the forgot-password item visible.
        drawer(dashboard, R.id.navigation_login);
        assertFalse(AppPreferences.isPrevLoggedIn(dashboard));
        assertEquals("", AppPreferences.getUserEmail(dashboard));
        assertEquals("", AppPreferences.getUserName(dashboard));
        assertEquals("Log in", menu.findItem(R.id.navigation_login).getTitle().toString());
        assertEquals("Register", menu.findItem(R.id.navigation_register).getTitle().toString());
        assertTrue(menu.findItem(R.id.navigation_fPass).isVisible());
    }

    @Test
    public void registerFromLoginChecksEveryFieldInOrderAndShowsTheServersMessage() {
        LoginActivity a = login(1);
        // The no-account link switches form 1 to registration. The ten triples walk every rule:
        // "abc" fails the 6-character password minimum while "abc123" passes, "abc124" fails the
        // confirmation match, and "12345" fails the mobile check while "9000000002" passes.
        click(a, R.id.txtNoAccount);
        flags(a, R.id.btnRegister, R.id.etFName, "Please enter first name", "Meena",
                R.id.etLName, "Please enter last name", "Iyer",
                R.id.etEmail, "Please enter email", "meena",
                R.id.etEmail, "Please enter a valid email", "meena@example.com",
                R.id.etPassword, "Please enter password", "abc",
                R.id.etPassword, "Password should be minimum 6 digits long.", "abc123",
                R.id.etConfirmPassword, "Please confirm password", "abc124",
                R.id.etConfirmPassword, "Password and confirm password should be same", "abc123",
                R.id.etMobile, "Please enter mobile number", "12345",
                R.id.etMobile, "Please enter a valid mobile number", "9000000002");
        // With every field valid, the server's reply is shown in the error-tagged dialog even
        // though it reports success.
        click(a, R.id.btnRegister);
        assertEquals("Registration successful. You can now log in.", dialogText(a, "dialog_error"));
    }

    @Test
    public void updateProfileAsksThePasswordThenSendsTheFilledFormWhichUserprofileThenLoads() {
        logInAsha();
        DashboardActivity dashboard = dashboard();
        // For a logged-in user the drawer's register item opens a password prompt. Confirming it
        // empty puts an error on the field and leaves the dialog showing.
        drawer(dashboard, R.id.navigation_register);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.editText);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter password", error(password));
        assertTrue(dialog.isShowing());
        password.setText("asha123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The right password starts LoginActivity with fragment 4. The form is prefilled from the
        // stored user, and its email field is disabled.
        Intent intent = nextStarted(dashboard);
        assertEquals(4, intent.getIntExtra("fragment", 0));
        LoginActivity a = open(LoginActivity.class, intent);
        EditText first = a.findViewById(R.id.etFName);
        assertEquals("Asha", first.getText().toString());
        assertEquals("9876543210", ((EditText) a.findViewById(R.id.etMobile)).getText().toString());
        assertFalse(a.findViewById(R.id.etEmail).isEnabled());
        // Only the first name changes, but submitting sends the whole filled form.
        first.setText("Ashwini");
        click(a, R.id.btnRegister);
        assertEquals("Your profile has been updated.", dialogText(a, "dialog_error"));

        // A fresh fragment-4 screen loads the profile from the server, so "Ashwini" shows the
        // update was saved. By the time the field fills, the latest dialog must no longer be
        // showing.
        LoginActivity fromServer = login(4);
        EditText loaded = fromServer.findViewById(R.id.etFName);
        waitFor(() -> loaded.length() > 0);
        assertEquals("Ashwini", loaded.getText().toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
    }

    @Test
    public void forgotPasswordFromLoginChecksTheEmailAndShowsTheServersMessage() {
        LoginActivity a = login(1);
        click(a, R.id.txtForgotPass);
        flags(a, R.id.btnSend, R.id.etEmail, "Please enter email", "asha",
                R.id.etEmail, "Please enter a valid email", "asha@example.com");
        click(a, R.id.btnSend);
        assertEquals("A link to reset your password has been sent to asha@example.com.", dialogText(a, "dialog_error"));
    }

    @Test
    public void aFailureAfterLeavingForgotPasswordShowsOfflineOnTheLogin() {
        LoginActivity a = login(1);
        click(a, R.id.txtForgotPass);
        ((EditText) a.findViewById(R.id.etEmail)).setText("asha@example.com");
        // The server is stopped before send, so the request fails. Pressing back first shows that
        // the failure is still reported, as the offline message, on the login form.
        server.stop();
        a.findViewById(R.id.btnSend).performClick();
        a.onBackPressed();
        assertEquals(string(R.string.error_offline_title), dialogText(a, "dialog_error"));
    }

    @Test
    public void aRefusalShowsTheServersTextAndStaysWhileNoServerShowsOfflineAndCloses() {
        // Form 2 sends the email directly. An unknown address gets the server's refusal and OK
        // keeps the screen; with no server, the offline title appears and OK closes the screen.
        LoginActivity a = login(2);
        EditText email = a.findViewById(R.id.etEmail);
        email.setText("nobody@example.com");
        click(a, R.id.btnSend);
        assertEquals("This email is not registered.", dialogText(a, "dialog_error"));
        clickDialog(a, "dialog_error", true);
        assertFalse(a.isFinishing());

        server.stop();
        email.setText("asha@example.com");
        click(a, R.id.btnSend);
        assertEquals(string(R.string.error_offline_title), dialogText(a, "dialog_error"));
        clickDialog(a, "dialog_error", true);
        assertTrue(a.isFinishing());
    }
}
