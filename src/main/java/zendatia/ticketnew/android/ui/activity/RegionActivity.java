/*
 * Shows the regions returned by the ticket service in a searchable list and stores the chosen
 * region in AppPreferences. onCreate installs an empty adapter over a shared list, prepares the
 * search watcher and calls loadRegions; a successful response fills the list, swaps in a new
 * adapter and only then attaches the watcher. Tapping a region saves its id and name, then either
 * returns RESULT_OK to a caller that used startForResult or opens the dashboard with the config
 * passed to start. canExitView, set by the network callbacks, decides whether confirming an error
 * dialog closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.RegionData;
import zendatia.ticketnew.android.ui.model.RegionItem;
import zendatia.ticketnew.android.ui.model.ResponseItem;
import zendatia.ticketnew.android.ui.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppPreferences;
import unnamed.RegionAdapter;
import unnamed.TagLogger;
import unnamed.TicketService;

public class RegionActivity extends BaseActivity {

    private static final String TAG = TagLogger.getTagForClass(RegionActivity.class);
    /**
     * Backing list handed to each RegionAdapter; it is filled by appending the response data.
     */
    private ArrayList<RegionData> regions;
    private RecyclerView regionList;
    private TicketService regionService;
    private EditText searchField;
    private TextWatcher searchWatcher;
    /**
     * True after a network failure, a null body or an exception; otherwise it takes the server's
     * canexitview value. It is read in onPositiveClick.
     */
    private boolean canExitView;
    private RegionAdapter regionAdapter;
    /**
     * Read from the "extras_config:item" extra, so it stays null when the intent has no extras, as
     * with startForResult.
     */
    private ConfigItem config;
    /**
     * getCallingActivity() is non-null only when this screen was started for a result; in that
     * case the choice is handed back to the caller. Otherwise the dashboard is opened with the
     * config.
     */
    RegionAdapter.OnItemClickListener itemClickListener = new RegionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RegionItem item, int position) {
            Log.i(TAG, item.getRegion_Name() + " : " + item.getRegion_ID());
            AppPreferences.setRegionId(RegionActivity.this, String.valueOf(item.getRegion_ID()));
            AppPreferences.setRegionName(RegionActivity.this, item.Region_Name);

            if (getCallingActivity() != null) {

                setResult(Activity.RESULT_OK);
                finish();
            } else {
                DashboardActivity.startWithConfig(RegionActivity.this, config);

            }
        }
    };


    /**
     * Finishes the caller right after starting, which removes it from the back stack.
     */
    public static void start(BaseActivity activity, ConfigItem config) {
        Intent intent = new Intent(activity, RegionActivity.class);
        intent.putExtra("extras_config:item", config);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Request code 100 is what the caller's result handler receives together with RESULT_OK.
     */
    public static void startForResult(BaseActivity activity, ConfigItem config) {
        Intent intent = new Intent(activity, RegionActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Shows progress and fetches the regions asynchronously; the progress indicator stays up until
     * the finally block of the response handler.
     */
    private void loadRegions() {
        showProgress();

        Call<ResponseItem<ArrayList<RegionData>>> call = regionService.getLocations();
        call.enqueue(new Callback<ResponseItem<ArrayList<RegionData>>>() {
            @Override
            public void onFailure(Call<ResponseItem<ArrayList<RegionData>>> call, Throwable t) {
                hideProgressIfAttached();
                // Marks the screen as exitable so that dismissing this error dialog closes it.
                canExitView = true;
                TagLogger.logDisabled(TAG, t.toString());
                // The timeout case is tested before IOException because it is a subclass of it;
                // these branches use the title strings rather than the description strings.
                if (t instanceof SocketTimeoutException)
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                else if (t instanceof IOException)
                    showErrorDialog(getString(R.string.error_offline_title), false);
                else
                    showErrorDialog(getString(R.string.error_common_title), false);
            }

            @Override
            public void onResponse(Call<ResponseItem<ArrayList<RegionData>>> call, Response<ResponseItem<ArrayList<RegionData>>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<ArrayList<RegionData>> data = response.body();
                        canExitView = data.canexitview;
                        if (data.status.equals(ResponseStatus.Success)) {

                            regions.addAll(data.data);
                            // A fresh adapter is built over the same regions list; swapAdapter
                            // with false keeps the existing views for reuse.
                            regionAdapter = null;
                            regionAdapter = new RegionAdapter(RegionActivity.this, regions);
                            regionAdapter.setOnItemClickListener(itemClickListener);
                            regionList.swapAdapter(regionAdapter, false);
                            // The watcher is attached only after data arrives, so typing earlier
                            // does not filter an empty adapter; text typed earlier is applied
                            // here. It reads the regionAdapter field, so it always targets the
                            // swapped-in adapter.
                            searchField.addTextChangedListener(searchWatcher);
                            if (searchField.length() > 0)
                                regionAdapter.getFilter().filter(searchField.getText());

                        } else {
                            // In this branch canExitView keeps the server-supplied value, so the
                            // dialog may leave the screen open.
                            showErrorDialog(data.error, false);
                        }
                    } else {
                        canExitView = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExitView = true;
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    // Skips the UI call when the activity is already finishing.
                    if (!isFinishing())
                        hideProgressIfAttached();
                }
            }
        });
    }

    @Override
    public void onPositiveClick(DialogFragment fragment) {
        super.onPositiveClick(fragment);
        switch (fragment.getTag()) {
            case "dialog_error":
                if (canExitView)
                    finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);

        setupToolbarTitle(getString(R.string.title_activity_locations), true);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // getParcelable needs ConfigItem to be Parcelable, matching how start() stores it.
            config = extras.getParcelable("extras_config:item");
        }
        searchField = (EditText) findViewById(R.id.et_search);
        // The list is created before the adapter so that the adapter and loadRegions share the
        // same instance.
        regions = new ArrayList<>();
        regionList = (RecyclerView) findViewById(R.id.rv_regions);
        regionAdapter = new RegionAdapter(this, regions);
        regionList.setAdapter(regionAdapter);
        regionList.setLayoutManager(new LinearLayoutManager(this));

        regionService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        // Only afterTextChanged acts. It filters through the regionAdapter field, so it always
        // targets the adapter currently installed, and any exception is printed and ignored.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    regionAdapter.getFilter().filter(s);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        // Called last because the callbacks use regionList, searchField and searchWatcher, which
        // must already be set.
        loadRegions();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the watcher is attached, this triggers a filter with empty text; before the data
        // arrives, no watcher is attached and the change is not applied to the adapter.
        searchField.setText("");
    }
}
