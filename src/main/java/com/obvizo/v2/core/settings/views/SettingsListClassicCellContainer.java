package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;

/**
 * A part of the settings screen: its title above the rows that are added to it.
 */
public class SettingsListClassicCellContainer extends LinearLayout {

    public SettingsListClassicCellContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Attached at inflation, so the title comes first and rows added later with addView go
        // below it in this vertical layout.
        LayoutInflater.from(context).inflate(R.layout.pages_settings_list_classic_container_title, this, true);
    }

    public void initContainer(int backgroundColor, String title, int color, int size, Typeface typeface, boolean isRtl) {
        setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        setBackgroundColor(backgroundColor);
        TextView titleView = (TextView) findViewById(R.id.settings_container_title);
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setTextSize(size);
        titleView.setTypeface(typeface);
        // Absolute side picked from isRtl, matching the layout direction set above.
        titleView.setGravity(Gravity.CENTER_VERTICAL | (isRtl ? Gravity.RIGHT : Gravity.LEFT));
    }
}
