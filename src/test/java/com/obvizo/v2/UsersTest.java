/*
 * Drives the app's account screens the way a user would, and checks both what the screens show and
 * the current user held by GBAppApiUser. Each test starts the app on a url with startApp, then
 * types into fields and taps views through fill, click and clickText, each of which waits for the
 * app to settle before the test reads the front screen. GBApiUserManager and GBAppApiUser are
 * singletons that live across screens. newProcess clears both, so that a later start has to
 * rebuild the session from what the app stored on its own.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user accounts as a user meets them: the login screen, the sign-up, the session kept from
 * one start to the next and the logout, the users directory and a user's public profile.
 */
public class UsersTest extends UserScreensTestBase {

    /**
     * If the id is missing from the front screen, setText fails with a NullPointerException; if
     * the view is not an EditText, the cast fails with a ClassCastException.
     */
    private void fill(int id, String text) {
        ((EditText) mApp.front().findViewById(id)).setText(text);
    }

    /** Forgets the users in memory, as a new process of the app starts without them. */
    private static void newProcess() throws Exception {
        // Both singletons are cleared together, so the manager and the user it holds never come
        // from different processes.
        for (Class<?> cls : new Class<?>[]{GBApiUserManager.class, GBAppApiUser.class}) {
            // getDeclaredField throws NoSuchFieldException if a class keeps its instance under
            // another name, and that fails the calling test.
            Field instance = cls.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // The field is static, so set takes null as its target object, and the second null is
            // the new value.
            instance.set(null, null);
        }
    }

    @Test
    public void logsInOnTheLoginScreenWithTheRightPasswordOnly() {
        startApp("btsnews://login");
        // The login url's screen has its own LOG IN button, which opens LoginOrSignupActivity for
        // the form.
        assertEquals(LoginOrSignupActivity.class, click(R.id.login_login_button).getClass());

        fill(R.id.login_username_edit, "alice");
        fill(R.id.login_password_edit, "wrong");
        Activity front = click(R.id.login_login_or_register_button);
        // After a refused login the form stays in front, so the next fill still reaches the same
        // fields.
        assertEquals(LoginOrSignupActivity.class, front.getClass());
        assertEquals("Wrong login or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(GBAppApiUser.instance().isValid());

        // Only the password is typed again, because the username field still holds "alice" from
        // the first try.
        fill(R.id.login_password_edit, "password");
        front = click(R.id.login_login_or_register_button);
        assertEquals(SwipeRootBrowsingActivity.class, front.getClass());
        assertTrue(GBAppApiUser.instance().isValid());
        assertEquals("Alice Martin", GBAppApiUser.instance().getDisplayName());
    }

    /**
     * Starts on the url, which shows its login page, and logs in there through LOG IN; gives the
     * screen, which is in front again without the login page.
     */
    private Activity logInThroughTheLoginPageOf(String url) {
        Activity screen = startApp(url);
        // The list of texts is passed as the message, so a failing check shows everything the
        // screen held.
        assertTrue(texts(screen).toString(), texts(screen).contains("Sign in to read the members' news"));
        click(R.id.login_login_button);
        fill(R.id.login_username_edit, "alice");
        fill(R.id.login_password_edit, "password");
        // The check is on the same Activity object, not only the same class: the login page closed
        // and the screen started on the url came back, instead of a new one opening.
        assertEquals(screen, click(R.id.login_login_or_register_button));
        assertFalse(texts(screen).contains("Sign in to read the members' news"));
        return screen;
    }

    @Test
    public void opensARestrictedSectionOnceLoggedInThroughItsLoginPage() {
        Activity root = logInThroughTheLoginPageOf("btsnews://section/profile");
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("My profile", "alice@news.example.com")));
    }

    @Test
    public void coversARestrictedItemWithItsLoginPageUntilLoggedIn() {
        Activity item = logInThroughTheLoginPageOf("btsnews://item/members/201");
        // The item's body is not read from views; the Robolectric shadow of the first WebView
        // records the html last passed to loadDataWithBaseURL.
        String page = shadowOf(views(item.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Photos from last week's rehearsal, for members."));
    }

    @Test
    public void signsUpANewAccountInTwoSteps() {
        startApp("btsnews://login");
        click(R.id.login_signup_button);
        fill(R.id.login_name_edit, "Dana Rossi");
        fill(R.id.login_username_edit, "dana@news.example.com");
        fill(R.id.login_password_edit, "secret");
        Activity front = click(R.id.login_login_or_register_button);

        // The profile section's required e-mail field is asked on a second step.
        List<EditText> fields = views(front.findViewById(R.id.nextstep_fields_container), EditText.class);
        // The second step should ask for exactly one field, the e-mail the profile section
        // requires.
        assertEquals(1, fields.size());
        fields.get(0).setText("dana@news.example.com");
        front = click(R.id.nextstep_register_button);

        assertEquals(SwipeRootBrowsingActivity.class, front.getClass());
        assertTrue(GBAppApiUser.instance().isValid());
        assertEquals("Dana Rossi", GBAppApiUser.instance().getDisplayName());
        assertEquals("dana@news.example.com", GBAppApiUser.instance().getEmail());
    }

    @Test
    public void signsUpThroughTwoStepsThatEachTurn() {
        startApp("btsnews://login");
        click(R.id.login_signup_button);
        // The activity is recreated before anything is typed, as on a turn of the device, so the
        // first step's fields are filled on the new instance.
        mApp.recreate();
        fill(R.id.login_name_edit, "Dana Rossi");
        fill(R.id.login_username_edit, "dana@news.example.com");
        fill(R.id.login_password_edit, "secret");
        click(R.id.login_login_or_register_button);

        // Recreating on the second step checks that the step, along with its field container,
        // survives the turn.
        Activity front = mApp.recreate();
        views(front.findViewById(R.id.nextstep_fields_container), EditText.class).get(0).setText("dana@news.example.com");
        front = click(R.id.nextstep_register_button);

        assertEquals(SwipeRootBrowsingActivity.class, front.getClass());
        assertEquals("Dana Rossi", GBAppApiUser.instance().getDisplayName());
    }

    @Test
    public void keepsTheSessionFromOneStartToTheNextUntilLogout() throws Exception {
        // The menu, open at the start, shows the user and a logout link.
        ObjectNode settings = settings();
        // startOpen "1" opens the swipe menu at the start, so its login element (the user's name)
        // and its logout link are already among the screen's texts.
        ObjectNode swipe = root(settings).putObject("browsing").putObject("swipe").put("startOpen", "1");
        ArrayNode elements = swipe.putArray("elements");
        elements.addObject().put("type", "login");
        elements.addObject().put("type", "link").putObject("link").put("type", "action_logout").put("title", "Log out");
        saveSettings(settings);
        logIn("alice");
        // Once newProcess has run, the session is only in what logIn caused the app to store,
        // which is what the next start has to read back.
        newProcess();

        // A null url starts the app on its default screen.
        Activity root = startApp(null);
        assertTrue(GBApiUserManager.instance().isLoggedIn());
        assertEquals("alice", GBAppApiUser.instance().getLogin());
        assertTrue(texts(root).toString(), texts(root).contains("Alice Martin"));

        // "Log out" is a menu link, so clickText climbs from its text to the first parent with a
        // click listener.
        root = clickText("Log out");
        assertFalse(texts(root).contains("Log out"));
        assertFalse(GBAppApiUser.instance().isValid());
        // A second newProcess shows that the logout cleared the stored session as well as the user
        // in memory.
        newProcess();
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        assertNull(GBAppApiUser.instance().getLogin());
    }

    @Test
    public void findsTheUsersOfAKeywordInTheDirectory() {
        Activity list = startApp("btsnews://section/users");
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Alice Martin", "Bruno Keller", "Chloé Dubois")));
        // The users section's first floating button opens the directory search.
        views(list.findViewById(R.id.floating_buttons_container), FloatingButtonView.class).get(0).performClick();
        Activity search = mApp.runUntilIdle();
        assertEquals(UsersSearchActivity.class, search.getClass());

        AutoCompleteTextView field = views(search.getWindow().getDecorView(), AutoCompleteTextView.class).get(0);
        field.setText("geneva");
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key, and the wait after it
        // lets the results show.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mApp.runUntilIdle();

        List<String> texts = texts(search);
        assertTrue(texts.toString(), texts.contains("Bruno Keller"));
        // The keyword must narrow the list: of the three users listed, only Bruno Keller matches
        // "geneva".
        assertFalse(texts.contains("Alice Martin"));
        assertFalse(texts.contains("Chloé Dubois"));
    }

    @Test
    public void theDirectorysSearchTurnsWithoutClosing() {
        startApp("btsnews://section/users");
        views(mApp.front().findViewById(R.id.floating_buttons_container), FloatingButtonView.class).get(0).performClick();
        AutoCompleteTextView field = views(mApp.runUntilIdle().getWindow().getDecorView(), AutoCompleteTextView.class).get(0);
        field.setText("geneva");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mApp.runUntilIdle();

        // The search is recreated once it has results, and it must still be UsersSearchActivity
        // afterwards instead of closing back to the list.
        Activity turned = mApp.recreate();

        assertEquals(UsersSearchActivity.class, turned.getClass());
    }

    @Test
    public void showsThePublicProfileOfAUserOfTheDirectory() {
        startApp("btsnews://section/users");
        // The user's name sits inside a list row, so the tap lands on the nearest clickable
        // parent, which opens the public profile.
        Activity profile = clickText("Chloé Dubois");

        assertEquals(ProfilPublicDetailActivity.class, profile.getClass());
        List<String> texts = texts(profile);
        assertTrue(texts.toString(), texts.contains("Chloé Dubois"));
        assertTrue(texts.contains("Bordeaux"));
    }
}
