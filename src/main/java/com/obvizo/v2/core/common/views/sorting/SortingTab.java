package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of sorting tabs of a section, one tab per title, sharing the width equally. A click on a
 * tab selects it and notifies the listener with its index; setSelection only changes which tab
 * looks selected. The subclasses draw the bar and the selected tab for their template.
 */
public abstract class SortingTab extends LinearLayout {
    private static final String TAG = SortingTab.class.getSimpleName();

    protected List<TextView> mTabs = new ArrayList<>();
    /**
     * -1 means that no tab is selected.
     */
    protected int mSelectedIndex = -1;

    protected int mNormalBackgroundColor;
    protected int mSelectedBackgroundColor;
    protected int mTitleColor;
    protected int mTitleSelectedColor;

    public SortingTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_height);
        // The height is also the minimum, for parents that give a wrap-content height
        setMinimumHeight(height);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Builds one tab per enabled sorting target of the section, titled from settings (the target
     * name when the tab has no title).
     */
    public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
        List<String> tabsName = new ArrayList<>();
        for (String target : Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId)) {
            String title = Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, target);
            // Only a null title falls back to the target name; an empty title is kept as it is.
            tabsName.add(title != null ? title : target);
        }
        initUIWithTabsName(context, sectionId, listener, tabsName);
    }

    /**
     * Builds one tab per given title, styled with the section's sorting settings. No tab is
     * selected until setSelection or a click.
     */
    public void initUIWithTabsName(Context context, String sectionId, final RootActivity.SortingChangeListener listener, List<String> tabsName) {
        mNormalBackgroundColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        mSelectedBackgroundColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        mTitleSelectedColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont(sectionId);
        mTitleColor = font.getColor();
        Typeface typeface = DataManager.instance().getTypeface(font.getUrlFont());

        setBackgroundColor(mNormalBackgroundColor);

        for (int i = 0; i < tabsName.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(tabsName.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextSize(font.getSize());
            tab.setTypeface(typeface);

            // Each listener keeps its own copy of the index, which is the tab's position in the
            // title list.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(index);
                    // The tab is selected before the listener is notified. The listener is called
                    // even when the selected tab is clicked again.
                    listener.notifyChangeSorting(index);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share whatever its text; long
            // titles are ellipsized.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            mTabs.add(tab);
        }
        // This styles the new tabs with the current selection. It relies on the colours set above,
        // so it must come after them.
        setSelection(mSelectedIndex);
    }

    /**
     * Shows the tab at index as the selected one (none for an index out of the tabs).
     */
    public void setSelection(int index) {
        // An index outside the tabs is stored as it is; no tab matches it, so all tabs look
        // normal.
        mSelectedIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            styleTab(mTabs.get(i), i, i == index);
        }
        // The redraw lets subclasses that draw in dispatchDraw follow the new selection.
        invalidate();
    }

    /**
     * Gives a tab its selected or normal look.
     */
    protected abstract void styleTab(TextView tab, int index, boolean selected);
}
