// Stand-in for the Stripe Android SDK: a row of three fields (card number, MM/YY, CVC) that gives
// a Card once all three hold a plausible value.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {

    private EditText mNumberField;
    private EditText mExpiryField;
    private EditText mCvcField;

    public CardInputWidget(Context context) {
        super(context);
        init(context);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mNumberField = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, 3f);
        mExpiryField = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME, 1.5f);
        mCvcField = addField(context, "CVC", InputType.TYPE_CLASS_NUMBER, 1f);
    }

    private EditText addField(Context context, String hint, int inputType, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(inputType);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /**
     * Null unless the number has 12 to 19 digits, the expiry reads MM/YY (or MM/YYYY) with a month
     * 1 to 12, and the CVC has 3 or 4 digits. Spaces in the number are ignored.
     */
    public Card getCard() {
        String number = mNumberField.getText().toString().replace(" ", "");
        String expiry = mExpiryField.getText().toString().trim();
        String cvc = mCvcField.getText().toString().trim();
        if (!number.matches("[0-9]{12,19}") || !cvc.matches("[0-9]{3,4}")) {
            return null;
        }
        if (!expiry.matches("[0-9]{1,2}/([0-9]{2}|[0-9]{4})")) {
            return null;
        }
        String[] parts = expiry.split("/");
        int month = Integer.parseInt(parts[0]);
        int year = Integer.parseInt(parts[1]);
        if (month < 1 || month > 12) {
            return null;
        }
        if (parts[1].length() == 2) {
            year += 2000;
        }
        return new Card(number, month, year, cvc);
    }
}
