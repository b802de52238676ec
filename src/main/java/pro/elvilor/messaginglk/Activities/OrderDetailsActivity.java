/*
 * Shows one order passed in as JSON and, for a driver's order, moves its status forward on the
 * server. onCreate reads the stored login reply for uid and hash, parses the order, fills in the
 * number, address, cost and status, and wires the back, items and status buttons. Each status tap
 * sends the current status plus one. The local order changes only on success, after which
 * showStatus and showStatusButton redraw from it.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;

import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrdersResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.OrderStatusProvider;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one order from "orderString": from the history ("isMyOrder") or from a driver's list
 * ("isOnDelivery"), where the driver moves it one step on: picked up, on delivery, delivered.
 */
public class OrderDetailsActivity extends BaseActivity {

    private String TAG = "OrderDetailsActivity";
    private Activity mActivityContext;
    private NewDoapAPI mDoapApi;
    private String token, uid;
    private GetOrdersResponse.Order order;
    /**
     * isMyOrder picks the status wording, while isDriverOrder alone allows the status button.
     */
    private boolean isMyOrder, isDriverOrder;
    private TextView mStatusText;
    private Button mStatusButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mActivityContext = this;

        SharedPreferencesManager.init(this, true);
        // Without a stored login, uid and hash stay null and are sent as null in the status
        // update.
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userInformation != null) {
            token = userInformation.getHash();
            uid = userInformation.getUid();
        }
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);

        // History orders and pending orders share the keys read here.
        Intent intent = getIntent();
        order = new Gson().fromJson(intent.getStringExtra("orderString"), GetOrdersResponse.Order.class);
        isMyOrder = intent.getBooleanExtra("isMyOrder", false);
        // Only the presence of isOnDelivery counts, not its value, and a history order is never a
        // driver order even if it carries that key.
        isDriverOrder = !isMyOrder && intent.hasExtra("isOnDelivery");

        ((TextView) findViewById(R.id.orderDetailsNumber)).setText("Booking #" + order.getId());
        ((TextView) findViewById(R.id.orderDetailsAddress)).setText(order.getAddress() + " " + order.getStreet() + " " + order.getCity());
        TextView costText = findViewById(R.id.orderDetailsCost);
        // With no cost, the cost view keeps the text from its layout.
        if (order.getCost() != null) {
            costText.setText(order.getCurrency() + " " + order.getCost());
        }
        mStatusText = findViewById(R.id.orderDetailsStatus);
        showStatus();

        FloatingActionButton fabBack = findViewById(R.id.order_details_fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        findViewById(R.id.orderDetailsItemsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mealsIntent = new Intent(OrderDetailsActivity.this, MealsActivity.class);
                // The items screen receives the order id as a string under cartID.
                mealsIntent.putExtra("cartID", String.valueOf(order.getId()));
                startActivity(mealsIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        mStatusButton = findViewById(R.id.orderDetailsStatusButton);
        showStatusButton();
        mStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next status is read from the order at tap time, so after a successful step
                // the following tap sends the status after that one.
                updateStatus(order.getStatus() + 1);
            }
        });
    }

    /** Offers a driver's order the next step from ready for pick up (3) to delivered (6). */
    private void showStatusButton() {
        // Example: status 3 gives next 4 and a visible button, while status 6 gives 7, which is
        // outside 4 to 6, so the button hides. The text is set even when the button is hidden.
        int next = order.getStatus() + 1;
        mStatusButton.setVisibility(isDriverOrder && next >= 4 && next <= 6 ? View.VISIBLE : View.GONE);
        mStatusButton.setText("Mark as " + OrderStatusProvider.getOrderStatus(next));
    }

    private void showStatus() {
        if (isMyOrder) {
            // History orders use the second wording, with a null type read as 0.
            int type = order.getType() == null ? 0 : order.getType().intValue();
            mStatusText.setText(OrderStatusProvider.getOrderStatusV2(order.getStatus(), type, 0));
        } else {
            // All other orders use the plain status wording.
            mStatusText.setText(OrderStatusProvider.getOrderStatus(order.getStatus()));
        }
    }

    private void updateStatus(final int status) {
        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("Please wait...");
        pd.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", token);
        params.put("postid", String.valueOf(order.getId()));
        params.put("status", String.valueOf(status));
        mDoapApi.orderStatusUpdate(params).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                pd.dismiss();
                // The HTTP status is checked first, then the body code: 200 applies the new
                // status, 10 ends the session, and anything else shows the server's message.
                if (response.code() == 200) {
                    if (response.body().getResponseCode() == 200) {
                        // The local copy changes only after the server accepts, so a failed step
                        // leaves both the screen and the next tap unchanged.
                        order.setStatus(status);
                        showStatus();
                        showStatusButton();
                    } else if (response.body().getResponseCode() == 10) {
                        User.logOutPrefs(mActivityContext);
                        Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                    } else {
                        Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                    }
                } else {
                    Log.e(TAG, "response " + response.code());
                    Toaster.centerToaster(mActivityContext, "Something went wrong while updating order, please try again");
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                // A connection failure only closes the dialog and shows a toast.
                pd.dismiss();
                Log.e(TAG, "RequestFailed with throwable " + t);
                Toaster.centerToaster(mActivityContext, "Request failed while updating order, please check your internet connection and try again later");
            }
        });
    }
}
