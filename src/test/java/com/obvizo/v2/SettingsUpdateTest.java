/*
 * Checks when DataManager replaces the stored settings. download clears mUpdated, asks for the
 * settings, runs until idle and returns the flag the listener set. retitleCoupons rewrites the
 * served settings with a new coupons title and a chosen timestamp.
 */
package com.obvizo.v2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings update rule: the app sends the timestamp of its stored settings, the server
 * answers with a newer copy only, and a timestamp set to 0 (the "force update" of the settings
 * screen) makes the next start download them again.
 */
public class SettingsUpdateTest extends AppTestBase {

    /**
     * A Boolean rather than a boolean, so null means the callback never ran. Returning that null
     * from download throws NullPointerException on unboxing.
     */
    private Boolean mUpdated;

    private boolean download() {
        mUpdated = null;
        DataManager.instance().downloadSettings(new IDataManager.SettingsListener() {
            @Override
            public void settingsReady(boolean updated) {
                mUpdated = updated;
            }

            @Override
            public void settingsFailed() {
                throw new AssertionError("no settings");
            }
        });
        mApp.runUntilIdle();
        return mUpdated;
    }

    private void retitleCoupons(String title, long timestamp) throws Exception {
        ObjectNode settings = settings();
        ((ObjectNode) settings.path("gbsettings").path("sections").path("coupons")).put("title", title);
        settings.put("timestamp", timestamp);
        saveSettings(settings);
    }

    @Test
    public void onlyANewerCopyReplacesTheStoredOne() throws Exception {
        long timestamp = settings().path("timestamp").asLong();
        // The first download always counts as an update.
        assertTrue(download());
        assertEquals("Coupons", Settings.getGbsettingsSectionsTitle("coupons"));

        retitleCoupons("Offers", timestamp);
        // A copy with the same timestamp is not taken, so the old title stays.
        assertFalse(download());
        assertEquals("Coupons", Settings.getGbsettingsSectionsTitle("coupons"));

        retitleCoupons("Offers", timestamp + 1);
        // A timestamp one higher replaces the stored copy.
        assertTrue(download());
        assertEquals("Offers", Settings.getGbsettingsSectionsTitle("coupons"));
    }

    @Test
    public void aZeroTimestampDownloadsTheSettingsAgain() throws Exception {
        long timestamp = settings().path("timestamp").asLong();
        assertTrue(download());
        retitleCoupons("Offers", timestamp);

        // A timestamp of 0 makes the next download take the settings even though the server's
        // timestamp is unchanged.
        DataManager.instance().setSettingsTimestamp(0);

        assertTrue(download());
        assertEquals("Offers", Settings.getGbsettingsSectionsTitle("coupons"));
    }
}
