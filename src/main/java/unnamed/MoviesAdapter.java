package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.MovieItem;

/**
 * Movie list with poster, name, language and certificate, and a search on each movie's search
 * string. allMovies keeps the full list, while displayedMovies holds the current filter result.
 * Clicks report the poster view, the one shared under the transition_image name.
 */
public class MoviesAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private ArrayList<MovieItem> displayedMovies, allMovies;
    private OnMovieClickListener listener;
    private OnItemClickListener itemClickListener;
    private String posterUrlFormat;


    static class MovieViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterImage;
        private TextView nameText, languageText, certificateText;

        public MovieViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.img_movie);
            nameText = (TextView) itemView.findViewById(R.id.txt_movie_name);
            languageText = (TextView) itemView.findViewById(R.id.txt_movie_language);
            certificateText = (TextView) itemView.findViewById(R.id.txt_movie_certificate);
        }
    }

    /**
     * Each filter copies the source list when it is created, so movies added later are not
     * searched by it.
     */
    static class MovieFilter extends Filter {

        private ArrayList<MovieItem> sourceMovies, resultMovies;
        private MoviesAdapter adapter;

        public MovieFilter(MoviesAdapter adapter, ArrayList<MovieItem> sourceMovies) {
            this.sourceMovies = new ArrayList<>(sourceMovies);
            this.resultMovies = new ArrayList<>(sourceMovies);
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            resultMovies.clear();
            final FilterResults filterResults = new FilterResults();
            // An empty constraint restores every movie. The constraint must not be null.
            if(constraint.toString().length() == 0) {
                resultMovies.addAll(sourceMovies);
            }
            else {
                // Case-insensitive substring test on the search string (name then language).
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for(final MovieItem movie : sourceMovies) {
                    if(movie.getSearchString().toLowerCase().trim().contains(filterPattern)) {
                        resultMovies.add(movie);
                    }
                }
            }
            filterResults.values = resultMovies;
            filterResults.count = resultMovies.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.displayedMovies.clear();
            adapter.displayedMovies.addAll(new ArrayList<>((Collection<MovieItem>) results.values));
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The list is copied twice, so filtering can narrow displayedMovies without losing allMovies,
     * and null gives empty lists.
     */
    public MoviesAdapter(Context context, ArrayList<MovieItem> data) {
        this.context = context;
        if(data != null) {
            this.displayedMovies = new ArrayList<>(data);
            this.allMovies = new ArrayList<>(data);
        }
        else {
            displayedMovies = new ArrayList<>();
            allMovies = new ArrayList<>();
        }
        // The stored image URL is a format pattern that takes the movie's external id.
        posterUrlFormat = AppPreferences.getImageUrl(context).trim();
    }

    @Override
    public int getItemCount() {
        return displayedMovies.size();
    }

    public void bindViewHolder(final MovieViewHolder holder, int position) {
        final MovieItem movie = displayedMovies.get(position);
        holder.nameText.setText(movie.getMovieName());
        holder.languageText.setText(context.getString(R.string.language_label, movie.getMovieLanguage()));
        holder.certificateText.setText(context.getString(R.string.certificate_label, movie.getCertificate()));
        // A blank pattern skips loading, and the poster keeps its layout default.
        if (!TextUtils.isEmpty(posterUrlFormat)) {
            Picasso.with(context).load(String.format(posterUrlFormat, movie.getExternalMovieID()))
                    .placeholder(R.drawable.loading).into(holder.posterImage);
        }
        // The movie is looked up again at click time, so it matches displayedMovies after any
        // filtering.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if(clicked == RecyclerView.NO_POSITION)
                    return;
                MovieItem item = displayedMovies.get(clicked);
                if(listener != null)
                    listener.onMovieClick(holder.posterImage, clicked, item);
                if(itemClickListener != null)
                    itemClickListener.onItemClick(holder.posterImage, clicked, item);
            }
        });
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(this.context).inflate(R.layout.movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MovieViewHolder) holder, position);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a fresh filter that starts from the whole of allMovies.
        return new MovieFilter(this, allMovies);
    }

    public void setListener(OnMovieClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnMovieClickListener {

        void onMovieClick(View view, int position, MovieItem item);
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position, MovieItem item);
    }
}
