/*
 * Feeds a RecyclerView with pending orders using the pickup/delivery card layout. The constructor
 * keeps the caller's list, the delivery flag and a click listener, and each holder caches the
 * card's customer name, quantity, description, image and payee-info views for binding.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.elvilor.messaginglk.Models.NewApiModels.PendingOrdersResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.OrderClickListener;

public class DriverTasksAdapter extends RecyclerView.Adapter<DriverTasksAdapter.ViewHolder> {

    private List<PendingOrdersResponse.Order> mDataset;
    public Context mContext;

    boolean isOnDelivery;
    private String centerId;
    OrderClickListener orderClickListener;

    /**
     * The list is kept by reference, so the row count follows later changes the caller makes to
     * it; isDelivery is unboxed into a primitive field, so a null flag throws here.
     */
    public DriverTasksAdapter(List<PendingOrdersResponse.Order> myDataset, Context mContext, Boolean isDelivery, OrderClickListener orderClickListener) {
        mDataset = myDataset;
        this.mContext = mContext;
        isOnDelivery= isDelivery;
        this.orderClickListener = orderClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DriverTasksAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the card itself while parent
        // still supplies its layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_delivery_card, parent, false);
        Log.e("HomeOnDemandFragment"," Recyclerview CreateViewHolderCalled");
        return new ViewHolder(v);
    }

    // Binds nothing yet; the order is only looked up
    @Override
    public void onBindViewHolder(final ViewHolder mViewHolder, int position) {

        PendingOrdersResponse.Order order = mDataset.get(position);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mCardCustomerNameTextView;
        TextView mCardCustomerQtyTextView;
        TextView mCardCustomerDescTextView;
        ImageView mCardCustomerImageView;
        ConstraintLayout payeeInfoConstraintLayout;

        /**
         * The card's views are looked up once here, so rebinding a recycled holder needs no
         * repeated findViewById searches.
         */
        public ViewHolder(View v) {
            super(v);
            this.mView = v;

            mCardCustomerNameTextView = v.findViewById(R.id.customerName);
            mCardCustomerQtyTextView = v.findViewById(R.id.customerQty);
            mCardCustomerDescTextView = v.findViewById(R.id.customerDescription);
            mCardCustomerImageView = v.findViewById(R.id.customerImage);
            payeeInfoConstraintLayout = v.findViewById(R.id.payeeInfoConstraintLayout);
        }
    }
}
