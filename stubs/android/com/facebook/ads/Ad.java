/*
 * Stand-in for the native-ad network's SDK (com.facebook.ads), a third-party ad service that
 * can't be reached here: an ad of its placement.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
