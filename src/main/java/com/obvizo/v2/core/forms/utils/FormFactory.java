package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Builds the pieces that form fields share.
 */
public class FormFactory {

    /**
     * Background of a field: filled with fillColor, with a 1dp border of borderColor, and rounded
     * corners when rounded is set.
     */
    public static Drawable createFieldBackground(Context context, int fillColor, int borderColor, boolean rounded) {
        // The border width is converted from dp, so it stays 1dp thick on every screen density.
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
        if (rounded) {
            // The 4dp corner radius is converted the same way; without rounded the corners stay
            // square.
            background.setCornerRadius(UiUtils.convertDpToPixel(4, context));
        }
        return background;
    }
}
