/*
 * Checks the app's start. Robolectric builds App from the manifest, which must already have
 * initialised the shared ImageLoader, and the manifest's launcher intent names Splash. The splash
 * should open the newspaper list only after at least 1.5 seconds, and should finish only when
 * paused.
 */
package com.renrolix.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherOpensNewspaperListAfterItsDelayAndFinishesWhenPaused() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(ImageLoader.getInstance().isInited());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        // The start time is taken before setup, so the measured delay covers the whole start of
        // the activity.
        long started = System.currentTimeMillis();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it took, because
        // getNextStartedActivity removes it.
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null));
        // 1500 ms is only a lower bound; the wait would give up at 10 seconds.
        assertTrue(System.currentTimeMillis() - started >= 1500);
        assertEquals(NewspaperListActivity.class.getName(), next[0].getComponent().getClassName());

        // Starting the next screen alone leaves the splash running. Only pause() should finish it.
        assertFalse(splash.get().isFinishing());
        splash.pause();
        assertTrue(splash.get().isFinishing());
    }
}
