/*
 * Covers how browse screens react when the server cannot be reached or answers with a failure
 * status. Each case finds the dialog tagged dialog_error, checks its text, confirms it, and then
 * checks whether the screen closed.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import zendatia.ticketnew.android.ui.R;

/** The failure paths the browse screens rest on: no server, and a non-success status. */
public class BrowseErrorsTest extends BrowseBase {

    @Test
    public void serverStoppedShowsOfflineMessageAndOkCloses() throws Exception {
        // With the server stopped before the splash screen runs, its first request fails, so the
        // offline title shows and OK finishes the splash.
        server.stop();
        AppCompatActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(string(R.string.error_offline_title), dialogText(splash, "dialog_error"));
        clickDialog(splash, "dialog_error", true);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverStoppedAfterLaunchShowsOfflineMessageOnTheList() throws Exception {
        Activity dashboard = launch(1, null);
        // Stopping the server after launch moves the failure to the movie list's own request.
        server.stop();
        AppCompatActivity movies = (AppCompatActivity) goTile(dashboard, R.id.rly_movies);
        assertEquals(string(R.string.error_offline_title), dialogText(movies, "dialog_error"));
        clickDialog(movies, "dialog_error", true);
        assertTrue(movies.isFinishing());
    }

    @Test
    public void serverErrorTextShownScreenClosesOrStaysAsCoded() throws Exception {
        // Config region 0 with stored region 9 makes the server answer with failure statuses, and
        // their messages are shown as sent.
        Activity dashboard = launch(0, "9");
        AppCompatActivity movies = (AppCompatActivity) goTile(dashboard, R.id.rly_movies);
        assertEquals("No movies found for this location.", dialogText(movies, "dialog_error"));
        clickDialog(movies, "dialog_error", true);
        assertTrue(movies.isFinishing());
        AppCompatActivity theatres = (AppCompatActivity) goTile(dashboard, R.id.rly_theatres);
        assertEquals("No theatres found for this location.", dialogText(theatres, "dialog_error"));
        clickDialog(theatres, "dialog_error", true);
        // Unlike the movie list, the theatres screen stays open after its error is confirmed.
        assertFalse(theatres.isFinishing());
    }
}
