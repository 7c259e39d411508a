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
import zendatia.ticketnew.android.ui.model.RegionData;
import zendatia.ticketnew.android.ui.model.RegionItem;

/**
 * Regions grouped under their states, with region-name search. displayedRows holds each state
 * (RegionData) followed by its shown regions (RegionItem); a state is shown only while at least
 * one of its regions is.
 */
public class RegionAdapter extends RecyclerView.Adapter implements Filterable {

    private static final int TYPE_STATE = 0;
    private static final int TYPE_REGION = 1;

    private Context context;
    private ArrayList<RegionData> allStates;
    private ArrayList<Object> displayedRows;
    private OnItemClickListener listener;


    static class StateViewHolder extends RecyclerView.ViewHolder {

        private TextView stateText;

        public StateViewHolder(View itemView) {
            super(itemView);
            stateText = (TextView) itemView.findViewById(R.id.txt_state);
        }
    }

    static class RegionViewHolder extends RecyclerView.ViewHolder {

        private TextView regionText;

        public RegionViewHolder(View itemView) {
            super(itemView);
            regionText = (TextView) itemView.findViewById(R.id.txt_region);
        }
    }

    /**
     * Each filter copies the state list when it is created, so states added later are not
     * searched by it.
     */
    static class RegionFilter extends Filter {

        private ArrayList<RegionData> sourceStates;
        private RegionAdapter adapter;

        public RegionFilter(RegionAdapter adapter, ArrayList<RegionData> sourceStates) {
            this.sourceStates = new ArrayList<>(sourceStates);
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring test on the trimmed region name; an empty constraint
            // keeps every region. The constraint must not be null.
            ArrayList<Object> resultRows = buildRows(sourceStates, constraint.toString().toLowerCase().trim());
            final FilterResults filterResults = new FilterResults();
            filterResults.values = resultRows;
            filterResults.count = resultRows.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.displayedRows.clear();
            adapter.displayedRows.addAll((Collection<Object>) results.values);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The states are copied, so later changes to the caller's list don't reach the adapter, and
     * null gives an empty list.
     */
    public RegionAdapter(Context context, ArrayList<RegionData> data) {
        this.context = context;
        if(data != null)
            this.allStates = new ArrayList<>(data);
        else
            allStates = new ArrayList<>();
        displayedRows = buildRows(allStates, "");
    }

    /**
     * Flattens the states into rows, keeping the regions whose lower-cased name contains pattern.
     */
    static ArrayList<Object> buildRows(ArrayList<RegionData> states, String pattern) {
        ArrayList<Object> rows = new ArrayList<>();
        for(RegionData state : states) {
            if(state.getRegionDTOItem() == null)
                continue;
            ArrayList<RegionItem> regions = new ArrayList<>();
            for(RegionItem region : state.getRegionDTOItem()) {
                if(region.getRegion_Name().toLowerCase().trim().contains(pattern))
                    regions.add(region);
            }
            if(!regions.isEmpty()) {
                rows.add(state);
                rows.addAll(regions);
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return displayedRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayedRows.get(position) instanceof RegionData ? TYPE_STATE : TYPE_REGION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if(viewType == TYPE_STATE)
            return new StateViewHolder(inflater.inflate(R.layout.region_state_item, parent, false));
        return new RegionViewHolder(inflater.inflate(R.layout.region_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof StateViewHolder) {
            ((StateViewHolder) holder).stateText.setText(((RegionData) displayedRows.get(position)).getStateName());
        }
        else {
            bindRegion((RegionViewHolder) holder, position);
        }
    }

    private void bindRegion(final RegionViewHolder holder, int position) {
        holder.regionText.setText(((RegionItem) displayedRows.get(position)).getRegion_Name());
        // The region is looked up at click time, so it matches displayedRows after any filtering.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if(listener != null && clicked != RecyclerView.NO_POSITION)
                    listener.onItemClick((RegionItem) displayedRows.get(clicked), clicked);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Each call builds a fresh filter that starts from every state.
        return new RegionFilter(this, allStates);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(RegionItem item, int position);
    }
}
