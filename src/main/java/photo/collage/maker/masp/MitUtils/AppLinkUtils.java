package photo.collage.maker.masp.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import photo.collage.maker.masp.R;
import photo.collage.maker.masp.utils.AppConstants;

/**
 * Opens the web and store links the screens offer.
 */
public class AppLinkUtils {

    /**
     * Opens the privacy policy page (R.string.privacy_url).
     */
    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_url))));
    }

    /**
     * Opens the developer's page of more apps.
     */
    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsUrl)));
    }

    /**
     * Opens this app's own store listing to rate it.
     */
    public static void openRateUs(Activity activity) {
        openPlayStore(activity, activity.getPackageName());
    }

    /**
     * Opens the store listing of the package in the store app, or the store's web page when no
     * app takes the market link.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        openPlayStore(activity, packageName, "");
    }

    /**
     * As above, with query (a referrer, say) added to the store app's link only.
     */
    public static void openPlayStore(Activity activity, String packageName, String query) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
