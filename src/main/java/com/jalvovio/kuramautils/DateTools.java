package com.jalvovio.kuramautils;

public class DateTools {

    /**
     * The current time in seconds since the epoch.
     */
    public static long getCurrentUnixTimestamp() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
