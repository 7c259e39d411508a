/*
 * Exercises the dashboard reached through BrowseBase.launch. Which tiles it shows depends on the
 * config region the server returns. Each drawer item must start its screen with the right extra,
 * and a stored logged-in user fills the drawer header. Preferences are set before launch, so the
 * dashboard finds them when it first builds its views.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;

/** Dashboard tiles by reference region, drawer items, header of a logged-in user. */
public class BrowseDashboardTest extends BrowseBase {

    @Test
    public void tilesFollowTheReferenceRegion() throws Exception {
        // With config region 1 the Theatres and Locations tiles are hidden; with region 0 and a
        // stored choice of "1" they show.
        Activity fixed = launch(1, null);
        assertEquals(View.GONE, fixed.findViewById(R.id.rly_theatres).getVisibility());
        assertEquals(View.GONE, fixed.findViewById(R.id.rly_locations).getVisibility());
        assertTrue(goTile(fixed, R.id.rly_movies) instanceof MoviesActivity);
        Activity chooser = launch(0, "1");
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.rly_theatres).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.rly_locations).getVisibility());
        assertTrue(goTile(chooser, R.id.rly_theatres) instanceof TheatresActivity);
        // Order status needs a login, so it starts LoginActivity for a result with request code 1.
        chooser.findViewById(R.id.rly_order_status).performClick();
        ShadowActivity.IntentForResult login = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        Activity dashboard = launch(1, null);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        int[] items = {R.id.navigation_login, R.id.navigation_register, R.id.navigation_fPass};
        // The fragment extra does not follow menu order: login is 1, register 3 and forgot
        // password 2.
        int[] types = {1, 3, 2};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = nextStarted(dashboard);
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("fragment", 0));
        }
        // About and Contact both open SupportActivity and are told apart only by the serializable
        // support extra.
        for (SupportActivity.PageType page : new SupportActivity.PageType[]{SupportActivity.PageType.ABOUT, SupportActivity.PageType.CONTACT}) {
            nav.getMenu().performIdentifierAction(page == SupportActivity.PageType.ABOUT ? R.id.navigation_about : R.id.navigation_contact, 0);
            Intent intent = nextStarted(dashboard);
            assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page, intent.getSerializableExtra("support"));
        }
    }

    @Test
    public void headerShowsTheVerifiedUsersDecodedNameAndEmail() throws Exception {
        AppPreferences.setUserEmail(app, "asha@example.com");
        AppPreferences.setUserEpass(app, ePassword("asha@example.com", "asha123"));
        // The name is stored URL-encoded, and the header shows it decoded, with %20 turned into a
        // space.
        AppPreferences.setUserName(app, "Asha%20Kumar");
        AppPreferences.setPrevLoggedIn(app, true);
        Activity dashboard = launch(1, null);
        assertEquals("Asha Kumar", text(dashboard, R.id.txt_nav_user_name));
        assertEquals("asha@example.com", text(dashboard, R.id.txt_nav_user_email));
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // For a logged-in user the login item's title becomes Log out.
        assertEquals("Log out", nav.getMenu().findItem(R.id.navigation_login).getTitle().toString());
    }

    /** The e-password the server hands out at login. */
    private static String ePassword(String email, String password) throws Exception {
        // SHA-256 of "email:password" in UTF-8, then Base64: the 32-byte digest becomes a
        // 44-character string ending in one '='.
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest((email + ":" + password).getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(hash);
    }
}
