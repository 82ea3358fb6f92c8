/*
 * Drives the photo, video, podcast, hosted-track and live-radio screens from deep links, against
 * the media served at BASE. Before each test, the sound screens' MusicService is bound through
 * MediaSessionStandIn and the audio URLs are registered with Robolectric's ShadowMediaPlayer. The
 * three session shadows in @Config carry controller commands and session metadata between the
 * screens and the service. open waits past the splash screen; currentPage, touch, clickToolbarItem
 * and openVideo act as a user or a page script would; and state reads playback from the activity's
 * media controller. The last test calls the Icecast metadata parser and the history list directly.
 */
package com.obvizo.v2;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos, videos, podcasts, hosted-audio tracks and the live radio, from the app's start.
 */
@Config(shadows = {MediaSessionStandIn.ShadowSessionControls.class, MediaSessionStandIn.ShadowSessionController.class,
        MediaSessionStandIn.ShadowSession.class})
public class MediaTest extends UserScreensTestBase {

    // Prefixes every media URL registered and checked below, so it has to match the server the
    // data comes from.
    private static final String BASE = "http://127.0.0.1:18080";

    // The bound service lives as long as the test (its binder refers to it weakly).
    private MusicService mMusicService;

    /**
     * Android binds the sound screens to MusicService; the audio files and the live stream are
     * known to the sandbox's media player.
     */
    @Before
    public void bindMusicService() {
        // Bound before any test opens a sound screen, so that the screens' bind finds this
        // service.
        mMusicService = MediaSessionStandIn.bindMusicService();
        for (String path : new String[]{"/media/audio/episode1.wav", "/media/audio/episode2.wav", "/media/audio/episode3.wav",
                "/media/audio/track1.wav", "/media/audio/track2.wav", "/media/live/radio"}) {
            // MediaInfo(30000, 0) gives each source a duration of 30 000 ms and no preparation
            // delay, so the player prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
    }

    /** Starts the app on the link, past its splash screen (which downloads the settings' pictures). */
    private Activity open(String url) {
        startApp(url);
        // Polls once a second, up to 30 times, while the splash screen is in front; if it is still
        // there after that, it is returned rather than failing here.
        for (int i = 0; i < 30 && mApp.front() instanceof SplashscreenActivity; i++) {
            waitSeconds(1);
        }
        return mApp.front();
    }

    /** The page of the pager on screen. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's horizontal scroll, since
            // the pager lays its pages side by side.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Each event is at (10, 10) in the view's coordinates and stamped now; only the waits the
        // caller puts between down and up tell a tap from a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Clicks the toolbar item of that type on the front screen. */
    private Activity clickToolbarItem(CommonToolbarItem.ItemType type) {
        for (CommonToolbarItem item : views(mApp.front().getWindow().getDecorView(), CommonToolbarItem.class)) {
            if (item.getType() == type) {
                // Only the first item of that type is clicked, through its first ImageButton.
                views(item, ImageButton.class).get(0).performClick();
                return mApp.runUntilIdle();
            }
        }
        throw new AssertionError("no " + type + " item");
    }

    /** Calls the JavaScript bridge "Android" of the video page on screen, as its page does. */
    private Activity openVideo(Activity detail, String url, boolean usePlayer) throws Exception {
        // The WebView is looked up inside the page on screen, since each loaded page can hold its
        // own article_webview.
        WebView page = currentPage((ViewPager) detail.findViewById(R.id.viewpager)).findViewById(R.id.article_webview);
        // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface;
        // openVideo is found by reflection with a String and a boolean, as the page's script calls
        // it.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        Method open = bridge.getClass().getMethod("openVideo", String.class, boolean.class);
        open.invoke(bridge, url, usePlayer);
        return mApp.runUntilIdle();
    }

    private static int state(Activity activity) {
        // Assumes the activity already has a media controller with a playback state; otherwise the
        // chained calls fail.
        return MediaControllerCompat.getMediaController(activity).getPlaybackState().getState();
    }

    @Test
    public void photoListAndDetail() {
        open("btsnews://section/photos");
        assertTrue(texts(mApp.front()).containsAll(Arrays.asList("Stage lights", "The crowd", "Backstage", "Last song")));
        Activity detail = clickText("The crowd");
        // The wait lets the detail's pager and description load before they are read.
        waitSeconds(1);
        assertEquals(PhotoDetailActivity.class, detail.getClass());
        View page = currentPage((ViewPager) detail.findViewById(R.id.photo_viewpager));
        TextView description = page.findViewById(R.id.desc_text);
        // The description is the title and then the text, on two lines joined by a newline.
        assertEquals("The crowd\nTwelve thousand people sang along.", description.getText().toString());

        // A tap hides the navbar and the description, and the screen goes black behind the photo.
        View photo = page.findViewById(R.id.photo_image);
        touch(photo, MotionEvent.ACTION_DOWN);
        // A tap is down then up with no wait between them, followed by a second for the hiding to
        // take effect.
        touch(photo, MotionEvent.ACTION_UP);
        waitSeconds(1);
        assertEquals(View.INVISIBLE, ((PhotoDetailActivity) detail).getDetailPhotoNavbar().getVisibility());
        assertEquals(View.INVISIBLE, description.getVisibility());

        // A long press offers to save the photo in the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        touch(photo, MotionEvent.ACTION_DOWN);
        // This one-second gap between down and up is longer than Android's long-press timeout, so
        // the press counts as long.
        waitSeconds(1);
        touch(photo, MotionEvent.ACTION_UP);
        // The positive button of the dialog shown last confirms the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mApp.runUntilIdle();
        // The save is the first insert recorded by the shadow content resolver, and it is titled
        // after the photo.
        ContentValues saved = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("The crowd", saved.getAsString(MediaStore.Images.Media.TITLE));
    }

    @Test
    public void videoListsAndTheirDetailToolbars() {
        // The two arrays go in step: each list section should open its detail in the activity at
        // the same index.
        String[] sections = {"videos", "videos_une", "videos_grid", "videos_slide"};
        Class<?>[] details = {VideoDetailClassicActivity.class, VideoDetailToolbarUpActivity.class,
                VideoDetailToolbarSwipeActivity.class, VideoDetailToolbarAndroidActivity.class};
        for (int i = 0; i < sections.length; i++) {
            open("btsnews://section/" + sections[i]);
            assertTrue(texts(mApp.front()).containsAll(Arrays.asList("Live session from the rehearsal room", "Official clip")));
            Activity detail = clickText("Official clip");
            assertEquals(details[i], detail.getClass());
            // Official clip should open at detail pager index 2 in every layout.
            assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
            // Back returns to the list before the next section's link is opened.
            mApp.pressBack();
        }
    }

    @Test
    public void videoDetailToolbarKeepsFavouriteAndFontSize() {
        open("btsnews://section/videos");
        Activity detail = clickText("Official clip");
        clickToolbarItem(CommonToolbarItem.ItemType.FAVORITE);
        // The favourite is looked up in DataManager's cache by the item id v3.
        assertTrue(DataManager.instance().isFavorite(DataManager.instance().getItemsFromCacheForDetails(
                new ArrayList<>(Arrays.asList("v3"))).get(0)));

        // The text grows by 3 up to 25, where the plus button is disabled, and the size is kept.
        for (int i = 0; i < 4; i++) {
            // Four clicks are enough to reach the top size of 25 from the starting size.
            clickToolbarItem(CommonToolbarItem.ItemType.FONT_PLUS);
        }
        // The size is read back from the GB_TEXT_FONT_SIZE preferences under textSize, with -1 if
        // it was never written.
        assertEquals(25, detail.getSharedPreferences("GB_TEXT_FONT_SIZE", 0).getInt("textSize", -1));
        for (CommonToolbarItem item : views(detail.getWindow().getDecorView(), CommonToolbarItem.class)) {
            // Each item must be enabled exactly when it is not the plus button, so the other items
            // stay usable at the top size.
            assertEquals(item.getType() != CommonToolbarItem.ItemType.FONT_PLUS, item.isEnabled());
        }
    }

    @Test
    public void playsAStreamAHostedVideoAndAPage() throws Exception {
        // A browser activity taking http and https VIEW intents, so the links the app sends out
        // resolve.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        open("btsnews://section/videos");
        Activity detail = clickText("Live session from the rehearsal room");
        waitSeconds(1);
        // A stream plays in the app's player, with ExoPlayer as the section asks.
        Activity player = openVideo(detail, BASE + "/media/video/session.m3u8", true);
        // The stream opens VideoPlayerActivity, with its URL and the ExoPlayer flag passed as
        // extras.
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertEquals(BASE + "/media/video/session.m3u8", player.getIntent().getStringExtra("player_url"));
        assertTrue(player.getIntent().getBooleanExtra("exoplayer_enabled", false));
        // Back returns to the detail before its pager is moved.
        mApp.pressBack();

        // The video host's player is missing (its stand-in says so): the video's page opens.
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        waitSeconds(1);
        // openVideo looks up the page on screen, so the pager has to sit on the third page, moved
        // there without animation, before the bridge is called.
        openVideo(detail, "https://video.example.com/watch?v=clip3", false);
        // The last outside intent is the one this call just sent.
        Intent view = mApp.outsideIntents().get(mApp.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://video.example.com/watch?v=clip3", view.getDataString());

        // Another video opens outside the app.
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        waitSeconds(1);
        // false asks for no in-app player, so the page's link goes to the browser registered
        // above.
        openVideo(detail, BASE + "/media/video/backstage.html", false);
        assertEquals(BASE + "/media/video/backstage.html", mApp.outsideIntents().get(mApp.outsideIntents().size() - 1).getDataString());
    }

    @Test
    public void podcastPlayerMiniPlayerAndDownload() {
        open("btsnews://section/podcasts");
        assertTrue(texts(mApp.front()).containsAll(Arrays.asList("Episode 2: On the road", "Episode 3: Back home")));
        Activity detail = clickText("Episode 1: The first rehearsal");
        assertEquals(SoundPodcastDetailClassicActivity.class, detail.getClass());
        ((ViewPager) detail.findViewById(R.id.sound_viewpager)).setCurrentItem(1, false);
        // The wait lets the second episode's page load before it is scrolled.
        waitSeconds(1);

        // Once the page's player has scrolled under the navbar, the mini player shows the episode
        // on screen, and plays it.
        ((SoundPodcastDetailClassicActivity) detail).onScroll(0, 400, 10);
        // After the onScroll call to offset 400, the mini player must be visible and show the
        // second episode, the one on screen.
        View miniPlayer = detail.findViewById(R.id.sound_miniplayer);
        assertEquals(View.VISIBLE, miniPlayer.getVisibility());
        assertEquals("Episode 2: On the road", ((TextView) miniPlayer.findViewById(R.id.miniplayer_title)).getText().toString());
        miniPlayer.findViewById(R.id.miniplayer_play).performClick();
        waitSeconds(1);
        // Play goes through the session: the controller's command reaches MusicService, and its
        // state and metadata come back to the controller, here with media id e2.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(detail));
        assertEquals("e2", MediaControllerCompat.getMediaController(detail).getMetadata().getDescription().getMediaId());
        ImageButton play = currentPage((ViewPager) detail.findViewById(R.id.sound_viewpager)).findViewById(R.id.player_play);
        // The page's own play button is selected while the episode plays, so both players show the
        // same state.
        assertTrue(play.isSelected());
        // The page's player pauses it.
        play.performClick();
        waitSeconds(1);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(detail));

        // The favourite button offers to download the episode, which is then kept on the device.
        clickToolbarItem(CommonToolbarItem.ItemType.FAVORITE);
        // Confirming the dialog starts the download into the app's files directory, under
        // downloads/e2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls once a second, up to 50 times, for the file to appear.
        for (int i = 0; i < 50 && !new File(detail.getFilesDir(), "downloads/e2").isFile(); i++) {
            waitSeconds(1);
        }
        // The download counts as complete when its length equals that of the served episode2.wav;
        // an unfinished file of another length fails here.
        assertEquals(new File(mDataDir, "media/audio/episode2.wav").length(), new File(detail.getFilesDir(), "downloads/e2").length());
    }

    @Test
    public void hostedAudioTrackPlaysAndSkips() {
        open("btsnews://section/tracks");
        Activity detail = clickText("Demo: Night drive");
        waitSeconds(1);
        assertEquals(SoundCloudDetailActivity.class, detail.getClass());
        // The player's buttons are looked up inside this player view, not in the whole screen.
        View player = detail.findViewById(R.id.souncloud_player);
        player.findViewById(R.id.player_play).performClick();
        waitSeconds(1);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(detail));
        assertTrue(player.findViewById(R.id.player_play).isSelected());

        // Next plays the second track and shows its page.
        player.findViewById(R.id.player_forward).performClick();
        waitSeconds(1);
        // Forward moves to track t2 and the pager to index 1, and being at the last track, forward
        // is disabled.
        assertEquals("t2", MediaControllerCompat.getMediaController(detail).getMetadata().getDescription().getMediaId());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.souncloud_viewpager)).getCurrentItem());
        assertFalse(player.findViewById(R.id.player_forward).isEnabled());
    }

    @Test
    public void liveRadioTrackHistoryAndVolume() throws Exception {
        Activity root = open("btsnews://section/radio");
        root.findViewById(R.id.live_cell_play).performClick();
        // Playing the live stream brings its Icecast metadata, which fill the history pager.
        mApp.runUntilIdle();
        // The stream's Icecast metadata come in while it plays: the history fills, the newest last.
        ViewPager history = root.findViewById(R.id.liveplus_viewpager);
        // Polls every 250 ms, running the looper each time, for up to 40 rounds, about 10 seconds,
        // until three tracks are in the history.
        for (int i = 0; i < 40 && history.getAdapter().getCount() < 3; i++) {
            Thread.sleep(250);
            mApp.runUntilIdle();
        }
        // The track on air is shown; the stream goes round its three tracks, one a second.
        assertEquals(history.getAdapter().getCount() - 1, history.getCurrentItem());
        // Artist and title of each track, in the order the stream sends them, the first at history
        // index 0.
        String[][] tracks = {{"The Openers", "First Light"}, {"Nova Lane", "Slow Tide"}, {"Morning Call", "Windows"}};
        for (int i = 0; i < 3; i++) {
            // Each page is shown in turn, then the first author and title views found on the
            // screen are read.
            history.setCurrentItem(i, false);
            assertEquals(Arrays.asList(tracks[i]), Arrays.asList(
                    ((TextView) root.findViewById(R.id.liveplus_cell_author)).getText().toString(),
                    ((TextView) root.findViewById(R.id.liveplus_cell_title)).getText().toString()));
            // Only the first track has a page to buy it (the second one's URL is its cover).
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, root.findViewById(R.id.liveplus_cell_buy).getVisibility());
        }

        // The volume bar sets the music volume.
        SeekBar volume = root.findViewById(R.id.liveplus_volume_bar);
        volume.setProgress(3);
        // The music stream's volume, read back from AudioManager, must equal the bar's progress of
        // 3.
        assertEquals(3, ((AudioManager) root.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void liveRadioShowsItsOffAirPageOutOfItsSchedule() throws Exception {
        Activity root = open("btsnews://section/radio_night");
        assertEquals(View.VISIBLE, root.findViewById(R.id.live_off_description).getVisibility());
        // The served schedule of radio_night leaves the time now outside its hours, so the
        // description shows and the history is hidden.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.liveplus_viewpager).getVisibility());

        // Every day from midnight to midnight: on air.
        ObjectNode settings = settings();
        // The edits below change the settings tree in place, before it is saved.
        ObjectNode scheduling = (ObjectNode) settings.path("gbsettings").path("sections").path("radio_night").path("scheduling");
        scheduling.put("frequency", "daily");
        ((ObjectNode) scheduling.path("end")).put("date", "2099-01-01").put("hour", "");
        ((ObjectNode) scheduling.path("beginning")).put("hour", "");
        // Raising the timestamp by one marks the saved settings as newer than the copy the app
        // already has.
        settings.put("timestamp", settings.path("timestamp").asLong() + 1);
        saveSettings(settings);
        // The link is opened again, so that the new settings are read.
        root = open("btsnews://section/radio_night");
        assertEquals(View.VISIBLE, root.findViewById(R.id.liveplus_viewpager).getVisibility());
    }

    @Test
    public void icecastMetadataBlocksGiveTheTracks() {
        // The StreamTitle is split at the first " - ", giving artist Nova Lane and title Slow Tide
        // - Live; a StreamUrl ending in .JPG before its query counts as cover art, not as a
        // purchase link.
        IceCastMetadata track = IceCastMetadata.parse("StreamTitle='Nova Lane - Slow Tide - Live';StreamUrl='http://x.org/c.JPG?s=1';");
        assertEquals(Arrays.asList("Nova Lane", "Slow Tide - Live", null, "http://x.org/c.JPG?s=1"),
                Arrays.asList(track.getArtist(), track.getTitle(), track.getPurchaseUrl(), track.getCoverartUrl()));
        track = IceCastMetadata.parse("StreamTitle='It's on';StreamUrl='https://shop.example.com/it';");
        // With no " - " the artist is empty and the whole StreamTitle, apostrophe included, is the
        // title; a StreamUrl that is not a picture becomes the purchase link.
        assertEquals(Arrays.asList("", "It's on", "https://shop.example.com/it", null),
                Arrays.asList(track.getArtist(), track.getTitle(), track.getPurchaseUrl(), track.getCoverartUrl()));
        // A StreamTitle with nothing in it gives null, meaning no track.
        assertEquals(null, IceCastMetadata.parse("StreamTitle='';"));

        // The history keeps the last tracks only.
        MetadataList history = new MetadataList(2);
        history.addAll(Arrays.asList(IceCastMetadata.parse("StreamTitle='a - 1';"), IceCastMetadata.parse("StreamTitle='b - 2';")));
        history.add(IceCastMetadata.parse("StreamTitle='c - 3';"));
        // With capacity 2, adding c after a and b drops a, the oldest, leaving b and c in order.
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(history.get(0).getArtist(), history.get(1).getArtist()));
    }
}
