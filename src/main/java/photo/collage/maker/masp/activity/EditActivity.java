/*
 * Lets the user decorate one image before saving it: the image named by the FINAL_URI extra is
 * decoded off the main thread into the main view, and the user can then layer a frame overlay,
 * filters, smileys and styled text inside the edit area. Smileys and text come back from
 * SmileyActivity and AddtextActivity through onActivityResult and are added as child views of the
 * edit area, where refreshControls hides the handles of each ClipArt and StickerView. The filter
 * adapter can only be built after the bitmap loads, because setupEffects copies baseBitmap. On
 * confirmation the edit area is captured into a static holder and FinalActivity is started.
 */
package photo.collage.maker.masp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.StickUtils.ClipArt;
import photo.collage.maker.masp.StickUtils.StickerTextView;
import photo.collage.maker.masp.StickUtils.StickerView;
import photo.collage.maker.masp.utils.AppConstants;
import photo.collage.maker.masp.utils.BitmapHolder;
import photo.collage.maker.masp.utils.BitmapLoader;
import photo.collage.maker.masp.utils.NewTouchImageView;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView hideEffectButton;
    ImageView backButton, doneButton;
    Uri sourceUri;
    ImageView shapeButton;
    ImageView filterButton;
    ImageView smileyButton;
    ImageView textButton;
    AdView adView;
    e effectAdapter;
    RecyclerView frameList;
    RecyclerView filterList;
    RelativeLayout editArea;
    ImageView frameImage;
    NewTouchImageView mainImage;
    StickerTextView stickerText;
    ClipArt clipArt;
    /**
     * Both flags become true once the first clip art or text is added and are never reset, so from
     * then on refreshControls always hides controls.
     */
    boolean hasClipArt = false;
    boolean hasStickerText = false;
    /**
     * Each added ClipArt or StickerTextView takes the next value of its own counter as its view
     * id, starting at 0; the counters are separate, so a clip art and a text can share an id.
     */
    int clipArtIdCounter = 0;
    int textIdCounter = 0;
    /**
     * loadedBitmap and baseBitmap point to the same decoded bitmap. effectBitmap is a mutable
     * ARGB_8888 copy of baseBitmap that is passed to EffectFragment.l and shown in its place,
     * which leaves baseBitmap unchanged.
     */
    Bitmap loadedBitmap;
    Bitmap baseBitmap;
    Bitmap effectBitmap;
    int selectedEffectIndex;

    /**
     * Must run after setContentView, since every lookup targets the inflated activity_edit layout.
     * All seven buttons share this activity's onClick, which dispatches on view id.
     */
    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        hideEffectButton = findViewById(R.id.btn_hide_effct);
        editArea = findViewById(R.id.relative_edit);
        frameList = findViewById(R.id.recycler_view_frame);
        filterList = findViewById(R.id.recycler_view_filter);
        frameImage = findViewById(R.id.img_frame);
        mainImage = findViewById(R.id.img_main);
        shapeButton = findViewById(R.id.imageview_shape);
        filterButton = findViewById(R.id.imageview_filter);
        smileyButton = findViewById(R.id.imageview_smiley);
        textButton = findViewById(R.id.imageview_text);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        hideEffectButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        smileyButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
    }

    /**
     * Runs after each new sticker or clip art and on any tap of one. Because the new item is
     * already a child when this runs, its own handles are hidden right after it is added.
     */
    private void refreshControls() {
        if (this.hasStickerText || this.hasClipArt) {
            hideClipArtControls();
            hideStickerControls();
        }
    }

    /**
     * Maps the category string from SmileyActivity to one of eight drawable-id arrays; for
     * example, category "4" with index 2 picks emojiSmileys[2]. An index outside the chosen array
     * throws and is caught below, so nothing is added.
     */
    private void addSmiley(String SmileyName, int selectedSmileyIndex) {
        try {
            Integer smileyId = null;
            if (SmileyName.equalsIgnoreCase("1")) {
                smileyId = AppConstants.cakeSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("2")) {
                smileyId = AppConstants.cartoonSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("3")) {
                smileyId = AppConstants.comicSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("4")) {
                smileyId = AppConstants.emojiSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("5")) {
                smileyId = AppConstants.faceSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("6")) {
                smileyId = AppConstants.flowerSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("7")) {
                smileyId = AppConstants.glassSmileys[selectedSmileyIndex];
            } else if (SmileyName.equalsIgnoreCase("8")) {
                smileyId = AppConstants.loveSmileys[selectedSmileyIndex];
            }
            // Any other category name leaves smileyId null. Unboxing it here throws, and no clip art
            // is added.
            addClipArt(ContextCompat.getDrawable(getApplicationContext(), smileyId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is added before its id is set and before refreshControls runs. Any exception while
     * building or adding it is printed and the flag may stay unchanged.
     */
    private void addClipArt(Drawable drawable) {
        try {
            this.clipArt = new ClipArt(this, drawable);
            this.editArea.addView(this.clipArt);
            this.hasClipArt = true;
            this.clipArt.setId(this.clipArtIdCounter++);
            refreshControls();
            // A tap on the item only re-hides the controls of every clip art and sticker.
            this.clipArt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    EditActivity.this.refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * typefacePos indexes BitmapHolder.styleFonts, loaded from the style/ assets folder; the
     * pattern and shader settings are passed through unchanged. If the font asset is missing,
     * createFromAsset throws before addView runs, so the edit area is left unchanged.
     */
    private void addStickerText(String textToAssign, int colorToAssign, int typefacePos, int shaderPos, boolean withControlImage, int shaderPosAddText, boolean toApplyShader) {
        try {
            this.stickerText = new StickerTextView(this);
            this.stickerText.settext(textToAssign);
            this.stickerText.settextcolor(colorToAssign);
            this.stickerText.settypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.styleFonts[typefacePos]));
            this.stickerText.setshader(shaderPos, withControlImage);
            this.stickerText.setColorCombinationShaderAddText(shaderPosAddText, toApplyShader);
            // Fixed 400 by 250 pixel box, centred in the edit area.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.editArea.addView(this.stickerText, layoutParams);
            this.stickerText.setId(this.textIdCounter++);
            this.hasStickerText = true;
            refreshControls();
            this.stickerText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    EditActivity.this.refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sizes the edit area to the full screen width and the screen height divided by 1.7.
    private void setupEditArea() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = point.x;
            // For a 1080 by 1920 screen, the area becomes 1080 wide and 1920 / 1.7 = 1129.4,
            // truncated to 1129, high.
            layoutParams.height = (int) (point.y / 1.7d);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.editArea.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans only direct children of the edit area and calls hideControls on each ClipArt. Unlike
     * hideStickerControls, this method has no try/catch.
     */
    public void hideClipArtControls() {
        for (int i = 0; i < this.editArea.getChildCount(); i++) {
            if (this.editArea.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) this.editArea.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * Same scan for StickerView children. An exception is caught and printed, which ends the loop
     * at the failing child.
     */
    public void hideStickerControls() {
        try {
            for (int i = 0; i < this.editArea.getChildCount(); i++) {
                if (this.editArea.getChildAt(i) instanceof StickerView) {
                    ((StickerView) this.editArea.getChildAt(i)).setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a network that is still connecting as connected. With no active network the info is
     * null and the result is false.
     */
    public boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 comes from the text button and 3 from the smiley button. Extras are read
        // only when resultCode is RESULT_OK, so a cancelled picker adds nothing.
        if (requestCode != 2) {
            if (requestCode == 3 && resultCode == RESULT_OK) {
                // A missing CATAGORY_NAME extra yields null, and addSmiley's equalsIgnoreCase then
                // throws inside its try, so nothing is added. A missing position defaults to 0.
                addSmiley(intent.getStringExtra("CATAGORY_NAME"), intent.getIntExtra("SELECT_SMILEY_POSITION", 0));
            }
        } else if (resultCode == RESULT_OK) {
            // Absent extras fall back to 0 or false; a missing TEXT extra passes null to settext.
            addStickerText(intent.getStringExtra("TEXT"), intent.getIntExtra("TEXT_COLOR", 0), intent.getIntExtra("TEXT_TYPEFACE_POS", 0), intent.getIntExtra("TEXT_PATTERN_POS", 0), intent.getBooleanExtra("TEXT_PATTERN_ENABLED", false), intent.getIntExtra("TEXT_SHADER_POS", 0), intent.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Handles the seven buttons wired in initViews; any other id falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_done:
                // The done button asks for confirmation in a non-cancelable custom dialog before
                // the edit area is captured.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertStyle);
                View dialogLayout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                CheckBox checkBox = dialogLayout.findViewById(R.id.chk_deletecreation);
                TextView title = dialogLayout.findViewById(R.id.txt_titleAlert);
                TextView message = dialogLayout.findViewById(R.id.txt_titleMessage);
                title.setText(R.string.native_confirmationtitle);
                message.setText(R.string.native_confirmmessage);
                // The checkbox is not shown in this dialog.
                checkBox.setVisibility(View.GONE);
                // One LayoutParams object is shared by all three views, giving each a 35 px left
                // margin and 2 px top and bottom margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 35;
                layoutParams.topMargin = 2;
                layoutParams.bottomMargin = 2;
                title.setLayoutParams(layoutParams);
                message.setLayoutParams(layoutParams);
                checkBox.setLayoutParams(layoutParams);
                dialogBuilder.setView(dialogLayout);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // Handles are hidden just before the edit area is handed to
                            // getBitmapFromView.
                            if (EditActivity.this.editArea.getChildCount() != 0) {
                                EditActivity.this.hideStickerControls();
                                EditActivity.this.hideClipArtControls();
                            }
                            // The result reaches FinalActivity through the static
                            // BitmapHolder.bitmap field, not the intent. On any failure the
                            // dialog is still dismissed and the user stays on this screen.
                            BitmapHolder.bitmap = BitmapHolder.getBitmapFromView(EditActivity.this.editArea);
                            EditActivity.this.startActivity(new Intent(EditActivity.this.getApplicationContext(), FinalActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                    }
                });
                dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialogBuilder.show();
                return;
            // Closes both lists and hides the controls of every item; an empty edit area has
            // nothing to hide.
            case R.id.btn_hide_effct:
                this.frameList.setVisibility(View.GONE);
                this.filterList.setVisibility(View.GONE);
                if (this.editArea.getChildCount() != 0) {
                    hideClipArtControls();
                    hideStickerControls();
                    return;
                }
                return;
            case R.id.imageview_filter:
                // The filter and frame lists toggle so that at most one is visible at a time.
                if (this.filterList.getVisibility() == View.GONE) {
                    this.filterList.setVisibility(View.VISIBLE);
                    this.frameList.setVisibility(View.GONE);
                    return;
                }
                this.filterList.setVisibility(View.GONE);
                return;
            case R.id.imageview_shape:
                // Mirrors the filter toggle: opening the frame list closes the filter list.
                if (this.frameList.getVisibility() == View.GONE) {
                    this.frameList.setVisibility(View.VISIBLE);
                    this.filterList.setVisibility(View.GONE);
                    return;
                }
                this.frameList.setVisibility(View.GONE);
                return;
            case R.id.imageview_smiley:
                this.frameList.setVisibility(View.GONE);
                this.filterList.setVisibility(View.GONE);
                // Request code 3 routes the picker's result to addSmiley in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                return;
            case R.id.imageview_text:
                this.frameList.setVisibility(View.GONE);
                this.filterList.setVisibility(View.GONE);
                // Controls are hidden before the text picker opens; request code 2 routes its
                // result to addStickerText.
                hideClipArtControls();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // initViews must run first, because setupEditArea and the list setup below use the views
        // it binds.
        initViews();
        setupEditArea();
        this.adView = findViewById(R.id.banner_adView);
        // Ads load only when the isAdVisible resource is true and a network is up. The listener is
        // attached even offline, and all its callbacks are empty.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
        }
        // The first frame is shown at start. With an empty frames array, the overlay keeps what
        // the layout gives it and no frame adapter is set.
        if (BitmapHolder.frames.length != 0) {
            this.frameImage.setImageResource(BitmapHolder.frames[0]);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The URI string comes from the FINAL_URI extra of the launching intent. LoadImageTask
            // decodes it and also installs the filter adapter when it finishes.
            this.sourceUri = Uri.parse(intent.getExtras().getString("FINAL_URI"));
            new LoadImageTask(this.sourceUri).execute();
        }
        this.frameList.setHasFixedSize(true);
        this.frameList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.filterList.setHasFixedSize(true);
        this.filterList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        if (BitmapHolder.frames.length != 0) {
            FrameAdapter frameAdapter = new FrameAdapter(getApplicationContext(), BitmapHolder.frames, "FRAME");
            this.frameList.setAdapter(frameAdapter);
        }
    }

    /**
     * Decodes the image off the main thread behind a non-cancelable progress dialog. It writes the
     * activity's loadedBitmap and baseBitmap directly, and onPostExecute relies on baseBitmap
     * being set before setupEffects runs.
     */
    private class LoadImageTask extends AsyncTask<String, Bitmap, Bitmap> {
        ProgressDialog progressDialog;
        Uri sourceUri;

        public LoadImageTask(Uri uri) {
            this.sourceUri = uri;
        }

        /**
         * The String params are not read; the URI comes from the constructor. On failure the
         * exception is printed and loadedBitmap is returned as it stands, which is null if nothing
         * was decoded.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                EditActivity.this.loadedBitmap = BitmapLoader.decodeStreamSafely(EditActivity.this.getApplicationContext(), this.sourceUri);
                EditActivity.this.baseBitmap = EditActivity.this.loadedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return EditActivity.this.loadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. A null bitmap clears the view, and setupEffects then skips
            // building the adapter but still returns true, so setAdapter receives null or an
            // earlier adapter.
            EditActivity.this.mainImage.setImageBitmap(bitmap);
            if (EditActivity.this.setupEffects()) {
                EditActivity.this.filterList.setAdapter(EditActivity.this.effectAdapter);
            }
            // onPreExecute creates the dialog before doInBackground starts, so the field is set
            // here.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(EditActivity.this);
            this.progressDialog.setMessage("Loading image...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Shows each frame drawable id as a thumbnail loaded by Glide; tapping one replaces the
     * overlay in frameImage.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ImageViewHolder> {
        Context context;
        Integer[] images;
        String tag = "";

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.display_image);
            }
        }

        public FrameAdapter(Context context, Integer[] images, String tag) {
            this.context = context;
            this.images = images;
            this.tag = tag;
        }

        @Override
        public int getItemCount() {
            return this.images.length;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            Glide.with(this.context).load(this.images[position]).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Setting 0 first resets the stored resource, so tapping the frame already
                    // shown still reapplies it.
                    EditActivity.this.frameImage.setImageResource(0);
                    EditActivity.this.frameImage.setImageResource(FrameAdapter.this.images[position]);
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false));
        }
    }

    /**
     * Needs baseBitmap, so it is only called after LoadImageTask has decoded it. effectBitmap is
     * copied once here, and the item callback copies it again from baseBitmap on each pick, so a
     * new effect starts from the original rather than from the previous result. The method returns
     * true on every path, including when an OutOfMemoryError is caught.
     */
    public boolean setupEffects() {
        try {
            if (this.baseBitmap != null) {
                if (this.effectBitmap == null) {
                    this.effectBitmap = this.baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.h == null) {
                    EffectFragment.j();
                }
                this.effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b_2.b, new e.a_2() {
                    public void a(int position) {
                        if (EditActivity.this.effectBitmap != null) {
                            EditActivity.this.effectBitmap = EditActivity.this.baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        // Positions above 33 skip EffectFragment.l, so the view shows a plain copy
                        // of baseBitmap; for example, position 34 displays the original image.
                        if (position <= 33) {
                            EffectFragment.l(position, EditActivity.this.effectBitmap);
                        }
                        EditActivity.this.mainImage.setImageBitmap(null);
                        EditActivity.this.mainImage.setImageBitmap(EditActivity.this.effectBitmap);
                        EditActivity.this.mainImage.invalidate();
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);
                this.effectAdapter.O(new e.b_2() {
                    public void a(int position) {
                        EditActivity.this.selectedEffectIndex = position;
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return true;
    }
}
