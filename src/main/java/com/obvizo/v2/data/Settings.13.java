package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static accessors over the app settings JSON. Each getter reads one key from a parent node and
 * returns a fixed fallback when the key is absent, so callers always get a usable value. Nested
 * getters chain from a parent lookup, so a missing parent object leads to the same fallbacks as a
 * missing leaf key.
 */
public class Settings
{
    /**
     * List title font, white at 16 when unset. It is also the fallback for the list text font.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(16).build(); }
    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(12).build(); }
    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "giftFont"); }
    /**
     * The default size is not a constant. It is borrowed from the detail screen's gift font, which
     * is 25 unless the settings override it. Changing the detail gift font therefore also changes
     * this list font when its own size is unset.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(sectionId).getSize()).build(); }
    public static int getGbsettingsSectionsRewardsLinkcolor(String sectionId) { return getColor(getGbsettingsSectionsRewards(sectionId), "linkColor", Color.WHITE); }
    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "infosFont"); }
    /**
     * Unlike its siblings, this font falls back to the whole detail infos font object (color, size
     * and the rest), not to separate color and size values. By default that gives white at 14.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsRewardsDetailInfosfont(sectionId)).build(); }
    private static JsonNode getGbsettingsSectionsRewardsTextfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "textFont"); }
    /**
     * The fallback is the list title font of the same section, so an unset text font renders like
     * the title, white at 16 by default. Editing the title font defaults also changes this one.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTextfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsRewardsTitlefont(sectionId)).build(); }
    public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) { return getColor(getGbsettingsSectionsRewards(sectionId), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsDetail(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "detail"); }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "redeemButton"); }
    public static int getGbsettingsSectionsRewardsRedeembuttonTextcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsRedeembutton(sectionId), "textColor", Color.BLACK); }
    public static int getGbsettingsSectionsRewardsRedeembuttonBackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsRedeembutton(sectionId), "backgroundColor", Color.WHITE); }
    public static GBSettingsGradient getGbsettingsSectionsRewardsRedeembuttonBackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSectionsRewardsRedeembutton(sectionId), "backgroundColorGradient")); }
    /**
     * The default label is the localized "redeem" string, not a fixed text.
     */
    public static String getGbsettingsSectionsRewardsRedeembuttonText(String sectionId) { return getString(getGbsettingsSectionsRewardsRedeembutton(sectionId), "text", Languages.getRedeem()); }

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundColor", Color.TRANSPARENT); }
    /**
     * An opacity of 1 means fully opaque. Paired with the transparent default color above, the
     * list stays invisible unless a color is set.
     */
    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String sectionId) { return getFloat(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundOpacity", 1.f); }
    public static int getGbsettingsSectionsRewardsDetailIconcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "iconColor", Color.WHITE); }
    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "titleFont"); }
    /**
     * Detail fonts use larger default sizes than the list: title 30, infos 14, text 18, gift 25.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(30).build(); }
    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "infosFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(14).build(); }
    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTextfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(18).build(); }
    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "giftFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(25).build(); }

    /**
     * Generic section detail link font, black at 14. It reads the section detail node, not the
     * rewards node.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont(String sectionId) { return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(sectionId), "linkFont")).setDefaultColor(Color.BLACK).setDefaultSize(14).build(); }
    /**
     * Defaults to blue, while the rewards link colors default to white.
     */
    public static int getGbsettingsSectionsDetailLinkcolor(String sectionId) { return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", Color.BLUE); }
    public static int getGbsettingsSectionsRewardsDetailLinkcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "linkColor", Color.WHITE); }
    /**
     * An unset separator color inherits the app-wide separator color instead of a fixed constant.
     */
    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "separatorColor", getGbsettingsSeparatorcolor()); }

    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "redeemButton"); }
    public static int getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "textColor", Color.BLACK); }
    public static int getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "backgroundColor", Color.WHITE); }
    /**
     * Despite the word order in its name, this reads the redeem button inside the rewards detail
     * node, like the getters around it.
     */
    public static GBSettingsGradient getGbsettingsSectionsDetailRewardsRedeembuttonBackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "backgroundColorGradient")); }
    /**
     * Same localized fallback as the list screen's redeem button.
     */
    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String sectionId) { return getString(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "text", Languages.getRedeem()); }

    private static JsonNode getGbsettingsSectionsRewardsPager(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "pager"); }
    public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsPager(sectionId), "onColor", Color.WHITE); }
    public static int getGbsettingsSectionsRewardsPagerOffcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsPager(sectionId), "offColor", Color.BLACK); }
    /**
     * A transparent default leaves the pager background showing whatever lies behind it.
     */
    public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId) { return getColor(getGbsettingsSectionsRewardsPager(sectionId), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsSectionsRewardsDetailPager(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "pager"); }
    public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "onColor", Color.WHITE); }
    public static int getGbsettingsSectionsRewardsDetailPagerOffcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "offColor", Color.BLACK); }
    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsSectionsRewardsHistory(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "history"); }
    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundColor", Color.TRANSPARENT); }
    /**
     * Same default as the detail list: opaque, but over a transparent default color.
     */
    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId) { return getFloat(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundOpacity", 1.f); }
    /**
     * Falls back to the app-wide separator color, as the detail screen does.
     */
    public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "separatorColor", getGbsettingsSeparatorcolor()); }
    /**
     * An unset separator type inherits the app-wide separator type.
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId) { return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId), "separatorType", getGbsettingsSeparatortype()); }
    private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(16).build(); }
    private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(12).build(); }
    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "iconColor", Color.WHITE); }

    private static boolean getGbsettingsLocalstoragepersistent() { return getBool(getGbsettings(), "localStoragePersistent", false); }

    private static JsonNode getGbsettingsLoadmore() { return getObject(getGbsettings(), "loadMore"); }
    /**
     * When the load-more text color is unset, it follows the navbar pull-to-refresh color, which
     * in turn falls back to black. Both settings must be considered when changing either default.
     */
    public static int getGbsettingsLoadmoreTextcolor() { return getColor(getGbsettingsLoadmore(), "textColor", getGbsettingsNavbarPulltorefresh()); }

    private static JsonNode getGbsettingsNavbar() { return getObject(getGbsettings(), "navBar"); }
    public static int getGbsettingsNavbarBackgroundcolor() { return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT); }
    /**
     * This is also the fallback for the load-more text color.
     */
    public static int getGbsettingsNavbarPulltorefresh() { return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK); }
    /**
     * The navbar is partly see-through by default (0.7), unlike the other opacity settings here,
     * which default to 1.
     */
    public static float getGbsettingsNavbarOpacity() { return getFloat(getGbsettingsNavbar(), "opacity", 0.7f); }

    private static JsonNode getGbsettingsNocontentimage() { return getObject(getGbsettings(), "noContentImage"); }
    /**
     * The 3x variant of the image is used for the no-content placeholder.
     */
    public static String getGbsettingsNocontentimageImageurl() { return getImage3x(getGbsettingsNocontentimage()); }

    private static JsonNode getGbsettingsRoot() { return getObject(getGbsettings(), "root"); }
    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() { return BrowsingSettings.GBBrowsingModeType.getGBBrowsingModeType(getGbsettingsRootTypeString()); }
    /**
     * Returns null when the root has no "type". That null is passed straight to the browsing mode
     * lookup in getGbsettingsRootType.
     */
    public static String getGbsettingsRootTypeString() { return getString(getGbsettingsRoot(), "type", null); }
    public static String[] getGbsettingsRootTargets() {
        // The array is copied into an ArrayList because the list from Arrays.asList is fixed size,
        // and calling remove on it would throw UnsupportedOperationException.
        ArrayList<String> targets = new ArrayList<>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
        // an unhooked chat section is not shown among the root targets
        if(isModulePresent(SettingsConstants.ModuleType.CHAT)){
            String chatSectionId = getChatSectionId();
            if (getGbsettingsSectionsUnhooked(chatSectionId)) {
                // remove(Object) drops only the first matching entry. If the same id is listed
                // twice among the targets, the later copy stays. When the id is not listed,
                // nothing changes.
                targets.remove(chatSectionId);
            }}
        // The result is a new array, so callers can modify it without touching the settings.
        return targets.toArray(new String[targets.size()]);
    }

    private static JsonNode getGbsettingsRootScratch() { return getObject(getGbsettingsRoot(), "scratch"); }
    /**
     * Null when absent, so callers must check for it before using the URL.
     */
    public static String getGbsettingsRootScratchControllerurl() { return getString(getGbsettingsRootScratch(), "controllerUrl", null); }

    /**
     * Search is reported as enabled only for USERLIST sections. For every other section type this
     * returns false, even if "searchEnabled" is true in the settings.
     */
    public static boolean getGbsettingsSectionsSearchenabled(String sectionId) { return getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.USERLIST ? getBool(getGbsettingsSections(sectionId), "searchEnabled", false) : false; }
    public static boolean getGbsettingsSectionsRepeatevents(String sectionId) { return getBool(getGbsettingsSections(sectionId), "repeatEvents", false); }
    /**
     * The sectionId is not used; every section gets the same URL, built only from the webzine id.
     * The "[GEOLOC]" token is returned as part of the string, and the trailing "1/24/" segments
     * are fixed text.
     */
    public static String getGbsettingsSectionsSearchurl(String sectionId) { return "https://api.appservice.example/userapi/app/searchUsers/" + getWebzineid() + "/[GEOLOC]/1/24/"; }
    public static JsonNode getGbsettingsSectionsSearch(String sectionId) { return getObject(getGbsettingsSections(sectionId), "search"); }
    public static JsonNode getGbsettingsSectionsSearchAdvancedsearch(String sectionId) { return getObject(getGbsettingsSectionsSearch(sectionId), "advancedSearch"); }
    public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundColor", Color.WHITE); }
    /**
     * Defaults to fully opaque over a white default background.
     */
    public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) { return getFloat(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundOpacity", 1f); }
    public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) { return getStringArray(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filters"); }
    public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) { return getSettingsImage(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filterIcon"); }

    public static JsonNode getGbsettingsSectionsSearchEmptyscreen(String sectionId) { return getObject(getGbsettingsSectionsSearch(sectionId), "emptyScreen"); }
    public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) { return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "iconColor", Color.BLACK); }
    public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) { return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "textColor", Color.BLACK); }

    private static JsonNode getGbsettingsSectionsArticle(String sectionId) { return getObject(getGbsettingsSections(sectionId), "article"); }
    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId) { return getObject(getGbsettingsSectionsArticle(sectionId), "images"); }
    /**
     * The number of entries in the article "images" node. Valid indexes for the two indexed
     * getters below are 0 to count minus 1.
     */
    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) { return getCount(getGbsettingsSectionsArticleImages(sectionId)); }
    /**
     * This overload picks one image node by position. The lookup with no index above returns the
     * whole "images" node.
     */
    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId, int index) { return getObject(getGbsettingsSectionsArticleImages(sectionId), index); }
    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) { return getImage3x(getGbsettingsSectionsArticleImages(sectionId, index)); }
    /**
     * Empty string rather than null when an image has no id.
     */
    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) { return getString(getGbsettingsSectionsArticleImages(sectionId, index), "id", ""); }
    /**
     * Content and title default to empty strings, so callers never receive null here.
     */
    public static String getGbsettingsSectionsArticleContent(String sectionId) { return getString(getGbsettingsSectionsArticle(sectionId), "content", ""); }
    public static String getGbsettingsSectionsArticleTitle(String sectionId) { return getString(getGbsettingsSectionsArticle(sectionId), "title", ""); }

    public static String[] getGbsettingsSectionsTargets(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "targets"); }
    public static String[] getGbsettingsSectionsWidgettargets(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "widgetTargets"); }

    private static JsonNode getGbsettingseffectBackgroundimage() { return getObject(getGbsettings(), "effectBackgroundImage"); }
    private static String getGbsettingsEffectbackgroundimageImageurl() { return getImage3x(getGbsettingseffectBackgroundimage()); }

    /**
     * App-wide background, transparent when unset.
     */
    public static int getGbsettingsBackgroundcolor() { return getColor(getGbsettings(), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsCategories() { return getObject(getGbsettings(), "categories"); }
    /**
     * Defaults to the CIRCLEBAND template when the categories node or its "template" key is
     * missing.
     */
    private static SettingsConstants.CategoryTemplate getGbsettingsCategoriesTemplate() { return getCategoryTemplate(getGbsettingsCategories(), "template", SettingsConstants.CategoryTemplate.CIRCLEBAND); }
    private static SettingsConstants.NavbarTitleType getGbsettingsCategoriesNavbartitle() { return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", SettingsConstants.NavbarTitleType.LOGO_CATEGORIES); }

    private static JsonNode getGbsettingsCategoriesCircle() { return getObject(getGbsettingsCategories(), "circle"); }
    private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() { return getObject(getGbsettingsCategoriesCircle(), "titleFont"); }
    /**
     * Only the color has a default here; the size comes from GBSettingsFont's own handling when
     * unset.
     */
    public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() { return GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode()).setDefaultColor(Color.WHITE).build(); }

    private static JsonNode getGbsettingsCategoriesIconcircle() { return getObject(getGbsettingsCategories(), "iconCircle"); }
    private static int getGbsettingsCategoriesIconcircleBackgroundcolor() { return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", Color.TRANSPARENT); }
    private static int getGbsettingsCategoriesIconcircleSelectediconcolor() { return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", Color.TRANSPARENT); }
    private static int getGbsettingsCategoriesIconcircleNormaliconcolor() { return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", Color.TRANSPARENT); }
    private static String getGbsettingsCategoriesIconcircleTitle() { return getString(getGbsettingsCategoriesIconcircle(), "title", ""); }
    private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() { return getObject(getGbsettingsCategoriesIconcircle(), "titleFont"); }
    private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() { return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode()).setDefaultColor(Color.WHITE).build(); }

    private static JsonNode getGbsettingsCategoriesDropdown() { return getObject(getGbsettingsCategories(), "dropdown"); }
    private static int getGbsettingsCategoriesDropdownBackgroundcolor() { return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK); }
    /**
     * The key read is "backgroundOpacity" even though the method name says only Opacity. The
     * default is 0.9.
     */
    private static float getGbsettingsCategoriesDropdownOpacity() { return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 0.9f); }
    private static int getGbsettingsCategoriesDropdownTitleselectedcolor() { return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE); }
    private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() { return getObject(getGbsettingsCategoriesDropdown(), "titleFont"); }
    /**
     * The dropdown title is white at 15 when unset.
     */
    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() { return GBSettingsFont.Builder(getGbsettingsCategoriesDropdownTitlefontNode()).setDefaultColor(Color.WHITE).setDefaultSize(15).build(); }

    private static JsonNode getGbsettingsMargin() { return getObject(getGbsettings(), "margin"); }
}
