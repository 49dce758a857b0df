package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.masp.activity.FinalActivity;
import photo.collage.maker.masp.utils.AppConstants;
import photo.collage.maker.masp.utils.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class FinalTest {

    /** The finished picture, as EditActivity leaves it in BitmapHolder, on the final screen. */
    private static FinalActivity finalScreen() {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.setPixel(5, 5, Color.BLUE);
        BitmapHolder.bitmap = picture;
        return AppDriver.open(FinalActivity.class, new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class));
    }

    /** Clicks the button, then the positive button of the dialog it shows. */
    private static void confirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Empties FileProvider's static cache of roots: it outlives a test in the shared sandbox, while
     * each test gets a new storage folder. Call before the share click.
     */
    static void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Checks the chooser wraps a send of the share text and a FileProvider Uri, and decodes what that Uri opens. */
    static Bitmap shared(Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://photo.collage.maker.masp.provider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** SAVE in the save dialog writes the picture into the creations folder. */
    @Test
    public void saveStoresThePictureInTheCreationsFolder() {
        AppDriver.mediaStore();
        FinalActivity screen = finalScreen();
        confirm(screen, R.id.btn_save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(BitmapHolder.bitmap));
    }

    /** SET in the wallpaper dialog makes the picture the wallpaper. */
    @Test
    public void setMakesThePictureTheWallpaper() {
        FinalActivity screen = finalScreen();
        confirm(screen, R.id.btn_setwallpaper);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(BitmapHolder.bitmap));
    }

    /** Share offers a PNG of the picture through the FileProvider with the share text. */
    @Test
    public void shareOffersThePictureThroughTheFileProvider() throws Exception {
        FinalActivity screen = finalScreen();
        freshFileProvider();
        screen.findViewById(R.id.btn_share).performClick();
        assertTrue(shared(shadowOf(screen).getNextStartedActivity()).sameAs(BitmapHolder.bitmap));
    }

    /** Without a picture the screen says so, and Share offers nothing. */
    @Test
    public void noPictureSaysImageNotFound() {
        BitmapHolder.bitmap = null;
        FinalActivity screen = Robolectric.setupActivity(FinalActivity.class);
        assertEquals(screen.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
