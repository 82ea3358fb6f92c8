/*
 * Runs a chat thread screen. onCreate works out the section and the other user from the intent,
 * builds the message list over mMessages and loads the thread through GBChatApiManager. Sending
 * adds the returned message to mMessages at once. The load, send and resend answers all end in
 * refreshList, which redraws the list and scrolls to its last row. The receiver, registered from
 * onResume to onPause, reloads the thread when a broadcast names the same user.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One-to-one chat thread of the chat section ("sectionId") with the user "userId" (or "exp", the
 * sender of the chat push that opened it), titled with "userName", their picture "userPic". It
 * shows the messages, sends the typed one, and sends again a failed message when it is tapped. A
 * chat push from that user reloads the thread.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatOne2OneResendMessageClickListener,
        GBChatApiManager.GBChatSendMessageListener {
    private static final String TAG = ChatDetailActivity.class.getSimpleName();

    private static final String CHAT_NOTIFICATION_ACTION = "gb_chat_notification_broadcast";

    private String mUserId;
    private final List<GBChatMessage> mMessages = new ArrayList<>();
    private ChatDetailAdapter mAdapter;
    private ListView mListView;
    private EditText mInput;

    /**
     * The receiver is registered only while the activity is resumed, so a push that arrives while
     * it is paused does not reload the thread, and onResume does not reload it either.
     */
    private final BroadcastReceiver mChatNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on mUserId means a broadcast without "exp" gives null and is ignored,
            // and a push from another user leaves this thread alone.
            if (mUserId != null && mUserId.equals(intent.getStringExtra("exp"))) {
                loadMessages();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSectionId comes from the base activity. When the intent gave none, the chat section
        // from settings is used, so the back button and the adapter still get a section.
        if (!Utils.isStringValid(mSectionId)) {
            mSectionId = Settings.getChatSectionId();
        }
        // When "userId" is missing, the thread falls back to "exp". If both are missing, mUserId
        // stays invalid: nothing is loaded and sending is refused.
        mUserId = getIntent().getStringExtra("userId");
        if (!Utils.isStringValid(mUserId)) {
            mUserId = getIntent().getStringExtra("exp");
        }
        getLayoutInflater().inflate(R.layout.pages_chat_detail_activity, mContent, true);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String userName = getIntent().getStringExtra("userName");
        String userPic = getIntent().getStringExtra("userPic");
        // Without a name in the intent, the title and picture are asked of the server. Meanwhile
        // the adapter below is built with whatever "userPic" held.
        if (Utils.isStringValid(userName)) {
            mNavBar.setTitle(userName, true);
        } else {
            askUser();
        }

        View container = findViewById(R.id.chat_detail_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The container is pushed down by the navbar's height so the list starts below it.
        params.topMargin = mNavBar.getNavBarHeight();
        container.setLayoutParams(params);

        mListView = (ListView) findViewById(R.id.chat_detail_list);
        // The adapter gets mMessages itself, so changes made to that list in place show after
        // notifyDataSetChanged.
        mAdapter = new ChatDetailAdapter(mSectionId, mMessages, userPic, this);
        mListView.setAdapter(mAdapter);

        mInput = (EditText) findViewById(R.id.chat_detail_input);
        mInput.setHint(Languages.getYourMessage());
        Button send = (Button) findViewById(R.id.chat_detail_send);
        send.setText(Languages.getEnvoyer());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTypedMessage();
            }
        });

        if (Utils.isStringValid(mUserId)) {
            loadMessages();
        } else {
            GBLog.w(TAG, "No user to chat with");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app sends this broadcast itself (NotificationUtils): other apps may not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions
            // use the two-argument call.
            registerReceiver(mChatNotificationReceiver, new IntentFilter(CHAT_NOTIFICATION_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mChatNotificationReceiver, new IntentFilter(CHAT_NOTIFICATION_ACTION));
        }
    }

    @Override
    protected void onPause() {
        // Each onResume registration is matched here. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mChatNotificationReceiver);
        super.onPause();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * The title and picture of a thread opened without them (from a push).
     */
    private void askUser() {
        GBChatApiManager.instance().getInfoChatUsersListAsync(mUserId, new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onUserListDownload(Map<String, GBUserChat> userList) {
                // userList holds only the users parsed from the answer, so an id the server did
                // not return gives null and the title stays empty.
                GBUserChat user = userList.get(mUserId);
                // The answer can arrive after the user has left the screen; in that case the views
                // are left untouched.
                if (user != null && !isFinishing()) {
                    mNavBar.setTitle(user.getName(), true);
                    // The picture is handed to a new adapter over the same mMessages list, and the
                    // list view is pointed at that adapter.
                    mAdapter = new ChatDetailAdapter(mSectionId, mMessages, user.getUrlPhoto(), ChatDetailActivity.this);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onRequestSuccess(List<GBChatConversation> conversations) {
            }

            @Override
            public void onRequestFailed() {
                GBLog.w(TAG, "User " + mUserId + " unknown");
            }
        });
    }

    private void loadMessages() {
        GBChatApiManager.instance().getMessages(mUserId, new GBChatApiManager.GBChatMessagesApiListener() {
            @Override
            public void onMessagesDownload(List<GBChatMessage> messages) {
                // The messages still being sent or in error stay at the end
                List<GBChatMessage> unsent = new ArrayList<>();
                // Only messages flagged in error are carried over. For example, an old list [a, b,
                // c in error] and an answer [a, b, d] become [a, b, d, c].
                for (GBChatMessage message : mMessages) {
                    if (message.isMessageInError()) {
                        unsent.add(message);
                    }
                }
                // The list is cleared and refilled in place, because the adapter holds this exact
                // list.
                mMessages.clear();
                mMessages.addAll(messages);
                mMessages.addAll(unsent);
                refreshList();
            }

            @Override
            public void onRequestFailed() {
                GBLog.w(TAG, "Messages with " + mUserId + " not loaded");
            }
        });
    }

    private void sendTypedMessage() {
        String text = mInput.getText().toString().trim();
        // Blank text after trimming, or no user, sends nothing, and the input keeps its text.
        if (text.isEmpty() || !Utils.isStringValid(mUserId)) {
            return;
        }
        mInput.setText("");
        // The message is shown before the server answers. Its later state appears through
        // onMessageSent or onMessageFailed, which both redraw.
        mMessages.add(GBChatApiManager.instance().sendMessage(mUserId, text, this));
        refreshList();
    }

    @Override
    public void onErrorMessageClicked(GBChatMessage message) {
        // Sent again, it goes to the end of the thread
        mMessages.remove(message);
        mMessages.add(message);
        // resendMessage clears the error flag before sending, so the row redrawn just after shows
        // the message out of error.
        GBChatApiManager.instance().resendMessage(mUserId, message, this);
        refreshList();
    }

    @Override
    public void onMessageSent(GBChatMessage message) {
        // The message is already in mMessages and its flag is already set by the manager, so
        // redrawing is all that is needed.
        refreshList();
    }

    @Override
    public void onMessageFailed(GBChatMessage message) {
        refreshList();
    }

    private void refreshList() {
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
    }
}
