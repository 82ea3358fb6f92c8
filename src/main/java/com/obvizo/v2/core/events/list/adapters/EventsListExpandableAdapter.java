/*
 * Turns one list of events into an expandable list whose first group is a fixed-height spacer and
 * whose other groups are day headers, each with that day's events as children. The constructor
 * reads the section's cell settings and the spacer height once, then builds the groups. Every
 * group position is shifted by one to skip the spacer: group n above 0 is index n - 1 of
 * mGroupDates and mGroupEvents. The adapter answers only from those two lists, so changes to the
 * event list it was given show only after refreshDateGroups runs again.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Events of a list page grouped by day: group 0 is the room under the navbar and the category
 * header (it has no events), then one group per day (the day an event is listed under,
 * GBEvent.getGroupDate) in date order, each holding its events in the order of the list.
 * refreshDateGroups rebuilds the groups from the list it was given, which the page fills.
 */
public class EventsListExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = EventsListExpandableAdapter.class.getSimpleName();

    /**
     * View types for getGroupType. They keep spacer views and date cells in separate recycling
     * pools, and must stay between 0 and getGroupTypeCount() - 1.
     */
    private static final int GROUP_TYPE_HEADER = 0;
    private static final int GROUP_TYPE_DATE = 1;

    private final Activity mActivity;
    private final String mSectionId;
    /**
     * Kept by reference, not copied, so changes made through the caller's list are what
     * refreshDateGroups regroups.
     */
    private final ArrayList<GBEvent> mEvents;

    /** Day of each date group (yyyy-MM-dd), in order, and its events. */
    private final List<String> mGroupDates = new ArrayList<>();
    /**
     * Same length and indexes as mGroupDates: index i of both is list group i + 1.
     */
    private final List<List<GBEvent>> mGroupEvents = new ArrayList<>();

    /**
     * Worked out once in the constructor; later changes to the navbar or category settings don't
     * change it.
     */
    private final int mHeaderHeight;
    private final CommonListCellBaseUIParameters mCellParams;

    public EventsListExpandableAdapter(Activity activity, String sectionId, ArrayList<GBEvent> events) {
        mActivity = activity;
        mSectionId = sectionId;
        mEvents = events;
        // Fonts, colours and flags shared by every cell this adapter creates, read once per
        // adapter.
        mCellParams = new CommonListCellBaseUIParameters().generateParameters(sectionId);
        mHeaderHeight = computeHeaderHeight();
        refreshDateGroups();
    }

    /**
     * Height of what covers the top of the list: the navbar, and the category header when the
     * section shows one.
     */
    private int computeHeaderHeight() {
        int height = NavbarUtils.getNavbarHeight(mSectionId);
        // The category header only counts when categories are enabled and there are at least two
        // of them; with a single category the template is taken as NONE, and only the navbar
        // height is used.
        SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
                ? Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;
        // Templates other than these three add nothing to the navbar height.
        if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
            height += mActivity.getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
            height += mActivity.getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN)
            height += mActivity.getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        return height;
    }

    /**
     * Groups the events of the list by the day they are listed under. Events whose date can't be
     * read are left out.
     */
    public void refreshDateGroups() {
        // The quoted hyphens and Locale.US give zero-padded ASCII keys such as year-month-day,
        // which sort as text in the same order as the days. The format uses the device's default
        // time zone, so that zone decides which day an event falls on.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy'-'MM'-'dd", Locale.US);
        // The TreeMap keeps keys sorted, giving groups in date order; each group's events stay in
        // the order they were met in mEvents.
        TreeMap<String, List<GBEvent>> groups = new TreeMap<>();
        for (GBEvent event : mEvents) {
            // Only the sort date is checked here, while the day key below is read from the group
            // date.
            if (event.getDateObject(event.getSortDate()) == null) {
                continue;
            }
            String key = dayFormat.format(event.getDateObject(event.getGroupDate()));
            List<GBEvent> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(event);
        }
        // The lists are cleared and refilled rather than replaced, because every other method
        // reads these same two objects.
        mGroupDates.clear();
        mGroupEvents.clear();
        for (Map.Entry<String, List<GBEvent>> entry : groups.entrySet()) {
            mGroupDates.add(entry.getKey());
            mGroupEvents.add(entry.getValue());
        }
    }

    /**
     * groupPosition must be 1 or more; group 0 is the spacer and maps to index -1.
     */
    public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition) {
        return mGroupEvents.get(groupPosition - 1).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        // One more than the number of days, so with no events the list still has the spacer group.
        return mGroupDates.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The spacer never has children.
        return groupPosition == 0 ? 0 : mGroupEvents.get(groupPosition - 1).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The day key for a date group; null for the spacer.
        return groupPosition == 0 ? null : mGroupDates.get(groupPosition - 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition == 0 ? GROUP_TYPE_HEADER : GROUP_TYPE_DATE;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (groupPosition == 0) {
            // Recycled views here can only be earlier spacers, because group types keep the pools
            // apart; the layout params are set again anyway so the height is always mHeaderHeight.
            View header = convertView != null ? convertView : new View(mActivity);
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
            return header;
        }

        EventListExpandableDateCell cell;
        // initUI runs only for a new cell. A recycled cell keeps its styling, so refresh alone has
        // to supply the day and the open state.
        if (convertView instanceof EventListExpandableDateCell) {
            cell = (EventListExpandableDateCell) convertView;
        } else {
            cell = new EventListExpandableDateCell(mActivity);
            GBSettingsFont dayFont = Settings.getGbsettingsSectionsTimelinefont(mSectionId);
            GBSettingsFont monthFont = Settings.getGbsettingsSectionsInfostimelinefont(mSectionId);
            cell.initUI(DataManager.instance().getTypeface(dayFont.getUrlFont()),
                    monthFont.getColor(), Settings.getGbsettingsSectionsInfostimelineoncolor(mSectionId),
                    DataManager.instance().getTypeface(monthFont.getUrlFont()),
                    dayFont.getColor(), Settings.getGbsettingsSectionsTimelineoncolor(mSectionId),
                    mCellParams.mCellBackgroundColor, Settings.getGbsettingsSectionsCellselectedcolor(mSectionId),
                    mCellParams.mBorderColor, mCellParams.mDividerType, mCellParams.mDividerColor);
        }
        // An open day shows in its selected colours.
        cell.refresh(mGroupDates.get(groupPosition - 1), isExpanded);
        return cell;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EventListClassicCell cell;
        if (convertView instanceof EventListClassicCell) {
            cell = (EventListClassicCell) convertView;
        } else {
            // As with the date cells, styling is applied once per new cell, and refresh below
            // fills in the event.
            cell = new EventListClassicCell(mActivity);
            GBSettingsFont timelineFont = Settings.getGbsettingsSectionsInfostimelinefont(mSectionId);
            cell.initUI(mCellParams.mShowInfos, mCellParams.mShowSummary, mCellParams.mShowThumb,
                    DataManager.instance().getTypeface(mCellParams.mTitleFont.getUrlFont()),
                    mCellParams.mTitleFont.getSize(), mCellParams.mTitleFont.getColor(),
                    DataManager.instance().getTypeface(mCellParams.mSubtitleFont.getUrlFont()),
                    mCellParams.mSubtitleFont.getSize(), mCellParams.mSubtitleFont.getColor(),
                    mCellParams.mCellBackgroundColor, mCellParams.mThumbFormat, mCellParams.mThumbPosition,
                    mCellParams.mCesureOffset, mCellParams.mBorderColor, mCellParams.mDividerType, mCellParams.mDividerColor,
                    Settings.getGbsettingsSectionsDateBackgroundColor(mSectionId), null,
                    Settings.getGbsettingsSectionsDateColor(mSectionId), timelineFont.getSize(),
                    DataManager.instance().getTypeface(timelineFont.getUrlFont()), mCellParams.mIsRtl);
        }
        GBEvent event = getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
        // All-day events have no hour to show.
        cell.refresh(event, mCellParams.mDefaultBitmap, !event.isAllDay());
        // The last event of each day has no divider under it.
        cell.showDivider(!isLastChild);
        return cell;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every event row can be tapped.
        return true;
    }
}
