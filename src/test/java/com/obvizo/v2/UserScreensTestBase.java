package com.obvizo.v2;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The acts of a user on the app's screens that the tests of the users, loyalty and coupon areas
 * share: signing in before the start, tapping what shows a text, waiting for timed screens.
 */
public abstract class UserScreensTestBase extends AppTestBase {

    /** Signs in through the app's user manager, as a session kept from an earlier start. */
    protected void logIn(String login) {
        GBApiUserManager.instance().doInternLogin(RuntimeEnvironment.getApplication(), login, "password",
                new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                    }

                    @Override
                    public void onRequestFailed() {
                        throw new AssertionError("login of " + login + " refused");
                    }
                });
        mApp.runUntilIdle();
    }

    /** Clicks the visible view of the front screen that shows the text, or its first clickable parent. */
    protected Activity clickText(String text) {
        for (TextView view : views(mApp.front().getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                View clicked = view;
                while (!clicked.hasOnClickListeners()) {
                    clicked = (View) clicked.getParent();
                }
                clicked.performClick();
                return mApp.runUntilIdle();
            }
        }
        throw new AssertionError(text + " not in " + texts(mApp.front()));
    }

    /** Clicks the view of that id on the front screen. */
    protected Activity click(int id) {
        mApp.front().findViewById(id).performClick();
        return mApp.runUntilIdle();
    }

    /**
     * Lets the app's timed work run (postDelayed: overlays shown for a while, refreshes after
     * them), as a user waits: the main looper's clock only moves when asked.
     */
    protected Activity waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return mApp.runUntilIdle();
    }

    /** The titles of the map's markers, in the order they were added. */
    protected static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
