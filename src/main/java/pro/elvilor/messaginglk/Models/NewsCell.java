/*
 * Shows one news post in the same card layout as the menu cards. It hides the price, deal and cart
 * marker and fills in the title, the picture and a posted-on date. The date is read from the post
 * as GMT and shown in the owning business's time zone. Taps on the card and on the picture go to
 * the host's MenuItemClickListener with the bound position, the same callbacks the menu cards use.
 */
package pro.elvilor.messaginglk.Models;

import android.content.Context;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Models.ClientAPIModels.NewsListResponse;
import pro.elvilor.messaginglk.R;

public class NewsCell extends SimpleCell<NewsItemModel, NewsCell.ViewHolder> {


    Context mContext;
    MenuItemClickListener menuItemClickListener;
    private List<NewsListResponse.Post> mPosts;
    String checkInDate = "", checkOutDate = "";

    /**
     * HomeActivity becomes the click listener here, so it must implement MenuItemClickListener.
     * The posts list is kept alongside the single item.
     */
    public NewsCell(@NonNull NewsItemModel item, HomeActivity homeActivity, List<NewsListResponse.Post> posts) {
        super(item);

        this.mContext = homeActivity;
        this.menuItemClickListener = homeActivity;
        this.mPosts = posts;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
        return new ViewHolder(cellView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position, @NonNull Context context, Object payload) {


        // INVISIBLE keeps the space of the price and deal views in the shared layout, unlike the
        // GONE used for the cart marker below.
        viewHolder.priceTxt.setVisibility(View.INVISIBLE);
        viewHolder.dealTxt.setVisibility(View.INVISIBLE);

        viewHolder.titleTxt.setText(getItem().getPost().getTitle());

        RequestOptions options = new RequestOptions();
        options.centerCrop();



        // The picture is centre-cropped, and its request is tied to the host activity's lifecycle.
        Glide.with(mContext).load(getItem().getPost().getPic()).apply(options).into(viewHolder.img);

        viewHolder.addedToCart.setVisibility(View.GONE);


        //Getting created from API

        String stringDate = getItem().getPost().getCreated();
        // The created time is read as GMT in "yyyy-MM-dd HH:mm:ss" form. A missing or unparsable
        // time leaves the date line empty.
        DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Without this, the parse would use the device's zone and shift the stored time.
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date result = null;
        try {
            result = serverFormat.parse(stringDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The display uses English names with an abbreviated weekday, the full month, the day and
        // the year, in the business's own zone. TimeZone.getTimeZone falls back to GMT for an id
        // it does not recognise.
        DateFormat dateFormatForDisplaying = new SimpleDateFormat("E MMMM d, yyyy", Locale.ENGLISH);
        dateFormatForDisplaying.setTimeZone(TimeZone.getTimeZone(getItem().getPost().getBusiness().getTimezone()));
        String formattedDate = result != null ? dateFormatForDisplaying.format(result) : null;

        viewHolder.descTxt.setText(formattedDate != null ? "Posted on " + formattedDate : "");


        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card tap reuses onItemClicked, the callback CategoryCell's cart button calls,
                // and passes the hidden cart marker image.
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
        // Same layout as CategoryCell, so this ViewHolder looks up the same view ids.
        return R.layout.menu_order_card;
    }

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
