/*
 * Shows one movie's header and its list of show dates, then sends a tapped date on to the next
 * screen. onCreate sets the layout and calls initViews, which reads the config and movie from the
 * launching intent, fills the header and starts loadDates. Each date tap runs loadVenues, which
 * asks the server for that date's venues. A single venue opens show times directly; any other
 * count hands off to MovieVenues. Each network callback writes canExit, and onPositiveClick reads
 * it, so the latest reply decides whether confirming an error dialog closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import android.support.v4.app.ActivityCompat;
import unnamed.AppPreferences;
import unnamed.TagLogger;
import unnamed.TicketService;
import android.support.v4.app.ActivityOptionsCompat;
import unnamed.VenueDateAdapter;
import android.support.v4.util.Pair;

public class MovieDatesActivity extends BaseActivity {

    private static final String logTag = TagLogger.getTagForClass(MovieDatesActivity.class);

    private RecyclerView datesList;
    private TicketService service;
    private MovieItem movieItem;
    /**
     * Takes the server's canexitview value when a reply body can be read, and is forced to true on
     * a null body, a parsing exception or a transport failure, so onPositiveClick knows whether an
     * acknowledged error should close the screen.
     */
    private boolean canExit;
    private LinearLayout detailsLayout;
    /**
     * Only passed through to ShowTimeActivity and MovieVenues; nothing in this screen reads it.
     */
    private ConfigItem configItem;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initViews() {
        setupToolbarTitle("Select Show Date", true);
        // launch always supplies both extras. movieItem is dereferenced below with no null check,
        // so a launch that leaves it out cannot get past the header setup.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            configItem = bundle.getParcelable("extras_config_item");
            movieItem = bundle.getParcelable("extras_movie_item");
        }
        // Each screen builds its own service proxy from the application-wide Retrofit instance.
        service = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        TextView movieName = (TextView) findViewById(R.id.txt_movie_name);
        TextView movieLanguage = (TextView) findViewById(R.id.txt_movie_language);
        TextView movieCertificate = (TextView) findViewById(R.id.txt_movie_certificate);
        ImageView movieImage = (ImageView) findViewById(R.id.img_movie);

        movieName.setText(movieItem.getMovieName());
        movieLanguage.setText(getString(R.string.language_label, movieItem.getMovieLanguage()));
        movieCertificate.setText(getString(R.string.certificate_label, movieItem.getCertificate()));

        // The stored image URL is a format pattern that gets the movie's external ID substituted.
        // For example, a pattern ending in %s.jpg with ID 42 loads a path ending in 42.jpg. An
        // empty preference leaves the image view as it is.
        String baseUrl = AppPreferences.getImageUrl(this).trim();
        if (!TextUtils.isEmpty(baseUrl)) {
            Picasso.with(this).load(String.format(baseUrl, movieItem.getExternalMovieID()))
                    .placeholder(R.drawable.loading).into(movieImage);
        }

        datesList = (RecyclerView) findViewById(R.id.rv_dates);
        detailsLayout = (LinearLayout) findViewById(R.id.lly_text_details);
        // Only the layout manager is set here; the adapter arrives later, when loadDates gets its
        // response.
        datesList.setLayoutManager(new LinearLayoutManager(this));
        // Must come last, because it uses service and movieItem, which are assigned above.
        loadDates();
    }

    /**
     * Puts the config and movie into the intent under the same keys initViews reads. On Lollipop
     * and later, the tapped view is paired with the transition_image name so it animates into this
     * screen's image. Older versions start the activity plainly, with a custom open and close
     * animation on Honeycomb and later.
     */
    public static void launch(BaseActivity activity, View view, ConfigItem config, MovieItem movieItem) {
        Intent intent = new Intent(activity, MovieDatesActivity.class);
        intent.putExtra("extras_config_item", config);
        intent.putExtra("extras_movie_item", movieItem);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair<View, String> p1 = new Pair<View, String>(view, activity.getString(R.string.transition_image));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // overridePendingTransition applies to the transition just started, so it has to
                // follow startActivity.
                activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            }

        }
    }


    /**
     * Assigned when the activity is constructed, so it exists before loadDates attaches it to the
     * adapter; the position is only logged.
     */
    VenueDateAdapter.OnDateClickListener dateClickListener = new VenueDateAdapter.OnDateClickListener() {
        @Override
        public void onDateClick(int position, VenueDateItem dateItem) {
            TagLogger.logIfLoggable(logTag, position + " : " + dateItem.getDisplayDate());
            loadVenues(dateItem);
        }
    };

    /**
     * Fetches the show dates for the saved region and this movie's external ID, then binds a new
     * VenueDateAdapter over a copy of the returned list. The showProgress call here is balanced by
     * hideProgressIfAttached in both callbacks.
     */
    private void loadDates() {
        showProgress();
        service.getMovieDates(AppPreferences.getRegionId(this), String.valueOf(movieItem.getExternalMovieID()))
                .enqueue(new Callback<ResponseItem<ArrayList<VenueDateItem>>>() {
                    @Override
                    public void onResponse(Call<ResponseItem<ArrayList<VenueDateItem>>> call, Response<ResponseItem<ArrayList<VenueDateItem>>> response) {
                        try {
                            if (response.body() != null) {
                                ResponseItem<ArrayList<VenueDateItem>> responseItem = response.body();
                                canExit = responseItem.canexitview;
                                if (responseItem.status.equals(ResponseStatus.Success)) {
                                    ArrayList<VenueDateItem> dates = new ArrayList<>(responseItem.data);
                                    VenueDateAdapter dateAdapter = new VenueDateAdapter(MovieDatesActivity.this, dates);
                                    dateAdapter.setListener(dateClickListener);
                                    datesList.setAdapter(dateAdapter);
                                } else {
                                    showErrorDialog(responseItem.error, false);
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
                            // Hides the progress on every path through onResponse, including the
                            // paths that show an error dialog.
                            hideProgressIfAttached();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseItem<ArrayList<VenueDateItem>>> call, Throwable t) {
                        hideProgressIfAttached();
                        canExit = true;
                        TagLogger.logDisabled(logTag, t.toString());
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
     * Queries the venues for the chosen date before leaving this screen, to pick the next one.
     * Exactly one venue opens its show times with venueType 1. Zero or several venues launch
     * MovieVenues, which runs the same query again itself, so this list only serves the count and
     * the single-venue case. This screen stays open under whichever screen follows.
     */
    private void loadVenues(final VenueDateItem dateItem) {
        final ArrayList<VenueItem> venues = new ArrayList<>();
        showProgress();
        service.getMovieVenues(AppPreferences.getRegionId(this), String.valueOf(movieItem.getExternalMovieID()), dateItem.getMovieDate())
                .enqueue(new Callback<ResponseItem<ArrayList<VenueItem>>>() {
                    @Override
                    public void onResponse(Call<ResponseItem<ArrayList<VenueItem>>> call, Response<ResponseItem<ArrayList<VenueItem>>> response) {
                        try {
                            if (response.body() != null) {
                                ResponseItem<ArrayList<VenueItem>> responseItem = response.body();
                                canExit = responseItem.canexitview;
                                if (responseItem.status.equals(ResponseStatus.Success)) {
                                    venues.addAll(responseItem.data);
                                    // A single venue skips the venue list and opens its show times directly
                                    if (venues.size() == 1) {
                                        int venueType = 1;
                                        ShowTimeActivity.start(MovieDatesActivity.this, configItem, movieItem, dateItem, venues.get(0), venueType);
                                    } else {
                                        MovieVenues.launch(MovieDatesActivity.this, configItem, movieItem, dateItem);
                                    }
                                } else {
                                    showErrorDialog(responseItem.error, false);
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
     * After an error dialog, the screen closes only if the latest callback left canExit set.
     * Dialogs with any other tag are just dismissed.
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

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * The layout must be set before initViews, which looks up views inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_dates);
        initViews();
    }
}
