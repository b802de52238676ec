/*
 * Binds payment methods to payments_card rows. Each row shows "Cash" or a card type with its last
 * four digits, plus a radio icon that marks whether the method is on. The constructor takes the
 * payments activity as both the context and the CardClickListener, so that activity must implement
 * the listener. A tap on a row passes its payment to it.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.elvilor.messaginglk.Activities.PaymentsActivity;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetPaymentsResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.CardClickListener;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {
    private List<GetPaymentsResponse.Payment> mDataset;
    private Context mContext;
    private CardClickListener mCardClickListener;

    /**
     * The parameter type is PaymentsActivity, not Context. Only that activity can build this
     * adapter, because it also serves as the click listener.
     */
    public PaymentsAdapter(List<GetPaymentsResponse.Payment> mDataset, PaymentsActivity mContext) {
        this.mDataset = mDataset;
        this.mContext = mContext;
        this.mCardClickListener=mContext;

        // Logs every entry's cash flag once at construction, at error level.
        for (int i = 0; i < mDataset.size(); i++) {

            Log.e("PaymentsAdapter", "data " + mDataset.get(i).getIsCash() );

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PaymentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payments_card, parent, false);

        PaymentsAdapter.ViewHolder vh = new PaymentsAdapter.ViewHolder(v);
        Log.e("PaymentAdapter"," Recyclerview CreateViewHolderCalled");
        return vh;
    }

    /**
     * Sets the label, the radio icon and the click listener for the payment at this position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GetPaymentsResponse.Payment paymentModel= mDataset.get(position);

        Log.e("PaymentsAdapter", "data Viewholder " + paymentModel.getIsCash() );
        // A cash flag of 1 shows "Cash". A flag of 0 joins the card type, " ending " and the last
        // four, so last four 4242 gives "<type> ending 4242". Any other value leaves the label
        // text as it was.
        if(paymentModel.getIsCash()== 1){
            holder.mPaymentEndingTextView.setText("Cash");

        }else if(paymentModel.getIsCash()== 0){
           Log.e("NotCash", "size "+paymentModel.getLast4());
            holder.mPaymentEndingTextView.setText(paymentModel.getCardType()+" ending "+paymentModel.getLast4());
        }
        // An on flag of 1 shows the checked blue radio icon; any other value shows the unchecked
        // black one. Both branches set an icon, so the selection shown matches this payment.
        if(paymentModel.getIsOn()== 1){
            holder.mPaymentSelection.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_radio_button_checked_blue_24dp));
        }
        else {

            holder.mPaymentSelection.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_radio_button_unchecked_black_24dp));
        }
        Log.e("Inside OnBindViewHolder", "success");
        // The listener sits on the frame layout and captures the final paymentModel, so the
        // activity receives the payment bound to this row.
        holder.mPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCardClickListener.onCardClicked(paymentModel);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public FrameLayout mPaymentLayout;
        public ImageView mPaymentSelection;
        public TextView mPaymentEndingTextView;

        /**
         * The frame layout is looked up by the id payments_linearlayout_card.
         */
        public ViewHolder(View v) {
            super(v);
            mView = v;
            mPaymentLayout = v.findViewById(R.id.payments_linearlayout_card);
            mPaymentSelection = v.findViewById(R.id.payments_check);
            mPaymentEndingTextView = v.findViewById(R.id.payments_ending_num);
        }
    }
}
