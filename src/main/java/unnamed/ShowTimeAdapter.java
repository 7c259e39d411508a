/*
 * Binds show times into rows with the time, an optional description and a theatre name, and
 * reports clicks on shows that are not closed. The constructor copies the given list, or starts
 * empty for null, so the caller's later edits are not seen. onCreateViewHolder and
 * onBindViewHolder delegate to createItemViewHolder and bindViewHolder. A closed show turns red
 * and loses its click listener, while an open one gets the layout colours back and forwards clicks
 * to the listener when set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.ShowTimeData;

public class ShowTimeAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ShowTimeData> showTimes;
    private OnItemClickListener listener;
    private int closeRedColor;


    static class ShowTimeViewHolder extends RecyclerView.ViewHolder {

        private TextView showTimeText, descriptionText, theatreText;
        /**
         * Colours of the time text captured at inflation, reused to reset all three texts when a
         * recycled row shows an open show.
         */
        private ColorStateList defaultColors;

        public ShowTimeViewHolder(View itemView) {
            super(itemView);
            showTimeText = (TextView) itemView.findViewById(R.id.txt_item1);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_item2);
            theatreText = (TextView) itemView.findViewById(R.id.txt_item3);
            defaultColors = showTimeText.getTextColors();
        }
    }


    public ShowTimeAdapter(Context context, ArrayList<ShowTimeData> data) {
        this.context = context;
        if(data != null)
            this.showTimes = new ArrayList<ShowTimeData>(data);
        else
            showTimes = new ArrayList<ShowTimeData>();
        // Resolved once when the adapter is built.
        closeRedColor = ContextCompat.getColor(this.context, R.color.close_red);
    }

    @Override
    public int getItemCount() {
        return showTimes.size();
    }

    public void bindViewHolder(final ShowTimeViewHolder holder, int position) {
        final ShowTimeData data = showTimes.get(position);
        holder.showTimeText.setText(data.getShowTime());
        //Show the description or hide the text view
        if(data.getShowDescription().length() > 2) {
            holder.descriptionText.setText(data.getShowDescription());
            holder.descriptionText.setVisibility(View.VISIBLE);
        }
        else {
            // Cleared too so a recycled row carries no old description.
            holder.descriptionText.setText("");
            holder.descriptionText.setVisibility(View.GONE);
        }
        holder.theatreText.setText(data.getTheatreName());
        // A closed show has its click listener removed, so it cannot be picked. A recycled row
        // gets back the layout's colours.
        if(data.isShowClosed()) {
            holder.showTimeText.setTextColor(closeRedColor);
            holder.descriptionText.setTextColor(closeRedColor);
            holder.theatreText.setTextColor(closeRedColor);
            holder.itemView.setOnClickListener(null);
        }
        else {
            holder.showTimeText.setTextColor(holder.defaultColors);
            holder.descriptionText.setTextColor(holder.defaultColors);
            holder.theatreText.setTextColor(holder.defaultColors);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is read at click time, so it may be set after rows are bound; the
                    // position is also taken at click time.
                    if(listener != null)
                        listener.onItemClick(holder.getAdapterPosition(), data);
                }
            });
        }
    }

    @Override
    public ShowTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShowTimeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ShowTimeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.show_time_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders.
        bindViewHolder((ShowTimeViewHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, ShowTimeData item);
    }
}
