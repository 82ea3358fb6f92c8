package com.obvizo.v2;

import android.app.Activity;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook sign-in on the login screen, through the Facebook SDK. The app ships no Facebook app
 * id (the provider can't be reached from here): this test gives the SDK one of its own.
 */
public class FacebookLoginTest extends UserScreensTestBase {

    @After
    public void forgetTheAppId() {
        // The SDK keeps its app id in static state, so without this reset, later tests would see
        // the Facebook button.
        FacebookSdk.setApplicationId(null);
    }

    @Test
    public void theButtonShowsWithAnAppIdAndOpensTheSdkLoginScreen() throws Exception {
        ObjectNode settings = settings();
        ((ObjectNode) settings.path("gbsettings").path("login")).put("facebookEnabled", "1");
        // Facebook sign-in is turned on in the settings, but the button still needs an app id
        // (checked next).
        saveSettings(settings);

        startApp("btsnews://login");
        Activity login = click(R.id.login_login_button);
        assertEquals(View.GONE, login.findViewById(R.id.login_facebook_button).getVisibility());
        // Back from the login screen, so it can be reopened once the SDK has an id.
        mApp.pressBack();

        // The provider can't be reached: the SDK's background work (its settings fetch) is not run.
        FacebookSdk.setExecutor(task -> { });
        // The executor is swapped before the id is set and the SDK is initialised, so the
        // initialisation's background fetches go to the do-nothing executor.
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        login = click(R.id.login_login_button);
        assertEquals(LoginOrSignupActivity.class, login.getClass());
        View button = login.findViewById(R.id.login_facebook_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());

        // The user gives up: the SDK's screen answers "cancelled" to the login screen.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // The cancelled result reaches the login fragment, which logs "onCancelled" under its tag.
        assertTrue(ShadowLog.getLogsForTag("LoginOrSignupFirstStepFragment").stream()
                .anyMatch(log -> log.msg.contains("onCancelled")));
    }
}
