package com.obvizo.v2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.widget.Toast;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;

/**
 * The inline reply of a chat notification (NotificationUtils.generateChatNotification): sends the
 * text typed to the sender of the message ("exp") through the chat manager, then takes the
 * notification ("key_notify_id") away. When the message can't be sent, the notification stays
 * and the user is told.
 */
public class ReplyNotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ReplyNotificationBroadcastReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Other broadcasts are ignored.
        if (!"reply_action".equals(intent.getAction())) {
            return;
        }
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        CharSequence reply = results != null ? results.getCharSequence("inline_reply_notification") : null;
        // A missing or blank reply sends nothing and leaves the notification in place.
        if (reply == null || reply.toString().trim().isEmpty()) {
            return;
        }
        // The extra defaults to -1 when it is absent.
        final int notificationId = intent.getIntExtra("key_notify_id", -1);
        String exp = intent.getStringExtra("exp");

        // goAsync keeps the broadcast open after onReceive returns. Each callback must call finish
        // once, or the broadcast is never completed.
        final PendingResult pendingResult = goAsync();
        GBChatApiManager.instance().sendMessage(exp, reply.toString(), new GBChatApiManager.GBChatSendMessageListener() {
            @Override
            public void onMessageSent(GBChatMessage message) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
                pendingResult.finish();
            }

            @Override
            public void onMessageFailed(GBChatMessage message) {
                GBLog.w(TAG, "Reply not sent");
                Toast.makeText(context, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                pendingResult.finish();
            }
        });
    }
}
