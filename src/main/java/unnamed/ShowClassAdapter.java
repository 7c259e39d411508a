/*
 * Binds ticket class entries into rows showing a level, a rate and an available-ticket count, and
 * reports clicks on classes that still have tickets. The constructor copies the given list, or
 * starts empty for null, so later changes to the caller's list are not seen. onCreateViewHolder
 * and onBindViewHolder only delegate to createItemViewHolder and bindViewHolder, which do the
 * work. A row with zero tickets turns red and loses its click listener, while other rows get the
 * layout colours back and forward clicks to the listener if one is set.
 */
package unnamed;

import android.annotation.SuppressLint;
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
import zendatia.ticketnew.android.ui.model.ShowClassData;

public class ShowClassAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ShowClassData> showClasses;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still gets
     * clicks; while null, clicks do nothing.
     */
    private OnItemClickListener listener;
    /**
     * Resolved once from resources when the adapter is built.
     */
    private int closeRedColor;
    /**
     * Applies to every row: when false the available-ticket text is cleared and hidden.
     */
    private boolean showAvailable;


    static class ShowClassViewHolder extends RecyclerView.ViewHolder {

        private TextView levelText, rateText, availableText;
        /**
         * Taken from the level text right after inflation, before any red is applied, and later
         * used for all three texts when a row is reused.
         */
        private ColorStateList defaultColors;

        public ShowClassViewHolder(View itemView) {
            super(itemView);

            levelText = (TextView) itemView.findViewById(R.id.txt_item2);
            rateText = (TextView) itemView.findViewById(R.id.txt_item1);
            availableText = (TextView) itemView.findViewById(R.id.txt_item3);
            defaultColors = levelText.getTextColors();
        }
    }


    public ShowClassAdapter(Context context, ArrayList<ShowClassData> data, boolean showAvailable) {
        this.context = context;
        if(data != null)
            this.showClasses = new ArrayList<ShowClassData>(data);
        else
            showClasses = new ArrayList<ShowClassData>();
        closeRedColor = ContextCompat.getColor(this.context, R.color.close_red);
        this.showAvailable = showAvailable;
    }

    @Override
    public int getItemCount() {
        return showClasses.size();
    }

    @SuppressLint("SetTextI18n")
    public void bindViewHolder(final ShowClassViewHolder holder, int position) {
        final ShowClassData data = showClasses.get(position);
        //Show the rate only when there is no advance amount and the rate is visible
        if(data.getAdvanceAmount() == 0 && data.isRateVisible() == 1) {
            holder.rateText.setVisibility(View.VISIBLE);
            holder.rateText.setText(this.context.getString(R.string.currency_label, String.valueOf(data.getRate())));
        }
        else
            holder.rateText.setVisibility(View.GONE);
        //Show available tickets only when enabled
        if(showAvailable) {
            holder.availableText.setText(this.context.getString(R.string.available_tks_label, String.valueOf(data.getAvailableTickets())));
            holder.availableText.setVisibility(View.VISIBLE);
        }
        else {
            // Cleared as well as hidden so a reused row keeps no old count.
            holder.availableText.setText("");
            holder.availableText.setVisibility(View.GONE);
        }
        holder.levelText.setText(data.getLevelShortDescription());
        holder.levelText.measure(0, 0);
        // A sold-out class has its click listener removed, so it cannot be chosen. A recycled row
        // gets back the layout's colours.
        if(data.getAvailableTickets() == 0) {
            holder.rateText.setTextColor(closeRedColor);
            holder.levelText.setTextColor(closeRedColor);
            holder.availableText.setTextColor(closeRedColor);
            holder.itemView.setOnClickListener(null);
        }
        else {
            holder.rateText.setTextColor(holder.defaultColors);
            holder.levelText.setTextColor(holder.defaultColors);
            holder.availableText.setTextColor(holder.defaultColors);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(holder.getAdapterPosition(), data);
                }
            });
        }
    }

    @Override
    public ShowClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShowClassViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ShowClassViewHolder(LayoutInflater.from(this.context).inflate(R.layout.class_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast expects holders made by createItemViewHolder, the only kind this adapter
        // creates.
        bindViewHolder((ShowClassViewHolder) holder, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, ShowClassData item);
    }
}
