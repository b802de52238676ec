/*
 * Shows the logged-in driver's pending pick-up orders in a list and opens an order's details when
 * one is tapped. onCreate reads the saved login (hash and uid) from shared preferences, builds the
 * API client and calls requestPendingOrders. Its asynchronous callback either fills the
 * RecyclerView through initRecyclerViewData or shows a toast. The adapter receives this activity
 * as its OrderClickListener, so taps come back through onOrderClicked to goToOrderDetails, which
 * passes the order on as JSON. Both the system back button and the floating back button restart
 * HomeActivity in a cleared task instead of popping this screen.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;

import pro.elvilor.messaginglk.Adapters.HomeRecyclerViewAdapter;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.PendingOrdersResponse;
import pro.elvilor.messaginglk.Models.OrderInfoModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.OrderClickListener;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own OrderClickListener; the same instance is kept in orderClickListener and
 * handed to every adapter it builds.
 */
public class DriverTasksActivity extends BaseActivity implements OrderClickListener {

    RecyclerView mRecyclerViewTask;
    List<OrderInfoModel> orderInfoModels;
    HomeRecyclerViewAdapter mHomeRecyclerViewAdapter;
    /**
     * Forwarded to each HomeRecyclerViewAdapter built here; nothing in this class assigns it, so
     * rows receive Java's default of false.
     */
    boolean isOnDelivery;
    Boolean isAdvancedTasks;
    OrderClickListener orderClickListener;
    NewDoapAPI mDoapApi;
    /**
     * Session credentials copied from the stored LoginResponse; both stay null when no "userInfo"
     * entry is found, and are then sent as null request parameters.
     */
    String token, uid;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_tasks);

        FloatingActionButton fabBack = findViewById(R.id.driver_tasks_fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHome();
            }
        });

        //Getting Current Logged-in User's information
        //Restore preferences
        SharedPreferencesManager.init(this, true);
        // getValue rebuilds the object saved under "userInfo" as a LoginResponse; the null check
        // below covers the case where nothing was stored.
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userInformation != null) {
            token = userInformation.getHash();
            uid = userInformation.getUid();
        }

        //Orders Recycler Views:
        mRecyclerViewTask = findViewById(R.id.taskActivityRecyclerView);

        Intent intent = getIntent();
        if (intent != null) {
            isAdvancedTasks = intent.getBooleanExtra("isAdvanced", false);
        }

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        // Must be set before the response arrives, because initRecyclerViewData passes this field,
        // not this, to the adapter.
        orderClickListener = this;
        requestPendingOrders(token, uid);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it goes through the same home navigation as the
        // floating button.
        goToHome();
    }

    private void goToHome() {
        Intent intent = new Intent(DriverTasksActivity.this, HomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task, so
        // HomeActivity starts as the only screen and back from it does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void goToOrderDetails(PendingOrdersResponse.Order currentItem, boolean isOnDelivery) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("isOnDelivery", isOnDelivery);
        Gson gson = new Gson();
        // The order travels as a JSON string under "orderString" together with the boolean under
        // "isOnDelivery"; OrderDetailsActivity has to parse it back into the same
        // PendingOrdersResponse.Order shape.
        String json = gson.toJson(currentItem);
        intent.putExtra("orderString", json);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initRecyclerViewData(List<PendingOrdersResponse.Order> orders) {
        // Each call builds a fresh adapter around the given list rather than updating an existing
        // one.
        mHomeRecyclerViewAdapter = new HomeRecyclerViewAdapter(orders, this, isOnDelivery, orderClickListener);
        mRecyclerViewTask.setHasFixedSize(true);
        mRecyclerViewTask.setAdapter(mHomeRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewTask.setLayoutManager(layoutManager);
        mHomeRecyclerViewAdapter.notifyDataSetChanged();

    }

    /*
   Function to request PENDING or PickUp orders:
 */
    private void requestPendingOrders(String token, String uid) {
        // The dialog is dismissed on every exit of the callback: after the status checks, in the
        // catch block and in onFailure.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait while we get pick-up orders...");
        pd.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", token);

        Log.e("RequestOrder", "UID - " + uid);

        mDoapApi.getPendingOrders(params).enqueue(new Callback<PendingOrdersResponse>() {

            @Override
            public void onResponse(@NonNull Call<PendingOrdersResponse> call, @NonNull retrofit2.Response<PendingOrdersResponse> response) {
                try {
                    // Status is checked at two levels: first the HTTP code, then the responseCode
                    // field inside the JSON body. A body code other than 200 shows the server's
                    // own responseMessage.
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            List<PendingOrdersResponse.Order> orders = response.body().getOrders();
                            // An empty list leaves the RecyclerView without an adapter and only
                            // shows a toast.
                            if (orders.size() > 0) {
                                initRecyclerViewData(orders);
                            } else {
                                Toaster.centerToaster(DriverTasksActivity.this, "No Pending orders available!");
                            }
                        } else {
                            Toaster.centerToaster(DriverTasksActivity.this, response.body().getResponseMessage());
                        }

                    } else {
                        Toaster.centerToaster(DriverTasksActivity.this, "Something went wrong while retrieving pick-up orders, please try again");
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    // A null body or a null order list makes the calls above throw, so those cases
                    // end here with the server-error toast.
                    Log.e("Exception Caught", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(DriverTasksActivity.this, "Server error while retrieving pick-up orders, please try again later");
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PendingOrdersResponse> call, Throwable t) {
                // Retrofit calls this for transport or conversion failures such as no network, not
                // for HTTP error codes, which reach onResponse.
                Toaster.centerToaster(DriverTasksActivity.this, "Request failed while retrieving pick-up orders, please check your internet connection and try again later");
                Log.e("RequestOrderException", "RequestFailed with throwable " + t.getMessage() + " - " + t.toString() + " - ");
                pd.dismiss();
            }
        });
    }


    /**
     * Reached through the listener given to the adapter; the flag comes from the caller, not from
     * this activity's isOnDelivery field.
     */
    @Override
    public void onOrderClicked(PendingOrdersResponse.Order order, Boolean isOnDelivery) {
        goToOrderDetails(order, isOnDelivery);
    }
}
