/*
 * Picker screen that shows one of eight smiley categories in a grid and returns the chosen
 * category and position to the caller. Each category button sets category to a code from "1" to
 * "8", clears the selection and swaps in a new SmileyAdapter over that category's AppConstants
 * array. A grid tap records the position; Done returns both values with RESULT_OK only once
 * something is picked. SmileyAdapter decodes each image at a 160 by 160 request and highlights the
 * cell whose position equals selectedPosition. A banner ad loads only when R.bool.isAdVisible is
 * true and a network is up.
 */
package photo.collage.maker.masp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.bitmaputils.ToastUtils;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.AppConstants;
import photo.collage.maker.masp.utils.BitmapHolder;

/**
 * Smiley activity where the user selects a smiley from one of several categories.
 */
public class SmileyActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Category code "1" to "8", in the order cake, cartoon, comic, emoji, face, flower, glass,
     * love; onCreate sets "1" to match the default cake grid.
     */
    String category = "";
    /**
     * Reset together with selectedPosition on every category switch, so a position picked in one
     * category is never returned with another category's code.
     */
    boolean hasSelection = false;
    Activity activity;
    GridView smileyGrid;
    SmileyActivity.SmileyAdapter smileyAdapter;
    ImageView backButton, doneButton, cakeButton, cartoonButton, comicButton, emojiButton, faceButton, flowerButton,
    glassButton, loveButton;
    AdView adView;
    /**
     * -1 means nothing selected; getView compares each cell's position against it to decide the
     * highlight.
     */
    private int selectedPosition = -1;
    /**
     * initilaize the ui layout views with their id's.
     */
    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        adView = findViewById(R.id.adView);
        smileyGrid =  findViewById(R.id.gridview_smiley);
        cakeButton =  findViewById(R.id.btn_cakeSMILEY);
        cartoonButton =  findViewById(R.id.btn_cartoonSMILEY);
        comicButton =  findViewById(R.id.btn_comicSMILEY);
        emojiButton =  findViewById(R.id.btn_emojiSMILEY);
        faceButton =  findViewById(R.id.btn_faceSMILEY);
        flowerButton =  findViewById(R.id.btn_flowerSMILEY);
        glassButton =  findViewById(R.id.btn_glassSMILEY);
        loveButton =  findViewById(R.id.btn_loveSMILEY);

        // set click listener on imageview's
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cakeButton.setOnClickListener(this);
        cartoonButton.setOnClickListener(this);
        comicButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        flowerButton.setOnClickListener(this);
        glassButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);

    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then yields
     * null; otherwise true while connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


        switch (id) {
            case R.id.btn_back:
                finish();
                break;
                // show cake smiley
            case R.id.btn_cakeSMILEY:
                category = "1";
                // The selection is cleared before setAdapter so that the new grid draws with no
                // highlighted cell; the same order repeats in every category case.
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.cakeSmileys));
                break;
                // show cartoon smiley
            case R.id.btn_cartoonSMILEY:
                category = "2";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.cartoonSmileys));
                break;
                // show comic smiley
            case R.id.btn_comicSMILEY:
                category = "3";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.comicSmileys));
                break;
                // load emoji smiley
            case R.id.btn_emojiSMILEY:
                category = "4";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.emojiSmileys));
                break;
                // load face smiley
            case R.id.btn_faceSMILEY:
                category = "5";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.faceSmileys));
                break;
                // load flower smiley
            case R.id.btn_flowerSMILEY:
                category = "6";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.flowerSmileys));
                break;
                // load glasses smiley
            case R.id.btn_glassSMILEY:
                category = "7";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.glassSmileys));
                break;
                // load love smiley
            case R.id.btn_loveSMILEY:
                category = "8";
                selectedPosition = -1;
                hasSelection = false;
                smileyGrid.setAdapter(new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.loveSmileys));
                break;
            case R.id.btn_done:
                // Example: tapping Comic and then the third cell returns category "3" with
                // position 2.
                if (hasSelection) {
                    Intent intent = new Intent();
                    // The caller must read these exact key strings, spelled as they are here.
                    intent.putExtra("CATAGORY_NAME", category);
                    intent.putExtra("SELECT_SMILEY_POSITION", selectedPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showTextToast(getApplicationContext(), "Select Atleast 1 Smiley");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        // initialize all ui views
        initViews();
        // When offline, no banner request is made, but the listener is still attached.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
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
        }
        category = "1";
        // set default cake smiley on grview
        smileyAdapter = new SmileyActivity.SmileyAdapter(getApplicationContext(), AppConstants.cakeSmileys);
        smileyGrid.setAdapter(smileyAdapter);
        // set click listener on grid view
        smileyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped view is highlighted at once; other cells refresh their highlight only
                // when getView rebinds them against selectedPosition.
                hasSelection = true;
                selectedPosition = position;
                view.setBackgroundResource(R.drawable.smiley_selector);
                smileyGrid.setItemChecked(position, true);
            }
        });

    }

    /**
     * Non-static inner class, so getView can read the activity's selectedPosition and getResources
     * directly.
     */
    public class SmileyAdapter extends BaseAdapter {

        Integer[] smileyImages;
        ImageView gridImage;
        private LayoutInflater inflater;
        private Context context;

        /**
         * The array holds drawable resource ids; the grid shows exactly smileyImages.length cells.
         */
        SmileyAdapter(Context context, Integer[] smileyImages) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.smileyImages = smileyImages;
        }

        @Override
        public int getCount() {
            return smileyImages.length;
        }

        @Override
        public Object getItem(int position) {
            // Cells are addressed only by position; the click handler uses position, never getItem
            // or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Fallback only; the constructor already sets inflater from the same context.
            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view may have shown another position, so the background and selected
            // state are set on both branches below rather than only when selected.
            if (view == null) {
                view = inflater.inflate(R.layout.grid_smiley_row, null);
            }
            if (selectedPosition != position) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setSelected(false);
            } else {
                view.setBackgroundResource(R.drawable.smiley_selector);
                view.setSelected(true);
            }
            // gridImage only holds the most recently bound cell's ImageView.
            gridImage =  view.findViewById(R.id.img_gridsmiley);
            // The bitmap is decoded again on every bind, with no cache kept here, from the
            // resource id at this position.
            Bitmap bt = BitmapHolder.decodeSampledBitmap(getResources(), smileyImages[position], 160, 160);
            gridImage.setImageBitmap(bt);

            return view;
        }
    }
}
