package photo.collage.maker.masp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.bitmaputils.ImageUriUtils;

import java.io.File;
import java.util.ArrayList;

import photo.collage.maker.masp.ImagePicker.model.Image;
import photo.collage.maker.masp.ImagePicker.ui.imagepicker.ImagePicker;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import photo.collage.maker.masp.MitUtils.AppLinkUtils;
import photo.collage.maker.masp.R;
import photo.collage.maker.masp.crop.CropImage;
import photo.collage.maker.masp.crop.CropImageView;

/**
 * Home screen. Camera and gallery each pass a permission check, then a crop step, and then open
 * EditActivity. Some navigation waits for an interstitial ad to close.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    Activity activity;
    AdView bannerAdView;
    ImageView cameraButton;
    private Uri cameraImageUri;
    ImageView galleryButton;

    InterstitialAd interstitialAd;
    ImageView optionMenuButton;
    /**
     * Remembers where to go after the interstitial closes: 1 = creations list, 3 = image picker.
     * Any other value goes nowhere.
     */
    int pendingAction;
    ImageView settingsButton;
    ImageView myCreationButton;
    private ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * Inserts an empty MediaStore entry up front, so the camera writes the full-size photo into
     * it. Cancelling the camera deletes the entry again.
     */
    private Uri createCameraImageUri() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", "Image");
        contentValues.put("description", "Camera Image");

        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
    }

    private void initViews() {
        cameraButton = findViewById(R.id.btn_cameraCS);
        galleryButton = findViewById(R.id.btn_galleryCS);
        myCreationButton = findViewById(R.id.btn_mycreationCS);
        settingsButton = findViewById(R.id.btn_settingsCS);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        myCreationButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    private boolean hasCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    private void startCrop(Uri uri) {
        // Guidelines are shown and the aspect ratio is fixed to 1:1. The result comes back to
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setFixAspectRatio(true).setAspectRatio(1, 1).start(this);
    }

    private void loadInterstitialAd() {

        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());

    }


    private void openEditor(Uri uri) {
        Intent intent = new Intent(getApplicationContext(), EditActivity.class);
        intent.putExtra("FINAL_URI", uri.toString());
        startActivity(intent);
    }

    private void openCamera() {

        try {
            if (hasCamera()) {
                cameraImageUri = createCameraImageUri();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without EXTRA_OUTPUT the camera returns only a thumbnail, and cameraImageUri
                // would stay empty.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // Request code 0 marks the camera result in onActivityResult.
                startActivityForResult(cameraIntent, 0);
                return;
            } else {
                Toast.makeText(this, "Sorry! Your device doesn't support Camera.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The camera code opens the camera directly. The storage code opens the gallery picker,
        // but first shows an interstitial if one is ready. Any other code is ignored.
        if (requestCode != RuntimePermissionsActivity.PERMISSION_REQUEST_CAMERA) {
            if (requestCode == RuntimePermissionsActivity.PERMISSION_REQUEST_STORAGE) {
                pendingAction = 3;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // This picker chain is repeated in onAdClosed, so both copies must be kept in
                    // step. Its result returns under request code 100.
                    ImagePicker.with(MainActivity.this).setFolderMode(true).setCameraOnly(false).setFolderTitle("Album").setMultipleMode(false).setSelectedImages(selectedImages).setMaxSize(10).setToolbarColor("#00796B").setStatusBarColor("#ffffff").setToolbarTextColor("#ffffff").setBackgroundColor("#EDF7F6").setAlwaysShowDoneButton(true).setRequestCode(100).setKeepScreenOn(true).start();
                }
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void requestCameraPermissions() {
        checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RuntimePermissionsActivity.PERMISSION_REQUEST_CAMERA);
    }

    @Override
    public void requestStoragePermissions() {
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RuntimePermissionsActivity.PERMISSION_REQUEST_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any camera result other than RESULT_OK removes the placeholder MediaStore entry.
        if (requestCode == 0) {
            try {
                if (resultCode == RESULT_OK) {
                    startCrop(cameraImageUri);
                } else {
                    ImageUriUtils.deleteImageUri(getApplicationContext(), cameraImageUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 100 here is an activity-result code. It shares a value with
        // PERMISSION_REQUEST_CAMERA, but the two arrive through different callbacks.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            selectedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            // Only the first selected image goes to the cropper. An empty list would throw here,
            // outside any try.
            startCrop(Uri.fromFile(new File(selectedImages.get(0).getPath())));
        }
        // The crop error code is reported as a failure; any other non-OK result is ignored
        // silently.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                try {
                    // The cropped image's URI is handed to the editor as the "FINAL_URI" string
                    // extra.
                    openEditor(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Camera and gallery both go through the permission request first; the result then reaches
        // onPermissionsGranted. Settings opens without an ad.
        if (id != R.id.btn_cameraCS) {
            if (id != R.id.btn_galleryCS) {
                if (id == R.id.btn_mycreationCS) {
                    pendingAction = 1;
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), CreationActivity.class));
                    }
                } else if (id == R.id.btn_settingsCS) {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }
                return;
            }
            requestStoragePermissions();
            return;
        }
        requestCameraPermissions();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The camera's entry outlives a recreation while the camera app is open.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        bannerAdView = findViewById(R.id.adView);

        // Unlike the interstitial below, the banner load here does not check the isAdVisible flag.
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
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Navigation deferred by a shown ad resumes here. The next ad is then loaded,
                    // so later clicks can show one too.
                    if (pendingAction == 1) {
                        Intent intent = new Intent(getApplicationContext(), CreationActivity.class);
                        startActivity(intent);

                    } else if (pendingAction == 3) {
                        ImagePicker.with(MainActivity.this).setFolderMode(true).setCameraOnly(false).setFolderTitle("Album").setMultipleMode(false).setSelectedImages(selectedImages).setMaxSize(10).setToolbarColor("#00796B").setStatusBarColor("#ffffff").setToolbarTextColor("#ffffff").setBackgroundColor("#EDF7F6").setAlwaysShowDoneButton(true).setRequestCode(100).setKeepScreenOn(true).start();

                    }
                    loadInterstitialAd();


                }
            });

            loadInterstitialAd();

        }

        activity = this;
        initViews();

        optionMenuButton = findViewById(R.id.option_menu);
        optionMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.main_page_menu, popupMenu.getMenu());
                SpannableString spannableString=new SpannableString("More Apps"+"<font color='#EE0000'>(Ads)</font>");
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),0,spannableString.length(),0);
                // HTML renders "(Ads)" in red beside the label; the two &nbsp; add fixed spacing.
                popupMenu.getMenu().findItem(R.id.menu_moreapp).setTitle(Html.fromHtml("More Apps"+"&nbsp;&nbsp;"+"<font color='#EE0000'>(Ads)</font>"));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                                switch (menuItem.getItemId()) {
                            case R.id.menu_moreapp:
                                // More Apps and Rate Us do nothing while offline. The privacy
                                // policy opens either way.
                                if (ConnectivityReceiver.isConnected()) {
                                    AppLinkUtils.openMoreApps(activity);
                                }
                                break;

                            case R.id.menu_rateus:
                                if (ConnectivityReceiver.isConnected()) {
                                    AppLinkUtils.openRateUs(activity);
                                }
                                break;
                            case R.id.menu_privacy_policy:
                                AppLinkUtils.openPrivacyPolicy(MainActivity.this);
                                break;
                            default:
                                return true;

                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode) {}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

}
