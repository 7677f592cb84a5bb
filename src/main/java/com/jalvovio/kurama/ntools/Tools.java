package com.jalvovio.kurama.ntools;

/**
 * The AppsFlyer key and the names of the install and open events.
 */
public class Tools
{
    // setting: the AppsFlyer dev key, to be set for a release
    private static final String AF_KEY = "REPLACE_WITH_AF_DEV_KEY";

    /**
     * The constant is returned exactly as it stands, whatever its value.
     */
    public static String AF_DEV_KEY() { return AF_KEY; }

    // events sent to Facebook
    public static String APP_INSTALL() { return "app_install"; }

    /**
     * The Facebook names have no "af_" prefix and the AppsFlyer ones do; AppTest counts the log
     * lines by these exact names.
     */
    public static String APP_OPEN() { return "app_open"; }

    // events sent to AppsFlyer
    public static String AF_APP_INSTALL() { return "af_app_install"; }

    public static String AF_APP_OPEN() { return "af_app_open"; }
}
