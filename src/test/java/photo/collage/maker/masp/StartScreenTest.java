/*
 * Covers the start screen's buttons, the back-then-exit flow and the option menus on the home and
 * exit screens. click and menu press a control and return the data address of whatever the screen
 * started, or null, and other test classes reuse them. menu finds the popup by taking the last
 * window the shadow window manager holds and descending through first children to its ListView.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import photo.collage.maker.masp.activity.ExitActivity;
import photo.collage.maker.masp.activity.MainActivity;
import photo.collage.maker.masp.activity.SplashActivity;
import photo.collage.maker.masp.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * The market address of this app's listing with no referrer, which the start, settings and
     * menu Rate Us actions open.
     */
    static final String RATE = "market://details?id=photo.collage.maker.masp";

    /** Clicks the view and returns the address the screen opened, or null when it opened nothing. */
    static String click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Null means the click started no activity.
        return next == null ? null : next.getDataString();
    }

    /** Opens the screen's menu, taps the item whose title starts so, and returns the address opened. */
    static String menu(Activity screen, String title) {
        screen.findViewById(R.id.option_menu).performClick();
        // Idling lets the popup window be attached before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The popup is the most recently added window.
        View popup = views.get(views.size() - 1);
        while (!(popup instanceof ListView)) {
            // Goes through first children until the ListView; any other nesting would fail the
            // cast.
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        ListView items = (ListView) popup;
        for (int i = 0; i < items.getCount(); i++) {
            // Matches on the start of the title, and clicks every item that matches, not only the
            // first.
            if (items.getItemAtPosition(i).toString().startsWith(title)) {
                items.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    /** Start opens the home screen, both privacy controls the policy, Trending its screen. */
    @Test
    public void startPrivacyAndTrendingOpenTheirScreens() {
        SplashActivity start = AppDriver.open(SplashActivity.class, null);
        start.findViewById(R.id.btn_start).performClick();
        // The start screen stays usable after starting home, so its other buttons are checked on
        // the same instance.
        AppDriver.follow(start, MainActivity.class);
        String privacy = start.getString(R.string.privacy_url);
        assertEquals(privacy, click(start, R.id.btn_privacypolicy));
        assertEquals(privacy, click(start, R.id.privacy));
        start.findViewById(R.id.btn_trendingapp).performClick();
        AppDriver.follow(start, TrendingAppActivity.class);
    }

    /** Back opens the exit screen; No returns to the start screen; Yes closes both. */
    @Test
    public void backOpensExitWhereNoReturnsAndYesClosesTheStartScreen() {
        SplashActivity start = AppDriver.open(SplashActivity.class, null);
        start.onBackPressed();
        ExitActivity exit = AppDriver.follow(start, ExitActivity.class);
        exit.findViewById(R.id.txt_no).performClick();
        // Idling runs the work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        // No closes only the exit screen.
        assertFalse(start.isFinishing());
        start.onBackPressed();
        exit = AppDriver.follow(start, ExitActivity.class);
        exit.findViewById(R.id.txt_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        // Yes closes the exit screen and the start screen behind it.
        assertTrue(start.isFinishing());
    }

    /** The home and exit menus open more apps, this app's store listing and the privacy policy. */
    @Test
    public void menusOpenMoreAppsRateUsAndPrivacyPolicy() {
        // The same three items and addresses are expected on both screens.
        for (Class<? extends Activity> type : List.of(MainActivity.class, ExitActivity.class)) {
            Activity screen = AppDriver.open(type, null);
            assertEquals(AppConstants.moreAppsUrl, menu(screen, "More Apps"));
            assertEquals(RATE, menu(screen, "Rate Us"));
            assertEquals(screen.getString(R.string.privacy_url), menu(screen, "Privacy Policy"));
        }
    }
}
