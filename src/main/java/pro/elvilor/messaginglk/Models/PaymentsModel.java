/*
 * Holds three text fields for one payment row. The constructor takes meals delivered first, then
 * date and duration.
 */
package pro.elvilor.messaginglk.Models;

public class PaymentsModel {
    String paymentDate;
    String paymentDuration;
    String paymentMealsDelivered;

    public PaymentsModel(String paymentMealsDelivered, String paymentDate, String paymentDuration) {
        this.paymentDate = paymentDate;
        this.paymentDuration = paymentDuration;
        this.paymentMealsDelivered = paymentMealsDelivered;
    }
}
