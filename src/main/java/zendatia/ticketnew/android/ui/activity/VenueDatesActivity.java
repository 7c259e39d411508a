/*
 * Shows the dates on which a venue has shows and opens that venue's movie list for the tapped
 * date. onCreate reads the config and venue from the intent, fills the header, attaches an empty
 * list, and then calls loadVenueDates. That method fetches the dates for the stored region and
 * venue id, then swaps in a new adapter with the click listener over the filled list. Failures
 * show an error dialog, and hasError decides whether confirming it closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppPreferences;
import unnamed.TagLogger;
import unnamed.TicketService;
import unnamed.VenueDateAdapter;

public class VenueDatesActivity extends BaseActivity
{
    private ConfigItem config;
    private VenueItem venue;
    private RecyclerView venueDatesView;
    private VenueDateAdapter adapter;
    private ArrayList<VenueDateItem> dates;
    private TicketService api;
    private boolean hasError;
    private static final String logTag = TagLogger.getTagForClass(VenueDatesActivity.class);

    /**
     * Passes the config and venue unchanged to VenueMoviesActivity along with the tapped date. It
     * is set only on the adapter built after a successful load.
     */
    VenueDateAdapter.OnDateClickListener dateClickListener = new VenueDateAdapter.OnDateClickListener() {
        @Override
        public void onDateClick(int position, VenueDateItem item)
        {
            VenueMoviesActivity.start(VenueDatesActivity.this, config, venue, item);
        }
    };

    /**
     * The extra keys must match those read in onCreate.
     */
    public static void start(BaseActivity currentActivity, ConfigItem config, VenueItem venue)
    {
        Intent intent = new Intent(currentActivity, VenueDatesActivity.class);
        intent.putExtra("extras_config:item", config);
        intent.putExtra("extras_venue:item", venue);
        currentActivity.startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            currentActivity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Called once from onCreate, after api, dates and the list view exist.
     */
    private void loadVenueDates()
    {
        showProgress();
        api.getVenueDates(AppPreferences.getRegionId(this), String.valueOf(venue.getVenueId()))
                .enqueue(new Callback<ResponseItem<ArrayList<VenueDateItem>>>() {
                    @Override
                    public void onResponse(Call<ResponseItem<ArrayList<VenueDateItem>>> call, Response<ResponseItem<ArrayList<VenueDateItem>>> response)
                    {
                        try
                        {
                            if (response.body() != null)
                            {
                                ResponseItem<ArrayList<VenueDateItem>> item = response.body();
                                // canexitview is taken even on a Success status, so a later error
                                // dialog can still close the screen.
                                hasError = item.canexitview;
                                if (item.status.equals(ResponseStatus.Success))
                                {
                                    // addAll appends to the shared list, so a second load would
                                    // duplicate the dates. A null data field throws here and is
                                    // reported by the catch block.
                                    dates.addAll(item.data);
                                    adapter = null;
                                    adapter = new VenueDateAdapter(VenueDatesActivity.this, dates);
                                    adapter.setListener(dateClickListener);
                                    // Replaces the empty adapter attached in onCreate. Both
                                    // adapters wrap the same dates list.
                                    venueDatesView.swapAdapter(adapter, false);
                                } else
                                {
                                    showErrorDialog(item.error, false);
                                }
                            } else
                            {
                                hasError = true;
                                showErrorDialog(getString(R.string.error_common_desc), false);
                            }
                        } catch (Exception e)
                        {
                            hasError = true;
                            TagLogger.logDisabled(logTag, e.toString());
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        } finally
                        {
                            // The spinner is hidden only while the activity is not finishing.
                            if (!isFinishing()) hideProgressIfAttached();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseItem<ArrayList<VenueDateItem>>> call, Throwable t)
                    {
                        hasError = true;
                        TagLogger.logDisabled(logTag, t.toString());
                        // SocketTimeoutException is itself an IOException, so it must be tested
                        // first or timeouts would be reported as offline.
                        if (t instanceof SocketTimeoutException)
                        {
                            showErrorDialog(getString(R.string.error_timeout_title), false);
                        } else if (t instanceof IOException)
                        {
                            showErrorDialog(getString(R.string.error_offline_title), false);
                        } else
                        {
                            showErrorDialog(getString(R.string.error_common_title), false);
                        }
                    }
                });
    }

    @Override
    public void onPositiveClick(DialogFragment fragment)
    {
        fragment.dismiss();
        switch (fragment.getTag())
        {
            case "dialog_error":
                // Confirming an error dialog closes the screen only when the load failed or the
                // server set canexitview.
                if (hasError)
                {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_dates2);
        setupToolbarTitle("Select Show Date", true);
        // venue must be passed, because its name is read right below without a null check.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            config = extras.getParcelable("extras_config:item");
            venue = extras.getParcelable("extras_venue:item");
        }
        TextView tvVenueName = (TextView) findViewById(R.id.txt_venue_name);
        TextView tvVenueAdd = (TextView) findViewById(R.id.txt_venue_add);
        tvVenueName.setText(venue.getVenueName());
        // The address line is shown only for a non-empty Address, joined as "Address, City,
        // Pincode", for example "1 Main Rd, Pune, 411001".
        if (!TextUtils.isEmpty(venue.Address))
        {
            tvVenueAdd.setText(venue.Address + ", " + venue.City + ", " + venue.Pincode);
        }
        api = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        // The list is created before the adapter so that both adapters share it.
        dates = new ArrayList<>();
        venueDatesView = (RecyclerView) findViewById(R.id.rv_venue_dates);
        adapter = new VenueDateAdapter(this, dates);
        venueDatesView.setAdapter(adapter);
        venueDatesView.setLayoutManager(new LinearLayoutManager(this));
        // The load runs last, once the service and views it uses are ready.
        loadVenueDates();
    }
}
