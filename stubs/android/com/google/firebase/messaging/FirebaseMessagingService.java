/*
 * Stand-in for the push service's SDK (com.google.firebase.messaging), which is not served on
 * Maven Central and whose servers can't be reached here: the service that receives the pushes.
 * As the push service does, a push is delivered by starting the service with an intent of action
 * "com.google.firebase.MESSAGING_EVENT" (the action of its manifest entry) whose extras are the
 * message's data; each one goes to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        // Every extra becomes data here; the SDK's getData leaves out its own
                        // keys, such as "from" and "google."-prefixed ones.
                        data.put(key, value.toString());
                    }
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
