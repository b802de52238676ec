/*
 * Lists the items of an order as cards, each bound with the product's name and description, a
 * "qty:" label, and the currency followed by the cost.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.R;

public class MealsRecyclerAdapter extends RecyclerView.Adapter<MealsRecyclerAdapter.ViewHolder> {

    private List<GetOrderResponse.Item> mDataset;
    public Context mContext;

    private static final int ITEM_VIEW_TYPE_SECTION_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_SECTION_ITEM = 1;

    /**
     * The list is held by reference, so the row count follows later changes to it once the adapter
     * is notified.
     */
    public MealsRecyclerAdapter(List<GetOrderResponse.Item> myDataset, Context mContext) {
        mDataset = myDataset;
        this.mContext = mContext;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public MealsRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every position uses this one card layout, because getItemViewType is not overridden and
        // viewType is always the default.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_order_card, parent, false);
        Log.e("HomeOnDemandFragment"," Recyclerview CreateViewHolderCalled");
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder mViewHolder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        GetOrderResponse.Item item = mDataset.get(position);

        mViewHolder.mCardTitleTextView.setText(item.getProduct().getName());
        mViewHolder.mCardDescTextView.setText(item.getProduct().getDescription());
        // For an item with quantity 3, currency "EUR" and cost 12.5, the card shows "qty: 3" and
        // "EUR 12.5"; both are built by string concatenation, so a null value appears as the text
        // "null".
        mViewHolder.mCardQtyTextView.setText("qty: "+item.getQuantity());
        mViewHolder.mCardAmountTextView.setText(item.getCurrency()+" "+item.getCost());

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mView;
        public TextView mCardTitleTextView;
        public TextView mCardDescTextView;
        public TextView mCardQtyTextView;
        public TextView mCardAmountTextView;

        public CardView mCardView;

        /**
         * The card views are looked up once per holder, so rebinding a recycled holder does no
         * repeated searches.
         */
        public ViewHolder(View v) {
            super(v);
            this.mView = v;

            mCardTitleTextView = v.findViewById(R.id.homeOrderCardTitle);
            mCardDescTextView = v.findViewById(R.id.homeOrderCardDescription);
            mCardQtyTextView = v.findViewById(R.id.homeOrderCardQty);
            mCardAmountTextView = v.findViewById(R.id.homeOrderCardAmount);
            mCardView = v.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View v) {
        }

    }
}
