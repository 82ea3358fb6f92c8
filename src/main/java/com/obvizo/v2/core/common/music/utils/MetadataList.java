package com.obvizo.v2.core.common.music.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Track history of a live stream, the oldest first, keeping at most maxItems tracks: adding past
 * that drops the oldest ones.
 */
public class MetadataList extends ArrayList<IceCastMetadata> {
    private final int mMaxItems;

    public MetadataList(int maxItems) {
        super();
        // Values below 1 become 1, so the newest added track is always kept.
        mMaxItems = Math.max(1, maxItems);
    }

    @Override
    public boolean add(IceCastMetadata item) {
        super.add(item);
        trim();
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends IceCastMetadata> items) {
        super.addAll(items);
        trim();
        return !items.isEmpty();
    }

    private void trim() {
        if (size() > mMaxItems) {
            // Items are dropped from the front: with a maximum of 3, a list of five items loses
            // the first two.
            removeRange(0, size() - mMaxItems);
        }
    }
}
