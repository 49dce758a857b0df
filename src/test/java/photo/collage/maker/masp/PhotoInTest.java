/*
 * Robolectric tests of how MainActivity brings a photo in: the gallery path through storage
 * permission and ImagePickerActivity, and the camera path through camera permission and an
 * image-capture intent, both ending in CropImageActivity and then EditActivity. The static helpers
 * are shared with the other test classes: they build the home screen, write PNGs into media-store
 * entries, ask for and grant permissions, and run the crop-into-editor tail. Each picture is w x
 * 200 with a coloured square 200 wide in the middle, so a square crop taken without dragging
 * should show only that colour, which cropIntoEditor checks near two corners.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.masp.ImagePicker.ui.imagepicker.ImagePickerActivity;
import photo.collage.maker.masp.activity.EditActivity;
import photo.collage.maker.masp.activity.MainActivity;
import photo.collage.maker.masp.crop.CropImageActivity;

/** A photo from the gallery or the camera reaches the editor; a refusal offers settings. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {
    /**
     * The order the gallery button asks in; tests read index 1 as the read permission.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Writes a w x 200 PNG into uri: a square of color in the middle, green at the sides. */
    static void writePicture(Uri uri, int w, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(w, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(picture);
        // Clip to the centred band 200 wide, so drawColor paints only there; for w 300 that is x
        // 50 to 250.
        canvas.clipRect((w - 200) / 2, 0, (w + 200) / 2, 200);
        canvas.drawColor(color);
        // The PNG is written through the resolver into whatever entry the Uri names, whether a
        // camera output or a newly inserted row.
        try (OutputStream out = resolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Adds a picture to the media store in the folder (its album) under external storage. */
    static Uri addPicture(String folder, String name, int color) throws IOException {
        ContentValues row = new ContentValues();
        // DATA holds the file's path under external storage; the picker titles an album by its
        // last folder, so Pictures/Trips shows as Trips.
        row.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStorageDirectory(), folder + "/" + name).getPath());
        // The row is inserted before any bytes exist, so the insert supplies the Uri that is then
        // opened for writing.
        Uri uri = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        writePicture(uri, 300, color);
        return uri;
    }

    /** Taps the grid cell at position as the user does. */
    static void tap(GridView grid, int position) {
        // Builds the cell's view from the adapter and clicks it with the position as id, so the
        // grid's item click listener runs.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The home screen, with the media store and a camera if asked. */
    static MainActivity home(boolean camera) {
        return homeScreen(camera).get();
    }

    /**
     * Returns the controller so a test can recreate the activity later.
     */
    static ActivityController<MainActivity> homeScreen(boolean camera) {
        AppDriver.mediaStore();
        // Camera support is reported through the package manager's system feature, which each test
        // sets explicitly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the button and takes the system's permission request it sent: the permissions asked. */
    static String[] tapAndAsk(MainActivity main, int button, int requestCode) {
        main.findViewById(button).performClick();
        // Activity.requestPermissions goes through startActivityForResult, so the request appears
        // as a started activity carrying its request code.
        assertEquals(requestCode, shadowOf(main).getNextStartedActivityForResult().requestCode);
        return shadowOf(main).getLastRequestedPermission().requestedPermissions;
    }

    /** Taps Camera, grants what it asks for and returns the camera intent main sent. */
    static IntentForResult startCamera(MainActivity main) {
        String[] asked = tapAndAsk(main, R.id.btn_cameraCS, 100);
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // new int[asked.length] is all zeros, which is PERMISSION_GRANTED for every asked
        // permission.
        main.onRequestPermissionsResult(100, asked, new int[asked.length]);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request code 0 is the code the recreated home screen is later handed back.
        assertEquals(0, camera.requestCode);
        return camera;
    }

    private static void assertNear(int expected, int actual) {
        // Sums the differences of the three channels and requires less than 60, allowing a small
        // colour drift; the actual value in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /** Crops what main sent to the cropper and checks the editor shows the picture's middle square, of color. */
    static void cropIntoEditor(Activity main, int color) throws InterruptedException {
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // 203 is the request code the home screen starts the cropper with.
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = AppDriver.open(CropImageActivity.class, crop.intent);
        cropper.findViewById(R.id.crop_crop).performClick();
        // The cropper's result code and intent are passed back unchanged, so the home screen goes
        // on to open the editor.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        EditActivity editor = AppDriver.follow(main, EditActivity.class);
        ImageView photo = editor.findViewById(R.id.img_main);
        AppDriver.idleUntil(() -> photo.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        // Pixels 1,1 and last,last stay just inside the edges and must both show the middle
        // square's colour.
        int last = shown.getWidth() - 2;
        assertNear(color, shown.getPixel(1, 1));
        assertNear(color, shown.getPixel(last, last));
    }

    /** Gallery asks for storage, the picker shows albums then pictures, the pick is cropped and edited. */
    @Test
    public void galleryPictureIsPickedFromAnAlbumCroppedAndEdited() throws Exception {
        MainActivity main = home(true);
        addPicture("DCIM/Camera", "a.png", Color.RED);
        addPicture("Pictures/Trips", "b.png", Color.BLUE);
        addPicture("Pictures/Trips", "c.png", Color.YELLOW);
        // Index 1 of what the gallery asks for must be the read permission.
        assertEquals(STORAGE[1], tapAndAsk(main, R.id.btn_galleryCS, 200)[1]);
        main.onRequestPermissionsResult(200, STORAGE, new int[]{0, 0});
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        ImagePickerActivity picker = AppDriver.open(ImagePickerActivity.class, pick.intent);
        TextView title = picker.findViewById(R.id.picker_title);
        GridView grid = picker.findViewById(R.id.picker_grid);
        // The picker opens on albums: DCIM/Camera and Pictures/Trips give 2 cells. Tapping cell 1
        // opens Trips with its two pictures, and the yellow picture c.png is picked from cell 1
        // there.
        assertEquals("Album", title.getText().toString());
        assertEquals(2, grid.getCount());
        tap(grid, 1);
        assertEquals("Trips", title.getText().toString());
        assertEquals(2, grid.getCount());
        tap(grid, 1);
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the home screen, which starts the cropper that
        // cropIntoEditor then drives.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        cropIntoEditor(main, Color.YELLOW);
    }

    /** The camera writes into a new media-store entry, which is cropped and edited, also when home is recreated meanwhile. */
    @Test
    public void cameraPictureIsCroppedAndEdited() throws Exception {
        MainActivity main = home(true);
        IntentForResult camera = startCamera(main);
        writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 300, Color.MAGENTA);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropIntoEditor(main, Color.MAGENTA);

        // A second home screen sends the camera out and is recreated before the result arrives;
        // the new instance gets only request code 0 and no data, yet must still find the entry.
        ActivityController<MainActivity> home = homeScreen(true);
        camera = startCamera(home.get());
        writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 300, Color.CYAN);
        main = home.recreate().get();
        shadowOf(main).callOnActivityResult(0, Activity.RESULT_OK, null);
        cropIntoEditor(main, Color.CYAN);
    }

    /** A cancelled camera deletes the media-store entry it was given. */
    @Test
    public void cancelledCameraDeletesItsEntry() {
        MainActivity main = home(true);
        IntentForResult camera = startCamera(main);
        Uri entry = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor before = resolver().query(entry, null, null, null, null)) {
            assertEquals(1, before.getCount());
        }
        // On RESULT_CANCELED the home screen must delete the entry, so a query on its Uri finds no
        // row.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        try (Cursor after = resolver().query(entry, null, null, null, null)) {
            assertEquals(0, after.getCount());
        }
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A device without a camera says so and starts nothing (permissions granted before). */
    @Test
    public void deviceWithoutCameraSaysSo() {
        // Granting up front lets the tap skip the permission request and reach the camera check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, STORAGE[0], STORAGE[1]);
        MainActivity main = home(false);
        main.findViewById(R.id.btn_cameraCS).performClick();
        assertEquals("Sorry! Your device doesn't support Camera.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A refusal shows a snackbar whose SETTING opens the app's system settings. */
    @Test
    public void refusalOffersTheAppSettings() {
        MainActivity main = home(true);
        // -1 is PERMISSION_DENIED for both storage permissions.
        main.onRequestPermissionsResult(200, tapAndAsk(main, R.id.btn_galleryCS, 200), new int[]{-1, -1});
        // Idle so the snackbar is shown before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        TextView message = main.findViewById(R.id.snackbar_text);
        assertEquals(main.getString(R.string.runtime_permission_msg), message.getText().toString());
        TextView action = main.findViewById(R.id.snackbar_action);
        assertEquals("SETTING", action.getText().toString());
        action.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is the package Uri of this app, which opens its own details page.
        assertEquals("package:photo.collage.maker.masp", settings.getDataString());
    }
}
