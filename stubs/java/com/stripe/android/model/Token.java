// Stand-in for the Stripe Android SDK: a card token (never created here, as payments can't run).
package com.stripe.android.model;

public class Token {

    private final String mId;
    private final Card mCard;

    public Token(String id, Card card) {
        mId = id;
        mCard = card;
    }

    public String getId() {
        return mId;
    }

    public Card getCard() {
        return mCard;
    }
}
