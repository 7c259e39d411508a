package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.ServerTest;

/** Helpers of the browse tests: launch, lists, and following screens as the system does. */
public abstract class BrowseBase extends ServerTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** Runs the launcher with the stand-in's config region (and a region the user chose before). */
    protected Activity launch(int configRegion, String storedRegion) throws Exception {
        if (storedRegion != null) AppPreferences.setRegionId(app, storedRegion);
        server.setRegion(configRegion);
        return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** The movie list of region 1 (Chennai), opened from the dashboard's tile. */
    protected Activity movies() throws Exception {
        return goTile(launch(1, null), R.id.rly_movies);
    }

    /** The dates screen of "The Long Road" (U), shown today at two venues and tomorrow at one. */
    protected Activity movieDates() throws Exception {
        Activity movies = movies();
        return go(movies, row(movies, R.id.rv_moviesList, "The Long Road"));
    }

    /** Show times of "The Long Road" today at Sky Cinemas: 10:00 AM (event 1001) and 01:30 PM (closed). */
    protected Activity showTimes() throws Exception {
        Activity dates = movieDates();
        Activity venues = go(dates, ((RecyclerView) dates.findViewById(R.id.rv_dates)).getChildAt(0));
        return go(venues, row(venues, R.id.rv_movie_venues, "Sky Cinemas"));
    }

    /** Clicks the view and opens the screen it started. */
    protected static Activity go(Activity from, View view) throws Exception {
        view.performClick();
        return follow(from);
    }

    protected static Activity goTile(Activity dashboard, int tile) throws Exception {
        return go(dashboard, dashboard.findViewById(tile));
    }

    /** The texts of each shown row of the list, once it has rows. */
    protected static List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getChildCount() > 0 || failed(activity));
        assertNoError(activity);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i)));
        return out;
    }

    /** The row whose text holds the given text, once it is shown. */
    protected static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (text(list.getChildAt(i)).contains(text)) return (found[0] = list.getChildAt(i)) != null;
            return failed(activity);
        });
        assertNoError(activity);
        return found[0];
    }

    private static boolean failed(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog_error") != null;
    }

    /** Fails with the app's error text when the screen shows its error dialog instead of its list. */
    private static void assertNoError(Activity activity) {
        if (failed(activity)) fail("error dialog: " + dialogText((AppCompatActivity) activity, "dialog_error"));
    }

    /** Types into the search box and waits until the list shows the given number of rows. */
    protected static void search(Activity activity, int listId, String query, int count) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(query);
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    protected static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i))).append('|');
        return sb.toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean startedNothing(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity() == null;
    }
}
