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

import pro.elvilor.messaginglk.Adapters.ShiftsAdapter;
import pro.elvilor.messaginglk.Models.NewApiModels.DriverShiftsResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.ShiftsModel;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen that lists shifts; the list appears only once initItems is called.
 */
public class ShiftsActivity extends BaseActivity {

    //Toolbar
    Toolbar mToolbar ;

    //Web Service
    NewDoapAPI mDoapApi;
    String token;
    ArrayList<ShiftsModel> shiftsModels ;
    RecyclerView mRecyclerViewShift;
    Boolean isAdvancedShifts;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context applies Calligraphy's font handling to the views this activity
        // inflates. It has to happen here, before setContentView.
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
        LoginResponse userModel = (LoginResponse) SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userModel  != null){
            userModel.getHash();
            userModel.getUid();
        }
        mRecyclerViewShift = (RecyclerView) findViewById(R.id.shiftActivityRecyclerView);
        Intent intent = getIntent();
        if ( intent != null){
            // A missing "isAdvanced" extra reads as false. If there is no intent, the field stays
            // null.
            isAdvancedShifts = intent.getBooleanExtra("isAdvanced" , false);
        }
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
    }



    /**
     * Each call builds a new adapter and layout manager, replacing whatever the list showed
     * before.
     */
    private void initItems(List<DriverShiftsResponse.Shift> shift) {

        ShiftsAdapter mShiftsAdapter = new ShiftsAdapter(shift , this);

        mRecyclerViewShift.setAdapter(mShiftsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewShift.setLayoutManager(layoutManager);
    }

}
