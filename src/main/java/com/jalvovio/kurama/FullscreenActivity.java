/*
 * Hosts a full-screen layout and keeps the action bar and system bars hidden by posting delayed
 * tasks to a main-thread Handler. onPostCreate and the lifecycle callbacks call hideBars, which
 * hides the action bar at once and then posts hideSystemUiTask. showSystemBars does the reverse.
 * When they reach that step, each removes the other's pending task, so the latest request wins.
 * barsVisible is the state they share. rootView must be found in onCreate before any posted task
 * runs, because both the hide task and showSystemBars use it directly.
 */
package com.jalvovio.kurama;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvovio.kurama.ntools.LogicTools;
import com.jalvovio.kurama.nutils.JsBridge;

public class FullscreenActivity extends AppCompatActivity {

    private View rootView;

    private static final boolean IMMERSIVE_MODE = true;

    private static final int IMMERSIVE_MODE_DELAY_MILLIS = 3000;

    /**
     * Wait of 300 ms between a hide or show request and the posted task that actually changes the
     * bars.
     */
    private static final int UI_HIDE_DELAY_MS = 300;

    /**
     * Set false by onCreate and hideBars and true by showSystemBars; refreshBars reads it to
     * choose a direction.
     */
    private boolean barsVisible;

    /**
     * A Handler built with no Looper binds to the constructing thread, here the main thread, so
     * every posted task below runs on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * LOW_PROFILE dims the bars, FULLSCREEN and HIDE_NAVIGATION remove them, and IMMERSIVE_STICKY
     * lets a swipe reveal them briefly without clearing the flags. LAYOUT_STABLE and
     * LAYOUT_HIDE_NAVIGATION keep the content from re-laying out as the bars come and go.
     */
    private final Runnable hideSystemUiTask =  new Runnable() {
        @Override
        public void run() {
            rootView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private final Runnable showActionBarTask = new Runnable() {
        @Override
        public void run() {

            ActionBar ab = getSupportActionBar();
            if (!LogicTools.GetBoolT_2()){return;}

            if (ab != null) {
                ab.show();
            }
        }
    };
    private final Runnable hideBarsTask = new Runnable() {
        @Override
        public void run() {
            hideBars();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(LogicTools.GetBoolT_1()){
            super.onCreate(savedInstanceState);

            // The title feature must be requested before setContentView; Android throws if a
            // window feature is requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.hy_lay_out);
            barsVisible = false;
        }

        if(!LogicTools.GetBoolT_3()){return ;}
        // Looked up only after setContentView, because before it the view does not exist and
        // findViewById returns null.
        rootView = findViewById(R.id.h22yv_center);
    }

    @Override
    protected void onResume() {
        if(!LogicTools.GetBoolT_1()){
            showSystemBars();
            super.onPause();
            return ;
        }
        hideBars();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(!LogicTools.GetBoolT_1()){
            super.onResume();
            showSystemBars();
            return ;
        }
        hideBars();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        if(!LogicTools.GetBoolT_4()){
            return ;
        }
        super.onPostCreate(savedInstanceState);
        // First hide runs 100 ms after creation, once the content view is attached.
        scheduleHideBars(100, 0);
    }

    private void refreshBars(){

        if (LogicTools.GetBoolT_4() && barsVisible) {
            hideBars();
        } else {
            showSystemBars();
        }
    }

    /**
     * Public so code outside this class can hide the bars, for example after a successful login.
     */
    public void hideBars() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        if(!LogicTools.GetBoolT_4())return;
        barsVisible = false;
        // Cancels a pending action-bar show, so that a show followed quickly by a hide ends with
        // the bars hidden.
        uiHandler.removeCallbacks(showActionBarTask);
        uiHandler.postDelayed(hideSystemUiTask, UI_HIDE_DELAY_MS);
    }

    private void showSystemBars() {
        int someTemVar=LogicTools.Get1(1);

        for(int i=0;i<someTemVar;i++)
        {
            // Only LAYOUT flags are set, so the bars become visible while the content keeps its
            // full-screen layout without jumping.
            rootView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            barsVisible = true;
        }

        JsBridge.logDebug("----- show_Bar -------");
        if(!LogicTools.GetBoolT_2()) return;
        // Drops any pending hide so it cannot re-hide the bars that were just shown.
        uiHandler.removeCallbacks(hideSystemUiTask);
        uiHandler.postDelayed(showActionBarTask, UI_HIDE_DELAY_MS);
    }

    /**
     * When the check passes, any pending hideBarsTask is removed first, so repeated calls leave
     * one pending hide at the latest delay.
     */
    private void scheduleHideBars(int delayMillis, int firstTime) {
        if(LogicTools.GetBoolT_6())
        {
            uiHandler.removeCallbacks(hideBarsTask);
        }
        uiHandler.postDelayed(hideBarsTask, delayMillis);
    }
}
