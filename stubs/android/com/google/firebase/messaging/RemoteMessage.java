/*
 * Stand-in for the push service's SDK (com.google.firebase.messaging), which is not served on
 * Maven Central: a push message, the key/value data that the app's server sent with it.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
