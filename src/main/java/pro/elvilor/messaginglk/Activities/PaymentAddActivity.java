/*
 * Loads a server-hosted pre-approval form in a WebView, passing the signed-in user's uid, hash and
 * a fixed business id in the query string. The credentials come from the login record stored in
 * shared preferences, and the back button closes the screen with a fade.
 */
package pro.elvilor.messaginglk.Activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PaymentAddActivity extends BaseActivity {


    ImageView fabBack;
    WebView payhereWebview;
    String token, uid;
    private int BUSINESS_ID = 300;
    private int MERCHANT_ID = 0;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payhereadd);


        // Must run before getInstance on the next line.
        SharedPreferencesManager.init(this, true);

        LoginResponse data = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);


        if (data != null) {
            token = data.getHash();
            uid = data.getUid();

            Log.e("Purchase Acticity", "token " + uid);
        }


        fabBack = findViewById(R.id.add_payment_fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });


        // If no login record is stored, uid and token are still null, and string concatenation
        // writes the text "null" into the query; for example, uid "42" and hash "abc" give
        // id=42&hash=abc&business=300.
        String url = "https://payments-host.example/preapprovalform.php?id=" + uid + "&hash=" + token + "&business="+BUSINESS_ID;

        payhereWebview = findViewById(R.id.add_payment_webview);
        payhereWebview.getSettings().setJavaScriptEnabled(true);
        payhereWebview.loadUrl(url);
        payhereWebview.setBackgroundColor(Color.TRANSPARENT);
        // A software layer makes this WebView render on the CPU instead of using hardware
        // acceleration.
        payhereWebview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);


    }


}
