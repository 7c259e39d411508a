/*
 * Lists venues by name and lets the list be narrowed by a text filter. allVenues keeps the
 * constructor's list and displayedVenues holds what is shown; both are copies, so the caller's
 * list is never touched. getFilter hands out a VenueFilter built from a snapshot of allVenues. Its
 * performFiltering builds the matching list, and publishResults replaces displayedVenues with it
 * and refreshes the whole list. Clicks look up the item in displayedVenues at click time and pass
 * it, with the clicked view, to the listener if one is set.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.VenueItem;

public class VenueAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    /**
     * displayedVenues drives the item count and binding and changes with each filter; allVenues is
     * not changed after construction.
     */
    private ArrayList<VenueItem> displayedVenues, allVenues;
    private OnVenueClickListener listener;


    class VenueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText, addressText;

        public VenueViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_theatre);
            addressText = (TextView) itemView.findViewById(R.id.tv_theatre_adr);
        }

        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onVenueClick(displayedVenues.get(getAdapterPosition()), v);
        }
    }

    static class VenueFilter extends Filter {

        /**
         * sourceVenues is fixed at creation; resultVenues is reused across runs.
         */
        private ArrayList<VenueItem> sourceVenues, resultVenues;
        private VenueAdapter adapter;

        public VenueFilter(VenueAdapter adapter, ArrayList<VenueItem> sourceVenues) {
            this.sourceVenues = new ArrayList<>(sourceVenues);
            this.resultVenues = new ArrayList<>(sourceVenues);
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Emptied first so each run starts from nothing, whatever an earlier run left.
            resultVenues.clear();
            final FilterResults filterResults = new FilterResults();
            // An empty constraint restores every venue; a constraint of only spaces trims to ""
            // and, since every name contains "", also matches all.
            if(constraint.toString().length() == 0) {
                resultVenues.addAll(sourceVenues);
            }
            else {
                // Matching is a case-insensitive substring test on trimmed text: "park" matches
                // "Central Park Mall".
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for(final VenueItem venue : sourceVenues) {
                    if(venue.getVenueName().toLowerCase().trim().contains(filterPattern)) {
                        resultVenues.add(venue);
                    }
                }
            }
            // The filter's own resultVenues list is handed over, not a copy.
            filterResults.values = resultVenues;
            filterResults.count = resultVenues.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.displayedVenues.clear();
            // Copied into displayedVenues so the shown list does not share resultVenues, which the
            // next run clears.
            adapter.displayedVenues.addAll(new ArrayList<>((Collection<VenueItem>) results.values));
            // Refreshes every row, as the new list may differ at any position.
            adapter.notifyDataSetChanged();
        }
    }


    public VenueAdapter(Context context, ArrayList<VenueItem> data) {
        this.context = context;
        if(data != null) {
            this.displayedVenues = new ArrayList<VenueItem>(data);
            this.allVenues = new ArrayList<>(data);
        }
        else {
            displayedVenues = new ArrayList<VenueItem>();
            allVenues = new ArrayList<VenueItem>();
        }
    }

    @Override
    public int getItemCount() {
        return displayedVenues.size();
    }

    public void bindViewHolder(final VenueViewHolder holder, int position) {
        final VenueItem data = displayedVenues.get(position);
        holder.nameText.setText(data.getVenueName());
        // The item is looked up again at click time, so it matches displayedVenues after any
        // filtering; a row with no adapter position (being relaid out) ignores the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (listener != null && clicked != RecyclerView.NO_POSITION)
                    listener.onVenueClick(displayedVenues.get(clicked), v);
            }
        });
    }

    @Override
    public VenueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter with its own snapshot of allVenues.
        return new VenueFilter(this, allVenues);
    }

    public VenueViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new VenueViewHolder(LayoutInflater.from(this.context).inflate(R.layout.venue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders.
        bindViewHolder((VenueViewHolder) holder, position);
    }

    public void setListener(OnVenueClickListener listener) {
        this.listener = listener;
    }

    public interface OnVenueClickListener {

        void onVenueClick(VenueItem item, View view);
    }
}
