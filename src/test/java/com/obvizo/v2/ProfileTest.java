/*
 * Robolectric tests of the signed-in user's profile screens, driven through the
 * UserScreensTestBase helpers for logging in, starting the app by link and reading texts.
 * newProcess clears the static users of GBApiUserManager and GBAppApiUser by reflection, so a
 * profile reopened afterwards cannot show values held only in memory. The logout test opens the
 * settings from the navbar button of the profile fragment and checks both user objects and the
 * section shown afterwards. The navbar test adds a profile element to the news section in the
 * settings before starting the app. It then checks how that element's icon is drawn before and
 * after a logout.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.toolbar.GBToolbarProfileActionView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.profile.fragments.ProfileListClassicFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The signed-in user's own profile (the profile section, which the login link opens for her): her
 * fields, their edit and save, and the account settings it opens; the navbar's profile button.
 */
public class ProfileTest extends UserScreensTestBase {

    /** Forgets the users in memory, as a new process of the app starts without them. */
    private static void newProcess() throws Exception {
        // Both classes keep their singleton in a static field named sInstance, cleared to null
        // here.
        for (Class<?> cls : new Class<?>[]{GBApiUserManager.class, GBAppApiUser.class}) {
            Field instance = cls.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void showsHerFieldsAndKeepsTheEditedOnes() throws Exception {
        logIn("alice");
        Activity root = startApp("btsnews://login");
        // The name is the title; the private e-mail is hers to see.
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Alice Martin", "Email", "alice@news.example.com", "City", "Lyon")));
        // Her values are drawn, in the section's infos font.
        for (TextView view : views(root.getWindow().getDecorView(), TextView.class)) {
            // contentEquals compares the CharSequence directly, so styled text matches as well as
            // plain strings.
            if ("Lyon".contentEquals(view.getText())) {
                assertTrue(view.getTextSize() > 0);
            }
        }

        clickText("Change");
        // If no field holds "Lyon", city stays null and setText throws, which fails the test.
        EditText city = null;
        for (EditText field : views(root.getWindow().getDecorView(), EditText.class)) {
            if ("Lyon".contentEquals(field.getText())) {
                city = field;
            }
        }
        city.setText("Annecy");
        // clickText returns the activity in front after the save.
        root = clickText("Save");
        texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Annecy"));
        // "Change" showing again means the screen has left edit mode.
        assertTrue(texts.contains("Change"));

        newProcess();
        // Opened by its section link this time, with the users cleared, so "Annecy" must come from
        // saved state.
        root = startApp("btsnews://section/profile");
        texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Annecy"));
        assertFalse(texts.contains("Lyon"));
    }

    @Test
    public void opensTheAccountSettingsWhereLogoutEndsTheSession() {
        logIn("alice");
        Activity root = startApp("btsnews://section/profile");
        // Stays null if no such fragment is attached; if there are several, the last one in the
        // list wins.
        ProfileListClassicFragment profile = null;
        for (Fragment fragment : ((FragmentActivity) root).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileListClassicFragment) {
                profile = (ProfileListClassicFragment) fragment;
            }
        }
        // The settings button is the one of the navbar without a text.
        views(profile.mNavbar.getmButtonsRightContainer(), CommonNavbarButton.class).get(0).performClick();
        Activity settings = mApp.runUntilIdle();
        // The settings are a separate activity, where "Log out" asks for confirmation.
        assertEquals(ProfileListSettingsClassicActivity.class, settings.getClass());

        clickText("Log out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        root = mApp.runUntilIdle();

        // Logout must end both the manager's session and the app user.
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        assertFalse(GBAppApiUser.instance().isValid());
        // Back on the section, which now asks to log in instead of showing her profile.
        assertEquals(root, mApp.front());
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("Sign in to read the members' news"));
        assertFalse(texts.contains("Alice Martin"));
    }

    @Test
    public void theNavbarsProfileButtonShowsTheElementsIconAgainAfterLogout() throws Exception {
        ObjectNode settings = settings();
        // Adds a navBar to the news section with one element, "me", of type profile, whose icon
        // has an image URL and the isColored flag.
        ObjectNode navBar = ((ObjectNode) settings.path("gbsettings").path("sections").path("news")).putObject("navBar");
        navBar.putArray("elementsOrder").add("me");
        navBar.putObject("elements").putObject("me").put("type", "profile")
                .putObject("icon").put("imageUrl", "/images/menu.png").put("isColored", "1");
        // Saved before logging in and starting the app, so the toolbar is built with the new
        // element.
        saveSettings(settings);
        logIn("alice");
        Activity root = startApp(null);
        RoundedImageView icon = views(root.getWindow().getDecorView(), GBToolbarProfileActionView.class).get(0).findViewById(R.id.icon);
        // mImageRadius is private and read by reflection; while she is signed in it is 1.
        assertEquals(1f, (float) ReflectionHelpers.getField(icon, "mImageRadius"), 0);

        // Logout is called directly with an empty listener, and the icon found earlier is checked
        // again, so the same view must change in place.
        GBApiUserManager.instance().doLogout(root, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
            }

            @Override
            public void onRequestFailed() {
            }
        });
        mApp.runUntilIdle();
        // Square, and in the icon's own colours.
        assertEquals(0f, (float) ReflectionHelpers.getField(icon, "mImageRadius"), 0);
        // After logout the icon has no colour filter.
        assertNull(icon.getColorFilter());
    }
}
