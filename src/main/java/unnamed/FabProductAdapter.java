/*
 * Shows each product's name, price and image and lets the user step its quantity. Binding reads
 * the shared map to fill the quantity text and wires the two buttons. Each click reads the current
 * count from the map, not from the text view, and passes the new count to setQuantity. setQuantity
 * writes the map, refreshes that row's text and hands the whole map to the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.model.FabProductItem;

/**
 * Food and beverage products, each with a minus/plus quantity stepper. The chosen quantities are
 * kept per product id as text in a static map that every new adapter starts afresh.
 */
public class FabProductAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by product id, so two rows with the same id share one count. setQuantity writes each
     * value as String.valueOf of an int, which the click handlers parse back with
     * Integer.parseInt.
     */
    private static SparseArray<String> selectedQuantities = new SparseArray<>();

    private Context context;
    private ArrayList<FabProductItem> products;
    private OnQuantityChangedListener listener;


    static class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        private TextView nameText, priceText, quantityText;
        private Button minusButton, plusButton;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.img_product);
            nameText = (TextView) itemView.findViewById(R.id.txt_product_name);
            priceText = (TextView) itemView.findViewById(R.id.txt_product_price);
            quantityText = (TextView) itemView.findViewById(R.id.txt_quantity);
            minusButton = (Button) itemView.findViewById(R.id.btn_minus);
            plusButton = (Button) itemView.findViewById(R.id.btn_plus);
        }
    }


    /**
     * The list is copied and null gives an empty list. The selection of any earlier adapter is
     * dropped.
     */
    public FabProductAdapter(Context context, ArrayList<FabProductItem> data) {
        this.context = context;
        if(data != null)
            this.products = new ArrayList<>(data);
        else
            products = new ArrayList<>();
        selectedQuantities = new SparseArray<>();
    }

    /**
     * Product id -> chosen quantity as text. Ids never stepped are absent; stepping back to zero
     * leaves "0".
     */
    public static SparseArray<String> getSelectedQuantities() {
        return selectedQuantities;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void bindViewHolder(final ProductViewHolder holder, int position) {
        final FabProductItem product = products.get(position);
        holder.nameText.setText(product.getProduct());
        holder.priceText.setText(context.getString(R.string.currency_label, String.valueOf(product.getSalesPrice())));
        // An id with no entry shows "0", the same default the click handlers read with.
        holder.quantityText.setText(selectedQuantities.get(product.getProductID(), "0"));
        // A blank URL skips loading, and the image keeps its layout default.
        if (!TextUtils.isEmpty(product.getImageURL())) {
            Picasso.with(context).load(product.getImageURL())
                    .placeholder(R.drawable.loading).into(holder.productImage);
        }
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the map at click time, so it reflects earlier clicks
                // on this row. At 0 nothing happens: "2" steps to 1, but "0" stays and no listener
                // call is made.
                int quantity = Integer.parseInt(selectedQuantities.get(product.getProductID(), "0"));
                if(quantity > 0)
                    setQuantity(holder, product, quantity - 1);
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit: "3" becomes 4, and a product never stepped goes from
                // the default 0 to 1.
                int quantity = Integer.parseInt(selectedQuantities.get(product.getProductID(), "0"));
                setQuantity(holder, product, quantity + 1);
            }
        });
    }

    private void setQuantity(ProductViewHolder holder, FabProductItem product, int quantity) {
        // The map is updated first so the listener below sees the new count. Only this holder's
        // text is set; the adapter is not notified.
        selectedQuantities.put(product.getProductID(), String.valueOf(quantity));
        holder.quantityText.setText(String.valueOf(quantity));
        // The listener receives the live shared map itself, so it sees every product's count, not
        // just the one that changed.
        if(listener != null)
            listener.onQuantityChanged(selectedQuantities);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(this.context).inflate(R.layout.fab_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProductViewHolder.
        bindViewHolder((ProductViewHolder) holder, position);
    }

    public void setOnQuantityChangedListener(OnQuantityChangedListener listener) {
        this.listener = listener;
    }

    public interface OnQuantityChangedListener {

        void onQuantityChanged(SparseArray<String> quantities);
    }
}
