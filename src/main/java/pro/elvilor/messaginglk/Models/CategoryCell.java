/*
 * Shows one menu product as a card that can be ordered, with its name, description, picture and
 * quantity. Its price may be cut by the product's deal, and its cart state shows as a marker image
 * plus an add or remove label. Check-in and check-out dates are copied from the App object when
 * the cell is made and parsed on each bind. Plus, minus, cart and picture presses go to the host
 * HomeActivity through MenuItemClickListener, with the card's views and position, so the host can
 * update the card in place.
 */
package pro.elvilor.messaginglk.Models;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.App;

public class CategoryCell extends SimpleCell<MenuItemModel, CategoryCell.ViewHolder> {

    Context mContext;
    MenuItemClickListener menuItemClickListener;
    private List<GetOrderResponse.Item> mCartItems;
    String checkInDate = "", checkOutDate = "";

    /**
     * HomeActivity is assigned to the listener field, so it must implement MenuItemClickListener.
     * The dates are read only once, here, so later changes in App do not reach an existing cell.
     */
    public CategoryCell(@NonNull MenuItemModel item, HomeActivity homeActivity, List<GetOrderResponse.Item> mCartItems) {
        super(item);
        checkInDate = ((App) homeActivity.getApplication()).getCheckInDate();
        checkOutDate = ((App) homeActivity.getApplication()).getCheckOutDate();

        this.mContext = homeActivity;
        this.menuItemClickListener = homeActivity;
        this.mCartItems = mCartItems;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
        return new ViewHolder(cellView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position, @NonNull Context context, Object payload) {


        // A new formatter is made on every bind. A stored date that is empty or in another
        // pattern stays null and is not read.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            startDate = simpleDateFormat.parse(checkInDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date endDate = null;
        try {
            endDate = simpleDateFormat.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (endDate != null && startDate != null) {
            endDate.getTime();
            startDate.getTime();
        }

        // prices are shown for a single unit, not scaled by the stay length
        double days = 1;

        // The default price text is the currency, a space and the double value as Java prints it,
        // such as 250.0. It is overwritten below when a deal applies.
        viewHolder.priceTxt.setText(getItem().getProduct().getCurrency() + " " + (getItem().getTotalPrice())*days);
        // A deal applies only when the deal id has two or more characters; an empty or
        // one-character id takes the else branch.
        if(getItem().getProduct().getDealID().length() > 1) {
            Double price = (getItem().getTotalPrice()*days);
            // Type 1 is a percentage cut: a total of 200 with value 10 gives 200 - 200 * 0.1 =
            // 180.0. Type 2 shows the deal value itself as the price. Any other type leaves the
            // price equal to the original, so both texts show the same amount.
            if (getItem().getProduct().getDeal().getType() == 1) {
                price = (getItem().getTotalPrice()*days) - (getItem().getTotalPrice()*days) * (getItem().getProduct().getDeal().getValue() / 100.0);
            }else if(getItem().getProduct().getDeal().getType() == 2){
                //flat
                price = (getItem().getProduct().getDeal().getValue()*days);
            }

            // dealTxt shows the original price struck through, while priceTxt gets the deal price.
            // setPaintFlags replaces every other paint flag on that view.
            viewHolder.dealTxt.setVisibility(View.VISIBLE);
            viewHolder.dealTxt.setText(getItem().getProduct().getCurrency() + " " + (getItem().getTotalPrice())*days);
            viewHolder.dealTxt.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.priceTxt.setText(getItem().getProduct().getCurrency() + " " + price);
        }else{
            // INVISIBLE keeps the deal view's space. A strike-through flag left from an earlier
            // bind of a recycled view stays set but cannot be seen.
            viewHolder.dealTxt.setVisibility(View.INVISIBLE);
        }
        viewHolder.titleTxt.setText(getItem().getProduct().getName());
        viewHolder.descTxt.setText(getItem().getProduct().getDescription());

        RequestOptions options = new RequestOptions();
        options.centerCrop();
        Glide.with(mContext).load(getItem().getProduct().getPic()).apply(options).into(viewHolder.img);

        if (mCartItems != null) {
            for (GetOrderResponse.Item cart :
                    mCartItems) {
            }
        }
        // Concatenating with an empty string turns the int quantity into text.
        viewHolder.qtyTxt.setText("" + getItem().getTotalQty());
        // The cart flag sets both the marker image's visibility and the button label, so the two
        // always agree after a bind.
        if (getItem().isAddedToCart()) {
            viewHolder.addedToCart.setVisibility(View.VISIBLE);
            viewHolder.removeItemCart.setText(mContext.getString(R.string.remove));
        } else {
            viewHolder.addedToCart.setVisibility(View.GONE);
            viewHolder.removeItemCart.setText(mContext.getString(R.string.add_to_cart));
        }
        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Minus and plus hand over the quantity, price and deal views so the host can rewrite them
        // without a rebind. The position is fixed when the cell is bound.
        viewHolder.minusQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItemClickListener.onPlusMinusItemV2(viewHolder.qtyTxt, viewHolder.priceTxt, viewHolder.dealTxt, false, position);
            }
        });
        viewHolder.plusQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItemClickListener.onPlusMinusItemV2(viewHolder.qtyTxt, viewHolder.priceTxt, viewHolder.dealTxt, true, position);
            }
        });
        // Visibility is set on every bind, so a recycled view always shows the button.
        viewHolder.removeItemCart.setVisibility(View.VISIBLE);
        viewHolder.removeItemCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cart marker image along with the position, so the handler has the
                // view to change.
                menuItemClickListener.onItemClicked(position, viewHolder.addedToCart);
            }
        });
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItemClickListener.onPictureClicked(position, viewHolder.img);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.menu_order_card;
    }

    /**
     * Views are looked up once per inflated card and reused on each later bind of that view.
     */
    public static class ViewHolder extends SimpleViewHolder {
        CardView cardView;
        TextView titleTxt;
        TextView qtyTxt, dealTxt;
        TextView descTxt, removeItemCart;
        ImageView img, addedToCart;
        TextView priceTxt;
        ConstraintLayout constraintLayout;
        ImageButton plusQty, minusQty;

        ViewHolder(View v) {
            super(v);
            addedToCart = v.findViewById(R.id.added_to_cart_image);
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
            dealTxt = v.findViewById(R.id.menuCardDealPrice);

        }
    }
}
