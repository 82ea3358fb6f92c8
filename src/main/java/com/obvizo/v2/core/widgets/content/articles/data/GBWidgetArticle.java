/*
 * Holds one article for a widget cell. The article is set only through Builder.setArticle, and
 * getArticle returns null until then.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing one article.
 */
public class GBWidgetArticle extends GBWidgetItem {

    private GBArticle mArticle;

    protected GBWidgetArticle(String widgetId, int viewType) {
        super(widgetId, viewType);
    }

    public GBArticle getArticle() {
        return mArticle;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int viewType) {
            super(new GBWidgetArticle(widgetId, viewType));
        }

        /**
         * The cast relies on mItem being the GBWidgetArticle the constructor passed to super.
         * Returns the builder so calls can be chained.
         */
        public Builder setArticle(GBArticle article) {
            ((GBWidgetArticle) mItem).mArticle = article;
            return this;
        }
    }
}
