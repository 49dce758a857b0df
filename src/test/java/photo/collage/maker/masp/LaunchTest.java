/*
 * Robolectric test of the launcher that advances the main looper's clock by hand to pin down when
 * it hands over to SplashActivity.
 */
package photo.collage.maker.masp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.collage.maker.masp.activity.NewSplashActivity;
import photo.collage.maker.masp.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher waits out both splash delays (no interstitial is ever filled), then opens the start screen. */
    @Test
    public void launcherOpensStartScreenAfterTheSplashDelays() {
        NewSplashActivity launcher = Robolectric.setupActivity(NewSplashActivity.class);
        // At 7900 ms nothing has started and the launcher is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertTrue(shadowOf(launcher).getNextStartedActivity() == null && !launcher.isFinishing());
        // 200 ms more, 8100 ms in all, must cover both delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppDriver.follow(launcher, SplashActivity.class);
        assertTrue(launcher.isFinishing());
    }
}
