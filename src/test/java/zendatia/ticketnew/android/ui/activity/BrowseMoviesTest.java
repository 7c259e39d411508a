/*
 * Checks the region 1 movie list: it shows two movies, a typed search narrows them, and a movie
 * with the adult rating asks for confirmation before opening its dates.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.MovieItem;

/** Movies of the region, search, an "A" movie asks before its dates. */
public class BrowseMoviesTest extends BrowseBase {

    @Test
    public void searchThenAdultMovieAsksBeforeDates() throws Exception {
        Activity movies = movies();
        assertEquals(2, rows(movies, R.id.rv_moviesList).size());
        // "night" matches only Night Signal, and search waits until both the adapter and the shown
        // rows are down to one.
        search(movies, R.id.rv_moviesList, "night", 1);
        row(movies, R.id.rv_moviesList, "Night Signal").performClick();
        assertEquals(string(R.string.movie_rating), dialogText((AppCompatActivity) movies, "dialog_rating"));
        // Until the rating dialog is confirmed, no screen is started.
        assertTrue(startedNothing(movies));
        clickDialog((AppCompatActivity) movies, "dialog_rating", true);
        Activity dates = follow(movies);
        assertTrue(dates instanceof MovieDatesActivity);
        // The dates screen receives the chosen movie as a parcelable extra.
        assertEquals("Night Signal", ((MovieItem) dates.getIntent().getParcelableExtra("extras_movie_item")).getMovieName());
    }
}
