/*
 * Drives the app through deep links and push intents, then checks what the front screen, the
 * notification manager and a local HTTP server on port 18080 show for house ads, ad networks that
 * give no ad, push notifications and page-view stats. Tests that change the server settings edit
 * the tree from settings() and call saveSettings() before startApp(), so the app starts with the
 * changed settings. Helpers find views by id or by bitmap width, fragments by class, and
 * notifications by id. Some tests reach private fields by reflection to get the ad banner's
 * WebView.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.notifications.services.PushMessagingService;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.GBNativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads (house banner, splash and home widget ads from the server's campaigns; third-party networks
 * that answer no ad), push notifications (link, sound, chat with its inline reply) and stats.
 */
public class AdsTest extends UserScreensTestBase {

    /** The ads settings that the stand-in serves: gbsettings.ads. */
    private static ObjectNode ads(ObjectNode settings) {
        // Jackson's path() gives the child node itself, so edits to the returned node change
        // settings in place; the cast needs gbsettings.ads to be an object node.
        return (ObjectNode) settings.path("gbsettings").path("ads");
    }

    /** The visible banner areas (ad_view) of the front screen. */
    private List<ViewGroup> banners() {
        List<ViewGroup> banners = new ArrayList<>();
        // Only containers with the ad_view id count, taken from the activity that is in front when
        // this runs.
        for (ViewGroup group : views(mApp.front().getWindow().getDecorView(), ViewGroup.class)) {
            if (group.getId() == R.id.ad_view) {
                banners.add(group);
            }
        }
        return banners;
    }

    /** The visible images of the front screen whose bitmap is that wide (the ads' creatives). */
    private List<ImageView> images(int bitmapWidth) {
        List<ImageView> images = new ArrayList<>();
        for (ImageView image : views(mApp.front().getWindow().getDecorView(), ImageView.class)) {
            // The creatives are told apart by bitmap width: 320 for banners, 330 for the splash
            // and 300 for the home rectangle in these tests; images whose drawable is not a bitmap
            // are skipped.
            if (image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == bitmapWidth) {
                images.add(image);
            }
        }
        return images;
    }

    private static String get(String path) throws Exception {
        // getInputStream throws for an error status, so a counter or message query that the server
        // rejects fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Delivers a push as the push service does, and gives the notification posted under that id. */
    private Notification push(int notificationId, String... data) {
        // The arguments alternate key and value: push(1, "notifType", "1", "message", "Hi") puts
        // two extras. An odd count throws at data[i + 1].
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // startCommand hands the intent to the service, and runUntilIdle lets its posted work
        // finish before the notification is looked up.
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
        mApp.runUntilIdle();
        // Null when nothing was posted under that id, which the chat-settings test relies on.
        return shadowOf(notificationManager()).getNotification(notificationId);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth first through each fragment's child manager; the first match in fragment order
            // wins, and null comes back when no fragment matches.
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void showsAHouseBannerUnderASectionThatOpensItsLink() throws Exception {
        startApp("btsnews://section/ads_house");

        List<ViewGroup> banners = banners();
        assertEquals(1, banners.size());
        // The banner's first child is the creative, and the 320 width marks it as the house banner
        // image.
        ImageView ad = (ImageView) banners.get(0).getChildAt(0);
        assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());

        ad.performClick();
        // The tap follows the creative's internal link, so the front activity becomes the home
        // root with section "news" rather than a browser.
        Activity opened = mApp.runUntilIdle();
        assertEquals(HomeRootActivity.class, opened.getClass());
        assertEquals("news", opened.getIntent().getStringExtra("sectionId"));
        // The tap was counted by the campaign's tracking link: this call is the second.
        assertEquals("{\"clicks\":2}", get("/apiv3/adClick/house"));
    }

    @Test
    public void aSectionOfAThirdPartyNetworkRunsWithoutAd() {
        Activity section = startApp("btsnews://section/ads_partner");

        // The text list is the failure message, so a failing run shows what the section did
        // display.
        assertTrue(texts(section).toString(), texts(section).contains("Tour dates announced for the summer"));
        assertTrue(banners().isEmpty());
    }

    @Test
    public void aWebNetworkBannerLoadsThePageOfItsPool() throws Exception {
        Activity section = startApp("btsnews://section/ads_web");
        // The banner manager and its web view are private, so reflection reads mBannerManager from
        // the fragment and then mCheetahView from the manager.
        Object fragment = find(((FragmentActivity) section).getSupportFragmentManager(), SimpleNavbarFragment.class);
        Field manager = SimpleNavbarFragment.class.getDeclaredField("mBannerManager");
        Field banner = AdsBannerManager.class.getDeclaredField("mCheetahView");
        manager.setAccessible(true);
        banner.setAccessible(true);
        WebView web = (WebView) ((ViewGroup) banner.get(manager.get(fragment))).getChildAt(0);
        // The pool id is added as a query parameter to the network's base address: pool 4021 gives
        // "?poolid=4021".
        assertEquals("http://banner.mobpartner.mobi?poolid=4021", shadowOf(web).getLastLoadedUrl());

        // The network's page loaded, the banner shows under the section.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        mApp.runUntilIdle();
        assertEquals(1, views(banners().get(0), WebView.class).size());
    }

    @Test
    public void showsTheSplashAdThenTheContent() throws Exception {
        ObjectNode settings = settings();
        ((ObjectNode) ads(settings).path("strategy")).put("splash", "internal");
        saveSettings(settings);
        // With no link the app opens on its splash screen, which then shows one 330-wide creative.
        Activity splash = startApp(null);

        assertEquals(SplashscreenActivity.class, splash.getClass());
        assertEquals(1, images(330).size());

        // After three seconds the splash has handed over to the next screen.
        Activity root = waitSeconds(3);
        assertFalse(root instanceof SplashscreenActivity);
    }

    @Test
    public void showsTheHomeWidgetsAds() {
        startApp("btsnews://section/ads_home");

        List<ImageView> rectangle = images(300);
        assertEquals(1, rectangle.size());
        int width = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.widget_ads_rectangle_width);
        assertEquals(width, rectangle.get(0).getLayoutParams().width);
        // The rectangle keeps a 0.83 height ratio, truncated by the int cast: a 300-pixel width
        // would give (int) 249.0 = 249.
        assertEquals((int) (width * 0.83), rectangle.get(0).getLayoutParams().height);
        // The home banner creative, 320 wide, shows beside the rectangle.
        assertEquals(1, images(320).size());
    }

    @Test
    public void aPushShowsItsNotificationThatOpensItsSectionOrItem() throws Exception {
        startApp(null);
        Notification section = push(1, "notifType", "1", "notif_id", "n1", "message", "Our picks of the week",
                "url", "btsnews://section/ads_house");
        assertEquals("Our picks of the week", section.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content PendingIntent holds the intent that opens the section;
        // starting it shows the section's items.
        Activity opened = mApp.start(shadowOf(section.contentIntent).getSavedIntent());
        assertEquals(HomeRootActivity.class, opened.getClass());
        assertTrue(texts(opened).toString(), texts(opened).contains("Our picks"));

        Notification item = push(2, "notifType", "2", "notif_id", "n2", "message", "New single out today",
                "url", "btsnews://item/news/102");
        opened = mApp.start(shadowOf(item.contentIntent).getSavedIntent());
        assertTrue(opened.getClass().getSimpleName(), opened.getClass().getSimpleName().startsWith("ArticleDetail"));
        boolean shown = false;
        // Any WebView of the detail screen may hold the article, so the check ORs over all of
        // them.
        for (WebView web : views(opened.getWindow().getDecorView(), WebView.class)) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            shown |= data != null && data.data.contains("New single out today");
        }
        assertTrue(shown);
    }

    @Test
    public void aPushPlaysTheSoundOfItsCode() throws Exception {
        startApp(null);
        Notification custom = push(1, "notifType", "1", "message", "Doors open", "sound", "03");
        // Code "03" maps to the raw resource track03 by its resource id.
        assertEquals(Uri.parse("android.resource://com.obvizo.btsnews/" + R.raw.track03), custom.sound);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(custom.sound)) {
            // The resource opens and begins with a RIFF header.
            assertEquals("RIFF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        }
        // A named code such as "museum" maps to the raw resource of that name.
        assertEquals(Uri.parse("android.resource://com.obvizo.btsnews/" + R.raw.museum),
                push(2, "notifType", "2", "message", "Museum night", "sound", "museum").sound);
        // A code of another form gets the default sound; no code, no sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                push(3, "notifType", "3", "message", "Soon", "sound", "3").sound);
        assertNull(push(4, "notifType", "4", "message", "Quiet").sound);
    }

    /** Replies to the chat notification from its inline reply, as the system's notification does. */
    private void reply(Notification chat, String text) throws Exception {
        // The chat notification's first action carries the RemoteInput; the reply goes under the
        // key "inline_reply_notification".
        Notification.Action action = chat.actions[0];
        Intent fillIn = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("inline_reply_notification", text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, results);
        // Sending with a fill-in intent merges the remote-input results into the action's intent,
        // as the system does for a typed reply.
        action.actionIntent.send(RuntimeEnvironment.getApplication(), 0, fillIn);
        mApp.runUntilIdle();
    }

    @Test
    public void repliesToAChatNotificationFromIt() throws Exception {
        startApp(null);
        // The notification is looked up under 302, the same number as its exp value.
        Notification chat = push(302, "exp", "302", "msg_id", "m9", "message", "Are you there?");
        assertEquals("Are you there?", chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Signed out, the reply can't be sent: the notification stays, and the user is told.
        reply(chat, "On my way");
        assertNotNull(shadowOf(notificationManager()).getNotification(302));
        assertEquals(Languages.getErrorTitle(), ShadowToast.getTextOfLatestToast());

        logIn("alice");
        reply(chat, "On my way");
        // Sending the reply takes a server round trip, so the loop runs up to twenty idle rounds
        // until the notification is cancelled.
        for (int i = 0; i < 20 && shadowOf(notificationManager()).getNotification(302) != null; i++) {
            mApp.runUntilIdle();
        }
        assertNull(shadowOf(notificationManager()).getNotification(302));
        // The server must hold the text in conversation 302 for user 301.
        assertTrue(get("/apiv3/chat/messages/302?userId=301").contains("On my way"));
    }

    @Test
    public void eachChatNotificationRepliesToItsOwnSender() throws Exception {
        startApp(null);
        Notification first = push(302, "exp", "302", "msg_id", "m9", "message", "Are you there?");
        push(303, "exp", "303", "msg_id", "m10", "message", "Soundcheck at six");
        logIn("alice");

        // Only the first notification gets a reply, so the second conversation is the control.
        reply(first, "On my way");
        for (int i = 0; i < 20 && shadowOf(notificationManager()).getNotification(302) != null; i++) {
            mApp.runUntilIdle();
        }

        assertTrue(get("/apiv3/chat/messages/302?userId=301").contains("On my way"));
        // Had the reply gone to the newest sender, 303's conversation would hold the text.
        assertFalse(get("/apiv3/chat/messages/303?userId=301").contains("On my way"));
    }

    @Test
    public void aChatPushFromASenderIdBeyondTheIntRangeStillShows() {
        startApp(null);

        // 3000000000 is above Integer.MAX_VALUE (2147483647); the id 0 passed here is only a
        // lookup key, and the check counts every notification posted.
        push(0, "exp", "3000000000", "msg_id", "m11", "message", "Hello from far away");

        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
    }

    @Test
    public void pushesFollowTheHistoryAndChatSettings() throws Exception {
        ObjectNode settings = settings();
        ((ObjectNode) settings.path("gbsettings")).put("chatPushEnabled", "0");
        ((ObjectNode) settings.path("gbsettings")).put("keepPushHistory", "1");
        saveSettings(settings);
        startApp(null);

        // With chat pushes off, no notification is posted for the chat push.
        assertNull(push(302, "exp", "302", "msg_id", "m9", "message", "Are you there?"));
        // Kept in history, each push of a type gets a notification of its own, from 101.
        push(101, "notifType", "1", "message", "First");
        assertEquals("Second", push(102, "notifType", "1", "message", "Second").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("First", shadowOf(notificationManager()).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noHouseBannerWhenTheSectionsAdsAreOffOrItsCampaignDoesNotRunHere() throws Exception {
        ObjectNode settings = settings();
        ((ObjectNode) settings.path("gbsettings").path("sections").path("ads_house")).put("adsDisabled", 1);
        saveSettings(settings);
        startApp("btsnews://section/ads_house");
        assertTrue(banners().isEmpty());

        // The "web" campaign runs on another platform: the server gives no creative for it.
        ((ObjectNode) settings.path("gbsettings").path("sections").path("ads_house")).put("adsDisabled", 0);
        ((ObjectNode) ads(settings).path("external").path("internal")).put("campaignId", "web");
        // The second save raises the timestamp by one, with the campaign id changed to "web" and
        // the section's ads back on.
        settings.put("timestamp", settings.path("timestamp").asLong() + 1);
        saveSettings(settings);
        startApp("btsnews://section/ads_house");
        assertTrue(banners().isEmpty());
        // The section's content still shows while the banner area stays empty.
        assertTrue(texts(mApp.front()).contains("Our picks"));
    }

    @Test
    public void thePageViewsOfTheScreensReachTheStats() {
        startApp("btsnews://item/news/102");

        // One detail page opened gives a count of 1 under "stat|pageView|ArticleDetail"; the
        // default 0 would mean no view was recorded.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("GB_stat_preferences", Context.MODE_PRIVATE)
                .getLong("stat|pageView|ArticleDetail", 0));
    }

    @Test
    public void aListLeavesItsNativeAdOutOfTheItemsItOpens() {
        startApp("btsnews://section/news");
        ArticleListSlideshowFragment list = find(((FragmentActivity) mApp.front()).getSupportFragmentManager(), ArticleListSlideshowFragment.class);
        // The ad's item id is its placement id, "native-1", and index 1 puts it second in the
        // list.
        list.onAdExists(new GBNativeAd(new NativeAd(list.getActivity(), "native-1"), 1));
        mApp.runUntilIdle();

        // The third entry of the list, after the ad, is its second article.
        list.onClickItem(2);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Entries 0, 1 and 2 are 101, the ad and 102; skipping the ad, 102 is article 1.
        assertEquals(1, detail.getIntExtra("selectedItem", -1));
        assertEquals(Arrays.asList("101", "102", "103"), detail.getStringArrayListExtra("items_ids").subList(0, 3));
        // The ids passed to the detail screen hold only articles, so paging there never lands on
        // the ad.
        assertFalse(detail.getStringArrayListExtra("items_ids").contains("native-1"));
    }
}
