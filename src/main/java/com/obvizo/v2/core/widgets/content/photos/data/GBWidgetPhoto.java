package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing one photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {

    /**
     * Null until Builder.setGBPhoto is called. The builder is the only writer of this field.
     */
    private GBPhoto mGBPhoto;

    protected GBWidgetPhoto(String widgetId, int viewType) {
        super(widgetId, viewType);
    }

    public GBPhoto getGBPhoto() {
        return mGBPhoto;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int viewType) {
            super(new GBWidgetPhoto(widgetId, viewType));
        }

        public Builder setGBPhoto(GBPhoto photo) {
            ((GBWidgetPhoto) mItem).mGBPhoto = photo;
            return this;
        }
    }
}
