/*
 * Lists the logged-in user's business conversations and opens a chat when one is tapped. onCreate
 * builds the API service, reads uid and hash from the stored "userInfo" login, and calls
 * getMessages, which posts them to getBusinessMessages behind a progress dialog. On success
 * initItems shows the returned MessageModel list with this activity as click listener. A tap
 * therefore reaches onMessageClick, which starts ChatActivity with the business id and name. The
 * floating back button finishes the screen with a fade.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.elvilor.messaginglk.Adapters.MessageListAdapter;
import pro.elvilor.messaginglk.Models.MessageModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetMessageResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.MessageClickListener;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MessagesActivity extends BaseActivity implements MessageClickListener {
    RecyclerView mMessageRecyclerView;
    NewDoapAPI mDoapApi;
    /**
     * Both stay null when no stored login is found and are then sent as null parameters.
     */
    String token, uid;
    MessageClickListener messageClickListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);
        // Created before getMessages, which uses the service as soon as onCreate calls it.
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        SharedPreferencesManager.init(this, true);
        LoginResponse userInformation = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (userInformation != null) {
            token = userInformation.getHash();
            uid = userInformation.getUid();
        }

        FloatingActionButton fabBack = findViewById(R.id.messages_fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // Stored before the request starts; initItems, which runs later from the callback, hands
        // this field to the adapter.
        messageClickListener = this;
        mMessageRecyclerView = findViewById(R.id.messageRecyclerView);
        getMessages(token, uid);
    }

    private void getMessages(String userToken, String uid) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", userToken);
        // The callbacks run after onCreate has returned; the dialog is dismissed on the success
        // path, in the catch and in onFailure.
        mDoapApi.getBusinessMessages(params).enqueue(new Callback<GetMessageResponse>() {

            @Override
            public void onResponse(Call<GetMessageResponse> call, Response<GetMessageResponse> response) {
                try {
                    if (response.code() == 200) {
                        // HTTP 200 alone is not success: the body's responseCode must also be 200,
                        // otherwise the server's responseMessage is shown.
                        if (response.body().getResponseCode() == 200) {
                            initItems(response.body().getMessages());
                        } else {
                            Toaster.centerToaster(MessagesActivity.this, response.body().getResponseMessage());
                        }

                    } else {
                        Toaster.centerToaster(MessagesActivity.this, "Something went wrong while getting order history, Please try again later!");
                    }
                    pd.dismiss();
                } catch (Exception e) {
                    // A null body in either check above throws and ends here, closing the dialog
                    // before the toast.
                    pd.dismiss();
                    Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(MessagesActivity.this, "Server error while getting order history, please try again later");
                }

            }

            @Override
            public void onFailure(Call<GetMessageResponse> call, Throwable t) {
                Toaster.centerToaster(MessagesActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                pd.dismiss();
            }
        });
    }

    private void initItems(List<MessageModel> messages) {
        // A new adapter is built for each call and the list goes in as returned, so an empty list
        // shows an empty screen.
        MessageListAdapter messageAdapter = new MessageListAdapter(messages, this, messageClickListener);
        mMessageRecyclerView.setAdapter(messageAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mMessageRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onMessageClick(MessageModel messageModel) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The id is sent as a String through String.valueOf, so ChatActivity reads "businessID" as
        // a string extra; getBusiness() must be non-null for both extras.
        intent.putExtra("businessID", String.valueOf(messageModel.getBusiness().getId()));
        intent.putExtra("businessName", messageModel.getBusiness().getName());
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
