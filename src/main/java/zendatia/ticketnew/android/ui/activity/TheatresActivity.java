/*
 * Lists the venues of the stored region and filters them by the search field, opening
 * VenueDatesActivity with the ConfigItem from the launching intent when a venue is tapped.
 * onCreate installs an empty adapter and calls loadVenues. A successful response fills the shared
 * venues list, replaces the adapter with one that has the click listener, and only then attaches
 * the search watcher. The loadFailed flag, set on local and transport failures, makes the error
 * dialog's positive button close the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;
import zendatia.ticketnew.android.ui.model.VenueItem;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppPreferences;
import unnamed.TagLogger;
import unnamed.TicketService;
import unnamed.VenueAdapter;

public class TheatresActivity extends BaseActivity {

    private static final String logTag = TagLogger.getTagForClass(TheatresActivity.class);
    private RecyclerView venuesView;
    private VenueAdapter venueAdapter;
    private TicketService apiService;
    /**
     * Backing list handed to both adapters; the response appends to it rather than replacing it.
     */
    private ArrayList<VenueItem> venues;
    private EditText searchView;
    private TextWatcher searchWatcher;
    /**
     * Set on a null body, an exception or a failed call. A server-reported failure leaves it
     * unchanged, so dismissing that dialog keeps the screen open.
     */
    private boolean loadFailed;

    @Override
    public void onPositiveClick(DialogFragment dialogFragment) {
        // The dialog is dismissed first, so finishing afterwards does not leave it attached.
        dialogFragment.dismiss();
        switch (dialogFragment.getTag()) {
            case "dialog_error":
                if (loadFailed) {
                    finish();
                }
                break;
        }
    }


    /**
     * Read from the intent's parcelable extra; it stays null when there are no extras, and it is
     * passed unchanged to each venue screen.
     */
    private ConfigItem config;

    VenueAdapter.OnVenueClickListener itemListener = new VenueAdapter.OnVenueClickListener() {
        @Override
        public void onVenueClick(VenueItem item, View view) {
            VenueDatesActivity.start(TheatresActivity.this, config, item);
        }

    };

    /**
     * The ConfigItem is put into the intent under the key that onCreate reads back.
     */
    public static void start(final BaseActivity activity, ConfigItem config) {
        Intent intent = new Intent(activity, TheatresActivity.class);
        intent.putExtra("extras_config:item", config);
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theatres);
        setupToolbarTitle("Select Venue", true);
        venues = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            config = bundle.getParcelable("extras_config:item");
        }
        venuesView = (RecyclerView) findViewById(R.id.rv_theatres);
        // This first adapter has no click listener, so taps do nothing until loadVenues swaps in
        // the listening adapter.
        venueAdapter = new VenueAdapter(this, venues);
        venuesView.setAdapter(venueAdapter);
        venuesView.setLayoutManager(new LinearLayoutManager(this));
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);
        searchView = (EditText) findViewById(R.id.et_search);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters the adapter that is current when the text changes.
                venueAdapter.getFilter().filter(s.toString());
            }
        };
        loadVenues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen clears the search. Once the watcher is attached, this also
        // filters with the empty string, which brings the full list back.
        searchView.setText("");
    }

    private void loadVenues() {
        showProgress();
        Call apiCall = apiService.getVenuesByRegion(AppPreferences.getRegionId(this));
        apiCall.enqueue(new retrofit2.Callback<ResponseItem<ArrayList<VenueItem>>>() {
            @Override
            public void onResponse(Call<ResponseItem<ArrayList<VenueItem>>> call, Response<ResponseItem<ArrayList<VenueItem>>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<ArrayList<VenueItem>> responseItem = response.body();
                        if (responseItem.status.equals(ResponseStatus.Success)) {
                            venues.addAll(responseItem.data);
                            // A new adapter receives the listener, and swapAdapter with false
                            // drops the old adapter's cached views.
                            venueAdapter = null;
                            venueAdapter = new VenueAdapter(TheatresActivity.this, venues);
                            venueAdapter.setListener(itemListener);
                            venuesView.swapAdapter(venueAdapter, false);
                            // The watcher is attached only here, so typing before the venues
                            // arrive filters nothing until this point.
                            searchView.addTextChangedListener(searchWatcher);
                            // Text typed before the list arrived is applied now.
                            if (searchView.length() > 0)
                                venueAdapter.getFilter().filter(searchView.getText().toString());
                        } else {
                            showErrorDialog(responseItem.error, false);
                        }
                    } else {
                        loadFailed = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    loadFailed = true;
                    TagLogger.logDisabled(logTag, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    // The progress indicator is hidden on every response path, unless the activity
                    // is already finishing.
                    if (!isFinishing()) {
                        hideProgressIfAttached();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseItem<ArrayList<VenueItem>>> call, Throwable t) {
                loadFailed = true;
                TagLogger.logDisabled(logTag, t.toString());
                // SocketTimeoutException is tested before its superclass IOException, so timeouts
                // get their own message.
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }
        });
    }
}
