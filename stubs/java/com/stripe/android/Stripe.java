// Stand-in for the Stripe Android SDK: billing can't run here, so creating a token always fails.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {

    public Stripe(Context context, String publishableKey) {
    }

    /**
     * Always calls onError on the main looper with the message "Payments are not available".
     */
    public void createToken(Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception("Payments are not available"));
            }
        });
    }
}
