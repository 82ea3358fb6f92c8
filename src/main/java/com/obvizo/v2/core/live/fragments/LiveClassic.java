package com.obvizo.v2.core.live.fragments;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Base of the live radio screens: plays the section's stream through MusicService (its media id is
 * the section id), follows its playback state, asks the service for the stream's track history,
 * and tells the subclass whether the live is on air now (always, unless the section's scheduling
 * is enabled: then only within its slot).
 */
public abstract class LiveClassic extends SimpleNavbarFragment {
    private static final String TAG = LiveClassic.class.getSimpleName();

    protected static final int FADE_IN_TIME = 100;
    private static final String ACTION_REQUEST_METADATA = "ACTION_REQUEST_METADATA";
    // Formats of the scheduling's "date" and "hour" values.
    private static final String SCHEDULE_DATE_FORMAT = "yyyy-MM-dd";
    private static final String SCHEDULE_HOUR_FORMAT = "HH:mm";

    protected boolean mSchedulingEnabled;
    protected boolean mLiveOffDescriptionEnabled;
    protected boolean mIsFromPlugin;

    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mMediaController;

    public LiveClassic() {
        super();
    }

    public LiveClassic(String sectionId) {
        super(sectionId, -1);
        // These settings are read only in this constructor. saveBundle stores them in the
        // arguments because a rebuilt fragment goes through the empty constructor.
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(sectionId);
        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(sectionId);
    }

    /**
     * A section hosted by a plugin: its settings come from the plugin's properties, which the
     * subclass reads.
     */
    public LiveClassic(String sectionId, Properties props) {
        // The props are not read here. The scheduling and off-air flags stay false unless the
        // subclass sets them.
        super(sectionId, -1);
        mIsFromPlugin = true;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // Keys that are missing from the bundle read as false.
            mSchedulingEnabled = bundle.getBoolean("schedulingEnabled");
            mLiveOffDescriptionEnabled = bundle.getBoolean("liveOffDescriptionEnabled");
            mIsFromPlugin = bundle.getBoolean("isFromPlugin");
        }
    }

    /**
     * Keeps the settings in the arguments, so that the fragment gets them back when it is rebuilt.
     */
    protected void saveBundle() {
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("schedulingEnabled", mSchedulingEnabled);
        bundle.putBoolean("liveOffDescriptionEnabled", mLiveOffDescriptionEnabled);
        bundle.putBoolean("isFromPlugin", mIsFromPlugin);
        setArguments(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads the saved state instead of the arguments: it must hold the settings too.
        outState.putAll(createOrGetBundle());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser is created once here, connected in onStart and disconnected in onStop.
        mMediaBrowser = new MediaBrowserCompat(getActivity(), new ComponentName(getActivity(), MusicService.class),
                mConnectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The on-air state is computed on each resume. Without scheduling, the live always counts
        // as on air.
        manageIsLiveUI(!mSchedulingEnabled || isOnAir(mSectionId, Calendar.getInstance()));
    }

    @Override
    public void onStop() {
        // The callback is unregistered before the controller is dropped, so a stopped fragment no
        // longer gets state changes.
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mControllerCallback);
            mMediaController = null;
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                mMediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                GBLog.e(TAG, "No media controller", e);
                // mMediaController stays null, so play, pause and the metadata request do nothing.
                return;
            }
            mMediaController.registerCallback(mControllerCallback);
            // The history is requested as soon as the connection opens, so the carousel fills
            // without waiting for the next track change.
            requestMetadataUpdate();
            updatePlaybackState(mMediaController.getPlaybackState());
        }

        @Override
        public void onConnectionSuspended() {
            mMediaController = null;
        }
    };

    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // A metadata change can mean another section's stream was loaded, which changes what
            // isPlaying and isLoading return.
            if (mMediaController != null) {
                updatePlaybackState(mMediaController.getPlaybackState());
            }
        }
    };

    /**
     * True when the service has this section's stream loaded.
     */
    private boolean isThisLiveLoaded() {
        if (mMediaController == null || mMediaController.getMetadata() == null) {
            return false;
        }
        // The media id is the section id, so another section's stream playing counts as not loaded
        // here.
        return mSectionId != null && mSectionId.equals(mMediaController.getMetadata().getDescription().getMediaId());
    }

    private int getState() {
        // STATE_NONE is used when there is no controller or no state, which makes isPlaying and
        // isLoading false.
        PlaybackStateCompat state = mMediaController != null ? mMediaController.getPlaybackState() : null;
        return state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
    }

    public boolean isPlaying() {
        return isThisLiveLoaded() && getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    public boolean isLoading() {
        int state = getState();
        return isThisLiveLoaded() && (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_CONNECTING);
    }

    /**
     * Plays the section's stream: resumes it when it is the one paused, else starts it with the
     * current item's infos (section, title, artist) as extras.
     */
    public void play(Bundle itemInfo) {
        if (mMediaController == null) {
            GBLog.w(TAG, "Not connected to the player");
            return;
        }
        // Only this section's own paused stream is resumed. Anything else, including another
        // paused section, is started again from its URL.
        if (isThisLiveLoaded() && getState() == PlaybackStateCompat.STATE_PAUSED) {
            mMediaController.getTransportControls().play();
            return;
        }
        String streamUrl = Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
        if (!Utils.isStringValid(streamUrl)) {
            GBLog.w(TAG, "No stream for section " + mSectionId);
            return;
        }
        // A relative stream URL is on the app's content server.
        mMediaController.getTransportControls().playFromUri(Uri.parse(DataManager.instance().getItemsAbsoluteUrl(streamUrl)), itemInfo);
    }

    public void pause() {
        if (mMediaController != null) {
            mMediaController.getTransportControls().pause();
        }
    }

    /**
     * Asks the service to broadcast the stream's track history again (it does when this section's
     * stream is the one loaded).
     */
    public void requestMetadataUpdate() {
        if (mMediaController != null) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
            mMediaController.getTransportControls().sendCustomAction(ACTION_REQUEST_METADATA, bundle);
        }
    }

    /**
     * Whether the scheduled live of the section is on air at now. The slot runs from the
     * beginning hour to the end hour (over midnight when the end comes first): once between the
     * beginning and end dates (SINGLE), or every day (DAILY), on the listed weekdays (WEEKLY) or on
     * the day of the month (MONTHLY) between those dates, when given.
     */
    static boolean isOnAir(String sectionId, Calendar now) {
        String beginDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(sectionId);
        String beginHour = Settings.getGbsettingsSectionsSchedulingBeginningHour(sectionId);
        String endDate = Settings.getGbsettingsSectionsSchedulingEndDate(sectionId);
        String endHour = Settings.getGbsettingsSectionsSchedulingEndHour(sectionId);
        SettingsConstants.ScheduleFrequency frequency = Settings.getGbsettingsSectionsSchedulingFrequency(sectionId);

        // A missing frequency is treated as SINGLE.
        if (frequency == null || frequency == SettingsConstants.ScheduleFrequency.SINGLE) {
            // A missing hour defaults to 00:00 at the start and 23:59 at the end; a missing or bad
            // date leaves that side unbounded. The end is exclusive, so with an end at 23:59 that
            // minute itself is off air.
            Date begin = parse(beginDate, beginHour, "00:00");
            Date end = parse(endDate, endHour, "23:59");
            return (begin == null || !now.getTime().before(begin)) && (end == null || now.getTime().before(end));
        }

        // For the repeating frequencies, the dates only bound the range of days; the hours apply
        // on each day inside it.
        Date firstDay = parse(beginDate, null, "00:00");
        Date lastDay = parse(endDate, null, "23:59");
        if ((firstDay != null && now.getTime().before(firstDay)) || (lastDay != null && now.getTime().after(lastDay))) {
            return false;
        }
        switch (frequency) {
            case WEEKLY:
                // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday), and the listed
                // weekdays are compared to these numbers. The weekday is taken from now, so in a
                // slot over midnight the part after midnight counts on the following weekday.
                if (!Arrays.asList(Settings.getGbsettingsSectionsSchedulingDayweek(sectionId)).contains(now.get(Calendar.DAY_OF_WEEK))) {
                    return false;
                }
                break;
            case MONTHLY:
                // A day of the month that a month lacks, such as 31, never matches in that month.
                if (now.get(Calendar.DAY_OF_MONTH) != Settings.getGbsettingsSectionsSchedulingDaymonth(sectionId)) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Minutes since midnight: 14:30 gives 14 * 60 + 30 = 870.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = minutesOf(beginHour, 0);
        // A missing end hour gives 1440, so the slot runs up to midnight. With both hours missing,
        // the slot is the whole day (0 to 1440).
        int to = minutesOf(endHour, 24 * 60);
        // When from is greater than to, the slot spans midnight. For 22:00 to 02:00 (1320 to 120),
        // 23:00 (1380) and 01:00 (60) are on air but 12:00 (720) is not. Equal hours give an empty
        // slot.
        return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
    }

    private static Date parse(String date, String hour, String defaultHour) {
        if (!Utils.isStringValid(date)) {
            return null;
        }
        try {
            // Locale.US keeps the digits parsing the same whatever the device language. A new
            // formatter is built on each call because SimpleDateFormat keeps state while parsing.
            return new SimpleDateFormat(SCHEDULE_DATE_FORMAT + " " + SCHEDULE_HOUR_FORMAT, Locale.US)
                    .parse(date + " " + (Utils.isStringValid(hour) ? hour : defaultHour));
        } catch (ParseException e) {
            GBLog.w(TAG, "Bad scheduling date " + date + " " + hour);
            return null;
        }
    }

    private static int minutesOf(String hour, int defaultMinutes) {
        if (!Utils.isStringValid(hour)) {
            return defaultMinutes;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing and reading back use the same default time zone, so the hour and minute
            // match the text.
            calendar.setTime(new SimpleDateFormat(SCHEDULE_HOUR_FORMAT, Locale.US).parse(hour));
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            GBLog.w(TAG, "Bad scheduling hour " + hour);
            return defaultMinutes;
        }
    }

    /**
     * Shows the playback state (playing, loading, stopped).
     */
    protected abstract void refreshUI();

    /**
     * Shows the live on air, or its off-air page.
     */
    protected abstract void manageIsLiveUI(boolean isLive);

    /**
     * The extras the stream is started with: BUNDLE_SECTION_ID, BUNDLE_PLAYLIST_ID and the track's
     * title, artist and cover when known.
     */
    protected abstract Bundle getCurrentItemInfo();

    protected void updatePlaybackState(PlaybackStateCompat state) {
        // The state argument is not read here; refreshUI is called on every change.
        refreshUI();
    }
}
