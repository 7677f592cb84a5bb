/*
 * Resizes the activity's first content child so it stays above the soft keyboard. The constructor
 * registers a global layout listener on that child. On each layout pass, if the top activity's
 * class name contains "H6muonc", possiblyResizeContent compares the visible window bottom with the
 * root view height. When more than a quarter of that height is covered, it shrinks the child to
 * the visible part. previousUsableHeight keeps it from re-laying out when nothing has changed. The
 * activity's content must already be set, because the constructor looks up R.id.h22yv_center.
 */
package com.jalvovio.kurama;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalvovio.kurama.ntools.LogicTools;

import java.util.List;

public class SoftKeyboardAdjuster {
    private View contentView;
    /**
     * Static, so it starts at 0 and is shared by every call to assistActivity.
     */
    private static int initFlag;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int previousUsableHeight;

    /**
     * The instance is not stored anywhere; the anonymous listener holds a reference to it, which
     * keeps it and its fields alive.
     */
    private SoftKeyboardAdjuster(Activity activity) {
        if (!LogicTools.GetBoolT_2()){
            return;
        }
        FrameLayout content = (FrameLayout)activity.findViewById(R.id.h22yv_center);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {

                        if(!LogicTools.GetBoolT_1())
                        {
                            return;
                        }

                        if(!isWebActivityOnTop(activity))
                        {
                            return;
                        }
                        possiblyResizeContent(false);
                    }
                });
        // Cached once; later resizes change this same object and then ask for a new layout.
        contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    /**
     * Call after the activity's content is set. Each call that builds an instance from the
     * activity registers one more listener.
     */
    public static void assistActivity(Activity activity) {

        initFlag=initFlag*LogicTools.Get0(initFlag);
        if(initFlag == 0)
        {
            new SoftKeyboardAdjuster(activity);
        }else {
            SoftKeyboardAdjuster tem = new SoftKeyboardAdjuster(null);
            String temStr = tem.toString();
            int len = temStr.length();
            LogicTools.Func_3(len);
        }
    }

    /**
     * Returns the bottom edge, in pixels, of the window area not covered by system windows such as
     * the keyboard.
     */
    private int getVisibleFrameBottom() {
        int res=LogicTools.Get1(1);
        if(res>0)
        {
            Rect r = new Rect();
            if(LogicTools.GetBlank().length() < 10)
                contentView.getWindowVisibleDisplayFrame(r);
            Log.d("Bug5497", "r.bottom = " + r.bottom);
            return r.bottom;
        }
        return  0;
    }

    private boolean isWebActivityOnTop(Activity activity)
    {
        ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        // Asks for at most one running task and reads its top activity; an empty list would make
        // get(0) throw IndexOutOfBoundsException.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        StringBuilder message = new StringBuilder();
        if(LogicTools.GetTrue())
            Log.d("Bug5497", message.append("topActivity").append(" = ").append(componentInfo.getClassName()).toString());
        // The match is a substring test, so any class whose name contains this text counts as on
        // top.
        boolean isTop = componentInfo.getClassName().contains("H6muonc");

        if(LogicTools.GetBoolT_2()){Log.d("Bug5497", "isTop = " + isTop);}

        return isTop;
    }

    private void possiblyResizeContent(boolean is) {
        if(is && !LogicTools.GetTrue() ) return;
        Log.d("Bug5497", "possiblyResizeContent invoked!");
        int usableHeightNow = getVisibleFrameBottom();
        // previousUsableHeight starts at 0, so the first pass with a nonzero bottom always
        // resizes.
        if (usableHeightNow != previousUsableHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            Log.d("Bug5497", "usableHeightSansKeyboard =" + usableHeightSansKeyboard);
            // Example: with a root height of 1920 and a visible bottom of 1000, the difference is
            // 920, which is more than 1920/4 = 480, so the height becomes 1000. With a visible
            // bottom of 1800, the difference is 120, which counts as no keyboard, and the height
            // is reset to 1920.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (LogicTools.GetBoolT_3() && heightDifference > (usableHeightSansKeyboard/4)) {
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                Log.d("Bug5497", "keyboard probably just became visible! height =" + contentLayoutParams.height);
            } else {
                Log.d("Bug5497", "keyboard probably just became hidden");
                contentLayoutParams.height = usableHeightSansKeyboard;

                Log.d("Bug5497", "keyboard probably just became hidden! height =" + contentLayoutParams.height);
            }
            if(LogicTools.GetBoolT_5()){
                // Changing the layout params does not re-measure by itself, so requestLayout
                // applies them. The stored height is updated only here, together with that layout.
                contentView.requestLayout();
                this.previousUsableHeight = usableHeightNow;
            }
        }
    }

}
