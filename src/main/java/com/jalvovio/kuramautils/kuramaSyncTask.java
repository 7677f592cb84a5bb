/*
 * Runs a Runnable through an AsyncTask wrapper on a new cached thread pool and keeps the latest
 * task so handlerRemove can cancel it with interruption while running.
 */
package com.jalvovio.kuramautils;

import android.os.AsyncTask;

import java.util.concurrent.Executors;

public class kuramaSyncTask
{
    
    private static kuramaAsyncTaskTools task;
    

    public static void runAsyncParallel(Runnable run)
    {
        task = (kuramaAsyncTaskTools)new kuramaAsyncTaskTools(run).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

    }
    
    public static void handlerRemove(){
        if(task!=null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

}
