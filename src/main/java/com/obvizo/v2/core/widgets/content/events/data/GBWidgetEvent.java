/*
 * Holds one event for a widget cell. The event is set only through Builder.setGBEvent, and
 * getGBEvent returns null until then.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing one event.
 */
public class GBWidgetEvent extends GBWidgetItem {

    private GBEvent mGBEvent;

    protected GBWidgetEvent(String widgetId, int viewType) {
        super(widgetId, viewType);
    }

    public GBEvent getGBEvent() {
        return mGBEvent;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int viewType) {
            super(new GBWidgetEvent(widgetId, viewType));
        }

        /**
         * The cast relies on mItem being the GBWidgetEvent the constructor passed to super.
         * Returns the builder so calls can be chained.
         */
        public Builder setGBEvent(GBEvent event) {
            ((GBWidgetEvent) mItem).mGBEvent = event;
            return this;
        }
    }
}
