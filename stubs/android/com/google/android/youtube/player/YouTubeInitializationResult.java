// Stand-in for the video host's player library, which can't be had here.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why the host's player could not start. The only case here is the missing player service, which
 * the user is told about with a dialog.
 */
public enum YouTubeInitializationResult {

    SERVICE_MISSING("The video player service is not installed on this device.");

    private final String mMessage;

    YouTubeInitializationResult(String message) {
        mMessage = message;
    }

    /**
     * True when the user should be shown getErrorDialog, which is the case for a missing service.
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog with the reason and an OK button. requestCode would start the service's install
     * for result; there is nothing to install here, so the dialog only informs.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
