/*
 * Shows a list of orders, passed in through the fragment arguments, in a RecyclerView, and sets
 * what each row does from a status-type string. newInstance packs the list and the type into a
 * Bundle, onCreate reads them back, and onCreateView attaches an OrderAdapter that reads the
 * fragment's fields. On rows whose type contains "pending", the confirm and refund buttons pass
 * the tapped order to the host's OnOrderActionListener. On rows whose type contains "upcoming",
 * tapping the card opens TicketActivity with that order's view URL. The host context must
 * implement OnOrderActionListener, or onAttach throws.
 */
package zendatia.ticketnew.android.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.activity.BaseActivity;
import zendatia.ticketnew.android.ui.activity.TicketActivity;
import zendatia.ticketnew.android.ui.model.OrderStatusItems;

public class OrderStatusFragment extends Fragment {

    private String statusType;
    /**
     * Starts empty so getItemCount has a list to measure; when arguments exist, onCreate replaces
     * it with the list from newInstance.
     */
    private ArrayList<OrderStatusItems> orders = new ArrayList<>();
    private OnOrderActionListener listener;
    private BaseActivity activity;

    public static OrderStatusFragment newInstance(ArrayList<OrderStatusItems> items, String statusType) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("order_list", items);
        args.putString("status_type", statusType);

        OrderStatusFragment fragment = new OrderStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // activity is set only for a BaseActivity host; it is later the Context for the layout
        // manager and for TicketActivity.start.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }

        // A host that does not implement the interface makes the cast throw ClassCastException,
        // which is rethrown here as IllegalArgumentException.
        try {
            listener = (OnOrderActionListener) context;
        } catch (Exception e) {
            throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {

            orders = bundle.getParcelableArrayList("order_list");
            statusType = bundle.getString("status_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_order, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        OrderAdapter adapter = new OrderAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        return rootView;
    }

    /**
     * Implemented by the host activity; the fragment passes it the tapped order and leaves the
     * action to the host.
     */
    public interface OnOrderActionListener {

        void onConfirmOrder(OrderStatusItems item);

        void onRefundOrder(OrderStatusItems item);
    }

    /**
     * Inner class, so it reads the fragment's orders, statusType, listener and activity directly;
     * rows are backed by the same list the fragment holds.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.order_item, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {

            // Any exception while binding one row is printed and swallowed, so a bad item leaves
            // that row partly filled instead of stopping the list.
            try {

                OrderStatusItems item = orders.get(position);

                holder.movieText.setText(item.getMovie_Description());
                // The show date goes into the order_show_dt format string as its argument, not as
                // raw text.
                holder.dateText.setText(getString(R.string.order_show_dt, item.getShowDate()));
                holder.ticketsText.setText(String.valueOf(item.getNoOfTickets()));
                holder.seatsText.setText(item.getSeatinfo());
                holder.venueText.setText(item.getVenue());

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView movieText;
            private TextView venueText;
            private TextView dateText;
            private TextView ticketsText;
            private TextView seatsText;
            private LinearLayout buttonLayout;
            private Button confirmButton;
            private Button refundButton;
            public CardView cardView;

            public OrderViewHolder(View itemView) {
                super(itemView);

                cardView = (CardView) itemView.findViewById(R.id.orderStatusCard);
                movieText = (TextView) itemView.findViewById(R.id.txtOrderMovie);
                venueText = (TextView) itemView.findViewById(R.id.txtOrderVenue);
                dateText = (TextView) itemView.findViewById(R.id.txtOrderDate);
                ticketsText = (TextView) itemView.findViewById(R.id.txtOrdertickets);
                seatsText = (TextView) itemView.findViewById(R.id.txtOrderSeats);
                confirmButton = (Button) itemView.findViewById(R.id.btnOrderConfirm);
                refundButton = (Button) itemView.findViewById(R.id.btnOrderRefund);
                buttonLayout = (LinearLayout) itemView.findViewById(R.id.llyButton);

                // The type is matched case-insensitively by substring, so "Pending Orders" counts
                // as pending. statusType must be non-null here, which holds when the fragment is
                // built through newInstance with a non-null type.
                if (statusType.toLowerCase().contains("pending")) {

                    buttonLayout.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(this);
                    refundButton.setOnClickListener(this);

                } else {
                    buttonLayout.setVisibility(View.GONE);
                }

                // This check is independent of the pending one, so a type containing both words
                // gets both the buttons and the clickable card.
                if (statusType.toLowerCase().contains("upcoming")) {

                    cardView.setClickable(true);
                    cardView.setOnClickListener(this);

                } else {
                    cardView.setClickable(false);
                }
            }

            @Override
            public void onClick(View view) {

                // One holder listens for three views, so the clicked view's id picks the action.
                switch (view.getId()) {

                    case R.id.btnOrderConfirm:

                        if (listener != null) {
                            // getAdapterPosition gives the row's current index in the adapter,
                            // which is used directly as the index into orders.
                            listener.onConfirmOrder(orders.get(getAdapterPosition()));
                        }

                        break;

                    case R.id.btnOrderRefund:

                        if (listener != null) {
                            listener.onRefundOrder(orders.get(getAdapterPosition()));
                        }

                        break;

                    case R.id.orderStatusCard:

                        OrderStatusItems item = orders.get(getAdapterPosition());
                        // The card tap goes straight to TicketActivity with this order's view URL
                        // and does not pass through the listener.
                        TicketActivity.start(activity, item.getOrderViewURL(), 2);

                        break;
                }
            }
        }
    }
}
