/*
 * Entry screen with a start button to MainActivity, privacy and trending-app links, a
 * promoted-apps grid, banner and interstitial ads, and a server version check. onCreate registers
 * CloseReceiver so that a CLOSE_ACTION broadcast finishes this screen, initializes MobileAds, sets
 * up both ads, and then, after baseUrl comes from LoadMakSekure, runs checkAppVersion. That check
 * POSTs the package name and version code and, when the response flag is true, shows the static
 * update dialog unless a Remind Me Later choice is under seven days old. Pressing back shows the
 * interstitial if one is loaded, and ExitActivity opens either straight away or when the ad
 * closes. onDestroy unregisters the receiver and dismisses the dialog.
 */
package photo.collage.maker.masp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import photo.collage.maker.masp.MitUtils.AppLinkUtils;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdsKeys;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdsLoader;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AppController;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import photo.collage.maker.masp.MitUtils.LoadMakSekure;
import photo.collage.maker.masp.MitUtils.UnderlineTextView;
import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.PreferenceHelper;

/**
 * Splash activity for showing entry ui layout with their options.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.AdsLoadListener {

    /**
     * Any broadcast with this action finishes the splash screen through CloseReceiver.
     */
    public static final String CLOSE_ACTION = "ACTION_CLOSE";

    ImageView startButton;
    ImageView privacyPolicyButton;
    ImageView trendingButton;
    GridView adsGridView;
    AdsLoader adsManager;
    Activity activity;
    LinearLayout adsTextLayout;
    UnderlineTextView privacyTextView;
    CloseReceiver closeReceiver;
    InterstitialAd interstitialAd;
    AdView adView;
    /**
     * Days after "Remind Me Later" before the version check shows the dialog again.
     */
    private static final int remindDays = 7;
    /**
     * Static, because showUpdateDialog is static; onDestroy dismisses it and clears the reference.
     */
    private static AlertDialog updateDialog;
    boolean updateAvailable;
    Boolean remindLater;
    /**
     * Static and 0 until the first Remind Me Later tap in this process; once set, later taps in
     * the same process leave the saved date unchanged.
     */
    private static long firstLaunchTime;
    /**
     * Empty until onCreate fills it from LoadMakSekure, which must happen before checkAppVersion
     * builds its URL.
     */
    private String baseUrl = "";
    private LoadMakSekure loadMakSekure;

    /**
     * initilaize the ui layout views with their id's.
     */
    private void initViews() {
        adsGridView =  findViewById(R.id.ads_gridview);
        adsTextLayout =  findViewById(R.id.layout_adstext);
        startButton =  findViewById(R.id.btn_start);
        privacyPolicyButton =  findViewById(R.id.btn_privacypolicy);
        trendingButton =  findViewById(R.id.btn_trendingapp);
        // set click listener
        startButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);
        trendingButton.setOnClickListener(this);
    }

    private void loadInterstitialAd() {
        // A fresh request is built on every call, both at startup and after each close, so that an
        // ad can be ready for the next back press.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    public static void showUpdateDialog(final Activity activity){
        updateDialog = new AlertDialog.Builder(activity,R.style.MyAlertDialogStyle)
        .setTitle("New update available!")
        .setMessage("New Update Availble to download. \nPlease Update This app to enjoy latest features.We have removed some minor bugs for you. \nThanks you.")
        .setPositiveButton("Update", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag makes the next check show the dialog again without the
                // seven-day wait.
                PreferenceHelper.getInstance().setBoolean("is_remind_me_later",false);
                AppLinkUtils.openPlayStore(activity, activity.getPackageName());
                dialog.dismiss();
            }
        }).setNegativeButton("Remind Me Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (firstLaunchTime == 0){
                    firstLaunchTime = System.currentTimeMillis();
                    PreferenceHelper.getInstance().setLong("date_first_launch", firstLaunchTime);
                    PreferenceHelper.getInstance().setBoolean("is_remind_me_later",true);
                }
                dialog.dismiss();
            }
        }).create();

        // Cancelling, rather than pressing a button, leaves the preferences untouched, so the next
        // check shows the dialog again.
        updateDialog.setCancelable(true);
        updateDialog.show();
    }

    public void checkAppVersion() {
        try {
            final String URL = baseUrl + AdsKeys.CHECK_VERSION_CODE;
            // Read before the request is built so that getParams can capture it as a final local.
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            StringRequest strReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // A missing or non-boolean "flag" throws JSONException, which is
                                // caught, and no dialog appears.
                                JSONObject json = new JSONObject(response);
                                updateAvailable = json.getBoolean("flag");
                                remindLater = PreferenceHelper.getInstance().getBoolean("is_remind_me_later");
                                Long savedLaunchTime = PreferenceHelper.getInstance().getLongWithDefault("date_first_launch", 0);
                                // A screen that has gone meanwhile gets no dialog.
                                if (updateAvailable && !isFinishing() && !isDestroyed()) {
                                    if (remindLater) {
                                        // ask again once seven days have passed since the saved date
                                        if (System.currentTimeMillis() >= savedLaunchTime + remindDays * DateUtils.DAY_IN_MILLIS) {
                                            showUpdateDialog(activity);
                                        }
                                    } else {
                                        showUpdateDialog(activity);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network or server errors are ignored, and no dialog is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as a form body whose content type comes from AdsKeys.FORM_CONTENT_TYPE.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsKeys.PACKAGE_NAME, activity.getPackageName());
                    // Sends the installed version code.
                    params.put(AdsKeys.VERSION_CODE, String.valueOf(versionCode));
                    return params;
                }


                @Override
                public String getBodyContentType() {
                    return AdsKeys.FORM_CONTENT_TYPE;
                }
            };
            // Queued on AppController's shared Volley queue; Volley delivers the response on the
            // main thread, where the dialog can be shown.
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            // Catches NameNotFoundException from getPackageInfo among others; when it fires, no
            // request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsLoaded() {
        // Only null is checked, so a non-null empty list still shows the text and an empty grid.
        if(adsManager.placeOneAds!=null){
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_griditem, adsManager.placeOneAds);
            // Assign adapter to GridView
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String appId = adsManager.placeOneAds.get(position).getPackageName();
                    // Unlike the settings grid, this store link carries no referrer suffix.
                    AppLinkUtils.openPlayStore(activity, appId);
                }
            });
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {

        // Neither branch finishes this activity; ExitActivity opens either now or from the
        // interstitial's onAdClosed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, ExitActivity.class));
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_start:
                // on this button show the main activity
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;
            case R.id.btn_privacypolicy:
                // show the privacy policy
                AppLinkUtils.openPrivacyPolicy(activity);
                break;
            case R.id.btn_trendingapp:
                // show the trending app activity
                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        IntentFilter filter = new IntentFilter(CLOSE_ACTION);
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);
        // Initialized before any banner or interstitial request is made.
        MobileAds.initialize(this, getString(R.string.APP_ID));

        adView = findViewById(R.id.adView);
        // The banner depends only on connectivity, not on R.bool.isAdVisible.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        // Always created so that onBackPressed can call isLoaded; when ads are off, no unit id is
        // set and nothing loads, so back goes straight to ExitActivity.
        interstitialAd = new InterstitialAd(this);
        boolean isADVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isADVisible) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After the ad closes, ExitActivity opens and the next interstitial is
                    // requested.
                    Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
                    startActivity(intent);
                    loadInterstitialAd();
                }

                @Override
                public void onAdLoaded() {

                }
            });
            loadInterstitialAd();
        }
        // Must be set before AdsLoader is built and before any click or callback uses it.
        activity = SplashActivity.this;
        // initialize all ui layout views
        initViews();
        // load the grid ads
        adsManager = new AdsLoader(activity);

        privacyTextView = findViewById(R.id.privacy);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinkUtils.openPrivacyPolicy(activity);
            }
        });
        loadMakSekure = new LoadMakSekure(activity);
        // checkAppVersion reads baseUrl, so this assignment has to come first.
        baseUrl = loadMakSekure.MitAdsService();
        checkAppVersion();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        // Dismissed here so the static dialog does not outlive this activity, then nulled so a
        // later instance starts clean.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }


    class CloseReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // Finishes only for CLOSE_ACTION, the one action the registered filter carries.
            if (intent.getAction().equals(CLOSE_ACTION)) {
                finish();
            }
        }
    }
}
