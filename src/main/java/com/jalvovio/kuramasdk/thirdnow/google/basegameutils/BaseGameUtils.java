package com.jalvovio.kuramasdk.thirdnow.google.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Shows Google sign-in failures and starts their resolutions.
 */
public class BaseGameUtils {

    /**
     * Starts the failure's resolution when it has one, else shows the error. Says whether a
     * resolution was started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        // A resolution started here reports back through onActivityResult under requestCode.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // the intent was cancelled: try connecting again
                client.connect();
                return false;
            }
        }
        // getErrorDialog returns null for codes it has no dialog for, and then the fallback text
        // is shown.
        Dialog dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(activity, result.getErrorCode(), requestCode);
        if (dialog == null) {
            dialog = makeSimpleDialog(activity, fallbackErrorMessage);
        }
        dialog.show();
        return false;
    }

    /**
     * Shows the error of a failed activity result.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
                                               int errorDescription) {
        // Without an activity nothing is shown. errorDescription is a string resource id, not
        // text.
        if (activity == null) {
            return;
        }
        makeSimpleDialog(activity, activity.getString(errorDescription)).show();
    }

    private static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
