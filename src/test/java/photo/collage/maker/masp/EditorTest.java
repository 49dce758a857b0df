/*
 * Robolectric tests of EditActivity: each test opens the editor on a 160 x 120 file of a single
 * colour, taps its buttons and feeds back the results its sub-screens would return. Helpers stand
 * in for those screens (request, then back), add a smiley and a text, touch or pinch views with
 * synthetic MotionEvents, and find the newest item of a type on the edit area. The tests check the
 * photo's pan and zoom matrix, the frame overlay, that each filter starts from the original photo,
 * that hiding removes the handles, and that Done renders the edit area for FinalActivity without
 * handles or borders.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photo.collage.maker.masp.StickUtils.ClipArt;
import photo.collage.maker.masp.StickUtils.StickerTextView;
import photo.collage.maker.masp.activity.EditActivity;
import photo.collage.maker.masp.activity.FinalActivity;
import photo.collage.maker.masp.utils.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The photo's colour: the final picture must still contain it, and the inverted filter result
     * is derived from it.
     */
    static final int PHOTO = Color.rgb(200, 60, 20);

    /** Opens the editor on a one-colour picture file, as the cropper hands it over. */
    static EditActivity openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri goes in as a String under FINAL_URI.
        EditActivity edit = AppDriver.open(EditActivity.class, new Intent().putExtra("FINAL_URI", Uri.fromFile(file).toString()));
        ImageView main = edit.findViewById(R.id.img_main);
        // Idle until the main view shows a drawable, so that no test reads an empty view.
        AppDriver.idleUntil(() -> main.getDrawable() != null);
        return edit;
    }

    /** Taps the editor's button and returns the intent of the screen it opened for a result. */
    static Intent request(EditActivity edit, int button) {
        edit.findViewById(button).performClick();
        // The opened screen itself is never run; only its request intent is kept, so that back can
        // answer it.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** Hands that screen's result back to the editor. */
    static void back(EditActivity edit, Intent request, int code, Intent result) {
        shadowOf(edit).receiveResult(request, code, result);
        // Idle the main looper so any work posted by the result runs before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a brown face smiley and a text, as their screens return them. */
    static void addSmileyAndText(EditActivity edit) {
        Intent smiley = new Intent().putExtra("CATAGORY_NAME", "5").putExtra("SELECT_SMILEY_POSITION", 0);
        // Each item is added by tapping its button first, so the editor's pending request matches
        // the result handed back.
        back(edit, request(edit, R.id.imageview_smiley), Activity.RESULT_OK, smiley);
        back(edit, request(edit, R.id.imageview_text), Activity.RESULT_OK, new Intent().putExtra("TEXT", "Hi"));
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The last item of this type on the edit area. */
    static <T extends View> T item(EditActivity edit, Class<T> type) {
        ViewGroup area = edit.findViewById(R.id.relative_edit);
        // Walks the children from last to first, so the most recently added item of the type wins;
        // returns null if there is none.
        for (int i = area.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(area.getChildAt(i))) {
                return type.cast(area.getChildAt(i));
            }
        }
        return null;
    }

    static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static float[] matrix(ImageView view) {
        // The nine values are indexed by Matrix constants such as MSCALE_X and MTRANS_X.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Touches the clip art, then the text sticker's handle, so both show their handles. */
    static void showHandles(EditActivity edit) {
        ClipArt clip = item(edit, ClipArt.class);
        touch(clip, MotionEvent.ACTION_DOWN, 175, 175);
        touch(clip, MotionEvent.ACTION_UP, 175, 175);
        // Child 2 of the text sticker is the handle view that the tests later check.
        View handle = item(edit, StickerTextView.class).getChildAt(2);
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_UP, 0, 0);
    }

    /** Two fingers on a line through y 100, centred on x 160, this far apart. */
    private static void pinch(View view, int action, float span) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            // Pointer 0 sits span/2 left of x 160 and pointer 1 sits span/2 right; for example,
            // span 200 puts them at 60 and 260.
            at[i].x = 160 + (i == 0 ? -span : span) / 2;
            at[i].y = 100;
        }
        // Two pointers with no meta or button state, precision 1 by 1, and zero device id, edge
        // flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The photo pans and zooms, a frame tap sets the overlay, hide hides the strips and every handle. */
    @Test
    public void canvasPansZoomsTakesAFrameAndHidesHandles() throws Exception {
        EditActivity edit = openEditor();
        ImageView main = edit.findViewById(R.id.img_main);
        float[] fitted = matrix(main);
        // A one-finger drag of 30 right and 10 down must move the matrix translation by exactly
        // that amount.
        touch(main, MotionEvent.ACTION_DOWN, 100, 100);
        touch(main, MotionEvent.ACTION_MOVE, 130, 110);
        touch(main, MotionEvent.ACTION_UP, 130, 110);
        assertEquals(fitted[Matrix.MTRANS_X] + 30, matrix(main)[Matrix.MTRANS_X], 0.01);
        assertEquals(fitted[Matrix.MTRANS_Y] + 10, matrix(main)[Matrix.MTRANS_Y], 0.01);
        // The first finger goes down at 60, 100, where pointer 0 of a 200 span lies, before the
        // second finger joins.
        touch(main, MotionEvent.ACTION_DOWN, 60, 100);
        // The pointer index 1 shifted into the action marks pointer 1 as the finger that went
        // down.
        pinch(main, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200);
        pinch(main, MotionEvent.ACTION_MOVE, 300);
        // The span grows from 200 to 300 to 400, a doubling; the check only asks for more than 1.2
        // times the fitted scale.
        pinch(main, MotionEvent.ACTION_MOVE, 400);
        assertTrue(matrix(main)[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.2f);

        RecyclerView frames = edit.findViewById(R.id.recycler_view_frame);
        // Frame position 2 must put BitmapHolder.frames[2], decoded from resources, on the overlay
        // view.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap frame = BitmapFactory.decodeResource(edit.getResources(), BitmapHolder.frames[2]);
        assertTrue(shown(edit.findViewById(R.id.img_frame)).sameAs(frame));

        addSmileyAndText(edit);
        ClipArt clip = item(edit, ClipArt.class);
        StickerTextView sticker = item(edit, StickerTextView.class);
        showHandles(edit);
        // Opening the filter strip alone must leave the handles shown; only the hide button below
        // clears them.
        edit.findViewById(R.id.imageview_filter).performClick();
        assertEquals(View.VISIBLE, clip.findViewById(R.id.del).getVisibility());
        assertEquals(View.VISIBLE, sticker.getChildAt(2).getVisibility());

        edit.findViewById(R.id.btn_hide_effct).performClick();
        assertEquals(View.GONE, frames.getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.recycler_view_filter).getVisibility());
        // Hiding makes the clip art's four handle views INVISIBLE rather than GONE, and does the
        // same to sticker children 1 and 2.
        for (int id : new int[]{R.id.del, R.id.rotate, R.id.sacle, R.id.image}) {
            assertEquals(View.INVISIBLE, clip.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, sticker.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, sticker.getChildAt(2).getVisibility());
    }

    /** Each tapped effect is applied to a fresh copy of the photo, not on top of the last. */
    @Test
    public void filterAppliesEachEffectToAFreshCopy() throws Exception {
        EditActivity edit = openEditor();
        edit.findViewById(R.id.imageview_filter).performClick();
        RecyclerView filters = edit.findViewById(R.id.recycler_view_filter);
        // Idle so the filter strip binds its items before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView main = edit.findViewById(R.id.img_main);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Effect 1 must give grey, meaning equal red, green and blue.
        int grey = shown(main).getPixel(80, 60);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Effect 3 inverts the original colour: 255 - 200, 255 - 60 and 255 - 20 give 55, 195 and
        // 235. Inverting the grey would stay grey, so this result proves the effect started from a
        // fresh copy.
        assertEquals(Color.rgb(55, 195, 235), shown(main).getPixel(80, 60));
    }

    private static boolean has(Bitmap picture, int colour) {
        // Every pixel is compared as an exact ARGB value, so blended or scaled edge pixels do not
        // count as a match.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return IntStream.of(pixels).anyMatch(pixel -> pixel == colour);
    }

    /** Done and YES show the edit area on FinalActivity, with no handle of a sticker or clip art. */
    @Test
    public void doneAndYesShowTheEditAreaWithoutHandles() throws Exception {
        EditActivity edit = openEditor();
        addSmileyAndText(edit);
        showHandles(edit);
        // The clip art's delete handle, the text sticker's handle, and the two borders.
        int[] marks = {BitmapFactory.decodeResource(edit.getResources(), R.drawable.ed_handle_del).getPixel(24, 6),
                BitmapFactory.decodeResource(edit.getResources(), R.drawable.sticker_handle).getPixel(24, 6),
                0xFF455A64, 0xFF00838F};
        // Before Done, the rendered edit area must contain every mark, so their absence afterwards
        // is meaningful.
        Bitmap before = BitmapHolder.getBitmapFromView(edit.findViewById(R.id.relative_edit));
        for (int mark : marks) {
            assertTrue(has(before, mark));
        }

        // Done shows a dialog whose positive button is YES; the idle then lets FinalActivity
        // start.
        edit.findViewById(R.id.btn_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = shown(AppDriver.follow(edit, FinalActivity.class).findViewById(R.id.imageview_final));
        // The final picture must still show the photo itself while every handle and border colour
        // is gone.
        assertTrue(has(picture, PHOTO));
        for (int mark : marks) {
            assertFalse(has(picture, mark));
        }
    }
}
