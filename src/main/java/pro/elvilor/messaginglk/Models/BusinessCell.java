/*
 * Shows one business in a scrolling list as a card with its name, joined address, cover picture,
 * logo and star rating. The host HomeActivity is both the image-loading context and the click
 * receiver, so a tap on the card goes back to it with the list position and the business model.
 * ViewHolder looks up the views once per inflated card, and each bind fills them again.
 */
package pro.elvilor.messaginglk.Models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;

import pro.elvilor.messaginglk.Activities.HomeActivity;
import pro.elvilor.messaginglk.Models.ClientAPIModels.BusinessModel;
import pro.elvilor.messaginglk.R;

public class BusinessCell extends SimpleCell<BusinessModel, BusinessCell.ViewHolder> {

    Context mContext;
    MenuItemClickListener menuItemClickListener;
    BusinessItemClickListener businessItemClickListener;

    /**
     * HomeActivity is assigned to a BusinessItemClickListener field, so it must implement that
     * interface for this to compile. The same object also supplies the Context that Glide uses.
     */
    public BusinessCell(@NonNull BusinessModel item, HomeActivity homeActivity) {
        super(item);
        this.mContext = homeActivity;
        this.businessItemClickListener = homeActivity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
        return new ViewHolder(cellView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position, @NonNull Context context, Object payload) {
        viewHolder.titleTxt.setText(getItem().getName());
      // The four address parts are joined with single spaces. An empty part leaves a double space,
      // and a null part prints as the word null.
      viewHolder.addressTxt.setText(getItem().getAddress()+" "+getItem().getStreet()+" "+getItem().getCity()+" "+getItem().getCountry());


        // Both loads share one centre-crop option set. Glide.with(mContext) ties each request to
        // the host activity's lifecycle.
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        Glide.with(mContext).load(getItem().getCover()).apply(options).into(viewHolder.coverIMG);
        Glide.with(mContext).load(getItem().getLogo()).apply(options).into(viewHolder.logoIMG);

        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                businessItemClickListener.onBusinessItemClicked(position, getItem());
            }
        });
        // intValue drops the fraction, so a rating of 4.7 shows as 4 stars.
        viewHolder.ratingBar.setRating(getItem().getRating().intValue());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.business_card;
    }

    public static class ViewHolder extends SimpleViewHolder {
        CardView cardView;
        TextView titleTxt;
        TextView addressTxt;
        ImageView logoIMG, coverIMG;
        RatingBar ratingBar;
        ConstraintLayout constraintLayout;

        ViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.business_card_menu);
            titleTxt = v.findViewById(R.id.businessCardName);
            addressTxt = v.findViewById(R.id.businessCardAddress);
            logoIMG = v.findViewById(R.id.businessCardLogo);
            coverIMG = v.findViewById(R.id.businessCardImage);
            ratingBar = v.findViewById(R.id.ratingBarCard);
            constraintLayout = v.findViewById(R.id.businessCardConstraintLayout);

        }
    }
}
