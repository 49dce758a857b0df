package photo.collage.maker.masp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import photo.collage.maker.masp.R;

/**
 * Launch screen that may show an interstitial ad before moving on to SplashActivity. It waits at
 * most two delays for the ad.
 */
public class NewSplashActivity extends AppCompatActivity {

    /**
     * Milliseconds. The ad is checked at 4 s and again at 8 s. For example, an ad that loads at 5
     * s is shown at 8 s; one still missing at 8 s is skipped.
     */
    private static int splashDelay = 4000;
    InterstitialAd interstitialAd;


    private void openSplashActivity() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);
        MobileAds.initialize(this, getString(R.string.APP_ID));


        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Set after loadAd but before any show(). Closing the ad is the only way forward once an
        // ad has been shown.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                super.onAdClosed();
                openSplashActivity();

            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();

                }else
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(interstitialAd.isLoaded())
                            {
                                interstitialAd.show();

                            }else
                                openSplashActivity();

                        }
                    },splashDelay);

                }

            }
        },splashDelay);

    }
}
