package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * A conversation of the user's chat list, as the chat API's list request returns them: the other
 * user ("user") and the last message of the thread ("lastMessage").
 */
public class GBChatConversation {

    private final GBUserChat mUser;
    private final GBChatMessage mLastMessage;

    public GBChatConversation(JSONObject jsonObject) {
        // Both parts are null when their JSON object is missing.
        JSONObject user = jsonObject.optJSONObject("user");
        mUser = user != null ? new GBUserChat(user) : null;
        JSONObject lastMessage = jsonObject.optJSONObject("lastMessage");
        // Without a "user" the other user's id is null, so the last message counts as outgoing.
        mLastMessage = lastMessage != null ? new GBChatMessage(lastMessage, mUser != null ? mUser.getUserId() : null) : null;
    }

    public GBUserChat getUser() {
        return mUser;
    }

    /**
     * Null for a conversation without messages.
     */
    public GBChatMessage getLastMessage() {
        return mLastMessage;
    }
}
