package com.obvizo.v2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListEdgeToEdge;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The widgets of a home section: articles, events, photos and navigation links in each layout,
 * the newsletter sign-up, and where a tap on a widget leads.
 */
public class WidgetsTest extends UserScreensTestBase {

    /** The entry of that id among the sections of the settings served (a section or a widget). */
    private static ObjectNode widget(ObjectNode settings, String id) {
        return (ObjectNode) settings.path("gbsettings").path("sections").path(id);
    }

    /** Serves the settings as a newer copy, which the app's next start downloads. */
    private void save(ObjectNode settings) throws IOException {
        settings.put("timestamp", settings.path("timestamp").asLong() + 1);
        saveSettings(settings);
    }

    /** Starts the app on the home section, showing only the given widgets. */
    private Activity openHome(String... widgetIds) throws IOException {
        ObjectNode settings = settings();
        ArrayNode targets = widget(settings, "home").putArray("widgetTargets");
        for (String id : widgetIds) {
            targets.add(id);
        }
        save(settings);
        return startApp("btsnews://section/home");
    }

    /** Opens each widget alone on the home and checks the texts it shows. */
    private void checkLayouts(List<String> widgets, List<String> shown, List<String> notShown) throws IOException {
        for (String widgetId : widgets) {
            List<String> texts = texts(openHome(widgetId));
            assertTrue(widgetId + ": " + texts, texts.containsAll(shown));
            for (String text : notShown) {
                assertFalse(widgetId + ": " + texts, texts.contains(text));
            }
        }
    }

    /** The items a loader builds for the widget, once the app runs with its settings. */
    private List<GBWidgetItem> load(WidgetLoader loader, String widgetId) {
        loader.loadWidget(widgetId);
        mApp.runUntilIdle();
        return loader.getWidgetItems();
    }

    private static List<Integer> viewTypes(List<GBWidgetItem> items) {
        List<Integer> types = new ArrayList<>();
        for (GBWidgetItem item : items) {
            types.add(item.getViewType());
        }
        return types;
    }

    private static final WidgetLoader.WidgetLoaderListener NO_LISTENER = new WidgetLoader.WidgetLoaderListener() {
        @Override
        public void onWidgetLoaded(WidgetLoader loader) {
        }
    };

    @Test
    public void articleWidgetsShowTheFirstArticlesOfTheirSection() throws IOException {
        // nbItems 4: the fifth article is left out; the header shows the section's title.
        checkLayouts(Arrays.asList("w_articleBannerClassic", "w_articleBannerVisual", "w_articleBannerMinimal",
                        "w_articleBannerPolaroid", "w_articleHighlightGrid", "w_articleHighlightUneGrid"),
                Arrays.asList("Highlights", "Album release party announced"),
                Arrays.asList("Charity concert raises funds"));
    }

    @Test
    public void eventWidgetsShowOnlyTheEventsToCome() throws IOException {
        checkLayouts(Arrays.asList("w_eventBannerVisual", "w_eventBannerMinimal", "w_eventBannerPolaroid",
                        "w_eventHighlightGrid", "w_eventHighlightUneGrid", "w_eventListCard"),
                Arrays.asList("Upcoming", "Winter showcase"),
                Arrays.asList("Past showcase"));
    }

    @Test
    public void photoWidgetsShowThePhotosOfTheirSection() throws IOException {
        checkLayouts(Arrays.asList("w_photoBannerVisual", "w_photoHighlightGrid", "w_photoHighlightUneGrid",
                        "w_photoListEdgeToEdge", "w_photoListGrid"),
                Arrays.asList("Gallery", "Backstage"), Arrays.asList());
    }

    @Test
    public void navigationWidgetsShowTheirLinks() throws IOException {
        checkLayouts(Arrays.asList("w_navigationCarouselBig", "w_navigationCarouselSmall", "w_navigationGrid",
                        "w_navigationVisual", "w_navigationVisualIcon", "w_navigationGridIcon", "w_navigationRemoteGrid"),
                Arrays.asList("Explore", "Highlights"), Arrays.asList());
    }

    @Test
    public void newsletterRefusesAWrongAddressAndSignsUpARightOne() throws IOException {
        Activity home = openHome("w_newsletterClassic");
        EditText email = views(home.getWindow().getDecorView(), EditText.class).get(0);
        View subscribe = home.findViewById(R.id.btn_newsletter_subscribe);

        email.setText("fan@example");
        subscribe.performClick();
        mApp.runUntilIdle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lang_your_email_is_invalid), ShadowToast.getTextOfLatestToast());

        // A "+" in the address reaches the stand-in as it is, which keeps it.
        email.setText("Fan+News@example.com");
        subscribe.performClick();
        mApp.runUntilIdle();
        assertEquals("You have subscribed to the newsletter.", ShadowToast.getTextOfLatestToast());

        email.setText("fan+news@example.com");
        subscribe.performClick();
        mApp.runUntilIdle();
        assertEquals("This email address is already subscribed to the newsletter.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOpensTheItemOrTheSection() throws IOException {
        ObjectNode settings = settings();
        widget(settings, "w_articleHighlightGrid").put("headerEnabled", "0");
        save(settings);

        openHome("w_articleHighlightGrid");
        Activity detail = clickText("Album release party announced");
        assertTrue(detail.getClass().getName(), detail.getClass().getSimpleName().startsWith("ArticleDetail"));
        // On the article tapped, among those of the widget.
        assertEquals(Arrays.asList("901", "902", "903", "904"), detail.getIntent().getStringArrayListExtra("items_ids"));
        assertEquals(0, detail.getIntent().getIntExtra("selectedItem", -1));

        // The tile before the articles opens the widget's section.
        openHome("w_articleHighlightGrid");
        Activity section = clickText("Highlights");
        assertEquals(HomeRootActivity.class, section.getClass());
        assertEquals("widgets_articles", section.getIntent().getStringExtra("sectionId"));

        // A navigation link opens its section in place of the home.
        openHome("w_navigationVisual");
        Activity linked = clickText("Gallery");
        assertTrue(texts(linked).toString(), texts(linked).contains("Gallery") && !texts(linked).contains("Explore"));
    }

    @Test
    public void gridsAndListsEndOnTheirLastItemWhateverTheCap() throws IOException {
        ObjectNode settings = settings();
        widget(settings, "w_photoListEdgeToEdge").put("nbItems", "10").put("headerEnabled", "0");
        widget(settings, "w_photoListGrid").put("nbItems", "10").put("headerEnabled", "0");
        save(settings);
        Activity home = openHome("w_photoListEdgeToEdge");

        // 5 photos under a cap of 10: the last one closes the list.
        List<GBWidgetItem> list = load(new WidgetLoaderPhotosListEdgeToEdge(home, "home", NO_LISTENER), "w_photoListEdgeToEdge");
        assertEquals(5, list.size());
        assertTrue(list.get(4).shoulApplyMarginBottom() && list.get(4).showBorderBottom());
        assertFalse(list.get(3).shoulApplyMarginBottom());

        // Two a row: only the fifth photo is on the last row.
        List<GBWidgetItem> grid = load(new WidgetLoaderPhotosListGrid(home, "home", NO_LISTENER), "w_photoListGrid");
        assertEquals(Arrays.asList(false, false, false, false, true), Arrays.asList(grid.get(0).shoulApplyMarginBottom(),
                grid.get(1).shoulApplyMarginBottom(), grid.get(2).shoulApplyMarginBottom(),
                grid.get(3).shoulApplyMarginBottom(), grid.get(4).shoulApplyMarginBottom()));
    }

    @Test
    public void highlightGridsFillTheirRows() throws IOException {
        Activity home = openHome("w_articleHighlightGrid");

        // 4 articles (even): header item, then a full-width tile and two rows of two.
        List<GBWidgetItem> even = load(new WidgetLoaderArticleHighlightGrid(home, "home", NO_LISTENER), "w_articleHighlightGrid");
        assertEquals(Arrays.asList(1, 51, 59, 59, 59, 59), viewTypes(even));
        assertEquals(1f, even.get(1).getSpanWidth(), 0f);

        // 3 events to come (the past one is left out before counting): the last is full width.
        List<GBWidgetItem> events = load(new WidgetLoaderEventHighlightUneGrid(home, "home", NO_LISTENER), "w_eventHighlightUneGrid");
        assertEquals(Arrays.asList(1, 52, 57, 57, 58), viewTypes(events));

        ObjectNode settings = settings();
        widget(settings, "w_articleHighlightGrid").put("nbItems", "3");
        save(settings);
        home = openHome("w_articleHighlightGrid");
        List<GBWidgetItem> odd = load(new WidgetLoaderArticleHighlightGrid(home, "home", NO_LISTENER), "w_articleHighlightGrid");
        assertEquals(Arrays.asList(1, 51, 59, 59, 59), viewTypes(odd));
        assertEquals(0.5f, odd.get(1).getSpanWidth(), 0f);
    }

    @Test
    public void onlyTheFirstCellOfTheHomeBeginsUnderItsTransparentNavbar() throws IOException {
        ObjectNode settings = settings();
        widget(settings, "home").putObject("navBar").put("effect", "2");
        widget(settings, "w_photoListEdgeToEdge").put("headerEnabled", "0");
        save(settings);
        Activity home = openHome("w_photoListEdgeToEdge", "w_articleBannerMinimal");

        List<GBWidgetItem> photos = load(new WidgetLoaderPhotosListEdgeToEdge(home, "home", NO_LISTENER), "w_photoListEdgeToEdge");
        assertEquals(Arrays.asList(true, false), Arrays.asList(photos.get(0).shouldBeginUnderNavbar(), photos.get(1).shouldBeginUnderNavbar()));
        // The second widget's banner starts below the first widget.
        List<GBWidgetItem> banner = load(new WidgetLoaderArticleBannerMinimal(home, "home", NO_LISTENER), "w_articleBannerMinimal");
        assertFalse(banner.get(banner.size() - 1).shouldBeginUnderNavbar());
        // The home's list starts at the top of the screen, under the navbar.
        assertEquals(0, views(home.getWindow().getDecorView(), GBRecyclerView.class).get(0).getPaddingTop());

        // With its header on, the first widget begins under its header instead.
        settings = settings();
        widget(settings, "w_photoListEdgeToEdge").put("headerEnabled", "1");
        save(settings);
        home = openHome("w_photoListEdgeToEdge", "w_articleBannerMinimal");
        photos = load(new WidgetLoaderPhotosListEdgeToEdge(home, "home", NO_LISTENER), "w_photoListEdgeToEdge");
        assertFalse(photos.get(1).shouldBeginUnderNavbar());
    }

    @Test
    public void aLargeEventCellLeavesTheNavbarModeWhenRecycled() throws IOException {
        Activity home = openHome("w_eventBannerVisual");
        WEventListUneCell cell = views(home.getWindow().getDecorView(), WEventListUneCell.class).get(0);
        View container = cell.findViewById(R.id.layoutWEventListUneContainer);
        int height = home.getResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height);

        cell.initUnderNavbarMode();
        assertTrue(container.getLayoutParams().height > height);
        cell.initStandardMode();
        assertEquals(height, container.getLayoutParams().height);
    }
}
