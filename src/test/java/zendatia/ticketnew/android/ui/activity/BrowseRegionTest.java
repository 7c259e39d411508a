/*
 * Checks region choice in two ways. At launch with no stored region the region list appears,
 * filters by typed text, and on a pick stores the region id and opens the dashboard. From the
 * dashboard's Locations tile the same list is started for a result, and the dashboard shows the
 * new name once RESULT_OK comes back.
 */
package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppPreferences;
import zendatia.ticketnew.android.ui.R;

/** Choosing a region, from launch and from the dashboard's Locations tile. */
public class BrowseRegionTest extends BrowseBase {

    @Test
    public void typedFilterThenPickStoresRegionAndOpensDashboard() throws Exception {
        Activity regions = launch(0, null);
        assertEquals(3, rows(regions, R.id.rv_regions).size());
        // "coim" leaves two of the three regions, none of them Chennai.
        search(regions, R.id.rv_regions, "coim", 2);
        assertFalse(rows(regions, R.id.rv_regions).toString().contains("Chennai"));
        Activity dashboard = go(regions, row(regions, R.id.rv_regions, "Coimbatore"));
        assertTrue(dashboard instanceof DashboardActivity);
        assertNotNull(dashboard.getIntent().getParcelableExtra("extras_config_item"));
        // Coimbatore is stored as region id "2", and the dashboard receives the config as a
        // parcelable extra.
        assertEquals("2", AppPreferences.getRegionId(app));
        assertEquals("Coimbatore", text(dashboard, R.id.txtRegion));
    }

    @Test
    public void locationsTileReturnsOkAndDashboardShowsNewName() throws Exception {
        // The stored name is what the dashboard shows before any change.
        AppPreferences.setRegionName(app, "Chennai");
        Activity dashboard = launch(0, "1");
        assertEquals("Chennai", text(dashboard, R.id.txtRegion));
        dashboard.findViewById(R.id.rly_locations).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        // Locations starts the region list for a result with request code 100, and the test opens
        // that intent itself.
        assertEquals(100, request.requestCode);
        Activity regions = open(RegionActivity.class, request.intent);
        // Setting the calling activity makes the region list act as started for a result, so a
        // pick sets RESULT_OK and finishes it.
        shadowOf(regions).setCallingActivity(new ComponentName(app, DashboardActivity.class));
        row(regions, R.id.rv_regions, "Coimbatore").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(regions).getResultCode());
        assertTrue(regions.isFinishing());
        // Robolectric does not pass the result back on its own, so RESULT_OK is handed to the
        // dashboard, which then shows the new region name.
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Coimbatore", text(dashboard, R.id.txtRegion));
        assertEquals("2", AppPreferences.getRegionId(app));
    }
}
