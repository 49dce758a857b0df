/*
 * The start: runs the app in its host, Robolectric, the way a user starts it. It starts the
 * ads-service stand-in on a loopback port with start/places.json (its "{base}" icon addresses
 * pointed at the stand-in) and a latest version code of 3, points the native-library stand-in at
 * it, launches the manifest's launcher activity under the real AppController, lets the splash time
 * pass until the start screen opens, and prints the screen, its visible texts, the promoted apps
 * it received and any dialog over it. It asserts nothing. Run: mvn -B test -Dtest=AppStart
 */
package photo.collage.maker.masp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photo.collage.maker.masp.MitUtils.AdsGridServiceUtils.AdData;
import standin.AdsService;
import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File dir = Files.createTempDirectory("start").toFile();
        for (File icon : new File("start").listFiles((d, name) -> name.endsWith(".png"))) {
            Files.copy(icon.toPath(), new File(dir, icon.getName()).toPath());
        }
        File places = new File(dir, "places.json");
        AdsService service = AdsService.start(places, 3);
        Files.writeString(places.toPath(), Files.readString(Path.of("start/places.json"))
                .replace("{base}", service.baseUrl()));
        System.setProperty("maksekure.ads.url", service.baseUrl());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(launch);
        System.out.println("Launched " + launcher.getClass().getSimpleName() + " under "
                + app.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Activity screen = open(shadowOf(app).getNextStartedActivity());
        GridView grid = screen.findViewById(R.id.ads_gridview);
        for (int i = 0; i < 200 && (grid.getAdapter() == null || i < 40); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        Adapter apps = grid.getAdapter();
        System.out.println("Promoted apps: " + (apps == null ? 0 : apps.getCount()));
        for (int i = 0; apps != null && i < apps.getCount(); i++) {
            AdData ad = (AdData) apps.getItem(i);
            System.out.println("  " + ad.getName() + " (" + ad.getPackageName() + ") icon " + ad.getIcon());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        service.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the text of every shown TextView under the view, in layout order. */
    private static void print(View view, String indent) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
