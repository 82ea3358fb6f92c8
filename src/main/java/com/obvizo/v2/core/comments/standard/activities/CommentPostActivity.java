/*
 * Screen for writing a comment on an item and sending it to a comment service. onCreate reads the
 * target URL template and item details from the launching intent and builds the form. Logged-in
 * users see a profile header and, only when their profile has no email, an email field; guests get
 * name and email fields prefilled from shared preferences. Every field edit runs refreshUi, which
 * enables the post button once the inputs pass its checks. sendRequest URL-encodes the values,
 * remembers guest details, and runs an AsyncTask that fills the template, issues a GET, reads the
 * JSON reply and closes the screen on success.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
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
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CommentPostActivity extends GBNavbarActivity implements TextWatcher {

    private static final String TAG = CommentPostActivity.class.getSimpleName();
    /**
     * postCommentUrl is a template holding the placeholders [name], [email] and [content], which
     * doInBackground replaces; itemId and itemTitle are only used for the stats event sent after a
     * successful post.
     */
    private String postCommentUrl, itemId, itemTitle;
    private EditText mPostBody, mAuthorUsername, mAuthorEmail;
    private GBTextView mPostButton;
    /**
     * Assigned only on the guest path, here in onCreate or in sendRequest, so it stays null for a
     * logged-in user.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three strings come from the launching intent under these exact keys; a missing key
        // gives null.
        Bundle bundle = getIntent().getExtras();
        postCommentUrl = bundle.getString("postCommentUrl");
        itemId = bundle.getString("itemId");
        itemTitle = bundle.getString("itemTitle");

        // The layout is inflated into the base activity's content container mContent rather than
        // set with setContentView.
        getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);
        findViewById(R.id.container).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));

        final GBTextView author = (GBTextView) findViewById(R.id.comment_author);
        mAuthorEmail = (EditText) findViewById(R.id.comment_author_email);
        mAuthorUsername = (EditText) findViewById(R.id.comment_author_username);
        final AuthorDefaultAvatarView avatar = (AuthorDefaultAvatarView) findViewById(R.id.comment_author_avatar);
        mPostBody = (EditText) findViewById(R.id.comments_post_body);

        //Place the header below the collapsed navbar
        ViewGroup commentHeader = (ViewGroup) findViewById(R.id.comment_post_header);
        RelativeLayout.LayoutParams commentHeaderParams = (RelativeLayout.LayoutParams) commentHeader.getLayoutParams();
        // The top margin equals the collapsed navbar height, which matches isNavbarCollapsed
        // returning true, so the header starts just below the bar.
        commentHeaderParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        commentHeader.setLayoutParams(commentHeaderParams);


        if (GBApiUserManager.instance().isLoggedIn())
        {
            avatar.setAvatarUI(GBAppApiUser.instance().getProfilePictureUrl(), GBAppApiUser.instance().getDisplayName());

            findViewById(R.id.comment_post_header_logged_user).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_post_header_logged_user_border).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_post_header_logged_user_border).setBackgroundColor(0xFFCCCCCC);

            // With a profile email, no email input is needed; without one, the field stays visible
            // so refreshUi and sendRequest can fall back to the typed value. The username field is
            // hidden in both cases because the display name is sent instead.
            if (Utils.isStringNonNull(GBAppApiUser.instance().getEmail())) {
                //Email available
                mAuthorEmail.setVisibility(View.GONE);
            } else {
                mAuthorEmail.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.comment_author_email_border).setVisibility(View.GONE);
            mAuthorUsername.setVisibility(View.GONE);
            findViewById(R.id.comment_author_username_border).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.comment_post_header_logged_user).setVisibility(View.GONE);
            findViewById(R.id.comment_post_header_logged_user_border).setVisibility(View.GONE);

            mAuthorEmail.setVisibility(View.VISIBLE);
            findViewById(R.id.comment_author_email_border).setVisibility(View.VISIBLE);
            mAuthorUsername.setVisibility(View.VISIBLE);
            findViewById(R.id.comment_author_username_border).setVisibility(View.VISIBLE);

            // This preferences file and its keys are the same ones sendRequest writes, so a
            // guest's name and email carry over to the next comment. The file name starts with
            // GBApplication.getSandboxDirPrefix().
            mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", Context.MODE_PRIVATE);

            // A key that is absent reads as "", and only values that Utils.isStringValid accepts
            // are copied into the fields.
            if (Utils.isStringValid(mSharedPreferences.getString("comment_username", "")))
            {
                mAuthorUsername.setText(mSharedPreferences.getString("comment_username", ""));
            }
            if (Utils.isStringValid(mSharedPreferences.getString("comment_email", "")))
            {
                mAuthorEmail.setText(mSharedPreferences.getString("comment_email", ""));
            }
        }

        // In right-to-left sections, the author label and all three inputs are right-aligned.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
        {
            author.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mPostBody.setGravity(Gravity.RIGHT);
            mAuthorEmail.setGravity(Gravity.RIGHT);
            mAuthorUsername.setGravity(Gravity.RIGHT);
        }

        mNavBar.setTitle(Languages.getCommentPostTitle(), true);
        // The close button and onBackPressed both finish with the same downward slide-out
        // animation.
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });

        mPostButton = (GBTextView) findViewById(R.id.comment_post_button);
        mPostButton.setTextColor(Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));
        mPostButton.setBackgroundColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
        mPostButton.setText(Languages.getEnvoyer());
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        author.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
        author.setText(GBAppApiUser.instance().getDisplayName());

        //Style comment
        GBSettingsFont gbsettingsSettingsFont = Settings.getGbsettingsSectionCommentsTextfont(mSectionId);
        mAuthorEmail.setTextColor(gbsettingsSettingsFont.getColor());
        // A size of zero or less leaves the layout's default text size in place.
        if(gbsettingsSettingsFont.getSize() > 0)
            mAuthorEmail.setTextSize(gbsettingsSettingsFont.getSize());
        mAuthorEmail.setTypeface(DataManager.instance().getTypeface(gbsettingsSettingsFont.getUrlFont()));
        mAuthorEmail.setHint(Languages.getEmail()+"*");
        mAuthorEmail.setHintTextColor(gbsettingsSettingsFont.getColor());
        // The activity is the watcher for all three inputs, so any edit reaches afterTextChanged
        // and re-evaluates the post button.
        mAuthorEmail.addTextChangedListener(this);
        findViewById(R.id.comment_author_email_border).setBackgroundColor(0xFFCCCCCC);

        mAuthorUsername.setTextColor(gbsettingsSettingsFont.getColor());
        if(gbsettingsSettingsFont.getSize() > 0)
            mAuthorUsername.setTextSize(gbsettingsSettingsFont.getSize());
        mAuthorUsername.setTypeface(DataManager.instance().getTypeface(gbsettingsSettingsFont.getUrlFont()));
        mAuthorUsername.setHint(Languages.getCommentUsername()+"*");
        mAuthorUsername.setHintTextColor(gbsettingsSettingsFont.getColor());
        mAuthorUsername.addTextChangedListener(this);
        findViewById(R.id.comment_author_username_border).setBackgroundColor(0xFFCCCCCC);

        mPostBody.setTextColor(gbsettingsSettingsFont.getColor());
        mPostBody.setHint(Languages.getCommentEnterText());
        mPostBody.setHintTextColor(gbsettingsSettingsFont.getColor());
        mPostBody.addTextChangedListener(this);
        findViewById(R.id.comment_post_body_border).setBackgroundColor(0xFFCCCCCC);

        // Sets the button state before any typing, which covers fields prefilled from preferences.
        refreshUi();
    }

    /**
     * The three execute arguments must arrive in the order name, email, body, because
     * doInBackground reads them by index as strings[0], [1] and [2]. Each is already
     * percent-encoded.
     */
    private void sendRequest() {

        try {
            AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    // Disabling the button blocks a second post while one is in flight;
                    // onPostExecute re-enables it.
                    mPostButton.setEnabled(false);
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(String... strings) {
                    try {
                        // The values were encoded before execute, so they drop straight into the
                        // URL. For example, the name "Ann B" arrives as "Ann+B" and replaces
                        // [name].
                        String completePostCommentUrl = postCommentUrl.replace("[name]", strings[0]).replace("[email]",strings[1]).replace("[content]", strings[2]);

                        if (GBApplication.isSandboxApp())
                            completePostCommentUrl += "&local=1";

                        // Any status outside the 2xx range counts as failure without reading the
                        // body.
                        HttpResult result = GBNetworkManager.instance().get(completePostCommentUrl, null);
                        if (!result.is2XX()) {
                            return false;
                        }
                        JSONObject jsonObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        // The reply counts as success if "status" is "pending" or if "stat" is
                        // "ok". optString returns "" for an absent key, so a reply with neither
                        // key is a failure.
                        if ("pending".equals(jsonObject.optString("status"))) {
                            return true;
                        }
                        return "ok".equals(jsonObject.optString("stat"));
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while posting comment", e);
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // A toast is shown either way. On failure the activity stays open with the
                    // text still in place, so the user can try again.
                    final String textToDisplay = success ? Languages.getCommentPosted() : Languages.getCommentNotPosted();
                    Toast toast = Toast.makeText(CommentPostActivity.this, textToDisplay, Toast.LENGTH_LONG);
                    toast.show();

                    mPostButton.setEnabled(true);

                    if (success)
                    {
                        StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);
                        // RESULT_OK tells the caller that a comment was posted; the Intent carries
                        // no extras.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
                    }
                    super.onPostExecute(success);
                }
            };

            // Escape the values for the URL (mcms expects the email encoded twice)
            if (GBApiUserManager.instance().isLoggedIn()) {

                // For a logged-in user, the profile email is used when present, and otherwise the
                // value typed into the email field.
                String userEmail = GBAppApiUser.instance().getEmail();

                if(!Utils.isStringNonNull(userEmail))
                    userEmail = mAuthorEmail.getText().toString();

                if("mcms".equals(Settings.getGbsettingsSectionsServiceName(mSectionId))) {
                    userEmail = URLEncoder.encode(userEmail, "UTF-8");
                }

                task.execute(URLEncoder.encode(GBAppApiUser.instance().getDisplayName(), "UTF-8"),
                        URLEncoder.encode(userEmail, "UTF-8"),
                        URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));

            } else {
                mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", Context.MODE_PRIVATE);
                // Name and email are saved before the request runs, so they are remembered even if
                // the post fails. commit writes synchronously.
                mSharedPreferences.edit().putString("comment_email", mAuthorEmail.getText().toString())
                        .putString("comment_username", mAuthorUsername.getText().toString()).commit();

                // The guest email is encoded once here, and a second time only for mcms, matching
                // the logged-in path.
                String userEmail = URLEncoder.encode(mAuthorEmail.getText().toString(), "UTF-8");
                if("mcms".equals(Settings.getGbsettingsSectionsServiceName(mSectionId))) {
                    userEmail = URLEncoder.encode(userEmail, "UTF-8");
                }

                task.execute(URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8"),
                        userEmail,
                        URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
            }

        } catch (UnsupportedEncodingException e) {
            // If this exception is thrown, no task was started, so no request is sent and the
            // button state is left unchanged.
            GBLog.e(TAG, "problem on posting comments");
        }
    }

    /**
     * Decides whether the post button is enabled and how opaque it looks, from login state, the
     * email and username fields and the body length.
     */
    private void refreshUi()
    {
        boolean isEmailOk = false;
        boolean sendEnabled = true;

        if(GBApiUserManager.instance().isLoggedIn())
        {
            // A logged-in user passes the email check with a profile email, or with a trimmed
            // typed email that matches the pattern. The pattern rejects a leading dot and needs an
            // ending of 2 to 10 letters after the last dot.
            if(Utils.isStringNonNull(GBAppApiUser.instance().getEmail()) || ((Utils.isStringValid(mAuthorEmail.getText().toString().trim()) && Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))))
            {
                isEmailOk = true;
            }
        }
        else
        {
            if(Utils.isStringValid(mAuthorEmail.getText().toString().trim()) && Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                isEmailOk = true;
            }
        }

        // Sending is allowed if the user is logged in with an accepted email, or has an accepted
        // email plus a non-blank username. For example, a guest with a valid email but an empty
        // name fails both tests and the button is disabled.
        if(!(GBApiUserManager.instance().isLoggedIn() && isEmailOk) && !(isEmailOk && Utils.isStringValid(mAuthorUsername.getText().toString().trim())))
            sendEnabled = false;

        // The body is not trimmed, so a comment made only of spaces still enables the button.
        if(mPostBody.getText().length() <= 0)
            sendEnabled = false;

        mPostButton.setEnabled(sendEnabled);
        // A disabled button is drawn at half opacity.
        mPostButton.setAlpha(sendEnabled?1.0f:0.5f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared counter goes up in onStart and down in onStop. Stats tracking stops when the
        // counter returns to zero.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("PostComment");
        FacebookManager.getInstance().activateInstallTracker(this);
        // Recomputes the button state with the current login state and field contents each time
        // the screen returns to the foreground.
        refreshUi();
    }

    @Override
    public void onStop()
    {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Of the three TextWatcher callbacks, only this one does work, after each edit.
        refreshUi();
    }
}
