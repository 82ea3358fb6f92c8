package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * A font of the settings, read from a node such as
 * {"color": "#RRGGBB", "size": "15", "urlFont": "...", "localFont": "...", "fontType": "..."}:
 * text colour, text size, the URL of the font file ("urlFont", or "localFont" when there is no
 * "urlFont") and the font family name used in CSS ("fontType").
 * Fonts are made with a Builder: each value comes from the main node, then from the fallback node,
 * then from the builder's defaults.
 */
public class GBSettingsFont {

    private final int mColor;
    /**
     * Not final, unlike the other fields: setSize may change the size after the font is built.
     */
    private int mSize;
    private final String mUrlFont;
    private final String mFontType;

    private GBSettingsFont(int color, int size, String urlFont, String fontType) {
        mColor = color;
        mSize = size;
        mUrlFont = urlFont;
        mFontType = fontType;
    }

    /**
     * A builder with no node: the font is made of the defaults only.
     */
    public static Builder Builder() {
        return new Builder(null, null);
    }

    public static Builder Builder(JsonNode node) {
        return new Builder(node, null);
    }

    /**
     * Values missing from node are read from fallbackNode before the defaults are used.
     */
    public static Builder Builder(JsonNode node, JsonNode fallbackNode) {
        return new Builder(node, fallbackNode);
    }

    public int getColor() {
        return mColor;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public String getUrlFont() {
        return mUrlFont;
    }

    public String getFontType() {
        return mFontType;
    }

    /**
     * Collects the nodes and the defaults of a font. Each setter replaces the default it covers,
     * so the last call wins: setDefaultFontObject followed by setDefaultSize keeps the object's
     * colour and font but the given size.
     */
    public static class Builder {
        private final JsonNode mNode;
        private final JsonNode mFallbackNode;
        private int mDefaultColor = Color.BLACK;
        /**
         * With no size in either node and no default set, the font's size is 0.
         */
        private int mDefaultSize = 0;
        /**
         * The font file and family defaults stay null unless setDefaultFontObject gives them, so a
         * built font may have neither.
         */
        private String mDefaultUrlFont;
        private String mDefaultFontType;

        private Builder(JsonNode node, JsonNode fallbackNode) {
            mNode = node;
            mFallbackNode = fallbackNode;
        }

        public Builder setDefaultColor(int color) {
            mDefaultColor = color;
            return this;
        }

        /**
         * The colour is a string such as "#RRGGBB" or "#AARRGGBB".
         */
        public Builder setDefaultColor(String color) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, and the
            // default is then left as it was.
            mDefaultColor = Color.parseColor(color);
            return this;
        }

        public Builder setDefaultSize(int size) {
            mDefaultSize = size;
            return this;
        }

        /**
         * Takes every default (colour, size, font file and family) from an already built font.
         */
        public Builder setDefaultFontObject(GBSettingsFont font) {
            // The font must not be null. Its values are copied now, so a later setSize on that
            // font does not change this builder.
            mDefaultColor = font.getColor();
            mDefaultSize = font.getSize();
            mDefaultUrlFont = font.getUrlFont();
            mDefaultFontType = font.getFontType();
            return this;
        }

        public GBSettingsFont build() {
            // The fallback lookup is the default of the main lookup. The order is main node, then
            // fallback node, then the builder's default. Both nodes are read on every build.
            int color = Settings.getColor(mNode, "color", Settings.getColor(mFallbackNode, "color", mDefaultColor));
            int size = Settings.getInt(mNode, "size", Settings.getInt(mFallbackNode, "size", mDefaultSize));

            // Each node is read whole before the next, so a "localFont" in the main node wins over
            // a "urlFont" in the fallback node.
            String urlFont = Settings.getString2(mNode, "urlFont", "localFont",
                    Settings.getString2(mFallbackNode, "urlFont", "localFont", mDefaultUrlFont));
            String fontType = Settings.getString(mNode, "fontType",
                    Settings.getString(mFallbackNode, "fontType", mDefaultFontType));

            return new GBSettingsFont(color, size, urlFont, fontType);
        }
    }
}
