/*
 * Loads the items of one order, identified by the "cartID" intent extra, and lists them. onCreate
 * reads the stored uid and hash, creates the API service and calls getMeals. getMeals posts uid,
 * hash and postid to getSingleOrder while a progress dialog is shown. A successful reply goes to
 * initMeals to fill the RecyclerView. A body code of 10 clears the login through User.logOutPrefs,
 * and any other failure ends in a toast. The back image finishes the activity with a fade.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.elvilor.messaginglk.Adapters.MealsRecyclerAdapter;
import pro.elvilor.messaginglk.Models.HomeOrderModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MealsActivity extends AppCompatActivity {

    private String TAG = "MealsActivity";
    /**
     * Set to this in onCreate before getMeals runs; the progress dialog and every callback toast
     * use it, so the assignment has to come first.
     */
    private Activity mActivityContext;
    private Context mContext;
    private NewDoapAPI mDoapApi;
    private ArrayList<HomeOrderModel> mOrderedItems;
    private RecyclerView mOrderedItemsRecyclerView;
    private MealsRecyclerAdapter mMealsRecyclerAdapter;
    /**
     * Like uid below, null when no login is stored; both are put into the request unchanged.
     */
    private String userToken;
    private String uid;
    private int page;
    private String title;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_meals);
        ImageView back = findViewById(R.id.driver_tasks_fab_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        //Restore preferences
        SharedPreferencesManager.init(this, true);
        this.mActivityContext = this;
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (null != userInformation) {
             userToken = userInformation.getHash();
             uid = userInformation.getUid();
        }
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        mOrderedItemsRecyclerView = findViewById(R.id.orderDetailsActivityRecyclerView);
        mOrderedItems = new ArrayList<>();
        // If the intent has no "cartID" extra, cartID stays null and is sent that way as "postid".
        String cartID = null;
        Intent intent = getIntent();
        if(null != intent) {
            cartID = intent.getStringExtra("cartID");
        }
        getMeals(userToken, uid, cartID);
        Log.e("OnCreate", "MealsActivity");
    }

    private void getMeals(String userToken, String uid, String orderId) {
        // The dialog is closed in each branch of onResponse, in its catch and in onFailure, so it
        // does not outlive the request.
        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("Please wait...");
        pd.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", userToken);
        params.put("postid", orderId);
        mDoapApi.getSingleOrder(params).enqueue(new Callback<GetOrderResponse>() {

            @Override
            public void onResponse(Call<GetOrderResponse> call, Response<GetOrderResponse> response) {
                try {
                    if (response.code() == 200) {
                        // Body code 200 means success. Code 10 is treated as an expired session,
                        // so the saved login is cleared before the toast. Any other code shows the
                        // server's message.
                        if (response.body().getResponseCode() == 200) {
                            List<GetOrderResponse.Item> items = response.body().getItems();
                            initMeals(items);
                        } else if (response.body().getResponseCode() == 10) {
                            // The activity is not finished here; only User.logOutPrefs and the
                            // toast react to the expired session.
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }

                    } else {
                        // For a non-200 HTTP status Retrofit leaves body() null, so this logs the
                        // status code next to Gson's serialization of null, the text "null".
                        String data = new Gson().toJson(response.body());
                        Log.e(TAG, "response " + response.code() + " "+ data );
                        Toaster.centerToaster(mActivityContext, "Something went wrong while retrieving cart, please try again");
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    // Any exception from the branches above ends here, including a missing body on
                    // an HTTP 200 reply.
                    Log.e(TAG, "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while retrieving cart, please try again later");
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<GetOrderResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while retrieving cart, please check your internet connection and try again later");
                Log.e(TAG, "RequestFailed with throwable " +  t);
                pd.dismiss();
            }
        });
    }

    /**
     * Builds a new adapter on each call and passes items straight through, so an empty list shows
     * an empty screen without a toast.
     */
    private void initMeals(List<GetOrderResponse.Item> items) {
        mMealsRecyclerAdapter = new MealsRecyclerAdapter(items, this);
        // Declares that the RecyclerView's own size does not depend on adapter contents, so item
        // changes do not force it to be re-measured.
        mOrderedItemsRecyclerView.setHasFixedSize(true);
        mOrderedItemsRecyclerView.setAdapter(mMealsRecyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mOrderedItemsRecyclerView.setLayoutManager(layoutManager);
    }
}
