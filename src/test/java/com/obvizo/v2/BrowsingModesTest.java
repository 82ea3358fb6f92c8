package com.obvizo.v2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The root browsing modes (gbsettings.root.type), each started as the app starts: its root
 * activity on the first section, its menu of the settings' sections, a tap on an element that
 * opens its section, the menu opening and closing, and back. Then the rules they rest on: the
 * first section's choice, the start-open and back-to-menu options, a menu made of the mode's
 * "elements", and the swipe root for an unknown type.
 */
@Config(qualifiers = "h800dp") // tall enough for every menu to show its seven sections at once
public class BrowsingModesTest extends AppTestBase {

    /** The root targets of this test's menus, and their titles, in order. */
    private static final List<String> TARGETS = Arrays.asList("news", "members", "loyalty", "loyalty_punches",
            "coupons", "users", "profile");
    /**
     * The titles the menus show for TARGETS, position for position; tests compare whole menus
     * against this list, so a change to one list needs the same change to the other.
     */
    private static final List<String> SECTIONS = Arrays.asList("News", "Members", "Loyalty card", "Punch card",
            "Coupons", "Members list", "My profile");

    @Test
    public void swipeOpensTheSectionsFromItsDrawer() throws IOException {
        browse("swipe", SwipeRootBrowsingActivity.class);
    }

    @Test
    public void littleSwipeOpensTheSectionsFromItsDrawer() throws IOException {
        browse("littleSwipe", LittleSwipeRootBrowsingActivity.class);
    }

    @Test
    public void oldGridOpensTheSectionsFromItsGrid() throws IOException {
        browse("oldGrid", OldGridRootBrowsingActivity.class);
    }

    @Test
    public void slateOpensTheSectionsFromItsSlate() throws IOException {
        browse("slate", SlateRootBrowsingActivity.class);
    }

    @Test
    public void tabBarOpensTheSectionsFromItsTabsAndItsOtherMenu() throws IOException {
        // Only the links listed here are tabs; the two marked onFullscreenMenu go to the "other"
        // tab's menu instead of the tab bar.
        ObjectNode settings = settingsOf("tabBar");
        ArrayNode elements = browsing(settings, "tabBar").putArray("elements");
        link(elements, "coupons");
        link(elements, "users");
        link(elements, "loyalty").put("onFullscreenMenu", "1");
        link(elements, "loyalty_punches").put("onFullscreenMenu", "1");
        // No "Members" or "News" link appears among the elements, so the tabs are exactly the two
        // links without onFullscreenMenu.
        Activity root = start(settings);
        View content = root.findViewById(R.id.root_activity_content);
        View otherTab = root.findViewById(R.id.layout_menu_other_item);

        assertEquals(TabBarRootBrowsingActivity.class, root.getClass());
        assertEquals("Coupons", navbarTitle(root));
        assertEquals(Arrays.asList("Coupons", "Members list"), menuTexts(root));
        // The tabs are always there: the navbar has no menu button.
        assertNull(menuButton(root));

        tap(cell(menu(root), "Members list"));
        assertEquals("Members list", navbarTitle(root));

        // The "other" tab shows its menu inside the root content, not in the menu container, and a
        // second tap closes it back onto the section that was shown.
        tap(otherTab);
        assertEquals(Arrays.asList("Loyalty card", "Punch card"), textsIn(content));
        tap(otherTab);
        assertEquals("Members list", navbarTitle(root));

        tap(otherTab);
        tap(cell(content, "Punch card"));
        assertEquals("Punch card", navbarTitle(root));

        // With the other menu open, the first back only closes it and leaves the section under it;
        // the second back leaves the app.
        tap(otherTab);
        assertSame(root, back());
        assertEquals("Punch card", navbarTitle(root));
        assertNull(back());
    }

    @Test
    public void withoutFirstSectionTheRootOpensTheFirstTarget() throws IOException {
        ObjectNode settings = settingsOf("swipe");
        // The first target is now "users", so the root opens the Members list rather than the
        // Coupons of the default settings.
        root(settings).remove("firstSection");
        root(settings).putArray("targets").add("users").add("coupons");

        Activity root = start(settings);

        assertEquals("Members list", navbarTitle(root));
        assertTrue(texts(root).contains("Alice Martin"));
    }

    @Test
    public void anUnknownFirstSectionShowsTheNotFoundPage() throws IOException {
        ObjectNode settings = settingsOf("slate");
        // An unknown section still starts the slate root; only the page inside it changes.
        root(settings).putObject("firstSection").put("sectionId", "nosuch");

        Activity root = start(settings);

        assertEquals(SlateRootBrowsingActivity.class, root.getClass());
        assertTrue(texts(root).toString(), texts(root).contains("Page not found"));
    }

    @Test
    public void startOpenShowsTheMenuOverTheFirstSection() throws IOException {
        ObjectNode settings = settingsOf("swipe");
        browsing(settings, "swipe").put("startOpen", "1");

        Activity root = start(settings);

        assertEquals(SECTIONS, menuTexts(root));
        assertEquals("Coupons", navbarTitle(root));
    }

    @Test
    public void backToMenuShowsTheMenuBeforeLeaving() throws IOException {
        ObjectNode settings = settingsOf("oldGrid");
        browsing(settings, "oldGrid").put("enableBackToMenu", "1");
        Activity root = start(settings);

        // The first back shows the menu and keeps the root in front; only the second one leaves.
        assertSame(root, back());
        assertEquals(SECTIONS, menuTexts(root));
        assertNull(back());
    }

    @Test
    public void backToMenuLeavesWhenThereIsNoMenuToShow() throws IOException {
        // Every target is a tab: the tab bar has no "other" menu.
        ObjectNode settings = settingsOf("tabBar");
        browsing(settings, "tabBar").put("enableBackToMenu", "1");
        start(settings);

        assertNull(back());
    }

    @Test
    public void theMenuShowsTheElementsOfTheSettings() throws IOException {
        ObjectNode settings = settingsOf("swipe");
        ArrayNode elements = browsing(settings, "swipe").putArray("elements");
        // The logo has no text, so textsIn leaves it out of menuTexts even when it is shown.
        elements.addObject().put("type", "logo").put("location", "header").putObject("image").put("imageUrl", "/images/logo.png");
        elements.addObject().put("type", "login").put("location", "header").put("title", "Log in");
        elements.addObject().put("type", "titleBreak").put("title", "Sections");
        link(elements, "coupons");
        elements.addObject().put("type", "separator");
        link(elements, "users").put("title", "People");
        // Not shown: a section that doesn't exist, an unknown type, the logout for a guest.
        link(elements, "nosuch");
        elements.addObject().put("type", "bogus").put("title", "Bogus");
        elements.addObject().put("type", "link").put("location", "footer").put("title", "Log out")
                .putObject("link").put("type", "action_logout");
        elements.addObject().put("type", "copyright").put("location", "footer").put("title", "(c) BTS");
        Activity root = start(settings);

        tap(menuButton(root));
        assertEquals(Arrays.asList("Log in", "Sections", "Coupons", "People", "(c) BTS"), menuTexts(root));

        // For a guest, "Log in" opens the profile section, and the tap closes the menu.
        tap(cell(menu(root), "Log in"));
        assertEquals("My profile", navbarTitle(root));
        assertEquals(Collections.emptyList(), menuTexts(root));
    }

    @Test
    public void anUnknownTypeOpensTheSwipeRoot() throws IOException {
        // "grid" is no mode this test knows; the root falls back to the swipe one, which has the
        // full menu of targets.
        Activity root = start(settingsOf("grid"));

        assertEquals(SwipeRootBrowsingActivity.class, root.getClass());
        tap(menuButton(root));
        assertEquals(SECTIONS, menuTexts(root));
    }

    /**
     * Starts the mode on the served settings: the first section shows under the closed menu; the
     * navbar's menu button opens the menu of the root targets; a tap on one opens its section and
     * closes the menu; back closes the menu opened again, then leaves.
     */
    private void browse(String mode, Class<? extends Activity> rootClass) throws IOException {
        Activity root = start(settingsOf(mode));

        assertEquals(rootClass, root.getClass());
        assertEquals("Coupons", navbarTitle(root));
        assertEquals(Collections.emptyList(), menuTexts(root));

        tap(menuButton(root));
        assertEquals(SECTIONS, menuTexts(root));

        tap(cell(menu(root), "Members list"));
        assertEquals("Members list", navbarTitle(root));
        assertTrue(texts(root).contains("Alice Martin"));
        assertEquals(Collections.emptyList(), menuTexts(root));

        tap(menuButton(root));
        assertSame(root, back());
        assertEquals(Collections.emptyList(), menuTexts(root));
        assertEquals("Members list", navbarTitle(root));
        assertNull(back());
    }

    private ObjectNode settingsOf(String mode) throws IOException {
        ObjectNode settings = settings();
        // Each call starts from settings() again, so no test sees another's changes.
        root(settings).put("type", mode);
        ArrayNode targets = root(settings).putArray("targets");
        TARGETS.forEach(targets::add);
        root(settings).putObject("firstSection").put("sectionId", "coupons");
        return settings;
    }

    /** root → browsing → mode, made when missing. */
    private static ObjectNode browsing(ObjectNode settings, String mode) {
        return root(settings).with("browsing").with(mode);
    }

    /** Adds a menu link to the section and returns the element. */
    private static ObjectNode link(ArrayNode elements, String sectionId) {
        ObjectNode element = elements.addObject().put("type", "link");
        element.putObject("link").put("type", "section").put("sectionId", sectionId);
        return element;
    }

    private Activity start(ObjectNode settings) throws IOException {
        // The settings are saved before the app starts because the root mode is chosen at start.
        saveSettings(settings);
        startApp(null);
        return settle();
    }

    private void tap(View view) {
        view.performClick();
        settle();
    }

    private Activity back() {
        mApp.pressBack();
        return settle();
    }

    /**
     * Runs the app until idle, then draws its window frame by frame for a second, as a screen
     * would: a drawer slides open or shut only while it is drawn.
     */
    private Activity settle() {
        // Idle first, so the window drawn is the one the last action put in front.
        Activity front = mApp.runUntilIdle();
        if (front != null) {
            View window = front.getWindow().getDecorView();
            // The window must already be laid out, since Bitmap.createBitmap rejects a zero width
            // or height.
            Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            // 60 frames of 16 ms come to 960 ms, about one second of animation.
            for (int frame = 0; frame < 60; frame++) {
                window.draw(canvas);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
        }
        // Idle again to run what the animations posted, such as a drawer's close callbacks, before
        // reading the front activity.
        return mApp.runUntilIdle();
    }

    private static View menu(Activity root) {
        return root.findViewById(R.id.root_menu_activity_container);
    }

    private static List<String> menuTexts(Activity root) {
        return textsIn(menu(root));
    }

    /** The title in the navbar of the screen shown, or null when there is none. */
    private static String navbarTitle(Activity root) {
        // Only the root content is searched, so a title in the menu is never taken for the
        // navbar's.
        for (TextView view : views(root.findViewById(R.id.root_activity_content), TextView.class)) {
            if (view.getId() == R.id.template_navbar_title) {
                return view.getText().toString();
            }
        }
        return null;
    }

    /** The navbar's visible left button: the menu button on a root section; null when none. */
    private static View menuButton(Activity root) {
        for (View buttons : views(root.findViewById(R.id.root_activity_content), View.class)) {
            if (buttons.getId() == R.id.template_navbar_buttons_left) {
                // The first navbar button in the left group is taken; an empty group means the
                // screen has no menu button.
                List<CommonNavbarButton> shown = views(buttons, CommonNavbarButton.class);
                return shown.isEmpty() ? null : shown.get(0);
            }
        }
        return null;
    }

    /** The clickable view holding the visible text, under within. */
    private static View cell(View within, String text) {
        for (TextView view : views(within, TextView.class)) {
            // The navbar title is skipped, so a menu entry can be found while its own section is
            // open under the same title.
            if (text.equals(view.getText().toString()) && view.getId() != R.id.template_navbar_title) {
                View cell = view;
                // Climbs to the nearest clickable ancestor; the text must sit under one, as the
                // loop has no other stop.
                while (!cell.isClickable()) {
                    cell = (View) cell.getParent();
                }
                return cell;
            }
        }
        throw new AssertionError("No " + text + " in " + textsIn(within));
    }

    /** The texts of the visible views under the view, in layout order. */
    private static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : views(view, TextView.class)) {
            // Empty texts are skipped, so a closed or empty menu gives an empty list rather than
            // blank entries.
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
