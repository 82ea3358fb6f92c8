package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Button styled from the settings: a font for its text and a background in the app's button
 * style (colour or gradient, darker while pressed).
 */
public class GBButton extends Button {
    /**
     * Only the text colour, size and typeface change. The background is set by styleButton.
     */
    private static final String TAG = GBButton.class.getSimpleName();

    /**
     * Icon sizes of the icon buttons (GBButtonIcon).
     */
    public enum IconDim {
        /**
         * SMALL selects the small icon dimension; NORMAL, or anything else, selects the normal
         * one.
         */
        SMALL, NORMAL
    }

    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies the font's colour, its size in sp (when above 0) and the typeface of its font file.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        // A null font leaves the current colour, size and typeface unchanged.
        if (font == null) {
            return;
        }
        setTextColor(font.getColor());
        // A size of 0 or below keeps the current text size.
        if (font.getSize() > 0) {
            setTextSize(font.getSize());
        }
        setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
    }

    /**
     * Background in the settings' button style, filled with the gradient when one is enabled and
     * with bgColor otherwise, and the text in textColor.
     */
    public void styleButton(int bgColor, GBSettingsGradient gradient, int textColor) {
        setBackground(UiUtils.createStyledBackground(getContext(), bgColor, gradient, true));
        // A plain colour, so the text does not darken with the pressed background.
        setTextColor(textColor);
    }
}
