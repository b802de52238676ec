/*
 * Shows one client conversation, sends messages to it and toggles a block flag for that client.
 * onCreate loads the stored login and a ClientModel parsed from the intent's JSON extra; the
 * client's id and first name, joined by a dash, form the conversation key that every request
 * carries. It then asks for the block status, fetches the feed once and polls it every 5 s, and
 * each fetch also reports the conversation as seen. clientMessages holds the last polled list so a
 * send can show a local copy at once, and isBlocked, set by the status reply or the block button,
 * stops sending.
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

import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pro.elvilor.messaginglk.Adapters.ClientChatAdapter;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetClientBlockResponse;
import pro.elvilor.messaginglk.Models.ClientMessageModel;
import pro.elvilor.messaginglk.Models.ClientModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetClientMessageResponse;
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

public class ClientChatActivity extends BaseActivity {
    TextView titleText;
    TextView sendButton;
    String clientID;
    String clientName;
    /**
     * Made visible only when the block-status reply arrives with code 200.
     */
    ImageView blockButton;
    EditText messageText;
    MessageClickListener messageClickListener;

    RecyclerView mChatRecyclerView;
    NewDoapAPI mDoapApi;
    String token;
    String uid;
    /**
     * Null until the first successful poll. The local echo of a send needs it non-empty, and each
     * poll replaces it with the server's list, which drops any echo the server has not yet
     * returned.
     */
    List<ClientMessageModel> clientMessages = null;
    private int mPollInterval = 2000;
    Timer timer = new Timer();
    /**
     * Send guard, checked in the click handler and again in addMessage; every addMessage callback
     * path clears it.
     */
    boolean isProcessing = false;
    /**
     * Guard for updateClientBlock, cleared at the start of both of its callbacks.
     */
    boolean isBlockProcessing = false;
    /**
     * Parsed from the "clientString" extra. Every request method reads its id and first name, so
     * the activity needs that extra to work.
     */
    ClientModel client;
    /**
     * false until the status reply says otherwise, so sending is allowed before that reply comes
     * in.
     */
    boolean isBlocked = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessmessaging);
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        SharedPreferencesManager.init(this, true);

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
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        Intent newIntent = getIntent();
        if (newIntent != null) {
            clientID = newIntent.getStringExtra("clientID");
            clientName = newIntent.getStringExtra("clientName");
            String clientString = newIntent.getStringExtra("clientString");
            // Gson maps the JSON fields of the extra onto a ClientModel.
            client = new Gson().fromJson(clientString, ClientModel.class);
        }

        titleText = findViewById(R.id.chat_title);
        titleText.setText(clientName);
        messageText = findViewById(R.id.messageText);
        sendButton = findViewById(R.id.messageSendButton);
        blockButton = findViewById(R.id.messaging_block);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBlocked) {
                    // A tap while a send is in flight is ignored, so nothing is echoed that was not sent.
                    if(messageText.getText().length()>0 && !isProcessing){
                        // addMessage reads messageText itself, so it must run before the field is
                        // cleared a few lines below.
                        addMessage(token, uid);
                        // The echo copies fields from the first polled item, so none is shown
                        // before a poll has filled the list.
                        if (clientMessages != null && clientMessages.size() > 0) {
                            ClientMessageModel recentMessage = clientMessages.get(0);
                            ClientMessageModel newMessage = new ClientMessageModel();
                            newMessage.setBusiness(recentMessage.getBusiness());
                            newMessage.setIsSeen(0);
                            newMessage.setId(recentMessage.getId());
                            newMessage.setMessage(messageText.getText().toString());
                            // Both ids must parse as integers, or parseInt throws in this handler,
                            // which has no catch. If the first item came from this user, from and
                            // receiver are kept. Otherwise they are swapped: with uid "12" and an
                            // item from "40" to "12", the echo goes from "12" to "40".
                            if(Integer.parseInt(recentMessage.getFrom().getId()) == Integer.parseInt(uid)){
                                newMessage.setFrom(recentMessage.getFrom());
                                newMessage.setReceiver(recentMessage.getReceiver());
                            }else{
                                newMessage.setFrom(recentMessage.getReceiver());
                                newMessage.setReceiver(recentMessage.getFrom());
                            }
                            // Sender, type and created are copied from that item as they are, so
                            // the echo carries the item's created value.
                            newMessage.setSender(recentMessage.getSender());
                            newMessage.setType(recentMessage.getType());
                            newMessage.setCreated(recentMessage.getCreated());
                            // The echo goes at the end of the list: after 7 polled items it lands
                            // at index 7, and the scroll below moves to index 7.
                            clientMessages.add(newMessage);
                            initItems(clientMessages);
                            // Cleared here at once for the echo. addMessage's own clearing on
                            // success then finds the field already empty.
                            messageText.setText("");
                            mChatRecyclerView.scrollToPosition(clientMessages.size() - 1);
                        }
                    }
                } else {
                    Toaster.centerToaster(ClientChatActivity.this, getResources().getString(R.string.you_have_blocked));
                }
            }
        });

        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icon and flag flip before the server answers. The request carries no block
                // value, only the uid, hash, postid and business keys, so a tap while an update is
                // in flight is ignored.
                if (isBlockProcessing) {
                    return;
                }
                if (!isBlocked) {
                    blockButton.setImageResource(R.drawable.block_active);
                    isBlocked = true;
                    updateClientBlock(token, uid);
                } else {
                    blockButton.setImageResource(R.drawable.block_inactive);
                    isBlocked = false;
                    updateClientBlock(token, uid);
                }
            }
        });


        mChatRecyclerView = findViewById(R.id.chatRecyclerView);
        // Both requests are asynchronous, so their replies may arrive in either order; neither
        // depends on the other.
        getClientBlock(token, uid);
        getMessageFeed(token, uid);

        // Polls every 5000 ms (5 s), not at mPollInterval.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getMessageFeed(token, uid);
            }
        }, 0, 5000); // 1000 = 1 second.

    }

    /**
     * Each call, and so each poll, first fires recordMessageSeen, which marks the conversation
     * seen every 5 s while it is open. The key is id, dash, first name: client id 17 named "Alex"
     * gives "17-Alex".
     */
    private void getMessageFeed(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("postid", client.getId() + "-" + client.getFirstname());
        recordMessageSeen(token, uid);
        Call<GetClientMessageResponse> call = mDoapApi.getClientMessageFeed(optionsMap);
        call.enqueue(new Callback<GetClientMessageResponse>() {
            @Override
            public void onResponse(Call<GetClientMessageResponse> call, Response<GetClientMessageResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            // Keeps the polled list for the send echo, which appends to it and
                            // redraws it.
                            clientMessages = response.body().getMessages();
                            initItems(response.body().getMessages());
                        } else {
                            Toaster.centerToaster(ClientChatActivity.this, response.body().getResponseMessage());
                        }
                    } else {
                        Toaster.centerToaster(ClientChatActivity.this, "Something went wrong while getting order history, Please try again later!");
                    }
                } catch (Exception e) {
                    Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(ClientChatActivity.this, "Server error while getting order history, please try again later");
                }
            }

            @Override
            public void onFailure(Call<GetClientMessageResponse> call, Throwable t) {
                Toaster.centerToaster(ClientChatActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
            }
        });
    }

    /**
     * Sends the conversation key together with the constant 300 as "business". Status 1 means
     * blocked and any other status means unblocked; either way the button is shown. Network
     * failures and exceptions are ignored silently, which leaves the button as the layout sets it
     * and isBlocked false.
     */
    private void getClientBlock(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("postid", client.getId() + "-" + client.getFirstname());
        optionsMap.put("business", String.valueOf(300));
        Call<GetClientBlockResponse> call = mDoapApi.getClientBlockStatus(optionsMap);
        call.enqueue(new Callback<GetClientBlockResponse>() {
            @Override
            public void onResponse(Call<GetClientBlockResponse> call, Response<GetClientBlockResponse> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body().getResponseCode() == 200) {
                            if (response.body().getStatus() == 1) {
                                isBlocked = true;
                                blockButton.setVisibility(View.VISIBLE);
                                blockButton.setImageResource(R.drawable.block_active);
                            } else {
                                isBlocked = false;
                                blockButton.setVisibility(View.VISIBLE);
                                blockButton.setImageResource(R.drawable.block_inactive);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<GetClientBlockResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Carries the same keys as the status request, with no block value, so the server decides the
     * new state.
     */
    private void updateClientBlock(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("postid", client.getId() + "-" + client.getFirstname());
        optionsMap.put("business", String.valueOf(300));
        // isBlockProcessing is this request's own guard: a send in flight does not hold it back.
        if (!isBlockProcessing) {
            isBlockProcessing = true;
            Call<GeneralSuccessResponse> call = mDoapApi.updateClientBlock(optionsMap);
            call.enqueue(new Callback<GeneralSuccessResponse>() {
                @Override
                public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                    // Cleared before the body is read, so a reply that throws below still frees
                    // the block button.
                    isBlockProcessing = false;
                    try {
                        if (response.code() == 200) {
                            if (response.body().getResponseCode() == 200) {
                                // Both body codes show the server's message; an HTTP status other
                                // than 200 shows nothing.
                                Toaster.centerToaster(ClientChatActivity.this, response.body().getResponseMessage());
                            } else {
                                Toaster.centerToaster(ClientChatActivity.this, response.body().getResponseMessage());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                        Toaster.centerToaster(ClientChatActivity.this, "Server error while getting order history, please try again later");
                    }
                }

                @Override
                public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                    isBlockProcessing = false;
                    Toaster.centerToaster(ClientChatActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                    Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                }
            });
        }
    }


    /**
     * Posts the text under "client" with the conversation key, and the constant 300 as "business".
     * Unlike the feed request, it does not use "postid". On a failed send the local echo stays in
     * the list only until the next poll replaces it.
     */
    private void addMessage(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("business", String.valueOf(300));
        optionsMap.put("client", client.getId() + "-" + client.getFirstname());
        optionsMap.put("message", messageText.getText().toString());

        // The click handler already checked this flag; the check here also covers any other
        // caller.
        if (!isProcessing) {
            isProcessing = true;
            Call<GeneralSuccessResponse> call = mDoapApi.addClientMessage(optionsMap);
            call.enqueue(new Callback<GeneralSuccessResponse>() {
                @Override
                public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                    try {
                        if (response.code() == 200) {
                            if (response.body().getResponseCode() == 200) {
                                messageText.setText("");

                            } else {
                                Toaster.centerToaster(ClientChatActivity.this, response.body().getResponseMessage());
                            }
                            isProcessing = false;
                        } else {
                            isProcessing = false;
                            Toaster.centerToaster(ClientChatActivity.this, "Something went wrong while getting order history, Please try again later!");
                        }
                    } catch (Exception e) {
                        isProcessing = false;
                        Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                        Toaster.centerToaster(ClientChatActivity.this, "Server error while getting order history, please try again later");
                    }
                }

                @Override
                public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {
                    isProcessing = false;
                    Toaster.centerToaster(ClientChatActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                    Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                }
            });
        }
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed seen-update is never reported.
     */
    private void recordMessageSeen(String token, String uid) {

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("uid", uid);
        optionsMap.put("hash", token);
        optionsMap.put("postid", client.getId() + "-" + client.getFirstname());
        Call<GeneralSuccessResponse> call = mDoapApi.updateClientMessageSeen(optionsMap);
        call.enqueue(new Callback<GeneralSuccessResponse>() {
            @Override
            public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {

            }

            @Override
            public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Swaps in a new adapter for each list and keeps the one layout manager, so a poll keeps the
     * scroll position.
     */
    private void initItems(List<ClientMessageModel> dataList) {

        ClientChatAdapter chatAdapter = new ClientChatAdapter(dataList, this, messageClickListener);
        mChatRecyclerView.swapAdapter(chatAdapter, false);
        if (mChatRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mChatRecyclerView.setLayoutManager(layoutManager);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the 5 s polling; a cancelled Timer cannot be scheduled again.
        timer.cancel();
    }
}
