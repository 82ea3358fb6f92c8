package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * TextView styled from the settings: a font gives the colour, size and typeface, a gradient paints
 * the text with a shader over the view's area. The layout attribute gbSelectedTextColor gives the
 * colour used while useSelectedColor(true) is on (the normal colour when it is not set).
 */
public class GBTextView extends TextView {
    private static final String TAG = GBTextView.class.getSimpleName();

    private int mNormalColor;
    private int mSelectedColor;
    private boolean mUseSelectedColor;
    private GBSettingsGradient mGradient;

    public GBTextView(Context context) {
        super(context);
        initColors(null);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(attrs);
    }

    private void initColors(AttributeSet attrs) {
        // The super constructor has already applied any layout text colour, so that colour becomes
        // the normal one.
        mNormalColor = getCurrentTextColor();
        // With null attrs no attribute is found, and the selected colour falls back to the normal
        // one.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GBTextView);
        mSelectedColor = a.getColor(R.styleable.GBTextView_gbSelectedTextColor, mNormalColor);
        // A TypedArray must be recycled after use.
        a.recycle();
    }

    /**
     * Applies the font's colour, its size in sp (when above 0) and the typeface of its font file.
     * A gradient set before is removed, so the text shows the font colour again.
     */
    public void setGBSettingsFont(GBSettingsFont font) {
        if (font == null) {
            return;
        }
        mNormalColor = font.getColor();
        // The current selected or normal choice is kept across a font change.
        setTextColor(mUseSelectedColor ? mSelectedColor : mNormalColor);
        if (font.getSize() > 0) {
            setTextSize(font.getSize());
        }
        setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        setGBSettingsGradient(null);
    }

    /**
     * Paints the text with the gradient, sized to the view; a null or disabled gradient gives the
     * plain text colour back.
     */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        mGradient = (gradient != null && gradient.isEnabled()) ? gradient : null;
        // Before layout the size is 0 and no shader is built here. onSizeChanged builds it once
        // the view has a size.
        applyGradient(getWidth(), getHeight());
        // Redraw so that the new shader, or the plain colour, shows at once.
        invalidate();
    }

    /**
     * Shows the text in the selected colour or in the normal (font) colour.
     */
    public void useSelectedColor(boolean selected) {
        mUseSelectedColor = selected;
        setTextColor(selected ? mSelectedColor : mNormalColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w, h);
    }

    private void applyGradient(int w, int h) {
        if (mGradient == null) {
            getPaint().setShader(null);
        } else if (w > 0 && h > 0) {
            getPaint().setShader(mGradient.getLinearGradient(w, h));
        }
    }
}
