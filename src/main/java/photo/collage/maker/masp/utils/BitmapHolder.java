package photo.collage.maker.masp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.masp.R;

/**
 * Shared lists of the editor (patterns, fonts, frames), the finished picture, and bitmap helpers.
 */
public class BitmapHolder {
    /**
     * Text patterns. Empty until AddtextActivity fills it on first use.
     */
    public static List<ValueHolder> patternList = new ArrayList<>();
    /**
     * Font files under assets/style/, indexed by TEXT_TYPEFACE_POS.
     */
    public static String[] styleFonts = {"DejaVuSans.ttf", "DejaVuSans-Bold.ttf", "DejaVuSerif-Italic.ttf", "DejaVuSansMono.ttf"};
    /**
     * Frame overlays shown over the photo; the first is the default.
     */
    public static Integer[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};
    /**
     * The finished picture: EditActivity writes it, FinalActivity shows, saves and shares it.
     */
    public static Bitmap bitmap;

    /**
     * Decodes a drawable with the largest power-of-two sample size that keeps both sides at least
     * the asked size. Example: 400 x 400 asked at 90 x 90 decodes at 1/4, 100 x 100.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its size. A view not laid out yet (width or
     * height 0) throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(result));
        return result;
    }
}
