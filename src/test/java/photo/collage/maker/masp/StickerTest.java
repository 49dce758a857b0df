/*
 * Works directly on the sticker views, without any screen: dragging, resizing and locking clip
 * art, the gradient shader of a text sticker, and text that shrinks to fit its box. lay gives a
 * view an exact size, and drag sends a down and a move through EditorTest.touch without lifting,
 * so a later move continues the same gesture.
 */
package photo.collage.maker.masp;

import static photo.collage.maker.masp.EditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.collage.maker.masp.StickUtils.AutoResizeTextView;
import photo.collage.maker.masp.StickUtils.ClipArt;
import photo.collage.maker.masp.StickUtils.StickerTextView;
import photo.collage.maker.masp.utils.ColorPalette;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void lay(View view, int width, int height) {
        // Twice, forced: a view that resizes itself in onSizeChanged asks for layout during layout.
        for (int i = 0; i < 2; i++) {
            view.forceLayout();
            // EXACTLY specs force the view to take exactly width by height whatever it asks for.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // No ACTION_UP is sent, so a following move extends this gesture.
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
    }

    /** Unlocked, a third of the 350 px clip art stays inside, it stays over 280 px wide and its opacity changes; locked, nothing changes. */
    @Test
    public void clipArtKeepsAThirdInsideAndItsMinimumSizeUnlessLocked() {
        RelativeLayout parent = new RelativeLayout(context);
        // The clip art is added to a 600 by 600 parent and starts at the top left.
        ClipArt clip = new ClipArt(context, ContextCompat.getDrawable(context, R.drawable.smiley_cake1));
        parent.addView(clip);
        lay(parent, 600, 600);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();
        // Dragging from the centre of the 350 px clip by (+480, -230) leaves 600 - 480 = 120 px
        // across and 350 - 230 = 120 px down inside the parent, just over a third (about 117 px).
        drag(clip, 175, 175, 175 + 480, 175 - 230);
        assertEquals(480, params.leftMargin);
        assertEquals(-230, params.topMargin);
        // Another 10 px each way would leave only 110 px inside, so the margins stay where they
        // were.
        touch(clip, MotionEvent.ACTION_MOVE, 175 + 490, 175 - 240);
        assertEquals(480, params.leftMargin);
        assertEquals(-230, params.topMargin);

        View scale = clip.findViewById(R.id.sacle);
        // Moving the scale handle 34 px left shrinks the width by twice that, 350 - 68 = 282, and
        // moves the left margin 34 px right to 514, keeping the centre at 655.
        drag(scale, 0, 0, -34, 0);
        assertEquals(282, params.width);
        assertEquals(514, params.leftMargin);
        // One more pixel would make it 280, no longer over 280, so the size and margin stay.
        touch(scale, MotionEvent.ACTION_MOVE, -35, 0);
        assertEquals(282, params.width);
        assertEquals(514, params.leftMargin);

        clip.setOpacity(100);
        // The opacity value becomes the background drawable's alpha unchanged.
        assertEquals(100, clip.getImageView().getBackground().getAlpha());

        // Once frozen, the drag, scale, rotate and delete that follow must all be ignored.
        clip.setFreeze(true);
        drag(clip, 175, 175, 100, 100);
        drag(scale, 0, 0, 50, 0);
        drag(clip.findViewById(R.id.rotate), 400, 175, 175, 0);
        clip.findViewById(R.id.del).performClick();
        assertEquals(514, params.leftMargin);
        assertEquals(-230, params.topMargin);
        assertEquals(282, params.width);
        assertEquals(0f, clip.getRotation(), 0);
        assertSame(parent, clip.getParent());
    }

    private static void assertNear(int expected, int actual) {
        // Compares blue, green and red, one byte at a time, each within 3 to allow for gradient
        // rounding; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 255, actual >> shift & 255, 3);
        }
    }

    /** Gradient 11 on a text sticker runs purple to deep orange, as the text screen's button shows it. */
    @Test
    public void stickerGradientElevenIsPurpleToDeepOrange() {
        StickerTextView sticker = new StickerTextView(context);
        sticker.setColorCombinationShaderAddText(11, true);
        Paint paint = new Paint();
        // The sticker's shader is copied onto a fresh paint and drawn down a 1 by 151 column, so
        // row 0 must hold the first palette colour and row 150 the last.
        paint.setShader(((TextView) sticker.getChildAt(0)).getPaint().getShader());
        Bitmap band = Bitmap.createBitmap(1, 151, Bitmap.Config.ARGB_8888);
        new Canvas(band).drawPaint(paint);
        int[] colours = ColorPalette.gradientPurpleDeepOrange();
        assertNear(colours[0], band.getPixel(0, 0));
        assertNear(colours[colours.length - 1], band.getPixel(0, 150));
    }

    /** Text set at 800sp shrinks to fit its box without breaking a word, and fits again when the text grows. */
    @Test
    public void autoResizeTextFitsItsBox() {
        AutoResizeTextView text = new AutoResizeTextView(context);
        // A text size this large cannot fit, so the view must shrink it.
        text.setTextSize(800);
        text.setLayoutParams(new ViewGroup.LayoutParams(400, 250));
        float previous = Float.MAX_VALUE;
        // The second text is longer, so it must end up smaller than the first.
        for (String words : new String[]{"Hi", "Hello wide photo world"}) {
            text.setText(words);
            lay(text, 400, 250);
            Layout layout = text.getLayout();
            assertTrue(layout.getHeight() <= 250);
            // Every line but the last must end in whitespace, so breaks fall only between words.
            for (int line = 0; line < layout.getLineCount() - 1; line++) {
                assertTrue(Character.isWhitespace(words.charAt(layout.getLineEnd(line) - 1)));
            }
            // previous starts at Float.MAX_VALUE, so the first text only needs a size above 8.
            assertTrue(text.getTextSize() > 8 && text.getTextSize() < previous);
            previous = text.getTextSize();
        }
        assertTrue(previous < 800);
    }
}
