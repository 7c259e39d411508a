/*
 * Holds two tests on the show-times screen opened by showTimes(). The first checks the two rows as
 * first bound. The second rebinds each row's holder to the other show's position, which proves
 * that colour and click handling are set on every bind, not only when a holder is created.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.ShowTimeData;

/** Show times; a closed show is red and takes no tap; a tap opens the ticket classes. */
public class BrowseShowTimesTest extends BrowseBase {

    @Test
    public void closedShowRedAndInertOpenShowOpensClasses() throws Exception {
        Activity showTimes = showTimes();
        assertEquals(2, rows(showTimes, R.id.rv_dates).size());
        View closed = row(showTimes, R.id.rv_dates, "01:30 PM");
        assertEquals(app.getColor(R.color.close_red), ((TextView) closed.findViewById(R.id.txt_item1)).getCurrentTextColor());
        assertFalse(closed.hasOnClickListeners());
        closed.performClick();
        assertTrue(startedNothing(showTimes));
        Activity classes = go(showTimes, row(showTimes, R.id.rv_dates, "10:00 AM"));
        assertTrue(classes instanceof ShowClassActivity);
        // Event 1001 is the 10:00 AM show; the class-screen tests start from this same intent.
        assertEquals(1001, ((ShowTimeData) classes.getIntent().getParcelableExtra("extras_show_time")).getEventId());
    }

    @Test
    public void aRecycledRowTakesTheColourAndTapOfItsNewShow() throws Exception {
        Activity showTimes = showTimes();
        RecyclerView list = showTimes.findViewById(R.id.rv_dates);
        View open = row(showTimes, R.id.rv_dates, "10:00 AM"), closed = row(showTimes, R.id.rv_dates, "01:30 PM");
        int openAt = list.getChildAdapterPosition(open), closedAt = list.getChildAdapterPosition(closed);
        // Text colour of the open row, taken before rebinding so it can be compared with the
        // reused closed view.
        int black = ((TextView) open.findViewById(R.id.txt_item1)).getCurrentTextColor();
        // Swaps the two holders' bindings in place. Afterwards the old open view shows the closed
        // show and must start nothing, and the old closed view must be black and open the class
        // screen.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(open), closedAt);
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(closed), openAt);
        open.performClick();
        assertTrue(startedNothing(showTimes));
        assertEquals(black, ((TextView) closed.findViewById(R.id.txt_item1)).getCurrentTextColor());
        assertTrue(go(showTimes, closed) instanceof ShowClassActivity);
    }
}
