package com.obvizo.v2.data;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * Static accessors over the settings tree for one section id. Each getter reads a key from a
 * nested node and passes a fallback as its last argument, either a fixed value or another getter.
 * So a key missing at section level resolves through the chain shown in that call.
 */
public class Settings {

	/**
	 * Builds a whole GBSettingsFont to return one field; callers needing several fields should use
	 * the font getter once instead.
	 */
	@Deprecated
	public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(@Nullable String id){
		return getGbsettingsSectionsCategoriesCircleTitlefont(id).getColor();
	}

	@Deprecated
	public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(@Nullable String id){
		return getGbsettingsSectionsCategoriesCircleTitlefont(id).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(@Nullable String id){
		return getGbsettingsSectionsCategoriesCircleTitlefont(id).getUrlFont();
	}

    /**
     * Every lookup below goes through getCircleObjectForSection, so the result is per section, not
     * global.
     */
    @Nullable
	private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(@Nullable String id) {
		return getObject(getCircleObjectForSection(id), "normalBackgroundImage");
	}

	@Nullable
	public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(@Nullable String id) {
        // Goes through getImage3x rather than reading "imageUrl" directly as the punch images
        // further down do.
        return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(id));
	}

	//---------------------------------------------------------
    // Icon Circle
    //---------------------------------------------------------
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(@Nullable String id) {
        // Section-level "iconCircle" node; the entry getters below fall back to the matching
        // global categories getter, so a section only overrides what it sets.
        return getObject(getGbsettingsSectionsCategories(id), "iconCircle");
    }

    //---------------------------------------------------------
    // <getGbsettingsSectionsCategoriesIconcircle> Entries
    //---------------------------------------------------------
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(@Nullable String id) {
        // The third argument is the app-wide categories value, used when this section's iconCircle
        // has no "backgroundColor".
        return getColor(getGbsettingsSectionsCategoriesIconcircle(id), "backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(id), "selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(id), "normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
    }

    public static String getGbsettingsSectionsCategoriesIconcircleTitle(@Nullable String id) {
        return getString(getGbsettingsSectionsCategoriesIconcircle(id), "title", getGbsettingsCategoriesIconcircleTitle());
    }


    @Nullable
    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(@Nullable String id) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(id), "titleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(@Nullable String id) {
        // The global categories title font is the default font object, so fields missing at
        // section level take the app-wide font's values.
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(id))
                        .setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont())
                        .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(@Nullable String id) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(id).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(@Nullable String id) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(@Nullable String id) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(id).getUrlFont();
    }

    //--------------------------------------------------------------
    // Dropdown
    //--------------------------------------------------------------
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesDropdown(@Nullable String id) {
        // Same override pattern as iconCircle: section "dropdown" node first, global categories
        // dropdown values second.
        return getObject(getGbsettingsSectionsCategories(id), "dropdown");
    }

    //--------------------------------------------------------------
    // <getGbsettingsSectionsCategoriesDropdown> Entries
    //--------------------------------------------------------------
    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(id), "backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());
    }
    
    public static float getGbsettingsSectionsCategoriesDropdownOpacity(@Nullable String id) {
        // The JSON key is "backgroundOpacity" although the getter is named Opacity; keep the key
        // when renaming.
        return getFloat(getGbsettingsSectionsCategoriesDropdown(id), "backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());
    }
    
    public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(id), "titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());
    }

    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(@Nullable String id) {
        return getObject(getGbsettingsSectionsCategoriesDropdown(id), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(@Nullable String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(id))
                        .setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont())
                        .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(@Nullable String id) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(id).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(@Nullable String id) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(@Nullable String id) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(id).getUrlFont();
    }


    //--------------------------------------------------------------
    // Pager
    //--------------------------------------------------------------
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesPager(@Nullable String id) {
        // Section "pager" under categories; distinct from the section-level "pager" read further
        // down.
        return getObject(getGbsettingsSectionsCategories(id), "pager");
    }

    //--------------------------------------------------------------
    // <getGbsettingsSectionsCategoriesPager> Entries
    //--------------------------------------------------------------
    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(@Nullable String id) {
        return getFloat(getGbsettingsSectionsCategoriesPager(id), "backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());
    }

    public static int getGbsettingsSectionsCategoriesPagerOffcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "offColor", getGbsettingsCategoriesPagerOffcolor());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "onColor", getGbsettingsCategoriesPagerOncolor());
    }


	public static int getGbsettingsSectionsValidationDelay(@Nullable String id) {
		// Defaults to 3600 when the section has no "validationDelay".
		return getInt(getGbsettingsSections(id), "validationDelay", 3600);
	}

	public static boolean getGbsettingsSectionsPunchenabled(@Nullable String id) {
		// Punch cards are on unless the section sets "punchEnabled" to false, while club cards
		// below are off unless enabled.
		return getBool(getGbsettingsSections(id), "punchEnabled", true);
	}

	public static boolean getGbsettingsSectionsClubcardenabled(@Nullable String id) {
		return getBool(getGbsettingsSections(id), "clubCardEnabled", false);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCard(@Nullable String id){
		// The key is spelled "clubcard" in lower case, unlike the camel-case keys elsewhere in
		// this file.
		return getObject(getGbsettingsSections(id),"clubcard");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsClubCard(id), "titleFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(@Nullable String id) {
		// Club card fonts use fixed defaults (white, size 21 here) rather than a global font
		// object.
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(21)
						.build();
	}


	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsClubCard(id), "subtitleFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(@Nullable String id) {
		// The subtitle inherits the infos font object, then the default size is set to 0
		// afterwards. Only the size default is replaced, and only when the subtitle node has no
		// size. Swapping the two builder calls could let the infos size of 24 win instead.
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(id))
						.setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(id))
						.setDefaultSize(0)
						.build();
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardStatefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsClubCard(id), "stateFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(@Nullable String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(17)
						.build();
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardInfosfontNode(@Nullable String id){
		return getObject(getGbsettingsSectionsClubCard(id),"infosFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(@Nullable String id){
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(24)
						.build();
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardGiftfontNode(@Nullable String id){
		return getObject(getGbsettingsSectionsClubCard(id),"giftFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(@Nullable String id){
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(23)
						.build();
	}

	/**
	 * Gradient shows by default; rounding and avatars are on by default.
	 */
	public static boolean getGbsettingsSectionsClubCardHideGradient(@Nullable String id){
		return getBool(getGbsettingsSectionsClubCard(id),"hideGradient", false);
	}

	public static boolean getGbsettingsSectionsClubCardIsRounded(@Nullable String id){
		return getBool(getGbsettingsSectionsClubCard(id),"isRounded",true);
	}

	public static boolean getGbsettingsSectionsClubCardAllowAvatar(@Nullable String id){
		return getBool(getGbsettingsSectionsClubCard(id),"allowAvatar",true);
	}

	public static @ColorInt int getGbsettingsSectionsClubCardNoCardIconColor(@Nullable String id){
		// Falls back to the punches "iconColorOff", which itself falls back to white. A section
		// that sets only the punch off color therefore also colors the no-card icon.
		return getColor(getGbsettingsSectionsClubCard(id),"noCardIconColor",getGbsettingsSectionsPunchesIconcoloroff(id));
	}

	public static int getGbsettingsSectionsClubCardNoCardTextColor(@Nullable String id){
		// Same fallback chain as the no-card icon color, so icon and text match unless either is
		// set explicitly.
		return getColor(getGbsettingsSectionsClubCard(id),"noCardTextColor",getGbsettingsSectionsPunchesIconcoloroff(id));
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunches(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "punches");
	}

	@Nullable
	public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(@Nullable String id){
		// May return null when the punches node or its "template" key is absent; callers must
		// handle that.
		return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(id),"template");
	}

	public static int getGbsettingsSectionsPunchesIconcoloron(@Nullable String id) {
		return getColor(getGbsettingsSectionsPunches(id), "iconColorOn", Color.WHITE);
	}

	public static int getGbsettingsSectionsPunchesIconcoloroff(@Nullable String id) {
		return getColor(getGbsettingsSectionsPunches(id), "iconColorOff", Color.WHITE);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesIcon(@Nullable String id){
		return getObject(getGbsettingsSectionsPunches(id),"icon");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesIconImage(@Nullable String id){
		return getObject(getGbsettingsSectionsPunchesIcon(id),"image");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesIconImageurl(@Nullable String id){
		return getImage3x(getGbsettingsSectionsPunchesIconImage(id));
	}

	public static int getGbsettingsSectionsPunchesBackgroundcoloroff(@Nullable String id) {
		// Off background defaults to fully transparent, on background to white. The pager colors
		// below inherit these.
		return getColor(getGbsettingsSectionsPunches(id), "backgroundColorOff", Color.TRANSPARENT);
	}

	public static int getGbsettingsSectionsPunchesBackgroundcoloron(@Nullable String id) {
		return getColor(getGbsettingsSectionsPunches(id), "backgroundColorOn", Color.WHITE);
	}

	public static int getGbsettingsSectionsPunchesBorderon(@Nullable String id) {
		// Read first so the border matches the on icon color when "borderOn" is not set, e.g. both
		// white by default.
		int onIconColor = getGbsettingsSectionsPunchesIconcoloron(id);
		return getColor(getGbsettingsSectionsPunches(id), "borderOn", onIconColor);
	}

	public static int getGbsettingsSectionsPunchesBorderoff(@Nullable String id) {
		// Same rule for the off state: border follows "iconColorOff" unless "borderOff" is given.
		int offIconColor = getGbsettingsSectionsPunchesIconcoloroff(id);
		return getColor(getGbsettingsSectionsPunches(id), "borderOff", offIconColor);
	}


	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesImageon(@Nullable String id) {
		return getObject(getGbsettingsSectionsPunches(id), "imageOn");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesImageonImageurl(@Nullable String id) {
		// Read straight from "imageUrl" with a null default, not through getImage3x; a missing
		// node or key yields null.
		return getString(getGbsettingsSectionsPunchesImageon(id), "imageUrl", null);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesImageoff(@Nullable String id) {
		return getObject(getGbsettingsSectionsPunches(id), "imageOff");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesImageoffImageurl(@Nullable String id) {
		return getString(getGbsettingsSectionsPunchesImageoff(id), "imageUrl", null);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesTextfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsPunches(id), "textFont");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesTextfontUrl(@Nullable String id) {
		// Looks up a font by "urlFont" or "localFont" and returns null when neither is present.
		return getString2(getGbsettingsSectionsPunchesTextfontNode(id), "urlFont", "localFont", null);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsValidationbutton(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "validationButton");
	}

	public static int getGbsettingsSectionsValidationbuttonColor(@Nullable String id) {
		return getColor(getGbsettingsSectionsValidationbutton(id), "color", Color.BLACK);
	}

	public static int getGbsettingsSectionsValidationbuttonBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsValidationbutton(id), "backgroundColor", Color.WHITE);
	}

	@NonNull
	public static GBSettingsGradient getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(@Nullable String id) {
		// A null node is still passed to GBSettingsGradient, and the method is declared @NonNull,
		// so it always returns an object.
		JsonNode object = getObject(getGbsettingsSectionsValidationbutton(id), "backgroundColorGradient");
		return new GBSettingsGradient(object);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPager(@Nullable String id){
		// Section-level "pager", separate from the categories pager above.
		return getObject(getGbsettingsSections(id), "pager");
	}

	public static int getGbsettingsSectionsPagerOncolor(@Nullable String id){
		// Falls back to the punch on background, so pager dots follow the punch colors unless
		// overridden. By default on is white and off is transparent.
		return getColor(getGbsettingsSectionsPager(id), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(id));
	}

	public static int getGbsettingsSectionsPagerOffcolor(@Nullable String id){
		return getColor(getGbsettingsSectionsPager(id), "offColor", getGbsettingsSectionsPunchesBackgroundcoloroff(id));
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsProgressbar(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "progressBar");
	}

	@Nullable
	public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(@Nullable String id) {
		// Nullable like the punch template; absent node or key gives null.
		return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(id),"template");
	}

	public static int getGbsettingsSectionsProgressbarColor(@Nullable String id) {
		return getColor(getGbsettingsSectionsProgressbar(id), "color", Color.WHITE);
	}

	public static int getGbsettingsSectionsProgressbarBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsProgressbar(id), "backgroundColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsProgressbarIconcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsProgressbar(id), "iconColor", Color.WHITE);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsProgressbar(id), "infosFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(@Nullable String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(22)
						.build();
	}

	@NonNull
	public static GBSettingsIcon getGbsettingsSectionsProgressbarIcon(@Nullable String id) {
		// Same class reached through the explicit Settings prefix; the icon is built even when the
		// node is null.
		return new GBSettingsIcon(getObject(Settings.getGbsettingsSectionsProgressbar(id), "icon"));
	}

	@Nullable
	public static JsonNode getGbsettingsSectionsProgressbarImageNode(@Nullable String id){
		return getObject(getGbsettingsSectionsProgressbar(id), "image");
	}

	@NonNull
	public static GBSettingsImage getGbsettingsSectionsProgressbarImage(@Nullable String id){
		// The wrapper is built even when "image" is absent, matching the @NonNull declaration.
		return new GBSettingsImage(getGbsettingsSectionsProgressbarImageNode(id));
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreens(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "actionScreens");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensResult(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreens(id), "result");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreensResult(id), "textFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(@Nullable String id) {
		// Action screen fonts use fixed white defaults: 24 for result text, 26 for confirmation
		// text.
		return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(24)
						.build();
	}

	public static int getGbsettingsSectionsActionscreensResultIconcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensResult(id), "iconColor", Color.WHITE);
	}

	public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensResult(id), "backgroundColor", Color.BLACK);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensConfirmation(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreens(id), "confirmation");
	}
	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreensConfirmation(id), "textFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(@Nullable String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(26)
						.build();
	}

	public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "backgroundColor", Color.BLACK);
	}

	@NonNull
	public static String getGbsettingsSectionsActionscreensConfirmationText(@Nullable String id) {
		// The default is localized text from Languages, used when the confirmation has no "text".
		return getString(getGbsettingsSectionsActionscreensConfirmation(id), "text", Languages.getAreYourSureReward());
	}

	public static int getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "buttonBackgroundColor", Color.WHITE);
	}

	@NonNull
	public static GBSettingsGradient getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolorgradient(@Nullable String id) {
		// Built from a possibly null node, as with the validation button gradient.
		JsonNode object = getObject(getGbsettingsSectionsActionscreensConfirmation(id), "buttonBackgroundColorGradient");
		return new GBSettingsGradient(object);
	}

	public static int getGbsettingsSectionsActionscreensConfirmationButtoncolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "buttonColor", Color.BLACK);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensQrcode(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreens(id), "qrCode");
	}

	public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensQrcode(id), "buttonBackgroundColor", Color.WHITE);
	}

	@NonNull
	public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(@Nullable String id) {
		JsonNode object = getObject(getGbsettingsSectionsActionscreensQrcode(id), "buttonBackgroundColorGradient");
		return new GBSettingsGradient(object);
	}

	public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensQrcode(id), "buttonColor", Color.BLACK);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsRewards(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "rewards");
	}

	@Nullable
	public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(@Nullable String id) {
		return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(id), "template");
	}

	public static int getGbsettingsSectionsRewardsListbackgroundcolor(@Nullable String id) {
		// 0x00000000 is fully transparent, while the default opacity is 1.0. An unset list
		// background stays invisible even at full opacity.
		return getColor(getGbsettingsSectionsRewards(id), "listBackgroundColor", 0x00000000);
	}

	public static float getGbsettingsSectionsRewardsListbackgroundopacity(@Nullable String id) {
		return getFloat(getGbsettingsSectionsRewards(id), "listBackgroundOpacity", 1.0f);
	}

	public static int getGbsettingsSectionsRewardsSeparatorcolor(@Nullable String id) {
		// Separator color and type fall back to the app-wide separator settings when rewards does
		// not set them.
		return getColor(getGbsettingsSectionsRewards(id), "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static @NonNull SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(@Nullable String id) {
		return getSeparatorType(getGbsettingsSectionsRewards(id), "separatorType", getGbsettingsSeparatortype());
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsRewardsTitlefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsRewards(id), "titleFont");
	}


}
