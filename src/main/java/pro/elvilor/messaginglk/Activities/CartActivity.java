/*
 * Shows the cart of one order fetched from the server, with stay dates, the total cost and the
 * chosen payment method, and lets the user change line quantities, delete lines, pick a payment
 * method or slide on to checkout. onCreate reads the login and the menu list passed in by the
 * caller, then starts two requests: getCartItems and getPaymentInfo. The cart reply sets
 * mCartItemsTempList and mCartOrder, and later steps need both: addItemToCart, goToCheckout and
 * updateTotalValues. Row callbacks from the adapter go to onPlusMinusItem and onItemClicked. These
 * send addItemToCart or deleteProduct requests, whose replies update the lines, the totals and
 * menuItemModelList. goBack returns menuItemModelList to the caller as JSON.
 */
package pro.elvilor.messaginglk.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.ncorti.slidetoact.SlideToActView;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pro.elvilor.messaginglk.Adapters.CartRecyclerAdapter;
import pro.elvilor.messaginglk.Models.CartItemClickListener;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetPaymentsResponse;
import pro.elvilor.messaginglk.Models.MenuItemModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.App;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CartActivity extends AppCompatActivity implements CartItemClickListener {
    /**
     * Labels filled from the date fields, the payment reply and updateTotalValues. mTotalQTYText
     * shows the number of stay days, not the item count.
     */
    private TextView mCheckInTime, mCheckOutTime, mPaymentTypeText, mTotalCostText, mTotalQTYText;
    private RecyclerView mCartRecyclerView;
    private FrameLayout mPayByCashLayout;
    private CartRecyclerAdapter mCartRecyclerAdapter;
    /**
     * Starts empty, so goBack can report 0 before the cart loads. A successful getCartItems reply
     * replaces it with the server's lines. onPlusMinusItem then changes those lines in place, and
     * deleteProduct removes lines from it.
     */
    private List<GetOrderResponse.Item> mCartItemsTempList;
    /**
     * Order ID from the intent extra "orderID", or 0 when it is missing. It is sent as postid when
     * the cart is fetched, as orderid when a quantity changes, and as a string to
     * PurchaseActivity.
     */
    private int cartID;
    private Activity mActivityContext;
    private NewDoapAPI mDoapApi;
    /**
     * token and uid stay null when no login is stored, and are then sent as null in every request.
     * paymentType holds the label text that onResume shows.
     */
    private String token, uid, paymentType;
    private SlideToActView mContinueSlider;
    /**
     * Null until updateTotalValues first runs. goToCheckout uses that null to tell that the cart
     * has not loaded yet.
     */
    Double totalCost;
    long totalQuantity;
    private int BUSINESS_ID = 300;
    private String TAG = "CartActivity";
    /**
     * Menu entries passed in by the caller as JSON. Cart changes are written back into them, and
     * goBack returns them.
     */
    private List<MenuItemModel> menuItemModelList = new ArrayList<>();
    /**
     * The whole reply of the last successful cart fetch. addItemToCart reads the business ID from
     * it.
     */
    private GetOrderResponse mCartOrder;
    String checkInDate = "", checkOutDate = "";
    /**
     * Whole days between check-in and check-out, or 0 when either date fails to parse.
     */
    int numDays = 0;
    /**
     * Set by updateViewForPayment: 1 when the last enabled payment method is cash, otherwise 0.
     */
    int isCash = 0;
    /**
     * Add-on ID of the line being changed. onPlusMinusItem sets it just before addItemToCart sends
     * it as "addon".
     */
    String addOnID = "";
    boolean isFirstTime = true;
    /**
     * Payment methods from the last successful getPaymentInfo reply.
     */
    List<GetPaymentsResponse.Payment> paymentsModels;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mActivityContext = this;
        mCartItemsTempList = new ArrayList<>();
        mPaymentTypeText = findViewById(R.id.text_paycash_name);
        mTotalCostText = findViewById(R.id.text_cost_amount);
        mTotalQTYText = findViewById(R.id.text_quantity_amount);
        mPayByCashLayout = findViewById(R.id.pay_by_cash_layout);
        mCartRecyclerView = findViewById(R.id.cartRecyclerView);
        mCheckInTime = findViewById(R.id.text_checkin_amount);
        mCheckOutTime = findViewById(R.id.text_checkout_amount);

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);

        ImageView backFab = findViewById(R.id.cart_fab_back);
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mContinueSlider = findViewById(R.id.slide_to_continue_cart);

        // Must run before the getInstance calls below, which read the stored login and the last
        // payment label.
        SharedPreferencesManager.init(this, true);

        /**
         * CREDENTIALS FETCHING
         * token
         * uid
         */
        LoginResponse loginObject = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);

        // With no stored login, the requests below still go out with null uid and hash. The
        // server's reply code 10 then leads to a logout.
        if (loginObject != null) {
            token = loginObject.getHash();
            uid = loginObject.getUid();
        }
        // Shown by onResume until a payment-methods reply replaces it.
        paymentType = SharedPreferencesManager.getInstance().getValue("last4Digits", String.class);
        /**
         *INTENT FETCHING
         * menuItemString
         * orderID
         */
        Intent intentResponse = getIntent();
        if (intentResponse != null) {
            // JSON of a list of MenuItemModel, written by the caller in the same form goBack
            // returns.
            String cartItemString = intentResponse.getStringExtra("menuItemString");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<MenuItemModel> type, so Gson
            // builds MenuItemModel elements rather than generic maps.
            Type type = new TypeToken<List<MenuItemModel>>() {
            }.getType();

            menuItemModelList = gson.fromJson(cartItemString, type);
            cartID = intentResponse.getIntExtra("orderID", 0);

        }
        mContinueSlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {

                goToCheckout();
            }
        });
        mPayByCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPayments();
            }
        });

        // Returns at once. The list, the totals and mCartOrder fill in only when the reply
        // arrives, so every cart-dependent action before then works on empty or null state.
        getCartItems(token, uid, cartID);

        checkInDate = ((App) getApplication()).getCheckInDate();
        checkOutDate = ((App) getApplication()).getCheckOutDate();
        // Both stored dates must match "yyyy-MM-dd HH:mm:ss", else the date fields stay empty and
        // the day count 0. This parser uses the device's default locale.
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date cInDate = null;
        try {
            cInDate = simple.parse(checkInDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date cOutDate = null;
        try {
            cOutDate = simple.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (cInDate != null && cOutDate != null) {
            // TimeUnit.DAYS.convert truncates. A check-out 36 hours after check-in is 129,600,000
            // ms, which gives 1 day. A check-out before check-in gives a negative count.
            long diff = cOutDate.getTime() - cInDate.getTime();
            numDays = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            // Shows day/month, then 12-hour time with an AM/PM marker. The English locale fixes
            // the marker text whatever the device language.
            DateFormat sdf = new SimpleDateFormat("dd/MM h:mm a", Locale.ENGLISH);
            mCheckInTime.setText(sdf.format(cInDate));
            mCheckOutTime.setText(sdf.format(cOutDate));
        }

        // The cost stays blank until updateTotalValues fills it from the cart reply.
        mTotalCostText.setText("");
        mTotalQTYText.setText("" + numDays);
        // onResume runs after onCreate and requests the payment methods again. Each reply
        // overwrites paymentsModels and the label.
        getPaymentInfo(token, uid);

    }
    /**
     * Opens PurchaseActivity without finishing this one. When the user comes back, onResume resets
     * the slider and reloads the payment methods.
     */
    private void goToCheckout(){
        Intent purchaseActivityIntent = new Intent(CartActivity.this, PurchaseActivity.class);
        purchaseActivityIntent.putExtra("cartID", String.valueOf(cartID));
        // Needs the cart loaded. totalCost is null and the list empty until getCartItems succeeds,
        // so until then the slider only snaps back. The currency comes from the first line.
        if (totalCost == null) {
            mContinueSlider.resetSlider();
            return;
        }
        purchaseActivityIntent.putExtra("total", totalCost.doubleValue());
        purchaseActivityIntent.putExtra("currency", mCartItemsTempList.get(0).getCurrency());
        startActivity(purchaseActivityIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Opens the payment list. onResume fetches the methods again on return, so the label follows
     * any change made there.
     */
    private void goToPayments(){
        Intent paymentsActivityIntent = new Intent(CartActivity.this, PaymentsActivity.class);
        startActivity(paymentsActivityIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns the result to the caller. cartAmount is the number of cart lines, which is 0 if the
     * cart never loaded or every line was deleted. menuItemString is the menu list with the
     * quantities, prices and added flags changed here.
     */
    private void goBack() {

        Gson gson = new Gson();

        String myJson = gson.toJson(menuItemModelList);
        Intent intent = new Intent();
        intent.putExtra("cartAmount", mCartItemsTempList.size());
        intent.putExtra("menuItemString", myJson);
        // The result has to be set before finish, or the caller gets no data.
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Builds a new adapter over the given list on each call. This activity is passed as the click
     * listener that receives the row's plus/minus and delete events.
     */
    private void initRecyclerViewData(List<GetOrderResponse.Item> cartItems) {

        mCartRecyclerAdapter = new CartRecyclerAdapter(cartItems, CartActivity.this, this);
        mCartRecyclerView.setHasFixedSize(true);


        mCartRecyclerView.setAdapter(mCartRecyclerAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CartActivity.this);
        mCartRecyclerView.setLayoutManager(linearLayoutManager);

        mCartRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Sums the quantity and line cost of every line. Cost is the line total, which is why
     * onPlusMinusItem divides it by the quantity. Lines costing 20.0 (qty 2) and 15.5 (qty 1) give
     * totalCost 35.5, totalQuantity 3 and the text "<currency of first line> 35.5". On an empty
     * list, get(0) throws after the totals are zeroed. deleteProduct checks the size first, and
     * the other callers run inside a try.
     */
    @SuppressLint("SetTextI18n")
    private void updateTotalValues(List<GetOrderResponse.Item> cartItems) {
        totalCost = 0.0;
        totalQuantity = 0;
        for (int i = 0; i < cartItems.size(); i++) {

            totalQuantity += cartItems.get(i).getQuantity();
            totalCost += cartItems.get(i).getCost();
        }
        mTotalCostText.setText(cartItems.get(0).getCurrency() + " " + totalCost);
    }

    /**
     * Sends the new quantity for one product. The totals and menu list change only when the body
     * reports 200; otherwise the line goes back to oldCost and oldCount.
     */
    private void addItemToCart(String selectedToken, String selectedUID, String orderID, String productId, String itemCount, final int position, final double oldCost, final int oldCount) {
        final ProgressDialog dialog = new ProgressDialog(CartActivity.this);
        dialog.setMessage("Updating...");
        dialog.show();

        // The body sends the new absolute quantity as a string, not a plus or minus step, along
        // with the product's post ID, the order ID and the current add-on ID.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", selectedUID);
        requestParams.put("hash", selectedToken);
        // Needs mCartOrder, which is set only by a successful getCartItems response. This line
        // runs before the request is queued, outside the callback's try block.
        requestParams.put("business", String.valueOf(mCartOrder.getBusiness().getId()));
        requestParams.put("postid", productId);
        requestParams.put("orderid", orderID);
        requestParams.put("quantity", itemCount);
        requestParams.put("addon",addOnID);


        Call<GeneralSuccessResponse> call = mDoapApi.productAdd(requestParams);
        call.enqueue(new Callback<GeneralSuccessResponse>() {
            // The server did not take the change, so the line shows what the server still has.
            private void undo() {
                mCartItemsTempList.get(position).setCost(oldCost);
                mCartItemsTempList.get(position).setQuantity(oldCount);
                mCartRecyclerAdapter.notifyItemChanged(position);
            }

            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                try {
                    // Two checks: the HTTP status, then a separate result code inside the body.
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            updateTotalValues(mCartItemsTempList);
                            // The line cost is cut to an int before it goes into the menu list, so
                            // 35.5 is stored as 35. itemCount and productId are parsed back from
                            // the strings sent.
                            updateMenuListItem(mCartItemsTempList.get(position).getCost().intValue(), Integer.valueOf(itemCount), Integer.valueOf(productId));


                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            undo();
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {
                        undo();
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + json);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while updating item, please try again");
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                    undo();
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while updating item, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                // No reply at all, for example no network: the line goes back to its old values.
                undo();
                Toaster.centerToaster(mActivityContext, "Request failed while updating item, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the order's lines with postid set to the order ID. A successful reply is the only
     * place that sets mCartOrder and builds the adapter.
     */
    private void getCartItems(String selectedToken, String selectedUID, final int orderID) {
        final ProgressDialog dialog = new ProgressDialog(CartActivity.this);
        dialog.setMessage("Please wait while we retrieve the cart...");
        dialog.show();

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", selectedUID);
        requestParams.put("hash", selectedToken);
        requestParams.put("postid", String.valueOf(orderID));

        Call<GetOrderResponse> call = mDoapApi.getSingleOrder(requestParams);
        call.enqueue(new Callback<GetOrderResponse>() {
            @Override
            public void onResponse(Call<GetOrderResponse> call, Response<GetOrderResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            // The server's list replaces the current one, and the adapter below is
                            // built over that same list. If the list is empty, updateTotalValues
                            // throws and the catch shows the server-error toast, after the list
                            // and adapter are already set.
                            mCartItemsTempList = response.body().getItems();
                            mCartOrder = response.body();
                            initRecyclerViewData(mCartItemsTempList);
                            updateTotalValues(mCartItemsTempList);
                            if (isFirstTime) {

                                isFirstTime = false;
                            }
                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        Log.e(TAG, "response " + response.code() + " " + json);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while retrieving cart, please try again");
                    }
                    // The dialog is closed on every branch: here for handled replies, in the catch
                    // for exceptions, and in onFailure.
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                    Log.e(TAG, "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while retrieving cart, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetOrderResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while retrieving cart, please check your internet connection and try again later");
                Log.e(TAG, "RequestFailed with throwable " + t);
                dialog.dismiss();
            }
        });
    }

    /**
     * Resets every menu entry with that product ID to quantity 1, the product's list price and not
     * added. With no match, nothing changes.
     */
    private void removeFromMenuList(int productId) {
        for (int i = 0; i < menuItemModelList.size(); i++) {

            if (menuItemModelList.get(i).getProduct().getId() == productId) {
                menuItemModelList.get(i).setTotalQty(1);
                menuItemModelList.get(i).setTotalPrice(menuItemModelList.get(i).getProduct().getPrice());
                menuItemModelList.get(i).setAddedToCart(false);
            }

        }

    }

    /**
     * Sets the quantity and total price on every menu entry with that product ID. With no match,
     * nothing changes.
     */
    private void updateMenuListItem(int amount, int count, int productID) {

        for (int i = 0; i < menuItemModelList.size(); i++) {

            if (menuItemModelList.get(i).getProduct().getId() == productID) {

                menuItemModelList.get(i).setTotalQty(count);
                menuItemModelList.get(i).setTotalPrice(amount);
            }
        }
    }


    /**
     * productID is the line ID that onItemClicked passes, sent as postid. cart is the line object
     * that is removed locally on success.
     */
    private void deleteProduct(String selectedToken, String selectedUid, int productID, final GetOrderResponse.Item cart, final int positionToRemove) {
        final ProgressDialog dialog = new ProgressDialog(CartActivity.this);
        dialog.setMessage("Please wait while we remove item from cart...");
        dialog.show();

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", selectedUid);
        requestParams.put("hash", selectedToken);
        requestParams.put("postid", String.valueOf(productID));


        Call<GeneralSuccessResponse> call = mDoapApi.deleteProduct(requestParams);
        call.enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                // Closed before the reply is read, so no branch below needs to close it.
                dialog.dismiss();
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {

                            // Order matters here. The menu list is reset while cart still holds
                            // its product. The line is removed by equality, and every row is
                            // rebound, so the positions the rows' listeners hold stay in step.
                            removeFromMenuList(cart.getProduct().getId());
                            mCartItemsTempList.remove(cart);
                            mCartRecyclerAdapter.notifyDataSetChanged();
                            if (mCartItemsTempList.size() != 0) {
                                updateTotalValues(mCartItemsTempList);
                            } else {
                                // When the last line is deleted, the screen closes and returns
                                // cartAmount 0 to the caller.
                                goBack();
                            }
                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        Log.e(TAG, "response " + response.code() + " " + json);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while removing item from cart, please try again");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while removing item from cart, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while removing item from cart, please check your internet connection and try again later");
                Log.e(TAG, "RequestFailed with throwable " + t);
                dialog.dismiss();
            }
        });
    }
    /**
     * Runs with no progress shown. A success passes the methods to updateViewForPayment, which
     * sets the label.
     */
    private void getPaymentInfo(String token, String uid) {
        ProgressDialog dialog = new ProgressDialog(this);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", uid);
        requestParams.put("hash", token);

        Call<GetPaymentsResponse> call = mDoapApi.getPayments(requestParams);
        call.enqueue(new Callback<GetPaymentsResponse>() {
            @Override
            public void onResponse(Call<GetPaymentsResponse> call, Response<GetPaymentsResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            paymentsModels = response.body().getPayments();
                            updateViewForPayment();
                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + json);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while getting payment methods, please try again");
                    }
                } catch (Exception e) {
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while getting payment methods, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetPaymentsResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while getting payment methods, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
            }
        });
    }

    private void updateViewForPayment() {
        // Each enabled method overwrites the label, so the last enabled one in the list wins. A
        // card then a cash method, both enabled, gives "Pay by Cash" and isCash 1. With none
        // enabled, the label and paymentType keep their earlier values.
        for (GetPaymentsResponse.Payment payments : paymentsModels) {
            if (payments.getIsOn() == 1) {
                if (payments.getIsCash() == 1) {
                    mPaymentTypeText.setText("Pay by Cash");
                    isCash =1;
                } else {
                    isCash = 0;
                    // A card label has the form "Pay by <cardType> end <last4>".
                    mPaymentTypeText.setText("Pay by " + payments.getCardType() + " end " + payments.getLast4());
                }
                // Saved so that onResume shows the same label until the next reply.
                paymentType = mPaymentTypeText.getText().toString();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The reset lets a slide that was completed before leaving for checkout be made again.
        if(mContinueSlider!=null){
            mContinueSlider.resetSlider();
        }

        // Asynchronous. The lines below show the saved label at once, and the reply may replace it
        // later.
        getPaymentInfo(token, uid);
        // paymentType is null only when no "last4Digits" value was stored and no payment reply has
        // set it yet.
        if(paymentType == null){
            Log.e("CartActivity", " type = null ");
            mPaymentTypeText.setText("Pay by Cash");
        }else
        {
            Log.e("CartActivity", " type = " + paymentType);
            mPaymentTypeText.setText(paymentType);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font settings apply to the views inflated
        // here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onItemClicked(GetOrderResponse.Item cart, int positionToRemove) {
        // Sends the line's own ID as the ID to delete, not the product ID.
        deleteProduct(token, uid, cart.getId(), cart, positionToRemove);

    }
    @Override
    public void onBackPressed() {
            // The system back button gives the caller the same result as the back icon.
            goBack();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onPlusMinusItem(TextView mCartItemQuantityText, TextView mCartItemCostText, Boolean isPlus, GetOrderResponse.Item cart, int positionToUpdate) {
        // Unit price is the line cost divided by its quantity. For cost 30.0 and qty 3 the unit
        // price is 10.0. Plus gives 4 and 40.0. Minus gives 2 and 20.0, and at qty 1 minus stays
        // at 1 for 10.0 while still sending a request.
        int count = cart.getQuantity();
        double unitPrice = cart.getCost()/count;
        int newQuantity;
        double newCost;
        if (isPlus) {
             newQuantity = count + 1;

             newCost = unitPrice * newQuantity;

        } else {
            newQuantity = count - 1;

            if (newQuantity < 1) {
                newQuantity = 1;

            }
            newCost = unitPrice * newQuantity;
            // With newQuantity at least 1, this is zero only when the stored unit price is zero, and
            // the product's list price is used instead.
            if(newCost == 0){
                newCost = cart.getProduct().getPrice();
            }

        }
        // The item is changed before the request is sent, so updateTotalValues on success reads
        // the new quantity and cost from mCartItemsTempList. addItemToCart puts the old ones back
        // if the change is not taken.
        double oldCost = cart.getCost();
        cart.setCost(newCost);
        cart.setQuantity(newQuantity);


        if (newQuantity != 0) {
            // Concatenating with "" turns a null add-on ID into the text "null".
            addOnID = cart.getAddonID()+"";
            addItemToCart(token, uid, String.valueOf(cartID), String.valueOf(cart.getProduct().getId()), cart.getQuantity().toString(), positionToUpdate, oldCost, count);
        }

        // The row's texts change at once, before the reply. If the change is not taken, undo in
        // addItemToCart notifies the adapter for this position with the old values restored.
        mCartItemCostText.setText(cart.getCurrency() + " " + newCost);


        mCartItemQuantityText.setText("" + newQuantity);


    }
}
