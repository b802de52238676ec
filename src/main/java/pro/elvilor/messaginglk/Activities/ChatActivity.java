/*
 * Shows one business conversation and sends new messages to it. onCreate reads the saved login
 * (hash and uid) from shared preferences and the business id and name from the launching intent.
 * It then fetches the feed once and starts a Timer that fetches it again every mPollInterval ms;
 * each successful fetch rebuilds the list through initItems. The send button posts the typed text
 * through addMessage, which clears the field only after the server reports code 200, so a sent
 * message shows up only when a later poll returns it. onDestroy cancels the Timer, which ends the
 * polling.
 */
package pro.elvilor.messaginglk.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pro.elvilor.messaginglk.Adapters.ChatAdapter;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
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

public class ChatActivity extends BaseActivity {
    TextView titleText;
    TextView sendButton;
    /**
     * Sent as "postid" when the feed is read and as "businesses" when a message is posted.
     */
    String businessID;
    String businessName;
    EditText messageText;
    MessageClickListener messageClickListener;

    RecyclerView mChatRecyclerView;
    NewDoapAPI mDoapApi;
    /**
     * token and uid come from the stored "userInfo" login and stay null when none is stored.
     */
    String token;
    String uid;
    /**
     * Poll period in milliseconds: 2000 gives one feed request every 2 s.
     */
    private int mPollInterval = 2000;
    Timer timer = new Timer();
    /**
     * Send guard: addMessage sets it before it enqueues a request, and every callback path clears
     * it, including the HTTP-error, exception and network-failure paths.
     */
    boolean isProcessing = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessmessaging);
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        // init must run before getInstance on the next line reads the stored login.
        SharedPreferencesManager.init(this, true);

        // Deserializes the "userInfo" entry into a LoginResponse; the result is null when nothing
        // is stored.
        final LoginResponse model = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (model != null) {
            token = model.getHash();
            uid = model.getUid();
        }
        ImageView backButton = findViewById(R.id.messaging_fab_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Applied after finish so the closing screen fades out instead of using the
                // default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        Intent newIntent = getIntent();
        if (newIntent != null) {
            businessID = newIntent.getStringExtra("businessID");
            businessName = newIntent.getStringExtra("businessName");
        }

        titleText = findViewById(R.id.chat_title);
        titleText.setText(businessName);
        messageText = findViewById(R.id.messageText);
        sendButton = findViewById(R.id.messageSendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is skipped; text made only of spaces still has a length
                // above zero and is sent.
                if(messageText.getText().length()>0){
                    addMessage(token,uid);
                }
            }
        });

        mChatRecyclerView = findViewById(R.id.chatRecyclerView);

        // The timer's first run has zero delay, so start-up issues this fetch and one from the
        // timer almost at once.
        getMessageFeed(token, uid);

        // The task runs on the Timer's own thread but only enqueues a request, so a slow network
        // never holds up the schedule. Retrofit delivers the callbacks on the main thread, where
        // initItems may touch the views.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getMessageFeed(token, uid);
            }
        }, 0, mPollInterval); // 1000 = 1 second.

    }

    /**
     * Builds the query from the login and businessID and enqueues it without blocking. Because
     * this runs every poll, a lasting server error shows a toast every 2 s.
     */
    private void getMessageFeed(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("postid", businessID);
        Call<GetMessageResponse> call = mDoapApi.getMessageFeed(optionsMap);
        call.enqueue(new Callback<GetMessageResponse>() {
            @Override
            public void onResponse(Call<GetMessageResponse> call, Response<GetMessageResponse> response) {
                try {
                    if (response.code() == 200) {
                        // The HTTP status is checked first and then the code inside the body. A
                        // null body throws here and ends in the catch below.
                        if (response.body().getResponseCode() == 200) {
                            initItems(response.body().getMessages());
                        } else {
                            Toaster.centerToaster(ChatActivity.this, response.body().getResponseMessage());
                        }
                    } else {
                        Toaster.centerToaster(ChatActivity.this, "Something went wrong while getting order history, Please try again later!");
                    }
                } catch (Exception e) {
                    Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(ChatActivity.this, "Server error while getting order history, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetMessageResponse> call, Throwable t) {
                Toaster.centerToaster(ChatActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
            }
        });
    }

    /**
     * The message text is read when this is called, and the map is built before the guard, so a
     * tap during a send builds a map that is then dropped. The field is cleared only after
     * success, which keeps the text for another try after a failure.
     */
    private void addMessage(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("businesses", businessID);
        optionsMap.put("message", messageText.getText().toString());

        if(!isProcessing){
            isProcessing = true;
            Call<GeneralSuccessResponse> call = mDoapApi.addMessage(optionsMap);
            call.enqueue(new Callback<GeneralSuccessResponse>() {
                @Override
                public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                    try {
                        if (response.code() == 200) {
                            if (response.body().getResponseCode() == 200) {
                                // The list is not updated here; the next poll brings the new
                                // message in.
                                messageText.setText("");

                            } else {
                                Toaster.centerToaster(ChatActivity.this, response.body().getResponseMessage());
                            }
                            isProcessing = false;
                        } else {
                            isProcessing = false;
                            Toaster.centerToaster(ChatActivity.this, "Something went wrong while getting order history, Please try again later!");
                        }
                    } catch (Exception e) {
                        isProcessing = false;
                        Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                        Toaster.centerToaster(ChatActivity.this, "Server error while getting order history, please try again later");
                    }
                }

                @Override
                public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                    isProcessing = false;
                    Toaster.centerToaster(ChatActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                    Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                }
            });
        }
    }

    /**
     * Swaps in a new adapter for each list and keeps the one layout manager, so a poll keeps the
     * scroll position.
     */
    private void initItems(List<MessageModel> dataList) {

        ChatAdapter chatAdapter = new ChatAdapter(dataList, this, messageClickListener);
        // false leaves the current item views in place for reuse instead of recycling them first.
        mChatRecyclerView.swapAdapter(chatAdapter, false);
        // Only the first list installs a layout manager; later swaps reuse it.
        if (mChatRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mChatRecyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling once the activity is gone. A cancelled Timer cannot be scheduled again, so
        // timer serves only this instance.
        timer.cancel();
    }

}
