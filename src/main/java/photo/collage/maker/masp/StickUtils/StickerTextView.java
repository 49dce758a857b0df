/*
 * A text sticker that provides an auto-resizing text view as the main view of the StickerView
 * base, built once on the first call to getMainView and reused after that. The other methods
 * restyle that view's text: content, typeface and color, a vertical gradient chosen from a fixed
 * palette, or a tiled bitmap pattern. These shader setters replace the paint's shader, so applying
 * one overrides the other.
 */
package photo.collage.maker.masp.StickUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import photo.collage.maker.masp.utils.BitmapHolder;
import photo.collage.maker.masp.utils.ColorPalette;

public class StickerTextView extends StickerView {
    private AutoResizeTextView textView;

    /**
     * Converts pixels to scaled pixels by dividing by the font scale density; 48 px at a
     * scaledDensity of 3.0 gives 16 sp.
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void applyScaleChange(boolean scaleUp) {
        // Only delegates to the base class, adding no text-specific behavior.
        super.applyScaleChange(scaleUp);
    }

    @Override
    public View getMainView() {
        // Lazy creation makes the text view a single instance, and most setters ignore calls made
        // before it exists.
        if (this.textView != null) {
            return this.textView;
        }
        this.textView = new AutoResizeTextView(getContext());
        this.textView.setGravity(Gravity.CENTER);
        // The very large text size acts as an upper limit that the auto-resizing view can scale
        // down to fit the sticker.
        this.textView.setTextSize(800.0f);
        this.textView.setShadowLayer(0.0f, -1.0f, 1.0f, Color.DKGRAY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.textView.setLayoutParams(layoutParams);
        return this.textView;
    }

    public String getText() {
        if (this.textView != null) {
            return this.textView.getText().toString();
        }
        return null;
    }

    /**
     * Needs the text view to exist already. Positions 0–13 each pick a palette; any other position
     * leaves the color array empty.
     */
    public void setColorCombinationShaderAddText(int position, boolean toApplyShader) {
        if (toApplyShader) {
            int[] gradientColors = new int[0];
            try {
                if (position == 0) {
                    gradientColors = ColorPalette.rainbowColors();
                } else if (position == 1) {
                    gradientColors = ColorPalette.gradientYellowOrange();
                } else if (position == 2) {
                    gradientColors = ColorPalette.gradientRedIndigo();
                } else if (position == 3) {
                    gradientColors = ColorPalette.gradientDeepOrangePink();
                } else if (position == 4) {
                    gradientColors = ColorPalette.gradientTealGrey();
                } else if (position == 5) {
                    gradientColors = ColorPalette.gradientCyanIndigo();
                } else if (position == 6) {
                    gradientColors = ColorPalette.gradientYellowGreen();
                } else if (position == 7) {
                    gradientColors = ColorPalette.gradientLightBlueGreen();
                } else if (position == 8) {
                    gradientColors = ColorPalette.gradientDeepOrangeBlueGrey();
                } else if (position == 9) {
                    gradientColors = ColorPalette.gradientDeepOrangePurple();
                } else if (position == 10) {
                    gradientColors = ColorPalette.gradientTealPink();
                } else if (position == 11) {
                    gradientColors = ColorPalette.gradientPurpleDeepOrange();
                } else if (position == 12) {
                    gradientColors = ColorPalette.gradientAquaCyan();
                } else if (position == 13) {
                    gradientColors = ColorPalette.gradientTealLightGreen();
                }
                // A vertical gradient spanning 150 px that mirrors beyond that range, flipped by a
                // 180° rotation about the origin. Any exception while building or applying it is
                // caught and printed, leaving the earlier shader in place.
                LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 150.0f, gradientColors, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                matrix.setRotate(180.0f);
                linearGradient.setLocalMatrix(matrix);
                this.textView.getPaint().setShader(linearGradient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTextOpacity() {
    }

    public void setshader(int position, boolean isEnabledPattern) {
        if (this.textView != null) {
            if (isEnabledPattern) {
                // The pattern list entry's value is used as a drawable resource id and decoded at
                // full size, then tiled in both directions.
                int resourceId = BitmapHolder.patternList.get(position).getValue();
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                BitmapShader bitmapShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                this.textView.getPaint().setShader(bitmapShader);
                return;
            }
            // Turning the pattern off removes any shader, including a gradient set by
            // setColorCombinationShaderAddText.
            this.textView.getPaint().setShader(null);
        }
    }

    public void settext(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void settextcolor(int color) {
        // 0 is fully transparent black in ARGB, so it is mapped to opaque black; this method also
        // needs the text view to exist already.
        if (color == 0) {
            this.textView.setTextColor(Color.BLACK);
        } else {
            this.textView.setTextColor(color);
        }
    }
    public void settypeface(Typeface tf) {
        if (this.textView != null) {
            this.textView.setTypeface(tf);
        }
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Set only by the single-argument constructor; the other constructors leave it null.
     */
    Context context;
    public StickerTextView(Context context) {
        super(context);
        this.context=context;
    }
}
