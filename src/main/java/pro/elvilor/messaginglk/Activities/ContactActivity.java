/*
 * Shows a business's service locations as map markers; tapping a marker opens a bottom dialog with
 * that location's details and a call button. onCreate reads the stored login and waits for the
 * map. Once the map is ready it registers this activity as the marker listener and requests the
 * business info, whose reply fills mDataset and adds one marker per location in list order. Index
 * i in markerList therefore matches index i in mDataset's locations, and both the dialog and the
 * permission callback depend on that match through markerPosition. Calling needs the CALL_PHONE
 * permission; when it is missing, the permission is requested and the call continues in
 * onRequestPermissionsResult.
 */
package pro.elvilor.messaginglk.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.elvilor.messaginglk.Models.ClientAPIModels.GetBusinessResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener {

    private GoogleMap mGoogleMap;
    /**
     * The activity itself, kept as the context for toasts, the permission request and the logout
     * call made from inside callbacks.
     */
    private Activity mActivityContext;
    private TextView mCenterTitle;
    private TextView mCenterAddress;
    private ImageView mCenterImage;
    private TextView mCenterPhoneNumber;
    private ImageView mCenterCallButton;


    private NewDoapAPI mDoapApi;
    /**
     * Assigned only when the reply's codes are both 200, so it is null until then.
     */
    GetBusinessResponse mDataset;
    /**
     * Index of the location in the most recent dialog; the permission callback reads it to know
     * which number to call once permission is granted.
     */
    int markerPosition = 0;
    /**
     * Markers stored in the same order as the locations, so a marker's index is also its
     * location's index.
     */
    List<Marker> markerList;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the call-permission
     * answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 212;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        mActivityContext = this;

        //initialize fab back button
        FloatingActionButton backButton = findViewById(R.id.fab_back_contact);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        String token = null;
        String uid   = null;

        // The token and uid stay null when no login is stored.
        LoginResponse loginResponse = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (loginResponse != null) {
            token = loginResponse.getHash();
            uid = loginResponse.getUid();
            // Logs the uid at error level whenever a login is found.
            Log.e("Contact Activity", "uid - " + uid);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contactMap);

        // The camera first points at latitude 0 and longitude 0; addMarkers moves it to the first
        // location later.
        final LatLng latLng = new LatLng(0,
                0);

        // initialize variables
        final String finalToken = token;
        final String finalUid = uid;

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {


                    // The request starts only after the map is stored here, so mGoogleMap is set
                    // by the time addMarkers runs in the reply.
                    mGoogleMap = map;

                    // Jumps straight to zoom 15, then runs a 2000 ms zoom animation to the same
                    // level.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                    mGoogleMap.setOnMarkerClickListener(ContactActivity.this);

                    //launch service locations
                    getContactInfo(finalToken,finalUid,String.valueOf(300));

            }
        });
    }

    /**
     * Fills a new bottom dialog with location i's name, address, picture and phone, and makes the
     * call button call that number.
     */
    @SuppressLint({"RestrictedApi", "NewApi"})
    private void launchContactDialog(int i) {


        // create a new bottom dialog
        Dialog contactDialog = new Dialog(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
        contactDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        contactDialog.getWindow().setGravity(Gravity.BOTTOM);

        //set dialog attributes
        contactDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        contactDialog.setContentView(R.layout.contact_info_dialog);

        if (contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
        // setLayout comes after setContentView so the dialog spans the full width and wraps its
        // height.
        contactDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //instantiate loaded ui items in the dialog and update ui components with i position from list
        markerPosition = i;
        mCenterTitle = contactDialog.findViewById(R.id.contactBusinessTitleText);
        mCenterAddress = contactDialog.findViewById(R.id.contactLocationAddress);
        mCenterImage = contactDialog.findViewById(R.id.contactIconImage);
        mCenterCallButton = contactDialog.findViewById(R.id.contactCallButton);
        mCenterPhoneNumber = contactDialog.findViewById(R.id.contactNumber);

        // updating location data, image and address views
        mCenterTitle.setText(mDataset.getLocations().get(i).getName());
        // Joins the parts as "address, street, city, state zip", for example "Unit 2, Main St,
        // Springfield, IL 62701".
        mCenterAddress.setText(mDataset.getLocations().get(i).getAddress() + ", " + mDataset.getLocations().get(i).getStreet() + ", " + mDataset.getLocations().get(i).getCity() + ", " + mDataset.getLocations().get(i).getState() + " " + mDataset.getLocations().get(i).getZip());

        // Glide loads the location's picture with a cross-fade and shows the default avatar if
        // loading fails.
        Glide.with(this)
                .load(mDataset.getLocations().get(i).getPic())
                .apply(new RequestOptions()
                        .error(R.drawable.default_avatar))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mCenterImage);

        mCenterPhoneNumber.setText(mDataset.getLocations().get(i).getPhone());

        mCenterCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without permission this only asks for it; the call itself then happens in
                // onRequestPermissionsResult, which uses markerPosition rather than i.
                if (ActivityCompat.checkSelfPermission(mActivityContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Call permission has not been granted yet, request it.

                    ActivityCompat.requestPermissions(mActivityContext,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);

                } else {

                    if (mDataset.getLocations().get(i).getPhone() != null) {
                        callNumber(mDataset.getLocations().get(i).getPhone());
                    }
                }
            }
        });


        contactDialog.show();
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE; a SecurityException is logged and
     * otherwise ignored.
     */
    private void callNumber(String number) {
        // call the given number
        String uri = "tel:" + number;
        Intent intent = new Intent(
                Intent.ACTION_CALL, Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (SecurityException ex) {
            Log.e("Security Exception", " " + ex);
        }
    }

    /**
     * Adds the markers in list order, then moves the camera to the first location at zoom 12. An
     * empty list only shows a toast and leaves markerList as it was.
     */
    private void addMarkers(List<GetBusinessResponse.Location> mLocationList) {
        if (mLocationList.size() > 0) {
            markerList = new ArrayList<>();
            for (int i = 0; i < mLocationList.size(); i++) {
                // Coordinates pass through floatValue, so they are cut to float precision before
                // LatLng takes them as doubles.
                LatLng centerLatLng = new LatLng(mLocationList.get(i).getLatitude().floatValue(),
                        mLocationList.get(i).getLongitude().floatValue());
                MarkerOptions centerMarker = new MarkerOptions()
                        .position(centerLatLng)
                        .flat(false);
                markerList.add(mGoogleMap.addMarker(centerMarker));
            }
            LatLng currentPositionLatLng = new LatLng(mLocationList.get(0).getLatitude().floatValue(),
                    mLocationList.get(0).getLongitude().floatValue());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPositionLatLng, 12));
        } else {
            Toaster.centerToaster(this, "No Locations available!");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantArray) {
        // Only the call-permission request code is handled; any other code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantArray.length > 0
                        && grantArray[0] == PackageManager.PERMISSION_GRANTED) {

                    Toaster.centerToaster(mActivityContext, "Call permission granted, contacting driver");
                    // Calls the location from the last opened dialog, using the index stored in
                    // markerPosition.
                    if (mDataset.getLocations().get(markerPosition).getPhone() != null) {
                        callNumber(mDataset.getLocations().get(markerPosition).getPhone());
                    }


                } else {

                    Toaster.centerToaster(mActivityContext, "Call permission not granted, Cannot contact driver");

                }
            }
        }
    }

    /**
     * Requests the business locations for postId and handles three body codes: 200 stores the data
     * and adds the markers, 10 clears the stored login as an expired session, and any other code
     * shows the server's message.
     */
    private void getContactInfo(String token, String uid, final String postId) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Getting service locations...");
        pd.show();

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", token);
        params.put("postid", postId);

        Call<GetBusinessResponse> call = mDoapApi.getBusinessInfo(params);
        call.enqueue(new Callback<GetBusinessResponse>() {
            @Override
            public void onResponse(Call<GetBusinessResponse> call, Response<GetBusinessResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            mDataset = response.body();
                            addMarkers(mDataset.getLocations());
                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(mActivityContext);
                            Log.e("Contact Activity", "response code 10 - " + response.body().getResponseMessage());
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");

                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {
                        // For a non-2xx status Retrofit leaves body() null, and Gson writes that
                        // as the text null in the log.
                        String returnedResponse = new Gson().toJson(response.body());
                        Log.e("Contact Activity", "response " + response.code() + " " + returnedResponse);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while getting locations, please try again");

                    }
                    // The progress dialog is dismissed after the checks, in the catch, and in
                    // onFailure alike.
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    Log.e("Contact Activity", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while getting locations, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetBusinessResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while getting locations, please check your internet connection and try again later");
                Log.e("Contact Activity", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });


    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Searches markerList for the tapped marker and opens the dialog for the location at the
        // matching index.
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).equals(marker)) {
                launchContactDialog(i);
            }
        }

        // Returning false keeps the map's default marker behaviour, which centres the camera on
        // the marker and shows its info window.
        return false;
    }

}
