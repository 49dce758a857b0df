/*
 * Exercises the promoted-apps grid that several screens fill from an ads service answering with a
 * JSON list of places, each keyed by an id. Every test gets the service from AppDriver.ads and
 * keeps it in ads so that stopAds can stop it afterwards. The helpers build place JSON, count the
 * app's outstanding form requests through a request-queue listener so a test can idle until all
 * have finished, cut the network through the shadow ConnectivityManager, and read or tap a
 * screen's grid. The tests check which place each screen shows, where a tap leads, the offline
 * banner, parsing of odd input, and that the first-run download report is sent once.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdData;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdsLoader;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AppController;
import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import photo.collage.maker.masp.activity.ExitActivity;
import photo.collage.maker.masp.activity.SettingsActivity;
import photo.collage.maker.masp.activity.SplashActivity;
import standin.AdsService;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {

    /**
     * Four places with ids 1, 2, 4 and 7; place 1 holds two apps and the others one each, so every
     * screen can be told apart by the names it shows.
     */
    private static final String PLACES = "{'places':[" + place(1, "Alpha", "Beta") + "," + place(2, "Gamma") + ","
            + place(4, "Delta") + "," + place(7, "Epsilon") + "]}";
    /**
     * Suffix expected on store addresses opened from the settings and trending screens; the start
     * and exit screens open the bare address.
     */
    private static final String REFERRER = "&&referrer=photo.collage.maker.masp";
    /**
     * Every test assigns this as its first step, because stopAds calls stop on it unconditionally.
     */
    private AdsService ads;

    @After
    public void stopAds() {
        // Runs after every test, whether it passed or failed.
        ads.stop();
    }

    /** A place of the ads service: one app per name, package com.example.name, its own icon. */
    static String place(int id, String... names) {
        // For example place(2, "Gamma") gives
        // {'id':2,'ads':[{'name':'Gamma','package_name':'com.example.gamma','icon':icon("Gamma")}]};
        // only the package part is lowercased.
        List<String> apps = new ArrayList<>();
        for (String name : names) {
            apps.add("{'name':'" + name + "','package_name':'com.example." + name.toLowerCase()
                    + "','icon':'" + icon(name) + "'}");
        }
        return "{'id':" + id + ",'ads':[" + String.join(",", apps) + "]}";
    }

    private static String icon(String name) {
        // The icon address is derived from the name alone, so grid can recompute the expected icon
        // from the name a cell shows.
        return "http://127.0.0.1:9/" + name + ".png";
    }

    /** Counts the app's form requests to the service (not icon loads) not yet answered. */
    static AtomicInteger pending() {
        AtomicInteger count = new AtomicInteger();
        // Only StringRequest events are counted, so the image requests that load the icons never
        // move the count.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (request instanceof StringRequest && event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                // Queued adds one and finished takes one away, so zero means every form request
                // queued since the listener was added has finished; a request queued before that
                // would only be subtracted, so call this before opening the screen.
                count.incrementAndGet();
            } else if (request instanceof StringRequest && event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                count.decrementAndGet();
            }
        });
        return count;
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Waits for the screen's grid and returns the names it shows, checking each cell's icon. */
    private static List<String> grid(Activity screen) throws Exception {
        // The URL a NetworkImageView was given sits in its private mUrl field, read here through
        // reflection.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        GridView grid = screen.findViewById(R.id.ads_gridview);
        // The adapter only appears once the ads response is handled, so the main looper is idled
        // until then.
        AppDriver.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each cell is built through the adapter rather than taken from laid-out children, so
            // every position is checked whether or not it would be on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            String name = ((TextView) cell.findViewById(R.id.txt_grid_appname)).getText().toString();
            assertEquals(icon(name), url.get(cell.findViewById(R.id.appicon)));
            names.add(name);
        }
        return names;
    }

    /** Taps the grid's cell at position and returns the address the screen opened. */
    private static String tap(Activity screen, int position) {
        ((GridView) screen.findViewById(R.id.ads_gridview)).performItemClick(null, position, position);
        // The started intent is taken off the shadow's queue, so each tap must be read once; its
        // data string is the opened address.
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    private static List<String> names(List<AdData> ads) {
        List<String> names = new ArrayList<>();
        ads.forEach(ad -> names.add(ad.getName()));
        return names;
    }

    /** Each screen shows its own place; a tap opens that app's store listing, or its web page without a store app. */
    @Test
    public void eachScreenShowsItsPlaceAndATapOpensTheListing() throws Exception {
        // The start screen shows place 1, exit place 2, settings place 4 and trending place 7.
        ads = AppDriver.ads(PLACES, 2);
        Activity start = AppDriver.open(SplashActivity.class, null);
        assertEquals(List.of("Alpha", "Beta"), grid(start));
        assertEquals("market://details?id=com.example.beta", tap(start, 1));
        Activity exit = AppDriver.open(ExitActivity.class, null);
        assertEquals(List.of("Gamma"), grid(exit));
        assertEquals("market://details?id=com.example.gamma", tap(exit, 0));
        Activity settings = AppDriver.open(SettingsActivity.class, null);
        assertEquals(List.of("Delta"), grid(settings));
        assertEquals("market://details?id=com.example.delta" + REFERRER, tap(settings, 0));
        Activity trending = AppDriver.open(TrendingAppActivity.class, null);
        // While online the trending screen hides its no-internet banner.
        assertEquals(View.GONE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(List.of("Epsilon"), grid(trending));
        assertEquals("market://details?id=com.example.epsilon" + REFERRER, tap(trending, 0));
        String web = "https://play.google.com/store/apps/details?id=com.example.delta";
        // The store address no longer resolves and only the web listing does, so the second tap on
        // the same settings cell falls back to the web page, with no referrer.
        SettingsTest.onlyBrowserFor(web);
        assertEquals(web, tap(settings, 0));
    }

    /** Offline, Trending shows its no-internet banner and no apps. */
    @Test
    public void trendingOfflineShowsTheBannerAndNoApps() throws Exception {
        ads = AppDriver.ads(PLACES, 2);
        // The network is cut before the counter and the screen, so the screen starts offline.
        offline();
        AtomicInteger pending = pending();
        Activity trending = AppDriver.open(TrendingAppActivity.class, null);
        // If no form request is queued the count stays zero and this returns at once.
        AppDriver.idleUntil(() -> pending.get() == 0);
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        // The grid never gets an adapter, so no app is shown.
        assertNull(((GridView) trending.findViewById(R.id.ads_gridview)).getAdapter());
    }

    /** Unknown place ids are skipped; a missing key ends parsing, earlier places kept and told once. */
    @Test
    public void parsingSkipsUnknownPlacesAndStopsAtAMissingKey() throws Exception {
        // Place 3 is an unknown id, place 2's only app lacks its icon key, and place 4 follows it;
        // only place 1 is expected to survive.
        ads = AppDriver.ads("{'places':[" + place(3, "Zeta") + "," + place(1, "Alpha")
                + ",{'id':2,'ads':[{'name':'Gamma','package_name':'com.example.gamma'}]},"
                + place(4, "Delta") + "]}", 2);
        AtomicInteger pending = pending();
        AtomicInteger told = new AtomicInteger();
        // The loader is built directly on a trending screen so its place lists can be read.
        AdsLoader loader = new AdsLoader(AppDriver.open(TrendingAppActivity.class, null));
        loader.setListener(told::incrementAndGet);
        AppDriver.idleUntil(() -> pending.get() == 0);
        // The listener fires once even though parsing stopped early.
        assertEquals(1, told.get());
        assertEquals(List.of("Alpha"), names(loader.placeOneAds));
        assertTrue(loader.placeTwoAds.isEmpty() && loader.placeFourAds.isEmpty() && loader.placeSevenAds.isEmpty());
    }

    /** The first-run download_app report goes out once across two loads. */
    @Test
    public void firstRunDownloadIsReportedOnce() throws Exception {
        ads = AppDriver.ads(PLACES, 2);
        AtomicInteger pending = pending();
        // Two screens that load ads are opened, yet the service must record this app's package
        // just once.
        AppDriver.open(TrendingAppActivity.class, null);
        AppDriver.open(ExitActivity.class, null);
        AppDriver.idleUntil(() -> pending.get() == 0);
        assertEquals(List.of("photo.collage.maker.masp"), ads.downloads());
    }
}
