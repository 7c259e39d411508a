/*
 * Opens today's venues for The Long Road from the dates screen, checks the movie name and the two
 * venues listed, and follows Lakeview Theatre to its show times.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.VenueItem;

/** The venues of a movie on a date; a tap opens that venue's show times. */
public class BrowseMovieVenuesTest extends BrowseBase {

    @Test
    public void venueTapOpensItsShowTimes() throws Exception {
        Activity dates = movieDates();
        Activity venues = go(dates, ((RecyclerView) dates.findViewById(R.id.rv_dates)).getChildAt(0));
        assertEquals("The Long Road", text(venues, R.id.txt_movie_name));
        assertEquals(2, rows(venues, R.id.rv_movie_venues).size());
        // The tapped venue reaches the show times screen as the extras_venue_item parcelable, here
        // venue 12.
        Activity showTimes = go(venues, row(venues, R.id.rv_movie_venues, "Lakeview Theatre"));
        assertTrue(showTimes instanceof ShowTimeActivity);
        assertEquals(12, ((VenueItem) showTimes.getIntent().getParcelableExtra("extras_venue_item")).getVenueId());
        // A show time row's text starts with the time followed by the '|' that BrowseBase.text
        // adds.
        assertTrue(text(row(showTimes, R.id.rv_dates, "Audi 1")).startsWith("06:00 PM|"));
    }
}
