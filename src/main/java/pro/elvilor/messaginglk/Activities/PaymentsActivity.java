/*
 * Shows the signed-in user's saved payment methods from the server and lets the user choose one as
 * the current method. onCreate reads uid and hash from the stored login and calls
 * getPaymentMethods, whose success path rebuilds the RecyclerView adapter through initItems. A tap
 * on an item comes back through onCardClicked to updatePayment, which on success stores a display
 * label and reloads the list. addCard follows the same request-then-reload pattern after
 * launchAddCreditCardDialog turns card input into a Stripe token. All three server calls share the
 * uid and token fields set in onCreate, and each call shows its own progress dialog, which every
 * callback path dismisses.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.elvilor.messaginglk.Adapters.PaymentsAdapter;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetPaymentsResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.CardClickListener;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements CardClickListener so the adapter built in initItems, which receives this activity,
 * can pass item taps back to onCardClicked.
 */
public class PaymentsActivity extends BaseActivity implements CardClickListener {

    RecyclerView mRecyclerViewPayment;
    ArrayList<GetPaymentsResponse.Payment> paymentsModels;
    /**
     * Publishable key given to each Stripe instance created in launchAddCreditCardDialog.
     */
    private final String STRIPE_KEY = "pk_test_YOUR_PUBLISHABLE_KEY";
    NewDoapAPI mDoapApi;
    PaymentsAdapter mPaymentsAdapter;
    /**
     * token holds the login hash, which every request sends as "hash" alongside uid; both stay
     * null when no stored login exists.
     */
    String token, uid;
    /**
     * Kept as an Activity reference so the anonymous callbacks, where this means the callback, can
     * still build progress dialogs and toasts.
     */
    Activity mActivityContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the custom fonts apply to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Set from the "isAdvanced" extra with a default of false, and left null only when getIntent
     * returns null.
     */
    Boolean isAdvancedPayments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        mActivityContext = this;
        // The preferences manager must be initialised before getInstance is used on the next line.
        SharedPreferencesManager.init(this, true);
        // Reads the stored login response; if it is absent, uid and token stay null and are put
        // into the request maps as null.
        LoginResponse userInfo = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userInfo != null) {
            token = userInfo.getHash();
            uid = userInfo.getUid();

            Log.e("Purchase Acticity", "token " + uid);
        }

        ImageView backFab = findViewById(R.id.payments_fab_back);
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The add button opens PaymentAddActivity with a fade; this class reloads the list only in
        // onCreate and after a successful update or add.
        ImageView addFab = findViewById(R.id.payments_fab_add);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentsActivity.this, PaymentAddActivity.class);
                startActivity(intent);
                PaymentsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The API service has to exist before getPaymentMethods enqueues its request below.
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        mRecyclerViewPayment = findViewById(R.id.paymentActivityRecyclerView);
        Intent intent = getIntent();
        if (intent != null)
            isAdvancedPayments = intent.getBooleanExtra("isAdvanced", false);

        // The first load runs last because its callback calls initItems, which needs
        // mRecyclerViewPayment to be assigned already.
        getPaymentMethods();
    }

    private void goBack() {
        // finish comes before overridePendingTransition so the closing transition uses the fade
        // animations.
        super.finish();
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Posts uid, hash and the chosen item's id as postid, with a fixed status of "1". isCash,
     * last4Digits and cardType are used only to build the label stored on success; for example,
     * cardType "Visa" and last4Digits "4242" store "Pay by Visa ending 4242".
     */
    private void updatePayment(String uid, String hash, String postId, final boolean isCash, final String last4Digits, final String cardType) {
        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("Please wait...");
        pd.show();
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("hash", hash);
        data.put("postid", postId);
        data.put("status", "1");

        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the UI can be touched in them.
        mDoapApi.updatePayment(data).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                try {
                    // The HTTP status is checked first and then the server's own responseCode in
                    // the body; a null body on a 200 throws here and lands in the catch below as a
                    // server-error toast.
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            if (!isCash) {
                                // The stored label is saved under "last4Digits" even for cash,
                                // where it becomes "Pay by Cash".
                                SharedPreferencesManager.getInstance().putValue("last4Digits", "Pay by " + cardType + " ending " + last4Digits);
                            } else {
                                SharedPreferencesManager.getInstance().putValue("last4Digits", "Pay by Cash");
                            }
                            // Reloading from the server makes the list reflect the newly chosen
                            // method.
                            getPaymentMethods();
                        } else if (response.body().getResponseCode() == 10) {
                            // response code 10: session expired
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {

                        // For error statuses Retrofit usually provides no body, so this log often
                        // shows the status code followed by "null".
                        String message = new Gson().toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + message);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while updating payment methods, please try again");

                    }
                    // The catch repeats the dismissal because an exception above skips this line.
                    pd.dismiss();
                } catch (Exception e) {
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while updating payment methods, please try again later");
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while updating payment methods, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }

    /**
     * Fetches the user's payment list with uid and hash and, on success, replaces the adapter; it
     * is called on start and after each successful update or add.
     */
    private void getPaymentMethods() {

        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("getting payment methods...");
        pd.show();
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("hash", token);
        mDoapApi.getPayments(data).enqueue(new Callback<GetPaymentsResponse>() {
            @Override
            public void onResponse(Call<GetPaymentsResponse> call, Response<GetPaymentsResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            // A null payments list makes initItems throw, which the catch reports
                            // as a server error.
                            initItems(response.body().getPayments());
                            // initItems has just installed a new adapter, so this refresh acts on
                            // that new instance.
                            mPaymentsAdapter.notifyDataSetChanged();
                        } else if (response.body().getResponseCode() == 10) {
                            // response code 10: session expired
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {

                        String message = new Gson().toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + message);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while getting payment methods, please try again");

                    }
                    pd.dismiss();
                } catch (Exception e) {
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while getting payment methods, please try again later");
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetPaymentsResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while getting payment methods, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }

    /**
     * Sends the Stripe token id and the card details taken from that token, so the raw card number
     * never goes to this server; on success the list is reloaded.
     */
    private void addCard(String cardToken, String expMonth, String expYear, String last4, String cardType) {

        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("Saving card...");
        pd.show();
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("hash", token);
        data.put("token", cardToken);
        data.put("expMo", expMonth);
        data.put("expYear", expYear);
        data.put("last4", last4);
        data.put("cardType", cardType);
        mDoapApi.addPayment(data).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            getPaymentMethods();
                        } else if (response.body().getResponseCode() == 10) {
                            // response code 10: session expired
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {

                        String message = new Gson().toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + message);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while saving card, please try again");

                    }
                    pd.dismiss();
                } catch (Exception e) {
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while saving card, please try again later");
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while saving card, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }


    /**
     * Builds a dialog around Stripe's CardInputWidget; getCard returns null when the entered card
     * details are incomplete or invalid, which takes the toast branch below.
     */
    private void launchAddCreditCardDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.add_cc_dialog);
        TextView nextText = dialog.findViewById(R.id.next_cc_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_cc_text);
        final CardInputWidget cardInputWidget = dialog.findViewById(R.id.card_input_widget);
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Card card = cardInputWidget.getCard();
                if (card != null) {
                    final ProgressDialog pd = new ProgressDialog(mActivityContext);
                    pd.setMessage("adding card to stripe...");
                    pd.show();
                    // createToken runs asynchronously, so its callbacks fire later, after this
                    // click handler has returned.
                    Stripe stripe = new Stripe(mActivityContext, STRIPE_KEY);
                    stripe.createToken(
                            card,
                            new TokenCallback() {
                                public void onSuccess(Token token) {
                                    // The entry dialog closes before addCard shows its own
                                    // progress dialog; expiry values are turned into strings, so
                                    // month 12 and year 2030 are sent as "12" and "2030".
                                    dialog.dismiss();
                                    addCard(token.getId(), String.valueOf(token.getCard().getExpMonth()), String.valueOf(token.getCard().getExpYear()), token.getCard().getLast4(), token.getCard().getType());
                                    // This progress dialog closes right after addCard starts,
                                    // because addCard shows its own dialog for the server call.
                                    pd.dismiss();
                                }

                                // On a tokenisation error the card dialog stays open, so the user
                                // can correct the input and press next again.
                                public void onError(Exception error) {
                                    pd.dismiss();
                                    Toaster.centerToaster(mActivityContext, error.getLocalizedMessage());
                                }
                            }
                    );
                } else {
                    Toaster.centerToaster(mActivityContext, "Invalid card information, please try again!");
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each call creates a fresh adapter and layout manager rather than updating the existing ones,
     * and passes this activity as the click listener.
     */
    private void initItems(List<GetPaymentsResponse.Payment> payments) {
        // payments.size() throws on a null list; the exception is caught by getPaymentMethods'
        // handler.
        Log.e("INIT ITEMS", "size " + payments.size());
        paymentsModels = new ArrayList<>();
        mPaymentsAdapter = new PaymentsAdapter(payments, this);
        mRecyclerViewPayment.setAdapter(mPaymentsAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewPayment.setLayoutManager(layoutManager);
    }

    @Override
    public void onCardClicked(GetPaymentsResponse.Payment item) {
        // An isCash value of exactly 1 takes the cash path; any other value is treated as a card,
        // and its last4 and type build the label.
        if (item.getIsCash() == 1) {
            // The item id is sent as text, so an id of 57 goes out as postid "57".
            updatePayment(uid, token, String.valueOf(item.getId()), true, null, null);
        } else {
            updatePayment(uid, token, String.valueOf(item.getId()), false, String.valueOf(item.getLast4()), item.getCardType());
        }
    }
}
