/*
 * Shows pending orders as pickup/delivery cards. Each bound card shows the customer's full name,
 * an address line and a status label, and a tap hands the order plus the adapter's delivery flag
 * to the OrderClickListener, so the listener can tell which kind of list the tap came from.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.elvilor.messaginglk.Models.NewApiModels.PendingOrdersResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.OrderClickListener;
import pro.elvilor.messaginglk.Utils.OrderStatusProvider;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {

    private List<PendingOrdersResponse.Order> mDataset;
    public Context mContext;

    boolean isOnDelivery;
    private String centerId;
    OrderClickListener orderClickListener;

    /**
     * The list is held by reference, so the row count follows the caller's later changes;
     * isDelivery is auto-unboxed, so a null flag throws here.
     */
    public HomeRecyclerViewAdapter(List<PendingOrdersResponse.Order> myDataset, Context mContext, Boolean isDelivery, OrderClickListener orderClickListener) {
        mDataset = myDataset;
        this.mContext = mContext;
        isOnDelivery= isDelivery;
        this.orderClickListener = orderClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HomeRecyclerViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_delivery_card, parent, false);
        Log.e("HomeOnDemandFragment"," Recyclerview CreateViewHolderCalled");
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder mViewHolder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        PendingOrdersResponse.Order order = mDataset.get(position);
        mViewHolder.mCardCustomerNameTextView.setText(order.getCustomer().getFirstname() + " " + order.getCustomer().getLastname());
        // When the address field holds the literal text "undefined" it is dropped: street "Main
        // St" and city "Springfield" give "Main St, Springfield", while address "Flat 2" with the
        // same street and city gives "Flat 2, Main St, Springfield".
        String addressString = order.getAddress().equals("undefined")? order.getStreet() + ", "+order.getCity(): order.getAddress()+", "+order.getStreet()+", "+order.getCity();
        mViewHolder.mCardCustomerAddressTextView.setText(addressString);
        // The numeric status is converted to an int and mapped to display text by
        // OrderStatusProvider.
        mViewHolder.mCardCustomerStatusTextView.setText(OrderStatusProvider.getOrderStatus(order.getStatus().intValue()));
        // A new listener is set on every bind, replacing the one left on a recycled card, so a tap
        // reports the order the card currently shows.
        mViewHolder.mPickupConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderClickListener.onOrderClicked(order, isOnDelivery);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mCardCustomerStatusTextView;
        TextView mCardCustomerNameTextView;
        TextView mCardCustomerAddressTextView;
        ConstraintLayout mPickupConstraintLayout;

        /**
         * The address line is shown in the view with id vehicle_type and the status in
         * text_pickup.
         */
        public ViewHolder(View v) {
            super(v);
            this.mView = v;
            mCardCustomerStatusTextView = v.findViewById(R.id.text_pickup);
            mCardCustomerNameTextView = v.findViewById(R.id.text_client_name);
            mCardCustomerAddressTextView = v.findViewById(R.id.vehicle_type);
            mPickupConstraintLayout = v.findViewById(R.id.constraint_layout_pickup);

        }
    }
}
