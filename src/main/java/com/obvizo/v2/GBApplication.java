/*
 * Process-wide Android Application that keeps the application and its context in static fields, so
 * code without a Context, such as CommonConstants, can reach resources and shared preferences.
 * MultiDex is installed in attachBaseContext, which runs before onCreate. onCreate then stores the
 * context, logs when Play Services is unavailable and creates the StatsManager singleton. Static
 * counters track visible-screen count and navigation depth, which callers adjust in pairs.
 * Identity getters choose between sandbox fields and resource-backed constants through
 * isSandboxApp, and the general preference file name is prefixed with the app id and a staging
 * suffix.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GBApplication extends MultiDexApplication {

    private static final String TAG = "GBApplication";

    private static Application application;
    private static Context context;

    // Used to know if the app is in background or in foreground
    private static int mCounterForBackground = 0;

    // Counter to keep track of the current navigation depth into app
    private static int mNavigationDepth;

    private static String mCurrentAppId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // These two assignments must happen before any class reads getAppContext; until then every
        // static getter that uses context throws or returns null.
        application = this;
        context = getApplicationContext();

        // Check Google Play Services availability
        int googleAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Only logs the readable error string; startup continues without Play Services.
        if (googleAvailable != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(googleAvailable));
        }

        // Initialize the stats manager
        StatsManager.getInstance();

        GBLog.important(TAG, "false");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so secondary dex files are loadable before onCreate touches classes in
        // them.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static AssetManager getAppAssetManager() {
        return context.getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Callers must pair each increment with one decrementCounter call; the count is not clamped.
     */
    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));

    }

    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
        // Zero means no counted screen is active, which is logged as the app being in background.
        if (mCounterForBackground == 0) {
            GBLog.d(TAG, "applicatiion is in background");
        }
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    /**
     * Resets the depth to a base value; the increment and decrement methods below move it by one
     * from there.
     */
    public static void initNavigationDepth(int initValue) {
        mNavigationDepth = initValue;
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
        GBLog.d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    public static void decrementNavigationDepth() {
        mNavigationDepth--;
        GBLog.d(TAG, "navigationDepth;" + String.valueOf(mNavigationDepth));
    }

    private static String mSandboxAppBaseUrl;
    private static String mApiKey;
    private static String mApiSecret;
    private static String mAppName;
    private static Bitmap mAppIcon;
    private static String mAppSplashscreen;
    private static int mDefaultSplash = -1;
    private static boolean mIsStaging;

    public static String getAppBaseUrl() {
        return CommonConstants.BASE_URL;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    /**
     * With mCurrentAppId "" and mIsStaging false the prefix is "", and with staging on it becomes
     * "_staging".
     */
    public static String getSandboxDirPrefix() {
        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {
        return mIsStaging ? "_staging" : "";
    }

    /**
     * Returns false unconditionally, so the getters below return the resource-backed constants and
     * the icon and splash from drawables.
     */
    public static boolean isSandboxApp() {
        return false;
    }

    public static String getApiKey() {
        return isSandboxApp() ? mApiKey : CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey() {
        return isSandboxApp() ? mApiSecret : CommonConstants.WM_API_SECRET;
    }

    public static String getAppName() {
        return isSandboxApp() ? mAppName : CommonConstants.APP_NAME;
    }

    public static Bitmap getAppIcon() {
        if (isSandboxApp() && mAppIcon != null) {
            return mAppIcon;
        } else {
            return BitmapFactory.decodeResource(getAppResources(), R.drawable.icon);
        }
    }

    /**
     * In the sandbox branch the named file is read from the private "splashscreens" directory, and
     * a missing file falls back to the mDefaultSplash resource.
     */
    public static Bitmap getAppSplashscreen() {
        if (isSandboxApp()) {
            if (mAppSplashscreen != null) {
                try {
                    File splashscreenFile = new File(getAppContext().getDir("splashscreens", Context.MODE_PRIVATE), mAppSplashscreen);
                    return BitmapFactory.decodeStream(new FileInputStream(splashscreenFile));
                } catch (FileNotFoundException e) {
                    // Fall back to the default splashscreen below
                }
            }
            // Return default splashscreen
            return BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);
        } else {
            // Return this app's default splashscreen
            return BitmapFactory.decodeResource(getAppResources(), R.drawable.splash2x);
        }
    }


    public static void setAppActive(boolean active) {
        SharedPreferences generalsp = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before this method returns.
        generalsp.edit().putBoolean("GB_IS_WEBZINE_ACTIVE", active).commit();
    }

    public static boolean isAppActive() {
        SharedPreferences generalsp = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never written.
        return generalsp.getBoolean("GB_IS_WEBZINE_ACTIVE", true);
    }

}
