/*
 * Shows the guest-account bind tips dialog with two buttons. onCreateView inflates the layout by
 * resource name and finds both buttons. onActivityCreated then attaches their click handlers. The
 * guest button finishes the fast login with the user LoginTools currently holds, and the relate
 * button opens the bind list dialog.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.ResUtils;

public class kuramaBindTipsFragment extends BaseFragment {
    /**
     * Root of the inflated layout; findViewByResName searches only inside it.
     */
    private View         mView;

    private Button mGuestLoginBtn;
    private Button mRelateBtn;
    private Activity activity;

    private static String TAG              = kuramaBindTipsFragment.class.getSimpleName();


    private void initViews(){
        mGuestLoginBtn = (Button) findViewByResName("btn_band_guest_tips_content_mu");
        mRelateBtn = (Button)  findViewByResName("eg_new_login_bind_tip_relate_btn");

    }

    /**
     * Turns a resource name into an id through ResUtils, then looks only inside mView, so both
     * activity and mView must already be set by onCreateView.
     */
    private View findViewByResName(String resName){
        int id = ResUtils.getViewId(activity,resName);
        return mView.findViewById(id);
    }


    private void initListener() {
        // Auto login is switched off as soon as the handlers are attached, before either button is
        // pressed.
        LoginTools.getInstance().setAutoLogin(false);

        mGuestLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasicUtil.log(TAG, TAG + "-----click guest login again...");
                final UserMsg user = LoginTools.getInstance().getUserInfo();
                // Reports code 0 with the stored user, so the guest login completes without
                // binding an account.
                notifyFastLoginByFragment(0, user);
            }
        });

        mRelateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasicUtil.log(TAG, TAG + "-----click relate...");
                /**
                 * 游戏内绑定标志，false 表示登陆界面的绑定列表
                 */
                LoginTools.getInstance().isGameBind = false;
                // The flag above is set before the BindAll dialog is opened.
                FragsAllActivity.getInstance().createFragmentForDialog("BindAll");
            }
        });

    }



    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResUtils.getLayoutId(context,
                "lianshulayout_login_guest_bind_dialog"), null);

        // Stored before initViews because findViewByResName resolves ids against this activity.
        activity = getActivity();
        initViews();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Handlers are attached here rather than in onCreateView, after the button fields have
        // been filled.
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

}
