/*
 * Lists the show times of one movie at one venue on one date and hands the chosen show time to the
 * class screen. start passes config, movie, date, venue and a source code as extras, and
 * setupViews reads them, fills the header and prepares an empty list. Every onResume fetches the
 * show times again and swaps in a new adapter. A tap on an entry opens ShowClassActivity with the
 * same objects plus that show time. canExit, set from each reply or failure, decides whether
 * confirming an error dialog closes the screen.
 */
package zendatia.ticketnew.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import zendatia.ticketnew.android.ui.model.ShowTimeData;
import zendatia.ticketnew.android.ui.model.VenueDateItem;
import zendatia.ticketnew.android.ui.model.VenueItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppPreferences;
import unnamed.ShowTimeAdapter;
import unnamed.TagLogger;
import unnamed.TicketService;

public class ShowTimeActivity extends BaseActivity {

    private static final String TAG = TagLogger.getTagForClass(ShowTimeActivity.class);
    /**
     * Set from the server's canexitview flag, or forced true on failures; it is checked when the
     * dialog_error dialog is confirmed.
     */
    private boolean canExit;

    private ConfigItem config;
    private MovieItem movie;
    private VenueDateItem venueDate;
    /**
     * One list instance is given to each new adapter and cleared at the start of every reload.
     */
    private ArrayList<ShowTimeData> showTimes;
    private TicketService api;
    private RecyclerView showTimeList;
    private ShowTimeAdapter adapter;
    private VenueItem venue;
    /**
     * A value of 2 makes loadShowTimes take the movie id from the movie; any other value takes it
     * from the venue.
     */
    private int source;

    public static void start(BaseActivity from, ConfigItem config, MovieItem movie, VenueDateItem date,
            VenueItem venue, int source) {
        Intent intent = new Intent(from, ShowTimeActivity.class);
        intent.putExtra("extras_config_item", config);
        intent.putExtra("extras_movie_item", movie);
        intent.putExtra("extras_date_item", date);
        intent.putExtra("extras_venue_item", venue);
        // source becomes "extras_from", which chooses where the movie id comes from in
        // loadShowTimes.
        intent.putExtra("extras_from", source);
        from.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            from.overridePendingTransition(R.anim.activity_open_translate,
                    R.anim.activity_close_scale);
        }
    }

    /**
     * Runs once from onCreate; it binds the header and the list's layout but loads no data, which
     * onResume does.
     */
    private void setupViews() {
        setupToolbarTitle("Select Show Time", true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            config = extras.getParcelable("extras_config_item");
            movie = extras.getParcelable("extras_movie_item");
            venueDate = extras.getParcelable("extras_date_item");
            venue = extras.getParcelable("extras_venue_item");
            source = extras.getInt("extras_from");
        }

        showTimes = new ArrayList<>();

        api = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        TextView txtMovieName = (TextView) findViewById(R.id.txt_movie_name);
        TextView txtMovieLanguage = (TextView) findViewById(R.id.txt_movie_language);
        TextView txtMovieCertificate = (TextView) findViewById(R.id.txt_movie_certificate);
        TextView txtDay = (TextView) findViewById(R.id.txtDay);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        TextView txtVenueName = (TextView) findViewById(R.id.txtVenueName);
        ImageView movieImage = (ImageView) findViewById(R.id.img_movie);

        // Shows the text before the first hyphen of the date string, or the whole string if it has
        // none.
        txtDay.setText(this.venueDate.getDate().split("\\-")[0]);
        txtDate.setText(this.venueDate.getDisplayDate());
        txtMovieName.setText(movie.getMovieName());
        txtMovieLanguage.setText(getString(R.string.language_label, movie.getMovieLanguage()));
        txtMovieCertificate.setText(getString(R.string.certificate_label, movie.getCertificate()));
        txtVenueName.setText(AppPreferences.getVenueName(this));
        // The stored image URL is a format pattern whose specifier receives the external movie id;
        // an empty or blank pattern skips loading, so the image view keeps whatever it had.
        String imageURL = AppPreferences.getImageUrl(this).trim();
        if (!TextUtils.isEmpty(imageURL)) {
            Picasso.with(this).load(String.format(imageURL, movie.getExternalMovieID()))
                    .placeholder(R.drawable.loading).into(movieImage);
        }

        showTimeList = (RecyclerView) findViewById(R.id.rv_dates);
        showTimeList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Forwards the tapped show time, together with the objects this screen received, to the class
     * screen.
     */
    ShowTimeAdapter.OnItemClickListener showTimeListener = new ShowTimeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, ShowTimeData showTime) {
            ShowClassActivity.start(ShowTimeActivity.this, config, movie, venueDate, showTime, venue);
        }
    };

    /**
     * Clears the list, then requests show times for the venue, the date and a movie id chosen by
     * source. On success a new adapter over the refilled list replaces the old one. On failure or
     * an error reply an error dialog is shown instead.
     */
    private void loadShowTimes() {
        showTimes.clear();
        showProgress();
        String movieId;
        if(source == 2)
            movieId = String.valueOf(movie.getMovieId());
        else
            movieId = String.valueOf(venue.getMovieId());
        api.getShowTimes(String.valueOf(venue.getVenueId()), venueDate.getMovieDate(), movieId).enqueue(new Callback<ResponseItem<ArrayList<ShowTimeData>>>() {

            @Override
            public void onFailure(Call<ResponseItem<ArrayList<ShowTimeData>>> call, final Throwable t) {
                hideProgressIfAttached();
                canExit = true;
                TagLogger.logDisabled(TAG, t.toString());
                // SocketTimeoutException extends IOException, so it has to be tested first to get
                // the timeout message.
                if (t instanceof SocketTimeoutException) {
                    showErrorDialog(getString(R.string.error_timeout_title), false);
                } else if (t instanceof IOException) {
                    showErrorDialog(getString(R.string.error_offline_title), false);
                } else {
                    showErrorDialog(getString(R.string.error_common_title), false);
                }
            }

            @Override
            public void onResponse(Call<ResponseItem<ArrayList<ShowTimeData>>> call, Response<ResponseItem<ArrayList<ShowTimeData>>> response) {
                try {
                    if (response.body() != null) {
                        ResponseItem<ArrayList<ShowTimeData>> listResponse = response.body();
                        canExit = listResponse.canexitview;
                        if (listResponse.status.equals(ResponseStatus.Success)) {
                            showTimes.addAll(listResponse.data);
                            adapter = null;
                            // A fresh adapter is built on every successful load; swapAdapter also
                            // serves the first load, when no adapter is set yet.
                            adapter = new ShowTimeAdapter(getBaseContext(), showTimes);
                            adapter.setListener(showTimeListener);
                            showTimeList.swapAdapter(adapter, false);
                        } else {
                            showErrorDialog(listResponse.error, false);
                        }
                    } else {
                        // An empty body counts as a generic error and lets the user leave.
                        canExit = true;
                        showErrorDialog(getString(R.string.error_common_desc), false);
                    }
                } catch (Exception e) {
                    canExit = true;
                    TagLogger.logIfLoggable(TAG, e.toString());
                    showErrorDialog(getString(R.string.error_common_desc), false);
                } finally {
                    hideProgressIfAttached();
                }
            }
        });
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        // Only the error dialog has handling here: confirming it closes the screen when the last
        // reply allowed it.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_time);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadShowTimes();
    }
}
