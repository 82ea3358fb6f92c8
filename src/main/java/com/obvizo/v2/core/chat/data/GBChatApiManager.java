package com.obvizo.v2.core.chat.data;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppApiUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one-to-one chat API of the app's server (BASE_URL/apiv3/chat/), for the signed-in user: the
 * conversations of the chat list, the messages of a thread, sending a message, and the users the
 * chat names (kept in a cache by id, which the chat notifications read). Every request carries the
 * signed-in user's id as "userId"; nothing is asked without one. Listeners are called on the main
 * thread.
 */
public class GBChatApiManager {
    private static final String TAG = GBChatApiManager.class.getSimpleName();

    private static final String CHAT_API_URL = CommonConstants.BASE_URL + "/apiv3/chat/";

    /**
     * Tapping a message whose sending failed.
     */
    public interface GBChatOne2OneResendMessageClickListener {
        void onErrorMessageClicked(GBChatMessage message);
    }

    /**
     * Answers of the chat list requests: the users asked for (also put in the cache), the
     * conversations, or a failure.
     */
    public interface GBChatListApiListener {
        void onUserListDownload(Map<String, GBUserChat> userList);

        void onRequestSuccess(List<GBChatConversation> conversations);

        void onRequestFailed();
    }

    /**
     * Answer of the request for a thread's messages, the oldest first.
     */
    public interface GBChatMessagesApiListener {
        void onMessagesDownload(List<GBChatMessage> messages);

        void onRequestFailed();
    }

    /**
     * Answer of a send: the message is marked in error when it failed.
     */
    public interface GBChatSendMessageListener {
        void onMessageSent(GBChatMessage message);

        void onMessageFailed(GBChatMessage message);
    }

    private static GBChatApiManager sInstance;

    /**
     * A single thread, so requests run one at a time in the order they were made, and answers are
     * posted in that order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Chat users by id, filled by the users and conversations requests
    private final Map<String, GBUserChat> mUsersCache = new ConcurrentHashMap<>();

    /**
     * Created lazily on first use; synchronized so that two threads still get the same instance.
     */
    public static synchronized GBChatApiManager instance() {
        if (sInstance == null) {
            sInstance = new GBChatApiManager();
        }
        return sInstance;
    }

    private GBChatApiManager() {
    }

    /**
     * The chat users known so far, by user id (empty before any request answered).
     */
    public Map<String, GBUserChat> getChatListUsersCache() {
        // A read-only view rather than a copy, so users cached later show up in a map that was
        // handed out earlier.
        return Collections.unmodifiableMap(mUsersCache);
    }

    /**
     * Asks for the users of the comma-separated ids, puts them in the cache and gives them to
     * onUserListDownload. Returns the number of ids asked for (0: nothing is asked).
     */
    public int getInfoChatUsersListAsync(String userIds, final GBChatListApiListener listener) {
        // Example: " 12, ,34" gives ids [12, 34], is sent as "12,34" and returns 2. Duplicates are
        // kept, so "1,1" returns 2.
        final List<String> ids = new ArrayList<>();
        if (userIds != null) {
            for (String id : userIds.split(",")) {
                if (Utils.isStringValid(id.trim())) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            return 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", android.text.TextUtils.join(",", ids));
        // The users are read on the main thread, once the request has finished.
        request("users", false, params, new AnswerHandler() {
            @Override
            public void onAnswer(JSONObject answer) {
                Map<String, GBUserChat> users = new HashMap<>();
                JSONArray array = answer != null ? answer.optJSONArray("users") : null;
                for (int i = 0; array != null && i < array.length(); i++) {
                    GBUserChat user = new GBUserChat(array.optJSONObject(i));
                    // Users without an id are left out of both the cache and the listener's map.
                    if (Utils.isStringValid(user.getUserId())) {
                        users.put(user.getUserId(), user);
                    }
                }
                // On failure the map is empty, so the cache is unchanged.
                mUsersCache.putAll(users);
                if (answer == null) {
                    listener.onRequestFailed();
                } else {
                    listener.onUserListDownload(users);
                }
            }
        });
        return ids.size();
    }

    /**
     * The conversations of the signed-in user, the latest first; their users go into the cache.
     */
    public void getConversations(final GBChatListApiListener listener) {
        request("conversations", false, new HashMap<String, String>(), new AnswerHandler() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer == null) {
                    listener.onRequestFailed();
                    return;
                }
                List<GBChatConversation> conversations = new ArrayList<>();
                JSONArray array = answer.optJSONArray("conversations");
                for (int i = 0; array != null && i < array.length(); i++) {
                    GBChatConversation conversation = new GBChatConversation(array.optJSONObject(i));
                    // Conversations with no user or no user id are dropped, so every conversation
                    // passed on has a user with an id.
                    if (conversation.getUser() != null && Utils.isStringValid(conversation.getUser().getUserId())) {
                        mUsersCache.put(conversation.getUser().getUserId(), conversation.getUser());
                        conversations.add(conversation);
                    }
                }
                listener.onRequestSuccess(conversations);
            }
        });
    }

    /**
     * The messages between the signed-in user and otherUserId, the oldest first.
     */
    public void getMessages(final String otherUserId, final GBChatMessagesApiListener listener) {
        // The id is encoded as a single path segment, so "a b" becomes "a%20b". A null id gives
        // "messages/".
        request("messages/" + encode(otherUserId), false, new HashMap<String, String>(), new AnswerHandler() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer == null) {
                    listener.onRequestFailed();
                    return;
                }
                List<GBChatMessage> messages = new ArrayList<>();
                JSONArray array = answer.optJSONArray("messages");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Each message is given the other user's id.
                    messages.add(new GBChatMessage(array.optJSONObject(i), otherUserId));
                }
                listener.onMessagesDownload(messages);
            }
        });
    }

    /**
     * Sends the text to otherUserId; the message made for it (outgoing, dated now) is returned at
     * once and given to the listener once the server answered.
     */
    public GBChatMessage sendMessage(String otherUserId, String text, GBChatSendMessageListener listener) {
        // The caller gets this same instance to show. The send answer only changes its error flag,
        // so refreshing the list shows its state.
        GBChatMessage message = new GBChatMessage(text);
        resendMessage(otherUserId, message, listener);
        return message;
    }

    /**
     * Sends the message again (or for the first time): it is out of error while it is sent, and
     * back in error when the server refuses it or can't be reached.
     */
    public void resendMessage(String otherUserId, final GBChatMessage message, final GBChatSendMessageListener listener) {
        // Cleared before sending so that the message no longer shows as failed. Only a failed
        // answer sets it back.
        message.setMessageInError(false);
        Map<String, String> params = new HashMap<>();
        params.put("message", message.getMessage());
        request("messages/" + encode(otherUserId), true, params, new AnswerHandler() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A missing user, an HTTP error and an unreadable body all arrive here as null.
                if (answer == null) {
                    message.setMessageInError(true);
                    if (listener != null) {
                        listener.onMessageFailed(message);
                    }
                } else if (listener != null) {
                    listener.onMessageSent(message);
                }
            }
        });
    }

    //==============================================================================================
    // Requests
    //==============================================================================================

    private interface AnswerHandler {
        /**
         * The JSON answer of a 2xx reply, null for anything else.
         */
        void onAnswer(JSONObject answer);
    }

    /**
     * The params map is changed here: "userId" is added to it, replacing any value a caller put
     * under that key.
     */
    private void request(String path, final boolean post, final Map<String, String> params, final AnswerHandler handler) {
        if (!GBAppApiUser.instance().isValid()) {
            GBLog.w(TAG, "No signed-in user for the chat request " + path);
            // Even without a user, the answer is posted rather than given at once, so the listener
            // never runs before the call returns.
            deliver(handler, null);
            return;
        }
        params.put("userId", GBAppApiUser.instance().getId());
        final String url = CHAT_API_URL + path;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = post ? GBNetworkManager.instance().post(url, params)
                        : GBNetworkManager.instance().get(url, params);
                JSONObject answer = null;
                // Only 2xx replies are parsed. Anything else leaves answer null.
                if (result.is2XX()) {
                    try {
                        answer = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    } catch (JSONException | NullPointerException e) {
                        GBLog.w(TAG, "Chat answer unreadable: " + url);
                    }
                } else {
                    GBLog.w(TAG, "Chat request failed (" + result.getStatusCode() + "): " + url);
                }
                deliver(handler, answer);
            }
        });
    }

    /**
     * Always posted to the main looper, even when called from the main thread, so listeners can
     * touch views.
     */
    private void deliver(final AnswerHandler handler, final JSONObject answer) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onAnswer(answer);
            }
        });
    }

    private static String encode(String value) {
        return android.net.Uri.encode(value != null ? value : "");
    }
}
