/*
 * Robolectric tests that drive the app from a deep-link start through the article lists and detail
 * screens, the comments, the bookmarks and the search. They rely on the base class's driver
 * (startApp, clickText, texts, views and mApp) over feed and settings files served from mDataDir.
 * A @Before method binds the music service so that the detail screens that bind to it get a
 * binder. Helpers find fragments, toolbar items and the visible pager page, and tap or swipe, each
 * ending with mApp.runUntilIdle, whose returned front activity they pass on. Tests that change
 * served data rewrite the files before the screen reads them. keepFavourites builds a favourites
 * file from the feeds and records its titles in order.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article sections (the slideshow list and the four detail screens), the comments, the
 * bookmarks and the search, each reached from the app's start.
 */
public class ArticlesTest extends UserScreensTestBase {

    // The service the bookmark and search details bind to (its binder refers to it weakly).
    private MusicService mMusicService;

    /** Android binds the detail screens that can play sounds to MusicService. */
    @Before
    public void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, MusicService.class);
        // The intent carries the media browser service action together with the component,
        // matching the form a bind request takes.
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        // Creating the service gives it a live binder to hand out.
        mMusicService = Robolectric.buildService(MusicService.class, bind).create().get();
        // A bindService call for this intent and component is then answered with the service's own
        // binder instead of going unanswered.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, mMusicService.onBind(bind));
    }

    // ~ Helpers ~

    /** The first fragment of that class shown by the activity, nested ones included. */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        // The copy lets nested fragments be appended while walking it, giving a breadth-first
        // search over every nesting level.
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // The class check comes before descending, so an outer fragment wins over a nested one
            // of the same class.
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
            // getFragments can hold null entries, and detached fragments are skipped along with
            // their children.
            if (f != null && f.isAdded()) {
                fragments.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        // Failing here gives a clear message instead of a later NullPointerException.
        throw new AssertionError("No " + cls.getSimpleName() + " in " + activity);
    }

    /** The toolbar item of that type on the screen, shown or not (a toolbar may be hidden). */
    private static CommonToolbarItem item(View root, ItemType type) {
        // The search is depth-first in child order, and the first match wins even when the item is
        // hidden.
        if (root instanceof CommonToolbarItem && ((CommonToolbarItem) root).getType() == type) {
            return (CommonToolbarItem) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CommonToolbarItem found = item(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // A null result makes tap throw, since it uses the item without a check.
        return null;
    }

    private Activity tap(ItemType type) {
        // The click goes to the item's inner image button, where the listener sits, not to the
        // item view itself.
        item(mApp.front().getWindow().getDecorView(), type).mImageButton.performClick();
        // A tap that opens a screen therefore returns that new screen.
        return mApp.runUntilIdle();
    }

    /** The page on screen of the detail's pager. */
    private Fragment page(Activity detail) {
        ViewPager pager = detail.findViewById(R.id.viewpager);
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            // A pager keeps neighbouring pages attached too; the user-visible hint picks the one
            // actually on screen.
            if (f != null && f.getView() != null && f.getView().getParent() == pager
                    && f.getUserVisibleHint()) {
                return f;
            }
        }
        throw new AssertionError("No page on screen");
    }

    private static ShadowWebView web(Fragment page) {
        // The shadow exposes the last data and URL loaded, the JavaScript interfaces and the
        // clients.
        return shadowOf((WebView) page.getView().findViewById(R.id.article_webview));
    }

    private Activity swipeTo(Activity detail, int index) {
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(index);
        // Settling lets the pager show the page and the activity update its toolbar for it.
        return mApp.runUntilIdle();
    }

    /** Opens the section's list and taps the slide of that title. */
    private Activity openArticle(String sectionId, String title) {
        // The deep link opens the section directly; clickText returns the activity that the tap
        // leads to.
        startApp("btsnews://section/" + sectionId);
        return clickText(title);
    }

    // ~ Jobs ~

    @Test
    public void listsTheArticlesOfASlideshowSectionWithRefreshAndNextPages() throws Exception {
        Activity list = startApp("btsnews://section/stories");
        ArticleListSlideshowFragment fragment = fragment(list, ArticleListSlideshowFragment.class);
        // Four slides on top (nbItems), then the other items of the first page as rows.
        assertEquals(10, fragment.getmItemsList().size());
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rehearsal report", "Studio diary")));

        // The next pages come when the list reaches its end: 25 items in three pages.
        for (int page = 2; page <= 3; page++) {
            // Each pass scrolls to the last item, waits a second, then fires the scroll-changed
            // callback that triggers the next page. Two passes load pages 2 and 3.
            fragment.getRecyclerView().scrollToPosition(fragment.getRecyclerAdapter().getGBItemsCount() - 1);
            waitSeconds(1);
            // As a frame drawn after the scroll does.
            ReflectionHelpers.callInstanceMethod(fragment.getRecyclerView().getViewTreeObserver(), "dispatchOnScrollChanged");
            mApp.runUntilIdle();
        }
        assertEquals(25, fragment.getmItemsList().size());

        // Pulled, the list starts again from the served first page.
        File feed = new File(mDataDir, "sections/articles_stories.json");
        // The rewrite gives the refreshed first page a title the old one lacks, so the refresh can
        // be told apart from the cached list.
        Files.write(feed.toPath(), new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
                .replace("Rehearsal report", "Rehearsal report, updated").getBytes(StandardCharsets.UTF_8));
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_layout);
        // The spinner is set first so that the test can check that the refresh turns it off.
        swipe.setRefreshing(true);
        fragment.onRefresh();
        mApp.runUntilIdle();
        assertFalse(swipe.isRefreshing());
        // Back to 10 items: the pages loaded later are dropped.
        assertEquals(10, fragment.getmItemsList().size());
        assertTrue(texts(list).contains("Rehearsal report, updated"));
    }

    @Test
    public void classicDetailSwipesSharesKeepsFavouritesAndSizesTheText() {
        Activity detail = openArticle("news", "Tour dates announced for the summer");
        assertEquals(ArticleDetailClassicActivity.class, detail.getClass());
        ArticleDetailClassicFragment page = (ArticleDetailClassicFragment) page(detail);
        // The page's HTML carries the article's body text.
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.contains("The summer tour will visit twelve cities."));

        // Favourite: kept by DataManager, and the button shows it.
        tap(ItemType.FAVORITE);
        // The toolbar reflects the favourite state as soon as it is stored.
        assertTrue(item(detail.getWindow().getDecorView(), ItemType.FAVORITE).isSelected());
        assertEquals(1, DataManager.instance().getFavorites().size());

        // Font size: 15 by default, plus 3, given to the page and kept.
        tap(ItemType.FONT_PLUS);
        // 15 + 3 = 18, passed to the page as a JavaScript call.
        assertEquals("javascript:setFontSize(18);", web(page).getLastLoadedUrl());
        // The size is stored under "textSize"; the -1 default would show that nothing was stored.
        assertEquals(18, detail.getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1));

        // Share: the title and the link, to the app the user picks.
        tap(ItemType.SHARE);
        // The share is the last intent sent outside the app; the chooser wraps the send intent in
        // EXTRA_INTENT.
        Intent share = mApp.outsideIntents().get(mApp.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The text is the title, then " : ", then the article's link.
        assertEquals("Tour dates announced for the summer : https://news.example.com/articles/101",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Swiped to the next article: the toolbar follows it.
        swipeTo(detail, 1);
        // The next article is not a favourite, so the shared toolbar's button turns off.
        assertFalse(item(detail.getWindow().getDecorView(), ItemType.FAVORITE).isSelected());
    }

    @Test
    public void toolbarUpDetailShowsTheCommentCountAndOpensImagesAndLinks() throws Exception {
        Activity detail = openArticle("stories", "Rehearsal report");
        assertEquals(ArticleDetailToolbarUpActivity.class, detail.getClass());
        CommonToolbarItem comment = item(detail.getWindow().getDecorView(), ItemType.COMMENT);
        assertEquals(View.VISIBLE, comment.getVisibility());
        // The comment count is shown as text on the screen.
        assertTrue(texts(detail).contains("2"));

        // An image tapped in the page opens the gallery at it.
        ArticleDetailClassicFragment page = (ArticleDetailClassicFragment) page(detail);
        ((OpenPhotoJavascriptInterface) web(page).getJavascriptInterface("GalleryPicture"))
                .showDetailGalleryImage("img-stories-1-0", false, 100, 180, 0, 0);
        // The JavaScript interface that the page calls for a tapped image receives an image id and
        // position numbers and opens the gallery.
        assertEquals(OpenPhotoGalleryActivity.class, mApp.runUntilIdle().getClass());
        mApp.pressBack();

        // A link of the app opens its screen; another one the section's browser (openLinkOnCustomBrowser).
        WebView webView = page.getView().findViewById(R.id.article_webview);
        // The web view client is called directly, as a tapped link would call it.
        web(page).getWebViewClient().shouldOverrideUrlLoading(webView, "btsnews://section/features");
        Activity features = mApp.runUntilIdle();
        assertNotNull(fragment(features, ArticleListSlideshowFragment.class));
        assertEquals("features", fragment(features, ArticleListSlideshowFragment.class).getSectionId());
        mApp.pressBack();
        web(page).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example.com/more/stories-1");
        Activity browser = mApp.runUntilIdle();
        assertEquals(CustomBrowserActivity.class, browser.getClass());
        assertEquals("https://news.example.com/more/stories-1", browser.getIntent().getStringExtra("url"));
    }

    @Test
    public void swipeAndAndroidToolbarsOpenFromTheirButtons() {
        Activity swipe = openArticle("features", "Inside the new stage");
        assertEquals(ArticleDetailToolbarSwipeActivity.class, swipe.getClass());
        // The overflow button at the right of the navbar slides the menu of the toolbar open.
        CommonToolbarItem favourite = item(swipe.getWindow().getDecorView(), ItemType.FAVORITE);
        assertFalse(favourite.isShown());
        ((ViewGroup) swipe.findViewById(R.id.template_navbar_buttons_right)).getChildAt(0).performClick();
        // The second of waiting lets the toolbar's slide finish before the check.
        waitSeconds(1);
        assertTrue(favourite.isShown());
        tap(ItemType.FAVORITE);
        assertEquals(1, DataManager.instance().getFavorites().size());

        Activity android = openArticle("reports", "Concert report from Seoul");
        assertEquals(ArticleDetailToolbarAndroidActivity.class, android.getClass());
        View items = android.findViewById(R.id.toolbar_items_swipe);
        // In this template the toolbar starts gone, and the same navbar button toggles it.
        assertEquals(View.GONE, items.getVisibility());
        // Here it shows and hides the toolbar.
        ((ViewGroup) android.findViewById(R.id.template_navbar_buttons_right)).getChildAt(0).performClick();
        mApp.runUntilIdle();
        assertEquals(View.VISIBLE, items.getVisibility());
        tap(ItemType.FAVORITE);
        // The earlier favourite stays, so the count reaches 2.
        assertEquals(2, DataManager.instance().getFavorites().size());
    }

    @Test
    public void listsAndPostsTheCommentsOfAnArticle() {
        // The returned screen is not needed; tap works on whatever screen is in front.
        openArticle("stories", "Rehearsal report");
        Activity comments = tap(ItemType.COMMENT);
        assertEquals(CommentListActivity.class, comments.getClass());
        assertTrue(texts(comments).containsAll(Arrays.asList("Mina", "Great report, thanks!", "Can't wait for the tour.")));

        Activity post = clickText("Post a comment");
        assertEquals(CommentPostActivity.class, post.getClass());
        View send = post.findViewById(R.id.comment_post_button);
        // Nothing written yet: nothing to send.
        assertFalse(send.isEnabled());
        ((EditText) post.findViewById(R.id.comment_author_username)).setText("Sam");
        ((EditText) post.findViewById(R.id.comment_author_email)).setText("sam@example.com");
        // The name and email alone are not enough: the button waits for the body as well.
        assertFalse(send.isEnabled());
        ((EditText) post.findViewById(R.id.comments_post_body)).setText("See you in Seoul!");
        // All three fields filled: the post can be sent.
        assertTrue(send.isEnabled());

        send.performClick();
        Activity back = mApp.runUntilIdle();
        // On success a toast confirms and the app returns to the list, which now includes the new
        // comment.
        assertEquals("Your comment has been posted.", ShadowToast.getTextOfLatestToast());
        assertEquals(CommentListActivity.class, back.getClass());
        assertTrue(texts(back).containsAll(Arrays.asList("Sam", "See you in Seoul!")));
    }

    @Test
    public void listsTheFavouritesOfEveryKindAndShowsThem() throws Exception {
        keepFavourites();
        Activity list = startApp("btsnews://section/bookmarks");
        // The list stands under the section's navbar, with its title.
        assertTrue(texts(list).contains("Favorites"));
        // The list keeps the order in which keepFavourites wrote the items.
        assertEquals(mFavouriteTitles, titles(fragment(list, BookmarkListClassicFragment.class).getmItemsList()));

        Activity detail = clickText(mFavouriteTitles.get(0));
        assertEquals(BookmarkDetailActivity.class, detail.getClass());
        // One page per kind, in the order of keepFavourites' types.
        String[] pages = {"Article", "Video", "Photo", "Sound", "Event", "Maps"};
        for (int i = 0; i < pages.length; i++) {
            swipeTo(detail, i);
            // The assert message is the class name, so a failure shows which page came up instead.
            assertTrue(page(detail).getClass().getSimpleName(), page(detail).getClass().getSimpleName().startsWith(pages[i]));
        }

        // Taken out of the favourites on its page, it leaves the list.
        swipeTo(detail, 0);
        // Favourite is tapped on the first page, which was stored as a favourite, so the tap
        // removes it.
        tap(ItemType.FAVORITE);
        Activity back = mApp.pressBack();
        // The five remaining titles (1 to 5) stay in their order.
        assertEquals(mFavouriteTitles.subList(1, 6), titles(fragment(back, BookmarkListClassicFragment.class).getmItemsList()));
    }

    @Test
    public void searchesTheItemsAndShowsAResult() {
        Activity search = startApp("btsnews://section/search");
        SearchSectionFragment fragment = fragment(search, SearchSectionFragment.class);
        // The first edit text in the fragment is the search field.
        TextView field = views(fragment.getView(), EditText.class).get(0);
        field.setText("concert report");
        // This runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mApp.runUntilIdle();
        assertTrue(texts(search).containsAll(Arrays.asList("Concert report from Seoul", "Concert report from Paris",
                "Concert report from Chicago")));

        Activity detail = clickText("Concert report from Paris");
        assertEquals(SearchDetailActivity.class, detail.getClass());
        // The detail page holds the chosen result's title in its HTML.
        assertTrue(web(page(detail)).getLastLoadDataWithBaseURL().data.contains("Concert report from Paris"));
    }

    @Test
    public void aSearchResultWhoseListIsGoneOpensEmpty() {
        startApp("btsnews://section/search");
        // No search list is known for the keywords "gone"; the intent still names item 0 of it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                .putExtra("keywords", "gone").putExtra("selectedItem", 0).putExtra("sectionIndex", "search");

        // The screen must open without a crash even with nothing to show.
        assertEquals(SearchDetailActivity.class, mApp.start(intent).getClass());
    }

    // ~ Rules ~

    @Test
    public void eachArticlePageFollowsItsContentTemplate() {
        // The item's template first (banner, banner with infos), else the section's.
        Activity features = openArticle("features", "Inside the new stage");
        // The first article's own template is the banner.
        assertEquals(ArticleDetailBannerFragment.class, page(features).getClass());
        swipeTo(features, 1);
        Fragment infos = page(features);
        // The second uses the banner with infos, whose title over the image begins with the title
        // and a line break.
        assertEquals(ArticleDetailBannerInfosFragment.class, infos.getClass());
        assertTrue(((TextView) infos.getView().findViewById(R.id.title_over_image)).getText().toString()
                .startsWith("The making of the video\n"));
        swipeTo(features, 2);
        // The third has no template of its own and falls back to the section's classic one.
        assertEquals(ArticleDetailClassicFragment.class, page(features).getClass());

        // The banner of the no-navbar template starts at the top of the screen, under the navbar.
        Activity reports = openArticle("reports", "Concert report from Seoul");
        Fragment noNavbar = page(reports);
        assertEquals(ArticleDetailBannerNoNavbarFragment.class, noNavbar.getClass());
        // A top margin of 0 means the banner is not pushed down by the navbar's height.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) noNavbar.getView().findViewById(R.id.banner_header).getLayoutParams()).topMargin);
        // Its picture opens the gallery.
        noNavbar.getView().findViewById(R.id.banner_image).performClick();
        // Tapping the banner picture opens the gallery.
        assertEquals(OpenPhotoGalleryActivity.class, mApp.runUntilIdle().getClass());
    }

    @Test
    public void thePageFillsEveryPlaceholderOfItsTemplate() {
        Activity detail = openArticle("stories", "Rehearsal report");
        String html = web(page(detail)).getLastLoadDataWithBaseURL().data;
        // (?s) lets "." match line breaks, so no token of the form "[NAME]" may remain anywhere in
        // the page; for example, a leftover "[TITLE]" would fail.
        assertFalse(html, html.matches("(?s).*\\[[A-Z_-]+\\].*"));
        assertTrue(html.contains("padding-top:"));
        // The pictures are put in by id once downloaded, when the page has loaded.
        WebView webView = page(detail).getView().findViewById(R.id.article_webview);
        // The client's page-finished callback is called as a real page load would call it.
        web(page(detail)).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:18080/");
        mApp.runUntilIdle();
        // Each downloaded picture is faded in by its element id from a local file URL.
        assertTrue(web(page(detail)).getLastLoadedUrl().startsWith("javascript:fadeIn('img-stories-1-0', 'file://"));
    }

    @Test
    public void theTextSizeStaysBetween12And25() {
        openArticle("news", "Tour dates announced for the summer");
        for (int i = 0; i < 4; i++) {
            // The size runs 15, 18, 21, 24, then 25, since the last step is clamped to the
            // maximum.
            tap(ItemType.FONT_PLUS);
        }
        Activity detail = mApp.front();
        assertEquals(25, detail.getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1));
        // At the maximum, the plus button is disabled.
        assertFalse(item(detail.getWindow().getDecorView(), ItemType.FONT_PLUS).isEnabled());
        // A smaller size gives back the bigger one.
        tap(ItemType.FONT_MINUS);
        // 25 - 3 = 22, and plus is enabled again.
        assertEquals(22, detail.getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1));
        assertTrue(item(detail.getWindow().getDecorView(), ItemType.FONT_PLUS).isEnabled());
        // 22, 19, 16, 13, then 12, clamped at the minimum.
        for (int i = 0; i < 4; i++) {
            tap(ItemType.FONT_MINUS);
        }
        assertEquals(12, detail.getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1));
        // At the minimum, the minus button is disabled.
        assertFalse(item(detail.getWindow().getDecorView(), ItemType.FONT_MINUS).isEnabled());
    }

    @Test
    public void aRefusedCommentKeepsTheForm() throws Exception {
        File feed = new File(mDataDir, "sections/articles_stories.json");
        // The article's post path is pointed at one the served data lacks, so the post is refused.
        Files.write(feed.toPath(), new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
                .replace("/apiv3/comments/stories/stories-1/post", "/apiv3/comments/stories/stories-1/nosuch")
                .getBytes(StandardCharsets.UTF_8));
        openArticle("stories", "Rehearsal report");
        tap(ItemType.COMMENT);
        Activity post = clickText("Post a comment");
        ((EditText) post.findViewById(R.id.comment_author_username)).setText("Sam");
        ((EditText) post.findViewById(R.id.comment_author_email)).setText("sam@example.com");
        ((EditText) post.findViewById(R.id.comments_post_body)).setText("Hello");
        // All three fields are filled, so the button is enabled and sends.
        post.findViewById(R.id.comment_post_button).performClick();
        // The app stays on the form instead of going back to the list.
        assertEquals(post, mApp.runUntilIdle());
        assertEquals("Your comment could not be posted.", ShadowToast.getTextOfLatestToast());
        // The button is enabled again, so the user can retry.
        assertTrue(post.findViewById(R.id.comment_post_button).isEnabled());
    }

    @Test
    public void theCommentServiceOfASectionShowsItsPage() throws Exception {
        ObjectNode settings = settings();
        ((ObjectNode) settings.path("gbsettings").path("sections").path("stories")).put("disqusEnabled", "1").put("disqusShortname", "btsnews");
        // The section's comment service is turned on and given a site name before the app reads
        // the settings.
        saveSettings(settings);
        openArticle("stories", "Rehearsal report");
        // With the service on, the comment button opens its screen instead of the app's own
        // comment list.
        Activity disqus = tap(ItemType.COMMENT);
        assertEquals(DisqusCommentsActivity.class, disqus.getClass());
        // The section's thread of the article, on the article's page when it has no thread URL.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(views(disqus.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadDataWithBaseURL();
        // The base URL is the article's page, and the comment service knows the thread by it.
        assertEquals("https://news.example.com/stories/1", page.baseUrl);
        // The URL appears JSON-quoted inside the script, with every "/" escaped as "\/".
        assertTrue(page.data, page.data.contains("this.page.url = \"https:\\/\\/news.example.com\\/stories\\/1\";"));
        // The site name is also inserted as a quoted script string.
        assertTrue(page.data, page.data.contains("'https://' + \"btsnews\" + '.disqus.com/embed.js'"));
    }

    @Test
    public void emptyListsSayWhy() {
        Activity bookmarks = startApp("btsnews://section/bookmarks");
        // An empty bookmarks list shows its explanation text.
        assertTrue(texts(bookmarks).contains("You have no favorites yet."));

        // A search needs all its words: none of the items has both.
        Activity search = startApp("btsnews://section/search");
        TextView field = views(fragment(search, SearchSectionFragment.class).getView(), EditText.class).get(0);
        field.setText("Seoul Paris");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mApp.runUntilIdle();
        // The result list holds no text views, so it is empty.
        assertEquals(0, views(search.findViewById(R.id.list), TextView.class).size());
        // The empty search shows its prompt instead.
        assertTrue(texts(search).contains("Search for something"));
    }

    // ~ Favourites ~

    private static List<String> titles(List<GBItem> items) {
        List<String> titles = new ArrayList<>();
        for (GBItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Titles of the stored favourites, in the order written; the bookmark test compares the list
     * against them.
     */
    private final List<String> mFavouriteTitles = new ArrayList<>();

    /**
     * Keeps as favourites, in the app's file, an article and the first video, photo, sound, event
     * and place of the served feeds.
     */
    private void keepFavourites() throws Exception {
        // A single mapper is used both to read the feeds and to write the favourites.
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode favourites = mapper.createArrayNode();
        String[] types = {"article", "video", "photo", "sound", "event", "maps"};
        ObjectNode sections = (ObjectNode) settings().path("gbsettings").path("sections");
        for (String type : types) {
            boolean found = false;
            // Sections are tried in field order, and the loop stops at the first one holding an
            // item of the type.
            for (Iterator<String> ids = sections.fieldNames(); ids.hasNext() && !found; ) {
                String sectionId = ids.next();
                // A missing content source gives "", which the contains check below then skips.
                String request = sections.path(sectionId).path("contentSource").path("requestString").asText("");
                // Everything up to "/sections/" becomes "sections/". For example, a request ending
                // in "/sections/articles_stories.json" maps to that file under mDataDir.
                File feed = new File(mDataDir, request.replaceFirst("^.*?/sections/", "sections/"));
                // Sections whose request does not point into the served sections, or whose file is
                // absent, are skipped.
                if (!request.contains("/sections/") || !feed.isFile()) {
                    continue;
                }
                // A feed without "items" gives a missing node, and the loop then sees no items.
                for (JsonNode item : mapper.readTree(feed).path("items")) {
                    if (type.equals(item.path("type").asText())) {
                        ObjectNode entry = favourites.addObject();
                        entry.put("sectionId", sectionId);
                        // The whole item node is stored along with the section it came from.
                        entry.set("item", item);
                        mFavouriteTitles.add(item.path("title").asText());
                        found = true;
                        break;
                    }
                }
            }
            // Each of the six types must be found, or the test fails here with the type named.
            assertTrue("No " + type + " in the feeds", found);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorites.json");
        // The file goes into the app's files directory before the bookmarks section starts and
        // reads it.
        Files.write(file.toPath(), mapper.writeValueAsBytes(favourites));
    }
}
