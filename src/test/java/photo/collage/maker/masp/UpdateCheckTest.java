package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photo.collage.maker.masp.activity.SplashActivity;
import photo.collage.maker.masp.utils.PreferenceHelper;
import standin.AdsService;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final long SEVEN_DAYS = TimeUnit.DAYS.toMillis(7);
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();
    private SplashActivity start;
    private AdsService ads;

    @After
    public void stopAds() {
        ads.stop();
    }

    /** Opens the start screen, waits for the service's answers and returns the update dialog shown, or null. */
    private AlertDialog openStart() throws InterruptedException {
        AtomicInteger pending = PromotedAppsTest.pending();
        start = AppDriver.open(SplashActivity.class, null);
        AppDriver.idleUntil(() -> pending.get() == 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A newer version shows the dialog; Update clears the remind flag and opens the store. */
    @Test
    public void newerVersionShowsTheDialogAndUpdateOpensTheStore() throws Exception {
        ads = AppDriver.ads("{'places':[]}", 3);
        prefs.setBoolean("is_remind_me_later", true);
        prefs.setLong("date_first_launch", System.currentTimeMillis() - 2 * SEVEN_DAYS);
        press(openStart(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("is_remind_me_later"));
        assertEquals("market://details?id=photo.collage.maker.masp",
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    /** No dialog when the latest version is the one installed. */
    @Test
    public void noDialogWhenNoNewerVersion() throws Exception {
        ads = AppDriver.ads("{'places':[]}", 3);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        assertNull(openStart());
    }

    /** A start screen closed before the answer comes shows no dialog. */
    @Test
    public void noDialogOnAStartScreenClosedMeanwhile() throws Exception {
        ads = AppDriver.ads("{'places':[]}", 3);
        AtomicInteger pending = PromotedAppsTest.pending();
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        AppDriver.idleUntil(() -> pending.get() == 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    /** Remind Me Later stores the time; the dialog stays away until seven days after it. */
    @Test
    public void remindMeLaterHoldsTheDialogForSevenDays() throws Exception {
        ads = AppDriver.ads("{'places':[]}", 3);
        Field firstLaunchTime = SplashActivity.class.getDeclaredField("firstLaunchTime");
        firstLaunchTime.setAccessible(true);
        firstLaunchTime.setLong(null, 0);
        long before = System.currentTimeMillis();
        press(openStart(), DialogInterface.BUTTON_NEGATIVE);
        long saved = prefs.getLongWithDefault("date_first_launch", 0);
        assertTrue(prefs.getBoolean("is_remind_me_later"));
        assertTrue(saved >= before && saved <= System.currentTimeMillis());
        // The app reads the real clock (Robolectric's clock does not move System.currentTimeMillis),
        // so the stored time is moved back instead: a minute short of seven days, then seven days.
        prefs.setLong("date_first_launch", System.currentTimeMillis() - SEVEN_DAYS + 60_000);
        assertNull(openStart());
        prefs.setLong("date_first_launch", System.currentTimeMillis() - SEVEN_DAYS);
        assertNotNull(openStart());
    }
}
