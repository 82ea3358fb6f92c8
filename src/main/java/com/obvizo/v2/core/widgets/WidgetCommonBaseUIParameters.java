package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * UI settings shared by the cells of one widget, read from WidgetsSettings. Subclasses add their
 * own settings by overriding generateWidgetParameters.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

    public String mWidgetId;
    public GBSettingsFont mTextsFont;
    public GBSettingsGradient mWidgetBackgroundGradient;
    public int mWidgetBackgroundColor;

    /**
     * Read the settings of the widget.
     * @param sectionId the home section that shows the widget
     * @param widgetId
     * @return this, so that it can follow the constructor
     */
    public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        // The inherited fonts and colours come from the widget's settings, not from those of
        // sectionId, which is only stored.
        mSectionId = sectionId;
        mWidgetId = widgetId;

        mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
        mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
        mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
        // Transparent unless the widget sets borderColor, which keeps the side borders of
        // WidgetBaseIndicator off.
        mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
        // Both the gradient and the plain background colour are read; neither replaces the other
        // here.
        mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsBackgroundcolorgradient(widgetId);
        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsBackgroundcolor(widgetId);
        return this;
    }
}
