/*
 * Starts the app from its launcher against the test backend. When settings are served, it lands on
 * SwipeRootBrowsingActivity showing "News" and a headline from its first section. When the backend
 * is stopped, it stays on the splash and shows an error.
 */
package com.obvizo.v2;

import android.app.Activity;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: splash, settings download, the root browsing mode and its first section.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void opensTheRootModeOnItsFirstSection() {
        Activity front = startApp(null);

        assertEquals(SwipeRootBrowsingActivity.class, front.getClass());
        assertTrue(texts(front).toString(), texts(front).contains("News"));
        assertTrue(texts(front).contains("Tour dates announced for the summer"));
    }

    @Test
    public void staysOnTheSplashWithoutSettings() {
        // Stopped before startApp, so the settings download fails.
        mBackend.stop();

        Activity front = startApp(null);

        assertEquals(SplashscreenActivity.class, front.getClass());
        assertTrue(texts(front).contains("An error occurred. Please try again."));
    }
}
