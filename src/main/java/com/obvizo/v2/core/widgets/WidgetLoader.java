package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the items of one widget of a home section and tells its listener each time they change.
 * Subclasses fill mWidgetItems and call notifyDataRefreshed. When the widget's header is on, a
 * header item goes before the built items (unless the widget's cell draws its own header).
 */
public abstract class WidgetLoader {

    /**
     * Told when the items of a widget are built (again).
     */
    public interface WidgetLoaderListener {
        void onWidgetLoaded(WidgetLoader loader);
    }

    protected Context mContext;
    /**
     * The widget, key of its settings (WidgetsSettings).
     */
    protected String mWidgetId;
    /**
     * The home section that shows the widget.
     */
    protected String mParentSectionWidgetId;
    /**
     * Subclasses fill it; getWidgetItems hands out this same list, so whoever holds it sees later
     * changes.
     */
    protected List<GBWidgetItem> mWidgetItems = new ArrayList<>();
    /**
     * The header takes the widget's top and bottom margins but none on the sides.
     */
    protected boolean mHeaderOnlyVerticalMargins;
    private WidgetLoaderListener mListener;

    /**
     * Leaves the context, section and listener null; the listener is then never told, and
     * startActivityWithAnim cannot be used.
     */
    public WidgetLoader() {
    }

    public WidgetLoader(Context context, String parentSectionId, WidgetLoaderListener listener) {
        mContext = context;
        mParentSectionWidgetId = parentSectionId;
        mListener = listener;
    }

    /**
     * Builds the items of the given widget; the listener is told when they are ready.
     */
    public void loadWidget(String widgetId) {
        mWidgetId = widgetId;
        load();
    }

    protected abstract void load();

    public String getWidgetId() {
        return mWidgetId;
    }

    public List<GBWidgetItem> getWidgetItems() {
        return mWidgetItems;
    }

    /**
     * Whether the header draws a border on its top.
     */
    protected abstract boolean applyTopBorderToHeader();

    /**
     * False for a widget whose cell draws its own header.
     */
    protected boolean showsListHeader() {
        return true;
    }

    protected void notifyDataRefreshed() {
        // Each call puts a header at index 0, so subclasses must rebuild mWidgetItems before
        // calling again or a second header is added. An empty list gets no header, so an empty
        // widget shows nothing.
        if (showsListHeader() && !mWidgetItems.isEmpty() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)) {
            String title = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(mWidgetId);
            // View type 1 is the header case of HomeWidgetsRecyclerAdapter. headerTitle falls back
            // to the section's title, and a title still missing or invalid becomes "". The
            // header's section is the widget's sectionId, not the home section.
            mWidgetItems.add(0, new GBWidgetHeader.Builder(mWidgetId, 1)
                    .setTitle(Utils.isStringValid(title) ? title : "")
                    .setOnlyVerticalMargins(mHeaderOnlyVerticalMargins)
                    .setSpanWidth(1.0f)
                    .setShowBorderTop(applyTopBorderToHeader())
                    .setShoulApplyMarginTop(true)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setId("Header_" + mWidgetId)
                    .build());
        }
        if (mListener != null) {
            mListener.onWidgetLoaded(this);
        }
    }

    protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        mContext.startActivity(intent);
        // overridePendingTransition applies only to an Activity and must come right after
        // startActivity; any other context keeps the default transition.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Whether the item at this index begins under the navbar: only the first item of the home's
     * first widget, when that widget has no header and the home's navbar is transparent with
     * images under it.
     */
    protected boolean isUnderNavbarEnabled(int index) {
        String[] widgets = Settings.getGbsettingsSectionsWidgettargets(mParentSectionWidgetId);
        // Only a widget whose id is first in the home's widgetTargets qualifies, and the header
        // check keeps index 0 for a real item.
        return index == 0
                && widgets.length > 0 && widgets[0].equals(mWidgetId)
                && !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
                && NavbarUtils.isNavbarTransparent(mParentSectionWidgetId)
                && Settings.getGbsettingsSectionsImageundernavbar(mParentSectionWidgetId);
    }
}
