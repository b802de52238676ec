package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.ClientAPIModels.GetPaymentsResponse;

/**
 * Callback for when a payment method row is tapped (PaymentsAdapter).
 */
public interface CardClickListener {

    void onCardClicked(GetPaymentsResponse.Payment item);
}
