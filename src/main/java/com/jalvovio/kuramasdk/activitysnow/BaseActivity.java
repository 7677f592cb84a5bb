package com.jalvovio.kuramasdk.activitysnow;

import android.app.Activity;

/**
 * Base of the SDK's own web screens.
 */
public class BaseActivity extends Activity {
}
