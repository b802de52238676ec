/*
 * Displays cart order items as menu_order_card rows in a RecyclerView and forwards row actions to
 * a CartItemClickListener. Each bind fills name, description, image, price and quantity from the
 * item and its product, then sets listeners that pass the item and its bind-time position. The
 * plus and minus listeners also pass the row's quantity and price TextViews, so the listener can
 * rewrite them in place. The list given to the constructor is held by reference, so changes to it
 * show up in getItemCount and in later binds.
 */
package pro.elvilor.messaginglk.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaychang.srv.SimpleViewHolder;

import java.util.List;

import pro.elvilor.messaginglk.Models.CartItemClickListener;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.R;

public class CartRecyclerAdapter extends RecyclerView.Adapter<CartRecyclerAdapter.ViewHolder> {
    public Context mContext;
    CartItemClickListener cartItemClickListener;
    boolean isOnDelivery;
    private String centerId;
    private List<GetOrderResponse.Item> mDataset;

    public CartRecyclerAdapter(List<GetOrderResponse.Item> mDataset, Context context,
                               CartItemClickListener clickListener) {
        this.mDataset = mDataset;
        this.mContext = context;
        this.cartItemClickListener = clickListener;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so that every later bind can
     * reuse them.
     */
    public static class ViewHolder extends SimpleViewHolder {
        TextView removeItemCart;
        ConstraintLayout constraintLayout;
        CardView cardView;
        ImageButton plusQty,minusQty;
        TextView titleTxt,descTxt,priceTxt,qtyTxt;
        ImageView img;

        ViewHolder(View v) {
            super(v);
            removeItemCart = v.findViewById(R.id.remove_item_cart);
            constraintLayout = v.findViewById(R.id.menuCardConstraintLayout);
            cardView = v.findViewById(R.id.card_view_menu);
            plusQty = v.findViewById(R.id.addMenuQtyImageButton);
            minusQty = v.findViewById(R.id.minusMenuQtyImageButton);
            titleTxt = v.findViewById(R.id.menuCardTitle);
            descTxt = v.findViewById(R.id.menuCardDescription);
            img = v.findViewById(R.id.menuCardImage);
            priceTxt = v.findViewById(R.id.menuCardPrice);
            qtyTxt = v.findViewById(R.id.menuOrderQuantityTextView);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_order_card, parent, false);
        Log.e("HomeOnDemandFragment", " Recyclerview CreateViewHolderCalled");
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // item and position are captured by the click listeners below; position keeps its
        // bind-time value until the row is bound again.
        final GetOrderResponse.Item item = mDataset.get(position);

        holder.titleTxt.setText(item.getProduct().getName());
        holder.descTxt.setText(item.getProduct().getDescription());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();

        Glide.with(mContext)
                .load(item.getProduct().getPic())
                .apply(requestOptions)
                .into(holder.img);

        // Price is the currency and the cost joined by one space; for example, currency "USD" and
        // cost 250 show "USD 250".
        holder.priceTxt.setText(item.getCurrency()+" "+item.getCost());
        // Prefixing "" hands setText a String; an int argument would instead be taken as a string
        // resource id.
        holder.qtyTxt.setText(""+item.getQuantity());


        /** bind click events*/
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**on parent click*/
            }
        });
        // Minus and plus call the same listener method and are told apart by the boolean: false
        // for minus, true for plus.
        holder.minusQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**on minus quantity*/
                cartItemClickListener.onPlusMinusItem(holder.qtyTxt,holder.priceTxt,false,
                        item,position);
            }
        });
        holder.plusQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**on plus quantity*/
                cartItemClickListener.onPlusMinusItem(holder.qtyTxt,holder.priceTxt,true,
                        item,position);

            }
        });

        // Label and visibility are set on every bind, so a recycled row always shows the remove
        // control.
        holder.removeItemCart.setText(mContext.getString(R.string.remove));
        holder.removeItemCart.setVisibility(View.VISIBLE);
        holder.removeItemCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove is reported through onItemClicked with the item and its bind-time
                // position.
                cartItemClickListener.onItemClicked(item,position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }




}
