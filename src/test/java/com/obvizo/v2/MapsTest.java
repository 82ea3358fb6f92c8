/*
 * Drives the map screens of the places sections through the app, started on its deep links, and
 * reads the Google Maps objects those screens build. map() finds the front screen's
 * SupportMapFragment, searching child fragment managers depth first, and runs the main looper
 * until idle so that the map callback has fired. marker and tapInfoWindow then act on that map by
 * marker title. Before each test, fine location is granted and an activity is registered for http
 * VIEW intents, so links the app sends out resolve and can be read back as outside intents. Two
 * tests rewrite the served data or settings before starting the app.
 */
package com.obvizo.v2;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The maps area: the single map, the places of a places section as a list, a grid and on their
 * map (with the section's GeoJSON and KML overlays), and a place's page with its directions.
 */
public class MapsTest extends UserScreensTestBase {

    /**
     * Runs before each test, so every test starts with the permission granted and the maps
     * activity installed before startApp opens any screen.
     */
    @Before
    public void grantLocationAndInstallMaps() {
        // The maps show their markers only with the location permission, which the user has given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A maps app opens the web maps links.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // An activity registered with the package manager, so that resolving a VIEW intent on an
        // http link finds a target.
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.MapsActivity");
        packageManager.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the http scheme is matched, which covers the maps.google.com links the tests check;
        // an https link would not resolve to this activity.
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(maps, filter);
    }

    /**
     * Assumes at least one intent has left the app; on an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Intent lastOutsideIntent() {
        return mApp.outsideIntents().get(mApp.outsideIntents().size() - 1);
    }

    /** The map of the front screen (its only map fragment), once ready. */
    private GoogleMap map() {
        // The cast assumes the front activity is a FragmentActivity, and the first
        // SupportMapFragment found depth first is the one used.
        SupportMapFragment fragment = findMap(((FragmentActivity) mApp.front()).getSupportFragmentManager().getFragments());
        assertNotNull("no map on " + mApp.front(), fragment);
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        // getMapAsync delivers the map through the main looper, so running until idle makes the
        // callback fire before map[0] is read; if it has not fired, null is returned.
        mApp.runUntilIdle();
        return map[0];
    }

    /**
     * Depth first: each fragment is tested itself, then its child manager's fragments are searched
     * before the next sibling.
     */
    private static SupportMapFragment findMap(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SupportMapFragment) {
                return (SupportMapFragment) fragment;
            }
            // Null entries and fragments that are not added are skipped, so
            // getChildFragmentManager is asked only of an added fragment.
            SupportMapFragment child = fragment != null && fragment.isAdded() ? findMap(fragment.getChildFragmentManager().getFragments()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Titles are matched exactly with equals, so a marker with a null title never matches, and the
     * first of several markers with the same title wins.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        // The failure message lists the map's titles, showing what was there instead.
        throw new AssertionError(title + " not in " + titles(map));
    }

    /** Taps the info window of the marker of that title. */
    private Activity tapInfoWindow(GoogleMap map, String title) {
        // The search that follows expects the shown info window to be a clickable direct child of
        // a MapView.
        marker(map, title).showInfoWindow();
        View mapView = ((FragmentActivity) mApp.front()).findViewById(android.R.id.content);
        // Views are walked in the order views returns them, and the first clickable view whose
        // parent is a MapView is taken as the window.
        for (View view : views(mapView, View.class)) {
            if (view.hasOnClickListeners() && view.getParent() instanceof com.google.android.gms.maps.MapView) {
                view.performClick();
                // Returns the activity in front once the click's work has run, such as a place
                // page opened from the window.
                return mApp.runUntilIdle();
            }
        }
        throw new AssertionError("no info window");
    }

    @Test
    public void singleMapShowsItsVenuesAndFitsThem() {
        // The map's markers come from the venues of the section opened by this link.
        Activity root = startApp("btsnews://section/map");
        GoogleMap map = map();

        // Under the swipe menu, closed, the map shows.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.map_progress).getVisibility());
        // Comparing lists also checks order: the titles must come in the map's marker order.
        assertEquals(List.of("Olympic Stadium", "Asiad Main Stadium"), titles(map));
        // Both venues, at longitudes over 90, are in view: the camera is between them.
        CameraPosition camera = map.getCameraPosition();
        // The bounds are taken from the two venues' own coordinates, so the camera target must lie
        // strictly between them on both axes.
        assertTrue(camera.toString(), camera.target.longitude > 127.07 && camera.target.longitude < 129.06);
        assertTrue(camera.toString(), camera.target.latitude > 35.19 && camera.target.latitude < 37.52);
        assertTrue(camera.toString(), camera.zoom < 17);

        tapInfoWindow(map, "Asiad Main Stadium");
        // The link leaves through the http maps activity registered above; only the beginning of
        // its saddr parameter is checked.
        assertTrue(lastOutsideIntent().getDataString(), lastOutsideIntent().getDataString().startsWith("http://maps.google.com/maps?saddr=35.18"));
    }

    @Test
    public void listsThePlacesOfTheCategories() {
        Activity list = startApp("btsnews://section/places");

        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("National Museum of Korea", "61 Deoksugung-gil, Jung-gu, Seoul",
                "War Memorial of Korea", "Museums", "Parks")));
        // Clicking the Parks tab moves the category pager to its second page, index 1.
        clickText("Parks");
        assertEquals(1, ((ViewPager) mApp.front().findViewById(R.id.multicat_pager)).getCurrentItem());
        // The texts are read again from the front screen, because the page shown has changed.
        assertTrue(texts(mApp.front()).contains("Olympic Park"));
    }

    @Test
    public void placePageGivesDirectionsAndShares() throws Exception {
        startApp("btsnews://section/places");
        Activity page = clickText("Seoul Museum of Art");

        assertEquals(MapsDetailClassicActivity.class, page.getClass());
        // The detail pager is expected to open at index 1 for this place.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        clickText("Get directions");
        Intent directions = lastOutsideIntent();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the place's latitude and longitude joined by a comma, which the link
        // encodes as %2C.
        assertEquals("http://maps.google.com/maps?daddr=37.5641%2C126.9738", directions.getDataString());

        // Every SHARE item is clicked through its image button; if there is none, the chooser
        // check below fails.
        for (CommonToolbarItem item : views(page.getWindow().getDecorView(), CommonToolbarItem.class)) {
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
                item.mImageButton.performClick();
            }
        }
        mApp.runUntilIdle();
        // The share leaves the app as a chooser intent, which is then the last outside intent.
        assertEquals(Intent.ACTION_CHOOSER, lastOutsideIntent().getAction());
        // The share is counted for the place of its section.
        String stats = RuntimeEnvironment.getApplication().getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("stat_items", "");
        // The stat entry is looked for as the section and place ids joined by a bar, inside
        // quotes.
        assertTrue(stats, stats.contains("\"places|place-m2\""));
    }

    @Test
    public void mapShowsThePlacesAndTheOverlays() {
        startApp("btsnews://section/places");
        // The places list's map button opens the map of the current category's places.
        click(R.id.map_button);
        GoogleMap map = map();

        List<String> titles = titles(map);
        assertTrue(titles.toString(), titles.containsAll(List.of("National Museum of Korea", "Seoul Museum of Art",
                "War Memorial of Korea", "Ferry pier", "Viewpoints", "Gyeongbokgung", "Changdeokgung")));
        // Seven titles are required and the map must hold eight markers in all.
        assertEquals(titles.toString(), 8, titles.size());
        // GeoJSON: the park (filled, 30 % opaque) and the river walk; KML: the palace's unfilled
        // outline and the trail, red (KML colours are aabbggrr).
        assertEquals(1, map.getPolygons().size());
        // The alpha byte 0x4D is 77 of 255, about 30 %, over the colour 4CAF50.
        assertEquals(0x4D4CAF50, map.getPolygons().get(0).getFillColor());
        List<Integer> lineColors = new ArrayList<>();
        for (PolylineOptions line : map.getPolylines()) {
            lineColors.add(line.getColor());
        }
        // The palace outline, being unfilled, counts among these three lines rather than as a
        // polygon.
        assertEquals(3, lineColors.size());
        // 0xFFFF0000 is opaque red in Android's aarrggbb order, after the KML colour is read from
        // aabbggrr.
        assertTrue(lineColors.toString(), lineColors.contains(0xFFFF0000));

        Activity page = tapInfoWindow(map, "War Memorial of Korea");
        assertEquals(MapsDetailClassicActivity.class, page.getClass());
        // Reached from a marker, this place's page opens at pager index 2.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());

        // Another category: the map shows its places in place of the former ones.
        Activity list = mApp.pressBack();
        ((ViewPager) list.findViewById(R.id.multicat_pager)).setCurrentItem(1);
        // The pager change has to run through the looper before the map is read again.
        mApp.runUntilIdle();
        // The same GoogleMap object is read again, so the list screen has to update that map in
        // place.
        titles = titles(map);
        assertTrue(titles.toString(), titles.containsAll(List.of("Seoul Forest", "Olympic Park")) && !titles.contains("Seoul Museum of Art"));
    }

    /** Serves the museums category of the places with these two items instead of its own. */
    private void servePlaces(String first, String second) throws IOException {
        // Overwrites the served file in the data directory and is called before startApp; first
        // and second are raw JSON objects, joined unchanged.
        Files.write(new File(mDataDir, "sections/maps_museums.json").toPath(),
                ("{\"items\": [" + first + "," + second + "]}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void mapFitsPlacesBeyondLongitude160AndSkipsUnreadableOverlays() throws Exception {
        // Two places at longitudes 170 and 175, both beyond 160.
        servePlaces("{\"id\": \"f1\", \"type\": \"maps\", \"title\": \"East\", \"latitude\": -17.5, \"longitude\": 170.0}",
                "{\"id\": \"f2\", \"type\": \"maps\", \"title\": \"Far east\", \"latitude\": -18.5, \"longitude\": 175.0}");
        // A GeoJSON file cut off in mid-object; the KML path set below has no file, so neither
        // overlay can be read.
        Files.write(new File(mDataDir, "maps/broken.geojson").toPath(), "{\"type\": ".getBytes(StandardCharsets.UTF_8));
        ObjectNode settings = settings();
        ObjectNode places = (ObjectNode) settings.path("gbsettings").path("sections").path("places");
        // The places section of the settings is pointed at these two overlay paths before the app
        // starts.
        places.put("geoJsonUrl", "/maps/broken.geojson");
        places.put("kmlUrl", "/maps/missing.kml");
        saveSettings(settings);
        startApp("btsnews://section/places");
        click(R.id.map_button);

        GoogleMap map = map();
        assertEquals(List.of("East", "Far east"), titles(map));
        // With only the two places to fit, the camera centres halfway between longitudes 170 and
        // 175, at 172.5 within 0.01, and the failed overlays add no markers.
        assertEquals(172.5, map.getCameraPosition().target.longitude, 0.01);
    }

    @Test
    public void placesWithoutAReadablePinColourStillShow() throws Exception {
        // One place has a null pin colour and the other an empty one, so neither gives a colour to
        // read.
        servePlaces("{\"id\": \"f1\", \"type\": \"maps\", \"title\": \"East\", \"latitude\": -17.5, \"longitude\": 170.0, \"pinIconColor\": null}",
                "{\"id\": \"f2\", \"type\": \"maps\", \"title\": \"West\", \"latitude\": -18.5, \"longitude\": 160.0, \"pinIconColor\": \"\"}");
        startApp("btsnews://section/places");
        click(R.id.map_button);

        List<String> titles = titles(map());
        // containsAll only asks that both markers exist, whatever pin they got.
        assertTrue(titles.toString(), titles.containsAll(List.of("East", "West")));
    }

    @Test
    public void gridShowsThePlacesAndTheirHtmlPage() {
        Activity grid = startApp("btsnews://section/places_grid");
        assertTrue(texts(grid).toString(), texts(grid).containsAll(List.of("Riverside Cafe", "Hilltop Tea House")));

        // The grid section lists its places in a ListView, whose first row is used.
        ListView list = views(grid.getWindow().getDecorView(), ListView.class).get(0);
        // performItemClick with position 0 and id 0 clicks the first row as a tap would, the row
        // view being the list's first child.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity page = mApp.runUntilIdle();
        assertEquals(MapsDetailClassicActivity.class, page.getClass());
        WebView web = views(page.getWindow().getDecorView(), WebView.class).get(0);
        // The page's HTML is read from the last loadDataWithBaseURL call recorded by Robolectric's
        // WebView shadow.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // In this HTML the directions link holds the coordinates with a plain comma, unlike the
        // encoded link sent by Get directions.
        assertTrue(html, html.contains("<h1>Riverside Cafe</h1>") && html.contains("daddr=37.529,126.965"));
    }
}
