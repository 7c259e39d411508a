/*
 * Static helpers for the server-backed tests. Each action helper makes one view call and then
 * idles the main looper, so posted work such as dialogs and activity starts has already run when
 * the caller asserts. The login helper writes preference values directly, letting a test begin
 * logged in without the login screen.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.ServerTest;

/** Helpers shared by the Account, Orders and OtherScreens tests. */
public abstract class OtherServerBase extends ServerTest {

    /**
     * The Robolectric application, used as the Context for preferences and intents.
     */
    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a good login of asha@example.com leaves in the preferences. */
    protected static void logInAsha() {
        AppPreferences.setUserId(app(), 1);
        AppPreferences.setUserEmail(app(), "asha@example.com");
        AppPreferences.setUserName(app(), "Asha Kumar");
        AppPreferences.setPrevLoggedIn(app(), true);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String error(EditText field) {
        // String.valueOf turns an absent error into the text "null", so callers can always compare
        // strings.
        return String.valueOf(field.getError());
    }

    /**
     * Fires the navigation menu item as a tap would, then idles the looper so the item's handler
     * has run.
     */
    protected static void drawer(DashboardActivity dashboard, int itemId) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DashboardActivity dashboard() {
        return open(DashboardActivity.class, new Intent(app(), DashboardActivity.class));
    }

    /** True when a TextView under the view shows exactly the text (snackbars and the like). */
    protected static boolean shows(View view, String text) {
        // Searches the view tree depth-first and returns at the first TextView whose text matches
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
