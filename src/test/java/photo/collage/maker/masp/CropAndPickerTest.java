/*
 * Robolectric tests that drive MainActivity through PhotoInTest's helpers, open each screen it
 * starts with AppDriver, and check results through Robolectric shadows. They cover three areas:
 * how the home screen reads permission grant results, how CropImageActivity crops a camera picture
 * at a fixed square ratio or reports a picture it cannot load, and how ImagePickerActivity behaves
 * in single mode. Each test starts from a fresh home screen built by PhotoInTest.home with a
 * camera feature reported.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.masp.ImagePicker.model.Image;
import photo.collage.maker.masp.ImagePicker.ui.imagepicker.ImagePicker;
import photo.collage.maker.masp.ImagePicker.ui.imagepicker.ImagePickerActivity;
import photo.collage.maker.masp.activity.MainActivity;
import photo.collage.maker.masp.crop.CropImage;
import photo.collage.maker.masp.crop.CropImageActivity;

/** The permission grant sum, the cropper's ratio and error, the picker's single mode. */
@RunWith(RobolectricTestRunner.class)
public class CropAndPickerTest {

    /** Only all-zero grant results are a grant: [0, -1] and an empty array are refusals. */
    @Test
    public void grantNeedsEveryResultZero() {
        MainActivity main = PhotoInTest.home(true);
        // [0, -1] holds one refusal, and the empty arrays check that having no results at all is
        // not taken as a grant either.
        main.onRequestPermissionsResult(200, PhotoInTest.STORAGE, new int[]{0, -1});
        main.onRequestPermissionsResult(200, new String[0], new int[0]);
        // Neither refusal may start the picker, so nothing is queued for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        main.onRequestPermissionsResult(200, PhotoInTest.STORAGE, new int[]{0, 0});
        // Request code 100 belongs to the picker, as PhotoInTest's gallery test also expects after
        // a full grant.
        assertEquals(100, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** The camera's 500x200 picture is cropped 1:1; dragging the window's top edge down a quarter keeps it square. */
    @Test
    public void resizeDragKeepsTheCropSquare() throws Exception {
        MainActivity main = PhotoInTest.home(true);
        IntentForResult camera = PhotoInTest.startCamera(main);
        // writePicture makes a 500 x 200 PNG, so a square crop window on it can be at most 200 x
        // 200.
        PhotoInTest.writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 500, Color.RED);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        CropImageActivity cropper = AppDriver.open(CropImageActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        View window = cropper.findViewById(R.id.crop_view);
        // The test takes the picture as fitted whole into the view, so one picture pixel spans
        // scale view pixels; for example, a 1000 x 800 view gives min(2, 4) = 2.
        float scale = Math.min(window.getWidth() / 500f, window.getHeight() / 200f);
        float x = window.getWidth() / 2f;
        // The window starts as the full-height square, so its top edge lies at the picture's top,
        // which is centred vertically in the view.
        float top = (window.getHeight() - 200 * scale) / 2;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, top, 0));
        // Dragging down 50 picture pixels leaves an edge 150 high; keeping 1:1 shrinks the width
        // to 150 too, which the check below accepts within 1 pixel.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, top + 50 * scale, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, top + 50 * scale, 0));
        cropper.findViewById(R.id.crop_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropped Uri is a file Uri, so it is decoded by its path.
        Uri cropped = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        Bitmap picture = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(150, picture.getWidth(), 1);
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    /** A camera that wrote nothing: the cropper returns 204 with the error, and the home screen says so. */
    @Test
    public void unloadablePictureReturns204WithTheError() {
        MainActivity main = PhotoInTest.home(true);
        IntentForResult camera = PhotoInTest.startCamera(main);
        // Nothing was written to EXTRA_OUTPUT, so the cropper is started on an entry that holds no
        // picture.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        CropImageActivity cropper = AppDriver.open(CropImageActivity.class, crop.intent);
        // Opening alone finishes the cropper with code 204, without any click.
        assertTrue(cropper.isFinishing());
        assertEquals(204, shadowOf(cropper).getResultCode());
        assertNotNull(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getError());
        // Handing 204 and the error intent back to the home screen makes it show the toast checked
        // below.
        shadowOf(main).receiveResult(crop.intent, 204, shadowOf(cropper).getResultIntent());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    /** Without folder mode all pictures whose file exists show; in single mode a tap returns that one at once. */
    @Test
    public void singleModeReturnsTheTappedPictureAtOnce() throws Exception {
        MainActivity main = PhotoInTest.home(true);
        PhotoInTest.addPicture("DCIM/Camera", "a.png", Color.RED);
        // This entry has no DATA path and no written file, so the grid must count 2 cells, not 3.
        PhotoInTest.resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        PhotoInTest.addPicture("Pictures/Trips", "b.png", Color.BLUE);
        // Single mode is expected to hide the done button and make one tap finish the picker.
        ImagePicker.with(main).setMultipleMode(false).setRequestCode(7).start();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, pick.requestCode);
        ImagePickerActivity picker = AppDriver.open(ImagePickerActivity.class, pick.intent);
        GridView grid = picker.findViewById(R.id.picker_grid);
        // Without folder mode the grid lists pictures rather than albums: a.png and b.png, with
        // b.png at position 1.
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, picker.findViewById(R.id.picker_done).getVisibility());
        PhotoInTest.tap(grid, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picks come back as a Parcelable list under the ImagePickerImages extra.
        ArrayList<Image> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ImagePickerImages");
        assertEquals(1, picked.size());
        assertEquals("b.png", picked.get(0).getName());
    }
}
