package photo.collage.maker.masp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.AdsService;
import standin.MediaStoreProvider;

/** Plays the user and the device for the tests: the ads service, the media store, the screens. */
final class AppDriver {

    private AppDriver() {
    }

    /** Starts the ads-service stand-in with these places and points the native stand-in at it. */
    static AdsService ads(String placesJson, int latestVersionCode) throws IOException {
        File places = File.createTempFile("places", ".json");
        Files.writeString(places.toPath(), placesJson);
        AdsService service = AdsService.start(places, latestVersionCode);
        System.setProperty("maksekure.ads.url", service.baseUrl());
        return service;
    }

    static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Runs the main looper, letting background work (Volley, AsyncTask) go on, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that `from` started last, checking that it is `type`. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }
}
