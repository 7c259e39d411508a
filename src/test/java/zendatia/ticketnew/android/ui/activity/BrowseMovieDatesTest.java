/*
 * Checks the movie dates screen: the header from the movie item, the poster loaded by Picasso and
 * one row per show date. It also checks that a date with a single venue goes straight to that
 * venue's show times, while a date with several opens the venue list.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.VenueItem;

/** Movie header and dates; one venue opens show times, several the venue list. */
public class BrowseMovieDatesTest extends BrowseBase {

    @Test
    public void headerDatesAndVenueCountDecidesNextScreen() throws Exception {
        Activity dates = movieDates();
        assertEquals("The Long Road", text(dates, R.id.txt_movie_name));
        assertEquals(string(R.string.language_label, "Tamil"), text(dates, R.id.txt_movie_language));
        assertEquals(string(R.string.certificate_label, "U"), text(dates, R.id.txt_movie_certificate));
        ImageView poster = dates.findViewById(R.id.img_movie);
        // The poster counts as loaded only once the image view holds a drawable whose class is
        // Picasso's.
        waitFor(() -> poster.getDrawable() != null && poster.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        LocalDate today = LocalDate.now();
        // Row text comes from BrowseBase.text, which puts a '|' after each child text, so day()
        // builds the expected text the same way.
        assertEquals(Arrays.asList(day(today), day(today.plusDays(1))), rows(dates, R.id.rv_dates));
        RecyclerView list = dates.findViewById(R.id.rv_dates);
        // Tomorrow has one venue, so its row opens ShowTimeActivity for venue 11 directly; today's
        // row, with two venues, opens MovieVenues.
        Activity showTimes = go(dates, list.getChildAt(1));
        assertTrue(showTimes instanceof ShowTimeActivity);
        assertEquals(11, ((VenueItem) showTimes.getIntent().getParcelableExtra("extras_venue_item")).getVenueId());
        assertTrue(go(dates, list.getChildAt(0)) instanceof MovieVenues);
    }

    private static String day(LocalDate date) {
        // The pattern gives the short day name, then day, month and year, each followed by '|'.
        // The English locale keeps the names the same whatever the machine's locale.
        return date.format(DateTimeFormatter.ofPattern("EEE|dd MMM yyyy|", Locale.ENGLISH));
    }
}
