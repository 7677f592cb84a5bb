/*
 * Runs a given Runnable on an AsyncTask background thread; the task returns null and ignores its
 * String arguments.
 */
package com.jalvovio.kuramautils;

import android.os.AsyncTask;

public class kuramaAsyncTaskTools extends AsyncTask<String, Integer, String> {
    private Runnable runnable = null;

    public kuramaAsyncTaskTools(Runnable r) {
        runnable = r;
    }

    @Override
    protected String doInBackground(String... strings) {
        runnable.run();
        return null;
    }
}
