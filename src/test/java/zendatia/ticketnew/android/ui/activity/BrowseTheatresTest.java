/*
 * Walks the browse path that starts at the dashboard's theatres tile, on to a theatre's dates,
 * then its movies, then one movie's show times. On the way it checks the row counts and labels
 * each screen shows, and that a search narrows each list to a single row.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.MovieItem;

/** Theatres -> venue dates -> venue movies (search, "A" confirm) -> show times. */
public class BrowseTheatresTest extends BrowseBase {

    @Test
    public void theatreDateMovieThenShowTimes() throws Exception {
        Activity theatres = goTile(launch(0, "1"), R.id.rly_theatres);
        assertEquals(2, rows(theatres, R.id.rv_theatres).size());
        search(theatres, R.id.rv_theatres, "sky", 1);
        View sky = row(theatres, R.id.rv_theatres, "Sky Cinemas");
        ((RecyclerView) theatres.findViewById(R.id.rv_theatres)).getAdapter().notifyDataSetChanged();
        sky.performClick(); // before the list is laid out again, the row has no adapter position
        // A tap on a row with no adapter position must start nothing, so the row is fetched again
        // below before the real tap.
        assertTrue(startedNothing(theatres));
        Activity dates = go(theatres, row(theatres, R.id.rv_theatres, "Sky Cinemas"));
        assertEquals("Sky Cinemas", text(dates, R.id.txt_venue_name));
        assertEquals("12 Anna Salai, Chennai, 600002", text(dates, R.id.txt_venue_add));
        assertEquals(2, rows(dates, R.id.rv_venue_dates).size());
        Activity movies = go(dates, ((RecyclerView) dates.findViewById(R.id.rv_venue_dates)).getChildAt(0));
        assertEquals(2, rows(movies, R.id.rv_moviesList).size());
        search(movies, R.id.rv_moviesList, "night", 1);
        row(movies, R.id.rv_moviesList, "Night Signal").performClick();
        // Choosing this movie first shows dialog_rating; the show-times screen is reached only
        // after that dialog is confirmed.
        clickDialog((AppCompatActivity) movies, "dialog_rating", true);
        Activity showTimes = follow(movies);
        assertEquals("Night Signal", ((MovieItem) showTimes.getIntent().getParcelableExtra("extras_movie_item")).getMovieName());
        // The show-times row found by "Screen 2" must read the time first, followed by a '|'
        // separator.
        assertTrue(text(row(showTimes, R.id.rv_dates, "Screen 2")).startsWith("09:30 PM|"));
    }
}
