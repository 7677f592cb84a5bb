/*
 * Hosts the SDK's dialog-style login, binding and payment flows as fragments swapped into one
 * frame. An action string comes from the intent's "Action" extra or from createFragmentForDialog
 * callers. It maps to a numeric id that FragmentCreatro turns into a fragment. switchDialog shows
 * that fragment and, depending on its type, pushes it and the previous fragment onto a stack that
 * goBack pops. A static mInstance exposes the live activity and is cleared on destroy. Fb and Gp
 * point at this activity while it lives and receive its start, stop and result callbacks.
 */
package com.jalvovio.kuramasdk.activitysnow;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvovio.kuramasdk.fragmentsnow.BaseFragment;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramasdk.thirdnow.google.Gp;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.FragmentCreatro;
import com.jalvovio.kuramautils.ResUtils;

import java.util.Stack;

public class FragsAllActivity extends FragmentActivity {
    protected static final String TAG = FragsAllActivity.class.getSimpleName();
    /**
     * Holds only the most recently created instance. onDestroy clears it only if it still points
     * at that activity.
     */
    private static FragsAllActivity mInstance;
    private FragmentManager fragmentManager;
    /**
     * The fragment now on screen. updateAllFragment removes it before showing the next one.
     */
    private BaseFragment mLastFrag;
    /**
     * Created in onCreate and nulled in onDestroy, so goBack and createFragmentForDialog(action,
     * true) must not run after destroy.
     */
    private Stack<BaseFragment> stack = null;

    public static FragsAllActivity getInstance() {
        return mInstance;
    }

    private void parseIntent(Intent intent) {
        String fragmentAction = intent.getStringExtra("Action");
        createFragmentForDialog(fragmentAction);
    }

    public void goBack() {
        // Pops only while at least two entries remain, so the bottom entry is never removed.
        // Example: [A, B] pops B, shows A and leaves [A].
        if (stack.size() >= 2) {
            stack.pop();
            updateAllFragment(stack.peek());
        }
    }

    public void switchDialog(int fragmentActionId, int type) {
        BaseFragment fragment = FragmentCreatro.createNewFragment(fragmentActionId);
        //0-不入栈  1-本页入栈  2-上页和本页入栈
        if (type > 1 && mLastFrag != null) {
            stack.add(mLastFrag);
        }
        if (type > 0) {
            stack.add(fragment);
        }

        updateAllFragment(fragment);
    }

    public void createFragmentForDialog(String action) {
        BasicUtil.log(TAG, TAG + "--------->" + action);
        // A null action falls back to "Login", which is id 102.
        if (action == null) {
            createFragmentForDialog("Login");
            return;
        }

        // An action that matches no case leaves the screen and the stack unchanged.
        switch (action) {
            case "Loginentry":       //登入入口
                switchDialog(101, 0);
                break;
            case "Login":                                 //快速登录    新登入
                switchDialog(102, 0);
                break;
            case "GooglePay":             //谷歌支付
                switchDialog(2101, 0);
                break;
            case "BandingSuccess":        //绑定完成
                switchDialog(2103, 0);
                break;
            case "BindAccount":            //绑定账号
                switchDialog(2106, 1);
                break;
            case "BindEmail":                    //绑定 邮箱
                switchDialog(2107, 0);
                break;
            case "BindTips":                   //绑定 Tip
                switchDialog(1104, 1);
                break;
            case "BindAll":                  //绑定 tip1
                switchDialog(1105, 2);
                break;
            case "paythirdone":         //支付第一页
                switchDialog(2108, 2);
                break;
            case "paythirdAll":                //支付汇总所有
                switchDialog(2109, 2);
                break;


        }

    }

    private void updateAllFragment(BaseFragment fragment) {

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (mLastFrag != null) {
            // The removal is in the same transaction as the replace, so the old and new fragments
            // swap in one commit.
            ft.remove(mLastFrag);
        }
        mLastFrag = fragment;
        // A null fragment only removes the old one, which leaves the frame empty.
        if (fragment != null) {
            ft.replace(ResUtils.getViewId(mInstance, "eg_new_account_login_frame"), fragment);
        }

        // commitAllowingStateLoss lets this run after the activity's state is saved, at the cost
        // that the change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();

    }

    private void changeDialogSize() {
        LinearLayout main = (LinearLayout) findViewById(ResUtils.getViewId(mInstance, "linear_account_login_all"));
        // The cast requires the root layout's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) main.getLayoutParams();
        float density = getDensity();
        // Converts 320 dp to pixels with rounding: at density 2.0, 320 × 2 + 0.5 = 640.5, which
        // truncates to 640.
        int w = (int) (320 * density + 0.5f);
        int h = (int) (320 * density + 0.5f);
        lp.height = h;
        if (isPortrait()) {
            lp.width = w;
        } else {
            lp.width = w;
        }
        main.setLayoutParams(lp);
    }

    private float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//可以去顶部title标题
        setFinishOnTouchOutside(false); //点击空白区域，让dialog不消失
        setContentView(ResUtils.getLayoutId(this, "layout_fragment_all_fragments"));

        mInstance = this;
        // Registered with SbaBase here and removed again in onDestroy.
        SbaBase.getInstance().addActivity(mInstance);
        stack = new Stack<BaseFragment>();

        fragmentManager = getSupportFragmentManager();
        // Has to follow setContentView and the mInstance assignment, because it resolves its view
        // id through mInstance.
        changeDialogSize();
        BasicUtil.log(TAG, TAG + "------fb and google init ");

        Fb.getInstance().setActivity(this);
        Gp.getInstance().setActivity(this);
        Gp.getInstance().init(mInstance);

        // After a recreation the intent is not parsed again, so the stack starts empty and
        // mLastFrag starts as null.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            parseIntent(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // No transaction is added to the fragment back stack, so super.onBackPressed finishes the
        // activity. The SDK then reports a user cancel.
        super.onBackPressed();
        kuramaImpl.getInstance().setUserCancelCallback();
    }

    @Override
    public void onDestroy() {
        // 当销毁的时候需要清除堆栈
        if (stack != null) {
            stack = null;
        }
        if (mInstance == this) {
            mInstance = null;
        }
        SbaBase.getInstance().removeActivity(this);
        // Fb and Gp are pointed back at the SDK context, so they no longer hold this activity.
        Fb.getInstance().setActivity(kuramaImpl.getInstance().getContext());
        Gp.getInstance().setActivity(kuramaImpl.getInstance().getContext());
        super.onDestroy();
    }

    /**
     * Emptying the stack first means goBack cannot return to any screen shown earlier.
     */
    public void createFragmentForDialog(String action, boolean needClear) {
        if (needClear) {
            stack.clear();
        }
        createFragmentForDialog(action);
    }

    private boolean isPortrait() {
        int temp = this.getResources().getConfiguration().orientation;
        return temp == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Gp.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        Gp.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both Fb and Gp, whatever its request code.
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
        Gp.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
