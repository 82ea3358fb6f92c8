package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/**
 * Round floating button: a circle of a colour (or of a gradient when one is enabled) with an icon
 * tinted in the icon colour. Its look comes from a FloatingButtonUIParameters.
 */
public class FloatingButtonView extends ImageView {
    private static final String TAG = FloatingButtonView.class.getSimpleName();

    public FloatingButtonView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setElevation(getResources().getDimension(R.dimen.floating_button_elevation));
    }

    /**
     * Draws the button from params at the given diameter; the icon takes the middle half.
     */
    public void initUI(FloatingButtonUIParameters params, int size) {
        // Each call installs new layout params and drops any margins set earlier, so callers set
        // margins after this call.
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // A quarter of the size on each side leaves the middle half for the icon. For example, a
        // 40 px button gets 10 px of padding and a 20 px icon area.
        setPadding(size / 4, size / 4, size / 4, size / 4);
        // A gradient is used only when it is present and enabled; otherwise the flat circle colour
        // is used.
        if (params.mGradient != null && params.mGradient.isEnabled()) {
            setBackground(params.mGradient.generateOvalDrawable());
        } else {
            setBackground(UiUtils.createOvalBackground(params.mCircleColor));
        }
        setImageDrawable(params.mIcon);
        // SRC_IN keeps the icon's shape and replaces its colours with the icon colour, so any icon
        // shows in a single colour.
        setColorFilter(params.mIconColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Look of a floating button: circle colour or gradient, icon and icon colour, with the id that
     * tells the buttons apart in click callbacks.
     */
    public static class FloatingButtonUIParameters {
        public int mUniqueId;
        public int mCircleColor;
        public int mIconColor;
        public Drawable mIcon;
        public GBSettingsGradient mGradient;

        /**
         * Colours and gradient of the section's floating (map) button.
         */
        public FloatingButtonUIParameters(int uniqueId, String sectionId, Drawable icon) {
            this(uniqueId, Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(sectionId),
                    Settings.getGbsettingsSectionsMapbuttoniconcolor(sectionId), icon,
                    Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(sectionId));
        }

        public FloatingButtonUIParameters(int uniqueId, int circleColor, int iconColor, Drawable icon) {
            this(uniqueId, circleColor, iconColor, icon, null);
        }

        public FloatingButtonUIParameters(int uniqueId, int circleColor, int iconColor, Drawable icon, GBSettingsGradient gradient) {
            mUniqueId = uniqueId;
            mCircleColor = circleColor;
            mIconColor = iconColor;
            mIcon = icon;
            mGradient = gradient;
        }

        /**
         * New parameters with the colours of base swapped (circle in the icon colour and the
         * reverse, no gradient) and another icon.
         */
        public static FloatingButtonUIParameters cloneWithInvertedColorsNewIcon(int uniqueId, FloatingButtonUIParameters base, Drawable icon) {
            // The result never has a gradient, so a gradient on base is not carried over.
            return new FloatingButtonUIParameters(uniqueId, base.mIconColor, base.mCircleColor, icon);
        }
    }
}
