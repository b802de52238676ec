/*
 * Shows the signed-in user's message threads in a list and lets them start a new thread from a
 * bottom dialog. onCreate reads the stored login (hash and uid), wires the back and compose
 * buttons, and fetches the messages at once; the fetch callback hands the list to initItems, which
 * builds the adapter. The dialog's send button posts the invite code and text, and after a
 * successful reply it closes the dialog and fetches the list again with the same token and uid
 * fields. Tapping a row comes back through onMessageClick, which picks the other party and opens
 * the chat screen for them.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.elvilor.messaginglk.Adapters.ClientMessageListAdapter;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientMessageModel;
import pro.elvilor.messaginglk.Models.ClientModel;
import pro.elvilor.messaginglk.Models.NewApiModels.GetClientMessageResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.ClientMessageClickListener;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the click listener itself, so row taps from the adapter return to onMessageClick.
 */
public class ClientMessagesActivity extends BaseActivity implements ClientMessageClickListener {

    RecyclerView mMessageRecyclerView;
    /**
     * uid and token stay null when no login is stored, and they go into every request map as they
     * are.
     */
    String uid;
    String token;
    FloatingActionButton chatFab;
    NewDoapAPI mDoapApi;
    /**
     * Set to this activity in onCreate and handed to each adapter that initItems builds.
     */
    ClientMessageClickListener messageClickListener;
    LinearLayout newMessageLinearLayout;
    /**
     * messageText and inviteCodeText are found again each time the dialog is built, so
     * sendMessageUser can only read them after launchMessageDialog has run.
     */
    TextInputEditText messageText;
    TextInputEditText inviteCodeText;

    /**
     * Kept as a field so the send callback can dismiss the dialog once the message is accepted.
     */
    private Dialog messageDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);


        // Initialises the preferences library before getInstance is used on the next line.
        SharedPreferencesManager.init(this, true);
        // Reads the login saved under the key "userInfo"; if nothing is stored, token and uid keep
        // their null values.
        LoginResponse loginResponse = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);
        if (loginResponse != null) {
            token = loginResponse.getHash();
            uid = loginResponse.getUid();
        }


        ImageView fabBackImage = findViewById(R.id.messages_fab_back);
        fabBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Swaps the default closing animation for a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });


        chatFab = findViewById(R.id.fab_start_chat);
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMessageDialog();
            }
        });

        messageClickListener = this;

        mMessageRecyclerView = findViewById(R.id.messageRecyclerView);

        // The fetch starts as soon as the screen is created, even when no login was found.
        getMessages(token, uid);

    }

    /**
     * Builds a new dialog on every call instead of reusing an earlier one, so its field views are
     * always the ones now on screen.
     */
    private void launchMessageDialog() {

        //create the dialog
        messageDialog = new Dialog(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
        //slide in from the bottom
        messageDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Bottom gravity plus the slide animation style make the dialog come up from the bottom
        // like a sheet.
        messageDialog.getWindow().setGravity(Gravity.BOTTOM);

        //set attributes
        messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        messageDialog.setContentView(R.layout.new_message_dialog);
        // setLayout is called after setContentView so the window spans the full width and wraps
        // its height to the content.
        messageDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The lookups go through the dialog, not the activity, because these views belong to the
        // dialog's layout.
        newMessageLinearLayout = messageDialog.findViewById(R.id.newMessageLinearLayout);
        messageText = messageDialog.findViewById(R.id.newMessageEditText);
        inviteCodeText = messageDialog.findViewById(R.id.messageCodeEditText);

        //set up click buttons
        TextView cancelTextView = messageDialog.findViewById(R.id.cancelTextView);
        cancelTextView.setClickable(true);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });

        TextView sendTextView = messageDialog.findViewById(R.id.sendTextView);
        sendTextView.setClickable(true);
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageUser(token, uid);
            }
        });


        messageDialog.show();
    }

    /**
     * Shows a blocking progress dialog and posts uid, hash and a business id. A list is shown only
     * when both the HTTP status and the body's own response code are 200; a body code other than
     * 200 shows the server's message instead.
     */
    private void getMessages(String token, String uid) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();


        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("hash", token);
        // The business id is fixed at 300, the same value ContactActivity sends as its postid.
        params.put("business",String.valueOf(300));

        Call<GetClientMessageResponse> call = mDoapApi.getClientMessages(params);
        call.enqueue(new Callback<GetClientMessageResponse>() {
            @Override
            public void onResponse(Call<GetClientMessageResponse> call, Response<GetClientMessageResponse> response) {
                try {
                    if (response.code() == 200) {
                        // A null body throws here, and the catch below turns that into the
                        // server-error toast.
                        if (response.body().getResponseCode() == 200) {
                            initItems(response.body().getMessages());

                        } else {
                            Toaster.centerToaster(ClientMessagesActivity.this, response.body().getResponseMessage());
                        }
                    } else {
                        Toaster.centerToaster(ClientMessagesActivity.this, "Something went wrong while getting order history, Please try again later!");

                    }
                    // The progress dialog is dismissed on every path: after the checks, in the
                    // catch, and in onFailure.
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                    Toaster.centerToaster(ClientMessagesActivity.this, "Server error while getting order history, please try again later");

                }
            }

            @Override
            public void onFailure(Call<GetClientMessageResponse> call, Throwable t) {

                Toaster.centerToaster(ClientMessagesActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                pd.dismiss();

            }
        });


    }

    /**
     * Checks the invite code first and the message second, and sends only when both are non-empty.
     * For example, with an empty code and some text, only the invite-code toast appears and no
     * request is made.
     */
    private void sendMessageUser(String token, String uid) {

        if(inviteCodeText.getText().toString().isEmpty()) {
            Toaster.centerToaster(ClientMessagesActivity.this,getResources().getString(R.string.enter_invite_code));
        } else if(messageText.getText().toString().isEmpty()){
            Toaster.centerToaster(ClientMessagesActivity.this,getResources().getString(R.string.enter_message));
        } else {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Please wait...");
            pd.show();


            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("hash", token);
            params.put("business",String.valueOf(300));
            params.put("code", inviteCodeText.getText().toString());
            params.put("message", messageText.getText().toString());
            // The client field is always sent as "0".
            params.put("client", "0");

            Call<GeneralSuccessResponse> call = mDoapApi.newClientMessages(params);
            call.enqueue(new Callback<GeneralSuccessResponse>() {
                @Override
                public void onResponse(Call<GeneralSuccessResponse> call, Response<GeneralSuccessResponse> response) {
                    try {
                        if (response.code() == 200) {
                            if (response.body().getResponseCode() == 200) {
                                // On success the dialog is closed and getMessages runs again,
                                // which opens its own progress dialog; this request's progress
                                // dialog is still dismissed below.
                                messageDialog.dismiss();
                                getMessages(token,uid);
                                Toaster.centerToaster(ClientMessagesActivity.this,getResources().getString(R.string.message_sent));
                            } else {
                                Toaster.centerToaster(ClientMessagesActivity.this, response.body().getResponseMessage());
                            }
                        } else {
                            Toaster.centerToaster(ClientMessagesActivity.this, "Something went wrong while getting order history, Please try again later!");

                        }
                        pd.dismiss();
                    } catch (Exception e) {
                        pd.dismiss();
                        Log.e("VehicleUpdate Exception", "Message " + e.getLocalizedMessage());
                        Toaster.centerToaster(ClientMessagesActivity.this, "Server error while getting order history, please try again later");

                    }
                }

                @Override
                public void onFailure(Call<GeneralSuccessResponse> call, Throwable t) {

                    Toaster.centerToaster(ClientMessagesActivity.this, "Request failed while getting order history, please check your internet connection and try again later");
                    Log.e("VehicleUpdate Failed", "RequestFailed with throwable " + t);
                    pd.dismiss();

                }
            });
        }

    }

    /**
     * Creates a new adapter and layout manager on each call, so a reload replaces the whole list
     * rather than adding to it.
     */
    private void initItems(List<ClientMessageModel> messages) {

        ClientMessageListAdapter messageAdapter = new ClientMessageListAdapter(
                messages, ClientMessagesActivity.this, messageClickListener
        );
        mMessageRecyclerView.setAdapter(messageAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mMessageRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void onMessageClick(ClientMessageModel messageItem) {

        //handle conversation activity opening
        ClientModel clientItem;
        // Compares the ids as integers, so "007" and "7" count as the same user. If the sender is
        // not the current user, the sender is the other party; otherwise the receiver is.
        if(Integer.parseInt(messageItem.getFrom().getId()) != Integer.parseInt(uid)) {
             clientItem = messageItem.getFrom();
        } else {
             clientItem  = messageItem.getReceiver();
        }
        String fullName;
        try {
            // Builds the first name plus the last name's initial, for example "Ann" and "Lee" give
            // "Ann L"; an empty or null last name throws, and the name falls back to the first
            // name alone.
            fullName = clientItem.getFirstname()+" "+clientItem.getLastname().charAt(0);
        } catch (Exception e) {
            fullName = clientItem.getFirstname();
        }
        String finalName;
        // A non-empty username takes priority over the built name.
        if(clientItem.getUsername() != null && clientItem.getUsername().length() > 0) {
            finalName = clientItem.getUsername();
        } else {
            finalName = fullName;
        }




        Intent clientChatActivity = new Intent(ClientMessagesActivity.this, ClientChatActivity.class);
        // The whole client is sent as Gson JSON so the chat screen can rebuild it, with the id and
        // display name also sent as separate extras.
        clientChatActivity.putExtra("clientString", new Gson().toJson(clientItem));
        clientChatActivity.putExtra("clientID", clientItem.getId());
        clientChatActivity.putExtra("clientName", finalName);
        startActivity(clientChatActivity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

}
