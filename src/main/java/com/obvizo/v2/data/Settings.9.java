package com.obvizo.v2.data;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

public class Settings
{
    //////////////// SECTION DETAIL ////////////////

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont
    {
        // Without a "buttonFont" node, the font defaults to black at size 15.
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont > color
    {
        // Each deprecated accessor builds a full font object just to read one field. Callers that
        // need several fields should call the font getter once.
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getColor();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont > size
    {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont > urlFont
    {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }
    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(@NonNull String sectionId) // settings > sections > detail > postbar > textFont
    {
        return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(@NonNull String sectionId) // settings > sections > detail > postbar > textFont
    {
        // Same black, size 15 defaults as the post bar button font.
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(@NonNull String sectionId) // settings > sections > detail > postbar > textFont > color
    {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getColor();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(@NonNull String sectionId) // settings > sections > detail > postbar > textFont > size
    {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(@NonNull String sectionId) // settings > sections > detail > postbar > textFont > urlFont
    {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }
    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(@NonNull String sectionId)
    {
        // The 0 default is the integer value of Color.TRANSPARENT.
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "fieldBackgroundColor", 0);
    }
    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundColor", 0);
    }
    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(@NonNull String sectionId)
    {
        // Opacity defaults to 1, fully opaque, when the key is absent.
        return getFloat(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundOpacity", 1);
    }
    public static int getGbsettingsSectionsDetailRefreshDelay(@NonNull String sectionID)
    {
        // Default of 2000 when the detail node has no "refreshDelayAndroid".
        return getInt(getGbsettingsSectionDetail(sectionID), "refreshDelayAndroid", 2000);
    }
    public static int getGbsettingsSectionsOpenChatListRefreshDelay(@NonNull String sectionID)
    {
        // Reads the same "refreshDelayAndroid" key as the detail refresh delay, but from the
        // section node and with a 5000 default. The two settings are independent even though the
        // key is shared.
        return getInt(getGbsettingsSections(sectionID), "refreshDelayAndroid", 5000);
    }
    public static int getGbsettingsSectionDetailOverlaycolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "overlayColor", 0);
    }
    public static int getGbsettingsSectionDetailBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "backgroundColor", 0);
    }
    public static float getGbsettingsSectionDetailBackgroundopacity(@NonNull String sectionId)
    {
        return getFloat(getGbsettingsSectionDetail(sectionId), "backgroundOpacity", 1);
    }
    public static String getGbsettingsSectionDetailInfoscontenttype(@NonNull String sectionId)
    {
        // Falls back to the language-provided infos content type.
        return getString(getGbsettingsSectionDetail(sectionId), "infosContentType", Languages.getArticleInfosContentType());
    }
    public static JsonNode getGbsettingsSectionDetailInfosfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "infosFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(@NonNull String sectionId)
    {
        // Missing infos font attributes are filled from the detail subtitle font. Each call builds
        // that subtitle font as well.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }
    public static JsonNode getGbsettingsSectionDetailDatefontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "dateFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailDatefont(@NonNull String sectionId)
    {
        // The date font inherits defaults from the detail subtitle font, like the infos font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailDatefontColor(@NonNull String sectionId)
    {
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailDatefontSize(@NonNull String sectionId)
    {
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionDetailDatefontUrl(@NonNull String sectionId)
    {
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }
    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "entitledFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(@NonNull String sectionId)
    {
        // The entitled font inherits from the detail title font, not the subtitle font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId)).build();
    }
    public static int getGbsettingsSectionDetailPlayertintcolor(@NonNull String sectionId)
    {
        // The player tint defaults to white rather than 0, unlike most detail colors here.
        return getColor(getGbsettingsSectionDetail(sectionId), "playerTintColor", Color.WHITE);
    }
    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(@NonNull String sectionId)
    {
        // Defaults to true: the profile photo is shown as a banner unless the setting disables it.
        return getBool(getGbsettingsSectionDetail(sectionId), "profilePhotoAsBanner", true);
    }
    public static boolean getGbsettingsSectionDetailHidegradient(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "hideGradient", false);
    }
    public static boolean getGbsettingsSectionDetailHidephotos(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "hidePhotos", false);
    }
    public static String getGbsettingsSectionsSendMail(@NonNull String sectionId)
    {
        return getString(getGbsettingsSectionDetail(sectionId), "sendMail", Languages.getSendMail());
    }
    public static String getGbsettingsSectionDetailBrowsewebsite(@NonNull String sectionId)
    {
        return getString(getGbsettingsSectionDetail(sectionId), "browseWebsite",  Languages.getBrowseWebsite());
    }
    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "miniPlayerBackgroundColor", Color.WHITE);
    }
    public static int getGbsettingsSectionDetailListbackgroundcolor(@NonNull String sectionId)
    {
        // Falls back to the section-level list background. The detail equalizer color in turn
        // defaults to this value.
        return getColor(getGbsettingsSectionDetail(sectionId), "listBackgroundColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }
    public static int getGbsettingsSectionsEqualizerColor(@NonNull String sectionId)
    {
        // The section-level equalizer defaults to the section list background color. The
        // detail-level equalizer uses the detail list background instead.
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }
    public static boolean getGbsettingsSectionDetailShareenabled(@NonNull String sectionId)
    {
        // Sharing is on unless the setting turns it off.
        return getBool(getGbsettingsSectionDetail(sectionId), "shareEnabled", true);
    }
    public static String getGbsettingsSectionDetailNavbartitletoken(@NonNull String sectionId)
    {
        // The navbar title token defaults to the language's photo detail title.
        return getString(getGbsettingsSectionDetail(sectionId), "navBarTitleToken", Languages.getPhotoDetailTitle());
    }
    public static boolean getGbsettingsSectionDetailDisableDiaporama(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "disableDiaporama", false);
    }
    public static int getGbsettingsSectionDetailEqualizerColor(@NonNull String sectionId)
    {
        // Fallback chain: detail "equalizerColor", then detail "listBackgroundColor", then the
        // section-level list background color. Changing either list background getter also changes
        // this default.
        return getColor(getGbsettingsSectionDetail(sectionId), "equalizerColor", getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }
    public static float getGbsettingsSectionDetailEqualizerOpacity(@NonNull String sectionId)
    {
        return getFloat(getGbsettingsSectionDetail(sectionId), "equalizerOpacity", 0.3f);
    }
    public static float getGbsettingsSectionDetailListbackgroundopacity(@NonNull String sectionId)
    {
        // Falls back to the section-level list background opacity when the detail node has no
        // value.
        return getFloat(getGbsettingsSectionDetail(sectionId), "listBackgroundOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }
    public static float getGbsettingsSectionsEqualizerOpacity(@NonNull String sectionId)
    {
        // Defaults to the section list background opacity, not to a fixed value. The detail-level
        // equalizer opacity instead defaults to 0.3.
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }
    public static boolean getGbsettingsSectionsLocalstoragepersistent(@NonNull String sectionId)
    {
        // The section value overrides the app-wide local storage persistence flag, which serves as
        // the default.
        return getBool(getGbsettingsSections(sectionId), "localStoragePersistent", getGbsettingsLocalstoragepersistent());
    }
    public static boolean getGbsettingsSectionsUsebackbuttonmenu(@NonNull String sectionId) // Android: useBackButtonMenu
    {
        return getBool(getGbsettingsSections(sectionId), "useBackButtonMenu", false);
    }
    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(@NonNull String sectionId)
    {
        return getTemplateType(getGbsettingsSectionDetail(sectionId), "template");
    }
    public static boolean getGbsettingsSectionDetailShownavbartitle(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "showNavBarTitle", false);
    }
    public static boolean getGbsettingsSectionDetailShowtitle(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "showTitle", true);
    }
    public static boolean getGbsettingsSectionDetailShowdescription(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "showDescription", true);
    }
    public static int getGbsettingsSectionDetailLinkcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", 0);
    }
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(@NonNull String sectionId)
    {
        return getContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate");
    }
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(@NonNull String sectionId)
    {
        // Reads the same "contentTemplate" key as getGbsettingsSectionDetailContenttemplate, but
        // maps it with the event-specific parser. The two may therefore return different types for
        // one value.
        return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate");
    }
    /**
     * Builds the article detail HTML template in three tiers. The section's own "htmlTemplate"
     * comes first. Next is the global template for the section type, used only if it is a valid
     * string. Last is the language default for that type. Section types other than ARTICLE, VIDEO
     * and SOUND leave both fallbacks as empty strings.
     */
    public static String getGbsettingsSectionDetailHtmltemplate(@NonNull String sectionId)
    {
        String defaultHtmlTemplate = "";
        String defaultSectionHtmlTemplate = "";

        // Only these three types have type-specific templates. Every other type falls through to
        // default and keeps the empty strings.
        switch(getGbsettingsSectionsType(sectionId))
        {
            case ARTICLE:
                defaultHtmlTemplate = Languages.getArticleTemplateHTML();
                defaultSectionHtmlTemplate = Settings.getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                defaultHtmlTemplate = Languages.getVideoTemplateHTML();
                defaultSectionHtmlTemplate = Settings.getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                defaultHtmlTemplate = Languages.getSoundTemplateHTML();
                defaultSectionHtmlTemplate = Settings.getGbsettingsSoundhtmltemplate();
                break;
            default:
                break;
        }

        // The global template of the section type wins over the language default
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplate", Utils.isStringValid(defaultSectionHtmlTemplate)  ? defaultSectionHtmlTemplate : defaultHtmlTemplate);
    }
    /**
     * Resolves the banner-infos template. The section's "htmlTemplateBannerInfos" comes first.
     * Next is globalHtmlTemplate, if it is a valid string. Last is bannerTemplateString. A
     * caller-supplied bannerTemplateString is kept as given, even if it is empty. Only null is
     * replaced by the language default for the section type.
     */
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(@NonNull String sectionId, String bannerTemplateString, String globalHtmlTemplate)
    {
        // Only null triggers the type-based default. For types other than ARTICLE, VIDEO and
        // SOUND, the value stays null and may be returned as the final fallback.
        if (bannerTemplateString == null)
        {
            switch(getGbsettingsSectionsType(sectionId))
            {
                case ARTICLE:
                    bannerTemplateString = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    bannerTemplateString = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    bannerTemplateString = Languages.getSoundTemplateHTML();
                    break;
                default:
                    break;
            }
        }
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplateBannerInfos", Utils.isStringValid(globalHtmlTemplate) ? globalHtmlTemplate : bannerTemplateString);
    }
    public static String getGbsettingsSectionDetailCustomcss(@NonNull String sectionId)
    {
        // Without a section-level "customCss", the app-wide custom CSS is used.
        return getString(getGbsettingsSectionDetail(sectionId), "customCss", getGbsettingsCustomcss());
    }
    public static int getGbsettingsSectionDetailTextBackgroundColor(@NonNull String sectionId) // Android: textBackgroundColor
    {
        // Transparent by default, so no text background is drawn unless one is configured.
        return getColor(getGbsettingsSectionDetail(sectionId), "textBackgroundColor", Color.TRANSPARENT);
    }
    public static float getGbsettingsSectionDetailTextBackgroundOpacity(@NonNull String sectionId) // Android: textBackgroundOpacity
    {
        // The default 0.6 opacity has no visible effect while the color stays transparent.
        return getFloat(getGbsettingsSectionDetail(sectionId), "textBackgroundOpacity", 0.6f);
    }
    public static GBSettingsFont getGbsettingsSectionDetailDescfont(@NonNull String sectionId)
    {
        // The description font defaults to white at size 14, with no inherited font object.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(sectionId), "descFont")).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }
    private static JsonNode getGbsettingsSectionsComments(@NonNull String sectionID) // Android comments
    {
        return getObject(getGbsettingsSections(sectionID),"comments");
    }
    public static int getGbsettingsSectionCommentsListbackgroundcolor(@NonNull String sectionId)
    {
        // Every comments getter here falls back to the matching app-wide comments setting when the
        // section's "comments" object lacks the key.
        return getColor(getGbsettingsSectionsComments(sectionId), "listBackgroundColor", getGbsettingsCommentsListbackgroundcolor());
    }
    public static float getGbsettingsSectionCommentsListbackgroundopacity(@NonNull String sectionId)
    {
        return getFloat(getGbsettingsSectionsComments(sectionId), "listBackgroundOpacity", getGbsettingsCommentsListbackgroundopacity());
    }
    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarBackgroundColor", getGbsettingsCommentsPostbarbackgroundcolor());
    }
    public static int getGbsettingsSectionCommentsPostbariconcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarIconColor", getGbsettingsCommentsPostbariconcolor());
    }
    public static boolean getGbsettingsSectionCommentsShowthumb(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionsComments(sectionId), "showThumb", getGbsettingsCommentsShowthumb());
    }
    private static JsonNode getGbsettingsSectionCommentsAuthorfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionsComments(sectionId), "authorFont");
    }
    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(@NonNull String sectionId)
    {
        // Two-node builder: the section's comments "authorFont" is read first, and the app-wide
        // comments author font supplies what it lacks.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsAuthorfontNode(sectionId), getGbsettingsCommentsAuthorfontNode()).build();
    }
    private static JsonNode getGbsettingsSectionCommentsDatefontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionsComments(sectionId), "dateFont");
    }
    public static GBSettingsFont getGbsettingsSectionCommentsDatefont(@NonNull String sectionId)
    {
        // Same two-level lookup as the author font: section comments date font first, then the
        // global one.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsDatefontNode(sectionId), getGbsettingsCommentsDatefontNode()).build();
    }
    private static JsonNode getGbsettingsSectionCommentsTextfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionsComments(sectionId), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionCommentsTextfont(@NonNull String sectionId)
    {
        // Section comments text font first, then the global comments text font.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsTextfontNode(sectionId), getGbsettingsCommentsTextfontNode()).build();
    }
    public static String getGbsettingsSectionCommentsDate(@NonNull String sectionId) // Android comment date
    {
        // Falls back to the language's "posted on" text for the comment date label.
        return getString(getGbsettingsSectionsComments(sectionId), "date", Languages.getCommentsPostedOn());
    }
    private static JsonNode getGbsettingsSectionDetailTextfontNode(@NonNull String id)
    {
        return getObject(getGbsettingsSectionDetail(id), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailTextfont(@NonNull String id)
    {
        // Defaults come from the section-level subtitle font, not the detail subtitle font used by
        // the infos and date fonts.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(id)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(id)).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailTextfontColor(@NonNull String id)
    {
        return getGbsettingsSectionDetailTextfont(id).getColor();
    }
    @Deprecated 
    public static String getGbsettingsSectionDetailTextfontFonttype(@NonNull String id)
    {
        // Font type exists only on this deprecated accessor set. The other deprecated font groups
        // expose color, size and URL only.
        return getGbsettingsSectionDetailTextfont(id).getFontType();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailTextfontSize(@NonNull String id)
    {
        return getGbsettingsSectionDetailTextfont(id).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionDetailTextfontUrl(@NonNull String id)
    {
        return getGbsettingsSectionDetailTextfont(id).getUrlFont();
    }
    public static String getGbsettingsSectionDetailTextfontAlign(@NonNull String id)
    {
        // Alignment is stored inside the "textFont" object, not the detail node. It defaults to
        // "left" when absent.
        return getString(getGbsettingsSectionDetailTextfontNode(id), "textAlign", "left");
    }

    ////////// SECTION SUBPARTS //////////
    
    private static JsonNode getGbsettingsSectionDetailToolbar(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "toolbar");
    }
    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbar(sectionId), "backgroundColor", 0);
    }
    public static float getGbsettingsSectionDetailToolbarOpacity(@NonNull String sectionId)
    {
        // The toolbar opacity defaults to fully opaque.
        return getFloat(getGbsettingsSectionDetailToolbar(sectionId), "opacity", 1);
    }
    private static JsonNode getGbsettingsSectionDetailToolbarPager(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "pager");
    }
    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId), "backgroundColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarPagerOffcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId), "offColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarPagerOncolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId), "onColor", 0);
    }
    private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "backgroundImage");
    }
    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(@NonNull String sectionId)
    {
        // Each image URL getter here reads the 3x variant of its image node.
        return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(sectionId));
    }

    /**
     * Returns the positions, within the toolbar "buttons" array, of the buttons whose "enabled"
     * flag is true. A button with no flag counts as disabled, so it is left out. If there is no
     * toolbar or no buttons, the list is empty. The indexes match those taken by the per-index
     * button getters below.
     */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(@NonNull String sectionId)
    {
        List<Integer> list = new ArrayList<>();
        // The count is re-read from the settings tree on every pass. The loop bound therefore
        // follows the current buttons node rather than a cached size.
        for (int i=0; i<getCount(getGbsettingsSectionDetailToolbarButtons(sectionId)); ++i)
        {
            if (getGbsettingsSectionDetailToolbarButtonEnabled(sectionId, i))
            {
                list.add(i);
            }
        }
        return list;
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtons(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "buttons");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButton(@NonNull String sectionId, int index) {
        // Selects by array position, so index must be a position from
        // getGbsettingsSectionDetailToolbarButtonsEnabledIndexes or below getCount of the buttons
        // node.
        return getObject(getGbsettingsSectionDetailToolbarButtons(sectionId), index);
    }
    public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(@NonNull String sectionId, int index) {
        // A missing or unparsable button counts as disabled.
        return getBool(getGbsettingsSectionDetailToolbarButton(sectionId, index), "enabled", false);
    }
    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(@NonNull String sectionId, int index) {
        // The type is parsed from the button's "type" string via getToolbarButtonType.
        return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(sectionId, index), "type");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIcon(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId, index), "icon");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconImage(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIcon(sectionId, index), "image");
    }
    public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(@NonNull String sectionId, int index) {
        // The icon, icon plus and icon minus images each live under their own "image" child of the
        // button.
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconImage(sectionId, index));
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplus(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId, index), "iconPlus");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplusImage(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIconplus(sectionId, index), "image");
    }
    public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(@NonNull String sectionId, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconplusImage(sectionId, index));
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminus(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId, index), "iconMinus");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminusImage(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIconminus(sectionId, index), "image");
    }
    public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(@NonNull String sectionId, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconminusImage(sectionId, index));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIcons(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "icons");
    }
    public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId), "normalBackgroundColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId), "normalColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId), "selectedColor", 0);
    }
    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormaltexture(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionId), "normalTexture");
    }
    public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(@NonNull String sectionId)
    {
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormaltexture(sectionId));
    }
}
