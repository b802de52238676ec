/*
 * Decides at launch whether to skip sign-in: a stored isLoggedIn flag goes straight to
 * HomeActivity before any layout is set. Otherwise the form checks that both fields are filled and
 * sends them with the login request. An accepted reply is stored together with the logged-in and
 * online flags, and then HomeActivity replaces this screen in a fresh task.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.util.HashMap;

import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.NewServiceGenerator;
import pro.elvilor.messaginglk.Utils.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher. A stored login goes straight to HomeActivity; otherwise the form posts "login" and
 * stores the reply under "userInfo".
 */
public class LoginActivity extends BaseActivity {

    private String TAG = "LoginActivity";
    private Activity mActivityContext;
    private NewDoapAPI mDoapApi;
    private EditText usernameText, passwordText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityContext = this;
        SharedPreferencesManager.init(this, true);
        // A missing flag reads as null, so both null and false lead to the form.
        Boolean isLoggedIn = SharedPreferencesManager.getInstance().getValue("isLoggedIn", Boolean.class);
        if (isLoggedIn != null && isLoggedIn) {
            goToHome();
            // The return skips the layout and the views, which a screen that is already finishing
            // never needs.
            return;
        }
        setContentView(R.layout.activity_login);
        mDoapApi = NewServiceGenerator.createService(NewDoapAPI.class);
        usernameText = findViewById(R.id.loginUsername);
        passwordText = findViewById(R.id.loginPassword);
        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is sent exactly as typed; if either one
                // is empty, nothing is sent.
                String username = usernameText.getText().toString().trim();
                String password = passwordText.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    Toaster.centerToaster(mActivityContext, "Please enter your username and password");
                } else {
                    login(username, password);
                }
            }
        });
    }

    private void login(String username, String password) {
        final ProgressDialog pd = new ProgressDialog(mActivityContext);
        pd.setMessage("Please wait...");
        pd.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("business", String.valueOf(300));
        mDoapApi.login(params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                pd.dismiss();
                // The HTTP status is checked first. On 200 the body code decides: 200 stores the
                // session, and any other code is shown as the server's message.
                if (response.code() == 200) {
                    if (response.body().getResponseCode() == 200) {
                        // HomeActivity and OrderDetailsActivity read the uid and hash from this
                        // stored reply.
                        SharedPreferencesManager.getInstance().putValue("userInfo", response.body());
                        SharedPreferencesManager.getInstance().putValue("isLoggedIn", true);
                        SharedPreferencesManager.getInstance().putValue("isOnline", true);
                        goToHome();
                    } else {
                        Toaster.centerToaster(mActivityContext, response.body().getResponseMessage());
                    }
                } else {
                    Log.e(TAG, "response " + response.code());
                    Toaster.centerToaster(mActivityContext, "Something went wrong while logging in, please try again");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Connection or parsing failures close the dialog and only show a toast.
                pd.dismiss();
                Log.e(TAG, "RequestFailed with throwable " + t);
                Toaster.centerToaster(mActivityContext, "Request failed while logging in, please check your internet connection and try again later");
            }
        });
    }

    private void goToHome() {
        Intent intent = new Intent(mActivityContext, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from HomeActivity does
        // not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
