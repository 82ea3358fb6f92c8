/*
 * Robolectric tests that open the event screens from app links, then check what those screens
 * show: their texts, the map's pins and camera, and the intents the app sends to other apps. The
 * map() helper finds the EventMapListFragment anywhere in the front activity's fragment tree by
 * calling find(). It then captures the fragment's GoogleMap through getMapAsync, running queued
 * work so the callback can fire. installApp registers a matching activity before startApp, so the
 * app finds a receiver for the intent it sends. After a click, lastOutsideIntent reads the newest
 * intent sent out.
 */
package com.obvizo.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.core.events.list.fragments.EventMapListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event sections (by category with a map; list and map) and the event pages (three
 * templates, add to calendar, share, favourite), with the rules they rest on: events grouped by
 * day, the map's bounds, one pin per event.
 */
@Config(qualifiers = "h1200dp") // tall enough for a category's days and events to show at once
public class EventsTest extends UserScreensTestBase {

    /**
     * Every event built here has the same coordinates and gets the title "Event " + id. For
     * example, event("1", ...) is titled "Event 1", so its pin can be told apart only by that
     * title.
     */
    private static GBEvent event(String id, String date, String endDate) throws Exception {
        return new GBEvent(new JSONObject().put("id", id).put("type", "event").put("title", "Event " + id)
                .put("date", date).put("endDate", endDate).put("latitude", "48.85").put("longitude", "2.35"));
    }

    /** The event map of the front screen, once its map is ready. */
    private GoogleMap map() {
        // find returns null when no fragment of that type exists, so this helper needs the front
        // screen to host an event map.
        EventMapListFragment fragment = find(((FragmentActivity) mApp.front()).getSupportFragmentManager().getFragments());
        // A one-element array lets the anonymous callback store the map, because a captured local
        // variable cannot be reassigned.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The map is read only after queued work has run, which gives onMapReady its chance to
        // fire; if it never fires, null is returned.
        mApp.runUntilIdle();
        return map[0];
    }

    /**
     * Searches depth-first: each fragment is checked before its own child fragments, and those
     * before the next sibling. The first match wins, and null means none was found.
     */
    private static EventMapListFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof EventMapListFragment) {
                return (EventMapListFragment) fragment;
            }
            EventMapListFragment child = find(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Clicks the toolbar button of that type on the event page. */
    private void clickToolbar(CommonToolbarItem.ItemType type) {
        // Clicks only the first toolbar item of the given type, then runs queued work so the
        // caller can read the intents sent as a result.
        for (CommonToolbarItem item : views(mApp.front().getWindow().getDecorView(), CommonToolbarItem.class)) {
            if (item.getType() == type) {
                item.mImageButton.performClick();
                mApp.runUntilIdle();
                return;
            }
        }
        // If no item has that type, the test fails and names the type.
        throw new AssertionError("No " + type + " button");
    }

    /** An app on the device that answers the filter (the app checks for one before sending out). */
    private static void installApp(String name, IntentFilter filter) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package and class come from name, so "maps" gives the component org.example.maps /
        // org.example.maps.Main.
        ComponentName app = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        packageManager.addActivityIfNotPresent(app);
        // startActivity resolves implicit intents only against filters that carry the default
        // category. This line also changes the filter the caller passed in.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    private Intent lastOutsideIntent() {
        // Returns the last intent in the list; if nothing was sent, get(-1) throws instead of
        // returning null.
        return mApp.outsideIntents().get(mApp.outsideIntents().size() - 1);
    }

    @Test
    public void listsTheEventsOfACategoryByDay() throws Exception {
        // The category pager and its events come from the app's fixture data for the "events"
        // section.
        Activity home = startApp("btsnews://section/events");

        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Concerts", "Fan meetings",
                "Spring concert in Seoul", "Auckland stadium show", "Second night in Seoul", "Summer festival")));
        // In date order, the two events of the 15th under one day; the past concert is left out.
        assertTrue(texts.indexOf("Spring concert in Seoul") < texts.indexOf("Auckland stadium show"));
        // Together with the line above, this checks that the titles appear in date order.
        assertTrue(texts.indexOf("Auckland stadium show") < texts.indexOf("Second night in Seoul"));
        // No "15" among the texts from the Auckland title up to the next title means no second day
        // header for the 15th, so both events of that day share one header.
        assertFalse(texts.subList(texts.indexOf("Auckland stadium show"), texts.indexOf("Second night in Seoul")).contains("15"));
        assertFalse(texts.contains("Winter concert (past)"));

        // The other category: an exhibition that has begun is listed under today.
        ((ViewPager) home.findViewById(R.id.multicat_pager)).setCurrentItem(1);
        texts = texts(mApp.runUntilIdle());
        // Gives today's two-digit day in the default time zone. The assertion below looks four
        // texts back from the title: day number, weekday, month and time line come before it, so
        // index − 4 is the day number.
        String today = new SimpleDateFormat("dd", Locale.US).format(new Date());
        // A day header (number, weekday, month) and the event's time line come before its title.
        assertEquals(texts.toString(), today, texts.get(texts.indexOf("Fan exhibition") - 4));
        assertTrue(texts.indexOf("Fan exhibition") < texts.indexOf("Fan meeting in Busan"));
    }

    @Test
    public void mapsTheEventsOfTheCategory() {
        // The location permission is granted before startApp, so the screen finds it already given
        // when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startApp("btsnews://section/events");
        click(R.id.map_button);
        // Lets timed work on the map screen run before the map is read.
        waitSeconds(1);

        // The expected camera longitude is the midpoint of Seoul and Auckland: (126.9326 +
        // 174.7447) / 2 ≈ 150.84, within 0.01. Bounds spanning the other way round the globe would
        // centre far from this.
        GoogleMap map = map();
        assertEquals(Arrays.asList("Spring concert in Seoul", "Auckland stadium show", "Second night in Seoul", "Summer festival"),
                titles(map));
        // The camera takes in every pin, Auckland's east of 160° as Seoul's.
        assertEquals((126.9326 + 174.7447) / 2, map.getCameraPosition().target.longitude, 0.01);

        // A pin's info window opens its event.
        Marker auckland = map.getMarkers().get(1);
        // Markers keep the order of the titles checked above, so index 1 is the Auckland pin.
        auckland.showInfoWindow();
        mApp.runUntilIdle();
        // The info window's texts are looked for inside the map fragment's own view.
        View mapView = find(((FragmentActivity) mApp.front()).getSupportFragmentManager().getFragments()).getView();
        for (TextView view : views(mapView, TextView.class)) {
            if ("Auckland stadium show".contentEquals(view.getText())) {
                View clicked = view;
                // The title's own view may have no listener, so this climbs from it to the first
                // ancestor that has a click listener.
                while (!clicked.hasOnClickListeners()) {
                    clicked = (View) clicked.getParent();
                }
                clicked.performClick();
            }
        }
        // The click opens a new screen; after queued work runs, that screen is the front activity.
        Activity detail = mApp.runUntilIdle();
        assertEquals(EventDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("Auckland stadium show"));
    }

    @Test
    public void drawsOnePinPerEvent() throws Exception {
        startApp("btsnews://section/events");
        EventMapListFragment fragment = find(((FragmentActivity) mApp.front()).getSupportFragmentManager().getFragments());
        GoogleMap map = map();
        // The same object is passed twice in the list below, to check how a repeated event is
        // drawn.
        GBEvent event = event("1", "2031-01-01 10:00:00", "2031-01-01 12:00:00");

        // Three events in, two pins out: the repeated event adds no second pin.
        fragment.refreshEventPoints(Arrays.asList(event, event, event("2", "2031-01-02 10:00:00", "2031-01-02 12:00:00")), 0);
        mApp.runUntilIdle();
        assertEquals(Arrays.asList("Event 1", "Event 2"), titles(map));

        // An event at 0,0 has no place: no pin, and the map still shows.
        fragment.refreshEventPoints(Arrays.asList(new GBEvent(new JSONObject().put("id", "3").put("type", "event")
                .put("title", "Event 3").put("date", "2031-01-03 10:00:00").put("latitude", "0").put("longitude", "0"))), 0);
        mApp.runUntilIdle();
        // The pins for events 1 and 2 are gone too, so a refresh replaces the earlier pins rather
        // than adding to them.
        assertEquals(Arrays.asList(), titles(map));
    }

    @Test
    public void showsTheListAndMapSectionFromItsFirstDay() {
        // The list-and-map section opens with only its first day expanded.
        Activity home = startApp("btsnews://section/events_map");

        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.contains("Tour opening in Los Angeles"));
        // This event belongs to a later day, which stays closed at first.
        assertFalse(texts.contains("London night"));

        // Opening the next day closes the first.
        ExpandableListView list = home.findViewById(R.id.list);
        // Group 0 is empty room under the navbar, so group 2 is the second day. The packed group
        // position is turned into the list's flat position before the header is clicked.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        texts = texts(mApp.runUntilIdle());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("London night", "Paris open-air show")));
        assertFalse(texts.contains("Tour opening in Los Angeles"));

        click(R.id.map_button);
        waitSeconds(1);
        // The map shows every event of the section, whichever day is open in the list.
        assertEquals(Arrays.asList("Tour opening in Los Angeles", "London night", "Paris open-air show"), titles(map()));
    }

    @Test
    public void showsAnEventWithItsActions() {
        // A handler for https views, so the app finds a receiver for the directions link.
        IntentFilter maps = new IntentFilter(Intent.ACTION_VIEW);
        maps.addDataScheme("https");
        installApp("maps", maps);
        Activity detail = startApp("btsnews://item/events/501");

        assertEquals(EventDetailActivity.class, detail.getClass());
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Spring concert in Seoul", "Olympic Park, Seoul",
                "Get directions", "Buy a ticket", "+82 2 410 1114")));
        // Classic template: the picture in the page, no header.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_detail_image).getVisibility());
        // The header is used by the banner template, so it stays hidden in the classic one.
        assertEquals(View.GONE, detail.findViewById(R.id.event_detail_header).getVisibility());

        clickText("Get directions");
        // The destination is the event's latitude and longitude joined by a comma, which the link
        // encodes as %2C.
        assertEquals("https://maps.google.com/maps?daddr=37.5202%2C127.1216", lastOutsideIntent().getDataString());
    }

    @Test
    public void addsAnEventToTheCalendar() throws Exception {
        // A calendar app that answers edit intents of the event item type, which the add button
        // sends.
        IntentFilter calendar = new IntentFilter(Intent.ACTION_EDIT);
        calendar.addDataType("vnd.android.cursor.item/event");
        installApp("calendar", calendar);
        startApp("btsnews://item/events/503");

        clickToolbar(CommonToolbarItem.ItemType.ADD);
        Intent intent = lastOutsideIntent();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("Auckland stadium show", intent.getStringExtra("title"));
        // The expected time is parsed in the default time zone, so it matches the app's value in
        // any zone as long as both use the same one. The default of 0 makes a missing extra fail
        // the check.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2031-03-15 18:30:00").getTime(),
                intent.getLongExtra("beginTime", 0));
        assertEquals("Eden Park, Auckland", intent.getStringExtra("eventLocation"));
    }

    @Test
    public void sharesAndKeepsAnEvent() {
        // The favourite button comes with the bookmarks section of the settings.
        startApp("btsnews://item/events/501");

        clickToolbar(CommonToolbarItem.ItemType.SHARE);
        // The intent sent out carries the share intent in EXTRA_INTENT, so the text is read from
        // that inner intent.
        Intent shared = lastOutsideIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, then " : ", then the event's page URL.
        assertEquals("Spring concert in Seoul : https://events.example.com/events/501", shared.getStringExtra(Intent.EXTRA_TEXT));

        clickToolbar(CommonToolbarItem.ItemType.FAVORITE);
        // The event is read back from the data cache by its id, so the check works on the stored
        // item and not on the screen.
        GBEvent event = (GBEvent) DataManager.instance().getItemsFromCacheForDetails(new ArrayList<>(Arrays.asList("501"))).get(0);
        assertTrue(DataManager.instance().isFavorite(event));
        // A second click on the same button removes the favourite again.
        clickToolbar(CommonToolbarItem.ItemType.FAVORITE);
        assertFalse(DataManager.instance().isFavorite(event));
    }

    @Test
    public void showsTheBannerAndCoverTemplates() {
        // The section's template: banner.
        Activity detail = startApp("btsnews://item/events_map/521");
        // Banner template: the header shows and the cover texts stay hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_detail_header).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.event_detail_cover_texts).getVisibility());
        assertTrue(texts(detail).contains("Tour opening in Los Angeles"));

        // The event's own template: cover, its title over the picture.
        detail = startApp("btsnews://item/events_map/522");
        // The cover title view holds the event's title. The plain title view is hidden, so the
        // title is shown once.
        assertEquals("London night", ((TextView) detail.findViewById(R.id.event_detail_cover_title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_detail_cover_texts).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.event_detail_title).getVisibility());
    }

    @Test
    public void groupsEventsByTheDayTheyAreListedUnder() throws Exception {
        // Only a Context is needed to build the adapter below, so the app starts with no link.
        Activity activity = startApp(null);
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The first event began in the past and ends in the future, so it is ongoing. Events a and
        // b fall on the same day, with a listed first although it starts later. Event c starts
        // just after midnight on the next day. The last event has a date that cannot be parsed.
        ArrayList<GBEvent> events = new ArrayList<>(Arrays.asList(
                event("begun", "2020-01-01 10:00:00", "2040-01-01 10:00:00"),
                event("a", "2031-05-20 21:00:00", "2031-05-20 23:00:00"),
                event("b", "2031-05-20 09:00:00", "2031-05-20 10:00:00"),
                event("c", "2031-05-21 00:30:00", "2031-05-21 02:00:00"),
                event("undated", "someday", "someday")));
        EventsListExpandableAdapter adapter = new EventsListExpandableAdapter(activity, "events", events);

        // Group 0 is the room under the navbar; then the days in order, an event begun under today.
        assertEquals(4, adapter.getGroupCount());
        // Four groups: the empty spacer, today, and the two dated days. The undated event makes no
        // group, and group 0 holds no events.
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(Arrays.asList(todayDate, "2031-05-20", "2031-05-21"),
                Arrays.asList(adapter.getGroup(1), adapter.getGroup(2), adapter.getGroup(3)));
        // The ongoing event is listed under today rather than under the day it began.
        assertEquals("begun", adapter.getGbeventWithGroupAndChildPositions(1, 0).getId());
        assertEquals(2, adapter.getChildrenCount(2));
        // Within a day the events keep the list's order: a (21:00) stays before b (09:00).
        assertEquals("a", adapter.getGbeventWithGroupAndChildPositions(2, 0).getId());
        // Event c (00:30) falls under its own day, not the evening before.
        assertEquals("c", adapter.getGbeventWithGroupAndChildPositions(3, 0).getId());

        events.remove(0);
        // Regrouping sees the event removed from the list the adapter was given. Without the
        // ongoing event there is no today group, so the first day moves up to group 1.
        adapter.refreshDateGroups();
        assertEquals("2031-05-20", adapter.getGroup(1));
    }
}
