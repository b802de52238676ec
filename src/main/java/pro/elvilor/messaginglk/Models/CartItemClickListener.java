/*
 * Cart row callbacks: a tap sends the item and position, and plus or minus also passes the
 * quantity and price views to update.
 */
package pro.elvilor.messaginglk.Models;

import android.widget.TextView;

import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;

public interface CartItemClickListener {
    void onItemClicked(GetOrderResponse.Item cartItem, int position);

    void onPlusMinusItem(TextView qtyTxt, TextView priceTxt, Boolean isPlus, GetOrderResponse.Item cartItem , int position);
}
