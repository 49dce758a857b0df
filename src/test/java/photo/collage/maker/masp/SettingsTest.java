/*
 * Checks the settings screen's sharing, rating, more-apps, privacy and back controls, what still
 * works offline, and the fallback when no store app is installed. Buttons and menu items are
 * driven through StartScreenTest's click and menu helpers, which return the address a screen
 * opened or null. onlyBrowserFor reshapes the shadow package manager so that only one web address
 * resolves; PromotedAppsTest uses it too.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.collage.maker.masp.StartScreenTest.click;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.masp.activity.ExitActivity;
import photo.collage.maker.masp.activity.MainActivity;
import photo.collage.maker.masp.activity.SettingsActivity;
import photo.collage.maker.masp.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This app's listing on the store's website, opened when no store app can handle the market
     * address.
     */
    private static final String WEB_LISTING = "https://play.google.com/store/apps/details?id=photo.collage.maker.masp";

    /** Share the app, rate now, more apps, both privacy links, and the toolbar's back. */
    @Test
    public void settingsShareRateMoreAppsPrivacyAndBack() {
        MainActivity home = AppDriver.open(MainActivity.class, null);
        home.findViewById(R.id.btn_settingsCS).performClick();
        // The home screen's settings button must start SettingsActivity, which follow then
        // returns.
        SettingsActivity settings = AppDriver.follow(home, SettingsActivity.class);
        settings.findViewById(R.id.btn_share_app).performClick();
        // Sharing goes through a chooser; the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.shareAppText, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(StartScreenTest.RATE, click(settings, R.id.btn_ratenowST));
        assertEquals(AppConstants.moreAppsUrl, click(settings, R.id.btn_moreappsST));
        String privacy = settings.getString(R.string.privacy_url);
        assertEquals(privacy, click(settings, R.id.btn_privacyST));
        assertEquals(privacy, click(settings, R.id.privacy));
        ViewGroup toolbar = settings.findViewById(R.id.setting_toolbar);
        // The toolbar's navigation button has no id here, so every ImageButton child is clicked to
        // reach it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Navigating back from the toolbar finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    /** Offline, the settings buttons and the menu's More Apps and Rate Us do nothing; privacy links still open. */
    @Test
    public void offlineOnlyThePrivacyLinksOpen() {
        // Cut before the screens open, so both start offline.
        PromotedAppsTest.offline();
        SettingsActivity settings = AppDriver.open(SettingsActivity.class, null);
        assertNull(click(settings, R.id.btn_ratenowST));
        assertNull(click(settings, R.id.btn_moreappsST));
        // The privacy button is blocked offline while the privacy text below still opens the
        // policy.
        assertNull(click(settings, R.id.btn_privacyST));
        String privacy = settings.getString(R.string.privacy_url);
        assertEquals(privacy, click(settings, R.id.privacy));
        ExitActivity exit = AppDriver.open(ExitActivity.class, null);
        // Menu items that need the network open nothing offline, while Privacy Policy still opens.
        assertNull(StartScreenTest.menu(exit, "More Apps"));
        assertNull(StartScreenTest.menu(exit, "Rate Us"));
        assertEquals(privacy, StartScreenTest.menu(exit, "Privacy Policy"));
    }

    /** A device with no store app, whose browser opens only url. */
    static void onlyBrowserFor(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Only the package and class names are needed for the package manager to resolve the
        // intent to this entry.
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only an ACTION_VIEW of exactly url resolves; a market address finds no handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded, which forces the app down its fallback path.
        shadowOf(app).checkActivities(true);
    }

    /** With no store app, rating opens the store's web page; with no browser, More Apps says so. */
    @Test
    public void withoutStoreAppRatingFallsBackToTheWebListing() {
        onlyBrowserFor(WEB_LISTING);
        SettingsActivity settings = AppDriver.open(SettingsActivity.class, null);
        // Both the settings button and the exit menu's Rate Us fall back to the web listing.
        assertEquals(WEB_LISTING, click(settings, R.id.btn_ratenowST));
        assertEquals(WEB_LISTING, StartScreenTest.menu(AppDriver.open(ExitActivity.class, null), "Rate Us"));
        // The more-apps address was not registered, so its start fails and a toast reports the
        // error instead.
        assertNull(click(settings, R.id.btn_moreappsST));
        assertEquals(settings.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
