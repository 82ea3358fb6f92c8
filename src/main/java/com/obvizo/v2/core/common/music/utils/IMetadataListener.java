package com.obvizo.v2.core.common.music.utils;

/**
 * Told of the track history of a live stream, through a MetadataBroadcastReceiver.
 */
public interface IMetadataListener {
    /**
     * The tracks announced by the stream so far, the oldest first and the one on air last.
     */
    void onIceCastMetadata(MetadataList items);

    /**
     * connectionError is true when the stream could not be reached at all.
     */
    void onError(String error, boolean connectionError);
}
