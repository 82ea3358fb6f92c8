package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class Settings
{
	public static int getGbsettingsSectionsDefaultmarkercolor(final String sectionId)
	{
		// Marker, fill and stroke colors all default to red. Fill defaults to 0.4 opacity, stroke
		// to 0.7 opacity and width 4.
		return getColor(getGbsettingsSections(sectionId), "defaultMarkerColor", Color.RED);
	}

	public static int getGbsettingsSectionsDefaultfillcolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "defaultFillColor", Color.RED);
	}

	public static float getGbsettingsSectionsDefaultfillopacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "defaultFillOpacity", 0.4f);
	}

	public static int getGbsettingsSectionsDefaultstrokecolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "defaultStrokeColor", Color.RED);
	}

	public static float getGbsettingsSectionsDefaultstrokeopacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "defaultStrokeOpacity", 0.7f);
	}

	public static int getGbsettingsSectionsDefaultstrokewidth(final String sectionId)
	{
		return getInt(getGbsettingsSections(sectionId), "defaultStrokeWidth", 4);
	}

	public static int getGbsettingsSectionsCellselectedcolor(final String sectionId)
	{
		// When no selected color is set, this falls back to the list background color, which
		// itself defaults to transparent, so an unset cell shows no visible selection tint.
		return getColor(getGbsettingsSections(sectionId), "cellSelectedColor",
				getGbsettingsSectionsListbackgroundcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTimelinefontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "timelineFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTimelinefont(final String sectionId)
	{
		// The defaults apply only where the timelineFont node leaves the color or size unset. A
		// size of 0 is the default, not a read value.
		return GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	/**
	 * Each deprecated accessor like this rebuilds the whole font object on every call, so callers
	 * reading several fields should fetch the font once instead.
	 */
	@Deprecated
	public static int getGbsettingsSectionsTimelinefontColor(final String sectionId)
	{
		return getGbsettingsSectionsTimelinefont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsTimelinefontFonturl(final String sectionId)
	{
		return getGbsettingsSectionsTimelinefont(sectionId).getUrlFont();
	}

	public static int getGbsettingsSectionsPlayertintcolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "playerTintColor", Color.WHITE);
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(final String sectionId)
	{
		// Off by default, so a live stream keeps its buffer when stopped unless the section turns
		// this on.
		return getBool(getGbsettingsSections(sectionId), "liveNoBufferWhenStopped", false);
	}

	private static JsonNode getGbsettingsSectionsLivedefaultthumb(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "liveDefaultThumb");
	}

	public static String getGbsettingsSectionsLivedefaultthumbImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsLivedefaultthumb(sectionId));
	}

	public static int getGbsettingsSectionsEqualizercolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "equalizerColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsEqualizeropacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", 0.3f);
	}

	public static boolean getGbsettingsSectionsEqualizerenabled(final String sectionId)
	{
		// The equalizer and history are on by default and must be turned off explicitly. The
		// equalizer draws white at 0.3 opacity unless configured.
		return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
	}

	public static boolean getGbsettingsSectionsHistoryenabled(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "historyEnabled", true);
	}

	/**
	 * The switch to enable the native shortcut for this section
	 */
	public static boolean getGbsettingsSectionsEnableNativeShortcut(final String sectionId)
	{
		// Off unless the section enables it.
		return getBool(getGbsettingsSections(sectionId), "enableNativeShortcut", false);
	}

	public static String getGbsettingsSectionsTitle(final String sectionId)
	{
		return getString(getGbsettingsSections(sectionId), "title", null);
	}

	/**
	 * Falls back to the section title when no pretty title is set.
	 */
	public static String getGbsettingsSectionsPrettytitle(final String sectionId)
	{
		// The fallback is the plain title, which defaults to null, so this can still return null
		// when neither key is set.
		return getString(getGbsettingsSections(sectionId), "prettyTitle", getGbsettingsSectionsTitle(sectionId));
	}

	public static int getGbsettingsSectionsBackgroundcolor(String sectionId)
	{
		// An unset section background color inherits the global background color rather than a
		// fixed constant.
		return getColor(getGbsettingsSections(sectionId), "backgroundColor",
				getGbsettingsBackgroundcolor());
	}

	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(final String sectionId)
	{
		// The gradient is looked up on the section first, then on the global settings. If neither
		// has one, a null node is passed on to GBSettingsGradient.
		JsonNode node = getObject(getGbsettingsSections(sectionId), "backgroundColorGradient");

		if(node == null)
		{
			node = getObject(getGbsettings(), "backgroundColorGradient");
		}
		return (new GBSettingsGradient(node));
	}

	/**
	 * List background color with a default chosen by the caller.
	 */
	public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor)
	{
		// This reads the same key as the transparent-default getter below, with the default left
		// to the caller.
		return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", defaultColor);
	}

	public static String getGbsettingsSectionsBackgroundimageImageurl(final String sectionId)
	{
		// The public background image is the section's effect background image, with the same
		// global fallback.
		return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
	}

	private static JsonNode getGbsettingsSectionsEffectbackgroundimage(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "effectBackgroundImage");
	}

	private static String getGbsettingsSectionsEffectbackgroundimageImageurl(final String sectionId)
	{
		final String url = getImage3x(getGbsettingsSectionsEffectbackgroundimage(sectionId));
		// A section without its own effect background image inherits the global one, so null is
		// returned only when neither is set.
		return (url == null ? getGbsettingsEffectbackgroundimageImageurl() : url);
	}

	public static boolean getGbsettingsSectionsShowuppercase(final String sectionId)
	{
		// This flag is read from the section's minimal settings, not from the section node used by
		// the other getters, so defining it on the section node has no effect.
		return getBool(getGbsettingsSectionsMinimal(sectionId), "showUppercase", true);
	}

	/**
	 * The default value is transparent.
	 */
	public static int getGbsettingsSectionsListbackgroundcolor(final String sectionId)
	{
		// Transparent is the default, so a section without this key draws no list background of
		// its own.
		return getColor(getGbsettingsSections(sectionId), "listBackgroundColor",
				Color.TRANSPARENT);
	}

	public static float getGbsettingsSectionsListbackgroundopacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1.0f);
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(final String sectionId)
	{
		// The separator type and color below fall back to the global separator settings, not to
		// fixed values.
		return getSeparatorType(getGbsettingsSections(sectionId), "separatorType", getGbsettingsSeparatortype());
	}

	public static int getGbsettingsSectionsSeparatorcolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static boolean getGbsettingsSectionsShowinfos(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showInfos", true);
	}

	public static boolean getGbsettingsSectionsShowauthor(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showAuthor", true);
	}

	public static boolean getGbsettingsSectionsShowsummary(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showSummary", true);
	}

	public static String getGbsettingsSectionEndingurl(final String sectionId)
	{
		return getString(getGbsettingsSections(sectionId), "endingUrl", null);
	}

	public static boolean getGbsettingsSectionCenterTitleAndInfos(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "centerTitleAndInfos", false);
	}

	private static boolean getGbsettingsSectionsIsrestricted(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "isRestricted", false);

	}

	/**
	 * A section is restricted only when the login settings exist and are non-empty; with no login
	 * configured, every section reads as unrestricted, whatever its own isRestricted flag says.
	 */
	public static boolean getGbsettingsSectionsIsrestrictedWithPath(final String sectionId)
	{
		boolean isRestricted = false;

		final JsonNode login = getGbsettingsLogin();

		// Only restricted when login settings are present
		if (login != null && login.size() > 0)
		{
			final SettingsConstants.ModuleType sectionType = getGbsettingsSectionsType(sectionId);

			// Profile, chat and loyalty sections are always restricted once login is configured,
			// even when their own isRestricted flag is false.
			if (sectionType == SettingsConstants.ModuleType.PROFILE
					|| sectionType == SettingsConstants.ModuleType.CHAT
					|| sectionType == SettingsConstants.ModuleType.LOYALTY)
			{
				isRestricted = true;
			}
			else
			{
				// Check if the section is a child of a restricted section
				final String path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);
				// With no usable path, only the section's own flag is read, so a restricted parent
				// cannot be inherited here.
				if (Utils.isStringValid(path))
				{
					// Empty segments, as from a leading or doubled slash, are still looked up as
					// ids and resolve like any section without the flag.
					final String[] section = path.split("/");
					for (final String s : section)
					{
						if (getGbsettingsSectionsIsrestricted(s))
						{
							isRestricted = true;
							break;
						}
					}
				}

				else
				{
					isRestricted = getBool(getGbsettingsSections(sectionId), "isRestricted", false);
				}
			}
		}
		return isRestricted;
	}

	/**
	 * Defaults to true when the setting is absent.
	 */
	public static boolean getGbsettingsSectionsThumbenabled(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "thumbEnabled", true);
	}

	public static boolean getGbsettingsSectionsShowthumb(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showThumb", true);
	}

	public static boolean getGbsettingsSectionsShowprofilepic(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showProfilePic", false);
	}

	/**
	 * The caller supplies the default, so null is returned only if the caller passes null.
	 */
	public static String getGbsettingsSectionsInfoscontenttype(final String sectionId, String defaultValue)
	{
		return getString(getGbsettingsSections(sectionId), "infosContentType", defaultValue);
	}

	public static String getGbsettingsSectionsInfostrip(final String sectionId)
	{
		// The trip and ticketing labels default to localized strings from Languages when the
		// section gives none.
		return getString(getGbsettingsSections(sectionId), "infosTrip", Languages.getEventInfostrip());
	}

	public static String getGbsettingsSectionsInfosticketing(final String sectionId)
	{
		return getString(getGbsettingsSections(sectionId), "infosTicketing", Languages.getBuyTicket());
	}

	private static JsonNode getGbsettingsSectionsSubtitlefontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsSubtitlefont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontColor(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontFonttype(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontSize(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontUrl(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsEntitledfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "entitledFont");
	}

	public static GBSettingsFont getGbsettingsSectionsEntitledfont(final String sectionId)
	{
		// Entitled, name and infos fonts take any field they leave unset from the subtitle font.
		// That font itself defaults to white and size 0, so those defaults reach these fonts too.
		return GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(sectionId))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsEntitledfontSize(final String sectionId)
	{
		return getGbsettingsSectionsEntitledfont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsEntitledfontUrl(final String sectionId)
	{
		return getGbsettingsSectionsEntitledfont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsNamefontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "nameFont");
	}

	public static GBSettingsFont getGbsettingsSectionsNamefont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(sectionId))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsNamefontColor(final String sectionId)
	{
		return getGbsettingsSectionsNamefont(sectionId).getColor();
	}

	@Deprecated
	public static int getGbsettingsSectionsNamefontSize(final String sectionId)
	{
		return getGbsettingsSectionsNamefont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsNamefontUrl(final String sectionId)
	{
		return getGbsettingsSectionsNamefont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsInfosfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "infosFont");
	}

	public static GBSettingsFont getGbsettingsSectionsInfosfont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(sectionId))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfosfontColor(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsInfosfontFonttype(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfosfontSize(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsInfosfontUrl(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getUrlFont();
	}

	public static String getGbsettingsSectionsMinimalContentAlign(final String sectionId)
	{
		// contentAlign is also read from the minimal settings and defaults to null rather than to
		// an alignment.
		return getString(getGbsettingsSectionsMinimal(sectionId), "contentAlign", null);
	}

	/**
	 * Falls back to defaultGravity when no content alignment is set.
	 * 
	 * @return int
	 */
	public static int getGbsettingsSectionMinimalContentAlignGravity(final String sectionId, final int defaultGravity)
	{

		// A null or empty alignment returns defaultGravity without parsing. Any other value is
		// mapped by getContentAlignGravity, which gets the same default for unknown strings.
		String gravity = getGbsettingsSectionsMinimalContentAlign(sectionId);
		if (!Utils.isStringNonNull(gravity))
		{
			return defaultGravity;
		}

		return getContentAlignGravity(gravity, defaultGravity);
	}

	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(final String sectionId)
	{
		return getTemplateType(getGbsettingsSections(sectionId), "template");
	}

	public static String getGbsettingsSectionsTemplateString(final String id)
	{
		return getString(getGbsettingsSections(id), "template", null);
	}

	private static JsonNode getGbsettingsSectionsMargin(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "margin");
	}

	public static int getGbsettingsSectionsMarginLeft(final String sectionId, boolean isRetina)
	{
		// The global margin is read with isRetina false, and only this call receives the caller's
		// flag, so the section value and the global fallback pass through the same getDimension
		// call.
		return getDimension(getGbsettingsSectionsMargin(sectionId), "left", getGbsettingsMarginLeft(false), isRetina);
	}

	public static int getGbsettingsSectionsMarginTop(final String sectionId, boolean isRetina)
	{
		return getDimension(getGbsettingsSectionsMargin(sectionId), "top", getGbsettingsMarginTop(false), isRetina);
	}

	public static int getGbsettingsSectionsMarginRight(final String sectionId, boolean isRetina)
	{
		return getDimension(getGbsettingsSectionsMargin(sectionId), "right", getGbsettingsMarginRight(false), isRetina);
	}

	public static int getGbsettingsSectionsMarginBottom(final String sectionId, boolean isRetina)
	{
		return getDimension(getGbsettingsSectionsMargin(sectionId), "bottom", getGbsettingsMarginBottom(false), isRetina);
	}

	public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(final String sectionId)
	{
		// Missing values default to a square thumbnail placed on the left.
		return getThumbFormat(getGbsettingsSections(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.SQUARE);
	}

	public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(final String sectionId)
	{
		return getThumbPosition(getGbsettingsSections(sectionId), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
	}

	private static JsonNode getGbsettingsSectionsSearchSearchbar(final String sectionId)
	{
		return getObject(getGbsettingsSectionsSearch(sectionId), "searchBar");
	}

	public static int getGbsettingsSectionsSearchSearchbarTintcolor(final String sectionId)
	{
		// The navbar search bar tint is only the first fallback. If the resolved color is 0, the
		// back button icon color is used instead.
		int defaultColor = NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionId);
		final int fontColor = getColor(getGbsettingsSectionsSearchSearchbar(sectionId), "tintColor",
										defaultColor);

		// 0 is also Color.TRANSPARENT, so a tint set to fully transparent, not just a missing one,
		// is replaced by the back button icon color.
		return fontColor == 0 ? NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId) : fontColor;
	}

	public static String getGbsettingsSectionsDisqusshortname(final String sectionId)
	{
		// Unlike the other string settings here, a missing shortname yields an empty string, never
		// null.
		return getString(getGbsettingsSections(sectionId), "disqusShortname", "");
	}

	public static boolean getGbsettingsSectionsDisqusenabled(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "disqusEnabled", false);
	}

	private static JsonNode getGbsettingsSectionIcon(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "icon");
	}

	private static JsonNode getGbsettingsSectionsIconImage(final String sectionId)
	{
		return getObject(getGbsettingsSectionIcon(sectionId), "image");
	}

	public static String getGbsettingsSectionsIconImageImageUrl(final String sectionId)
	{
		// The icon URL is read from the 3x variant of the nested icon.image node, so a section
		// with no icon node yields whatever getImage3x returns for a missing node.
		return getImage3x(getGbsettingsSectionsIconImage(sectionId));
	}

	public static boolean getGbsettingsSectionsIconImageIscolored(final String sectionId)
	{
		// The isColored flag sits on the same nested image node and defaults to false.
		return getBool(getGbsettingsSectionsIconImage(sectionId), "isColored", false);
	}

	public static int getGbsettingsSectionsOverlaycolor(final String sectionId)
	{
		// With no overlay configured, the color is transparent and the opacity 0, so no overlay
		// shows by default.
		return getColor(getGbsettingsSections(sectionId), "overlayColor", Color.TRANSPARENT);
	}

	public static float getGbsettingsSectionsOverlayOpacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "overlayOpacity", 0f);
	}

	private static JsonNode getGbsettingsSectionsTwittericon(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "twitterIcon");
	}

	private static JsonNode getGbsettingsSectionsTwittericonImage(final String sectionId)
	{
		return getObject(getGbsettingsSectionsTwittericon(sectionId), "image");
	}

	public static String getGbsettingsSectionsTwittericonImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsTwittericonImage(sectionId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(final String sectionId)
	{
		return getColor(getGbsettingsSectionsTwittericon(sectionId), "normalColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(final String sectionId)
	{
		return getObject(getGbsettingsSectionsQuoteicon1(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsQuoteicon1Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(final String sectionId)
	{
		return getObject(getGbsettingsSectionsQuoteicon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsQuoteicon2Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsReplyicon(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(final String sectionId)
	{
		return getObject(getGbsettingsSectionsReplyicon(sectionId), "image");
	}

	public static String getGbsettingsSectionsReplyiconImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsReplyiconImage(sectionId));
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "retweetIcon2");
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Image(final String sectionId)
	{
		return getObject(getGbsettingsSectionsRetweeticon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsRetweeticon2Image(sectionId));
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(final String sectionId)
	{
		// The JSON key here is saveImgEnabled, which differs from the method name.
		return getBool(getGbsettingsSections(sectionId), "saveImgEnabled", false);
	}

	public static int getGbsettingsSectionsLinkcolor(final String sectionId)
	{
		// The link color defaults to transparent, which is the same int as 0, so callers cannot
		// tell an explicit transparent color from a missing one.
		return getColor(getGbsettingsSections(sectionId), "linkColor", Color.TRANSPARENT);
	}

	public static String getGbsettingsSectionsCustomcss(final String sectionId)
	{
		// Null means no custom CSS is configured.
		return getString(getGbsettingsSections(sectionId), "customCss", null);
	}

	private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "connectionErrorPlaceholder");
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsLoadingplaceholder(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "loadingPlaceholder");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsLoadingplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTextfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "textFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTextfont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsTextfontColor(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsTextfontFonttype(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsTextfontSize(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsTextfontUrl(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsAuthorfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "authorFont");
	}

	public static GBSettingsFont getGbsettingsSectionsAuthorfont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsAuthorfontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}
}
