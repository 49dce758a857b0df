/*
 * Settings screen offering share, rate, more-apps and privacy-policy actions, plus a grid of
 * promoted apps. onCreate inflates the layout, wires the buttons through initViews, then creates
 * the NetworkChecker and the AdsLoader and styles the toolbar. onAdsLoaded is the
 * AdsLoader.AdsLoadListener callback; it fills the grid from adsManager.placeFourAds. Every action
 * that opens a store page or the privacy URL is gated by networkChecker, except the separate
 * privacy text view.
 */
package photo.collage.maker.masp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.standlib.imagetasklib.bitmaputils.ToastUtils;

import photo.collage.maker.masp.MitUtils.AppLinkUtils;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdsLoader;
import photo.collage.maker.masp.MitUtils.UnderlineTextView;
import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.AppConstants;
import photo.collage.maker.masp.utils.NetworkChecker;

/**
 * Settings activity where user can share,rate the app or can go more app developer page in Google play store.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.AdsLoadListener {
    Toolbar toolbar;
    TextView rateNowButton;
    TextView shareButton;
    TextView privacyButton;
    LinearLayout adsLayout;
    /**
     * Set to this in onCreate and used as the Context for the ads adapter and store links; it is
     * still null while initViews runs.
     */
    Activity activity;
    AdsLoader adsManager;
    UnderlineTextView privacyTextView;
    LinearLayout moreAppsButton;
    GridView adsGridView;
    NetworkChecker networkChecker;

    /**
     * initilize the UI layout's using their Id's
     */
    private void initViews() {
        // Must run after setContentView, because findViewById searches only the inflated
        // activity_setting layout.
        toolbar = findViewById(R.id.setting_toolbar);
        rateNowButton = findViewById(R.id.btn_ratenowST);
        shareButton = findViewById(R.id.btn_share_app);
        moreAppsButton = findViewById(R.id.btn_moreappsST);
        privacyButton = findViewById(R.id.btn_privacyST);
        adsLayout = findViewById(R.id.layout_adsview_setting);
        adsGridView = findViewById(R.id.ads_gridview);
        // set clicklistner on button
        rateNowButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // load the privacy policy url
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // networkChecker is created after initViews returns, which works because this
                // handler only reads it on a click. When offline the tap does nothing and shows no
                // message.
                if(networkChecker.isNetworkAvailable()){

                    String privacyUrl=getString(R.string.privacy_url);
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onAdsLoaded() {
        // Only a non-empty list reveals the container and grid; when it is empty, both keep the
        // visibility the layout gives them.
        if (adsManager.placeFourAds.size() != 0) {
            adsLayout.setVisibility(View.VISIBLE);
            adsGridView.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_griditem, adsManager.placeFourAds);
            // Assign adapter to GridView
            adsGridView.setAdapter(adapter);

            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes placeFourAds, the same list handed to the adapter, so grid
                    // cells and list entries line up.
                    String appId = adsManager.placeFourAds.get(position).getPackageName();
                    AppLinkUtils.openPlayStore(activity, appId, "&&referrer=photo.collage.maker.masp");
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_app:
                Intent sendingIntent = new Intent(Intent.ACTION_SEND);
                sendingIntent.setType("text/*");
                String shareBody = AppConstants.shareAppText;
                sendingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // A failure to launch the chooser is only printed; the user sees nothing.
                try {
                    // Show the Chooser
                    startActivity(Intent.createChooser(sendingIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_ratenowST:
                // check about the internet connectivity
                if(networkChecker.isNetworkAvailable()){
                    try {
                        // load the given url
                        Intent ratingIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=photo.collage.maker.masp"));
                        startActivity(ratingIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=photo.collage.maker.masp"));
                        startActivity(intent);
                    }
                }

                break;
            case R.id.btn_moreappsST:
                if (networkChecker.isNetworkAvailable()) {
                    // Unlike the rate case, any exception here, not only
                    // ActivityNotFoundException, ends in an error toast rather than a browser
                    // fallback.
                    try {
                        // load the given url
                        String playStoreAccountUrl = AppConstants.moreAppsUrl;
                        Intent goToPlayStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreAccountUrl));
                        startActivity(goToPlayStoreIntent);
                    } catch (Exception e) {
                        ToastUtils.showResourceToast(getApplicationContext(), R.string.error_went_wrong);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initialize all ui layout views
        initViews();
        // Created after initViews but before any click can arrive, since clicks are delivered only
        // after onCreate returns.
        networkChecker = new NetworkChecker(this);
        activity = SettingsActivity.this;
        // laod the gird ads
        adsManager = new AdsLoader(activity);
        // setSupportActionBar must come first; otherwise getSupportActionBar has no toolbar to
        // return.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The title TextView is taken to be the toolbar's first child, which setTitle creates; the
        // font is loaded from the assets folder by file name.
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "JMH Typewriter dry-Bold.ttf");
        ((TextView) toolbar.getChildAt(0)).setTypeface(boldTypeface);
        ((TextView) toolbar.getChildAt(0)).setTextSize(21f);
        // This second privacy link opens through AppLinkUtils with no network check, unlike
        // privacyButton.
        privacyTextView = findViewById(R.id.privacy);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinkUtils.openPrivacyPolicy(activity);
            }
        });
    }
}
