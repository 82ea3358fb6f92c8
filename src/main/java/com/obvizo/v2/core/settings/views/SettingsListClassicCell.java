package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.users.push.fragments.ProfilePushSettingsFragment;

/**
 * A row of the settings screen: a title, alone (a tappable row) or with a check box on the side
 * of the text's end.
 */
public class SettingsListClassicCell extends LinearLayout {

    private final Activity mActivity;
    private TextView mTitle;
    private CheckBox mCheckBox;

    public SettingsListClassicCell(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pages_settings_list_classic_cell, this, true);
        mTitle = (TextView) findViewById(R.id.settings_cell_title);
        mCheckBox = (CheckBox) findViewById(R.id.settings_cell_checkbox);
    }

    /**
     * Inflated from XML the cell has no activity, so the push listeners fall back to the view's
     * context.
     */
    public SettingsListClassicCell(Context context, AttributeSet attrs) {
        this(context, (Activity) null);
    }

    public void initUIWithoutCheckBox(String title, int color, Typeface typeface, int size, int backgroundColor, Boolean isRtl) {
        initUI(title, color, typeface, size, backgroundColor, isRtl);
        mCheckBox.setVisibility(View.GONE);
    }

    public void initUIForSimpleCheckBoxes(String title, int color, Typeface typeface, int size, int backgroundColor, Boolean isRtl) {
        initUI(title, color, typeface, size, backgroundColor, isRtl);
        mCheckBox.setVisibility(View.VISIBLE);
    }

    private void initUI(String title, int color, Typeface typeface, int size, int backgroundColor, Boolean isRtl) {
        // A null isRtl counts as left to right.
        boolean rtl = isRtl != null && isRtl;
        setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        setBackgroundColor(backgroundColor);
        mTitle.setText(title);
        mTitle.setTextColor(color);
        mTitle.setTypeface(typeface);
        mTitle.setTextSize(size);
        // The side comes from the same flag as the layout direction, so the title sits on the
        // reading side in both directions.
        mTitle.setGravity(Gravity.CENTER_VERTICAL | (rtl ? Gravity.RIGHT : Gravity.LEFT));
    }

    public CheckBox getServiceCheckBox() {
        return mCheckBox;
    }

    /**
     * Makes the row the push switch: a tap on the row or on the box allows or stops the pushes
     * (the setting that the notifications obey, ProfilePushSettingsFragment.isPushAllowed), and the
     * box shows the new state.
     */
    public void setOnPressPushButtonListener() {
        // Taps on the box reach this listener, and taps elsewhere on the row reach the row's
        // listener, so each tap saves exactly once.
        mCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself
                ProfilePushSettingsFragment.setPushAllowed(mActivity != null ? mActivity : getContext(), mCheckBox.isChecked());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips the box before reading it, so the saved value and the box always
                // agree.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                ProfilePushSettingsFragment.setPushAllowed(mActivity != null ? mActivity : getContext(), mCheckBox.isChecked());
            }
        });
    }
}
