/*
 * A widget header view. The constructor inflates the header layout into the base cell's content
 * frame, findViews keeps the title and separator views, and initUI applies the style held in
 * WHeaderUIParameters. generateWidgetParameters fills those parameters from WidgetsSettings for
 * one widget.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The header of a widget: its title, aligned as the settings say, over a separator line.
 */
public class WHeaderCell extends WidgetCommonCell {

    private GBTextView viewTextTitle;
    private View viewSeparator;

    public WHeaderCell(Context context) {
        super(context);
        // Inflated with attachToRoot set to true, so the layout's views become children of
        // mContent.
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTitle = (GBTextView) findViewById(R.id.tvWHeaderTitle);
        viewSeparator = findViewById(R.id.frameWHeaderSeparator);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        WHeaderUIParameters params = (WHeaderUIParameters) uiParameters;
        viewTextTitle.setGBSettingsFont(params.mHeaderFont);
        // CENTER_VERTICAL is ORed in so that only the horizontal part comes from the settings.
        viewTextTitle.setGravity(params.mHeaderAlignGravity | Gravity.CENTER_VERTICAL);
        viewSeparator.setBackgroundColor(params.mSeparatorColor);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * The header's own settings: font, alignment, separator colour, and its background as the
     * cell background.
     */
    public static class WHeaderUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mHeaderFont;
        public int mHeaderAlignGravity;
        public int mSeparatorColor;

        @Override
        public WHeaderUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mHeaderFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
            SettingsConstants.HorizontalAlign align = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
            // CENTER maps to CENTER_HORIZONTAL, RIGHT to END, and every other value, LEFT
            // included, to START. START and END follow the layout direction, so a RIGHT header
            // aligns to the left in a right-to-left layout.
            mHeaderAlignGravity = align == SettingsConstants.HorizontalAlign.CENTER ? Gravity.CENTER_HORIZONTAL
                    : align == SettingsConstants.HorizontalAlign.RIGHT ? Gravity.END : Gravity.START;
            mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
            // Set after super.generateWidgetParameters, so the header's background replaces any
            // cell background colour the base class set.
            mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
            return this;
        }
    }
}
