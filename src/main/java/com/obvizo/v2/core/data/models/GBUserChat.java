package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/**
 * A chat user as the chat API describes them: id, display name and photo URL.
 */
public class GBUserChat {

    private String mUserId;
    private String mName;
    private String mUrlPhoto;

    /**
     * Each field is null when its key is missing; a JSON null gives the text "null".
     */
    public GBUserChat(JSONObject jsonObject) {
        mUserId = jsonObject.optString("user_id", null);
        mName = jsonObject.optString("name", null);
        mUrlPhoto = jsonObject.optString("url_photo", null);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public String getUrlPhoto() {
        return mUrlPhoto;
    }
}
