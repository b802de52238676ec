/*
 * Callback receiving the order-history entry the user clicked.
 */
package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.NewApiModels.GetOrdersResponse;

public interface OrderHistoryClickListener {

    void onOrderClicked(GetOrdersResponse.Order order);
}
