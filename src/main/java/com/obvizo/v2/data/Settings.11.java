package com.obvizo.v2.data;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Settings {
    /**
     * Field text font, with each missing key taken from the section-level field text font.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(@NonNull final String sectionId, @NonNull final String fieldId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsFieldtextfont(sectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getColor();
    }

    /**
     * Unlike the deprecated overload, this reads only the field's own node and ignores the section
     * font, using the caller's default instead.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(@NonNull final String sectionId, @NonNull final String fieldId, final int defaultColor) {
        return Settings.getColor(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "color", defaultColor);
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getSize();
    }

    /**
     * Reads only the field node. The section-level size is not consulted.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(@NonNull final String sectionId, @NonNull final String fieldId, final int defaultSize) {
        return Settings.getInt(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "size", defaultSize);
    }

    @Deprecated
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getUrlFont();
    }

    /**
     * "localFont" is passed before "urlFont", so getString2 consults it first. Only the field node
     * is read; there is no section fallback.
     */
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(@NonNull final String sectionId, @NonNull final String fieldId, final String defaultFontUrl) {
        return Settings.getString2(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "localFont", "urlFont", defaultFontUrl);
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getObject(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fieldSubtitleFont");
    }

    /**
     * Field subtitle font, with missing keys taken from the section subtitle font.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(@NonNull final String sectionId, @NonNull final String fieldId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontNode(sectionId, fieldId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsFieldsubtitlefont(sectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getUrlFont();
    }

    /**
     * A field without "fieldRounded" inherits the section-wide setting.
     */
    public static boolean getGbsettingsSectionsFieldsFieldrounded(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", Settings.getGbsettingsSectionsFieldrounded(sectionId));
    }

    /**
     * A field without a border colour inherits the section-wide border colour.
     */
    public static int getGbsettingsSectionsFieldsFieldbordercolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", Settings.getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsTitle(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsSubtitle(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "choices");
    }

    /**
     * -1 signals that no default choice is set. Callers must not use it as an array index
     * unchecked.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getInt(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
    }

    /**
     * Reads the same "defaultChoice" key as an array, used when the field allows several defaults.
     */
    @Nullable
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsInstructions(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
    }

    /**
     * Raw placeholder without the required marker. Public callers go through the three-argument
     * overload.
     */
    @NonNull
    private static String getGbsettingsSectionsFieldsPlaceholder(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholder", "");
    }

    /**
     * The " *" marker is added only when the field is required and the stored placeholder passes
     * Utils.isStringValid. So an empty placeholder stays empty instead of becoming a lone
     * asterisk, and a non-required field never gets the marker.
     */
    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholder(@NonNull final String sectionId, @NonNull final String fieldId, final boolean required) {
        final String rawPlaceholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);

        if (required && Utils.isStringValid(rawPlaceholder)) {
            return rawPlaceholder + " *";
        }

        return rawPlaceholder;
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderOnTop", false);
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderaddress(@NonNull final String sectionId, @NonNull final String fieldId) {
        // Address placeholders default to localized strings from Languages, so they are never
        // empty unless the settings store "".
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholdercity(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderstate(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
    }

    /**
     * The geoloc button reuses the submit button colours, background here and text colour in the
     * next getter, so it matches the form's submit button by default.
     */
    public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonBackgroundColor",
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    /**
     * The default comes from the device locale's country code, which may be empty if the locale
     * has no region.
     */
    @NonNull
    public static String getGbsettingsSectionsFieldsDefaultcountry(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultCountry", Locale.getDefault().getCountry());
    }

    /**
     * Default is the submit button text colour, white unless overridden.
     */
    public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonColor",
                Settings.getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
    }

    /**
     * Returns null when no default date is stored, so the field starts unset.
     */
    @Nullable
    public static String getGbsettingsSectionsFieldsDefaultdate(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
    }

    @Nullable
    public static String getGbsettingsSectionsFieldsDefaulttime(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsCurrencyglyph(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
    }

    @NonNull
    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getFormsFieldFileType(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
    }

    @NonNull
    public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(@NonNull final String sectionId) {
        return Settings.getFormsConfirmationType(Settings.getGbsettingsSections(sectionId), "confirmationType");
    }

    /**
     * Falls back to the section submit text. That text defaults to "", so a null is returned only
     * if getString passes a stored JSON null through.
     */
    @Nullable
    public static String getGbsettingsSectionsFieldsSendbuttontext(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText",
                Settings.getGbsettingsSectionsSubmitbuttontext(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsFieldsSendbuttontextfontNode(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getObject(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonTextFont");
    }

    /**
     * Per-field send-button font, layered over the section submit button font.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsFieldsSendbuttontextfont(@NonNull final String sectionId, @NonNull final String fieldId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsFieldsSendbuttontextfontNode(sectionId, fieldId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId))
                .build();
    }

    /**
     * Missing per-field colour inherits the section submit button background.
     */
    public static int getGbsettingsSectionsFieldsSendbuttonbackgroundcolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBackgroundColor",
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    /**
     * Index-based field lookup into the section's fields collection, used by profile sections. It
     * is distinct from the fieldId-keyed overload above.
     */
    @NonNull
    private static JsonNode getGbsettingsSectionsFields(@NonNull final String sectionId, final int index) {
        return getObject(getGbsettingsSectionsFields(sectionId), index);
    }

    @Nullable
    public static String getGbsettingsSectionsFieldsId(@NonNull final String sectionId, final int index) {
        // Returns null when the field at this index has no "id".
        return getString(getGbsettingsSectionsFields(sectionId, index), "id", null);
    }

    // Profile

    @NonNull
    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(@NonNull final String sectionId, final int index) {
        return Settings.getProfileFieldType(Settings.getGbsettingsSectionsFields(sectionId, index), "type");
    }

    /**
     * Raw type string, "" when missing, for types the enum does not cover.
     */
    @NonNull
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(@NonNull final String sectionId, final int index) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, index), "type", "");
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsName(@NonNull final String sectionId, final int index) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, index), "name", "");
    }

    public static String[] getGbsettingsSectionsFieldsChoices(@NonNull final String sectionId, final int index) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsFields(sectionId, index), "choices");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(@NonNull final String sectionId, final int index) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, index), "required", false);
    }

    @NonNull
    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(@NonNull final String sectionId, final int index) {
        return Settings.getProfileFieldState(Settings.getGbsettingsSectionsFields(sectionId, index), "state");
    }

    public static String[] getGbsettingsSectionsFieldsorder(@NonNull final String sectionId) {
        return Settings.getStringArray(Settings.getGbsettingsSections(sectionId), "fieldsOrder");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsInfos(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "infos");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsInfosImages(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsInfos(sectionId), "images");
    }

    /**
     * Number of image entries in the section's infos block.
     */
    public static int getGbsettingsSectionsInfosImagesCount(@NonNull final String sectionId) {
        return Settings.getCount(Settings.getGbsettingsSectionsInfosImages(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsInfosImages(@NonNull final String sectionId, final int index) {
        return Settings.getObject(Settings.getGbsettingsSectionsInfosImages(sectionId), index);
    }

    @Nullable
    public static String getGbsettingsSectionsInfosImagesImageurl(@NonNull final String sectionId, final int index) {
        // Image URL from the entry at the given index, resolved to its 3x variant.
        return Settings.getImage3x(Settings.getGbsettingsSectionsInfosImages(sectionId, index));
    }

    @Nullable
    public static String getGbsettingsSectionsInfosImagesId(@NonNull final String sectionId, final int index) {
        // Returns "" rather than null when the image has no id, despite the @Nullable mark.
        return Settings.getString(Settings.getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    @NonNull
    public static String getGbsettingsSectionsInfosContent(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    @NonNull
    public static String getGbsettingsSectionsInfosTitle(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSectionsInfos(sectionId), "title", "");
    }

    /**
     * 0 is the default, so a missing colour comes back as fully transparent.
     */
    public static int getGbsettingsSectionsSubmitbuttonbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSections(sectionId), "submitButtonBackgroundColor", 0);
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsSubmitbuttonbackgroundcolorgradient(@NonNull final String sectionId) {
        GBSettingsGradient settingsGradient;
        JsonNode node = Settings.getObject(Settings.getGbsettingsSections(sectionId), "submitButtonBackgroundColorGradient");

        // Unlike the confirmation variant, this one builds a gradient even when the node is null,
        // so GBSettingsGradient has to accept a null node here.
        settingsGradient = new GBSettingsGradient(node);
        return settingsGradient;
    }

    @NonNull
    public static String getGbsettingsSectionsSubmitbuttontext(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSections(sectionId), "submitButtonText", "");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "submitButtonTextFont");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsConfirmationbuttontextfontNode(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "confirmationButtonTextFont");
    }

    /**
     * Falls back to the submit button font, so confirmation text matches submit text unless it is
     * overridden.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsConfirmationbuttontextfont(@NonNull final String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsConfirmationbuttontextfontNode(sectionId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId))
                .build();
    }

    /**
     * Missing colour inherits the submit button background, which itself defaults to 0.
     */
    public static int getGbsettingsSectionsConfirmationbuttonbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSections(sectionId), "confirmationButtonBackgroundColor",
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsConfirmationbuttonbackgroundcolorgradient(@NonNull final String sectionId) {
        GBSettingsGradient settingsGradient;
        JsonNode node = Settings.getObject(Settings.getGbsettingsSections(sectionId), "confirmationButtonBackgroundColorGradient");

        // Falls back to the submit button gradient when no confirmation gradient is set
        if (node == null) {
            settingsGradient = Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolorgradient(sectionId);
        } else {
            settingsGradient = new GBSettingsGradient(node);
        }
        return settingsGradient;
    }

    @NonNull
    public static String getGbsettingsSectionsConfirmationbuttontext(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSections(sectionId), "confirmationButtonText", Languages.getFormButtonConfirmText());
    }

    /**
     * Root of the button font chain. Send-button and confirmation-button fonts default to this
     * one, and it defaults to white with size 0.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(@NonNull final String sectionId) {
        // Default white text. Size 0 means no explicit size is configured.
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsSubmitbuttontextfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSubmiticons(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "submitIcons");
    }

    /**
     * Submit icons default to white to sit on the submit button background.
     */
    public static int getGbsettingsSectionsSubmiticonNormalcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSubmiticons(sectionId), "normalColor", Color.WHITE);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
    }

    @Nullable
    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(@NonNull final String sectionId) {
        return Settings.getImage3x(Settings.getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSorting(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "sorting");
    }

    public static int getGbsettingsSectionsSortingDefaulttabindex(@NonNull final String sectionId) {
        final int defaultTabIndex;

        // Defaults to the middle of the enabled tabs
        defaultTabIndex = Math.max(
                Math.round(Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() / 2f) - 1,
                0
        );

        // The default is computed before the lookup, so every call walks the whole targets list
        // even when "defaultTabIndex" is set.
        return Settings.getInt(
                Settings.getGbsettingsSectionsSorting(sectionId),
                "defaultTabIndex",
                defaultTabIndex
        );
    }

    @Nullable
    private static String[] getGbsettingsSectionsSortingTargets(@NonNull final String sectionId) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsSorting(sectionId), "targets");
    }

    /**
     * Keeps the order of "targets" and drops only tabs whose "enabled" is explicitly false.
     * Duplicate targets are kept as duplicates. The returned list is a new mutable list, so
     * callers may change it without touching the settings.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(@NonNull final String sectionId) {
        final String[] tabTargets = Settings.getGbsettingsSectionsSortingTargets(sectionId);
        final List<String> tabTargetsEnabled = new ArrayList<>();

        // The loop iterates the array directly, so a section with no "targets" array is only
        // handled if getStringArray returns a non-null array in that case.
        for (String tabTarget: tabTargets) {
            if (Settings.getGbsettingsSectionsSortingTabsEnabled(sectionId, tabTarget)) {
                tabTargetsEnabled.add(tabTarget);
            }
        }

        return tabTargetsEnabled;
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSortingTabs(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsSorting(sectionId), "tabs");
    }

    /**
     * Tab settings are keyed by the target string from "targets", not by position.
     */
    @NonNull
    private static JsonNode getGbsettingsSectionsSortingTabs(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getObject(Settings.getGbsettingsSectionsSortingTabs(sectionId), tabTarget);
    }

    /**
     * Returns null when the tab has no title, so callers can supply their own label.
     */
    @Nullable
    public static String getGbsettingsSectionsSortingTabsTitle(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getString(Settings.getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "title", null);
    }

    /**
     * A missing tab object or a missing "enabled" key counts as enabled. Only an explicit false
     * hides a tab.
     */
    private static boolean getGbsettingsSectionsSortingTabsEnabled(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getBool(Settings.getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "enabled", true);
    }

    /**
     * Section ids whose content this tab searches.
     */
    @NonNull
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIds(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getArrayStringValuesFromJson(Settings.getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "searchableSectionIds");
    }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingTitleselectedcolor(@NonNull final String sectionId) {
        // The default black must stay in step with the black default colour of the title font
        // below.
        return Settings.getColor(Settings.getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsSorting(sectionId), "titleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(@NonNull final String sectionId) {
        // Defaults to black, size 13, when the sorting block has no title font.
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsSortingTitlefontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(13)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }

    @NonNull
    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(@NonNull final String sectionId) {
        return Settings.getTabTemplate(Settings.getGbsettingsSectionsSorting(sectionId), "template");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsCategories(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "categories");
    }

    /**
     * A section without its own template uses the global category template.
     */
    @NonNull
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(@NonNull final String sectionId) {
        return Settings.getCategoryTemplate(Settings.getGbsettingsSectionsCategories(sectionId), "template", Settings.getGbsettingsCategoriesTemplate());
    }

    /**
     * A missing "navBarTitle" falls back to the global categories setting.
     */
    @NonNull
    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(@NonNull final String sectionId) {
        return Settings.getNavbarTitleType(Settings.getGbsettingsSectionsCategories(sectionId), "navBarTitle", Settings.getGbsettingsCategoriesNavbartitle());
    }


    /// CATEGORY CIRCLE ///
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesCircle(@NonNull final String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
    }

    // Uses the section's own circle settings, else the global ones
    private static JsonNode getCircleObjectForSection(@NonNull final String sectionId) {
        return getGbsettingsSectionsCategoriesCircle(sectionId) != null
                ? getGbsettingsSectionsCategoriesCircle(sectionId)
                : getGbsettingsCategoriesCircle();
    }

    /**
     * Defaults apply only when the chosen circle node lacks the key. Selected and normal colours
     * use inverted black and white defaults.
     */
    public static int getGbsettingsSectionsCategoriesCircleBordercolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "borderColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "normalBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "selectedBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "titleSelectedColor", Color.WHITE);
    }

    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(@NonNull final String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "selectedBackgroundImage");
    }

    /**
     * Null when no selected background image is configured.
     */
    @Nullable
    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(@NonNull final String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(@NonNull final String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "titleFont");
    }

    /**
     * The font still falls back key by key to the global circle title font, unlike the colours
     * above, which fall back only to constants.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(@NonNull final String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont())
                .build();
    }
    /// CATEGORY CIRCLE ///

}
