package com.obvizo.v2.core.notifications.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.Map;

/**
 * Receives the pushes and hands them to NotificationUtils. A chat message carries its sender
 * ("exp") and its id ("msg_id"); any other push carries its type code ("notifType"), its id
 * ("notif_id"), and optionally a link ("url", or "sectionId" and "itemId"), an image ("imgUrl")
 * and a sound code ("sound"). Both carry their text in "message".
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PushMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        GBLog.i(TAG, "Push received: " + data);
        // This runs for every push, before either kind of notification is generated.
        NotificationUtils.checkNotificationChannels("default_channel", "message_channel");

        // The "exp" key alone makes a push a chat message, whatever other keys it has. With chat
        // pushes disabled, the push is dropped without a notification.
        if (data.containsKey("exp")) {
            if (Settings.getGbsettingsChatpushenabled()) {
                NotificationUtils.generateChatNotification(this, data.get("message"), data.get("msg_id"), data.get("exp"), data.get("url"), data.get("sound"));
            }
        } else {
            // A missing or non-numeric notifType gives 0; absent keys are passed as null.
            NotificationUtils.generateNotification(this, NumberUtils.toInt(data.get("notifType"), 0), data.get("message"), data.get("notif_id"),
                    data.get("sound"), data.get("url"), data.get("sectionId"), data.get("itemId"), data.get("imgUrl"));
        }
    }
}
