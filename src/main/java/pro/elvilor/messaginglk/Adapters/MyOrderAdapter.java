/*
 * Binds order entries to order_detail_card rows. Each row shows the booking number, the cost with
 * its currency, a location line, the scheduled date in the device zone, a day count from schedule
 * to end, and a status label with a coloured background. Status numbers choose the label. For
 * statuses 3 to 6 the type also matters: type 1 gets Pick up, Picked up, On delivery and
 * Delivered, and other types get Accepted, Accepted, Checked In and Checked Out. A tap on a row
 * passes its order to the order-history listener.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import pro.elvilor.messaginglk.Models.NewApiModels.GetOrdersResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.OrderHistoryClickListener;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {
    /**
     * Kept by reference, so every bind and count reads the caller's current list.
     */
    private List<GetOrdersResponse.Order> mDataset;
    private Context mContext;
    private OrderHistoryClickListener orderHistoryClickListener;
    public MyOrderAdapter(List<GetOrdersResponse.Order> mDataset, Context mContext, OrderHistoryClickListener orderHistoryClickListener) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.orderHistoryClickListener = orderHistoryClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_detail_card, parent, false);

        MyOrderAdapter.ViewHolder vh = new MyOrderAdapter.ViewHolder(v);
        // Logs at error level each time a row is inflated.
        Log.e("MyOrderAdapter"," Recyclerview CreateViewHolderCalled");
        return vh;
    }

    /**
     * Rebuilds every text, the status background and the click listener for the order at this
     * position, so a recycled row shows nothing from its previous order.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GetOrdersResponse.Order myOrderModel = mDataset.get(position);

        // Schedule and end are both parsed as GMT "yyyy-MM-dd HH:mm:ss". Only the schedule is
        // shown, in the device zone; a missing or unparsable schedule leaves the date empty.
        String schedule = myOrderModel.getSchedule();
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = utcFormat.parse(schedule);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DateFormat displayFormat = new SimpleDateFormat("E dMMMyyyy",Locale.ENGLISH);
        displayFormat.setTimeZone(TimeZone.getDefault());
        // Starts at 1 and stays 1 when either time is missing or can't be parsed. The exception
        // that follows is swallowed by the outer catch, so the row still shows "days: 1".
        int diffInDays = 1;
        try {
        Date endDate = null;
        try {
            endDate = utcFormat.parse(myOrderModel.getEnd());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole days are counted by truncation. An end 47 hours after the schedule is 169200000 ms
        // and gives 1. At 49 hours it gives 2. An end 23 hours before the schedule gives 0.
        long difference = endDate.getTime()  - date.getTime();
         diffInDays = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        }
        catch (Exception e){
        }
        // Both branches write the same text, so a count of 3 reads "days: 3".
        if (diffInDays == 1){
            holder.mMyOrderQtyTextView.setText("days: "+String.valueOf(diffInDays));
        } else holder.mMyOrderQtyTextView.setText("days: "+String.valueOf(diffInDays));

        // The id is appended to a fixed prefix, so id 42 gives "Booking #42".
        holder.mMyOrderTitleTextView.setText("Booking #"+ myOrderModel.getId());
        // Currency and cost are joined by one space.
        holder.mMyOrderAmountTextView.setText(myOrderModel.getCurrency()+" "+myOrderModel.getCost());
        // An address equal to the literal "undefined" is dropped, and only street and city are
        // shown, as they are when there is no address but a street.
        if (myOrderModel.getAddress() != null) {
            if (myOrderModel.getAddress().equals("undefined")) {
                holder.mMyOrderDescriptionTextView.setText(myOrderModel.getStreet() + ", " + myOrderModel.getCity());
            } else {
                holder.mMyOrderDescriptionTextView.setText(myOrderModel.getAddress() + ", " + myOrderModel.getStreet() + ", " + myOrderModel.getCity());
            }
        }
        else {
            // Address is null here, so street alone decides between the fixed fallback message and
            // the street-and-city text.
            if ((myOrderModel.getStreet()==null)) {
                holder.mMyOrderDescriptionTextView.setText("location not available");
            } else holder.mMyOrderDescriptionTextView.setText(myOrderModel.getStreet() + ", " + myOrderModel.getCity());
        }
        holder.mMyOrderAmountTextView.setText(myOrderModel.getCurrency()+" "+myOrderModel.getCost());
        // Uses the same English short-weekday pattern and device zone as the message rows.
        holder.mMyOrderDateTextView.setText(date != null ? displayFormat.format(date) : "");
        // myOrderModel is final and captured, so the click reports the order bound here.
        holder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Card Clicked", "success");
                orderHistoryClickListener.onOrderClicked(myOrderModel);
            }
        });

        Log.e("Inside OnBindViewHolder", "success");
        // The layout's background is set again first, so a recycled row doesn't keep another
        // status's colour.
        holder.mMyOrderStatusTextView.setBackgroundResource(R.drawable.pickup_deliver_drawable);
        // Statuses 0 and 1 read Processing, 2 Pending, 7 to 10 Cancelled, 11 Refunded and 12 Not
        // proceeded. Any other number reads Invalid. Only statuses 3 to 6 give different labels
        // for type 1 and for other types.
        switch (myOrderModel.getStatus()){
            case 0:
            case 1:
                if (myOrderModel.getType()==1){
                    holder.mMyOrderStatusTextView.setText("Processing");
                }else{
                    holder.mMyOrderStatusTextView.setText("Processing");
                }
                // Only cases 0, 1, 5, 6, 7 to 10 and 11 set a background. The other cases keep
                // the layout's background, set above.
                holder.mMyOrderStatusTextView.setBackgroundResource(R.drawable.pickup_deliver_drawable);
                break;
            case 2:
                if (myOrderModel.getType()==1){
                    holder.mMyOrderStatusTextView.setText("Pending");
                }else{
                    holder.mMyOrderStatusTextView.setText("Pending");
                }
                break;
            case 3 :
                // Status 3 reads "Pick up" for type 1 and "Accepted" for any other type. Status 4
                // differs only in reading "Picked up" for type 1.
                if (myOrderModel.getType().intValue()==1) {
                    holder.mMyOrderStatusTextView.setText("Pick up");
                }
                else{
                    holder.mMyOrderStatusTextView.setText("Accepted");
                }
                break;
            case 4 :
                if (myOrderModel.getType().intValue()==1) {
                    holder.mMyOrderStatusTextView.setText("Picked up");
                }
                else{
                    holder.mMyOrderStatusTextView.setText("Accepted");
                }
                break;
            // Statuses 5 and 6 share the ondelivery background. Type 1 reads On delivery and then
            // Delivered, and other types read Checked In and then Checked Out.
            case 5 :
                if (myOrderModel.getType().intValue()==1) {
                    holder.mMyOrderStatusTextView.setText("On delivery");
                }
                else{

                    holder.mMyOrderStatusTextView.setText("Checked In");
                }
                holder.mMyOrderStatusTextView.setBackgroundResource(R.drawable.ondelivery_drawable);
                break;
            case 6 :
                if (myOrderModel.getType().intValue()==1) {
                    holder.mMyOrderStatusTextView.setText("Delivered");
                }
                else{
                    holder.mMyOrderStatusTextView.setText("Checked Out");
                }
                holder.mMyOrderStatusTextView.setBackgroundResource(R.drawable.ondelivery_drawable);
                break;
            // All four codes share one label and the cancel background. Refunded orders use that
            // background too.
            case 7 :case 8 :case 9 :case 10 :
                holder.mMyOrderStatusTextView.setText("Cancelled");
                holder.mMyOrderStatusTextView.setBackgroundResource(R.drawable.cancel_status_drawable);
                break;
            case 11 :
                holder.mMyOrderStatusTextView.setText("Refunded");
                holder.mMyOrderStatusTextView.setBackgroundResource(R.drawable.cancel_status_drawable);
                break;
            // Status 12 and the default case set only the text and keep the background reset
            // before the switch.
            case 12 :
                holder.mMyOrderStatusTextView.setText("Not proceeded");
                break;
            default:
                holder.mMyOrderStatusTextView.setText("Invalid");
        }
   }
// Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ConstraintLayout mConstraintLayout;
        public TextView mMyOrderTitleTextView;
        public TextView mMyOrderDateTextView;
        public TextView mMyOrderDescriptionTextView;
        public TextView mMyOrderAmountTextView;
        public TextView mMyOrderQtyTextView;
        public CardView mCardView;
        public TextView mMyOrderStatusTextView;

        /**
         * Finds each child view once per inflated row. The card view and the status view are
         * looked up by their own ids in order_detail_card.
         */
        public ViewHolder(View v) {
            super(v);
            mView = v;
            mConstraintLayout = v.findViewById(R.id.orderDetailCardConstraintLayout);
            mMyOrderTitleTextView = v.findViewById(R.id.orderDetailCardTitle);
            mMyOrderDateTextView = v.findViewById(R.id.orderDetailCardDate);
            mMyOrderDescriptionTextView = v.findViewById(R.id.orderDetailCardDescription);
            mMyOrderAmountTextView = v.findViewById(R.id.orderDetailCardCost);
            mMyOrderQtyTextView = v.findViewById(R.id.orderDetailCardQty);
            mCardView = v.findViewById(R.id.orderCardView);
            mMyOrderStatusTextView = v.findViewById(R.id.orderDetailCardStatus);
        }
    }
}
