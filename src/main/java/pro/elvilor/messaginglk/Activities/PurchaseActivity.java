/*
 * Runs a checkout screen where the user picks a delivery location, optionally adds a note and a
 * Home/Work label, and slides to place the order. onCreate reads the stored session (uid and hash)
 * and the cart ID and total from the launching intent, then fetches saved locations into the
 * search dropdown and loads the cart order. Two paths fill finalizeCartParams: each camera stop on
 * the map reverse-geocodes the map centre into a full address map, and picking a saved location
 * builds a map keyed by its ID. isLocationSelected stops the camera stop that follows a
 * saved-location pick from overwriting that map. The slider sends the map only after one of these
 * paths has built it, and a successful order clears the task and opens the home screen.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;
import com.ncorti.slidetoact.SlideToActView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pro.elvilor.messaginglk.Adapters.LocationArrayAdapter;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetLocationsResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetPaymentsResponse;
import pro.elvilor.messaginglk.Models.LocationModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.PlacesAPIModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.App;
import pro.elvilor.messaginglk.Utils.GoogleApiHelper;
import pro.elvilor.messaginglk.Utils.InstantAutoCompleteTextView;
import pro.elvilor.messaginglk.Utils.LocationClickListener;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;
import pro.elvilor.messaginglk.Utils.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own listener for place selection, map camera stops, places network calls and taps in
 * the location dropdown, so those callbacks all read and write the shared fields below.
 */
public class PurchaseActivity extends AppCompatActivity implements PlaceSelectionListener, GoogleMap.OnCameraIdleListener, Callback<PlacesAPIModel>, LocationClickListener {

    private String TAG = "PurchaseActivity";
    private InstantAutoCompleteTextView searchAutoComplete;
    private GoogleMap mGoogleMap;
    private Button mSetLocationButton;
    private TextView mTextViewLocation;
    private ImageView infoButton;

    /**
     * True only between a saved-location pick and the next camera stop. That stop sees it, skips
     * rebuilding the request from geocoding so the saved-location ID is kept, and then clears it.
     */
    private boolean isLocationSelected;
    /**
     * Request code passed to startActivityForResult for the autocomplete screen and matched again
     * in onActivityResult.
     */
    final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Index 0 is the "Current location" entry and index 1 the "Other location" entry, and saved
     * locations start at index 2. onLocationClicked chooses its action by that position.
     */
    List<LocationModel> locationList = new ArrayList<>();
    /**
     * Stays null until an initParams variant runs, and the slider refuses to send while it is
     * null. Each initParams call replaces the whole map.
     */
    HashMap<String, String> finalizeCartParams;

    LocationArrayAdapter mLocationAdapter;

    /**
     * Intervals are in milliseconds, so 1000 requests a fix about once a second.
     */
    private static final long UPDATE_INTERVAL = 1000;
    private static final long FASTEST_UPDATE_INTERVAL = 1000;
    private static final long MAX_WAIT_TIME = UPDATE_INTERVAL;

    Activity mActivityContext;

    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    /**
     * Created in initLocationRequests, which has to run before requestLocationUpdates reads it.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiHelper googleApiHelper;

    /**
     * uid and token come from the stored LoginResponse and are sent as "uid" and "hash" in every
     * request. Both stay null when no user is stored.
     */
    String uid;
    String token;
    String cartID;

    private TextView mTextViewTotalAmount;
    String currency;
    /**
     * Comes from the intent with a default of 0 and is shown only until the cart response replaces
     * it with the server's cost.
     */
    double total;

    /**
     * Kept as strings because they go straight into the request map. They are set by the
     * last-known-location fix and by every camera stop that geocodes.
     */
    private String mLatitude, mLongitude;
    private String mAddress;

    private FrameLayout mCustomerNoteFrameLayout;
    /**
     * Null until the user adds a non-empty note. Both initParams variants and finalizeOrder copy
     * it into the request only when it is set.
     */
    private String mCustomerNoteString;

    SlideToActView slideCheckout;

    private GetOrderResponse mCartOrder;

    NewDoapAPI mDoapApi;
    List<GetPaymentsResponse.Payment> paymentsModels;

    /**
     * Filled from the App object in onCreate and parsed with the pattern yyyy-MM-dd HH:mm:ss in
     * both initParams variants.
     */
    String checkInDate = "";
    String checkOutDate = "";
    int numDays = 0;

    LocationCallback mLocationCallback;
    /**
     * Set to true once a last-known fix has moved the camera. Until then onResume asks for a
     * location again.
     */
    boolean isLocationUpdated;
    int isCash = 0;
    private boolean isLocationSet;
    LocationManager locationManager;
    Double totalCost;
    /**
     * "" means no label, "2" means Home and "3" means Work, as set by the label dialog. It is
     * added to the request only at send time.
     */
    String locationType = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper before the activity uses it, so
        // that wrapper sits under the activity's views and resources.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Wires up the views and listeners, reads the session and the intent extras, and starts the
     * two network loads and the asynchronous map setup. The map and both responses arrive later,
     * in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        mActivityContext = this;
        searchAutoComplete = findViewById(R.id.purchase_search_edit);

        mSetLocationButton = findViewById(R.id.purchaseSetLocationButton);
        slideCheckout = findViewById(R.id.slide_to_continue_checkout);
        mTextViewLocation = findViewById(R.id.purchaseLocationInfoTextView);
        mCustomerNoteFrameLayout = findViewById(R.id.customer_notes_layout_purchase);
        mTextViewTotalAmount = findViewById(R.id.text_cost_amount_purchase);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.purchaseMap);

        slideCheckout.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                // When no location has produced parameters yet, the slider is reset so the user
                // can slide again after choosing a location.
                if (finalizeCartParams != null) {
                    finalizeOrder();
                } else {
                    slideCheckout.resetSlider();
                }
            }
        });

        mCustomerNoteFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCustomerNotesDialog();
            }
        });

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        ImageView backButton = findViewById(R.id.purchase_fab_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseActivity.this.finish();
                PurchaseActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The preferences manager must be initialised before getInstance is used to read the
        // stored LoginResponse under the key "userInfo".
        SharedPreferencesManager.init(PurchaseActivity.this, true);
        LoginResponse user = SharedPreferencesManager.getInstance()
                .getValue("userInfo", LoginResponse.class);

        if (user != null) {
            token = user.getHash();
            uid = user.getUid();
            Log.e("Purchase Acticity", "token " + uid);
        }

        Intent intent = getIntent();
        if (intent != null) {
            cartID = intent.getStringExtra("cartID");
            // A missing "total" extra gives 0. A missing currency shows as "null" in the label
            // until the cart response replaces the text.
            total = intent.getDoubleExtra("total", 0);
            currency = intent.getStringExtra("currency");
        }

        mTextViewTotalAmount.setText(currency + " " + total);
        // Starts loading the saved locations. The dropdown adapter is created only when that
        // response succeeds.
        getLocations(token, uid);

        // A threshold of 0 together with the click and text listeners lets the full list drop down
        // even when the field is empty.
        searchAutoComplete.setThreshold(0);
        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        searchAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAutoComplete.showDropDown();
            }
        });

        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text, for example deleting the last character, shows the whole list
                // again instead of hiding the dropdown.
                if (s.toString().length() < 1) {
                    Log.e("TEXTCHANGED", "length -" + s.toString().length() + " - " + s.toString());
                    searchAutoComplete.showDropDown();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // mGoogleMap stays null until this callback runs, which is why onPlaceSelected and
        // onResume check it before use.
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // Animates the zoom level to 15 over 2000 ms. The camera position itself comes
                // later, from the location fix or from a pick.
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                mGoogleMap.setOnCameraIdleListener(PurchaseActivity.this);
                // Location is requested only while GPS is enabled. Otherwise the user sees a
                // toast, and onResume tries again after returning from settings.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    initLocationRequests();
                } else {
                    Toaster.centerToaster(mActivityContext, "Please turn on your GPS to proceed!");
                }

                // Hides the set-location button while the map moves. onCameraIdle shows it again
                // when the camera stops.
                mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {
                        mSetLocationButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        infoButton = findViewById(R.id.checkout_address_info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog index maps to the stored code: 0 "None" gives "", 1 "Home" gives "2"
                // and 2 "Work" gives "3". For example, tapping Work stores "3", which
                // finalizeOrder then adds to the request.
                final CharSequence[] labels = {"None", "Home", "Work"};

                AlertDialog.Builder labelDialog = new AlertDialog.Builder(PurchaseActivity.this);
                labelDialog.setTitle("Set Location Header");
                labelDialog.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            locationType = "";
                        } else if (which == 1) {
                            locationType = "2";
                        } else if (which == 2) {
                            locationType = "3";
                        }

                    }
                });
                labelDialog.show();
            }
        });

        // Dates are read once here, so a later change in App is not seen by initParams.
        checkInDate = ((App) getApplication()).getCheckInDate();
        checkOutDate = ((App) getApplication()).getCheckOutDate();



        // The cart ID extra must be numeric text for Integer.parseInt. The parsed value is sent
        // back as the "postid" string.
        getCartItems(token, uid, Integer.parseInt(cartID));
    }

    /**
     * Opens a dialog pre-filled with any earlier note. Add stores non-empty text, and both buttons
     * close the dialog.
     */
    private void launchCustomerNotesDialog() {
        final Dialog customerNotesDialog = new Dialog(PurchaseActivity.this);
        customerNotesDialog.setContentView(R.layout.customer_notes_dialog);
        TextView addNotesView = customerNotesDialog.findViewById(R.id.addNotesTextView);
        TextView cancelNotesView = customerNotesDialog.findViewById(R.id.cancelNotesTextView);

        final EditText notesDescription = customerNotesDialog.findViewById(R.id.descriptionNotesEditText);

        if (mCustomerNoteString != null) {
            notesDescription.setText(mCustomerNoteString);
        }

        addNotesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only shows a toast and never clears an earlier note. The dialog still
                // closes on the next line.
                if (notesDescription.getText().toString().length() != 0) {
                    mCustomerNoteString = notesDescription.getText().toString();
                } else {
                    Toaster.centerToaster(mActivityContext, "Please enter notes before adding!");
                }
                customerNotesDialog.dismiss();
            }
        });

        cancelNotesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerNotesDialog.dismiss();
            }
        });

        customerNotesDialog.show();
    }

    private void goToPayments() {
        Intent intent = new Intent(this, PaymentsActivity.class);
        startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Creates the fused client first, because requestLocationUpdates calls getLastLocation on it.
     * It is also called again from onResume and from the "Current location" entry, each time with
     * a new client.
     */
    private void initLocationRequests() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Create the location request to start receiving updates
        createLocationRequest();
        requestLocationUpdates();

    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive more frequent updates than the specified interval.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);

        // Sets the maximum time when batched location updates are delivered. Updates may be
        // delivered sooner than this interval.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setMaxWaitTime(MAX_WAIT_TIME);
    }

    /**
     * Taps outside a focused autocomplete field clear its focus and hide the keyboard. The event
     * is always passed on, so the tapped view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof AutoCompleteTextView) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                // getRawX and getRawY are screen coordinates, which matches the screen-based
                // rectangle filled by getGlobalVisibleRect.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Finds a drawable by its resource name, decodes it and scales it to exactly width by height
     * with no filtering. The aspect ratio is not kept, so a 40x20 request stretches a square icon.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Acts only once the map is ready. It jumps to the place at zoom 20 and then animates out to
     * 15 over 2000 ms, and the resulting camera stop geocodes the new centre.
     */
    @Override
    public void onPlaceSelected(Place place) {
        if(mGoogleMap != null) {
            mTextViewLocation.setText(place.getAddress() + "");
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 20));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        }
    }

    @Override
    public void onError(Status status) {

    }

    /**
     * The input argument is not used. The call is queued with this activity as its callback, so
     * the results arrive in onResponse and onFailure below.
     */
    private void getPlaces(String input, Call<PlacesAPIModel> placesCall) {
        placesCall.enqueue(this);
    }

    @Override
    public void onResponse(Call<PlacesAPIModel> call, Response<PlacesAPIModel> response) {
    }

    @Override
    public void onFailure(Call<PlacesAPIModel> call, Throwable t) {
        // A cancelled call is only logged. Any other failure also shows a connection toast.
        if (call.isCanceled()) {
            Log.e("Places Cancelled", "Request cancelled with throwable " + t);
        }else {
            Toaster.centerToaster(mActivityContext, "Request failed while getting locations, please check your internet connection and try again later");
            Log.e("Places Failed", "RequestFailed with throwable " + t);
        }
    }



    /**
     * Shows a progress dialog, posts uid and hash, and on success turns each usable saved location
     * into a labelled LocationModel for the dropdown. Every path of the callback dismisses the
     * dialog.
     */
    private void getLocations(String token, final String uid) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("getting locations...");
        pd.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", token);

        mDoapApi.getLocations(params).enqueue(new Callback<GetLocationsResponse>() {
            @Override
            public void onResponse(Call<GetLocationsResponse> call, Response<GetLocationsResponse> response) {
                try {
                    // Both the HTTP status and the responseCode in the body must be 200. A body
                    // code of 10 is handled as an expired session.
                    if (response.code() == 200) {
                        List<GetLocationsResponse.Location> locations = response.body().getLocations();
                        if (response.body().getResponseCode() == 200) {
                            //success
                            Log.e("Location", "size " + locations.size());
                            // the first two entries are the "current" and "other" location
                            // options, there even when no location is saved
                            locationList.add(new LocationModel("Current location", 0, (float) (0.0), (float) (0.0)));
                            locationList.add(new LocationModel("Other location", 0, (float) (0.0), (float) (0.0)));
                            for (int i = 0; i < locations.size(); i++) {

                                // Entries whose address, street or city is null are skipped
                                // entirely, so they never appear in the dropdown.
                                if (locations.get(i).getAddress() != null && locations.get(i).getStreet() != null && locations.get(i).getCity() != null) {
                                    // When the address text is "undefined" or empty, the label
                                    // uses only street and city. For example, street "Main St",
                                    // city "Town" with isHome 1 gives "Home - Main St, Town".
                                    if (locations.get(i).getAddress().equals("undefined") || locations.get(i).getAddress().equals("")) {
                                        // Home is checked before Work, so an entry flagged as both
                                        // is labelled Home.
                                        if (locations.get(i).getIsHome() == 1) {
                                            locationList.add(new LocationModel("Home - " + locations.get(i).getStreet() + ", " + locations.get(i).getCity(), locations.get(i).getId(), locations.get(i).getLatitude().floatValue(), locations.get(i).getLongitude().floatValue()));
                                        } else if (locations.get(i).getIsWork() == 1) {
                                            locationList.add(new LocationModel("Work - " + locations.get(i).getStreet() + ", " + locations.get(i).getCity(), locations.get(i).getId(), locations.get(i).getLatitude().floatValue(), locations.get(i).getLongitude().floatValue()));
                                        } else {
                                            locationList.add(new LocationModel(locations.get(i).getStreet() + ", " + locations.get(i).getCity(), locations.get(i).getId(), locations.get(i).getLatitude().floatValue(), locations.get(i).getLongitude().floatValue()));
                                        }

                                    } else {
                                        if (locations.get(i).getIsHome() == 1) {
                                            locationList.add(new LocationModel("Home - " + locations.get(i).getAddress() + ", " + locations.get(i).getStreet() + ", " + locations.get(i).getCity(), locations.get(i).getId(), locations.get(i).getLatitude().floatValue(), locations.get(i).getLongitude().floatValue()));
                                        } else if (locations.get(i).getIsWork() == 1) {
                                            locationList.add(new LocationModel("Work - " + locations.get(i).getAddress() + ", " + locations.get(i).getStreet() + ", " + locations.get(i).getCity(), locations.get(i).getId(), locations.get(i).getLatitude().floatValue(), locations.get(i).getLongitude().floatValue()));
                                        } else {
                                            locationList.add(new LocationModel(locations.get(i).getAddress() + ", " + locations.get(i).getStreet() + ", " + locations.get(i).getCity(), locations.get(i).getId(), locations.get(i).getLatitude().floatValue(), locations.get(i).getLongitude().floatValue()));
                                        }
                                    }
                                }

                             }
                            // The adapter is created only on the first successful load and is
                            // bound to the same list that was just filled.
                            if (mLocationAdapter == null) {
                                Log.e("TestTag", "response ARRAY ADAPTER NULL"+locationList.get(0));
                                // Passes the activity as the click listener, so taps on dropdown
                                // rows arrive in onLocationClicked with the row position.
                                mLocationAdapter = new LocationArrayAdapter(PurchaseActivity.this, R.id.location_search_text, locationList, PurchaseActivity.this);
                                searchAutoComplete.setAdapter(mLocationAdapter);
                            }

                        } else if (response.body().getResponseCode() == 10) {
                            // A body code of 10 logs the user out of the stored preferences and
                            // shows a toast, and the activity stays open.
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {

                        // For a non-200 HTTP status, the body is serialised only for the log and
                        // the user sees a generic toast.
                        String jsonString = new Gson().toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + jsonString);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while getting locations, please try again");
                    }
                    pd.dismiss();

                } catch (Exception e) {
                    // Any exception in the handler, such as a null body on an error response,
                    // lands here. The dialog is still dismissed.
                    pd.dismiss();
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while getting locations, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetLocationsResponse> call, Throwable t) {
                Toaster.centerToaster(mActivityContext, "Request failed while getting locations, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }

    /**
     * The new-task and clear-task flags remove this checkout and the screens under it, so Back
     * does not return to a finished order.
     */
    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


/**
 * Fetches the single order by "postid" and stores it in mCartOrder. updateOrderValues then shows
 * the server cost and tries to rebuild the request from the current coordinates.
 */
private void getCartItems(String token, final String uid, int cartID) {
    final ProgressDialog pd = new ProgressDialog(this);
    pd.setMessage("Please wait while we retrieve the cart...");
    pd.show();

    HashMap<String, String> params = new HashMap<>();
    params.put("uid", uid);
    params.put("hash", token);
    params.put("postid", String.valueOf(cartID));

    mDoapApi.getSingleOrder(params).enqueue(new Callback<GetOrderResponse>() {
        @Override
        public void onResponse(Call<GetOrderResponse> call, Response<GetOrderResponse> response) {
            try {
                if (response.code() == 200) {
                    if (response.body().getResponseCode() == 200) {
                        //success
                        mCartOrder = response.body();
                        // mCartOrder must be set before updateOrderValues, which reads its
                        // currency and cost.
                        updateOrderValues();
                    } else if (response.body().getResponseCode() == 10) {
                        User.logOutPrefs(mActivityContext);
                        Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                    } else {
                        Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                    }
                } else {
                    String jsonString = new Gson().toJson(response.body());
                    Log.e(TAG, "response " + response.code() + " " + jsonString);
                    Toaster.centerToaster(mActivityContext, "Something went wrong while retrieving cart, please try again");
                }
                pd.dismiss();
            } catch (Exception e) {
                pd.dismiss();
                Log.e(TAG, "Message " + e.getLocalizedMessage());
                Toaster.centerToaster(mActivityContext, "Server error while retrieving cart, please try again later");
            }
        }

        @Override
        public void onFailure(Call<GetOrderResponse> call, Throwable t) {

            Toaster.centerToaster(mActivityContext, "Request failed while retrieving cart, please check your internet connection and try again later");
            Log.e(TAG, "RequestFailed with throwable " + t);
            pd.dismiss();
        }
    });
   }

  /**
   * Replaces the intent total with the order's own currency and cost. It then reverse-geocodes the
   * stored coordinates and rebuilds the geocoded request from the first match.
   */
  private void updateOrderValues() {
    mTextViewTotalAmount.setText(mCartOrder.getCurrency() + " " + mCartOrder.getCost());

    mTextViewLocation.setText(mAddress);

    try {
        Geocoder geoCoder = new Geocoder(PurchaseActivity.this, Locale.getDefault());

        // Parses the string coordinates set by the location fix or a camera stop. Any exception
        // here, including coordinates not set yet, is caught below and only logged.
        List<Address> addresses = geoCoder.getFromLocation(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude), 1);

        if (!addresses.isEmpty()) {
            if (addresses.size() > 0) {
                initParams(addresses);

            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        Log.e("PurchaseActivity", e.getMessage());
    }
  }


    /**
     * Requires finalizeCartParams to be non-null, which the slider listener checks. It shows a
     * progress dialog, completes the map and posts it.
     */
    private void finalizeOrder() {
        // Send request to backend API
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();

        // Added at send time rather than in initParams, because both initParams variants replace
        // the whole map. A label or note chosen before or after the location is still sent.
        finalizeCartParams.put("locationType", locationType);
        if (mCustomerNoteString != null) {
            finalizeCartParams.put("notes", mCustomerNoteString);
        }

        // Every outcome except an expired session resets the slider so the user can retry. On
        // success the slider is reset and the home screen is opened.
        mDoapApi.finalizeOrder(finalizeCartParams).enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            slideCheckout.resetSlider();
                            Toaster.centerToaster(mActivityContext, "Order completed");
                            goToHome();

                        } else if (response.body().getResponseCode() == 10) {
                            User.logOutPrefs(mActivityContext);
                            Toaster.centerToaster(mActivityContext, "Session Expired! Please login again.");
                        } else {
                            slideCheckout.resetSlider();
                            Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                        }
                    } else {
                        slideCheckout.resetSlider();
                        String jsonString = new Gson().toJson(response.body());
                        Log.e("TestTag", "response " + response.code() + " " + jsonString);
                        Toaster.centerToaster(mActivityContext, "Something went wrong while finalizing order, please try again");
                    }
                    pd.dismiss();

                } catch (Exception e) {
                    pd.dismiss();
                    slideCheckout.resetSlider();
                    Log.e("Menu Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(mActivityContext, "Server error while finalizing order, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                slideCheckout.resetSlider();
                Toaster.centerToaster(mActivityContext, "Request failed while finalizing order, please check your internet connection and try again later");
                Log.e("Menu Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Retries the location fix on each resume until one has succeeded, but only once the map
     * exists and GPS is on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isLocationUpdated) {
            if(mGoogleMap != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    initLocationRequests();
                } else {
                    Toaster.centerToaster(mActivityContext, "Please turn on your GPS to proceed!");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs whenever the camera stops. It shows the button again, reverse-geocodes the map centre
     * into mAddress and the stored coordinates, and rebuilds the geocoded request unless a saved
     * location was just picked.
     */
    @Override
    public void onCameraIdle() {
        mSetLocationButton.setVisibility(View.VISIBLE);
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        double lat = cameraPosition.target.latitude;
        double lng = cameraPosition.target.longitude;

//Try getting address from target lat and long
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Asks for at most one address for the centre point. An empty result leaves mAddress
            // and the stored coordinates unchanged.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
             if(addresses.isEmpty()) {
                    mTextViewLocation.setText("Waiting for Location");
             } else {
                 if (addresses.size() > 0) {
                     // Joins five address parts with ", ". For example, feature "12", thoroughfare
                     // "Main St", locality "Town", admin area "Region" and country "Land" give
                     // "12, Main St, Town, Region, Land".
                     mAddress = addresses.get(0).getFeatureName() + ", " + addresses.get(0).getThoroughfare()
                             + ", " + addresses.get(0).getLocality() + ", " + addresses.get(0).getAdminArea()
                             + ", " + addresses.get(0).getCountryName();
                     mTextViewLocation.setText(mAddress);
                     mLatitude = String.valueOf(lat);
                     mLongitude = String.valueOf(lng);
                     // After a saved-location pick, the camera move it caused reaches here with
                     // the flag set, so the saved-location map is kept. The flag is then cleared
                     // so that later drags geocode as usual.
                     if (!isLocationSelected) {
                         initParams(addresses);
                     }
                     isLocationSelected = false;
                     Log.e("OrderDetailsActivity", "lat " + lat + " long " + lng);
                 }
          }
        } catch (Exception e) {
            e.printStackTrace();
            // Geocoder failures such as an IOException end here. The previous address and
            // parameters are kept and the user sees a toast.
            Toaster.centerToaster(mActivityContext, "Could not get the address here, please check your internet connection and try again");
        }

    }

    /**
     * Builds the request for a geocoded spot from the stored coordinates and the first address.
     * "location" is set to "0" here, where the saved-location variant puts a saved location ID.
     */
    private void initParams(List<Address> addresses) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getDefault());

        Date parsedCheckIn = null;
        try {
            // The stay dates are read as local time and written in GMT, so a check-in at 10:00:00
            // in a zone two hours ahead of GMT is sent as 08:00:00.
            parsedCheckIn = df.parse(checkInDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

                DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // A date that does not parse (none stored) is sent empty, and the server asks for
                // the stay dates.
                String schedule = parsedCheckIn == null ? "" : gmtFormat.format(parsedCheckIn);

                Date parsedCheckOut = null;
                try {
                    parsedCheckOut = df.parse(checkOutDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String scheduleEnd = parsedCheckOut == null ? "" : gmtFormat.format(parsedCheckOut);

                finalizeCartParams = new HashMap<>();
                finalizeCartParams.put("uid", uid);
                finalizeCartParams.put("hash", token);
                finalizeCartParams.put("postid", cartID);
                finalizeCartParams.put("location", "0");

                finalizeCartParams.put("longitude", mLongitude);
                finalizeCartParams.put("latitude", mLatitude);

                // Reads the first address only. The caller must pass a non-empty list, which both
                // callers check before calling.
                finalizeCartParams.put("address", addresses.get(0).getFeatureName());
                finalizeCartParams.put("street", addresses.get(0).getThoroughfare());
                finalizeCartParams.put("city", addresses.get(0).getLocality());
                finalizeCartParams.put("state", addresses.get(0).getAdminArea());
                finalizeCartParams.put("country", addresses.get(0).getCountryName());
                // A place with no postal code sends it empty, as a null field would fail the request.
                String postalCode = addresses.get(0).getPostalCode();
                finalizeCartParams.put("zipcode", postalCode == null ? "" : postalCode);

                finalizeCartParams.put("schedule", schedule);
                finalizeCartParams.put("scheduleEnd", scheduleEnd);
                // Both type fields are fixed at "1" in this variant. The saved-location variant
                // does not send them.
                finalizeCartParams.put("deliveryType", "1");
                finalizeCartParams.put("orderType", "1");
                if (mCustomerNoteString != null) {
                    finalizeCartParams.put("notes", mCustomerNoteString);
                }
    }

    /**
     * Builds the request for a saved location ID. The current timestamp built first is only
     * logged.
     */
    private void initParams(int locationID) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale);
        String strDate = sdf.format(calendar.getTime());
        Log.e("PURCHASE ACTIVITY", "Date "+strDate+" Location ID = "+locationID);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getDefault());

        Date parsedCheckIn = null;
        try {
            parsedCheckIn = df.parse(checkInDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String schedule = parsedCheckIn == null ? "" : gmtFormat.format(parsedCheckIn);

        Date parsedCheckOut = null;
        try {
            parsedCheckOut = df.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String scheduleEnd = parsedCheckOut == null ? "" : gmtFormat.format(parsedCheckOut);


        // The saved-location variant sends the location ID and the stay dates in GMT, as the
        // geocoded variant does. It sends no address fields or coordinates.
        finalizeCartParams = new HashMap<>();
        finalizeCartParams.put("uid", uid);
        finalizeCartParams.put("hash", token);
        finalizeCartParams.put("postid", cartID);
        finalizeCartParams.put("location", String.valueOf(locationID));
        finalizeCartParams.put("schedule", schedule);
        finalizeCartParams.put("scheduleEnd", scheduleEnd);

        if (mCustomerNoteString != null) {
            finalizeCartParams.put("notes", mCustomerNoteString);
        }
    }

    private void confirmOrderDialog() {

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Confirm order")
                .setMessage("click 'Confirm' to place the order!")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Closes the dropdown and the keyboard, then acts on the row position: 0 fetches the current
     * location, 1 opens place autocomplete, and 2 or above uses a saved location.
     */
    @Override
    public void onLocationClicked(LocationModel locationModel, int position) {
        searchAutoComplete.dismissDropDown();
        searchAutoComplete.clearFocus();
        hideSoftKeyboard();
        // The flag is set before the camera moves, so the camera stop it causes keeps the
        // saved-location parameters built on the next line.
        if (position > 1) {
            isLocationSelected = true;
            moveCamera(locationModel.getLatitude(), locationModel.getLongitude());
            initParams((int) locationModel.getId());
        } else if (position == 0) {
            // Sets up the location client too, in case GPS was off when the map loaded.
            initLocationRequests();
        } else if (position == 1) {
            initPlacesAutoComplete();
        }
    }

    /**
     * A chosen autocomplete place only moves the camera. The camera stop that follows geocodes the
     * centre and builds the request, because isLocationSelected is false on this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                com.google.android.libraries.places.api.model.Place place = Autocomplete.getPlaceFromIntent(data);
                moveCamera((float) place.getLatLng().latitude, (float) place.getLatLng().longitude);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens the full-screen autocomplete asking for only ID, name and coordinates, and the result
     * returns through onActivityResult. Any exception is logged and no screen opens.
     */
    private void initPlacesAutoComplete() {
        try {
            // Initialises Places once per process. Later calls see that it is already initialised
            // and skip this step.
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), "YOUR_GOOGLE_API_KEY");
            }
            List<com.google.android.libraries.places.api.model.Place.Field> fields = Arrays.asList(
                    com.google.android.libraries.places.api.model.Place.Field.ID,
                    com.google.android.libraries.places.api.model.Place.Field.NAME,
                    com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

        } catch (Exception e) {
            Log.i("PurchaseActivity", "GooglePlayServicesRepairableException " + e.getLocalizedMessage());
        }
    }

    /**
     * Moves the map camera to the device's last known location.
     */
    public void requestLocationUpdates() {
        // Performs a single last-known lookup, not a stream of updates. A missing location
        // permission throws SecurityException, which is printed, and the map stays where it is.
        try {
            Log.i("PurchaseActivity", "Starting location updates");
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this,
                    new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // No cached fix yet (e.g. GPS just turned on): the map stays, and
                            // onResume tries again.
                            if (location == null) {
                                return;
                            }
                            // Stores the fix as strings before moving the camera, so
                            // updateOrderValues and the next camera stop have coordinates to work
                            // with.
                            mLatitude = String.valueOf(location.getLatitude());
                            mLongitude = String.valueOf(location.getLongitude());
                            moveCamera((float) location.getLatitude(), (float) location.getLongitude());
                            isLocationUpdated = true;
                        }
                    });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the currently focused view. Any exception, such as there being no
     * focused view, is printed and ignored.
     */
    private void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            System.out.println("Error " + e.getMessage());
        }

    }

    /**
     * Requires mGoogleMap to be set. It jumps straight to zoom 15 with no animation, and the
     * camera stop that follows runs onCameraIdle.
     */
    private void moveCamera(final float latitudeValue, final float longitudeValue) {
        LatLng latLng = new LatLng(latitudeValue , longitudeValue);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng , 15));
            isLocationSet = true;

    }
}
