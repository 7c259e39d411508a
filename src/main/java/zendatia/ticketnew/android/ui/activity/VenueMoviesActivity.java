/*
 * Shows the movies playing at one venue on one date and lets the user pick one to go on to show
 * times. start puts the config, venue and date into the Intent. onCreate builds the search
 * watcher, then setupViews reads those extras and wires the views, then loadMovies fetches the
 * list asynchronously and installs a filterable adapter. Tapping a movie opens ShowTimeActivity
 * directly, or for an "A" certificate first asks for confirmation through a CustomDialogFragment
 * whose positive click comes back through onPositiveClick. finishOnError is shared by the load
 * callbacks and onPositiveClick and decides whether dismissing an error dialog closes the screen.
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
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;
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
import android.support.v4.app.FragmentTransaction;
import unnamed.MoviesAdapter;
import unnamed.TagLogger;
import unnamed.TicketService;

public class VenueMoviesActivity extends BaseActivity {

    private static final String TAG = TagLogger.getTagForClass(VenueMoviesActivity.class);
    private ConfigItem configItem;
    /**
     * Set from the Intent extras in setupViews. loadMovies reads venueItem and venueDate, so they
     * must be supplied through start.
     */
    private VenueItem venueItem;
    private VenueDateItem venueDate;

    private TextWatcher searchWatcher;

    private MoviesAdapter moviesAdapter;
    private RecyclerView moviesList;
    private ArrayList<MovieItem> movies;
    private TicketService apiService;
    /**
     * Set when the load fails, the body is missing or handling the reply throws. A server-reported
     * error status leaves it unchanged, so that dialog does not close the screen.
     */
    private boolean finishOnError;
    /**
     * Kept while the rating dialog is open so onPositiveClick can pass the tapped movie to
     * ShowTimeActivity once the user confirms.
     */
    private MovieItem selectedMovie;

    MoviesAdapter.OnItemClickListener itemClickListener = new MoviesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, MovieItem movie) {
            selectedMovie = movie;

            // Only certificate "A" is matched, ignoring case, so "a" also asks for confirmation;
            // any other value goes straight to show times. getCertificate must not return null
            // here.
            if (selectedMovie.getCertificate().equalsIgnoreCase("A")) {
                // Only the content and a cancel label are set; the title and OK label fall back to
                // resource defaults when the dialog attaches.
                CustomDialogFragment dialogFragment = new CustomDialogFragment().setCancelableFlag(true).setContent(getString(R.string.movie_rating)).setNegativeText(getString(android.R.string.cancel));

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // CustomDialogFragment's show(...) only commits, so the fragment is added here. The
                // "dialog_rating" tag must match the case in onPositiveClick.
                ft.add(dialogFragment, "dialog_rating");
                dialogFragment.show(ft, "dialog_rating");
            } else {
                ShowTimeActivity.start(VenueMoviesActivity.this, configItem, selectedMovie, venueDate, venueItem, 2);
            }
        }


    };

    /**
     * The extra keys must match the ones setupViews reads back with getParcelable.
     */
    public static void start(BaseActivity activity, ConfigItem configItem, VenueItem venueItem, VenueDateItem venueDate) {
        Intent i = new Intent(activity, VenueMoviesActivity.class);
        i.putExtra("extras_config_item", configItem);
        i.putExtra("extras_venue:item", venueItem);
        i.putExtra("extras_venue_date:item", venueDate);


        activity.startActivity(i);

        // The custom open and close animation is applied only on Honeycomb or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }


    private void setupViews() {
        setupToolbarTitle("Select Movie", true);
        /* Retrofit API Service */
        apiService = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            this.configItem = b.getParcelable("extras_config_item");
            this.venueItem = b.getParcelable("extras_venue:item");
            this.venueDate = b.getParcelable("extras_venue_date:item");

        }

        // movies starts empty and is filled by the load callback. The adapter is built only after
        // data arrives, so moviesAdapter is null until then.
        movies = new ArrayList<>();

        EditText etSearch = (EditText) findViewById(R.id.et_search);
        // searchWatcher must already exist here, which is why onCreate builds it before calling
        // setupViews.
        etSearch.addTextChangedListener(searchWatcher);
        moviesList = (RecyclerView) findViewById(R.id.rv_moviesList);
        moviesList.setLayoutManager(new LinearLayoutManager(this));

    }

    private void loadMovies() {
        showProgress();

        // The region comes from stored preferences and the venue id is sent as a string, e.g.
        // venue id 42 becomes "42".
        Call<ResponseItem<ArrayList<MovieItem>>> request = apiService.getVenueMovies(AppPreferences.getRegionId(this), String.valueOf(venueItem.getVenueId()), venueDate.getMovieDate());

        request.enqueue(new Callback<ResponseItem<ArrayList<MovieItem>>>() {

            @Override
            public void onFailure(Call<ResponseItem<ArrayList<MovieItem>>> call, Throwable t) {

                finishOnError = true;

                TagLogger.logDisabled(TAG, t.toString());
                // SocketTimeoutException is itself an IOException, so it is tested first;
                // otherwise timeouts would get the offline message.
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<ArrayList<MovieItem>>> call, Response<ResponseItem<ArrayList<MovieItem>>> response) {
                try {

                    if (response.body() != null) {
                        ResponseItem<ArrayList<MovieItem>> r = response.body();
                        if (r.status.equals(ResponseStatus.Success)) {

                            movies.addAll(r.data);

                            moviesAdapter = null;
                            moviesAdapter = new MoviesAdapter(VenueMoviesActivity.this, movies);
                            moviesAdapter.setItemClickListener(itemClickListener);
                            // With false, the existing item views are kept for recycling instead
                            // of being removed first.
                            moviesList.swapAdapter(moviesAdapter, false);
                            // Text typed before the list arrived is applied now.
                            EditText search = (EditText) findViewById(R.id.et_search);
                            if (search.length() > 0)
                                moviesAdapter.getFilter().filter(search.getText());
                        } else {
                            // A non-success status shows the server's own error text without
                            // setting finishOnError.
                            showErrorDialog(r.error, false);

                        }
                    } else {
                        finishOnError = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);

                    }
                } catch (Exception e) {
                    finishOnError = true;
                    TagLogger.logDisabled(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);

                } finally {
                    // Once finish() has been called the activity is going away, so the progress
                    // view is left alone.
                    if (!isFinishing()) {
                        hideProgressIfAttached();
                    }
                }
            }
        });
    }


    @Override
    public void onPositiveClick(DialogFragment dialog) {
        // Every positive click dismisses the dialog first; the tag then picks the follow-up.
        dialog.dismiss();

        switch (dialog.getTag()) {
            // Error dialogs close the activity only when finishOnError was set during the load.
            case "dialog_error":
                if (finishOnError) {
                    finish();
                }
                break;
            case "dialog_rating":
                ShowTimeActivity.start(VenueMoviesActivity.this, configItem, selectedMovie, venueDate, venueItem, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);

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
                    // Before the list has loaded, moviesAdapter is null, so this throws and the
                    // exception is caught. The typed text is applied later in onResponse instead.
                    moviesAdapter.getFilter().filter(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        setupViews();
        // Views must be set up before loading, because the callback writes into movies and
        // moviesList.
        loadMovies();
    }
}
