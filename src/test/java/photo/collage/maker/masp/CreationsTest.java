/*
 * Robolectric tests for the creations grid and the full-screen viewer, driven through their views
 * as a user would. Most tests first call saved to mount external storage, write small solid-colour
 * PNGs into the creations folder and register each path with the media store. They then open
 * CreationActivity through grid, or CreationViewActivity through viewer. Loading is awaited by
 * idling the main looper, and dialogs and toasts are read back through Robolectric shadows. The
 * don't-ask-again preference set by ticking the dialog box carries over to later steps of the same
 * test, so the order of clicks in each test matters.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.masp.activity.CreationActivity;
import photo.collage.maker.masp.activity.CreationViewActivity;
import photo.collage.maker.masp.activity.CreationViewActivity.PhotoFragment;
import photo.collage.maker.masp.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * One colour per picture lets pixel checks tell pictures apart. saved therefore handles at
     * most three pictures; a fourth would index past this array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Mounts the storage and saves n pictures into the creations folder, recorded in the media store as ImageSaver does; returns them in the folder's order. */
    private static File[] saved(int n) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the media content provider so that the inserts below, and the screens' own
        // queries, have a media store to use.
        AppDriver.mediaStore();
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        folder.mkdirs();
        for (int i = 0; i < n; i++) {
            File file = new File(folder, "IMG_" + i + ".png");
            Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            picture.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // The tests compare grid and viewer positions with this array, so they expect the screens
        // to list the folder in this same order.
        return folder.listFiles();
    }

    /** Opens My creations and waits until its grid lists n pictures and is laid out. */
    private static CreationActivity grid(int n) throws InterruptedException {
        CreationActivity screen = Robolectric.setupActivity(CreationActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The wait covers both the adapter count and the laid-out child count, because item needs
        // view holders that exist. idleUntil gives up after its rounds, and the assert below then
        // reports the failure.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        assertEquals(n, list.getChildCount());
        return screen;
    }

    private static View item(CreationActivity screen, int position) {
        // Idling first lets any layout pending after a click or deletion run.
        // findViewHolderForAdapterPosition returns null for a position not laid out, which would
        // throw here.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(CreationActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The viewer as the grid opens it at position. */
    private static CreationViewActivity viewer(File[] pictures, int position) {
        String[] paths = new String[pictures.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = pictures[i].getAbsolutePath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationViewActivity.class)
                .putExtra("filepath", paths).putExtra("size", paths.length).putExtra("position", position);
        return AppDriver.open(CreationViewActivity.class, intent);
    }

    /** The path the viewer's current page shows. */
    private static String shownPath(CreationViewActivity viewer) {
        int page = ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem();
        // The pager may keep fragments for neighbouring pages, so the one whose page argument
        // equals the current item is chosen. Each fragment holds the whole path array, indexed by
        // its page.
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            Bundle args = fragment.getArguments();
            if (fragment instanceof PhotoFragment && args.getInt(PhotoFragment.ARG_PAGE_KEY) == page) {
                return args.getStringArray(PhotoFragment.FILE_PATH_KEY)[page];
            }
        }
        // Null means no fragment exists yet for the current page.
        return null;
    }

    /** The grid lists the saved pictures; a tap opens the viewer at that picture, whose counter shows beside its buttons and follows swipes. */
    @Test
    public void tapOpensTheViewerAtThatPictureWithItsCounter() throws Exception {
        File[] pictures = saved(3);
        CreationActivity screen = grid(3);
        item(screen, 1).performClick();
        CreationViewActivity viewer = AppDriver.follow(screen, CreationViewActivity.class);
        assertEquals(pictures[1].getAbsolutePath(), shownPath(viewer));
        // The counter is 1-based: position 1 of 3 shows "2/3".
        assertEquals("2/3", text(viewer, R.id.lbl_count));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.lbl_count));
        TextView count = viewer.findViewById(R.id.lbl_count);
        // The counter must be both shown and wide enough for the whole "3/3" text, so it is
        // neither hidden nor clipped by the buttons beside it.
        assertTrue(count.isShown() && count.getWidth() >= count.getPaint().measureText("3/3"));
    }

    /** Long press selects with a count; none selected is refused; delete asks once the box is ticked, then no more. */
    @Test
    public void selectionDeletesAfterConfirmationAndRemembersDontAskAgain() throws Exception {
        File[] pictures = saved(2);
        CreationActivity screen = grid(2);
        // A long press enters selection mode with the pressed item already selected, giving a
        // count of 1.
        item(screen, 0).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_selectiontoolbar).getVisibility());
        assertEquals("1 Selected", text(screen, R.id.txt_selectedST));
        // Tapping the same item in selection mode deselects it. With none selected, delete only
        // shows the refusal toast.
        item(screen, 0).performClick();
        screen.findViewById(R.id.img_deleteST).performClick();
        assertEquals("No Image Selected", ShadowToast.getTextOfLatestToast());

        // With the preference still unset, this delete asks through the dialog first.
        item(screen, 0).performClick();
        screen.findViewById(R.id.img_deleteST).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_deletecreation)).setChecked(true);
        // The box is ticked before confirming, so the positive click also stores don't-ask-again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pictures[0].exists());
        assertEquals(1, count(screen));

        // No new dialog appears this time: the latest dialog is still the earlier one, and the
        // delete happens at once. Removing the last picture shows the empty-state text.
        item(screen, 0).performLongClick();
        screen.findViewById(R.id.img_deleteST).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(pictures[1].exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoImageSaved).getVisibility());
    }

    /** Deleting positions 0 and 2 of 3 removes exactly those pictures; the one left opens as itself. */
    @Test
    public void deletingSeveralRemovesExactlyTheSelected() throws Exception {
        File[] pictures = saved(3);
        // Pre-setting the preference makes delete run without a dialog.
        CreationActivity.saveBooleanPref(RuntimeEnvironment.getApplication(), CreationActivity.DELETE_ALERT_PREF_KEY, true);
        CreationActivity screen = grid(3);
        item(screen, 0).performLongClick();
        item(screen, 2).performClick();
        assertEquals("2 Selected", text(screen, R.id.txt_selectedST));
        screen.findViewById(R.id.img_deleteST).performClick();
        assertEquals("Delete photos successfully", ShadowToast.getTextOfLatestToast());
        // Positions 0 and 2 map to pictures[0] and pictures[2]; the middle file must survive.
        assertFalse(pictures[0].exists() || pictures[2].exists());
        assertTrue(pictures[1].exists());
        assertEquals(1, count(screen));
        // After the deletion the survivor sits at position 0. Resolving the intent's path array at
        // its position checks that the shrunken list still maps to the right file.
        item(screen, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(pictures[1].getAbsolutePath(), next.getStringArrayExtra("filepath")[next.getIntExtra("position", -1)]);
    }

    /** The viewer's delete removes the shown picture, keeping pages and counter in step; the last one closes it. */
    @Test
    public void viewerDeletesTheShownPictureAndClosesAfterTheLast() throws Exception {
        File[] pictures = saved(3);
        // The viewer opens on the middle picture, index 1 of 3.
        CreationViewActivity viewer = viewer(pictures, 1);
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_deletecreation)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pictures[1].exists());
        // The list becomes [0, 2] and the pager stays on index 1, which now shows pictures[2],
        // counted as "2/2".
        assertEquals("2/2", text(viewer, R.id.lbl_count));
        assertEquals(pictures[2].getAbsolutePath(), shownPath(viewer));

        // No dialog is expected, since the box was ticked earlier. Deleting pictures[2] leaves
        // only index 0, counted as "1/1".
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pictures[0].exists() && !pictures[2].exists());
        assertEquals("1/1", text(viewer, R.id.lbl_count));
        // Deleting the only remaining picture finishes the viewer.
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        assertFalse(pictures[0].exists());
        assertTrue(viewer.isFinishing());
    }

    /** The viewer deletes a picture that the media store never indexed. */
    @Test
    public void viewerDeletesAnUnindexedPicture() throws Exception {
        // saved(0) mounts storage, registers the media store and creates the folder, but writes no
        // pictures, so createNewFile below has a folder to write into.
        saved(0);
        // This file is never inserted into the media store, so the viewer must delete it from its
        // path alone.
        File unindexed = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME + "/IMG.png");
        assertTrue(unindexed.createNewFile());
        CreationActivity.saveBooleanPref(RuntimeEnvironment.getApplication(), CreationActivity.DELETE_ALERT_PREF_KEY, true);
        viewer(new File[]{unindexed}, 0).findViewById(R.id.btn_deletefullgallery).performClick();
        assertFalse(unindexed.exists());
    }

    /** With the storage unmounted, My creations says so and opens empty. */
    @Test
    public void unmountedStorageOpensEmpty() throws Exception {
        // Storage is left unmounted and nothing is saved before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CreationActivity screen = Robolectric.setupActivity(CreationActivity.class);
        View empty = screen.findViewById(R.id.txtNoImageSaved);
        // The wait allows for the empty state being set after loading, rather than during setup.
        AppDriver.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** The viewer shares the shown picture through the FileProvider with the share text. */
    @Test
    public void viewerSharesTheShownPicture() throws Exception {
        File[] pictures = saved(2);
        CreationViewActivity viewer = viewer(pictures, 1);
        FinalTest.freshFileProvider();
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // The shared picture is decoded from the started share intent. Its first pixel must match
        // the file shown on page 1, and the distinct colours tell the pictures apart.
        Bitmap shared = FinalTest.shared(shadowOf(viewer).getNextStartedActivity());
        assertEquals(BitmapFactory.decodeFile(pictures[1].getPath()).getPixel(0, 0), shared.getPixel(0, 0));
    }
}
