/*
 * Filters broadcasts by the section id fixed at construction, then turns each one into a single
 * listener call. A metadata broadcast becomes a MetadataList holding every delivered track, and an
 * error broadcast passes on its message and connection flag.
 */
package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Hands the track history and the errors that MusicService broadcasts for a live section to its
 * listener; broadcasts of other sections are ignored.
 */
public class MetadataBroadcastReceiver extends BroadcastReceiver {
    public static final String METADATA_ACTION = "com.obvizo.v2.core.common.music.player.METADATA_ACTION";
    public static final String ERROR_ACTION = "com.obvizo.v2.core.common.music.player.ERROR_ACTION";
    public static final String EXTRA_SECTION_ID = "BUNDLE_SECTION_ID";
    public static final String EXTRA_METADATA = "metadata";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_CONNECTION_ERROR = "connectionError";

    private final IMetadataListener mListener;
    private final String mSectionId;

    public MetadataBroadcastReceiver(IMetadataListener listener, String sectionId) {
        mListener = listener;
        mSectionId = sectionId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null section id ignores every broadcast, and an intent without
        // the section extra fails the equals check.
        if (mSectionId == null || !mSectionId.equals(intent.getStringExtra(EXTRA_SECTION_ID))) {
            return;
        }
        if (METADATA_ACTION.equals(intent.getAction())) {
            ArrayList<IceCastMetadata> items = intent.getParcelableArrayListExtra(EXTRA_METADATA);
            // The capacity matches the item count, so addAll drops nothing: for example, 5 items
            // give maxItems 5. A missing extra still delivers an empty list.
            MetadataList list = new MetadataList(items == null ? 1 : Math.max(1, items.size()));
            if (items != null) {
                list.addAll(items);
            }
            mListener.onIceCastMetadata(list);
        } else if (ERROR_ACTION.equals(intent.getAction())) {
            // A broadcast without the connection extra is reported as a non-connection error.
            mListener.onError(intent.getStringExtra(EXTRA_ERROR), intent.getBooleanExtra(EXTRA_CONNECTION_ERROR, false));
        }
    }
}
