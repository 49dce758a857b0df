package photo.collage.maker.masp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import image.saving.common.util.ImageSaver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.bitmaputils.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.AppConstants;
import photo.collage.maker.masp.utils.BitmapHolder;

/**
 * Result screen for the finished image, which is read from the static BitmapHolder. Offers save,
 * share and set-as-wallpaper, with an optional interstitial ad on leaving.
 */
public class FinalActivity extends AppCompatActivity implements View.OnClickListener {
    AdView bannerAdView;
    InterstitialAd interstitialAd;
    ImageView backButton;
    ImageView finalImageView;
    ImageView saveButton;
    ImageView shareButton;
    ImageView wallpaperButton;
    ImageSaver imageSaver;

    /**
     * Both save and wallpaper go through here. Only the type code differs, and ImageSaver
     * interprets it. A null bitmap does nothing, and a failure is logged and told in a toast.
     */
    private void saveImage(String type) {
        try {

            Bitmap bitmap = BitmapHolder.bitmap;
            if (bitmap != null) {

                imageSaver.save(bitmap, type);
            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        bannerAdView = findViewById(R.id.banner_adView);
        backButton = findViewById(R.id.btn_back);
        finalImageView = findViewById(R.id.imageview_final);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        wallpaperButton = findViewById(R.id.btn_setwallpaper);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);

    }

    private void loadInterstitialAd() {
        // Called at startup and again after each close, so a fresh ad is ready for the next exit.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());

    }

    @Override
    public void onBackPressed() {
        // As the back button: a loaded ad shows first, and its onAdClosed finishes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // If an ad is ready, it is shown instead of finishing. The interstitial's
                // onAdClosed then calls finish(). When ads are disabled, no ad is ever loaded, so
                // this always finishes directly.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
            case R.id.btn_save:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertStyle);
                View db_layout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                final CheckBox deletecheckBox = db_layout.findViewById(R.id.chk_deletecreation);
                TextView tv_title = db_layout.findViewById(R.id.txt_titleAlert);
                final TextView tv_message = db_layout.findViewById(R.id.txt_titleMessage);
                tv_title.setText(R.string.native_confirmationtitle);
                tv_message.setText(R.string.native_savemessage);
                // The shared dialog layout includes a delete checkbox that this confirmation does
                // not use.
                deletecheckBox.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixel values, not dp, so the spacing changes with screen
                // density.
                params.leftMargin = 35;
                params.topMargin = 2;
                params.bottomMargin = 2;
                tv_title.setLayoutParams(params);
                tv_message.setLayoutParams(params);

                dialogBuilder.setView(db_layout);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Type "1" is the save path. Type "3", in the wallpaper dialog below, is
                        // the other code ImageSaver accepts from this screen.
                        saveImage("1");
                        dialogInterface.dismiss();
                    }
                });
                dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
                dialogBuilder.show();
                break;
            case R.id.btn_share:
                // Writes a new PNG for every share. A null result means there was no bitmap or the
                // write failed.
                Uri bmpUri = createShareUri(BitmapHolder.bitmap);
                if (bmpUri != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    intent.setType("image/*");
                    // The chooser lets the user pick a target app each time. EXTRA_TEXT travels
                    // alongside the image stream.
                    startActivity(Intent.createChooser(intent, "Share Image"));
                    break;
                } else {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_setwallpaper:
                AlertDialog.Builder wallpaperDialogBuilder = new AlertDialog.Builder(this, R.style.AlertStyle);
                View db_wallpaperlayout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                CheckBox deleteWallpaper = db_wallpaperlayout.findViewById(R.id.chk_deletecreation);
                TextView tv_wallpapertitle = db_wallpaperlayout.findViewById(R.id.txt_titleAlert);
                TextView tv_wallpapermessage = db_wallpaperlayout.findViewById(R.id.txt_titleMessage);
                tv_wallpapertitle.setText(R.string.native_confirmationtitle);
                tv_wallpapermessage.setText(R.string.native_wallpapermessage);
                // Hidden like the save dialog's checkbox; it is also given the shared params.
                deleteWallpaper.setVisibility(View.GONE);
                LinearLayout.LayoutParams wallpaperParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                wallpaperParams.leftMargin=35;
                wallpaperParams.topMargin=2;
                wallpaperParams.bottomMargin=2;
                tv_wallpapertitle.setLayoutParams(wallpaperParams);
                tv_wallpapermessage.setLayoutParams(wallpaperParams);
                deleteWallpaper.setLayoutParams(wallpaperParams);


                wallpaperDialogBuilder.setView(db_wallpaperlayout);
                wallpaperDialogBuilder.setCancelable(false);
                wallpaperDialogBuilder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveImage("3");
                        dialogInterface.dismiss();
                    }
                });
                wallpaperDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                wallpaperDialogBuilder.show();


        }
    }

    /**
     * Returns null if the bitmap is null or an IOException occurs. Files go to the app-specific
     * Pictures directory, and the millisecond timestamp keeps names distinct between shares. Files
     * are never deleted here, so they accumulate.
     */
    public Uri createShareUri(Bitmap bmpToShare) {
        Uri bmpUri = null;
        if (bmpToShare == null) {
            return null;
        }
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmpToShare.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority string must match the FileProvider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException. That exception is not caught here.
            bmpUri = FileProvider.getUriForFile(this, "photo.collage.maker.masp.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Treats "connecting" as available, so a banner request may still fail to load.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        initViews();
        // Ads are gated by a resource flag. The banner additionally needs a network at startup; it
        // is never retried later.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (isNetworkAvailable()) {

                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
            }
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });


        }
        // Always created so the null-free isLoaded() checks in the back handlers work. The ad unit
        // is set only when ads are enabled.
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Closing the exit ad ends the activity. The reload then runs on an activity
                    // that is already finishing.
                    finish();
                    loadInterstitialAd();

                }
            });

            loadInterstitialAd();
        }
        imageSaver = new ImageSaver(FinalActivity.this, AppConstants.saveFolder , AppConstants.shareText);
        // Without a bitmap the screen stays open and only shows a message; save and share then do
        // nothing or report "Image Not Found".
        if(BitmapHolder.bitmap!=null)
        {
            finalImageView.setImageBitmap(BitmapHolder.bitmap);

        }else {
            MessageUtils.showMessage(getApplicationContext(), R.string.error_img_not_found);

        }
    }
}
