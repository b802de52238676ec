/*
 * Shows the signed-in user's order history as a scrolling list and opens a detail screen when an
 * order is tapped. onCreate reads the stored login record from shared preferences, takes the hash
 * and uid from it and passes them to getOrderHistory, which posts them with a fixed business value
 * through the Retrofit API. On a successful reply initItems binds the returned orders to the
 * RecyclerView through MyOrderAdapter, with the activity itself as the click listener.
 * onOrderClicked then serializes the chosen order to JSON and hands it to OrderDetailsActivity.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.elvilor.messaginglk.Adapters.MyOrderAdapter;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrdersResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.OrderHistoryClickListener;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyOrderActivity extends BaseActivity implements OrderHistoryClickListener {
    NewDoapAPI mDoapApi;
    RecyclerView mRecyclerViewOrder;
    OrderHistoryClickListener orderHistoryClickListener;
    Toolbar mToolbar;
    Boolean isAdvancedOrders;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // The adapter receives this field, which is the activity itself, so taps on rows come back
        // to onOrderClicked below.
        orderHistoryClickListener = this;

        // The preferences manager has to be initialised before getInstance is called further down
        // in this method.
        SharedPreferencesManager.init(this, true);


        final ImageView fabBackButton = findViewById(R.id.my_order_fab_back);
        fabBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        mRecyclerViewOrder = findViewById(R.id.orderRecyclerView);

        // The login record is kept as JSON under the "userInfo" key and read back as a
        // LoginResponse; when nothing is stored it is null, and the request below goes out with a
        // null uid and hash.
        LoginResponse data = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);

        String token = null;
        String uid = null;
        if (data != null) {
            token = data.getHash();
            uid = data.getUid();
        }

        getOrderHistory(token, uid);
    }


    private void getOrderHistory(String token, String uid) {

        // A new dialog is made for each request, and both callbacks dismiss it, so it stays up
        // until a reply or a failure arrives.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();


        Map<String, String> map = new HashMap<>();


        map.put("uid", uid);
        map.put("hash", token);
        // The business field is always sent as the string "300".
        map.put("business", String.valueOf(300));

        // enqueue runs the call off the main thread and delivers both callbacks on the main
        // thread, so they can update views and show toasts directly.
        mDoapApi.getOrders(map).enqueue(new Callback<GetOrdersResponse>() {
            @Override
            public void onResponse(Call<GetOrdersResponse> call, Response<GetOrdersResponse> response) {

                // Two status levels are checked, first the HTTP code and then the responseCode
                // inside the body; the list is shown only when both are 200, otherwise the
                // server's message or a generic toast appears. Any exception here, such as from a
                // null body, is caught so the dialog is still dismissed.
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {

                            initItems(response.body().getOrders());
                        } else {
                            Toaster.centerToaster(MyOrderActivity.this, response.body().getResponseMessage());
                        }
                    } else {
                        Toaster.centerToaster(MyOrderActivity.this, "Something went wrong while getting order history, Please try again later!");
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(MyOrderActivity.this, "Server error while getting order history, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetOrdersResponse> call, Throwable t) {
                Toaster.centerToaster(MyOrderActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }


    /**
     * Each call builds a new adapter and layout manager, replacing whatever list was shown before.
     */
    private void initItems(List<GetOrdersResponse.Order> orderHistoryList) {
        MyOrderAdapter orderAdapter = new MyOrderAdapter(orderHistoryList, this, orderHistoryClickListener);
        mRecyclerViewOrder.setAdapter(orderAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewOrder.setLayoutManager(layoutManager);
    }


    @Override
    public void onOrderClicked(GetOrdersResponse.Order order) {
        Intent i = new Intent(this, OrderDetailsActivity.class);
        i.putExtra("isMyOrder", true);
        // The order travels as a JSON string in the extras, together with an "isMyOrder" flag set
        // to true.
        i.putExtra("orderString", new Gson().toJson(order));
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
