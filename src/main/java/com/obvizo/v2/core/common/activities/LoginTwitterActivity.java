/*
 * Runs an OAuth login with Twitter through the Scribe library inside a full-screen WebView.
 * onCreate builds the OAuth service from the consumer key, secret and callback URL held by the
 * TwitterSharer singleton. It then either reuses a stored request token or fetches a new one on a
 * background task before loading the authorization page. When the page redirects to the callback
 * URL, the verifier is read from the query string and exchanged for an access token on a second
 * task, which hands the tokens and service back to TwitterSharer and closes the activity. onStart
 * and onStop maintain an app-wide counter and start or stop stats tracking around it.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class LoginTwitterActivity extends Activity {

	private static final String TAG = LoginTwitterActivity.class.getSimpleName();

	/**
	 * Either taken from TwitterSharer or fetched by RequestTokenAsyncTask; it is written on a
	 * background thread and read later on the UI thread.
	 */
	private Token mReqToken;
	private Token mAccessToken;

	private OAuthService mService;

	private TwitterSharer mTwitterSharer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTwitterSharer = TwitterSharer.getInstance();
		mReqToken = mTwitterSharer.getTwitterRequestToken();

		mService = new ServiceBuilder().provider(TwitterApi.SSL.class)
		                               .apiKey(mTwitterSharer.getTwitterConsumerKey())
		                               .apiSecret(mTwitterSharer.getTwitterConsumerSecret())
		                               .callback(mTwitterSharer.getCallbackUrlforTwitter())
		                               .build();

		// The stored request token is reused only while no access token exists yet; if there is no
		// request token, or an access token is already set, a fresh request token is fetched,
		// restarting the login.
		if (mReqToken != null && TwitterSharer.getInstance().getTwitterAccessToken() == null) {
			openWebView();
		} else {
			try {
				new RequestTokenAsyncTask(LoginTwitterActivity.this).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		GBApplication.incrementCounter();

		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();

		StatsManager.getInstance().startTrackingExternStats(this);

		super.onStart();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();

		// Tracking stops only once the shared counter, incremented in onStart, falls back to zero.
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();

		StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}

	private void openWebView() {
		GBLog.e(TAG, "openWebView");
		// Needs both mService and mReqToken set, which onCreate or RequestTokenAsyncTask
		// guarantees before this call.
		final String url = mService.getAuthorizationUrl(mReqToken);
		try {
			final WebView webview = new WebView(this);
			webview.setWebViewClient(new CustomWebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					GBLog.e(TAG, "shouldOverrideUrlLoading ");
					// Any URL containing the callback URL ends the web flow: its load is cancelled
					// by returning true and the verifier is taken from it instead; every other URL
					// loads normally in the WebView.
					if (url.contains(mTwitterSharer.getCallbackUrlforTwitter())) {
						Uri uri = Uri.parse(url);
						finishLoginForTwitter(uri);
						return true;
					}
					return false;
				}
			});
			setContentView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			webview.requestFocus(View.FOCUS_DOWN);
			webview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishLoginForTwitter(Uri uri) {
		// getQueryParameter returns null when the parameter is absent, and the value is passed on
		// unchecked to the access-token exchange.
		final String verifierString = uri.getQueryParameter("oauth_verifier");

		new AccessTokenAsyncTask(LoginTwitterActivity.this).execute(verifierString);
	}

	private class AccessTokenAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Checked before building the error dialog so it is only shown on an activity that still
		 * exists and is not finishing.
		 */
		private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

		public AccessTokenAsyncTask(LoginTwitterActivity activity) {
			loginActivityWeakRef = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			GBLog.e(TAG, "AccessTokenAsyncTask ");
			try {
				Verifier v = new Verifier(params[0]);
				// A network call, hence off the UI thread; on any exception the task reports false
				// and mAccessToken keeps its previous value.
				mAccessToken = mService.getAccessToken(mReqToken, v);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mTwitterSharer.setTwitterdata(mAccessToken, mService, mReqToken);
			} else {
				if (loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()) {
					final android.app.AlertDialog.Builder alertdialog = new AlertDialog.Builder(loginActivityWeakRef.get());
					alertdialog.setTitle(Languages.getErrorTitle());
					alertdialog.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertdialog.show();
				}
			}
			// Runs on success and failure alike, after the tokens are handed over or the error
			// dialog is shown.
			finish();
		}
	}

	private class RequestTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

		public RequestTokenAsyncTask(LoginTwitterActivity activity) {
			loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(activity);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			GBLog.e(TAG, "RequestTokenAsyncTask ");
			try {
				// Only OAuthException is turned into a false result here.
				mReqToken = mService.getRequestToken();
				return true;
			} catch (OAuthException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				openWebView();
			} else {
				if (loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()) {
					final android.app.AlertDialog.Builder alertdialog = new AlertDialog.Builder(loginActivityWeakRef.get());
					alertdialog.setTitle(Languages.getErrorTitle());
					alertdialog.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// On failure the activity stays open until the dialog button is
							// pressed, unlike the access-token task, which finishes at once.
							finish();
						}
					});
					alertdialog.show();
				}
			}
		}
	}
}
