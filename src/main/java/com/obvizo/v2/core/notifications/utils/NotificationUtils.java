/*
 * Builds and posts Android notifications for push messages and chat messages, and creates or
 * updates the notification channels they post to. generateNotification saves the push to the
 * history list and builds an intent to the splash screen. It picks an id, either the type code or
 * a counter kept in preferences, and when an image URL is given it waits for the bitmap before
 * posting through finalizeNotification. generateChatNotification looks up the sender in the chat
 * users cache, adds an inline reply action on API 24 and above, posts the notification, then
 * broadcasts its extras within the app package. On API 26 and above the "default_channel" and
 * "message_channel" ids used by the builders must exist, which checkNotificationChannels handles
 * for any ids passed to it.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Static helpers only; the one piece of state is the notification id counter kept in the
 * "notifications" shared preferences.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getCanonicalName();

    public static void generateNotification(final Context context, final int notifTypeCode, final String message, String notif_id, String sound, String url, String sectionId, String itemId, final String imgUrl) {
        String tmp = "generating notification with this data: " + message + " SOUND " + sound + " URL " + url + " SECTION_ID " + sectionId + " ITEM_ID " + itemId;
        GBLog.important(TAG, tmp);
        // The push setting is checked before keepPush, so a push that is not allowed is neither
        // shown nor added to the history list.
        if (!ProfilePushSettingsFragment.isPushAllowed(context)) return;

        Intent notifIntent = new Intent(context, SplashscreenActivity.class);

        // For a COUPONING section with both ids set, the given url is replaced by an internal item
        // link; otherwise the url passes through unchanged.
        final String urlInternLink = generateInternalUrl(url, sectionId, itemId);
        ProfilePushsListClassicFragment.keepPush(context, message, urlInternLink, sectionId);

        if (Utils.isStringValid(urlInternLink))
            notifIntent.putExtra("url", urlInternLink);

        if (Utils.isStringValid(sectionId))
            notifIntent.putExtra("sectionId", sectionId);

        notifIntent.putExtra("notif_id", notif_id);
        notifIntent.putExtra("notifType", notifTypeCode); // Integer

        // When history is not kept, the type code is both the notification id and the
        // PendingIntent request code. A later push of the same type then replaces the one shown,
        // and FLAG_UPDATE_CURRENT swaps the existing PendingIntent's extras for the new url and
        // ids.
        int notificationId = notifTypeCode;
        int flag = 0;

        if (!Settings.getGbsettingsKeeppushhistory())
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        else { // keep notifications in drawer

            SharedPreferences sp = context.getSharedPreferences("notifications",
                    Context.MODE_PRIVATE);
            // The counter starts from a stored default of 100, so the first kept push gets 101 and
            // the next 102. Each kept push gets its own id and request code, so earlier ones stay
            // in the drawer with their own extras, and flag stays 0.
            notificationId = sp.getInt("notificationId", 100) + 1;

            // If the stored value is MAX_VALUE - 1, the sum is MAX_VALUE and is reset to 100, so
            // the stored value never reaches MAX_VALUE and the + 1 never overflows; the next push
            // then gets 101.
            if (notificationId == Integer.MAX_VALUE) // if id reach the max value, reset count
                notificationId = 100;

            // apply() writes to disk in the background but updates the in-memory value at once, so
            // the next call in the same process reads the new count.
            sp.edit().putInt("notificationId", notificationId).apply();
        }

        // Fallback for when the color resource string cannot be parsed; Color.parseColor throws on
        // an unknown format, which the catch below absorbs.
        int backgroundColor = Color.parseColor("#333333");

        try {
            String color = context.getResources().getString(R.string.notification_background_icon_color);
            backgroundColor = Color.parseColor(color);
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }

        // Declared final so the image-loader callbacks can finish building it after this method
        // has returned.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default_channel")
                .setSmallIcon(R.drawable.icon_push)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, notifIntent, flag))
                .setColor(backgroundColor);

        // With an image URL, posting is left to the loader callbacks and the method returns early;
        // without one, the big-text form is posted at once below.
        if (Utils.isStringNonNull(imgUrl)) {
            // notificationId is reassigned above and so is not effectively final; this copy is
            // what lets the anonymous listener capture it.
            final int tmpId = notificationId;
            DataManager.instance().loadItemImageBitmap(imgUrl, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String itemImageUrl, Bitmap bitmap) {
                    // On success the expanded view shows the bitmap, with the message as summary
                    // and the app name as title.
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                                                      .setSummaryText(message)
                                                                      .setBigContentTitle(context.getString(R.string.app_name))
                                                                      .bigPicture(bitmap)
                    );
                    Notification notification = notificationBuilder.build();
                    finalizeNotification(context, notification, sound, tmpId);
                }

                @Override
                public void onImageLoadFailed(String itemImageUrl) {
                    // On failure it falls back to the same big-text form as the no-image path, so
                    // the push is still shown without the picture.
                    Notification notification = new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message)
                                                                                                        .build();
                    finalizeNotification(context, notification, sound, tmpId);                }
            });
            return;
        }

        final Notification notification = new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message)
                                                                                                   .build();
        finalizeNotification(context, notification, sound, notificationId);
    }

    private static void finalizeNotification(Context context, Notification notification, String sound, int notificationId) {
        if (Utils.isStringValid(sound))
        {
            int soundId = getSoundId(sound);
            if (soundId == -1) {
                notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            else {
                notification.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId);
            }
        }
        // Auto-cancel removes the notification from the drawer once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        GBLog.i(TAG, notification.toString());
        // defaults is assigned, not OR'd, so it replaces anything set earlier; since DEFAULT_SOUND
        // is left out, it does not override the sound chosen above.
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already on screen replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * exp identifies the sender: it is the key into the users cache, the notification id when it
     * parses as an int, and an extra on both the chat and reply intents.
     */
    public static void generateChatNotification(final Context context, final String message, String msg_id, final String exp, String url, String sound) {
        GBLog.important(TAG, "CHAT notification with this data: " + message + " SOUND " + sound + " msg_id " + msg_id);

        final Intent chatIntent = new Intent(context, ChatDetailActivity.class);

        chatIntent.putExtra("sectionId", Settings.getChatSectionId());

        GBUserChat userChat = getUserFromCache(exp);
        String title = context.getString(R.string.app_name);
        // With no cached user, the intent carries only sectionId and the title stays the app name.
        if (userChat != null){
            chatIntent.putExtra("userId", userChat.getUserId());
            chatIntent.putExtra("userName", userChat.getName());
            chatIntent.putExtra("userPic", userChat.getUrlPhoto());
            chatIntent.putExtra("newMessage", false);
            chatIntent.putExtra("isNotification", true);
            chatIntent.putExtra("exp", exp);
            // CLEAR_TOP makes an existing ChatDetailActivity in the task come forward with the
            // activities above it cleared, rather than a new copy being stacked.
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            title = userChat.getName();
        }


        int backgroundColor = Color.parseColor("#333333");

        try {
            String color = context.getResources().getString(R.string.notification_background_icon_color);
            backgroundColor = Color.parseColor(color);
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "message_channel")
                .setSmallIcon(R.drawable.icon_push)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(message)
                .setColor(backgroundColor)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Random id from 0 to 99 when exp is not an int, e.g. Math.random() of 0.734 gives 73; two
        // such messages can draw the same id and replace each other.
        int notificationId = (int) (Math.random() * 100);

        // For exp "42" the id becomes 42, so each new message from that sender replaces the
        // sender's previous notification.
        if (NumberUtils.isNumber(exp)){
            // NumberUtils.isNumber accepts more forms than parseInt does, so a numeric exp that
            // parseInt cannot read, such as a decimal value or a number outside the int range,
            // keeps the random id.
            try {
                notificationId = Integer.parseInt(exp);
            } catch (NumberFormatException e) {
                GBLog.d(TAG, "exp is not an int, using random notification id");
            }
        }

        // Nougat ++
        if (Utils.hasNougat_API24()) {
            // action on notifications
            Intent replyIntent = new Intent(context, ReplyNotificationBroadcastReceiver.class);
            // The action string and the two extras travel with the typed reply to
            // ReplyNotificationBroadcastReceiver.
            replyIntent.setAction("reply_action");
            replyIntent.putExtra("key_notify_id", notificationId);
            replyIntent.putExtra("exp", exp);

            // The request code equals the notification id, so each sender's notification keeps its
            // own reply PendingIntent with its own notify id and exp.
            PendingIntent replyPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The typed text is delivered in the broadcast's RemoteInput results under this key,
            // so the receiver has to read it with the same key.
            RemoteInput remoteInput = new RemoteInput.Builder("inline_reply_notification")
                    .setLabel(Languages.getYourMessage())
                    .build();

            // setAllowGeneratedReplies lets the system offer suggested replies alongside the
            // free-text field.
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(android.R.drawable.ic_input_get,
                    Languages.getReply(), replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .setAllowGeneratedReplies(true)
                    .build();

            notificationBuilder.addAction(action);
        }

        // The activity and reply PendingIntents share one request code but are of different kinds,
        // so they do not overwrite each other.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, notificationId, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = new NotificationCompat.BigTextStyle(notificationBuilder)
                .bigText(message)
                .setBigContentTitle(title)
                .build();

        // Same sound, auto-cancel and defaults handling as finalizeNotification, applied to the
        // chat notification.
        if (Utils.isStringValid(sound))
        {
            int soundId = getSoundId(sound);
            if (soundId == -1) {
                notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            else {
                notification.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId);
            }
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        GBLog.i(TAG, notification.toString());
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notification);

        // chatIntent always holds at least the sectionId extra, so getExtras() is non-null here.
        // setPackage keeps this broadcast inside the app, where receivers can react to the new
        // chat message.
        Intent intent = new Intent("gb_chat_notification_broadcast");
        intent.setPackage(context.getPackageName());
        intent.putExtras(chatIntent.getExtras());
        context.sendBroadcast(intent);
    }

    /**
     * Only COUPONING sections produce an internal link, and only when both ids are set; any other
     * section type, or a missing id, returns url as given.
     */
    private static String generateInternalUrl(final String url, final String sectionId, final String itemId) {
        if (Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(itemId)) {
            switch (Settings.getGbsettingsSectionsType(sectionId)) {
                case COUPONING:
                    return GBLinkGenerator.generateItemLink(sectionId, itemId);
            }
        }
        return url;
    }

    /**
     * When the cache is empty or lacks exp, a user-info request is started and the cache is read
     * again right after. That second read finds the user only if it is already there, else null is
     * returned and the app name is used as title.
     */
    private static GBUserChat getUserFromCache(String exp){
        Map<String, GBUserChat> userList = GBChatApiManager.instance().getChatListUsersCache();
        if (!userList.isEmpty()){
            if (!userList.containsKey(exp)) {
                getUserNotification(exp);
            }
        } else getUserNotification(exp);

        userList = GBChatApiManager.instance().getChatListUsersCache();
        if (userList != null && userList.containsKey(exp))
            return userList.get(exp);

        return null;
    }

    /**
     * The listener ignores all results; any user data has to reach the manager's cache by another
     * route to be seen by getUserFromCache.
     */
    private static int getUserNotification(String exp){
        return GBChatApiManager.instance().getInfoChatUsersListAsync(exp, new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onUserListDownload(Map<String, GBUserChat> userList) {
            }

            @Override
            public void onRequestSuccess(List<GBChatConversation> conversations) {
            }

            @Override
            public void onRequestFailed() {
            }

        });
    }


    /**
     * Maps exact codes "01" to "16" and "museum" to raw resources; anything else, including "1",
     * "016" or null, gives -1, which callers treat as the default ringtone.
     */
    private static int getSoundId(String sound) {
        if (sound != null) {
            if (sound.contentEquals("01"))
                return R.raw.track01;
            else if (sound.contentEquals("02"))
                return R.raw.track02;
            else if (sound.contentEquals("03"))
                return R.raw.track03;
            else if (sound.contentEquals("04"))
                return R.raw.track04;
            else if (sound.contentEquals("05"))
                return R.raw.track05;
            else if (sound.contentEquals("06"))
                return R.raw.track06;
            else if (sound.contentEquals("07"))
                return R.raw.track07;
            else if (sound.contentEquals("08"))
                return R.raw.track08;
            else if (sound.contentEquals("09"))
                return R.raw.track09;
            else if (sound.contentEquals("10"))
                return R.raw.track10;
            else if (sound.contentEquals("11"))
                return R.raw.track11;
            else if (sound.contentEquals("12"))
                return R.raw.track12;
            else if (sound.contentEquals("13"))
                return R.raw.track13;
            else if (sound.contentEquals("14"))
                return R.raw.track14;
            else if (sound.contentEquals("15"))
                return R.raw.track15;
            else if (sound.contentEquals("16"))
                return R.raw.track16;
            else if (sound.equals("museum"))
                return R.raw.museum;
        }
        return -1;
    }

    /**
     * Does nothing below API 26 or when the manager is unavailable.
     */
    public static void checkNotificationChannels(String... channelIds) {
        if (Utils.hasOreo_API26()) {
            NotificationManager notificationManager = GBApplication.getAppContext().getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }

            for (String channelId:
                 channelIds) {
                 // Ids other than "media_channel" and "message_channel" get the generic name with
                 // default importance.
                 String channelText = Languages.getNotifNoCategorie();
                 int importance = NotificationManager.IMPORTANCE_DEFAULT;

                 switch (channelId) {
                     case "media_channel":
                         channelText = Languages.getNotifMedia();
                         importance = NotificationManager.IMPORTANCE_LOW;
                         break;
                     case "message_channel":
                         channelText = Languages.getNotifMessages();
                         importance = NotificationManager.IMPORTANCE_HIGH;
                         break;
                 }
                // Fetching the existing channel first means the texts from Languages, which may
                // have changed since it was made, reach an already created channel through the
                // update below.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId); // get the existing channel

                if (notificationChannel == null) { // first install of the channel
                    notificationChannel = new NotificationChannel(channelId, channelText, importance);
                }

                if (channelId.contentEquals("media_channel")) {
                    notificationChannel.setShowBadge(false); // no badge for this channel
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                }

                if (channelId.contentEquals("message_channel")) {
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); // such as lockscreen not to display contents
                }

                notificationChannel.setName(channelText); // always update the name
                // For an id that already exists, createNotificationChannel updates that channel
                // rather than making a second one, and Android keeps the settings the user has
                // changed on it.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
