package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * One row of the floating button menu: an optional label on a rounded background, then a small
 * floating button, aligned to the end. The whole row takes the clicks.
 */
public class FloatingButtonSecondaryContainerView extends LinearLayout {
    private static final String TAG = FloatingButtonSecondaryContainerView.class.getSimpleName();

    private TextView mLabel;
    private FloatingButtonView mButton;

    public FloatingButtonSecondaryContainerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.floating_button_spacing);
        // Half the spacing above and below each row puts stacked rows a full spacing apart.
        // Turning off clip to padding lets the children's elevation shadows draw into that
        // padding.
        setPadding(0, spacing / 2, 0, spacing / 2);
        setClipToPadding(false);

        mLabel = new TextView(context);
        mLabel.setSingleLine(true);
        mLabel.setEllipsize(TextUtils.TruncateAt.END);
        mLabel.setElevation(getResources().getDimension(R.dimen.floating_button_elevation));
        int labelPadding = getResources().getDimensionPixelOffset(R.dimen.floating_button_label_padding);
        mLabel.setPadding(labelPadding * 2, labelPadding, labelPadding * 2, labelPadding);
        // The label and button take the row's pressed and focused states, since the row is what
        // takes the clicks.
        mLabel.setDuplicateParentStateEnabled(true);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = spacing;
        addView(mLabel, labelParams);

        mButton = new FloatingButtonView(context);
        mButton.setDuplicateParentStateEnabled(true);
        addView(mButton);
    }

    /**
     * Shows the label (none when empty) and the button of params. The mini button is centred on
     * the main button's axis.
     */
    public void initUI(FloatingButtonSecondaryUIParameters params) {
        // A null or empty label hides the label view, so a row built without a label shows only
        // the button.
        if (TextUtils.isEmpty(params.mLabel)) {
            mLabel.setVisibility(View.GONE);
        } else {
            mLabel.setVisibility(View.VISIBLE);
            mLabel.setText(params.mLabel);
            mLabel.setBackground(UiUtils.createRectangleBackground(params.mLabelBackgroundColor,
                    getResources().getDimensionPixelOffset(R.dimen.floating_button_label_padding)));
            // Dark text on a light label, light text on a dark one
            mLabel.setTextColor(ColorUtils.calculateLuminance(params.mLabelBackgroundColor) > 0.5 ? Color.BLACK : Color.WHITE);
        }

        int normalSize = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_size);
        int miniSize = getResources().getDimensionPixelSize(R.dimen.floating_button_mini_size);
        // mButton.initUI replaces the button's layout params, so the margin must be set after this
        // call or it would be lost.
        mButton.initUI(params.mFloatingButtonUIParams, miniSize);
        LayoutParams buttonParams = (LayoutParams) mButton.getLayoutParams();
        // For example, with a 56 px main button and a 40 px mini one, the margin is 8 px, which
        // lines up the two centres.
        buttonParams.rightMargin = (normalSize - miniSize) / 2;
        mButton.setLayoutParams(buttonParams);
    }

    /**
     * Label, label background colour and button of a menu row.
     */
    public static class FloatingButtonSecondaryUIParameters {
        public String mLabel;
        public int mLabelBackgroundColor;
        public FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;

        public FloatingButtonSecondaryUIParameters(String label, int labelBackgroundColor, FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
            mLabel = label;
            mLabelBackgroundColor = labelBackgroundColor;
            mFloatingButtonUIParams = floatingButtonUIParams;
        }

        /**
         * A row with the button alone.
         */
        public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
            // The colour 0 is never used, because a null label hides the label view.
            this(null, 0, floatingButtonUIParams);
        }
    }
}
