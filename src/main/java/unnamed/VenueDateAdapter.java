/*
 * Binds venue dates into rows showing a day part and a display date, and reports a tapped row's
 * position and item to an optional listener. The constructor copies the list, or starts empty for
 * null. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder and
 * bindViewHolder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.VenueDateItem;

public class VenueDateAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<VenueDateItem> venueDates;
    /**
     * Read at click time, so it may be set after rows are bound.
     */
    private OnDateClickListener listener;


    static class VenueDateViewHolder extends RecyclerView.ViewHolder {

        private TextView dayText, displayDateText;

        public VenueDateViewHolder(View itemView) {
            super(itemView);

            dayText = (TextView) itemView.findViewById(R.id.txt_item1);
            displayDateText = (TextView) itemView.findViewById(R.id.txt_item2);
        }
    }


    public VenueDateAdapter(Context context, ArrayList<VenueDateItem> data) {
        this.context = context;
        if(data != null)
            this.venueDates = new ArrayList<VenueDateItem>(data);
        else
            venueDates = new ArrayList<VenueDateItem>();
    }

    @Override
    public int getItemCount() {
        return venueDates.size();
    }

    public void bindViewHolder(final VenueDateViewHolder holder, int position) {
        final VenueDateItem venueDate = venueDates.get(position);
        // A null entry leaves the row's texts as they are but still gets a click handler, which
        // passes null to the listener.
        if(venueDate != null) {
            // The part before the first hyphen goes to dayText: "07-03-x" shows "07", and a date
            // with no hyphen is shown whole.
            String dateConstituent[] = venueDate.getDate().split("\\-");
            holder.dayText.setText(dateConstituent[0]);
            holder.displayDateText.setText(venueDate.getDisplayDate());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The position is taken when the row is tapped, so it follows any moves since
                    // binding.
                    listener.onDateClick(holder.getAdapterPosition(), venueDate);
                    // The row is marked pressed only when a listener handled the click.
                    v.setPressed(true);
                }
            }
        });
    }

    @Override
    public VenueDateViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VenueDateViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new VenueDateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.common_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // The cast holds because createItemViewHolder is the only source of holders.
        bindViewHolder((VenueDateViewHolder) holder, position);
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    public interface OnDateClickListener {

        void onDateClick(int position, VenueDateItem item);
    }
}
