/*
 * Shows an item's comment thread. startActivity packs the section, both URLs, the item id and the
 * title into the intent. onCreate makes the URLs absolute and styles the list and the post bar
 * from the section's settings. Each onResume fetches the comments on an AsyncTask, and on the main
 * thread the result replaces mComments in place for CommentsAdapter to draw. The post bar hands
 * the posting URL, item id and title to CommentPostActivity, and closing the screen slides it out
 * downwards.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of an item, read from its comments URL ({"comments": [{"author", "content",
 * "date", "thumbnail"}, ...]}), with a bar at the bottom that opens CommentPostActivity when the
 * item has a comment posting URL. The list is read each time the screen comes back to the front.
 */
public class CommentListActivity extends GBNavbarActivity {
    private static final String TAG = CommentListActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the intent. mCommentsPostUrl decides whether the post bar is shown
     * at all.
     */
    private String mCommentsUrl, mCommentsPostUrl, mItemId, mItemTitle;
    /**
     * Raw JSON objects from the last successful read. Cells read their fields by name when drawn.
     */
    private final List<JSONObject> mComments = new ArrayList<>();
    private CommentsAdapter mAdapter;

    public static void startActivity(Activity activity, String sectionId, String commentsUrl, String commentsPostUrl,
                                     String itemId, String title) {
        Intent intent = new Intent(activity, CommentListActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("commentsUrl", commentsUrl);
        intent.putExtra("commentsPostUrl", commentsPostUrl);
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemTitle", title);
        activity.startActivity(intent);
        // The new screen slides up from the bottom. The 0 leaves the old screen without an
        // animation, and onBackPressed plays the reverse.
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the extras that startActivity puts in the intent.
        Bundle extras = getIntent().getExtras();
        // The URLs of the items may be relative to the content server.
        mCommentsUrl = DataManager.instance().getItemsAbsoluteUrl(extras.getString("commentsUrl"));
        mCommentsPostUrl = DataManager.instance().getItemsAbsoluteUrl(extras.getString("commentsPostUrl"));
        mItemId = extras.getString("itemId");
        mItemTitle = extras.getString("itemTitle");

        getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);
        findViewById(R.id.comment_list_container).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));

        ListView list = (ListView) findViewById(R.id.comment_list);
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
        // The list is pushed down by the collapsed navbar height, to match isNavbarCollapsed
        // returning true.
        listParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        list.setLayoutParams(listParams);
        mAdapter = new CommentsAdapter();
        list.setAdapter(mAdapter);

        mNavBar.setTitle(mItemTitle, true);
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed so it gets the same slide-down exit
                // as the back key.
                onBackPressed();
            }
        });

        GBTextView postButton = (GBTextView) findViewById(R.id.comment_list_post_button);
        postButton.setTextColor(Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));
        postButton.setBackgroundColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
        postButton.setText(Languages.getCommentPostTitle());
        // Without a valid posting URL, the bar is hidden and has no click listener, so comments
        // can only be read.
        if (Utils.isStringValid(mCommentsPostUrl)) {
            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentListActivity.this, CommentPostActivity.class);
                    intent.putExtra("sectionId", mSectionId);
                    // The posting screen gets the URL already made absolute, under the key
                    // "postCommentUrl".
                    intent.putExtra("postCommentUrl", mCommentsPostUrl);
                    intent.putExtra("itemId", mItemId);
                    intent.putExtra("itemTitle", mItemTitle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
                }
            });
        } else {
            postButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with countStoppedScreen in onStop, so each started screen is counted out once.
        GBBaseActivity.countStartedScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is counted on every resume, including a return from CommentPostActivity.
        StatsManager.getInstance().trackPageView("CommentList");
        // Read on each return, so that a comment just posted is listed.
        loadComments();
    }

    @Override
    public void onStop() {
        GBBaseActivity.countStoppedScreen(this);
        super.onStop();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * Reads the comments of the item; the list keeps what it shows when they can't be had.
     */
    private void loadComments() {
        // Without a valid comments URL, nothing is fetched and the list stays as it is, empty at
        // first.
        if (!Utils.isStringValid(mCommentsUrl)) {
            return;
        }
        // doInBackground runs off the main thread and onPostExecute on it. Each resume starts a
        // new task, and whichever finishes last sets the list.
        new AsyncTask<String, Void, List<JSONObject>>() {
            @Override
            protected List<JSONObject> doInBackground(String... urls) {
                try {
                    HttpResult result = GBNetworkManager.instance().get(urls[0], null);
                    // A non-2xx reply returns null, so onPostExecute leaves the shown list
                    // untouched.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Comments not retrieved: " + result.getStatusCode());
                        return null;
                    }
                    // A body without a "comments" array gives null. The loop then adds nothing,
                    // and an empty list replaces the shown one. For example, {} clears the list,
                    // unlike a failed request.
                    JSONArray array = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).optJSONArray("comments");
                    List<JSONObject> comments = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // getJSONObject throws for an entry that is not an object. The catch below
                        // then drops the whole answer, not just that entry.
                        comments.add(array.getJSONObject(i));
                    }
                    return comments;
                } catch (Exception e) {
                    GBLog.e(TAG, "Comments not retrieved", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<JSONObject> comments) {
                // null means the read failed. Only a list, even an empty one, replaces mComments.
                if (comments != null) {
                    mComments.clear();
                    mComments.addAll(comments);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute(mCommentsUrl);
    }

    /**
     * One row per comment: the author's picture (when the section shows it), name, date and text.
     */
    private class CommentsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fonts depend only on the section, so they are set when a cell is first inflated. The
            // texts and the avatar are set on every call because cells are recycled.
            View cell = convertView;
            if (cell == null) {
                cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_cell, parent, false);
                ((GBTextView) cell.findViewById(R.id.comment_cell_author)).setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
                ((GBTextView) cell.findViewById(R.id.comment_cell_date)).setGBSettingsFont(Settings.getGbsettingsSectionCommentsDatefont(mSectionId));
                ((GBTextView) cell.findViewById(R.id.comment_cell_text)).setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
            }
            JSONObject comment = mComments.get(position);
            // optString gives an empty string for a missing author, which is also what the avatar
            // receives.
            String author = comment.optString("author");
            ((GBTextView) cell.findViewById(R.id.comment_cell_author)).setText(author);
            ((GBTextView) cell.findViewById(R.id.comment_cell_date)).setText(Utils.replaceTokensWithFormattedDate(
                    Settings.getGbsettingsSectionCommentsDate(mSectionId),
                    Utils.parseDate(comment.optString("date", null), CommonConstants.FORMATERS), CommonConstants.DATE_TYPE.GENERIC));
            ((GBTextView) cell.findViewById(R.id.comment_cell_text)).setText(comment.optString("content"));

            AuthorDefaultAvatarView avatar = (AuthorDefaultAvatarView) cell.findViewById(R.id.comment_cell_avatar);
            // Visibility is set in both branches, so a recycled cell always matches the setting.
            if (Settings.getGbsettingsSectionCommentsShowthumb(mSectionId)) {
                avatar.setVisibility(View.VISIBLE);
                // The thumbnail URL may be relative, like the URLs in onCreate, so it is made
                // absolute before it goes to the avatar view along with the author's name.
                avatar.setAvatarUI(DataManager.instance().getItemsAbsoluteUrl(comment.optString("thumbnail", null)), author);
            } else {
                avatar.setVisibility(View.GONE);
            }
            return cell;
        }
    }
}
