/*
 * Builds a settings screen from per-section configuration. onCreateView reads fonts, colors,
 * padding and visibility flags from Settings for mSectionId, then stacks titled containers into
 * one vertical LinearLayout: general info, push, distance units and cache. Each container's rows
 * come from createAndAddCell, with invisible spacers between sections. The click listeners held in
 * fields run each row's action: mailing support, sharing the app, opening credits, clearing
 * caches, forcing an update, or storing the distance unit. onResume then re-syncs the push and
 * distance checkboxes from stored state, so it relies on the checkbox fields assigned while the
 * view was built.
 */
package com.obvizo.v2.core.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.core.users.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment for Settings home page navigation with no buttons, but a list of different settings divided in fixed sections.  
 */
public class SettingsListClassic extends SimpleNavbarFragment {

    private static final String TAG = "SettingsListClassic";

    // Colors
    private int mTitleColor;
    /**
     * Assigned in onCreateView before any row is created, because createSeparatorButtons paints
     * every 1px divider with it; mTitleColor is likewise read later by setCheckBox for the checked
     * icon.
     */
    private int mDividerColor;

    //Check boxes
    private CheckBox mPushCheckBox;
    /**
     * The km and miles boxes form an exclusive pair: both click listeners and onResume always set
     * one checked and the other unchecked. Both stay null when the distance section is not built.
     */
    private CheckBox mKmCheckBox;
    private CheckBox mMilesCheckBox;

    /**
     * The section id given here is the mSectionId that keys every Settings lookup in this
     * fragment.
     */
    public SettingsListClassic(String sectionId) {
        super(sectionId, -1);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * exist alongside the section-id constructor.
     */
    public SettingsListClassic() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass builds the navbar frame. The layout is inflated into getContentView with
        // attachToRoot true, so it becomes part of cView and findViewById on cView can reach the
        // main container.
        View cView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);

        LinearLayout ll = (LinearLayout) cView.findViewById(R.id.settings_list_classic_linearlayout_main_container);
        // The top padding adds the navbar height to the configured margin, so the first section
        // starts below the navbar instead of under it.
        ll.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight(),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        // Read the section settings
        boolean showCredits = (Settings.getGbsettingsSectionsShowcredits(mSectionId) == 1);
        // The contact row needs both the flag and a valid address, since its listener mails
        // exactly that configured address.
        boolean showContactSupport = (Settings.getGbsettingsSectionsShowcontact(mSectionId) == 1) && Utils.isStringValid(Settings.getGbsettingsSectionsContactEmail(mSectionId));
        boolean showRecommendApp = (Settings.getGbsettingsSectionsShowrecommend(mSectionId) == 1);
        // The list background falls back to white when no color is configured, then takes the
        // section's opacity.
        int listBgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        boolean isRightToLeft = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Typeface boldTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int boldFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        Typeface normalTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int normalFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int normalFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        // General Informations
        if (showCredits || showContactSupport || showRecommendApp) {
            SettingsListClassicCellContainer generalSettingsContainer = new SettingsListClassicCellContainer(getActivity());
            generalSettingsContainer.initContainer(listBgColor, Languages.getGeneralInfo(), mTitleColor, boldFontSize, boldTypeface, isRightToLeft);
            ll.addView(generalSettingsContainer);
            if (showCredits)
                createAndAddCell(generalSettingsContainer, 0, Languages.getCredits(), openCreditsActivity, 
                        normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                        (showContactSupport || showRecommendApp), null);
            if (showContactSupport)
                createAndAddCell(generalSettingsContainer, 0, Languages.getContactSupport(), contactSupportListener, 
                        normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                        showRecommendApp, null);
            if (showRecommendApp)
                createAndAddCell(generalSettingsContainer, 0, Languages.getRecommendApp(), recommendAppListener, 
                        normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                        false, null);
            ll.addView(createSeparatorSubPart());
        }

        // Push
        if (!GBApplication.isSandboxApp()) {
            SettingsListClassicCellContainer pushContainer = new SettingsListClassicCellContainer(getActivity());
            pushContainer.initContainer(listBgColor, Languages.getPush(), mTitleColor, boldFontSize, boldTypeface, isRightToLeft);
            ll.addView(pushContainer);
            // Passing a null listener with cell type 1 makes createAndAddCell call
            // setOnPressPushButtonListener on the cell, instead of wiring one of this fragment's
            // listeners.
            mPushCheckBox 
                = createAndAddCell(pushContainer, 1, Languages.getAllowPush(), null, 
                        normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                        false, mPushCheckBox);
            ll.addView(createSeparatorSubPart());
        }

        // Unit for distances
        if (Settings.isModulePresent(SettingsConstants.ModuleType.MAPS_DISTANT)
                || Settings.isModulePresent(SettingsConstants.ModuleType.USERLIST)) {
            SettingsListClassicCellContainer geolocContainer = new SettingsListClassicCellContainer(getActivity());
            geolocContainer.initContainer(listBgColor, Languages.getDistances(), mTitleColor, boldFontSize, boldTypeface, isRightToLeft);
            ll.addView(geolocContainer);
            // Km carries a divider because miles follows it; miles, as the last row, has none.
            mKmCheckBox = createAndAddCell(geolocContainer, 1, Languages.getInKilometers(), kmCellOnClickListener, 
                    normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                    true, mKmCheckBox);
            mMilesCheckBox = createAndAddCell(geolocContainer, 1, Languages.getInMiles(), milesCellOnClickListener, 
                    normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                    false, mMilesCheckBox);
            ll.addView(createSeparatorSubPart());
        }

        // Cache
        SettingsListClassicCellContainer cacheContainer = new SettingsListClassicCellContainer(getActivity());
        cacheContainer.initContainer(listBgColor, Languages.getCache(), mTitleColor, boldFontSize, boldTypeface, isRightToLeft);
        ll.addView(cacheContainer);
        createAndAddCell(cacheContainer, 0, Languages.getCleanCache(), clearCacheListener, 
                normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                true, null);
        createAndAddCell(cacheContainer, 0, Languages.getForceUpdate(), forceAppsUpdateListener, 
                normalFontColor, normalTypeface, normalFontSize, listBgColor, isRightToLeft,
                false, null);

        return cView;
    }


    /**
     * Cell type 0 adds a plain clickable row and returns null. Type 1 adds a checkbox row and
     * returns its styled checkbox. Any other type adds nothing and returns null. When addSeparator
     * is true, a divider is appended right after the row inside the same container.
     */
    private CheckBox createAndAddCell(LinearLayout container, int cellType, String title, View.OnClickListener clickListener,
            int textColor, Typeface textTypeFace, int fontSize, int backgroundColor, Boolean isRightToLeft, Boolean addSeparator, CheckBox cb) {

        if (cellType == 0) {
            SettingsListClassicCell iconCell = new SettingsListClassicCell(getActivity(), getActivity());
            iconCell.initUIWithoutCheckBox(title, textColor, textTypeFace, fontSize, backgroundColor, isRightToLeft);
            iconCell.setOnClickListener(clickListener);
            container.addView(iconCell);
            if (addSeparator)
                container.addView(createSeparatorButtons());

        } else if (cellType == 1) {
            SettingsListClassicCell iconCheckCell = new SettingsListClassicCell(getActivity(), getActivity());
            iconCheckCell.initUIForSimpleCheckBoxes(title, textColor, textTypeFace, fontSize, backgroundColor, isRightToLeft);
            CheckBox checkButton = iconCheckCell.getServiceCheckBox();
            // When a listener is given, both the row and its checkbox get it, so tapping either
            // one runs the same handler.
            if (clickListener == null) {
                iconCheckCell.setOnPressPushButtonListener();
            } else {
                iconCheckCell.setOnClickListener(clickListener);
                checkButton.setOnClickListener(clickListener);
            }
            container.addView(iconCheckCell);
            if (addSeparator)
                container.addView(createSeparatorButtons());
            // Styling is applied after the cell is added, and the styled box is returned so the
            // caller can keep it in a field.
            return setCheckBox(checkButton, textColor);
        }
        return null;
    }

    /**
     * Both icons are scaled to 75% of the row-height dimension; for example, 48px gives a 36px
     * square. The unchecked icon takes the row text color and the checked icon takes mTitleColor.
     */
    private CheckBox setCheckBox(CheckBox checkButton, int iconColor) {

        StateListDrawable drawable = new StateListDrawable();
        int size = Math.round(getResources().getDimension(R.dimen.settings_list_classic_buttons_height) * 0.75f);
        Bitmap uncheckedIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.checkbox_off));
        Bitmap uncheckedIconScaled = Bitmap.createScaledBitmap(uncheckedIcon, size, size, false);
        Bitmap checkedIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.checkbox_on));
        Bitmap checkedIconScaled = Bitmap.createScaledBitmap(checkedIcon, size, size, false);

        // StateListDrawable uses the first entry whose states match. The empty state set that
        // follows matches everything, so the unchecked entry must be added first, or unchecked
        // boxes would show the checked icon.
        drawable.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(uncheckedIconScaled, iconColor)));
        drawable.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(checkedIconScaled, mTitleColor)));

        checkButton.setButtonDrawable(drawable);
        // setOutlineProvider exists only from API 21, hence the version check. Clearing the
        // outline and the background leaves only the custom icon visible.
        if (Utils.hasLollipop_API21()) {
            checkButton.setOutlineProvider(null);
        }
        checkButton.setBackground(null);

        return checkButton;
    }

    /**
     * Builds a full-width, one-pixel divider between rows within a section.
     */
    private View createSeparatorButtons() {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(mDividerColor);
        return view;
    }

    /**
     * INVISIBLE keeps the spacer's height in the layout, unlike GONE, so it still separates
     * sections.
     */
    private View createSeparatorSubPart() {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding)));
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    private View.OnClickListener contactSupportListener = new View.OnClickListener() {
        public void onClick(View v) {
            // If the package lookup fails, the mail reports "unknown" and is still sent.
            String versionString = "unknown";
            try {
                versionString = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String mobileUrl = "";
            // When hiding is off: an empty stored mobile URL falls back to the app base URL; only
            // a non-empty one can be swapped for the app name. When hiding is on, the line stays
            // empty.
            if (!Settings.getGbsettingsSectionsHidecontacturl(mSectionId)) {
                mobileUrl = Settings.getMobileUrl();
                if (mobileUrl == null || mobileUrl.length() == 0) mobileUrl = GBLinksManager.getAppBaseURL();
                else if (Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId)) mobileUrl = GBApplication.getAppName();
            }

            // The body holds the URL line, then three "label : value" lines (app version, device
            // model, Android release), a blank line, and the issue-details prompt ending in " : "
            // and a newline.
            String content = String.format("%s\n%s : %s\n%s : %s\n%s : %s" + "\n\n%s : \n", 
                    mobileUrl, Languages.getAppVersion(), versionString,
                    Languages.getModel(), getDeviceName(), 
                    Languages.getAndroidVersion(), android.os.Build.VERSION.RELEASE,
                    Languages.getWriteDetailsOfIssue());

            IntentUtils.sendMail(getActivity(), "Support " + GBApplication.getAppName(), content, 
                    Settings.getGbsettingsSectionsContactEmail(mSectionId));
        }
    };

    private View.OnClickListener recommendAppListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The shared link is the app base URL plus "/apiv3/download", with "/android" appended
            // when sharing is restricted to Android, which gives "/apiv3/download/android".
            String uriPath = "/apiv3/download";
            if (Settings.getGbsettingsSharedownloadandroidonly())
                uriPath += "/android";
            // The [APPNAME] placeholder in the localized text is replaced by the app name before
            // sharing.
            String text = Languages.getRecommendAppText().replace("[APPNAME]", GBApplication.getAppName());
            IntentUtils.share(getActivity(), text, GBLinksManager.getAppBaseURL() + uriPath, "", mSectionId);
        }
    };

    private View.OnClickListener openCreditsActivity = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
        }
    };

    private View.OnClickListener clearCacheListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears recent searches, the item cache and the plugin cache in sequence, then
            // confirms with a short toast.
            RecentSearchManager.getInstance().cleanCache();
            DataManager.instance().clearItemsCache();
            DataManager.instance().clearPluginCache();
            Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener forceAppsUpdateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The stored settings timestamp is reset to zero, and the toast tells the user the app
            // will update.
            DataManager.instance().setSettingsTimestamp(0L);
            Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener milesCellOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The preferences file name carries the sandbox prefix, so sandbox apps keep their own
            // unit choice. commit writes synchronously before both boxes are updated, and onResume
            // reads the same key.
            SharedPreferences.Editor edit = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
            edit.putBoolean("favorite_distance_unit_is_miles", true);
            edit.commit();
            mMilesCheckBox.setChecked(true);
            mKmCheckBox.setChecked(false);
        }
    };

    private View.OnClickListener kmCellOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Mirrors the miles listener: it stores false under the same key and checks km instead
            // of miles.
            SharedPreferences.Editor edit = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()+ CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
            edit.putBoolean("favorite_distance_unit_is_miles", false);
            edit.commit();
            mKmCheckBox.setChecked(true);
            mMilesCheckBox.setChecked(false);
        }
    };

    /**
     * Avoids repeating the maker when the model already begins with it. For example, manufacturer
     * "acme" with model "acme x1" gives "Acme x1", while model "Z5" gives "Acme Z5". The
     * startsWith check is case-sensitive.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalize a string.
     * 
     * @param s the string to capitalize
     * @return the string with the first letter capitalized
     */
    private String capitalize(String s) {
        // Null or empty input returns an empty string instead of throwing. Otherwise only the
        // first character can change.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this fragment handles no result itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!GBApplication.isSandboxApp()) {
            // The push box shows whether the pushes are allowed (the setting that its cell
            // switches). This is re-read on every resume so the box follows changes made
            // elsewhere.
            // The push box only exists when the push section was built, which is skipped in
            // sandbox apps, so it can still be null here.
            if(mPushCheckBox != null)
                mPushCheckBox.setChecked(ProfilePushSettingsFragment.isPushAllowed(getActivity()));
        }
        // Both boxes exist only when the distance section was built. If no unit was ever stored,
        // Utils.useMilesByDefault() decides which box is checked, and the other is always cleared.
        if (mMilesCheckBox != null && mKmCheckBox != null) {
            if (GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()+ CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault())) {
                mMilesCheckBox.setChecked(true);
                mKmCheckBox.setChecked(false);
            } else {
                mKmCheckBox.setChecked(true);
                mMilesCheckBox.setChecked(false);
            }
        }
    }

}
