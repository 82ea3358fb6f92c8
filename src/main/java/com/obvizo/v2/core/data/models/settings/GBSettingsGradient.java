package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

/**
 * A colour gradient of the settings, read from a node such as
 * {"colors": ["#RRGGBB", "#AARRGGBB", ...], "orientation": "vertical" | "horizontal"}. A vertical
 * gradient runs from top to bottom, a horizontal one from left to right. The gradient is enabled
 * when the node lists at least two colours; otherwise callers use their plain colour.
 */
public class GBSettingsGradient {
    private static final String TAG = GBSettingsGradient.class.getSimpleName();

    private final JsonNode mJsonNode;
    private final boolean mIsHorizontal;
    /**
     * Not final: setColors replaces the array, and isEnabled and the drawables use whichever array
     * is current.
     */
    private int[] mColors;

    /**
     * A null node gives a disabled gradient.
     */
    public GBSettingsGradient(JsonNode node) {
        mJsonNode = node;
        // Only the exact string "horizontal" gives a horizontal gradient. Any other value, or no
        // value, is vertical.
        mIsHorizontal = "horizontal".equals(Settings.getString(node, "orientation", "vertical"));

        // Colours are parsed like Settings.getColor; an unreadable entry is skipped.
        String[] values = Settings.getStringArray(node, "colors");
        int[] colors = new int[values.length];
        int count = 0;
        for (String value : values) {
            try {
                // Color.parseColor has no "transparent" name, so that value is matched first.
                colors[count] = "transparent".equals(value) ? Color.TRANSPARENT : Color.parseColor(value);
                count++;
            } catch (Exception e) {
                GBLog.v(TAG, "Gradient color '" + value + "' impossible to parse");
            }
        }
        // Keeps only the colours that parsed, in order. For example, ["#FF0000", "bad", "#0000FF"]
        // gives two colours and an enabled gradient.
        mColors = new int[count];
        System.arraycopy(colors, 0, mColors, 0, count);
    }

    /**
     * The node the gradient was read from, so that a copy can be made with new GBSettingsGradient.
     */
    public JsonNode getJsonNode() {
        return mJsonNode;
    }

    /**
     * This is the array itself, not a copy: changing it changes the drawables and shaders made
     * afterwards.
     */
    public int[] getColors() {
        return mColors;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public boolean isEnabled() {
        return mColors.length >= 2;
    }

    /**
     * A rectangle filled with the gradient.
     */
    public Drawable generateDrawable() {
        return generateDrawable(0);
    }

    /**
     * A rectangle filled with the gradient, with corners rounded by cornerRadius pixels.
     */
    public Drawable generateDrawable(int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable(getOrientation(), mColors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * An oval filled with the gradient, for round buttons.
     */
    public Drawable generateOvalDrawable() {
        GradientDrawable drawable = new GradientDrawable(getOrientation(), mColors);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * Builds the gradient shader for the size of the shape it fills.
     */
    public ShapeDrawable.ShaderFactory getShaderFactory() {
        return new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Called with the shape's size whenever its bounds change, so the gradient always
                // spans the whole shape.
                return getLinearGradient(width, height);
            }
        };
    }

    /**
     * The gradient over a w x h area, for example to paint a text.
     */
    public LinearGradient getLinearGradient(int w, int h) {
        // Runs from (0,0) to (w,0) or to (0,h). LinearGradient needs at least two colours. Null
        // positions spread them evenly, so three colours over h = 300 sit at 0, 150 and 300. CLAMP
        // repeats the end colours beyond the line.
        return new LinearGradient(0, 0, mIsHorizontal ? w : 0, mIsHorizontal ? 0 : h, mColors, null, Shader.TileMode.CLAMP);
    }

    private GradientDrawable.Orientation getOrientation() {
        return mIsHorizontal ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM;
    }
}
