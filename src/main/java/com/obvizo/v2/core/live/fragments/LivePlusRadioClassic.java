/*
 * Runs a live radio screen. Its settings come either from section Properties or from Settings, and
 * saveBundle stores them in the fragment arguments so recoverBundle can restore them. Icecast
 * metadata arrives through a broadcast receiver and fills the shared mLiveItems list. That list
 * drives a view pager, and setSelection mirrors the selected item into the author, title, buy,
 * share and blurred background views. A seek bar is kept in step with the music stream volume in
 * both directions through AudioManager and a ContentObserver. When the stream is off air, a
 * WebView shows an HTML description whose images are downloaded separately and faded in by
 * JavaScript. onCreateView must build every view before onStart registers the observer and
 * receiver, onResume requests metadata, and onStop releases both registrations.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Acts as the volume seek bar listener, as the metadata callback target for
 * MetadataBroadcastReceiver, and as the image callback for pictures in the off-air description.
 */
public class LivePlusRadioClassic extends LiveClassic implements
        SeekBar.OnSeekBarChangeListener, IMetadataListener, IDataManager.ImageListener {

    private static final String TAG = LivePlusRadioClassic.class.getSimpleName();
    protected int mTitleColor, mTitleSize;
    protected String mTitlefont, mTitleFontName;
    protected boolean mIsLivePlus;
    private String mLiveTitleString, mLiveOffDescription, mLiveOffBackgroundImage;

    private LiveplusClassicInfosCellAdapter mPagerAdapter;
    /**
     * Field initialisers run before any constructor body, so mLiveItems below is built with this
     * default of 5. A later nbItems value only reaches the adapter and the bundle, not the list
     * already created.
     */
    private int mMaxItemsAllowedInSlidePager = 5;
    private MetadataList mLiveItems = new MetadataList(mMaxItemsAllowedInSlidePager);
    private MetadataBroadcastReceiver metadataBroadcastReceiver;

    /**
     * Written to the shared "current player" preferences while a plugin-launched live is playing;
     * the Properties constructor also defaults it to an empty string.
     */
    private String mParamsFilename = "";
    private AudioManager mAudioManager;
    private VolumeObserver mVolumeObserver;
    private EqualizatorLayout mEqualizatorLayout;
    private SeekBar mVolumeBar;

    /**
     * Created on the thread that builds the fragment; onStop removes mRunnable's callbacks from
     * it.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private boolean mIsTheFirstDataUpdate;

    private TextView mAuthor, mTitle;
    private ImageView mBlurredBackground;
    private ImageView mPurchaseButton;
    private ImageView mShareButton;
    private WebView mLiveDescription;
    private ImageView mOffImage;
    private CustomViewPager mPager;

    /**
     * Index into mLiveItems of the item shown in the header; itemsRetrieved points it at the last
     * item and page changes update it through setSelection.
     */
    public int currentIndex;

    private String mSubtitlefont;
    private int mSubtitleColor;
    private int mSubtitleSize;
    private String mTextfont;
    private int mTextFontColor;
    private int mTextSize;
    private String mContentUrl;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private int mPlayerTintColor;
    private int mOverlayColor;
    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;
    private float mEquilizerOpacity;
    private int mEquilizerColor;
    private boolean mEquilizerEnabled;

    /**
     * Used when the fragment is recreated without arguments of its own: it reads whatever
     * arguments are attached at construction, and recoverBundle leaves this class's fields at
     * their defaults when that bundle is null.
     */
    public LivePlusRadioClassic() {
        recoverBundle(this.getArguments());
    }

    /**
     * Each numeric or colour property falls back to a default string through
     * getValidSectionProperty before parsing. For example, a missing "subtitleSize" becomes "14"
     * and then 14, and a missing "listBackgroundColor" becomes "#00000000", a fully transparent
     * colour. A value that is present but malformed makes Integer.parseInt or Color.parseColor
     * throw. History and equaliser opacity/enabled are not read here, so they keep their Java
     * defaults (false and 0).
     */
    public LivePlusRadioClassic(String sectionId, Properties props) {
        super(sectionId, props);
        mMaxItemsAllowedInSlidePager = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("nbItems"), "5"));

        mSubtitlefont = props.getProperty("subtitleFont", null);
        mSubtitleColor = Color.parseColor(Utils.getValidSectionProperty(props.getProperty("subtitleColor"), "#000000"));
        mSubtitleSize = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("subtitleSize"), "14"));

        mTextfont = props.getProperty("textFont", null);
        mTextFontColor = Color.parseColor(Utils.getValidSectionProperty(props.getProperty("textColor"), "#000000"));
        mTextSize = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("textSize"), "13"));

        mContentUrl = props.getProperty("contentUrl", null);
        mParamsFilename = props.getProperty("paramsFilename", "");

        mMarginLeft = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("margin-left"), "0"));
        mMarginTop = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("margin-top"), "0"));
        mMarginRight = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("margin-right"), "0"));
        mMarginBottom = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("margin-bottom"), "0"));

        mPlayerTintColor = Color.parseColor(Utils.getValidSectionProperty(props.getProperty("playerTintColor"), "#000000"));
        mOverlayColor = Color.parseColor(Utils.getValidSectionProperty(props.getProperty("listBackgroundColor"), "#00000000"));
        mLiveDefaultThumb = props.getProperty("liveDefaultThumb", null);

        mEquilizerColor = Color.parseColor(Utils.getValidSectionProperty(props.getProperty("equalizerColor"), "#000000"));

        mTitleColor = Color.parseColor(Utils.getValidSectionProperty(props.getProperty("titleColor"), "#000000"));
        mTitleSize = Integer.parseInt(Utils.getValidSectionProperty(props.getProperty("titleSize"), "16"));
        mTitlefont = props.getProperty("titleFont");
        mTitleFontName = props.getProperty("titleFontName");
        mLiveTitleString = props.getProperty("liveTitle");
        mLiveOffDescription = props.getProperty("liveOffDescription");
        mLiveOffBackgroundImage = props.getProperty("liveOffBackgroundImage");

        final String scheduling = props.getProperty("schedulingEnabled", "false");
        final String descriptionHtml = props.getProperty("liveOffDescriptionHtmlEnabled", "false");
        // The two flags use different truthy spellings: scheduling must be "true", while the HTML
        // flag must be "1".
        final boolean schedulingEnabled = scheduling.contentEquals("true");
        final boolean descriptionHtmlEnabled = descriptionHtml.contentEquals("1");

        mSchedulingEnabled = schedulingEnabled;
        mLiveOffDescriptionEnabled = descriptionHtmlEnabled;

        // Copies every field into the arguments bundle so the no-argument constructor and
        // recoverBundle can rebuild the same configuration after recreation.
        saveBundle();
    }

    /**
     * Builds the same configuration from the typed Settings accessors for the section instead of
     * raw properties.
     */
    public LivePlusRadioClassic(String sectionId) {
        super(sectionId);

        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(sectionId);

        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);

        mTextfont = Settings.getGbsettingsSectionsTextfontUrl(sectionId);
        mTextFontColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);

        mContentUrl = Settings.getGbsettingsSectionsContentsourceObject(sectionId).getRequestString();

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(sectionId);
        mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // Only this path dims the list background to 60% opacity; the Properties path uses the
        // colour exactly as given.
        mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);

        mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(sectionId);
        mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(sectionId);
        mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(sectionId);
        mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(sectionId);
        mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(sectionId);

        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(sectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(sectionId);
        mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(sectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(sectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(sectionId);

        saveBundle();
    }

    /**
     * Registers on the application context, and unregisters on that same context in onStop, so the
     * registration is not tied to the activity instance. Calling this twice without unregistering
     * would overwrite the field and leave the first receiver registered.
     */
    private void registerBroadcastReceiver() {
        Context context = getContext().getApplicationContext();
        metadataBroadcastReceiver = new MetadataBroadcastReceiver(this, mSectionId);

        // One filter covers both metadata updates and error broadcasts; the receiver turns them
        // into onIceCastMetadata or onError calls on this fragment.
        IntentFilter filter = new IntentFilter(MetadataBroadcastReceiver.METADATA_ACTION);
        filter.addAction(MetadataBroadcastReceiver.ERROR_ACTION);
        context.registerReceiver(metadataBroadcastReceiver, filter);
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so this must stay paired with registerBroadcastReceiver in onStart.
     */
    private void unRegisterBroadcastReceiver() {
        getContext().getApplicationContext().unregisterReceiver(metadataBroadcastReceiver);
    }

    @Override
    public void onIceCastMetadata(MetadataList items) {
        itemsRetrieved(items);
    }

    /**
     * Only connection failures switch the screen to the fallback state; any other error is logged
     * and leaves the current items on screen.
     */
    @Override
    public void onError(String error, boolean connectionError) {
        if (connectionError)
            itemsNotRetrieved();
        else
            GBLog.e(TAG, error);
    }

    /**
     * Keys must match saveBundle exactly, including the "isLivePLus" spelling. Note that the
     * defaults here differ from the Properties constructor: missing subtitle and text sizes become
     * 16, not 14 and 13, and missing colours become opaque black.
     */
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            mMaxItemsAllowedInSlidePager = bundle.getInt("nbItems", 5);

            mSubtitlefont = bundle.getString("subtitleFont");
            mSubtitleSize = bundle.getInt("subtitleSize", 16);
            mSubtitleColor = bundle.getInt("subtitleColor", 0xff000000);

            mTextfont = bundle.getString("textFont");
            mTextSize = bundle.getInt("textSize", 16);
            mTextFontColor = bundle.getInt("textColor", 0xff000000);

            mContentUrl = bundle.getString("contentUrl");

            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");

            mIsLivePlus = bundle.getBoolean("isLivePLus");

            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", 0xff000000);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitleString = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");

            mPlayerTintColor = bundle.getInt("playerTintColor");
            mOverlayColor = bundle.getInt("listBackgroundColor");
            mLiveDefaultThumb = bundle.getString("liveDefaultThumb");

            mHistoryEnabled = bundle.getBoolean("historyEnabled");
            mEquilizerOpacity = bundle.getFloat("equalizerOpacity");
            mEquilizerColor = bundle.getInt("equalizerColor");
            mEquilizerEnabled = bundle.getBoolean("equalizerEnabled");
        }
    }

    /**
     * createOrGetBundle comes from the superclass, which is expected to have stored its own values
     * first, so this method only adds keys to that bundle. Fragment.setArguments throws once the
     * fragment's state is saved, so this is only safe during construction, as all the shown calls
     * are.
     */
    @Override
    protected void saveBundle() {
        super.saveBundle();

        Bundle bundle = createOrGetBundle();
        bundle.putInt("nbItems", mMaxItemsAllowedInSlidePager);

        bundle.putString("subtitleFont", mSubtitlefont);
        bundle.putInt("subtitleSize", mSubtitleSize);
        bundle.putInt("subtitleColor", mSubtitleColor);

        bundle.putString("textFont", mTextfont);
        bundle.putInt("textSize", mTextSize);
        bundle.putInt("textColor", mTextFontColor);

        bundle.putString("contentUrl", mContentUrl);

        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);

        bundle.putBoolean("isLivePLus", mIsLivePlus);

        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);
        bundle.putString("liveTitle", mLiveTitleString);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putInt("listBackgroundColor", mOverlayColor);
        bundle.putString("liveDefaultThumb", mLiveDefaultThumb);

        bundle.putBoolean("historyEnabled", mHistoryEnabled);
        bundle.putFloat("equalizerOpacity", mEquilizerOpacity);
        bundle.putInt("equalizerColor", mEquilizerColor);
        bundle.putBoolean("equalizerEnabled", mEquilizerEnabled);

        this.setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the frame; the live layout is then inflated into its content view,
        // so every findViewById below searches the combined hierarchy.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup content = getContentView();
        ViewGroup fragmentContent = (ViewGroup) inflater.inflate(R.layout.live_plus_fragment, content);

        // Initialize margins
        mMarginTop += mNavbar.getNavBarHeight();
        mAdView = (ViewGroup) view.findViewById(R.id.ad_view_top);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(params);

        mIsTheFirstDataUpdate = true;

        //Set the sound separator color.
        View mSeparator = view.findViewById(R.id.liveplus_soundseparator);
        mSeparator.setBackgroundColor(mPlayerTintColor);

        ImageView mMinus = (ImageView) view.findViewById(R.id.liveplus_soundicon_minus);
        // MULTIPLY tints the white parts of the icons with the player colour and keeps transparent
        // pixels transparent.
        mMinus.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        ImageView mMax = (ImageView) view.findViewById(R.id.liveplus_soundicon_max);
        mMax.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mAuthor = (TextView) view.findViewById(R.id.liveplus_cell_author);
        mAuthor.setTextColor(mTitleColor);
        mAuthor.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mAuthor.setTextSize(mTitleSize);

        mTitle = (TextView) view.findViewById(R.id.liveplus_cell_title);
        mTitle.setTextColor(mTextFontColor);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTextfont));
        mTitle.setTextSize(mTextSize);

        mBlurredBackground = (ImageView) view.findViewById(R.id.blurred_cover);
        mPurchaseButton = (ImageView) view.findViewById(R.id.liveplus_cell_buy);

        mPurchaseButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mShareButton = (ImageView) view.findViewById(R.id.liveplus_cell_share);
        mShareButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mOffImage = (ImageView) view.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        view.findViewById(R.id.overlay_color).setBackgroundColor(mOverlayColor);

        // JavaScript must stay enabled because imageRetrieved injects fadeIn calls through
        // javascript: URLs into this page.
        mLiveDescription = (WebView) view.findViewById(R.id.live_off_description);
        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // On API 21 and later, description images loaded over http can appear inside a page with
        // an https base URL; earlier versions do not have this setting.
        if (Utils.hasLollipop_API21())
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The app base URL lets relative paths in the description template resolve.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mVolumeBar = (SeekBar) view.findViewById(R.id.liveplus_volume_bar);
        Drawable thumb = getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        thumb.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mVolumeBar.setThumb(thumb);

        LayerDrawable progressDrawable = (LayerDrawable) mVolumeBar.getProgressDrawable();
        progressDrawable.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar range matches the stream's volume steps, so progress values map one-to-one to
        // volume indices.
        mVolumeBar.setMax(maxVolume);

        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets the initial position before the listener is attached, so it does not fire
        // onProgressChanged and write the volume back.
        setVolumeBarProgress(currentVolume);

        mVolumeBar.setOnSeekBarChangeListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        final float density = getResources().getDisplayMetrics().density;
        // Converts the screen height to dp. For example, 1280 px at density 2.0 gives 640 dp,
        // which keeps the normal layout; any result below 550 uses the compact pager height and a
        // smaller buy/share margin.
        final int heightDp = (int) (outMetrics.heightPixels / density);

        mPager = (CustomViewPager) view.findViewById(R.id.liveplus_viewpager);
        int currentWidth = getResources().getDimensionPixelOffset(R.dimen.live_player_size);
        // A negative page margin lets neighbouring pages overlap the centred one. For example,
        // with a 1080 px wide screen and a 600 px player, (1080 − 600) × 0.75 gives 360, so the
        // margin is −360 px.
        int value = (int) ((outMetrics.widthPixels - currentWidth) * 0.75f);
        mPager.setPageMargin(-value);
        // Keeps up to five pages on each side alive, matching the default item count, so swiping
        // does not rebuild cells.
        mPager.setOffscreenPageLimit(5);
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mPagerAdapter = new LiveplusClassicInfosCellAdapter(this, mPlayerTintColor, mTextSize, DataManager.instance().getTypeface(mTextfont), mHistoryEnabled, mLiveDefaultThumb, mMaxItemsAllowedInSlidePager);

        if (heightDp < 550) {
            int layoutPagerHeight = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams paramsPager = (RelativeLayout.LayoutParams)
                    mPager.getLayoutParams();
            paramsPager.height = layoutPagerHeight;
            mPager.setLayoutParams(paramsPager);
            mPager.invalidate();

            mPagerAdapter.notifyDataSetChanged();

            ViewGroup layoutBuyShare = (ViewGroup) fragmentContent.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
            RelativeLayout.LayoutParams paramsBuy = (RelativeLayout.LayoutParams) layoutBuyShare.getLayoutParams();
            paramsBuy.setMargins(0, getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin), 0, 0);
            layoutBuyShare.setLayoutParams(paramsBuy);
            fragmentContent.invalidate();
        }

        // Stays empty until metadata or the fallback path fills it.
        mTitle.setText("");

        mPager.setAdapter(mPagerAdapter);
        // Swiping to a page updates the header views and currentIndex through setSelection.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // When the screen opens with nothing playing, any stale "currently playing" entry is
        // cleared.
        if (!isPlaying())
            resetParamsFilenameOfPlayingLive();

        mEqualizatorLayout = (EqualizatorLayout) view.findViewById(R.id.equalizator_layout);
        // Equaliser colour, opacity and visibility are read from Settings by section id here, not
        // from the fields filled by the constructors.
        int colorEqualizerWithOpacity = Settings.getGbsettingsSectionsEqualizerColor(mSectionId);
        colorEqualizerWithOpacity = UiUtils.addOpacity(colorEqualizerWithOpacity, Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId));
        mEqualizatorLayout.setColorEqualizator(colorEqualizerWithOpacity);
        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
            mEqualizatorLayout.setVisibility(View.GONE);
        // Must come last because it uses the adapter, the AudioManager and the equaliser layout
        // created above.
        refreshUI();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void refreshUI() {
        mPagerAdapter.refreshCurrentSongCellUI(isPlaying(), isLoading());
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (isPlaying()) {
            setParamsFilenameOfPlayingLive();
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
                mEqualizatorLayout.start();

        } else {
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId))
                mEqualizatorLayout.stop();
            if (!isLoading())
                resetParamsFilenameOfPlayingLive();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is created on the main thread, so onChange runs there and can safely touch
        // the seek bar. Watching all of Settings.System with descendants means any notified change
        // there triggers a fresh read of the music volume.
        mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
        getContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
        registerBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh metadata each time the screen becomes visible; the answer arrives through
        // the receiver registered in onStart.
        requestMetadataUpdate();
        refreshUI();
    }

    @Override
    public void onStop() {
        // Resets the current cell to the not-playing, not-loading look before the screen stops.
        mPagerAdapter.refreshCurrentSongCellUI(false, false);
        mHandler.removeCallbacks(mRunnable);
        getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
        super.onStop();
        // Runs after super.onStop, mirroring onStart where the receiver is registered after
        // super.onStart.
        unRegisterBroadcastReceiver();
    }

    /**
     * Replaces the list's contents rather than the list itself, because the adapter was given
     * mLiveItems and keeps working with that same object. The last item becomes the selection. For
     * example, three items give currentIndex 2, which becomes both the header item and the pager
     * page. An empty result falls through to the fallback display.
     */
    private void itemsRetrieved(MetadataList items) {
        if (!items.isEmpty()) {
            mPager.setVisibility(View.VISIBLE);
            mLiveItems.clear();
            mLiveItems.addAll(items);
            mPagerAdapter.refresh(mLiveItems);
            mPagerAdapter.notifyDataSetChanged();
            currentIndex = mLiveItems.size() - 1;
            setSelection(currentIndex);
            mPager.setCurrentItem(currentIndex);
        } else {
            itemsNotRetrieved();
        }
    }

    /**
     * Ignores −1, which stands for no page. Any other index must lie within mLiveItems, because
     * get is called without a bounds check.
     */
    public void setSelection(int i) {
        if (i == -1)
            return;
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        currentIndex = i;
        if (mLiveItems != null && !mLiveItems.isEmpty()) {
            final IceCastMetadata song = mLiveItems.get(i);
            mAuthor.setText(song.getArtist());
            mTitle.setText(song.getTitle());
            final String url = song.getPurchaseUrl();
            // Only absolute http or https links show the buy button; anything else, including
            // null, hides it with GONE so it takes no space.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mPurchaseButton.setVisibility(View.VISIBLE);
                mPurchaseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                mPurchaseButton.setVisibility(View.GONE);
            }

            if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
                mShareButton.setVisibility(View.VISIBLE);
                mShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the purchase link when there is one, otherwise the section's
                        // Android stream URL.
                        String urlToShare = Utils.isStringValid(song.getPurchaseUrl())
                                ? song.getPurchaseUrl()
                                : Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);

                        IntentUtils.share(getActivity(),
                                song.getArtist() + " " + song.getTitle(),
                                urlToShare, "", mSectionId);
                    }
                });

                //Share button gets no left margin when the buy button is not shown
                LinearLayout.LayoutParams paramsShare = (LinearLayout.LayoutParams) mShareButton.getLayoutParams();
                // Must run after the buy button's visibility is set above, since the margin
                // depends on it.
                paramsShare.leftMargin = mPurchaseButton.getVisibility() == View.VISIBLE ? mShareButton.getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_margin_title_left) : 0;
                mShareButton.setLayoutParams(paramsShare);
            } else {
                mShareButton.setVisibility(View.GONE);
            }

            // Loads the item's cover art with the default thumbnail bitmap passed alongside. The
            // background is cleared only when neither the cover art nor the default thumbnail is
            // usable.
            if (Utils.isStringValid(mLiveItems.get(i).getCoverartUrl()) || Utils.isStringValid(mLiveDefaultThumb))
                DataManager.instance().loadItemImage(mLiveItems.get(i).getCoverartUrl(), mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, true);
            else
                mBlurredBackground.setImageDrawable(null);
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space reserved while there is no item.
            mPurchaseButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public fallback for empty or failed metadata. mLiveItems is not cleared, so the pager keeps
     * any previously received items, while the header switches to the section's live title and a
     * blurred default thumbnail. The null-activity check stops the blur from running after the
     * fragment is detached.
     */
    public void itemsNotRetrieved() {
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();
        mAuthor.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        mTitle.setText("");

        if (mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null)
            mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb, 20, 0.0, 0.0, 1.0, 1.0));

        mPurchaseButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the application context so it also works when no activity is attached. commit writes
     * synchronously, so the empty value is stored before the method returns.
     */
    private void resetParamsFilenameOfPlayingLive() {
        Context context = GBApplication.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
        editor.commit();
    }

    /**
     * Only lives opened from a plugin record their params filename; a null filename clears the
     * entry instead.
     */
    private void setParamsFilenameOfPlayingLive() {
        if (mIsFromPlugin) {
            if (mParamsFilename != null) {
                SharedPreferences sharedPref = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
                editor.commit();
            } else {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    private void setVolumeBarProgress(int volume) {
        mVolumeBar.setProgress(volume);
    }

    /**
     * Manages UI depending on the current section live state (ON AIR):
     * when not on air, displays the offDescription message in a WebView and the background
     * defined for this, and pauses playback.
     *
     * @param isLive Boolean indicating if the live is on AIR
     */
    @Override
    protected void manageIsLiveUI(boolean isLive) {
        if (isLive) {
            mPager.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mPager.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
            // Off air, playback is paused only if it is running, so an idle player is left
            // untouched.
            if (isPlaying())
                this.pause();
        }
    }

    /**
     * Toggles playback; play receives the section and last-item metadata from getCurrentItemInfo.
     */
    public void onPlayClicked() {
        if (!isPlaying()) {
            this.play(getCurrentItemInfo());
        } else {
            this.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a progress change made by code after the listener is attached
        // also writes the volume; that value was just read from the stream. A flags value of 0
        // changes the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Every playback state change only re-renders; the state object itself is not inspected.
     */
    @Override
    protected void updatePlaybackState(PlaybackStateCompat state) {
        refreshUI();
    }

    /**
     * A non-static inner class, so onChange can call the fragment's setVolumeBarProgress directly.
     */
    public class VolumeObserver extends ContentObserver {
        private final AudioManager mAudioManager;

        public VolumeObserver(AudioManager audioManager, Handler handler) {
            super(handler);
            mAudioManager = audioManager;
        }

        /**
         * Delegates to ContentObserver, whose default returns false.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Rereads the music stream volume on any notified change, so a notification that does
            // not affect volume only sets the same progress again.
            setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    protected Bundle getCurrentItemInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
        bundle.putString("BUNDLE_PLAYLIST_ID", mSectionId);
        if (!mLiveItems.isEmpty()) {
            final IceCastMetadata current = mLiveItems.get(mLiveItems.size() - 1);
            bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, current.getTitle());
            bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, current.getArtist());
            bundle.putString("__LARGE_THUMBNAIL__", current.getCoverartUrl());
        }
        return bundle;
    }

    private String formatOffDescription() {
        String description = mLiveOffDescription;

        // Escape the description when it is not HTML
        if (!mLiveOffDescriptionEnabled)
            description = StringEscapeUtils.escapeHtml4(description);

        if (description == null)
            return "";

        String html = DataManager.instance().getStringFromResources(R.raw.live_html);
        String viewport = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        viewport = String.format(viewport, "device-width");
        // String.format turns the template into "width=device-width user-scalable=no, ..." before
        // it replaces the placeholder.
        html = html.replace("[VIEWPORT]", viewport);
        String fontTitleCss = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
        html = html.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont))));
        // Pattern.quote makes the square brackets match literally instead of as a character class.
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), fontTitleCss);
        // Captures each img tag up to and including the opening quote of its src value, with the
        // URL as group 2. DOTALL lets a tag span several lines.
        String regex = "(<img.*?src=\")(.+?)(\")";
        // The matcher runs over the description as it was before this loop, so the replacements
        // below do not shift or repeat matches.
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE | Pattern.DOTALL).matcher(description);
        while (m.find()) {
            String largeImgElement = m.group(0);
            String src = m.group(2);
            String id = CryptoHelper.toMD5(src);

            DataManager.instance().getItemPhoto(id, src, this, -1, -1);
            String fixedSource = largeImgElement + " id=\"" + id + "\"";
            // Adds an id attribute equal to the MD5 of the URL, then replaces the first occurrence
            // of the URL with that id, so the WebView does not load the remote image itself. For
            // example, <img src="a.png"> becomes <img src="H" id="H">, where H is the hash. The
            // quoting keeps URL characters from acting as regex syntax or replacement groups.
            description = description.replaceFirst(Pattern.quote(largeImgElement), Matcher.quoteReplacement(fixedSource))
                    .replaceFirst(Pattern.quote(src), Matcher.quoteReplacement(id));
        }

        // Content is inserted last, so text inside the description that looks like a template
        // placeholder is never substituted.
        description = html.replace("[CONTENT]", description);
        return description;
    }

    @Override
    public void imageRetrieved(String id, String file) {
        if (mLiveDescription != null) {
            String javascript = "javascript:fadeIn('%s', '%s', %d, %d);";
            javascript = String.format(Locale.US, javascript, id, "file://" + file, FADE_IN_TIME, -1);
            mLiveDescription.loadUrl(javascript);
        }
    }

}
