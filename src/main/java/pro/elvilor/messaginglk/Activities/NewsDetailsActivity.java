/*
 * Shows one news post in a WebView, lets the user share a link to it and loads a banner ad. The
 * post arrives as a JSON string in the "newsString" extra and is parsed into a
 * NewsListResponse.Post, whose id builds both the page address loaded into the WebView and the
 * text sent by the share button. A WebViewClient shows the progress bar when a page starts and
 * hides it when it finishes. The stored login record is also read into the token and uid fields.
 */
package pro.elvilor.messaginglk.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import pro.elvilor.messaginglk.Models.ClientAPIModels.NewsListResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewsDetailsActivity extends BaseActivity {


    ImageView fabBack, fabShare;
    WebView newsWebview;
    String token, uid;
    ProgressBar progressBar;
    NewsListResponse.Post post;
    private int BUSINESS_ID = 300;
    private int MERCHANT_ID = 0;
    private AdView mAdView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        Intent intent = getIntent();
        if(intent!= null){
            String newsString = intent.getStringExtra("newsString");
            // Gson returns null when the extra is absent, and post is then dereferenced without a
            // check when the page address is built, so callers must supply "newsString".
            post =   new Gson().fromJson(newsString, NewsListResponse.Post.class);
        }


        // Initialised before getInstance is called on the next line.
        SharedPreferencesManager.init(this, true);

        LoginResponse data = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);


        if (data != null) {
            token = data.getHash();
            uid = data.getUid();

            Log.e("Purchase Acticity", "token " + uid);
        }


        fabBack = findViewById(R.id.news_details_fab_back);
        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        fabShare = findViewById(R.id.news_details_fab_share);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the post title followed by a web address built from the post
                // id; it is sent as plain text through a chooser so the user picks the target app.
                String sharedText =  post.getTitle() +" https://news-portal.example/post.php?id=" +post.getId();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,"Share link using"));
            }
        });

        progressBar = findViewById(R.id.progress_loader);


        // The in-app page uses a different path from the shared link, though both are keyed by the
        // same post id.
        String postUrl = "https://news-portal.example/postapp.php?id="+post.getId();
        newsWebview = findViewById(R.id.news_details_webview);
        // These settings let page scripts run and open windows, let media play without a tap, and
        // let HTTPS pages load plain HTTP resources.
        newsWebview.getSettings().setJavaScriptEnabled(true);
        newsWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        newsWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        newsWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        newsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        newsWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }


        });
        newsWebview.loadUrl(postUrl);
        // A transparent background lets the layout behind the WebView show through until the page
        // paints.
        newsWebview.setBackgroundColor(Color.TRANSPARENT);



        //Advertisement
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);

        // The ad is requested right after MobileAds.initialize is called, without waiting for its
        // empty completion callback.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


}
