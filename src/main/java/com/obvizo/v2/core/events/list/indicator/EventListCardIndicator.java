package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 *
 * This class holds data for the Card type Cell for Events
 */
public class EventListCardIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    // Data Model class
    private GBEvent gbEvent;

    // Group the displayed event belongs to
    private GroupInfo groupInfo;

    // Flag for the displayed bullet animation
    private boolean enableBulletAnimation;


    /**
     * Constructor for the indicator class
     * @param gbEvent Data Object
     * @param groupInfo Group header
     * @param enableBulletAnimation Flag if the animation is allowed
     */
    public EventListCardIndicator(GBEvent gbEvent, GroupInfo groupInfo, boolean enableBulletAnimation) {
        this.gbEvent = gbEvent;
        this.groupInfo = groupInfo;
        this.enableBulletAnimation = enableBulletAnimation;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new EventListCardCell(context);
    }


    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        if (holder != null && holder.itemView instanceof EventListCardCell) {
            // The cast assumes the parameters came from getUIParameters of this indicator; any
            // other CommonListCellBaseUIParameters subclass throws here.
            EventListCardCell.EventsListCellUIParameters uiParams = (EventListCardCell.EventsListCellUIParameters) uiParameters;
            ((EventListCardCell) holder.itemView).initUI(uiParams);
        }
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters uiParameters, int position, int column) {
        // Refresh does nothing unless the holder wraps an EventListCardCell built by getViewCell.
        if (holder != null && holder.itemView instanceof EventListCardCell) {
            final EventListCardCell eventCell = (EventListCardCell) holder.itemView;
            final EventListCardCell.EventsListCellUIParameters uiParams = (EventListCardCell.EventsListCellUIParameters) uiParameters;

            // The date indicator is shown only for the first event of its group.
            if (groupInfo != null && groupInfo.isFirstInTheGroup) {
                // This is first one in the current day group. So we show the date indicator.
                eventCell.toggleDateContainer( true);
                //If this is first Day item amidst a day, just show the Date
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), uiParams.mBulletDisplay), eventCell.getDateContainer(), uiParams.mDateColor);
            } else {
                // This is not the first item in the current day group
                // (this is not the first day in the current month group).
                // So we hide the date indicator.
                eventCell.toggleDateContainer( false);
            }

            // If event is All Day, show an Icon instead of Day/Month/NOW
            if (getObjectData().isAllDay() && uiParams.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                // MULTIPLY tints the icon with the date color so it matches the day and month
                // texts it replaces.
                eventCell.getAllDayIcon().setColorFilter(uiParams.mDateColor, PorterDuff.Mode.MULTIPLY);
                eventCell.showAllDayIcon();
            } else {
                eventCell.hideAllDayIcon();
            }

            // Now all depends of the design parameters
            if (uiParams.mShowThumb) {
                String thumb = getObjectData().getXLargeThumbnailByDensity();
                DataManager.instance().loadItemImage(thumb, eventCell.getImageV(), uiParams.mDefaultBitmap, false, true, false);
                eventCell.getImageV().setVisibility(View.VISIBLE);
            } else {
                eventCell.getImageV().setVisibility(View.GONE);
            }

            eventCell.getTitleV().setText(getObjectData().getTitle());
            eventCell.getTitleV().setIncludeFontPadding(false);

            if (uiParams.mShowInfos && Utils.isStringValid(getObjectData().getAddress())) {
                eventCell.getSubtitleV().setText(getObjectData().getAddress());
                eventCell.getSubtitleContainerV().setVisibility(View.VISIBLE);
            } else
                eventCell.getSubtitleContainerV().setVisibility(View.GONE);

            // The formatted hour is computed twice, once for the check and once for the text; an
            // empty or invalid result hides the infos line.
            if (uiParams.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), uiParams.mBulletDisplay))) {
                eventCell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), uiParams.mBulletDisplay));
                eventCell.getInfosV().setVisibility(View.VISIBLE);
            } else
                eventCell.getInfosV().setVisibility(View.GONE);

            if (Utils.isStringValid(getObjectData().getShopUrl())) {
                eventCell.getActionButtonV().setText(Languages.getBuyTicket());
                eventCell.getActionButtonV().setVisibility(View.VISIBLE);
            } else {
                eventCell.getActionButtonV().setVisibility(View.GONE);
            }

            // Cell Margins
            eventCell.showBorders(uiParams.mMarginLeft > 0,
                    position == 0 && uiParams.mMarginTop > 0,
                    uiParams.mMarginRight > 0,
                    position == adapter.getGBItemsCount() - 1 && uiParams.mMarginBottom > 0);
            // The last item of the adapter gets no divider, so the list does not end with a
            // separator line under the final card.
            eventCell.showDivider(position != adapter.getGBItemsCount() - 1);

            // If first cell in a list, initially the dateContainer is hidden, in order to make the move animation.
            if (position == 0 && enableBulletAnimation) {
                eventCell.toggleDateContainer( false);
            }

            if (eventCell.getContext() instanceof Activity) {
                // The click listener needs an Activity to open the link, so cells whose context is
                // not an Activity keep whatever listener they had before.
                eventCell.setOnActionButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The shop URL is read at click time from this indicator's event, not
                        // captured when the listener is set.
                        GBLinksManager.instance().goToCustomOrExternalWeb((Activity) eventCell.getContext(), getObjectData().getShopUrl(), uiParams.mSectionId);
                    }
                });
            }

            // If it's in HOUR mode and the date background is transparent or the same as cell background,
            // the date container content is aligned to the top, without top padding,
            // and the NOW text is aligned to the top and horizontally centered.
            if (uiParams.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR &&
                    (uiParams.mDateBackgroundColor == Color.TRANSPARENT ||
                            uiParams.mDateBackgroundColor == uiParams.mCellBackgroundColor)) {
                // The cast assumes the date container in the card layout is a LinearLayout;
                // another container type there would throw ClassCastException here.
                LinearLayout blockReservationDateContainer = (LinearLayout) eventCell.getDateContainer();
                blockReservationDateContainer.setVerticalGravity(Gravity.TOP);
                blockReservationDateContainer.setPadding(blockReservationDateContainer.getPaddingLeft(), 0, blockReservationDateContainer.getPaddingRight(), blockReservationDateContainer.getPaddingBottom());

                // All-day events in HOUR mode show the icon instead of the NOW bullet, so the
                // bullet is only realigned when it can be visible.
                if (!getObjectData().isAllDay()) {
                    GBTextView todayBulletV = (GBTextView) eventCell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                    todayBulletV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    todayBulletV.setIncludeFontPadding(false);
                }
            }
        }
    }

    @Override
    public EventListCardCell.EventsListCellUIParameters getUIParameters(String sectionId) {
        return new EventListCardCell.EventsListCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public GBEvent getObjectData() {
        return gbEvent;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Position of the event inside the date groups of the list; only isFirstInTheGroup is read by
     * the refresh logic.
     */
    public static class GroupInfo {

        //Each Date Group have a group index
        private int groupIndex;

        // Whether the event is the first one of its group
        private boolean isFirstInTheGroup;

        public GroupInfo(int groupIndex, boolean isFirstInTheGroup) {
            this.groupIndex = groupIndex;
            this.isFirstInTheGroup = isFirstInTheGroup;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isFirstInTheGroup() {
            return isFirstInTheGroup;
        }
    }
}
