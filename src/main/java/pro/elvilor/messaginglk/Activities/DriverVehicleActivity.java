/*
 * Displays the driver's vehicle as a one-row list built from cached preference data, with no
 * network request. onCreate reads the "driverCarInfo" entry, copies make, model, year and
 * registration from its nested vehicle into a VehicleModel, and passes a single-element list to
 * initItems. initItems attaches a VehicleListAdapter and a vertical layout manager. The floating
 * back button finishes this activity with a fade.
 */
package pro.elvilor.messaginglk.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import pro.elvilor.messaginglk.Adapters.VehicleListAdapter;
import pro.elvilor.messaginglk.Models.ApiModels.DriverCartUpdateResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.VehicleModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DriverVehicleActivity extends BaseActivity {
    RecyclerView mRecyclerViewVehicle;
    NewDoapAPI mDoapApi;
    Toolbar mToolbar;
    Boolean isAdvancedVehicles;
    String vehicleMake, vehicleModel, vehicleYear, vehicleRegistration;
    String token;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_driver);
        FloatingActionButton fabBack = findViewById(R.id.vehicle_fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to whatever screen opened this one, unlike the tasks screen,
                // which restarts Home in a cleared task.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        SharedPreferencesManager.init(this, true);
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        // This local shadows the vehicleModel String field; only the local feeds the list.
        VehicleModel vehicleModel = new VehicleModel();
        // VehicleActivity caches its last successful update under this key.
        DriverCartUpdateResponse carInfo = SharedPreferencesManager.getInstance()
                .getValue("driverCarInfo", DriverCartUpdateResponse.class);
        if (carInfo != null) {
            // When an entry exists, the chain dereferences payload, status and vehicle without
            // checks, so all three must be present in the cached response.
            DriverCartUpdateResponse.Vehicle vehicle = carInfo.getPayload().getStatus().getVehicle();
            vehicleModel = new VehicleModel(vehicle.getMake(), vehicle.getModel(), vehicle.getYear(),
                    vehicle.getRegistration());
        }
        //Vehicle Recycler View:
        mRecyclerViewVehicle = findViewById(R.id.vehicleActivityRecyclerView);

        Intent intent = getIntent();
        if (intent != null) {
            isAdvancedVehicles = intent.getBooleanExtra("isAdvanced", false);
        }

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);

        // The list holds one row: the cached vehicle, or a blank model while none is cached.
        List<VehicleModel> vehicleModels = new ArrayList<>();
        vehicleModels.add(vehicleModel);
        initItems(vehicleModels);
    }

    /**
     * Attaches a new adapter and a vertical LinearLayoutManager each time it is called; here the
     * argument is always the single-row list built in onCreate.
     */
    private void initItems(List<VehicleModel> vehicleModel) {
        VehicleListAdapter vehicleAdapter = new VehicleListAdapter(vehicleModel, this);
        mRecyclerViewVehicle.setAdapter(vehicleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewVehicle.setLayoutManager(layoutManager);
    }
}
