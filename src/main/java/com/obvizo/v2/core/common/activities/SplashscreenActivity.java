package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsSplashManager;

/**
 * The launcher, also opened by push notifications. Shows the splash image while the settings are
 * downloaded or refreshed, then opens the root screen and hands it the push or deep link: the
 * "url" extra (or the intent's data) goes to GBLinksManager, else the "sectionId" extra is opened
 * first by the root. Stays on a message when the app is not active or when there are no settings.
 */
public class SplashscreenActivity extends Activity implements IDataManager.SettingsListener {

    private static final String TAG = SplashscreenActivity.class.getSimpleName();

    private TextView mMessage;
    private View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);

        ((ImageView) findViewById(R.id.splashscreen_image)).setImageBitmap(GBApplication.getAppSplashscreen());
        mMessage = (TextView) findViewById(R.id.splashscreen_message);
        mProgress = findViewById(R.id.splashscreen_progress);

        if (getIntent().hasExtra("notif_id")) {
            GBLog.i(TAG, "Opened from push " + getIntent().getStringExtra("notif_id"));
        }

        // The answer can come after this screen is gone, which is why both callbacks check
        // isFinishing and isDestroyed.
        DataManager.instance().downloadSettings(this);
    }

    @Override
    public void settingsReady(boolean updated) {
        // A splash destroyed meanwhile (e.g. recreated on rotation) leaves it to the new one.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The static cache of Settings is read again from the settings now stored.
        Settings.invalidateSettings();
        // The splash ad, if the settings give one, comes before the content.
        AdsSplashManager.showSplash(this, new Runnable() {
            @Override
            public void run() {
                openContent();
            }
        });
    }

    @Override
    public void settingsFailed() {
        // Failures get the same guard as settingsReady.
        if (!isFinishing() && !isDestroyed()) {
            showMessage(Languages.getErrorTitle());
        }
    }

    private void openContent() {
        // The splash stays on the message and no root screen opens.
        if (!GBApplication.isAppActive()) {
            showMessage(Languages.getComeBackLater());
            return;
        }

        String url = getIntent().getStringExtra("url");
        // The "url" extra comes before the intent's data when both are set.
        if (!Utils.isStringValid(url)) {
            url = getIntent().getDataString();
        }
        String sectionId = getIntent().getStringExtra("sectionId");

        // With a link, the root opens its first section and the link's screen goes over it.
        Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, Utils.isStringValid(url) ? null : sectionId);
        // Read by the sections opened from a push (e.g. the loyalty card after a punch).
        if (getIntent().hasExtra("notifType")) {
            rootIntent.putExtra("isNotification", true);
            rootIntent.putExtra("notifType", getIntent().getIntExtra("notifType", -1));
        }

        // overridePendingTransition must follow startActivity to apply the fade to this switch.
        startActivity(rootIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        if (Utils.isStringValid(url)) {
            // Processed after the root is started, so the link's screen goes over the root. The
            // sectionId goes along with the link instead of to the root.
            GBLinksManager.instance().processLink(this, url, sectionId);
        }
        // Finished, so back from the root does not return to the splash.
        finish();
    }

    private void showMessage(String message) {
        // The message takes the place of the progress. Nothing else happens on this screen
        // afterwards.
        mProgress.setVisibility(View.GONE);
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }
}
