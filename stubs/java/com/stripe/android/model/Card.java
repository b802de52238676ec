// Stand-in for the Stripe Android SDK: the card details entered in CardInputWidget.
package com.stripe.android.model;

public class Card {

    private final String mNumber;
    private final Integer mExpMonth;
    private final Integer mExpYear;
    private final String mCvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        mNumber = number;
        mExpMonth = expMonth;
        mExpYear = expYear;
        mCvc = cvc;
    }

    public Integer getExpMonth() {
        return mExpMonth;
    }

    public Integer getExpYear() {
        return mExpYear;
    }

    public String getLast4() {
        if (mNumber == null || mNumber.length() < 4) {
            return mNumber;
        }
        return mNumber.substring(mNumber.length() - 4);
    }

    /**
     * The card brand guessed from the number's first digits.
     */
    public String getType() {
        // Only four brands are detected here; the SDK also detects JCB and Diners Club, which this
        // stub reports as Unknown.
        if (mNumber == null) {
            return "Unknown";
        } else if (mNumber.startsWith("34") || mNumber.startsWith("37")) {
            return "American Express";
        } else if (mNumber.startsWith("4")) {
            return "Visa";
        } else if (mNumber.startsWith("5")) {
            return "MasterCard";
        } else if (mNumber.startsWith("6")) {
            return "Discover";
        }
        return "Unknown";
    }
}
