package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base of the event widget loaders: they show only the events that are not over.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

    public BaseWidgetLoaderEvent() {
    }

    public BaseWidgetLoaderEvent(Context context, String parentSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionId, listener);
    }

    /**
     * The items without the past events, in the same order. An event is past when its end (its
     * start when it has no end) is before now; an all-day event lasts until the end of its day.
     * Items that are not events are kept.
     */
    protected List<GBItem> filterOldEvents(List<GBItem> items) {
        // All-day events are compared with midnight today in the default time zone, and timed
        // events with now. An all-day event whose end is today is therefore kept until the day
        // changes.
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        Date now = new Date();

        List<GBItem> upcoming = new ArrayList<>();
        for (GBItem item : items) {
            if (item instanceof GBEvent) {
                GBEvent event = (GBEvent) item;
                Date end = event.getEndDateObject() != null ? event.getEndDateObject() : event.getDateObject();
                // An event with neither an end nor a start date is kept. An end equal to the limit
                // is also kept, because before() is strict.
                if (end != null && end.before(event.isAllDay() ? startOfToday.getTime() : now)) {
                    continue;
                }
            }
            upcoming.add(item);
        }
        return upcoming;
    }
}
