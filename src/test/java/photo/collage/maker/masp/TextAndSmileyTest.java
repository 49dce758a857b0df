/*
 * Drives the editor's smiley and text tools end to end. EditorTest.openEditor gives an editor,
 * EditorTest.request captures the intent a tool button starts, the picking screen is opened with
 * that intent, and its result code and intent go back through EditorTest.back; EditorTest.item
 * then finds the view the editor added. The added clip art or text sticker is then moved, resized,
 * rotated or deleted with touch events. The last test runs AddtextActivity alone to check which
 * extras its result carries after each kind of paint.
 */
package photo.collage.maker.masp;

import static photo.collage.maker.masp.EditorTest.touch;
import static photo.collage.maker.masp.EditorTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.masp.StickUtils.ClipArt;
import photo.collage.maker.masp.StickUtils.StickerTextView;
import photo.collage.maker.masp.activity.AddtextActivity;
import photo.collage.maker.masp.activity.EditActivity;
import photo.collage.maker.masp.activity.SmileyActivity;
import photo.collage.maker.masp.utils.AppConstants;
import photo.collage.maker.masp.utils.ColorPalette;

@RunWith(RobolectricTestRunner.class)
public class TextAndSmileyTest {
    /**
     * The eight category buttons; each must show a different first smiley.
     */
    private static final int[] CATEGORIES = {R.id.btn_cakeSMILEY, R.id.btn_cartoonSMILEY, R.id.btn_comicSMILEY,
            R.id.btn_emojiSMILEY, R.id.btn_faceSMILEY, R.id.btn_flowerSMILEY, R.id.btn_glassSMILEY, R.id.btn_loveSMILEY};

    private static void idle() {
        // Runs the work posted to the main looper, such as adapter refreshes and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Item `index` of the strip that a scroll view of AddtextActivity holds. */
    private static View strip(Activity add, int scroll, int index) {
        // The scroll view's only child is the strip, whose children are the items.
        return ((ViewGroup) ((ViewGroup) add.findViewById(scroll)).getChildAt(0)).getChildAt(index);
    }

    /** Eight categories; Done without a choice is refused; the chosen smiley becomes clip art that moves, resizes, rotates, goes. */
    @Test
    public void chosenSmileyBecomesClipArt() throws Exception {
        EditActivity edit = EditorTest.openEditor();
        Intent request = EditorTest.request(edit, R.id.imageview_smiley);
        assertEquals(SmileyActivity.class.getName(), request.getComponent().getClassName());
        SmileyActivity smileys = AppDriver.open(SmileyActivity.class, request);
        GridView grid = smileys.findViewById(R.id.gridview_smiley);
        idle();
        // This tap comes before the categories are switched, and Done below is still refused.
        PhotoInTest.tap(grid, 0);
        Set<Integer> colours = new HashSet<>();
        for (int category : CATEGORIES) {
            smileys.findViewById(category).performClick();
            idle();
            ImageView cell = grid.getChildAt(0).findViewById(R.id.img_gridsmiley);
            // The centre pixel of each category's first cell; eight different values show each
            // category loaded its own images.
            colours.add(((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(64, 64));
        }
        assertEquals(8, colours.size());
        smileys.findViewById(R.id.btn_done).performClick();
        assertEquals("Select Atleast 1 Smiley", ShadowToast.getTextOfLatestToast());
        assertFalse(smileys.isFinishing());
        // The last category clicked was love, so cell 1 is loveSmileys[1], as the bitmap check
        // below expects.
        PhotoInTest.tap(grid, 1);
        smileys.findViewById(R.id.btn_done).performClick();
        assertTrue(smileys.isFinishing());
        EditorTest.back(edit, request, shadowOf(smileys).getResultCode(), shadowOf(smileys).getResultIntent());

        ClipArt clip = item(edit, ClipArt.class);
        BitmapDrawable art = (BitmapDrawable) clip.getImageView().getBackground();
        assertTrue(art.getBitmap().sameAs(BitmapFactory.decodeResource(edit.getResources(), AppConstants.loveSmileys[1])));
        View del = clip.findViewById(R.id.del);
        // The delete handle stays hidden until the clip art is touched.
        assertEquals(View.INVISIBLE, del.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();
        touch(clip, MotionEvent.ACTION_DOWN, 175, 175);
        touch(clip, MotionEvent.ACTION_MOVE, 155, 185);
        touch(clip, MotionEvent.ACTION_UP, 155, 185);
        // A drag of (-20, +10) becomes these margins, so the clip starts at margin zero.
        assertEquals(-20, params.leftMargin);
        assertEquals(10, params.topMargin);
        assertEquals(View.VISIBLE, del.getVisibility());

        int width = clip.getWidth();
        View scale = clip.findViewById(R.id.sacle);
        touch(scale, MotionEvent.ACTION_DOWN, 0, 0);
        touch(scale, MotionEvent.ACTION_MOVE, 20, 0);
        // The scale handle grows both sides, so 20 px of drag adds 40 to the width.
        assertEquals(width + 40, params.width);

        int[] area = new int[2];
        edit.findViewById(R.id.relative_edit).getLocationOnScreen(area);
        // The clip's centre in screen coordinates: the edit area's origin plus the margins plus
        // half the clip's size.
        float x = area[0] + params.leftMargin + clip.getWidth() / 2f;
        float y = area[1] + params.topMargin + clip.getHeight() / 2f;
        View rotate = clip.findViewById(R.id.rotate);
        touch(rotate, MotionEvent.ACTION_DOWN, x + 100, y);
        // The handle goes from 100 px right of the centre to 100 px above it, a turn of -90
        // degrees, read back as 270 within 1 degree.
        touch(rotate, MotionEvent.ACTION_MOVE, x, y - 100);
        assertEquals(270f, clip.getRotation(), 1f);

        del.performClick();
        // Delete takes the clip art out of the editor.
        assertNull(item(edit, ClipArt.class));
    }

    /** An empty entry is asked again; text, font and pattern make a sticker that moves, resizes, shows handles. */
    @Test
    public void typedTextBecomesASticker() throws Exception {
        EditActivity edit = EditorTest.openEditor();
        Intent request = EditorTest.request(edit, R.id.imageview_text);
        assertEquals(AddtextActivity.class.getName(), request.getComponent().getClassName());
        AddtextActivity add = AppDriver.open(AddtextActivity.class, request);
        add.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the entry still empty must not add text.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog is shown to ask again.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        ((EditText) again.findViewById(R.id.edt_addtext)).setText("Hi there");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Style item 1 gives the bold typeface checked below, and pattern item 5 the bitmap
        // shader.
        strip(add, R.id.hscrollview_style, 1).performClick();
        strip(add, R.id.hscrollview_pattern, 5).performClick();
        add.findViewById(R.id.btn_done).performClick();
        EditorTest.back(edit, request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        StickerTextView sticker = item(edit, StickerTextView.class);
        TextView text = (TextView) sticker.getChildAt(0);
        assertEquals("Hi there", sticker.getText());
        assertTrue(text.getTypeface().isBold());
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        // Child 2 is the resize handle; it and child 1 appear once the sticker is touched.
        View handle = sticker.getChildAt(2);
        assertEquals(View.INVISIBLE, handle.getVisibility());
        touch(sticker, MotionEvent.ACTION_DOWN, 150, 125);
        touch(sticker, MotionEvent.ACTION_MOVE, 120, 135);
        // The sticker moves through its translation, not through layout margins as clip art does,
        // so the drag of (-30, +10) shows up here.
        assertEquals(-30f, sticker.getTranslationX(), 0.01);
        assertEquals(10f, sticker.getTranslationY(), 0.01);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 20, 10);
        // The handle grows both sides, so a (+20, +10) drag adds 40 to the width and 20 to the
        // height.
        assertEquals(width + 40, sticker.getLayoutParams().width);
        assertEquals(height + 20, sticker.getLayoutParams().height);
    }

    private static Intent done(AddtextActivity add) {
        add.findViewById(R.id.btn_done).performClick();
        // The result intent is replaced on every Done, so each call reads the latest paint's
        // flags.
        return shadowOf(add).getResultIntent();
    }

    /** The result's flags follow the last paint: a gradient, then a pattern (no gradient), a gradient again (no pattern), then a colour (neither). */
    @Test
    public void resultFlagsFollowTheLastPaintChosen() {
        AddtextActivity add = Robolectric.setupActivity(AddtextActivity.class);
        // The purple-orange button selects gradient 11, the same one StickerTest checks.
        add.findViewById(R.id.btn_purpleorangecolorADDTEXT).performClick();
        Intent gradient = done(add);
        assertTrue(gradient.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        assertEquals(11, gradient.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(gradient.getBooleanExtra("TEXT_PATTERN_ENABLED", true));

        // Picking a pattern turns the gradient flag off.
        strip(add, R.id.hscrollview_pattern, 4).performClick();
        Intent pattern = done(add);
        assertTrue(pattern.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(4, pattern.getIntExtra("TEXT_PATTERN_POS", -1));
        assertFalse(pattern.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        add.findViewById(R.id.btn_purpleorangecolorADDTEXT).performClick();
        // Picking the gradient again turns the pattern flag off.
        assertFalse(done(add).getBooleanExtra("TEXT_PATTERN_ENABLED", true));

        // A plain colour clears both flags and carries materialColors' fourth entry.
        strip(add, R.id.hscrollview_color, 3).performClick();
        Intent colour = done(add);
        assertFalse(colour.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertFalse(colour.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertEquals((int) ColorPalette.materialColors().get(3), colour.getIntExtra("TEXT_COLOR", 0));
        // The preview text's shader is cleared as well.
        assertNull(((TextView) add.findViewById(R.id.txt_previewtext)).getPaint().getShader());
    }
}
