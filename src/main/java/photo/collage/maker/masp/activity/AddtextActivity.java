/*
 * Lets the user type a line of text, style a live preview with a font, a solid colour, a gradient
 * shader or a tiled pattern bitmap, and send those choices back to the calling activity. onCreate
 * looks up the views, may load a banner ad, and then fills three horizontal strips with font
 * samples, colour swatches and pattern thumbnails. The pattern thumbnails come from the static
 * list in BitmapHolder, which is filled first. Taps on strip items and palette buttons change the
 * preview TextView's paint and update the shared fields typefaceIndex, textColor, shaderIndex,
 * patternIndex, shaderEnabled and patternEnabled. Colour, gradient and pattern each reset the
 * other flags, so at most one of shaderEnabled and patternEnabled is true at a time. The done
 * button packs every field into the result Intent.
 */
package photo.collage.maker.masp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.BitmapHolder;
import photo.collage.maker.masp.utils.ColorPalette;
import photo.collage.maker.masp.utils.ValueHolder;

public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These view fields are all filled by initViews and stay null until onCreate has called it.
     */
    ImageView backButton, doneButton;
    LinearLayout colorPaletteLayout, multiColorPaletteLayout;
    ImageView backColorPaletteButton, backMultiColorPaletteButton, multiColorSelectButton;

    /**
     * In onClick these fourteen buttons map, in the order declared here, to shaderIndex 0 through
     * 13, so the rainbow button gives 0 and the cyan/light-green button gives 13.
     */
    ImageView rainbowColorButton, yellowOrangeColorButton, redBlueColorButton, orangePinkColorButton, tealGreyColorButton, cyanBlueColorButton, yellowGreenColorButton, ltBlueGreenColorButton, dpOrangeBlueGreyColorButton, dpOrangePurpleColorButton, tealPinkColorButton, purpleOrangeColorButton, tealLightBlueColorButton, cyanLightGreenColorButton;

    ImageView addTextButton, styleButton, colorButton, patternButton;
    TextView previewText;
    /**
     * Holds the last text accepted in the add-text dialog, or "hello" until then. Tapping a
     * pattern puts this text back into the preview.
     */
    String defaultText = "hello";
    /**
     * The last solid colour tapped. It is kept unchanged when a gradient or pattern later replaces
     * the colour on the paint.
     */
    int textColor;

    /**
     * Mode flags that the result Intent carries alongside the indices. A gradient tap sets
     * shaderEnabled, a pattern tap sets patternEnabled, and a colour tap clears both.
     */
    boolean shaderEnabled = false;
    boolean patternEnabled = false;
    /**
     * Gradient position 0 through 13 as chosen in onClick. It is sent back even when shaderEnabled
     * is false.
     */
    int shaderIndex = 0;

    HorizontalScrollView patternScroll, colorScroll, styleScroll;
    EditText textInput;

    /**
     * Both indices default to 0, which matches the first font that onCreate applies to the
     * preview. patternIndex is a position in BitmapHolder.patternList.
     */
    int typefaceIndex, patternIndex;
    AdView adView;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Every
     * fixed button registers this activity as its listener, so a tap is routed through the id
     * switch in onClick.
     */
    private void initViews() {
        adView = findViewById(R.id.banner_adView);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        colorPaletteLayout = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPaletteLayout = findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPaletteButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPaletteButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);

        rainbowColorButton = findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeColorButton = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueColorButton = findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkColorButton = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyColorButton = findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueColorButton = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenColorButton = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenColorButton = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyColorButton = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleColorButton = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkColorButton = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeColorButton = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueColorButton = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenColorButton = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        rainbowColorButton.setOnClickListener(this);
        yellowOrangeColorButton.setOnClickListener(this);
        redBlueColorButton.setOnClickListener(this);
        orangePinkColorButton.setOnClickListener(this);
        tealGreyColorButton.setOnClickListener(this);
        cyanBlueColorButton.setOnClickListener(this);
        yellowGreenColorButton.setOnClickListener(this);
        ltBlueGreenColorButton.setOnClickListener(this);
        dpOrangeBlueGreyColorButton.setOnClickListener(this);
        dpOrangePurpleColorButton.setOnClickListener(this);
        tealPinkColorButton.setOnClickListener(this);
        purpleOrangeColorButton.setOnClickListener(this);
        tealLightBlueColorButton.setOnClickListener(this);
        cyanLightGreenColorButton.setOnClickListener(this);


        addTextButton = findViewById(R.id.btn_addnewtext);
        styleButton = findViewById(R.id.btn_setstyletext);
        colorButton = findViewById(R.id.btn_setcolortext);
        patternButton = findViewById(R.id.btn_setpatterntext);
        previewText = findViewById(R.id.txt_previewtext);

        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);

        addTextButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);

        backColorPaletteButton.setOnClickListener(this);
        backMultiColorPaletteButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);

    }

    /**
     * Only forwards to adMode.
     */
    private void adMob() {
        adMode();
    }

    /**
     * Nothing happens unless the resource flag isAdVisible is true. With the flag on, a request is
     * sent only when isNetworkAvailable reports a connection, but the listener is attached either
     * way. Every listener callback is empty.
     */
    private void adMode() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (isNetworkAvailable()) {
                AdRequest adRequest = new AdRequest.Builder()
                                              .build();
                adView.loadAd(adRequest);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }
    }

    /**
     * Fills the static, shared pattern list only while it is empty, so creating this activity
     * again does not add duplicate entries. The order of the 52 entries defines patternIndex:
     * position 0 is pattern1 and position 51 is pattern52.
     */
    private void populatePatternList() {
        try {
            if (BitmapHolder.patternList.isEmpty()) {
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern1));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern2));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern3));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern4));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern5));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern6));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern7));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern8));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern9));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern10));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern11));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern12));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern13));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern14));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern15));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern16));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern17));

                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern18));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern19));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern20));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern21));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern22));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern23));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern24));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern25));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern26));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern27));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern28));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern29));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern30));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern31));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern32));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern33));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern34));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern35));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern36));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern37));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern38));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern39));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern40));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern41));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern42));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern43));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern44));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern45));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern46));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern47));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern48));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern49));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern50));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern51));
                BitmapHolder.patternList.add(new ValueHolder( R.drawable.pattern52));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Relies on populatePatternList having run first, since it loops over the shared list. Each
     * thumbnail is decoded with a requested size of 90 by 90, shown at 100 by 100 pixels, and
     * tagged with its position through the captured index.
     */
    private void buildPatternViews() {
        try {
            LinearLayout patternLayout = new LinearLayout(this);
            patternLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < BitmapHolder.patternList.size(); i++) {
                ImageView patternView = new ImageView(this);
                patternView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                patternView.setImageBitmap(BitmapHolder.decodeSampledBitmap(getResources(), BitmapHolder.patternList.get(i).getValue(), 90, 90));
                patternLayout.addView(patternView);
                patternView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                // A final copy of i is needed so the anonymous listener can capture the loop
                // position.
                final int index = i;
                patternView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These two steps leave the preview showing defaultText, whatever the
                        // preview held before.
                        setPreviewText(previewText.getText().toString());
                        previewText.setText(defaultText);
                        // Decodes the full-size resource on every tap. Only the thumbnail above
                        // uses the sampled decode.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), BitmapHolder.patternList.get(index).getValue());
                        // REPEAT on both axes tiles the bitmap across the whole text, however
                        // large the glyphs are.
                        BitmapShader patternBMPshader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(patternBMPshader);
                        patternIndex = index;
                        // Setting patternEnabled and clearing shaderEnabled keeps the two mode
                        // flags exclusive. A later colour tap clears the shader again in
                        // applyTextColor.
                        patternEnabled = true;
                        shaderEnabled = false;
                    }
                });
            }
            patternScroll.addView(patternLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new prompt view and dialog on every call and reassigns textInput to the new
     * EditText. The OK handler therefore always reads the input of the dialog it belongs to.
     */
    private void showAddTextDialog(){
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(AddtextActivity.this);
            View promptView = layoutInflater.inflate(R.layout.addtext_edittext, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddtextActivity.this, R.style.AlertStyle);
            alertDialogBuilder.setTitle("Add New Text");
            alertDialogBuilder.setView(promptView);

            textInput = promptView.findViewById(R.id.edt_addtext);
            textInput.requestFocus();
            textInput.setHint("Enter Text");
            textInput.setTextColor(Color.parseColor("#4d6571"));

            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Read through the textInput field, which points at this dialog's EditText
                    // until another dialog is built.
                    String EnteredText = textInput.getText().toString();

                    // Only the exact empty string is rejected. Text made only of spaces is
                    // accepted and stored.
                    if (EnteredText.equals("")) {
                        textInput.setError("* Text Required");
                        // On empty input the error is set on the current field and a fresh dialog
                        // is opened through a recursive call.
                        showAddTextDialog();
                    } else {
                        previewText.setText(EnteredText);
                        // Stored so that a later pattern tap can restore this text into the
                        // preview.
                        defaultText = EnteredText;
                    }
                }
            });

            alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertD = alertDialogBuilder.create();
            alertD.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one "Style" label for each entry in BitmapHolder.styleFonts, drawn in that font loaded
     * from the assets folder "style/". A tap records the position in typefaceIndex and loads the
     * same asset again for the preview.
     */
    private void buildStyleViews() {
        try {
            LinearLayout styleLayout = new LinearLayout(this);
            styleLayout.setOrientation(LinearLayout.HORIZONTAL);
            styleLayout.setGravity(Gravity.CENTER);
            for (int i = 0; i < BitmapHolder.styleFonts.length; i++) {
                TextView previewTextView = new TextView(this);
                styleLayout.addView(previewTextView);
                previewTextView.setText("Style");
                previewTextView.setTextColor(Color.BLACK);
                previewTextView.setTextSize(24);
                // A missing asset makes createFromAsset throw. The catch below then ends the loop,
                // so no later fonts are added and the strip is not attached.
                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.styleFonts[i]);
                previewTextView.setTypeface(myCustomFont);
                previewTextView.setPadding(20,8,20,8);
                styleLayout.setBackgroundColor(Color.parseColor("#bcbcbc"));
                previewTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final int index = i;
                previewTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typefaceIndex = index;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.styleFonts[index]));
                    }
                });
            }
            styleScroll.addView(styleLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one swatch for each material colour. The swatch is the img_color drawable tinted with
     * MULTIPLY by that colour. The colour is stored in the view's tag and read back on tap.
     */
    private void buildColorViews() {
        try {
            if (!ColorPalette.materialColors().isEmpty()) {
                LinearLayout materialColorLayout = new LinearLayout(this);
                materialColorLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < ColorPalette.materialColors().size(); i++) {
                    ImageView materialColorView = new ImageView(this);
                    // These ids run 0, 1, 2 and so on. The swatches use their own listener, so
                    // their taps never reach the id switch in onClick.
                    materialColorView.setId(i);
                    materialColorView.setTag(ColorPalette.materialColors().get(i));
                    materialColorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    materialColorView.setImageResource(R.drawable.img_color);
                    materialColorView.setColorFilter(new PorterDuffColorFilter(ColorPalette.materialColors().get(i), PorterDuff.Mode.MULTIPLY));
                    materialColorLayout.addView(materialColorView);
                    materialColorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    materialColorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag holds the boxed colour int set above, so the cast unboxes it
                            // directly.
                            int tint_color = (int) view.getTag();
                            applyTextColor(tint_color);
                        }
                    });
                }
                colorScroll.addView(materialColorLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A shader on the paint overrides the paint colour when text is drawn. So when a gradient or
     * pattern is active, the shader is removed first, or the new colour would not appear. Both
     * branches record the colour in textColor for the result Intent.
     */
    private void applyTextColor(int tint_color) {
        try {
            if (shaderEnabled || patternEnabled) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(tint_color);
                textColor = tint_color;
                shaderEnabled = false;
                patternEnabled = false;
            } else {
                previewText.setTextColor(tint_color);
                textColor = tint_color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty argument replaces the preview text. An empty one re-sets the preview's current
     * text. Both callers pass the preview's own text, so the visible text stays the same.
     */
    private void setPreviewText(String newText) {
        try {
            if (!newText.equals("")) {
                previewText.setText(newText);
            } else {
                newText = previewText.getText().toString();
                previewText.setText(newText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes without calling setResult, so the caller gets the default cancelled result and none
     * of the extras.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }

    /**
     * The order matters. Views must be looked up before the strips are built, and the pattern list
     * must be filled before its thumbnails are made. Font 0 is applied last so that the preview
     * matches the default typefaceIndex of 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        initViews();
        adMob();
        buildStyleViews();
        buildColorViews();
        populatePatternList();
        buildPatternViews();
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.styleFonts[0]));
    }

    /**
     * getActiveNetworkInfo returns null when no network is active. That case, and a network that
     * is neither connected nor connecting, both give false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Dispatches every fixed button by view id. The strip items built in code have their own
     * listeners and do not come here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;

            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                // The caller reads these keys. textColor stays 0, which is Color.TRANSPARENT,
                // until a swatch is tapped. The pattern and shader flags are sent separately.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("TEXT", previewText.getText().toString());
                resultIntent.putExtra("TEXT_COLOR", textColor);
                resultIntent.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
                resultIntent.putExtra("TEXT_PATTERN_POS", patternIndex);
                resultIntent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                resultIntent.putExtra("TEXT_SHADER_POS", shaderIndex);
                resultIntent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            // Toggles the font strip. Opening it hides the other three panels, and closing it
            // hides all four.
            case R.id.btn_setstyletext:
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;
            // Toggles the single-colour palette and hides the font and pattern strips. Unlike the
            // other two toggles, it leaves multiColorPaletteLayout as it is.
            case R.id.btn_setcolortext:
                if (colorPaletteLayout.getVisibility() == View.GONE) {
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    colorPaletteLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
            // Toggles the pattern strip in the same way as the font toggle, hiding the other
            // panels.
            case R.id.btn_setpatterntext:
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;

            // shaderEnabled must be set before the call, because applyGradientShader does nothing
            // while the flag is false.
            case R.id.btn_rainbowcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 0;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 1;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 2;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 3;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 4;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 5;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 6;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 7;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 8;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 9;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 10;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 11;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 12;
                applyGradientShader(shaderIndex);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 13;
                applyGradientShader(shaderIndex);
                break;

            // Closes the single-colour palette without opening any other panel.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPaletteLayout.setVisibility(View.GONE);
                break;
            // Moves from the single-colour palette to the gradient palette, but only when the
            // single-colour palette is currently showing.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if (colorPaletteLayout.getVisibility() == View.VISIBLE) {
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Returns from the gradient palette to the single-colour palette when the gradient
            // palette is showing.
            case R.id.btn_backmulticolorplatterADDTEXT:
                if (multiColorPaletteLayout.getVisibility() == View.VISIBLE) {
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Maps shaderCode to a colour array from ColorPalette, builds a vertical gradient from it and
     * puts it on the preview's paint. It does nothing unless shaderEnabled is true. For an unknown
     * code the array stays empty, LinearGradient throws because it needs at least two colours, the
     * catch absorbs the error, and the preview is left unchanged.
     */
    public void applyGradientShader(int shaderCode) {
        int[] gradientColors = new int[0];
        try {
            if (shaderEnabled) {
                if (shaderCode == 0) {
                    gradientColors = ColorPalette.rainbowColors(); // rainbow gradient
                } else if (shaderCode == 1) {
                    gradientColors = ColorPalette.gradientYellowOrange();
                } else if (shaderCode == 2) {
                    gradientColors = ColorPalette.gradientRedIndigo();
                } else if (shaderCode == 3) {
                    gradientColors = ColorPalette.gradientDeepOrangePink();
                } else if (shaderCode == 4) {
                    gradientColors = ColorPalette.gradientTealGrey();
                } else if (shaderCode == 5) {
                    gradientColors = ColorPalette.gradientCyanIndigo();
                } else if (shaderCode == 6) {
                    gradientColors = ColorPalette.gradientYellowGreen();
                } else if (shaderCode == 7) {
                    gradientColors = ColorPalette.gradientLightBlueGreen();
                } else if (shaderCode == 8) {
                    gradientColors = ColorPalette.gradientDeepOrangeBlueGrey();
                } else if (shaderCode == 9) {
                    gradientColors = ColorPalette.gradientDeepOrangePurple();
                } else if (shaderCode == 10) {
                    gradientColors = ColorPalette.gradientTealPink();
                } else if (shaderCode == 11) {
                    gradientColors = ColorPalette.gradientPurpleDeepOrange();
                } else if (shaderCode == 12) {
                    gradientColors = ColorPalette.gradientAquaCyan();
                } else if (shaderCode == 13) {
                    gradientColors = ColorPalette.gradientTealLightGreen();
                }

                // The gradient runs from y = 0 to y = 150 pixels. With null positions the colours
                // are spaced evenly, so three colours fall at 0, 75 and 150. MIRROR reflects the
                // run beyond that range instead of clamping it.
                Shader textGradientShader = new LinearGradient(0, 0, 0, 150, gradientColors, null, Shader.TileMode.MIRROR);

                Matrix matrix = new Matrix();
                // Rotates the shader 180 degrees about its origin before the paint uses it.
                matrix.setRotate(180);
                textGradientShader.setLocalMatrix(matrix);
                // Draws the preview in a software layer using its text paint.
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // The current text is re-set first, and only then is the shader attached to the
                // paint.
                setPreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(textGradientShader);
                // Clearing the pattern flag keeps the two mode flags exclusive, since the caller
                // sets shaderEnabled to true before this call.
                patternEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
