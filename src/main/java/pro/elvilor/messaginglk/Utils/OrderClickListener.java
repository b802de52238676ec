/*
 * Callback receiving a clicked pending order and whether the click was long.
 */
package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.NewApiModels.PendingOrdersResponse;

public interface OrderClickListener {

    void onOrderClicked(PendingOrdersResponse.Order order, Boolean isLongClick);
}
