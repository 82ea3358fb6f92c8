package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Button made of an icon and a text, centred together; setIconOnLeftWithTextCentered moves the
 * icon to the left edge and keeps the text in the middle. The icon is a vector resource tinted
 * with the text colour, both darker while the button is pressed.
 */
public class GBButtonIcon extends RelativeLayout {
    private static final String TAG = GBButtonIcon.class.getSimpleName();

    private LinearLayout mContentLayout;
    private ImageView mIconView;
    private TextView mTextView;

    public GBButtonIcon(Context context) {
        super(context);
        initViews();
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Resources r = getResources();
        int padding = r.getDimensionPixelSize(R.dimen.gbbuttonicon_padding);
        // The padding is on the button itself, so an icon pinned to the left keeps this distance
        // from the edge.
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(r.getDimensionPixelSize(R.dimen.gbbuttonicon_min_height));
        // Clickable so that the button takes the pressed state that its children copy.
        setClickable(true);

        // The children take the pressed state of the button, so their colour lists darken with it.
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        mContentLayout.setDuplicateParentStateEnabled(true);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon and text are centred together as one group.
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mContentLayout, contentParams);

        mIconView = new ImageView(getContext());
        // setMaxHeight has an effect only when the view bounds are adjusted.
        mIconView.setAdjustViewBounds(true);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconView.setDuplicateParentStateEnabled(true);
        // This is the normal limit until a styling call picks a size.
        mIconView.setMaxHeight(r.getDimensionPixelSize(R.dimen.gbbuttonicon_icon_size_normal));
        mContentLayout.addView(mIconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setDuplicateParentStateEnabled(true);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is the space between icon and text. It is cleared once the icon is moved out of
        // this row.
        textParams.leftMargin = r.getDimensionPixelSize(R.dimen.gbbuttonicon_icon_text_space);
        mContentLayout.addView(mTextView, textParams);
    }

    /**
     * Changes made through these views bypass the styling calls and may be overwritten by the next
     * one.
     */
    public ImageView getIconView() {
        return mIconView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setAllCaps(boolean allCaps) {
        mTextView.setAllCaps(allCaps);
    }

    /**
     * Pins the icon to the left edge, vertically centred, while the text stays centred in the
     * whole button.
     */
    public void setIconOnLeftWithTextCentered() {
        // Repeated calls do nothing. Without this return, removeView would miss and addView would
        // throw, because the icon already has this view as parent.
        if (mIconView.getParent() == this) {
            return;
        }
        mContentLayout.removeView(mIconView);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mIconView, iconParams);
        ((LinearLayout.LayoutParams) mTextView.getLayoutParams()).leftMargin = 0;
        mTextView.requestLayout();
    }

    /**
     * Styles the button in the settings' button style: background from bgColor or the gradient
     * when enabled, the vector icon iconRes and the text in color, the icon sized by iconDim.
     */
    public void styleButtonWithIconSVG(int bgColor, GBSettingsGradient gradient, int iconRes, int color, GBButton.IconDim iconDim) {
        setBackground(UiUtils.createStyledBackground(getContext(), bgColor, gradient, true));
        styleIconAndText(iconRes, color, iconDim);
    }

    /**
     * Same as above with the given button style instead of the settings' one.
     */
    public void styleButtonWithIconSVG(int bgColor, GBSettingsGradient gradient, int iconRes, int color, GBButton.IconDim iconDim, SettingsConstants.ButtonStyle buttonStyle) {
        // buttonStyle replaces the style that would otherwise come from the settings.
        setBackground(UiUtils.createStyledBackground(getContext(), bgColor, gradient, true, buttonStyle));
        styleIconAndText(iconRes, color, iconDim);
    }

    private void styleIconAndText(int iconRes, int color, GBButton.IconDim iconDim) {
        Drawable icon = DataManager.getVectorDrawableFromResource(iconRes);
        // This drawable darkens while pressed because the icon view copies the button's pressed
        // state.
        mIconView.setImageDrawable(UiUtils.createIconDrawableColorWithPressedState(icon, color));
        // The icon keeps its proportions and is at most as high as iconDim gives; a later
        // getIconView().setMaxHeight changes that limit.
        mIconView.setMaxHeight(getResources().getDimensionPixelSize(iconDim == GBButton.IconDim.SMALL
                ? R.dimen.gbbuttonicon_icon_size_small : R.dimen.gbbuttonicon_icon_size_normal));
        // This is a colour state list, so the text darkens with the icon.
        mTextView.setTextColor(UiUtils.generateColorStateList(color));
    }
}
