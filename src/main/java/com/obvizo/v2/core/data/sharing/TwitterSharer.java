package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.Utils;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * The app's link to Twitter for the social sign-in (OAuth 1.0a with scribe, run by
 * LoginTwitterActivity): the app's consumer key and secret (string resources), its callback URL,
 * and the request and access tokens of the last sign-in. Twitter sign-in is offered only when a
 * consumer key and secret are configured.
 */
public class TwitterSharer {
    private static final String TAG = TwitterSharer.class.getSimpleName();

    private static TwitterSharer sInstance;

    /**
     * Both tokens live only in this singleton's memory, so they are gone when the process ends.
     */
    private Token mRequestToken;
    private Token mAccessToken;

    public static synchronized TwitterSharer getInstance() {
        if (sInstance == null) {
            sInstance = new TwitterSharer();
        }
        return sInstance;
    }

    private TwitterSharer() {
    }

    /**
     * The app has a consumer key and secret for Twitter.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        // Both values must be non-empty strings. The resources are read again on each call.
        return Utils.areStringValid(getInstance().getTwitterConsumerKey(), getInstance().getTwitterConsumerSecret());
    }

    public String getTwitterConsumerKey() {
        return GBApplication.getAppContext().getString(R.string.twitter_consumer_key);
    }

    public String getTwitterConsumerSecret() {
        return GBApplication.getAppContext().getString(R.string.twitter_consumer_secret);
    }

    /**
     * The URL Twitter sends the user back to once the access is granted; LoginTwitterActivity
     * catches it in its WebView.
     */
    public String getCallbackUrlforTwitter() {
        return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "twitter-callback";
    }

    public Token getTwitterRequestToken() {
        // Set by setTwitterdata together with the access token; null before the first sign-in.
        return mRequestToken;
    }

    /**
     * The access token of the last sign-in, null when there is none.
     */
    public Token getTwitterAccessToken() {
        return mAccessToken;
    }

    /**
     * Keeps the tokens of a finished sign-in (null ones forget the last sign-in). The service is
     * the one LoginTwitterActivity built from this class's keys: it is not needed again.
     */
    public void setTwitterdata(Token accessToken, OAuthService service, Token requestToken) {
        mAccessToken = accessToken;
        mRequestToken = requestToken;
    }

    /**
     * Opens the Twitter sign-in; its result is read from getTwitterAccessToken() once the user is
     * back.
     */
    public void doLoginToTwitter(Context context) {
        Intent intent = new Intent(context, LoginTwitterActivity.class);
        // Starting an activity from a context that is not an activity, such as the application's,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
