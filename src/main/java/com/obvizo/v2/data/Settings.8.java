package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Static accessors over the app's settings JSON. Each method walks one path from the gbsettings
 * root and hands a default to the typed helper, so absent keys still yield a value. Many
 * template-level getters fall back to a section-level getter, and view-level getters fall back to
 * template-level ones. Changing any default therefore affects every getter that chains onto it.
 */
public class Settings {

	/**
	 * Settings.gbsettings.sections.*.displayList
	 */
	public static boolean getGbsettingsSectionsDisplaylist(String ident) {
		// Without a displayList key the list is shown, since the default is true.
		return getBool(Settings.getGbsettingsSections(ident), "displayList",	true);
	}

	/**
	 * Settings.gbsettings.sections.*.displayListFirst
	 */
	public static boolean getGbsettingsSectionsDisplaylistfirst(String ident) {
		return getBool(Settings.getGbsettingsSections(ident),"displayListFirst", true);
	}

	/**
	 * Settings.gbsettings.sections.*.defaultPinIcon
	 */
	private static JsonNode getGbsettingsSectionsDefaultpinicon(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "defaultPinIcon");
	}

	/**
	 * Settings.gbsettings.sections.*.defaultPinIcon.imageUrl
	 */
	public static String getGbsettingsSectionsDefaultpiniconImageurl(String ident) {
		return getImage3x(Settings.getGbsettingsSectionsDefaultpinicon(ident));
	}

	/**
	 * Settings.gbsettings.sections.*.defaultPinIconColor
	 */
	public static int getGbsettingsSectionsDefaultpiniconcolor(String ident) {
		// The default 0 is a fully transparent colour in Android's ARGB int encoding.
		return getColor(Settings.getGbsettingsSections(ident), "defaultPinIconColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.*.showLogo
	 */
	public static boolean getGbsettingsSectionShowLogo(String ident) {
		return getBool(Settings.getGbsettingsSections(ident), "showLogo", true);
	}

	/**
	 * Settings.gbsettings.sections.*.logo
	 */
	private static JsonNode getGbsettingsSectionsLogo(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "logo");
	}

	/**
	 * Settings.gbsettings.sections.*.logo.imageurl
	 */
	public static String getGbsettingsSectionsLogoImageurl(String ident) {
		return getImage3x(Settings.getGbsettingsSectionsLogo(ident));
	}

	/**
	 * Settings.gbsettings.sections.*.logoCornerRadius
	 */
	public static float getGbsettingsSectionLogoCornerRadius(String ident) {
		// The corner radius default 0.25f applies whenever the section omits logoCornerRadius.
		return getFloat(Settings.getGbsettingsSections(ident), "logoCornerRadius", 0.25f);
	}

	/**
	 * Settings.gbsettings.sections.*.contentTitle
	 */
	public static String getGbsettingsSectionsContenttitle(String ident) {
		return getString(Settings.getGbsettingsSections(ident), "contentTitle", null);
	}

	/**
	 * Settings.gbsettings.sections.*.contentSubtitle
	 */
	public static String getGbsettingsSectionsContentsubtitle(String ident) {
		return getString(Settings.getGbsettingsSections(ident), "contentSubtitle",	null);
	}

	/**
	 * Settings.gbsettings.sections.*.unhooked
	 */
	public static boolean getGbsettingsSectionsUnhooked(String ident) {
		// Sections are hooked by default; only an explicit true marks one unhooked.
		return getBool(Settings.getGbsettingsSections(ident), "unhooked", false);
	}

	/**
	 * Settings.gbsettings.chatPushEnabled
	 */
	public static boolean getGbsettingsChatpushenabled() {
		// This is read from the gbsettings root, not from a section, so it applies app-wide.
		return getBool(Settings.getGbsettings(), "chatPushEnabled", true);
	}

	/**
	 * Settings.gbsettings.sections.*.hideNotificationDownloadUrl
	 */
	public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String ident) {
		return getBool(Settings.getGbsettingsSections(ident), "hideNotificationDownloadUrl", false);
	}

	/**
	 * Settings.gbsettings.sections.*.link
	 */
	public static GBLinkNavigation getGbsettingsSectionNavigationLink(String ident) {
		// A new GBLinkNavigation is constructed on every call from the section's "link" object, so
		// callers get a separate instance each time.
		return new GBLinkNavigation(
				Settings.getObject(Settings.getGbsettingsSections(ident), "link")
		);
	}

	/**
	 * Settings.gbsettings.sections.*.links
	 */
	private static JsonNode getGbsettingsSectionsLinks(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "links");
	}

	/**
	 * Settings.gbsettings.sections.*.links.length
	 */
	public static int getGbsettingsSectionsLinksCount(String ident) {
		// The link count and the indexed getters read the same "links" node. Indices from 0 to
		// count minus 1 address the entries passed to getObject(node, n).
		return getCount(Settings.getGbsettingsSectionsLinks(ident));
	}

	/**
	 * Settings.gbsettings.sections.*.links[n]
	 */
	private static JsonNode getGbsettingsSectionsLinks(String ident, int n) {
		// The index n is passed straight to getObject with no range check in this method.
		return getObject(Settings.getGbsettingsSectionsLinks(ident), n);
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].icon
	 */
	private static JsonNode getGbsettingsSectionsLinksIcon(String ident, int n) {
		return getObject(Settings.getGbsettingsSectionsLinks(ident, n), "icon");
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].icon.imageurl
	 */
	public static String getGbsettingsSectionsLinksIconImageurl(String ident, int n) {
		return getImage3x(Settings.getGbsettingsSectionsLinksIcon(ident, n));
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].link
	 */
	public static String getGbsettingsSectionsLinksLink(String ident, int n) {
		return getString(Settings.getGbsettingsSectionsLinks(ident, n), "link", null);
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].title
	 */
	public static String getGbsettingsSectionsLinksTitle(String ident, int n) {
		return getString(Settings.getGbsettingsSectionsLinks(ident, n), "title", null);
	}

	/**
	 * Settings.gbsettings.sections.*.template
	 */
	private static JsonNode getGbsettingsSectionsTemplatetoken(String ident, String token) {
		// The token is looked up as a key directly on the section object; there is no intermediate
		// "template" node in this path. Every template.{token} getter below depends on this
		// lookup, so changing it moves all of them together.
		return getObject(Settings.getGbsettingsSections(ident), token);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.backgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String ident, String token) {
		// The section background colour is read first so that a token without its own
		// backgroundColor inherits it.
		int defaultValue = Settings.getGbsettingsSectionsBackgroundcolor(ident);
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "backgroundColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.effectBackgroundImage
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "effectBackgroundImage");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.effectBackgroundImage.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String ident, String token) {
		// Only a null result counts as missing here. When the token has no effect image, the
		// section-level effect image URL is returned instead, and that can itself be null.
		String effectBackgroundImage = Settings.getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(ident, token));
		return effectBackgroundImage == null? Settings.getGbsettingsSectionsEffectbackgroundimageImageurl(ident) : effectBackgroundImage;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.showIcon
	 */
	public static boolean getGbsettingsSectionsTemplatetokenShowicon(String ident, String token, boolean defaultValue) {
		// The caller supplies the default, so different screens can show or hide icons by default.
		return getBool(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "showIcon", defaultValue);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.showTitle
	 */
	public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String ident, final String token) {
		return getBool(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "showTitle", true);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.bandBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String ident, final String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "bandBackgroundColor", Color.WHITE);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.bandBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String ident, final String token) {
		// The band opacity defaults to 0.2f over a white band colour.
		return getFloat(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "bandBackgroundOpacity", 0.2f);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.effectImage
	 */
	public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String ident, String token) {
		// The token effect image is returned as the SettingsConstants.EffectImage enum. The
		// detail-level effect image further down goes through getImageEffect instead and returns
		// an int.
		return Settings.getEffectImage(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "effectImage");
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.textFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String ident, String token) {
		// The token's textFont inherits any field it lacks from the section textFont. The button
		// fonts below chain onto this one, so they inherit section values as well.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsTemplatetokenTextfontNode(ident, token))
				.setDefaultFontObject(Settings.getGbsettingsSectionsTextfont(ident))
				.build();
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.iconColor
	 */
	public static int getGbsettingsSectionsTemplatetokenIconcolor(String ident, String token) {
		// A token without its own iconColor inherits the section icon colour.
		int defaultValue = Settings.getGbsettingsSectionsIconcolor(ident);
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "iconColor", defaultValue);
	}
	/**
	 * Unlike the two-argument overload, the default here is the text-font colour of button
	 * buttonId, not the section icon colour. The colour itself is still read from the template
	 * node, not from the button node. Resolution order is template iconColor, then that button's
	 * textFont colour, then the template textFont colour, then the section textFont.
	 */
	public static int getGbsettingsSectionsTemplatetokenIconcolor(String ident, String token, int buttonId) {
		int defaultValue = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(ident, token, buttonId);
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "iconColor", defaultValue);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.iconTexture
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "iconTexture");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.iconTexture.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String ident, String token) {
		// A null token texture falls through to the section-level icon texture URL.
		String iconTexture = Settings.getImage3x(Settings.getGbsettingsSectionsTemplatetokenIcontexture(ident, token));
		return iconTexture == null ? Settings.getGbsettingsSectionsIcontextureImageUrl(ident) : iconTexture;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.borderColor
	 */
	public static int getGbsettingsSectionsTemplatetokenBordercolor(String ident, String token, int defaultValue) {
		// There is no built-in fallback; the caller decides the colour used when borderColor is
		// absent.
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "borderColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.displaySubtitleOnFirst
	 */
	public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String ident, String token) {
		return getBool(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "displaySubtitleOnFirst", false);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.listBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String ident, String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "listBackgroundColor", Color.WHITE);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.listBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String ident,	String token) {
		// The list defaults to an opaque white background.
		return getFloat(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "listBackgroundOpacity", 1.0f);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String ident, String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "cellBackgroundColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.separatorColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String ident, String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "separatorColor", 0);
	}
	/**
	 * This overload lets callers supply their own fallback, whereas the two-argument form always
	 * falls back to 0.
	 */
	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String ident, String token, int defaultColor) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "separatorColor", defaultColor);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "buttons");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n]
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String ident, String token, int n) {
		return getObject(Settings.getGbsettingsSectionsTemplatetokenButtons(ident, token), n);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n].iconColor
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String ident, String token, int n) {
		// This resolves through four levels: the button's own iconColor, then the template
		// iconColor, then the button's textFont colour, then the template and section text fonts.
		// Each level rebuilds its font objects, so one call parses several nodes.
		int defaultValue = Settings.getGbsettingsSectionsTemplatetokenIconcolor(ident, token, n);
		return getColor(	Settings.getGbsettingsSectionsTemplatetokenButtons(ident, token, n), "iconColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n].cellBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String ident, String token, int n) {
		// A button without its own cellBackgroundColor uses the token's value, which defaults to 0
		// (transparent).
		int defaultValue = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundcolor(ident, token);
		return getColor(Settings.getGbsettingsSectionsTemplatetokenButtons(ident, token, n), "cellBackgroundColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n].textFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String ident, String token, int n) {
		return getObject(getGbsettingsSectionsTemplatetokenButtons(ident, token, n), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String ident, String token, int n) {
		// Button fonts default to the template token's text font, which in turn defaults to the
		// section text font. This gives three levels of inheritance per field.
		return GBSettingsFont
				.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(ident, token, n))
				.setDefaultFontObject(Settings.getGbsettingsSectionsTemplatetokenTextfont(ident, token))
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.color
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String ident, String token, int n) {
		// A full font object is built on each call just to read one field, including all of its
		// fallback lookups.
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(ident, token, n).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.size
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String ident, String token, int n) {
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(ident, token, n).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.fontUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String ident, String token, int n) {
		// The font URL gets an explicit second fallback. If the button font's URL fails
		// Utils.isStringValid, the template text font's URL is used directly. The result can still
		// be invalid if neither level defines one.
		String urlFont = getGbsettingsSectionsTemplatetokenButtonsTextfont(ident, token, n).getUrlFont();
		if(!Utils.isStringValid(urlFont)) {
			urlFont = Settings.getGbsettingsSectionsTemplatetokenTextfont(ident, token).getUrlFont();
		}
		return urlFont;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "sectionParams");
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.*
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String ident, String token, String view) {
		return getObject(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token), view);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundImage
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String ident, String token, String view) {
		return getObject(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "cellBackgroundImage");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundImage.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String ident, String token, String view) {
		// A per-view cell background image wins. When it is null, the token-level
		// cellBackgroundImage applies, which has no further fallback and may return null.
		String cellBackgroundImage = Settings.getImage3x(Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(ident, token, view));
		return cellBackgroundImage == null ? getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(ident, token) : cellBackgroundImage;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String ident, String token, final String view) {
		// The token-level cell colour, default 0 (fully transparent in Android's ARGB int),
		// becomes the default for the view.
		int cellBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundcolor(ident, token);
		return Settings.getColor(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "cellBackgroundColor", cellBackgroundColor);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String ident, String token, final String view) {
		// The view opacity falls back to the token opacity, which itself defaults to 1.0f (fully
		// opaque).
		float cellBackgroundOpacity = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundopacity(ident, token);
		return getFloat(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "cellBackgroundOpacity", cellBackgroundOpacity);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.titleColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String ident, String token, final String view) {
		// The view title colour falls back to the token title font colour. That colour defaults to
		// Color.WHITE when the token has no titleFont colour.
		int titleColor = Settings.getGbsettingsSectionsTemplatetokenTitlefontColor(ident, token);
		return getColor(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "titleColor", titleColor);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.iconColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String ident, String token, final String view) {
		// The view icon colour falls back to the token icon colour, which in turn falls back to
		// the section icon colour.
		int iconColor = Settings.getGbsettingsSectionsTemplatetokenIconcolor(ident, token);
		return getColor(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "iconColor", iconColor);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.iconTexture
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String ident, String token, String view) {
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "iconTexture");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.iconTexture.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String ident, String token, String view) {
		// This is a three-step texture fallback: the view, then the token, then the section icon
		// texture URL.
		String iconTextureImageUrl = Settings.getImage3x(Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(ident, token, view));
		return iconTextureImageUrl == null ? Settings.getGbsettingsSectionsTemplatetokenIcontextureImageurl(ident, token) : iconTextureImageUrl;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundImage
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "cellBackgroundImage");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundImage.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String ident, String token) {
		return getImage3x(Settings.getGbsettingsSectionsTemplatetokenCellbackgroundimage(ident, token));
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "titleFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String ident, String token) {
		// Title fonts default to white at size 14 and do not inherit from the section font, unlike
		// textFont.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsTemplatetokenTitlefontNode(ident, token))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.color
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenTitlefont(ident, token).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.size
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenTitlefont(ident, token).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.fontUrl
	 */
	@Deprecated
	public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenTitlefont(ident, token).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitle
	 */
	public static String getGbsettingsSectionsTemplatetokenSubtitle(String ident, String token) {
		// The default is the empty string rather than null, unlike contentTitle and the link
		// titles, so callers get a non-null value when the key is absent.
		return getString(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "subtitle",	"");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(final String ident, final String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "subtitleFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(final String ident, final String token) {
		// Subtitle fonts default to white at size 13, one step below the title default of 14.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontNode(ident, token))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.color
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenSubtitlefont(ident, token).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.size
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenSubtitlefont(ident, token).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.fontUrl
	 */
	@Deprecated
	public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenSubtitlefont(ident, token).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleAlign
	 */
	public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String ident, String token) {
		// Both alignment getters read the same "titleAlign" key. One derives the vertical part
		// with default BOTTOM, and the other derives the horizontal part with default LEFT, so one
		// stored value feeds both.
		return Settings.getVerticalAlign(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "titleAlign", SettingsConstants.VerticalAlign.BOTTOM);
	}
	public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String ident, String token) {
		return Settings.getHorizontalAlign(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String ident, String token) {
		return getFloat(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "cellBackgroundOpacity",	1.0f);
	}

	/**
	 * Settings.gbsettings.sections.*.detail
	 */
	private static JsonNode getGbsettingsSectionDetail(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "detail");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender
	 */
	private static JsonNode getGbsettingsSectionsDetailSender(String ident) {
		return getObject(Settings.getGbsettingsSectionDetail(ident), "sender");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.effectImage
	 */
	public static int getGbsettingsSectionsDetailEffectimage(String ident) {
		// This returns an int from getImageEffect, unlike the enum-returning template getter, so
		// callers cannot treat the two interchangeably.
		return Settings.getImageEffect(Settings.getGbsettingsSectionDetail(ident), "effectImage");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont
	 */
	private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String ident) {
		return getObject(Settings.getGbsettingsSectionsDetailSender(ident), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String ident) {
		// Sender and recipient fonts share the same defaults: black, size 15.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsDetailSenderTextFontNode(ident))
				.setDefaultColor(Color.BLACK)
				.setDefaultSize(15)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */

	@Deprecated
	public static int getGbsettingsSectionsDetailSenderTextFontColor(String ident) {
		return Settings.getGbsettingsSectionsDetailSenderTextFont(ident).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */
	@Deprecated
	public static int getGbsettingsSectionsDetailSenderTextFontSize(String ident) {
		return getGbsettingsSectionsDetailSenderTextFont(ident).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */
	@Deprecated
	public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String ident) {
		return getGbsettingsSectionsDetailSenderTextFont(ident).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.infosFontColor
	 */
	public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String ident) {
		return getColor(Settings.getGbsettingsSectionsDetailSender(ident), "infosFontColor", Color.BLACK);
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.backgroundColor
	 */
	public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String ident) {
		// The default 0 leaves the sender background transparent unless it is configured.
		return getColor(Settings.getGbsettingsSectionsDetailSender(ident), "backgroundColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.backgroundOpacity
	 */
	public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String ident) {
		return getFloat(Settings.getGbsettingsSectionsDetailSender(ident), "backgroundOpacity", 1.0f);
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient
	 */
	private static JsonNode getGbsettingsSectionDetailRecipient(String ident) {
		return getObject(getGbsettingsSectionDetail(ident), "recipient");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont
	 */
	private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(final String ident) {
		return getObject(Settings.getGbsettingsSectionDetailRecipient(ident), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String ident) {
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsDetailRecipientTextFontNode(ident))
				.setDefaultColor(Color.BLACK)
				.setDefaultSize(15)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	@Deprecated
	public static int getGbsettingsSectionsDetailRecipientTextFontColor(String ident) {
		return getGbsettingsSectionsDetailRecipientTextFont(ident).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	@Deprecated
	public static int getGbsettingsSectionsDetailRecipientTextFontSize(String ident) {
		return getGbsettingsSectionsDetailRecipientTextFont(ident).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	@Deprecated
	public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String ident) {
		return getGbsettingsSectionsDetailRecipientTextFont(ident).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.recipient.infosFontColor
	 */
	public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String ident) {
		return getColor(Settings.getGbsettingsSectionDetailRecipient(ident), "infosFontColor", Color.BLACK);
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.recipient.backgroundColor
	 */
	public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String ident) {
		// The default 0 leaves the recipient background transparent unless it is configured.
		return getColor(Settings.getGbsettingsSectionDetailRecipient(ident), "backgroundColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.recipient.backgroundOpacity
	 */
	public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String ident) {
		return getFloat(Settings.getGbsettingsSectionDetailRecipient(ident), "backgroundOpacity", 1.0f);
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.postBar
	 */
	private static JsonNode getGbsettingsSectionsDetailPostBar(String ident) {
		return getObject(Settings.getGbsettingsSectionDetail(ident), "postBar");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.postBar.sendingButtonFont
	 */
	private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String ident) {
		return getObject(Settings.getGbsettingsSectionsDetailPostBar(ident), "sendingButtonFont");
	}
	
}
