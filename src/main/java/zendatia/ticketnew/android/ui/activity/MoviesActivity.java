/*
 * Shows the movies for the saved region with a live search box, and starts date selection for the
 * chosen movie. onCreate builds the search TextWatcher, then calls initViews, which registers the
 * watcher and calls loadMovies. The adapter exists only after a successful load, and any text
 * typed before that is applied then. Tapping an adult-certified movie first raises a rating dialog
 * and stores the movie and view in fields, and onPositiveClick resumes the launch from them; other
 * movies go straight to MovieDatesActivity.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppPreferences;
import android.support.v4.app.FragmentTransaction;
import unnamed.MoviesAdapter;
import unnamed.TagLogger;
import unnamed.TicketService;

public class MoviesActivity extends BaseActivity {

    private static final String logTag = TagLogger.getTagForClass(MoviesActivity.class);
    private RecyclerView moviesList;
    /**
     * Null until the first successful load. Both the search watcher and the filter step in
     * loadMovies rely on this.
     */
    private MoviesAdapter adapter;
    private TicketService service;
    private boolean canExit;
    private ConfigItem configItem;
    /**
     * selectedMovie and selectedView keep the last tapped row, so confirming the rating dialog
     * launches with the same movie and shared-element view.
     */
    private MovieItem selectedMovie;
    private TextWatcher searchWatcher;
    private View selectedView;

    private void initViews() {
        setupToolbarTitle("Select Movie", true);
        service = TicketNewApplication.getInstance().getRetrofit().create(TicketService.class);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            configItem = bundle.getParcelable("extras_config_item");
        }

        EditText search = (EditText) findViewById(R.id.et_search);
        // searchWatcher must already be assigned; onCreate creates it before calling initViews.
        search.addTextChangedListener(searchWatcher);
        moviesList = (RecyclerView) findViewById(R.id.rv_moviesList);
        moviesList.setLayoutManager(new LinearLayoutManager(this));
        loadMovies();
    }

    /**
     * Passes only the config; this screen fetches the movie list itself.
     */
    public static void launch(BaseActivity from, ConfigItem configItem) {
        Intent intent = new Intent(from, MoviesActivity.class);
        intent.putExtra("extras_config_item", configItem);
        from.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            from.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }


    MoviesAdapter.OnMovieClickListener movieClickListener = new MoviesAdapter.OnMovieClickListener() {
        @Override
        public void onMovieClick(View view, int position, MovieItem movieItem) {
            TagLogger.logIfLoggable(logTag, position + " : " + movieItem.getExternalMovieID());
            selectedMovie = movieItem;
            selectedView = view;
            // Adult-rated movies ask for confirmation before continuing
            if (movieItem.getCertificate().equalsIgnoreCase("A")) {
                // The dialog_rating tag lets onPositiveClick tell this dialog apart from error
                // dialogs. onNegativeClick only dismisses, so declining leaves the user on the
                // list.
                CustomDialogFragment dialog = new CustomDialogFragment().setCancelableFlag(true)
                        .setContent(getString(R.string.movie_rating)).setNegativeText(getString(android.R.string.cancel));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, "dialog_rating");
                dialog.show(transaction, "dialog_rating");
            } else {
                MovieDatesActivity.launch(MoviesActivity.this, view, configItem, movieItem);
            }
        }
    };


    /**
     * Fetches the movies for the saved region ID; no other filter is sent to the server.
     */
    private void loadMovies() {
        showProgress();
        service.getMoviesByRegion(AppPreferences.getRegionId(this))
                .enqueue(new Callback<ResponseItem<ArrayList<MovieItem>>>() {
                    @Override
                    public void onResponse(Call<ResponseItem<ArrayList<MovieItem>>> call, Response<ResponseItem<ArrayList<MovieItem>>> response) {
                        try {
                            if (response.body() != null) {
                                ResponseItem<ArrayList<MovieItem>> responseItem = response.body();
                                canExit = responseItem.canexitview;
                                if (responseItem.status.equals(ResponseStatus.Success)) {
                                    // The adapter gets its own copy of the returned list, and
                                    // searching works through the adapter's getFilter.
                                    ArrayList<MovieItem> movies = new ArrayList<>(responseItem.data);
                                    adapter = new MoviesAdapter(MoviesActivity.this, movies);
                                    adapter.setListener(movieClickListener);
                                    moviesList.setAdapter(adapter);
                                    // Text typed before the list arrived is applied now.
                                    EditText search = (EditText) findViewById(R.id.et_search);
                                    if (search.length() > 0)
                                        adapter.getFilter().filter(search.getText());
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
                    public void onFailure(Call<ResponseItem<ArrayList<MovieItem>>> call, Throwable t) {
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
     * An error dialog closes the screen only when canExit is set. The rating dialog instead
     * continues the deferred launch.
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

            case "dialog_rating":
                // Uses the movie and view stored at tap time, since the dialog callback does not
                // carry them.
                MovieDatesActivity.launch(MoviesActivity.this, selectedView, configItem, selectedMovie);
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
        setContentView(R.layout.activity_movies);
        // Created before initViews, because initViews registers it on the search field; only
        // afterTextChanged does any work.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter stays null until the first successful load, so text typed before
                // then throws here and is swallowed; the load applies it instead.
                try {
                    adapter.getFilter().filter(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        initViews();
    }

}
