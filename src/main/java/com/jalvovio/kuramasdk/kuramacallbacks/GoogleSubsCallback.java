/*
 * Callback that receives a subscription response code as an int.
 */
package com.jalvovio.kuramasdk.kuramacallbacks;

public interface GoogleSubsCallback {
    void onGoogleSubsCallback(int responseCode);
}
