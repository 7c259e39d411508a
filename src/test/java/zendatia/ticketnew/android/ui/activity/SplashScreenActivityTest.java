/*
 * Tests the launcher screen: its layout and loading animation, what the config reply stores in
 * ApiConfig and AppPreferences, and which screen follows when the region is unset or set. It also
 * covers the update dialog, which can be declined unless the update is forced. Server settings are
 * made before the splash activity is built, so they are already in place when it asks for its
 * config.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.ConfigItem;

/** Launch. */
public class SplashScreenActivityTest extends BrowseBase {

    @Test
    public void launcherOpensWithItsLayoutAndAnimatingLoader() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(TicketNewApplication.getInstance());
        ImageView loading = (ImageView) activity.findViewById(R.id.img_loading);
        assertNotNull(loading.getAnimation());
        // Either flag is accepted as proof that the animation was started.
        assertTrue(loading.getAnimation().hasStarted() || loading.getAnimation().getStartTime() != 0);
    }

    @Test
    public void configStoredThenRegionListWhenNoRegion() throws Exception {
        Activity next = launch(0, null);
        assertTrue(next instanceof RegionActivity);
        assertEquals(server.baseUrl(), ((ConfigItem) next.getIntent().getParcelableExtra("extras_config:item")).getWSURL());
        // The config's WSURL becomes the app's API base, and its image address template, with %s
        // for the movie part, is stored in the preferences.
        assertEquals(server.baseUrl(), ApiConfig.apiBaseUrl);
        assertEquals(server.baseUrl() + "Movie/%s/m1.jpg", AppPreferences.getImageUrl(app));
        assertEquals("0", AppPreferences.getRefRegionId(app));
        assertEquals(6, AppPreferences.getMaxTickets(app));
    }

    @Test
    public void configRegionOpensDashboardAndRefusedLoginIsCleared() throws Exception {
        // The stored login has a password the server does not accept, so the launch must clear the
        // logged-in flag and the email instead of keeping them.
        AppPreferences.setUserEmail(app, "asha@example.com");
        AppPreferences.setUserEpass(app, "not-her-password");
        AppPreferences.setPrevLoggedIn(app, true);
        Activity next = launch(1, null);
        assertTrue(next instanceof DashboardActivity);
        assertEquals("1", AppPreferences.getRegionId(app));
        assertEquals("Chennai", AppPreferences.getRegionName(app));
        // With region 1 the config reply also names a venue, which is stored next to the region.
        assertEquals("11", AppPreferences.getVenueId(app));
        assertEquals("Sky Cinemas", AppPreferences.getVenueName(app));
        assertFalse(AppPreferences.isPrevLoggedIn(app));
        assertEquals("", AppPreferences.getUserEmail(app));
    }

    @Test
    public void updateDialogCancelGoesOn() throws Exception {
        server.setUpdate(true, false, "Version 6 is out.");
        AppCompatActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Version 6 is out.", dialogText(splash, "dialog_update"));
        // While the update dialog is open, nothing else is started.
        assertTrue(startedNothing(splash));
        // Declining an optional update continues the launch to the region list.
        clickDialog(splash, "dialog_update", false);
        assertTrue(follow(splash) instanceof RegionActivity);
    }

    @Test
    public void forcedUpdateCancelCloses() {
        server.setUpdate(true, true, "Please update.");
        AppCompatActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Declining a forced update finishes the splash screen without starting any other.
        clickDialog(splash, "dialog_update", false);
        assertTrue(splash.isFinishing());
        assertTrue(startedNothing(splash));
    }
}
