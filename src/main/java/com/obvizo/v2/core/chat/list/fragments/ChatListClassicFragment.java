/*
 * Shows the chat list. onCreateView builds a list below the navbar whose adapter reads
 * mConversations and styles each row from the section's settings. A tap starts ChatDetailActivity
 * with the other user's id, name and picture, so that screen needs no user request of its own.
 * onResume asks GBChatApiManager for the conversations and, on success, replaces the contents of
 * mConversations in place and redraws. A failed request only logs, so the last list shown stays on
 * screen.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat section: the signed-in user's conversations, the latest first, each with the other user's
 * picture (square, round or none by the template), name and last message. A tap opens the
 * thread. The list is asked again each time the screen comes back.
 */
public class ChatListClassicFragment extends SimpleNavbarFragment {
    private static final String TAG = ChatListClassicFragment.class.getSimpleName();

    /**
     * Filled only by the answer in onResume. The adapter and the click listener both index it by
     * list position.
     */
    private final List<GBChatConversation> mConversations = new ArrayList<>();
    private BaseAdapter mAdapter;

    public ChatListClassicFragment() {
        super();
    }

    public ChatListClassicFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview, getContentView(), true);
        ListView listView = (ListView) view.findViewById(R.id.items_list);
        // The top padding equals the navbar height, so the first row starts below the navbar.
        listView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        // The template and both typefaces are read once per view creation and captured by the
        // adapter, so a settings change shows only after the view is rebuilt.
        final SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(mSectionId);
        final Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        final Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mConversations.size();
            }

            @Override
            public GBChatConversation getItem(int position) {
                return mConversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled. A convertView is reused as it is, and its name, message and
                // date are set again on every call so nothing from a previous row remains.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.pages_chat_list_cell, parent, false);
                GBChatConversation conversation = getItem(position);
                // getConversations keeps only conversations whose user has a valid id, so user is
                // not null here.
                GBUserChat user = conversation.getUser();

                RoundedImageView picture = (RoundedImageView) row.findViewById(R.id.chat_list_picture);
                // The template chooses the picture. CHAT_LIST_NO_PIC hides it, CHAT_LIST_SQUARE
                // gets radius 0, and any other template gets radius 1. The template is the same
                // for every row, so the visibility of a recycled row never needs resetting.
                if (template == SettingsConstants.TemplateType.CHAT_LIST_NO_PIC) {
                    picture.setVisibility(View.GONE);
                } else {
                    picture.setImageRadius(template == SettingsConstants.TemplateType.CHAT_LIST_SQUARE ? 0f : 1f);
                    DataManager.instance().loadItemImage(user.getUrlPhoto(), picture,
                            DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                }

                TextView name = (TextView) row.findViewById(R.id.chat_list_name);
                name.setText(user.getName());
                name.setTypeface(titleTypeface);
                name.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
                name.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

                GBChatMessage last = conversation.getLastMessage();
                TextView message = (TextView) row.findViewById(R.id.chat_list_message);
                // A conversation without a last message shows an empty message and date rather
                // than leaving those of a recycled row.
                message.setText(last != null ? last.getMessage() : "");
                message.setTypeface(subtitleTypeface);
                message.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
                message.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));

                TextView date = (TextView) row.findViewById(R.id.chat_list_date);
                // The date cell joins the last message's time separator and its date with one
                // space.
                date.setText(last != null ? last.getTimeSeparator() + " " + last.getDateMsg() : "");
                // The date takes only the subtitle colour; its typeface and size stay those of the
                // layout.
                date.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mConversations directly, which matches because the list has
                // no header rows.
                GBUserChat user = mConversations.get(position).getUser();
                Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                intent.putExtra("sectionId", mSectionId);
                // ChatDetailActivity reads "userId", "userName" and "userPic". With a name
                // present, it does not ask the server for the user.
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("userName", user.getName());
                intent.putExtra("userPic", user.getUrlPhoto());
                startActivity(intent);
                // Called right after startActivity so the lateral forward animation replaces the
                // default transition.
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                        R.anim.activity_forward_exit_lateral_animation);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so coming back from a thread shows its new last message. The
        // listener is not tied to the fragment's lifecycle.
        GBChatApiManager.instance().getConversations(new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onUserListDownload(Map<String, GBUserChat> userList) {
            }

            @Override
            public void onRequestSuccess(List<GBChatConversation> conversations) {
                // Cleared and refilled in place, because the adapter reads this same list.
                mConversations.clear();
                mConversations.addAll(conversations);
                // mAdapter is null until onCreateView has run.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed() {
                GBLog.w(TAG, "Conversations not loaded");
            }
        });
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
