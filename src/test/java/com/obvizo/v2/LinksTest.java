/*
 * Robolectric tests that feed links into the app and check what they open. Links arrive either
 * through the splash screen (startApp) or directly through GBLinksManager. Each test then checks
 * the front activity, its texts, or the intents sent to other apps. Settings are read as a Jackson
 * tree with settings(), edited, and written back with saveSettings before startApp, so the app
 * starts with them. Tests that expect a page to go out first register a browser with
 * installBrowser. The site-to-app link translation is tested through translate().
 */
package com.obvizo.v2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.links.GBSchemeFromUrlTranslator;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links as a push or a deep link brings them (the splash's "url" extra): each kind opens its
 * screen; the not-found page; the translation of the site's web links into the app's scheme and
 * the refusal of incomplete links.
 */
public class LinksTest extends UserScreensTestBase {

    /**
     * A page on another site than the app's own, used where a link must leave the app or open in
     * its browser.
     */
    private static final String PAGE = "https://example.com/tour";

    @Test
    public void sectionLinkOpensTheSection() {
        Activity front = startApp("btsnews://section/users");

        assertEquals(HomeRootActivity.class, front.getClass());
        assertTrue(texts(front).toString(), texts(front).contains("Alice Martin"));
    }

    @Test
    public void homeOpensTheFirstSectionOfARootStartedOnAnother() {
        // A push that names a section starts the root on it. Its logo goes home.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class).putExtra("sectionId", "users");
        // The push goes straight to the splash screen with a sectionId extra; start returns the
        // activity that ends up in front.
        Activity root = mApp.start(push);
        assertTrue(texts(root).toString(), texts(root).contains("Alice Martin"));
        // After this click, the root shows the content of the first section instead of the members
        // list.
        clickText("Members list");
        assertTrue(texts(root).toString(), texts(root).contains("Tour dates announced for the summer"));

        // So does a home link.
        root = mApp.start(push);
        // The home link is handled in the same root, which stays the front activity instead of a
        // new one opening.
        GBLinksManager.instance().processLink(root, "btsnews://home", null);
        assertEquals(root, mApp.runUntilIdle());
        assertTrue(texts(root).toString(), texts(root).contains("Tour dates announced for the summer"));
    }

    @Test
    public void itemLinkOpensTheUsersProfile() {
        Activity front = startApp("btsnews://item/users/302");

        assertEquals(ProfilPublicDetailActivity.class, front.getClass());
        assertTrue(texts(front).toString(), texts(front).contains("Bruno Keller"));
    }

    @Test
    public void itemUrlLinkOpensTheItemOfThatUrl() {
        // Uri.encode percent-encodes the whole item URL so it survives as a single query
        // parameter.
        Activity front = startApp("btsnews://itemurl/users?url=" + Uri.encode("https://news.example.com/users/303"));

        assertEquals(ProfilPublicDetailActivity.class, front.getClass());
        assertTrue(texts(front).toString(), texts(front).contains("Chloé Dubois"));
    }

    @Test
    public void browserLinkLoadsThePageInTheAppsBrowser() {
        String page = "http://127.0.0.1:18080/images/logo.png";

        Activity front = startApp("btsnews://browser?url=" + Uri.encode(page));

        assertEquals(CustomBrowserActivity.class, front.getClass());
        WebView webView = views(front.getWindow().getDecorView(), WebView.class).get(0);
        // The page the web view last loaded must be the url parameter, decoded back to its plain
        // form.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void externalBrowserLinkSendsThePageToTheBrowser() {
        installBrowser();

        Activity front = startApp("btsnews://externalbrowser?url=" + Uri.encode(PAGE));

        assertEquals(SwipeRootBrowsingActivity.class, front.getClass());
        // Exactly one intent goes out and the root stays in front, so the page is not also opened
        // inside the app.
        assertEquals(1, mApp.outsideIntents().size());
        Intent sent = mApp.outsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(PAGE, sent.getDataString());
    }

    @Test
    public void loginLinkOpensTheLoginScreenWhenNobodyIsSignedIn() {
        Activity front = startApp("btsnews://login");

        assertEquals(GBLoginActivity.class, front.getClass());
        assertTrue(texts(front).toString(), texts(front).contains("LOG IN"));
    }

    @Test
    public void pushLinksAskNobodySignedInToLogIn() {
        // Nobody is signed in, so the push history link leads to the login screen instead.
        Activity front = startApp("btsnews://pushhistory");

        assertEquals(GBLoginActivity.class, front.getClass());
        // The push screen closed itself behind the login: back leads to the root.
        Activity root = mApp.pressBack();
        // Back from login lands on the root, not on the push screen, which has already closed
        // itself.
        assertEquals(SwipeRootBrowsingActivity.class, root.getClass());

        GBLinksManager.instance().processLink(root, "btsnews://pushsettings", null);
        // The push settings link follows the same rule when it comes through processLink.
        assertEquals(GBLoginActivity.class, mApp.runUntilIdle().getClass());
        assertEquals(SwipeRootBrowsingActivity.class, mApp.pressBack().getClass());
    }

    @Test
    public void unknownSectionShowsTheNotFoundTexts() throws IOException {
        ObjectNode settings = settings();
        // putObject puts in a fresh notFound object, replacing any that the settings already held.
        ObjectNode notFound = ((ObjectNode) settings.path("gbsettings")).putObject("notFound");
        notFound.put("title", "Lost?");
        notFound.put("baseline", "This page has moved");
        notFound.put("text", "Try the menu instead.");
        saveSettings(settings);

        // A section id that the settings do not list.
        Activity front = startApp("btsnews://section/nosuchsection");

        // An unknown section keeps the root activity and shows the not-found texts inside it.
        assertEquals(HomeRootActivity.class, front.getClass());
        List<String> texts = texts(front);
        assertTrue(texts.toString(), texts.contains("Lost?"));
        assertTrue(texts.contains("This page has moved"));
        assertTrue(texts.contains("Try the menu instead."));
    }

    @Test
    public void missingItemOpensTheNotFoundPageWhichCloses() throws IOException {
        ObjectNode settings = settings();
        ObjectNode notFound = ((ObjectNode) settings.path("gbsettings")).putObject("notFound");
        // The flag is a string; with it set, the configured image is shown.
        notFound.put("showImage404", "1");
        notFound.putObject("image404").put("imageUrl", "/images/logo.png");
        notFound.put("text", "Try the menu instead.");
        saveSettings(settings);

        // An item id that the users section does not have opens a separate not-found activity.
        Activity front = startApp("btsnews://item/users/999");

        assertEquals(NotFoundActivity.class, front.getClass());
        // The image stands in for the title and the baseline.
        ImageView image = front.findViewById(R.id.not_found_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // With the image shown, the title and baseline views are hidden, as the comment above
        // says.
        assertEquals(View.GONE, front.findViewById(R.id.not_found_text_title).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.not_found_text_subtitle).getVisibility());
        assertTrue(texts(front).toString(), texts(front).contains("Try the menu instead."));

        // The first navbar button closes the page and leads to the root.
        views(front.getWindow().getDecorView(), CommonNavbarButton.class).get(0).performClick();

        assertEquals(SwipeRootBrowsingActivity.class, mApp.runUntilIdle().getClass());
    }

    @Test
    public void theNotFoundPageTurnsAsOnePageWithItsCloseButton() {
        startApp("btsnews://item/users/999");

        // Recreating the activity stands for a rotation: the page must come back once, with its
        // close button still working.
        Activity turned = mApp.recreate();

        // Counts not-found fragments after recreation; exactly one means the restored page was not
        // added a second time.
        int pages = 0;
        for (Fragment fragment : ((FragmentActivity) turned).getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof NotFoundFragment ? 1 : 0;
        }
        assertEquals(1, pages);
        CommonNavbarButton close = views(turned.getWindow().getDecorView(), CommonNavbarButton.class).get(0);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(SwipeRootBrowsingActivity.class, mApp.runUntilIdle().getClass());
    }

    @Test
    public void aLinkMarkedForOutsideGoesOutWithTheRestOfItsQuery() {
        installBrowser();
        Activity front = startApp(null);
        // The gbOpenExternal=1 parameter marks the link for the outside browser.
        String url = PAGE + "?gbOpenExternal=1&day=2";

        // true means the link was handled.
        assertTrue(GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(front, url, null)));

        mApp.runUntilIdle();
        // Only the marker parameter is removed; day=2 is kept in the URL sent out.
        assertEquals(PAGE + "?day=2", mApp.outsideIntents().get(0).getDataString());
    }

    @Test
    public void siteLinksAreTranslatedIntoTheAppsLinks() throws IOException {
        ObjectNode settings = settings();
        settings.put("baseUrl", "http://127.0.0.1:18080");
        ObjectNode sections = (ObjectNode) settings.path("gbsettings").path("sections");
        ((ObjectNode) sections.path("users")).put("rewritedUrl", "directory");
        ((ObjectNode) sections.path("news")).put("openExternal", "1");
        saveSettings(settings);
        Activity front = startApp(null);

        // The rewritten path "directory" and the section's own id both map to the section.
        assertEquals("btsnews://section/users", translate(front, "/directory", null));
        assertEquals("btsnews://section/users", translate(front, "/users/", null));
        // /c/<id>/ names a category of the section and /i/<id>/ names an item; the trailing slug
        // is not used.
        assertEquals("btsnews://section/users/1", translate(front, "/directory/c/1/concerts", null));
        assertEquals("btsnews://item/users/302", translate(front, "/directory/i/302/bruno-keller", null));
        // On the site in either scheme: an item found by its URL on the app's base URL.
        assertEquals("btsnews://itemurl/users?url=" + Uri.encode("http://127.0.0.1:18080/directory/bruno.html"),
                translate(front, "https://127.0.0.1:18080/directory/bruno.html", null));
        // Another site: the app's browser, or the outside one for a section that opens links outside.
        assertEquals("btsnews://browser?url=" + Uri.encode(PAGE), translate(front, PAGE, "users"));
        // Only the section the link comes from decides this. News is set to open links outside, so
        // the same page goes to the external browser, whereas the users section keeps it in the
        // app's browser.
        assertEquals("btsnews://externalbrowser?url=" + Uri.encode(PAGE), translate(front, PAGE, "news"));
    }

    @Test
    public void linksMissingAPartAreRefused() {
        Activity front = startApp(null);

        // Each link lacks the part its kind needs: a section id, an item id, or a url parameter.
        for (String url : new String[] {"btsnews://section", "btsnews://item/users", "btsnews://itemurl/users",
                "btsnews://browser", "btsnews://externalbrowser"}) {
            assertFalse(url, GBLinksManager.instance().processInternalLink(url,
                    GBLinkContextBundle.createSectionContext(front, url, null)));
        }
        // The refused links open nothing, so the front activity is unchanged and no intent went
        // out.
        assertEquals(front, mApp.runUntilIdle());
        assertTrue(mApp.outsideIntents().isEmpty());
    }

    private static String translate(Activity activity, String url, String sectionId) {
        // sectionId is the section the link is followed from, which decides between the app's
        // browser and the outside one for other sites.
        return new GBSchemeFromUrlTranslator().translateIntoScheme(url,
                GBLinkContextBundle.createSectionContext(activity, url, sectionId)).getScheme();
    }

    /** A browser on the device, which the app checks for before sending a page out. */
    private static void installBrowser() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity resolves implicit intents only against filters with the default category,
        // so the browser needs it to be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both schemes are added so pages on either http or https have a receiver.
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);
    }
}
