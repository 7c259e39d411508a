/*
 * Lists the venues showing a movie on one chosen date and opens show times for the venue the user
 * picks. onCreate reads the movie, date and config extras written by launch, fills the movie
 * header, binds an empty VenueAdapter and then calls loadVenues. On a successful reply with
 * exactly one venue, it forwards straight to show times and closes itself. Otherwise it swaps in a
 * new adapter wired to venueClickListener. canExit, written by the callbacks, tells
 * onPositiveClick whether an acknowledged error dialog should close the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.model.ConfigItem;
import zendatia.ticketnew.android.ui.model.MovieItem;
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
import unnamed.VenueAdapter;

public class MovieVenues extends BaseActivity {

    private static final String logTag = TagLogger.getTagForClass(MovieVenues.class);

    /**
     * Shared by the first adapter and its replacement. loadVenues appends the server's list to it,
     * once per onCreate.
     */
    private ArrayList<VenueItem> venues;
    private VenueAdapter adapter;
    private RecyclerView venuesList;
    private MovieItem movieItem;
    private VenueDateItem dateItem;
    private TicketService service;
    private boolean canExit;
    private ConfigItem configItem;


    /**
     * These extra keys differ from MovieDatesActivity's but match the ones onCreate reads.
     * movieItem and dateItem are required, because onCreate and loadVenues dereference them
     * without checks.
     */
    public static void launch(BaseActivity from, ConfigItem configItem, MovieItem movieItem, VenueDateItem dateItem) {
        Intent intent = new Intent(from, MovieVenues.class);
        intent.putExtra("extras_venue:item", movieItem);
        intent.putExtra("extras_config:item", configItem);
        intent.putExtra("extras_venue:date_item", dateItem);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_venues);
        setupToolbarTitle("Select Venue", true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            movieItem = bundle.getParcelable("extras_venue:item");
            dateItem = bundle.getParcelable("extras_venue:date_item");
            configItem = bundle.getParcelable("extras_config:item");
        }
        venues = new ArrayList<>();
        venuesList = (RecyclerView) findViewById(R.id.rv_movie_venues);
        // An empty adapter is attached first so the list has one before data arrives. It has no
        // click listener; only the replacement built in loadVenues gets one.
        adapter = new VenueAdapter(this, venues);
        venuesList.setAdapter(adapter);
        venuesList.setLayoutManager(new LinearLayoutManager(this));
        service = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        TextView movieName = (TextView) findViewById(R.id.txt_movie_name);
        TextView movieLanguage = (TextView) findViewById(R.id.txt_movie_language);
        TextView movieCertificate = (TextView) findViewById(R.id.txt_movie_certificate);
        ImageView movieImage = (ImageView) findViewById(R.id.img_movie);

        movieName.setText(movieItem.getMovieName());
        movieLanguage.setText(getString(R.string.language_label, movieItem.getMovieLanguage()));
        movieCertificate.setText(getString(R.string.certificate_label, movieItem.getCertificate()));

        // The image lookup matches the dates screen: the stored pattern is formatted with the
        // external movie ID, and an empty pattern skips loading.
        String baseUrl = AppPreferences.getImageUrl(this).trim();
        if (!TextUtils.isEmpty(baseUrl)) {
            Picasso.with(this).load(String.format(baseUrl, movieItem.getExternalMovieID()))
                    .placeholder(R.drawable.loading).into(movieImage);
        }
        // Called after service and the extras are set, since it uses both.
        loadVenues();
    }

    /**
     * Sends the saved region, this movie's external ID as a string, and the movie date string of
     * the chosen date.
     */
    private void loadVenues() {
        showProgress();
        String date = dateItem.getMovieDate();
        service.getMovieVenues(AppPreferences.getRegionId(this), String.valueOf(movieItem.getExternalMovieID()), date)
                .enqueue(new Callback<ResponseItem<ArrayList<VenueItem>>>() {
                    @Override
                    public void onResponse(Call<ResponseItem<ArrayList<VenueItem>>> call, Response<ResponseItem<ArrayList<VenueItem>>> response) {
                        try {
                            if (response.body() != null) {
                                ResponseItem<ArrayList<VenueItem>> venuesResponse = response.body();
                                canExit = venuesResponse.canexitview;
                                if (venuesResponse.status.equals(ResponseStatus.Success)) {
                                    venues.addAll(venuesResponse.data);
                                    // A single venue replaces this screen with its show times
                                    if (venues.size() == 1) {
                                        // The progress is hidden before leaving. finish() removes
                                        // this screen, so Back from show times returns to the date
                                        // list.
                                        hideProgressIfAttached();
                                        int venueType = 1;
                                        ShowTimeActivity.start(MovieVenues.this, configItem, movieItem, dateItem, venues.get(0), venueType);
                                        MovieVenues.this.finish();
                                    } else {
                                        adapter = new VenueAdapter(MovieVenues.this, venues);
                                        adapter.setListener(venueClickListener);
                                        // With false as the second argument, RecyclerView keeps
                                        // the existing view holders for reuse instead of clearing
                                        // them.
                                        venuesList.swapAdapter(adapter, false);
                                    }
                                } else {
                                    showErrorDialog(venuesResponse.error, false);
                                }
                            } else {
                                canExit = true;
                                showErrorDialog(getString(R.string.error_common_desc), false);
                            }
                        } catch (Exception e) {
                            canExit = true;
                            TagLogger.logIfLoggable(logTag, e.toString());
                            showErrorDialog(getString(R.string.error_common_desc), false);
                        } finally {
                            hideProgressIfAttached();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseItem<ArrayList<VenueItem>>> call, Throwable t) {
                        hideProgressIfAttached();
                        canExit = true;
                        TagLogger.logDisabled(logTag, t.toString());
                        hideProgressIfAttached();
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

    /**
     * Closes the screen after an error dialog only when canExit is set; other tags are just
     * dismissed.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        switch (dialog.getTag()) {
            case "dialog_error":
                if (canExit) {
                    finish();
                }
                break;
        }
    }

    /**
     * Every tapped venue opens show times with venueType 1. The view argument is not used, and
     * this screen stays open underneath.
     */
    VenueAdapter.OnVenueClickListener venueClickListener = new VenueAdapter.OnVenueClickListener() {
        @Override
        public void onVenueClick(VenueItem venueItem, View view) {
            int venueType = 1;
            ShowTimeActivity.start(MovieVenues.this, configItem, movieItem, dateItem, venueItem, venueType);
        }
    };
}
