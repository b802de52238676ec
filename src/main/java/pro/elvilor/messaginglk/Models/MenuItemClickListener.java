/*
 * Callbacks from menu and news cards, each keyed by list position. onPlusMinusItem takes the price
 * view before the quantity view, while onPlusMinusItemV2 takes quantity first.
 */
package pro.elvilor.messaginglk.Models;

import android.widget.ImageView;
import android.widget.TextView;

public interface MenuItemClickListener {
    void onItemClicked(int position, ImageView addedToCart);

    void onPlusMinusItem(TextView priceTxt, TextView qtyTxt, Boolean isPlus, int position);

    void onPlusMinusItemV2(TextView qtyTxt, TextView priceTxt, TextView dealTxt, Boolean isPlus, int position);

    void onPictureClicked(int position, ImageView addedToCart);
}
