package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * One button of a detail toolbar: the icon from settings, drawn with the section's toolbar icon
 * colours or textures (normal, selected, pressed and disabled looks), and a count badge. A click
 * is reported to the toolbar listener with the item, which reads its type and state.
 */
public abstract class CommonToolbarItem extends LinearLayout {
    private static final String TAG = CommonToolbarItem.class.getSimpleName();

    public ImageButton mImageButton;
    private NumericBadge mBadge;
    private ItemType mType;
    private NumericBadge.NumToolbarType mNumberType;
    private int mNumberColor;

    public CommonToolbarItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);

        int size = getResources().getDimensionPixelSize(R.dimen.toolbar_item_icon_size);
        int padding = getResources().getDimensionPixelOffset(R.dimen.toolbar_item_icon_padding);
        mImageButton = new ImageButton(context);
        mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageButton.setBackgroundColor(Color.TRANSPARENT);
        mImageButton.setPadding(padding, padding, padding, padding);
        // The icon is added first in this horizontal row, so a plain number shows to its right.
        addView(mImageButton, new LayoutParams(size, size));

        mBadge = new NumericBadge(context);
        mBadge.setGravity(Gravity.CENTER);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets up the item; called by the initUI of each kind of item. numberType is how the item
     * shows a count when the toolbar does not choose.
     */
    protected void initItem(String sectionId, Bitmap icon, final AbstractToolbar.CommonToolbarListener listener,
                            ItemType type, NumericBadge.NumToolbarType numberType) {
        mType = type;
        mNumberType = numberType;
        int normalColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionId);
        // A plain number takes the icon colour; an unset colour (0) falls back to black
        mNumberColor = (normalColor != 0) ? normalColor : Color.BLACK;

        // A background colour of 0 is fully transparent.
        setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionId));

        if (icon != null) {
            Bitmap normal = paintIcon(icon, Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionId), normalColor);
            Bitmap selected = paintIcon(icon, Settings.getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(sectionId),
                    Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));

            // StateListDrawable uses the first state that matches, so the order matters. Disabled
            // comes first so a disabled item never looks pressed or selected. Pressed comes before
            // selected so a selected item still shows a press. The empty set comes last as the
            // fallback.
            StateListDrawable drawable = new StateListDrawable();
            // The disabled and pressed looks are both derived from the normal bitmap, not the
            // selected one.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(normal)));
            drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(normal)));
            drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), selected));
            drawable.addState(new int[]{}, new BitmapDrawable(getResources(), normal));
            mImageButton.setImageDrawable(drawable);
        } else {
            // Without an icon the button shows no image but still takes clicks.
            GBLog.w(TAG, "No icon for toolbar item " + type);
        }

        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notifyToolbarButtonClicked(CommonToolbarItem.this);
            }
        });
    }

    /**
     * Icon coloured with the texture, or else the colour; with neither set it keeps its own
     * colours.
     */
    private static Bitmap paintIcon(Bitmap icon, String textureUrl, int color) {
        Bitmap texture = DataManager.instance().getSettingsBitmap(textureUrl);
        // A colour of 0 counts as unset here.
        if (texture == null && color == 0) {
            return icon;
        }
        return UiUtils.createTexturedOrColoredBitmap(icon, texture, color);
    }

    public ItemType getType() {
        return mType;
    }

    /**
     * The icon button follows the item, so a disabled item can't be clicked.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mImageButton.setEnabled(enabled);
    }

    NumericBadge.NumToolbarType getNumberType() {
        return mNumberType;
    }

    /**
     * Shows number (hidden when 0 or less) as a badge over the top corner of the icon, or as a
     * plain number beside it.
     */
    void showNumber(int number, NumericBadge.NumToolbarType type) {
        boolean isBadge = (type == NumericBadge.NumToolbarType.BADGE);
        // A badge draws its number in white; a plain number uses mNumberColor, which is the icon
        // colour or black.
        mBadge.initButtonUI(type, isBadge ? Color.WHITE : mNumberColor);

        // The cast holds because the badge was added with LinearLayout params in the constructor.
        LayoutParams params = (LayoutParams) mBadge.getLayoutParams();
        params.gravity = isBadge ? Gravity.TOP : Gravity.CENTER_VERTICAL;
        // A negative left margin pulls the badge leftwards over the icon's corner, while a plain
        // number sits beside the icon with no margin.
        params.leftMargin = isBadge ? -getResources().getDimensionPixelOffset(R.dimen.toolbar_item_badge_overlap) : 0;
        mBadge.setLayoutParams(params);

        mBadge.setNumber(number);
    }

    /**
     * What the item does; the toolbar listener switches on it.
     */
    public enum ItemType {
        SHARE, COMMENT, FAVORITE, FONT_MINUS, FONT_PLUS, ADD, PURCHASE
    }
}
