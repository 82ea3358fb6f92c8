package com.obvizo.v2.core.data.models;

import android.text.format.DateUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import org.json.JSONObject;

import java.util.Date;

/**
 * One message of a one-to-one chat thread: its text, its date, whether it came from the other user
 * and, for a message the user sent, whether sending it failed. The dates are shown as an hour
 * (getDateMsg) and as a day text that groups the messages of one day (getTimeSeparator).
 */
public class GBChatMessage {

    private final String mMessage;
    private final Date mDate;
    private final boolean mIncomingMessage;
    /**
     * Not final, as it changes after construction through setMessageInError.
     */
    private boolean mMessageInError;

    /**
     * A message of the thread with otherUserId, as the chat API returns it. It is incoming when
     * its sender ("exp") is that other user.
     */
    public GBChatMessage(JSONObject jsonObject, String otherUserId) {
        mMessage = jsonObject.optString("message", null);
        // Null when "date" is missing or in none of the formats; both date getters then give "".
        mDate = Utils.parseDate(jsonObject.optString("date", null), CommonConstants.FORMATERS);
        String sender = jsonObject.optString("exp", null);
        // A missing "exp" or a null otherUserId makes the message outgoing.
        mIncomingMessage = sender != null && sender.equals(otherUserId);
    }

    /**
     * A message the user is sending now: outgoing, dated now, not in error until sending fails.
     */
    public GBChatMessage(String message) {
        mMessage = message;
        mDate = new Date();
        mIncomingMessage = false;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isIncomingMessage() {
        return mIncomingMessage;
    }

    public boolean isMessageInError() {
        return mMessageInError;
    }

    public void setMessageInError(boolean messageInError) {
        mMessageInError = messageInError;
    }

    /**
     * The hour of the message in the app's hour format, "" when the date is unknown.
     */
    public String getDateMsg() {
        if (mDate == null) {
            return "";
        }
        return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(mDate);
    }

    /**
     * The day of the message: the "today" text for today's messages, else the date in the app's
     * first text format; "" when the date is unknown. Never null, as the list compares it.
     */
    public String getTimeSeparator() {
        if (mDate == null) {
            return "";
        }
        // "Today" is the device's current day in its time zone.
        if (DateUtils.isToday(mDate.getTime())) {
            return Languages.getAgoToday();
        }
        // Messages of one day give equal text, which is what groups them.
        return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1.getDateFormat().format(mDate);
    }
}
