/*
 * Shows and edits a driver's vehicle details. onCreate reads the saved login to get the API token,
 * builds the API client and then calls initViews. initViews starts a profile fetch, wires the
 * update button and fills the fields from the vehicle cached under "driverCarInfo". A successful
 * profile fetch overwrites the fields and loads the vehicle image through setDriverData. The
 * update button sends all five field values through postVehicleUpdate, and a successful reply is
 * stored under "driverCarInfo", so the next time the screen opens it starts from those values.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import pro.elvilor.messaginglk.Models.ApiModels.DriverCarUpdateModel;
import pro.elvilor.messaginglk.Models.ApiModels.DriverCartUpdateResponse;
import pro.elvilor.messaginglk.Models.ApiModels.ProfileViewResponse;
import pro.elvilor.messaginglk.Models.UserModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.DoapApi;
import pro.elvilor.messaginglk.Utils.ServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleActivity extends BaseActivity {

    DoapApi mDoapApi;
    ImageView vehicleImageView;
    EditText vehicleModelEditText,vehicleColorEditText,vehicleYearEditText, vehicleMakeEditText,vehicleRegNoEditText;
    /**
     * Token taken from the saved "userInfo" entry; it stays null when nothing is saved, and is
     * then passed as is to both API calls.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);


        Toolbar toolbar = findViewById(R.id.vehicleActivityToolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Back navigation closes the screen and fades it out instead of using the default
        // transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The preferences manager is initialised here, before getInstance is used on the next
        // line, in initViews and in the update callback.
        SharedPreferencesManager.init(this, true);
        UserModel payload = SharedPreferencesManager.getInstance().getValue("userInfo", UserModel.class);
        if (payload!=null){
            token = payload.getToken();
        }

        // Created before initViews, because initViews immediately calls getProfileView, which uses
        // mDoapApi.
        mDoapApi = ServiceGenerator.createService(DoapApi.class);

        initViews();
    }

    private void initViews() {
        vehicleImageView = findViewById(R.id.vehicleImageView);
        vehicleMakeEditText = findViewById(R.id.vehicleMakeEditText);
        vehicleModelEditText = findViewById(R.id.vehicleModelEditText);
        vehicleYearEditText = findViewById(R.id.vehicleYearEditText);
        vehicleColorEditText = findViewById(R.id.vehicleColorEditText);
        vehicleRegNoEditText = findViewById(R.id.vehicleRegNoEditText);

        // Starts the fetch while the views are still being set up; the request is asynchronous, so
        // the code below runs without waiting, and a successful response later replaces the cached
        // values set at the end of this method.
        getProfileView(token);

        Button updateButton = findViewById(R.id.vehicleInfoUpdateButton);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String make = vehicleMakeEditText.getText().toString();
                String model = vehicleModelEditText.getText().toString();
                String year = vehicleYearEditText.getText().toString();
                String color = vehicleColorEditText.getText().toString();
                String regNo = vehicleRegNoEditText.getText().toString();

                // All five fields must be non-empty; TextUtils.isEmpty only rejects zero-length
                // text, so a field holding just a space passes. Example: with make, model, year
                // and color filled but regNo empty, nothing is sent and the toast is shown
                // instead.
                if(!TextUtils.isEmpty(make)&&!TextUtils.isEmpty(model)&&!TextUtils.isEmpty(year)&&
                        !TextUtils.isEmpty(color)&&!TextUtils.isEmpty(regNo)){
                    postVehicleUpdate(token,make,model,year,color,regNo);
                }else {
                    Toaster.centerToaster(VehicleActivity.this,"Please check if all fields are filled before proceeding!");
                }
            }
        });
        // Reads the reply saved by an earlier successful postVehicleUpdate; it is null when no
        // update has been saved yet, and the fields are then left empty.
        DriverCartUpdateResponse driverCartUpdateResponse =
                SharedPreferencesManager
                        .getInstance()
                        .getValue("driverCarInfo",DriverCartUpdateResponse.class);

        if (driverCartUpdateResponse!=null){
            // The cached object is the full update response, so the vehicle is reached through
            // payload, then status, then vehicle.
            DriverCartUpdateResponse.Vehicle vehicle = driverCartUpdateResponse.getPayload().getStatus().getVehicle();

            vehicleMakeEditText.setText(vehicle.getMake());
            vehicleColorEditText.setText(vehicle.getColor());
            vehicleModelEditText.setText(vehicle.getModel());
            vehicleRegNoEditText.setText(vehicle.getRegistration());
            vehicleYearEditText.setText(vehicle.getYear());
        }

    }

    /**
     * Fetches the profile and fills the fields from its vehicle. The dialog is dismissed after a
     * 200 response of either outcome, after a non-200 code, after a server error, and on onFailure.
     */
    private void getProfileView(String token) {
        final ProgressDialog pd = new ProgressDialog(VehicleActivity.this);
        pd.setMessage("Please wait while we get your Vehicle details...");
        pd.show();

        mDoapApi.getProfileInfo(token).enqueue(new Callback<ProfileViewResponse>() {
            @Override
            public void onResponse(Call<ProfileViewResponse> call, Response<ProfileViewResponse> response) {
                try {
                    // Success needs both HTTP 200 and a true success flag in the body; a 200 reply
                    // with success false gets its own toast.
                    if (response.code() == 200) {
                        if (response.body().getSuccess()) {
                            // Any exception from a null body, payload, status or vehicle on this
                            // chain, including one thrown inside setDriverData, lands in the catch
                            // below, which shows the server-error toast and still dismisses the
                            // dialog.
                            setDriverData(response.body().getPayload().getStatus().getVehicle());
                            Toaster.centerToaster(VehicleActivity.this
                                    , "Vehicle info retrieved successfully!");
                        } else {
                            Toaster.centerToaster(VehicleActivity.this
                                    , "Something went wrong while retrieving vehicle details, " +
                                            "please try again");

                        }
                    } else {
                        Toaster.centerToaster(VehicleActivity.this
                                , "Something went wrong while retrieving vehicle info, " +
                                        "please try again");
                    }
                    pd.dismiss();

                } catch (Exception ex) {
                    Log.e("VehicleUpdate Exception", "Message " + ex.getLocalizedMessage());
                    Toaster.centerToaster(VehicleActivity.this
                            , "Server error while retrieving vehicle info, please try again later");
                    pd.dismiss();
                }
            }

            // Runs instead of onResponse when the call itself fails; the fields keep whatever
            // initViews set from the cache.
            @Override
            public void onFailure(Call<ProfileViewResponse> call, Throwable throwable) {
                // something went completely south (like no internet connection)
                Toaster.centerToaster(VehicleActivity.this
                        , "Request failed while retrieving vehicle info, " +
                                "please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + throwable);
                pd.dismiss();

            }
        });
    }

    /**
     * Writes each vehicle field into its EditText and loads the vehicle image with Glide;
     * prefixing "" makes setText receive a String whatever type each getter returns. If the image
     * fails to load, the default avatar drawable is shown instead, and a loaded image cross-fades
     * in.
     */
    public void setDriverData(ProfileViewResponse.Vehicle vehicle){
        vehicleColorEditText.setText(""+vehicle.getColor());
        vehicleModelEditText.setText(""+vehicle.getModel());
        vehicleRegNoEditText.setText(""+vehicle.getRegistration());
        vehicleYearEditText.setText(""+vehicle.getYear());
        vehicleMakeEditText.setText(""+vehicle.getMake());
        Glide.with(this)
                .load(vehicle.getImage())
                .apply(new RequestOptions().error(R.drawable.default_avatar))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(vehicleImageView);
    }


    /**
     * Sends the five field values as one DriverCarUpdateModel together with the token, under its
     * own progress dialog. Only a 200 reply whose body reports success is saved under
     * "driverCarInfo", and it replaces any earlier one; that saved reply is what initViews reads
     * to prefill the fields next time. Every path dismisses the dialog, including an exception
     * while reading the body and a transport failure.
     */
    private void postVehicleUpdate(String token, String make, String model, String year, String color, String regNo) {
        final ProgressDialog pd = new ProgressDialog(VehicleActivity.this);
        pd.setMessage("Please wait while we get your shift details...");
        pd.show();

        DriverCarUpdateModel driverCarUpdateModel = new DriverCarUpdateModel(make,model,year,color,regNo);

        mDoapApi.postDriverUpdate(token,driverCarUpdateModel).enqueue(new Callback<DriverCartUpdateResponse>() {
            @Override
            public void onResponse(Call<DriverCartUpdateResponse> call, Response<DriverCartUpdateResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getSuccess()) {
                            // The whole response body is stored, not just the vehicle, which is
                            // why initViews reads it back as a DriverCartUpdateResponse.
                            SharedPreferencesManager
                                    .getInstance()
                                    .putValue("driverCarInfo",response.body());
                            Toaster.centerToaster(VehicleActivity.this
                                    , "Vehicle info updated successfully!");
                        } else {
                            Toaster.centerToaster(VehicleActivity.this
                                    , "Something went wrong while updating vehicle details, " +
                                            "please try again");

                        }
                    } else {
                        Toaster.centerToaster(VehicleActivity.this
                                , "Something went wrong while updating vehicle info, " +
                                        "please try again");
                    }
                    pd.dismiss();

                } catch (Exception ex) {
                    Log.e("VehicleUpdate Exception", "Message " + ex.getLocalizedMessage());
                    Toaster.centerToaster(VehicleActivity.this
                            , "Server error while updating vehicle info, please try again later");
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DriverCartUpdateResponse> call, Throwable throwable) {
                // something went completely south (like no internet connection)
                Toaster.centerToaster(VehicleActivity.this
                        , "Request failed while updating vehicle info, " +
                                "please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + throwable);
                pd.dismiss();

            }
        });
    }
}
