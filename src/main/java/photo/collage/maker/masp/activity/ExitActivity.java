/*
 * Shows an exit confirmation screen with a banner ad, a grid of promoted apps and a popup menu of
 * store and privacy links. AdsLoader is built in onCreate from this activity, and onAdsLoaded, the
 * AdsLoadListener callback, fills the grid from its placeTwoAds list. Tapping yes broadcasts
 * SplashActivity.CLOSE_ACTION and then finishes; tapping no or pressing back only finishes this
 * screen.
 */
package photo.collage.maker.masp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import photo.collage.maker.masp.MitUtils.AppLinkUtils;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdsLoader;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import photo.collage.maker.masp.MitUtils.UnderlineTextView;
import photo.collage.maker.masp.R;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.AdsLoadListener {
    UnderlineTextView privacyText;
    GridView adsGrid;
    LinearLayout adsTextLayout;
    AdsLoader adsLoader;
    /**
     * Holds this same instance, set in onCreate before any listener uses it, so inner classes can
     * pass it where an Activity is needed.
     */
    Activity activity;
    ImageView menuButton;
    AdView adView;
    TextView noButton;
    TextView yesButton;

    private void initViews() {
        adsGrid = findViewById(R.id.ads_gridview);
        adsTextLayout = findViewById(R.id.layout_adstext);
        noButton = findViewById(R.id.txt_no);
        yesButton = findViewById(R.id.txt_yes);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onAdsLoaded() {
        // The grid and its caption are made visible only when at least one ad was loaded; with an
        // empty list they keep their layout visibility.
        if (this.adsLoader.placeTwoAds.size() != 0) {
            this.adsGrid.setVisibility(View.VISIBLE);
            this.adsTextLayout.setVisibility(View.VISIBLE);
            this.adsGrid.setAdapter(new AdGridAdapter(this.activity, R.layout.ads_griditem, this.adsLoader.placeTwoAds));
            this.adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes the same list the adapter was built from, so the tapped
                    // cell and the opened listing match.
                    AppLinkUtils.openPlayStore(ExitActivity.this.activity, ExitActivity.this.adsLoader.placeTwoAds.get(position).getPackageName());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both yes and no finish this screen; only yes sends the close broadcast first.
        int id = view.getId();
        if (id != R.id.txt_no) {
            if (id == R.id.txt_yes) {
                // This broadcast carries only an action, so it reaches only receivers registered
                // for CLOSE_ACTION.
                sendBroadcast(new Intent(SplashActivity.CLOSE_ACTION));
                this.activity.finish();
            }
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        this.activity = this;
        initViews();
        this.adView = findViewById(R.id.adView);
        // The banner loads only with a network. The listener is set either way, and its callbacks
        // are empty.
        if (isNetworkConnected()) {
            this.adView.loadAd(new AdRequest.Builder().build());
        }
        this.adView.setAdListener(new AdListener() {
            public void onAdClosed() {
            }

            public void onAdFailedToLoad(int i) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }
        });
        this.adsLoader = new AdsLoader(this.activity);
        this.privacyText = findViewById(R.id.privacy);
        this.privacyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppLinkUtils.openPrivacyPolicy(ExitActivity.this.activity);
            }
        });
        this.menuButton = findViewById(R.id.option_menu);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                PopupMenu popupMenu = new PopupMenu(ExitActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.main_page_menu, popupMenu.getMenu());
                SpannableString spannableString = new SpannableString("More Apps" + "<font color='#EE0000'>(Ads)</font>");
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                // The title is parsed from HTML so that the "(Ads)" label shows in red after two
                // non-breaking spaces.
                popupMenu.getMenu().findItem(R.id.menu_moreapp).setTitle(Html.fromHtml("More Apps" + "&nbsp;&nbsp;" + "<font color='#EE0000'>(Ads)</font>"));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int itemId = menuItem.getItemId();
                        // More apps and rate us open only when ConnectivityReceiver reports a
                        // connection; otherwise the tap does nothing. Privacy policy opens without
                        // that check. Returning true marks every item as handled.
                        if (itemId != R.id.menu_moreapp) {
                            if (itemId != R.id.menu_privacy_policy) {
                                if (itemId == R.id.menu_rateus && ConnectivityReceiver.isConnected()) {
                                    AppLinkUtils.openRateUs(ExitActivity.this.activity);
                                }
                            } else {
                                AppLinkUtils.openPrivacyPolicy(ExitActivity.this);
                            }
                        } else if (ConnectivityReceiver.isConnected()) {
                            AppLinkUtils.openMoreApps(ExitActivity.this.activity);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }
}
