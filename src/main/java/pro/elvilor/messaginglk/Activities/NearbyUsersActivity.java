/*
 * Lists nearby users fetched from the server and opens a chat with whichever user is tapped.
 * onCreate stores the signed-in user's hash and uid in fields, then calls getNearbyUsers while
 * isFirstTime is still true. getNearbyUsers guards the request with isRefreshing so a second
 * request cannot start while one is pending. A successful reply reaches initItems, which binds the
 * users to the RecyclerView through NearbyUserAdapter. onUserClicked builds a display name and
 * sends the user, as JSON, to ClientChatActivity.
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

import pro.elvilor.messaginglk.Adapters.NearbyUserAdapter;
import pro.elvilor.messaginglk.Models.ClientAPIModels.NearbyUsersResponse;
import pro.elvilor.messaginglk.Models.ClientModel;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NearbyUserClickListener;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NearbyUsersActivity extends BaseActivity implements NearbyUserClickListener {
    NewDoapAPI mDoapApi;
    RecyclerView mUserRecyclerView;
    NearbyUserClickListener nearbyUserClickListener;
    Toolbar mToolbar;

    /**
     * Filled from the stored login record in onCreate and left null when no user is saved.
     */
    String token = null;
    /**
     * isFirstTime starts true and is cleared only when a reply arrives in onResponse; onCreate
     * fetches only while it is true.
     */
    String uid = null;    Boolean isFirstTime = true;
    Boolean isAdvancedOrders;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_users);

        // Rows report taps through this listener, which is the activity, so they reach
        // onUserClicked.
        nearbyUserClickListener = this;

        // Must run before getInstance is used a few lines below.
        SharedPreferencesManager.init(this, true);

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        mUserRecyclerView = findViewById(R.id.nearbyRecyclerView);


        LoginResponse data = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);

        if (data != null) {
            token = data.getHash();
            uid = data.getUid();
        }


        final ImageView fabBackButton = findViewById(R.id.nearby_fab_back);
        fabBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        if (isFirstTime) {
            getNearbyUsers(token, uid);
        }
    }

    /**
     * Set when a request is sent and cleared by both callbacks, so while one request is in flight,
     * further calls to getNearbyUsers send nothing.
     */
    Boolean isRefreshing = false;
    private void getNearbyUsers(String token, String uid) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();


        Map<String, String> map = new HashMap<>();


        map.put("uid", uid);
        map.put("hash", token);
        // Same three-entry map shape as the order request, but here the fixed value 300 goes under
        // the "postid" key.
        map.put("postid", String.valueOf(300));


        if(!isRefreshing) {

            isRefreshing = true;
            mDoapApi.getNearbyUsers(map).enqueue(new Callback<NearbyUsersResponse>() {
                @Override
                public void onResponse(Call<NearbyUsersResponse> call, Response<NearbyUsersResponse> response) {

                    try {
                        // Both flags are cleared before the body is read, so they reset even if
                        // reading the body throws below.
                        isRefreshing = false;
                        isFirstTime = false;
                        if (response.code() == 200) {
                            // Users are shown only when the HTTP status and the body's own
                            // responseCode both equal 200; a non-200 body shows the server's
                            // message instead.
                            if (response.body().getResponseCode() == 200) {

                                initItems(response.body().getUsers());

                            } else {
                                Toaster.centerToaster(NearbyUsersActivity.this, response.body().getResponseMessage());
                            }
                        } else {
                            Toaster.centerToaster(NearbyUsersActivity.this, "Something went wrong while getting order history, Please try again later!");
                        }
                        pd.dismiss();
                    } catch (Exception e) {
                        pd.dismiss();
                        Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                        Toaster.centerToaster(NearbyUsersActivity.this, "Server error while getting order history, please try again later");
                    }
                }

                @Override
                public void onFailure(Call<NearbyUsersResponse> call, Throwable t) {
                    // Only isRefreshing is reset on failure; isFirstTime stays true, and a later
                    // call to getNearbyUsers can send again.
                    isRefreshing = false;
                    Toaster.centerToaster(NearbyUsersActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                    Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                    pd.dismiss();
                }
            });
        }
    }


    /**
     * Each call builds a new adapter and layout manager, so the list is replaced rather than
     * appended to.
     */
    private void initItems(List<ClientModel> usersList) {
        NearbyUserAdapter userAdapter = new NearbyUserAdapter(usersList, this, nearbyUserClickListener);
        mUserRecyclerView.setAdapter(userAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mUserRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onUserClicked(ClientModel user) {
        // The name is the first name plus the last name's initial, so "Ann" and "Lee" give "Ann
        // L". A null or empty last name makes getLastname or charAt throw, and the first name
        // alone is used. A non-empty username overrides both.
        String clientName = "";

        try {
            clientName = user.getFirstname() + " " + user.getLastname().charAt(0);
        }catch (Exception e){
            clientName = user.getFirstname();
        }

        if(user.getUsername() != null && user.getUsername().length() > 0){
            clientName = user.getUsername();
        }

        Intent i = new Intent(this, ClientChatActivity.class);
        i.putExtra("clientString", new Gson().toJson(user));
        // The chat screen gets the whole user as JSON, plus its id and the chosen display name as
        // separate extras.
        i.putExtra("clientID", user.getId());
        i.putExtra("clientName", clientName);

        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
