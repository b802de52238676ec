/*
 * Pairs the responseCode and responseMessage status with the saved Payment entries.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

/**
 * Reply of getPayments: the saved payment methods. isOn 1 marks the chosen one, isCash 1 the cash
 * entry.
 */
public class GetPaymentsResponse {

    private int responseCode;
    private String responseMessage;
    private List<Payment> payments;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public static class Payment {
        private int id;
        /**
         * isCash and isOn are int flags that default to 0, so an entry with neither set is a card
         * that is not the chosen one.
         */
        private int isCash;
        private int isOn;
        private String cardType;
        /**
         * cardType and last4 are the only card details held, enough to label an entry without the
         * full number.
         */
        private String last4;

        public int getId() {
            return id;
        }

        public int getIsCash() {
            return isCash;
        }

        public int getIsOn() {
            return isOn;
        }

        public String getCardType() {
            return cardType;
        }

        public String getLast4() {
            return last4;
        }
    }
}
