/*
 * Shared base for the booking tests. It fetches real objects from the server through the app's
 * Retrofit TicketService, opens booking screens the way the app starts them, and reads screen
 * state back. show gathers config, movie, venue, the first venue date, show time and show class
 * into a Show, whose methods start the seat screens from a plain host and open the started intent.
 * book, others and held call the server directly to create, inspect and probe transactions. app
 * and api are filled before each test, so these helpers work only inside tests.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.ServerTest;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.ShowClassActivity.SelectionMode;
import zendatia.ticketnew.android.ui.model.AutoBookRequest;
import zendatia.ticketnew.android.ui.model.BookingSummaryRequest;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.MovieItem;
import zendatia.ticketnew.android.ui.model.ShowClassData;
import zendatia.ticketnew.android.ui.model.ShowTimeData;
import zendatia.ticketnew.android.ui.model.TransItem;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.TicketService;

/** Helpers of the booking tests. */
public abstract class BookingBase extends ServerTest {

    /**
     * Set in setUpBooking before every test; it is also the context passed to AppPreferences.
     */
    protected Context app;
    protected TicketService api;

    @Before
    public void setUpBooking() {
        app = RuntimeEnvironment.getApplication();
        // Built from the application's own Retrofit instance, so these direct calls reach the same
        // server as the screens.
        api = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
    }

    /** A plain screen to call the booking screens' own start methods from. */
    protected static BaseActivity host() {
        // The static start methods of the booking screens need a caller; next then reads the
        // intent this activity started.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Opens the screen the activity started, its intent passed through a Parcel as the system does. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // The class is asserted before opening, so a screen that started something else fails here
        // rather than later.
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, parcelled(intent));
    }

    /** One show class with the objects its caller (ShowClassActivity) holds, built from the server's replies. */
    protected class Show {
        /**
         * Filled by show in the order the requests depend on each other: the date supplies the
         * movie date for the show-time query, and the show time holds the classes.
         */
        ConfigItem config;
        MovieItem movie;
        VenueItem venue;
        VenueDateItem date;
        ShowTimeData showTime;
        ShowClassData showClass;

        /** Opens the seat map as ShowClassActivity / AutoSeatSelectionActivity do, once its seats are drawn. */
        SeatSelectionActivity seatMap(String count, SelectionMode mode) {
            SeatSelectionActivity screen = openSeatMap(count, mode);
            // Seats are drawn into tlSeat after the screen loads them, so the first row appearing
            // means the map is ready; openSeatMap skips this wait for screens expected to fail.
            waitFor(() -> ((TableLayout) screen.findViewById(R.id.tlSeat)).getChildCount() > 0);
            return screen;
        }

        SeatSelectionActivity openSeatMap(String count, SelectionMode mode) {
            BaseActivity from = host();
            SeatSelectionActivity.startWithShowTime(from, config, movie, date, showTime, showClass, count, mode, venue);
            return next(from, SeatSelectionActivity.class);
        }

        AutoSeatSelectionActivity autoSeats(String count, SelectionMode mode) {
            BaseActivity from = host();
            AutoSeatSelectionActivity.start(from, config, movie, date, showTime, showClass, count, mode, venue);
            return next(from, AutoSeatSelectionActivity.class);
        }
    }

    /**
     * Each request runs synchronously with execute. Only the first venue date is used: show(1, 11,
     * 101, 1001, 1) takes venue 11's first date, then event 1001 on it and level 1 of that show. A
     * reply lacking the movie, venue, event or level fails with "not served".
     */
    protected Show show(int region, int venueId, int movieId, int eventId, int levelId) throws IOException {
        Show s = new Show();
        String r = String.valueOf(region), v = String.valueOf(venueId);
        s.config = api.getConfig().execute().body().data;
        s.movie = find(api.getMoviesByRegion(r).execute().body().data, m -> m.getMovieId() == movieId);
        s.venue = find(api.getVenuesByRegion(r).execute().body().data, x -> x.getVenueId() == venueId);
        s.date = api.getVenueDates(r, v).execute().body().data.get(0);
        s.showTime = find(api.getShowTimes(v, s.date.getMovieDate(), String.valueOf(movieId)).execute().body().data,
                x -> x.getEventId() == eventId);
        s.showClass = find(s.showTime.getShowClassItem(), c -> c.getLevelID() == levelId);
        return s;
    }

    private static <T> T find(List<T> items, Predicate<T> test) {
        // Returns the first match in list order; later duplicates are ignored.
        for (T item : items) if (test.test(item)) return item;
        throw new AssertionError("not served");
    }

    /** A transaction held on the server as the auto seat screen books it, stored as the booking screens store it. */
    protected TransItem book(int eventId, int levelId, int venueId, int seats, String email) throws IOException {
        // The request carries the platform id, email, event, level, seat count and venue, with the
        // other fields empty, zero or false. The stored id, code and time in milliseconds are what
        // later screens and cancellations look up.
        TransItem t = api.autoBookSeat(new AutoBookRequest("", "", ApiConfig.platformId, email, 0, eventId, levelId, 0, seats, 0,
                venueId, false, false)).execute().body().data;
        AppPreferences.setPrevTransId(app, String.valueOf(t.getTicketNewTransactionID()));
        AppPreferences.setPrevTransCode(app, t.getTransaction_Code());
        AppPreferences.setPrevTransTime(app, System.currentTimeMillis());
        return t;
    }

    /** The "label|value" rows of the transaction's summary on the server. */
    protected List<String> others(int transId) throws IOException {
        // The summary request's second field is empty. The rows are compared as whole strings such
        // as "Ticket Amount|400.00".
        return java.util.Arrays.asList(api.getBookingSummary(new BookingSummaryRequest(transId, "")).execute().body().data.getOthers());
    }

    /** True while the server holds the transaction pending (F&B can only be listed for those). */
    protected boolean held(String transId) throws IOException {
        // Asks for venue "11"'s products with the transaction id and the third argument "0", and
        // compares the reply status with "success".
        return api.getFabProducts("11", transId, "0").execute().body().status.equals("success");
    }

    /** The seat button at row and column of the drawn map. */
    protected static View seat(Activity a, int row, int column) {
        // Row and column are zero-based child indexes, so (0, 2) is the third child of the first
        // row.
        return ((TableRow) ((TableLayout) a.findViewById(R.id.tlSeat)).getChildAt(row)).getChildAt(column);
    }

    protected static int drawable(View v) {
        // Identifies a seat's state by the drawable resource its background was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the snackbars shown on the screen. */
    protected static List<String> snackbars(Activity a) {
        // Idles first, so a snackbar posted by the last action is already in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Depth-first walk that collects the text of every view with the snackbar_text id, in tree
        // order.
        if (v.getId() == R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected static void logIn(Context c, String email) {
        // Logs a user in by email alone; the stored name, mobile and password are left as they
        // were.
        AppPreferences.setUserEmail(c, email);
        AppPreferences.setPrevLoggedIn(c, true);
    }
}
