package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;

/**
 * Callbacks and result holder of the requests made through {@link DataManager}. Every callback
 * comes on the main thread.
 */
public interface IDataManager {

    /**
     * Answer of a page of items (a section feed or a user search).
     */
    interface ItemsListener {
        void itemsRetrieved(ItemsContainer container);

        /**
         * No container is given on failure, so isLoadMore is not known to this callback.
         */
        void itemsNotRetrieved();
    }

    /**
     * Answer of a single item fetched for a link; the bundle is the one given with the request.
     */
    interface OneItemListener {
        void itemRetrieved(GBLinkContextBundle bundle, GBItem item);

        /**
         * The bundle comes back so the caller can match a failure with its request.
         */
        void itemNotRetrieved(GBLinkContextBundle bundle);
    }

    /**
     * An image downloaded for an id: path is the absolute path of the image file on the device.
     * Nothing is called when the download fails.
     */
    interface ImageListener {
        void imageRetrieved(String id, String path);
    }

    /**
     * Answer of {@link DataManager#downloadSettings}. settingsReady(true) when a newer copy of the
     * settings was downloaded and stored, settingsReady(false) when the stored copy is kept (the
     * server has nothing newer, or could not be reached). settingsFailed() when there are no
     * settings at all: none stored and none downloaded.
     */
    interface SettingsListener {
        void settingsReady(boolean updated);

        void settingsFailed();
    }

    /**
     * One page of items. nextPage is the URL of the next page, null on the last one; isLoadMore
     * tells whether the page was asked for to be added after the ones already shown.
     */
    class ItemsContainer {
        /**
         * The constructor keeps the list it is given rather than a copy, so later changes to that
         * list show through here.
         */
        public final ArrayList<GBItem> items;
        public final String nextPage;
        public final boolean isLoadMore;

        public ItemsContainer(ArrayList<GBItem> items, String nextPage, boolean isLoadMore) {
            this.items = items;
            this.nextPage = nextPage;
            this.isLoadMore = isLoadMore;
        }
    }
}
