/*
 * Fetches the signed-in driver's shifts and shows them in a vertical list. onCreate takes the hash
 * and uid from the stored "userInfo" login record, reads the optional isAdvanced extra, creates
 * the API client and calls getShifts. getShifts keeps a progress dialog open until the request
 * ends. Its callback hands the shift list to initItems on success, clears the login on session
 * expiry, and otherwise shows a message.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.elvilor.messaginglk.Adapters.ShiftsAdapter;
import pro.elvilor.messaginglk.Models.NewApiModels.DriverShiftsResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.ShiftsModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen that lists the driver's shifts, requested with getShifts and shown through initItems.
 */
public class ShiftsActivity extends BaseActivity {

    //Toolbar
    Toolbar mToolbar ;

    //Web Service
    NewDoapAPI mDoapApi;
    String token, uid;
    ArrayList<ShiftsModel> shiftsModels ;
    RecyclerView mRecyclerViewShift;
    /**
     * Set from the "isAdvanced" intent extra, false when that extra is missing.
     */
    Boolean isAdvancedShifts;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift);

        FloatingActionButton fab = findViewById(R.id.shift_fab_back);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        SharedPreferencesManager.init(this , true);
        LoginResponse userModel = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userModel  != null){
            token = userModel.getHash();
            uid = userModel.getUid();
        }
        mRecyclerViewShift = findViewById(R.id.shiftActivityRecyclerView);
        Intent intent = getIntent();
        if ( intent != null){
            isAdvancedShifts = intent.getBooleanExtra("isAdvanced" , false);
        }
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        // token and uid are still null if no login record is stored, and the request is sent with
        // those values.
        getShifts(token, uid);
    }

    private void getShifts(String token, String uid) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait while we get your shift details...");
        pd.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", token);
        // The same fixed business id 300 is sent by the profile screen's requests.
        params.put("business", String.valueOf(300));
        mDoapApi.getShifts(params).enqueue(new Callback<DriverShiftsResponse>() {
            @Override
            public void onResponse(Call<DriverShiftsResponse> call, Response<DriverShiftsResponse> response) {
                // The whole response handling is inside try, so an exception from reading the body
                // still closes the progress dialog and shows a server error message.
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            initItems(response.body().getShifts());
                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(ShiftsActivity.this);
                            Toaster.centerToaster(ShiftsActivity.this, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(ShiftsActivity.this, response.body().getResponseMessage());
                        }
                    } else {
                        Toaster.centerToaster(ShiftsActivity.this, "Something went wrong while getting shifts, please try again");
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    Log.e("Shifts Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(ShiftsActivity.this, "Server error while getting shifts, please try again later");
                }
            }

            @Override
            public void onFailure(Call<DriverShiftsResponse> call, Throwable t) {
                Toaster.centerToaster(ShiftsActivity.this, "Request failed while getting shifts, please check your internet connection and try again later");
                Log.e("Shifts Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }



    /**
     * A new adapter is created on each call and replaces any list already shown. The
     * LinearLayoutManager gives a single vertical column.
     */
    private void initItems(List<DriverShiftsResponse.Shift> shift) {

        ShiftsAdapter mShiftsAdapter = new ShiftsAdapter(shift , this);

        mRecyclerViewShift.setAdapter(mShiftsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewShift.setLayoutManager(layoutManager);
    }

}
