/*
 * Tests UserDetailsActivity, the contact-details form for a booking made with an empty email.
 * submit clears both errors, types the values and presses the form's button, so each call reports
 * only the error that attempt produced. The test walks the checks in order, then follows a valid
 * submission to BookingInfoActivity, whose contact fields fill once its data arrives.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.BookingInfoItem;
import zendatia.ticketnew.android.ui.model.TransItem;
import unnamed.AppPreferences;

/** Contact details of a guest's booking (opened for a result: BookingSummaryTest). */
public class BookingContactTest extends BookingBase {

    /** Fills and submits the form; answers the flagged field's error, prefixed with the field. */
    private static String submit(UserDetailsActivity a, String email, String mobile) {
        EditText emailField = (EditText) a.findViewById(R.id.etEmail), mobileField = (EditText) a.findViewById(R.id.etMobile);
        // Cleared first so that an error left by an earlier call is not reported again.
        emailField.setError(null);
        mobileField.setError(null);
        emailField.setText(email);
        mobileField.setText(mobile);
        click(a, R.id.btnLogin);
        // Email is checked before mobile, so when both are flagged only the email error is
        // returned; null means neither field was flagged.
        return emailField.getError() != null ? "email: " + emailField.getError()
                : mobileField.getError() != null ? "mobile: " + mobileField.getError() : null;
    }

    @Test
    public void checksInOrderThenRegisterLeadsToTheSummary() throws Exception {
        // The empty email makes this a guest booking; the screen gets the transaction's own
        // contact-info flag and null as its second argument.
        TransItem t = book(2001, 2, 21, 2, "");
        BaseActivity from = host();
        UserDetailsActivity.start(from, t.isDisplayContactInfoScreen(), null, t, "21");
        UserDetailsActivity a = next(from, UserDetailsActivity.class);

        // An empty address and "meena@" give different email messages; then an empty or nine-digit
        // mobile is rejected until "9000000002" passes.
        assertEquals("email: Please enter valid email", submit(a, "", ""));
        assertEquals("email: Please enter a valid email", submit(a, "meena@", ""));
        assertEquals("mobile: Please enter a valid mobile number", submit(a, "meena@example.com", ""));
        assertEquals("mobile: Please enter a valid mobile number", submit(a, "meena@example.com", "900000000"));
        assertNull(submit(a, "meena@example.com", "9000000002"));
        // The valid submission stores email and mobile in AppPreferences and opens the summary,
        // which shows them only after its server reply.
        BookingInfoActivity summary = next(a, BookingInfoActivity.class);
        assertEquals("meena@example.com", AppPreferences.getUserEmail(app));
        assertEquals("9000000002", AppPreferences.getUserMobile(app));
        waitFor(() -> text(summary, R.id.txtContactEmail).equals("meena@example.com"));
        assertEquals("9000000002", text(summary, R.id.txtContactNumber));
    }
}
