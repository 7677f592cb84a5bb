/*
 * Shows and changes which accounts are linked to the logged-in user: an own account under key "0",
 * Facebook under "2" and Google under "4". onCreateView binds the views by resource name and calls
 * initText. initText first paints every row as unbound, then for a logged-in non-visitor fetches
 * bind info asynchronously and repaints it through refreshView on the UI thread. Bind buttons
 * store the provider in bindType before starting a network bind; thidBindCallback and
 * doLoginByVisitor read that shared field later to save the bind time and then either
 * fast-register a visitor or refresh a registered user. Unbind buttons go through
 * doRemoveBindOrTips, which refuses removal within 3600 timestamp units of the saved bind time.
 * Auto-login is switched off when the listeners are installed and switched back on after a
 * successful bind, login or unbind.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginBindTools;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramasdk.thirdnow.google.Gp;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DateTools;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

import java.util.Map;
import java.util.Set;

public class kuramaBindAllFragment extends BaseFragment{

    private View mView;
    private ImageButton mBackBtn;
    private static String TAG = kuramaBindAllFragment.class.getSimpleName();
    private Activity mActivity;

    private TextView mEGAccTv;
    private TextView mFBAccTv;
    private TextView mGPAccTv;

    private Button mEGBindBtn;
    private Button mFBBindBtn;
    private Button mGPBindBtn;

    /**
     * Templates loaded once in initText, each holding a "+++" placeholder that the row text
     * replaces with an account value or a status string.
     */
    private String bindAllEgTv,bindAllFbTv,bindAllGpTv;

    private Button mFBRmBindBtn;
    private Button mGPRmBindBtn;
    /**
     * Provider of the bind in progress, 0x02 or 0x04. The network callbacks carry no provider, so
     * they read it from here, and it is also the key under which the bind time is saved and read.
     */
    private int bindType = 0x02;  // 2 fb   4 google

    private void initText(){
       bindAllEgTv = ResUtils.getString(context, "login_bind_all_eg_tv_mu");
       bindAllFbTv = ResUtils.getString(context,"login_bind_all_facebook_tv_lianshu");
       bindAllGpTv = ResUtils.getString(context, "guge_google_login_bind_all_gp_tv");

       // Runs before the visitor check so that, even when nothing is fetched, every row shows
       // unbound with only bind buttons visible.
       initTextVisitor();
        // 用户没有登录时此时 不需要获取 绑定账户信息
        UserMsg localUserInfo = LoginTools.getInstance().getUserInfo();
        if ( localUserInfo != null && !localUserInfo.isVisitor() ){
            initTextNoVisit();
        }
    }

    private void initTextNoVisit() {
        DialogTools.showLoading(context);
        IntentWorkUtils.getInstance().doGetBindInfo(new OurUseCallback.BindInfoCallback() {
            @Override
            public void onBindInfoResult(final int code, final BindInfo bindInfo) {
                BasicUtil.log(TAG,"bind info ..."+code );
                DialogTools.dissmissLoading(context);
                // The callback does not show that it runs on the main thread, which is why the UI
                // work is handed to refreshView.
                if (code == 0x00){
                    Map<String, String> maps = bindInfo.getMaps();
                    // 通知上一界面此时绑定账号情况
                    SbaBase.getInstance().notifyBindFinalResult(0, LoginTools.getInstance().getUserInfo());

                    // The templates are passed explicitly, but they are the same fields set in
                    // initText.
                    refreshView(maps,bindAllEgTv,bindAllFbTv,bindAllGpTv);

                }else{
                    DialogTools.showToast(context, StateCodeUtil.getStringByCode(context,code));
                }
            }
        });
    }

    private void initTextVisitor(){
        // 游客 默认 隐藏
        mEGAccTv.setText(bindAllEgTv.replace("+++",ResUtils.getString(context, "bind_all_not_bind_mu")));
        mFBAccTv.setText(bindAllFbTv.replace("+++",ResUtils.getString(context,"bind_all_not_bind_mu")));
        mGPAccTv.setText(bindAllGpTv.replace("+++",ResUtils.getString(context, "bind_all_not_bind_mu")));

        mFBRmBindBtn.setVisibility(View.GONE);
        mGPRmBindBtn.setVisibility(View.GONE);

        mEGBindBtn.setVisibility(View.VISIBLE);
        mFBBindBtn.setVisibility(View.VISIBLE);
        mGPBindBtn.setVisibility(View.VISIBLE);
    }

    private void refreshView(final Map<String,String> bindInfoMap, final String bindAllEgTv, final String bindAllFbTv, final String bindAllGpTv){
        // context must be a non-null Activity here; view changes are posted so they run on the UI
        // thread whatever thread the network callback uses.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting first makes a binding that is missing from the new map show as unbound
                // again, for example after an unbind.
                initTextVisitor();
                initTextByBindType(bindInfoMap,bindAllEgTv,bindAllFbTv,bindAllGpTv);
            }
        });
    }

    // 根据查询回来的账号信息  更新 UI
    private void initTextByBindType(Map<String, String> maps, String bindAllEgTv, String bindAllFbTv, String bindAllGpTv) {

        Set<String> keySet = maps.keySet();
        for (String bindType : keySet) {
            // bindType key  0 - eg   2 - fb  4 - google
            if (bindType.equals("0")){
                mEGBindBtn.setVisibility(View.GONE);
                String kuacc = maps.get("0");
                // Only the own-account row shows the actual value from the map; it has no unbind
                // button. For example, {"0":"abc","4":"x"} puts "abc" into the first template,
                // marks Google as bound and leaves Facebook unbound.
                mEGAccTv.setText(bindAllEgTv.replace("+++",kuacc));
            }else if (bindType.equals("2")){
                showBindByType(mFBBindBtn,mFBRmBindBtn,mFBAccTv,bindAllFbTv);

            }else if (bindType.equals("4")){
                // Any key other than 0, 2 or 4 resets all three rows to unbound, including rows
                // already set earlier in this loop.
                showBindByType(mGPBindBtn,mGPRmBindBtn,mGPAccTv,bindAllGpTv);
            }else{
                // 默认 游客
                initTextVisitor();
            }
        }
    }

    private void showBindByType(Button bindBtn,Button removeBindBtn,TextView accTv,String tv){
        // A bound facebook or google row hides its bind button and shows its unbind button.
        bindBtn.setVisibility(View.GONE);
        removeBindBtn.setVisibility(View.VISIBLE);
        // For Facebook and Google the stored account value is ignored; the row shows a fixed
        // bound-status string.
        accTv.setText(tv.replace("+++", ResUtils.getString(context, "now_you_is_banded_mu")));
    }

    private void initListener(){
        BasicUtil.log(TAG,TAG+"--------->initListeners");
        // 绑定过程 阻止自动登录
        LoginTools.getInstance().setAutoLogin(false);
        mEGBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicUtil.log(TAG,"call banding eg acc...");
                // The own-account bind is handled by another fragment rather than by a network
                // call here.
                LoginTools.getInstance().isGameBindEG = false;
                FragsAllActivity.getInstance().createFragmentForDialog("BindAccount");
            }
        });

        mFBBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicUtil.log(TAG,"call banding Facebook acc...");
                // Set before the request because thidBindCallback reads it when the result
                // arrives.
                bindType = 0x02;
                IntentWorkUtils.getInstance().doBindFb(thidBindCallback);
            }
        });

        mGPBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicUtil.log(TAG,"call banding google acc...");
                bindType = 0x04;
                IntentWorkUtils.getInstance().doBindGp(thidBindCallback);
            }
        });

        mFBRmBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicUtil.log(TAG,"call remove banding Facebook acc...");
               // The constants match the keys used for the bind map and for saved bind times.
               doRemoveBindOrTips(0x02);
            }
        });

        mGPRmBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicUtil.log(TAG,"call remove banding google acc...");
                doRemoveBindOrTips(0x04);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isGameBind set the whole activity closes; otherwise the BindTips fragment
                // is shown instead.
                if (LoginTools.getInstance().isGameBind){
                    mActivity.finish();
                }else{
                    FragsAllActivity.getInstance().createFragmentForDialog("BindTips");
                }
            }
        });
    }

    private void doRemoveBindOrTips(int loginType){
        // 判断 时间差是否在3600
        long currentUnixTimestamp = DateTools.getCurrentUnixTimestamp();
        long bindTime = PerfenceTools.getBindTime(context, loginType);

        // For example, a bind time of 1000 with a current time of 4600 gives a difference of 3600
        // and only a tip is shown, while 4601 proceeds to removeBindAcc.
        if (currentUnixTimestamp - bindTime <= 3600){
            // 提示
            DialogTools.showToast(context,ResUtils.getString(context, "please_unbind_time_no_bind_tips_mu"));
        }else{
            // 进行 解绑操作
            removeBindAcc(loginType);
        }
    }

    private void removeBindAcc(int loginType){
        DialogTools.showLoading(context);
        //绑定登录类型 2   facebook登录  4 google登录
        IntentWorkUtils.getInstance().doRemoveThirdBind(loginType+"", new IntentWorkUtils.EGNetCallBack() {
            @Override
            public void onResult(int stateCode, IntentWorkUtils.NetworkResult en) {
                // Dismissed before branching, so every result path, error included, closes the
                // loading dialog.
                DialogTools.dissmissLoading(context);
                if (stateCode == 0x00){
                    // Re-queries the server rather than editing the rows locally; this shows a new
                    // loading dialog.
                    initTextNoVisit();
                    DialogTools.showToast(context,ResUtils.getString(context, "remove_bind_third_success_mu"));
                    //解绑成功默认开启自动登录
                    LoginTools.getInstance().setAutoLogin(true);
                    // 判断是否是 最后一个登录类型为此时解绑类型 如果是解绑成功后将最后登录类型替换为默认
                    int lastLoginType = LoginTools.getInstance().getLastLoginType();
                    if (lastLoginType == loginType){
                        // -1 replaces a last login type that pointed at the provider just removed.
                        LoginTools.getInstance().setLastLoginType(-1);
                    }
                    if (loginType == 0x04){
                        // 解绑 E 成功  并且 是 google  断开本地 授权
                        Gp.getInstance().revokeAccess();
                    }
                }else if (stateCode == 0x7ED){

                    // State code 0x7ED clears the guest-login flag and shows a dialog instead of a
                    // toast.
                    LoginBindTools.getInstance().isGameGuestLogin = false;
                    DialogTools.showTipsGuestBound(context,ResUtils.getString(context, "remove_bind_dialog_tips_when_remove_mu"));

                }else{
                    DialogTools.showToast(context,StateCodeUtil.getStringByCode(context,stateCode));
                }
            }
        });
    }

    // google
    private void loginGpByBind(){
        String id = Gp.GpUserInfo.UserId;
        // The second value passed to doFastRegister is the Google display name, after the user id
        // and the type "4".
        String token = Gp.GpUserInfo.Name;
        DialogTools.showLoading(context);
        IntentWorkUtils.getInstance().doFastRegister(id,"4",token,false,mBindFastLoginCallback);
    }

    // facebook
    private void loginFbByBind(){
        String authToken = Fb.FbUserInfo.getBtoken();
        String loginName = Fb.FbUserInfo.Name;
        DialogTools.showLoading(context);
        // For Facebook the auth token goes first and the display name third, with type "2".
        IntentWorkUtils.getInstance().doFastRegister(authToken,"2",loginName,false,mBindFastLoginCallback);
    }

    /**
     * Shared result handler for both fast-register calls above.
     */
    private OurUseCallback.LoginCallback mBindFastLoginCallback = new OurUseCallback.LoginCallback() {
        @Override
        public void onLoginResult(int stateCode, UserMsg en) {
            DialogTools.dissmissLoading(context);
            if (stateCode == 0x00){
                // 登录成功  保存最后一次登录类型
                LoginTools.getInstance().setAutoLogin(true);
                // Integer.valueOf throws NumberFormatException if thirdAccountType is not numeric,
                // and fails on null.
                LoginTools.getInstance().setLastLoginType(Integer.valueOf(en.thirdAccountType));
                if (en.thirdAccountType.equals("4")){
                    //  断开授权重新刷新
                    Gp.getInstance().revokeAccess();
                }

                initTextNoVisit();
                // 绑定账号关系存入
                newBindInfoByVistorBound("2",en);
                //通知登录成功
                LoginTools.getInstance().notifyLoginDone(stateCode,en);
                // The hosting activity closes after the login is reported, ending this screen.
                context.finish();
            }else{
                LoginTools.getInstance().setAutoLogin(false);
                // The toast needs an attached activity to resolve the message, so it is skipped
                // once the fragment is detached.
                if (getActivity() != null)
                    DialogTools.showToast(context,StateCodeUtil.getStringByCode(getActivity(),stateCode));
            }

        }
    };


    // FB  或者   Google 绑定操作
    private void doLoginByVisitor() {

        UserMsg localInfo = LoginTools.getInstance().getUserInfo();
        // A missing user ends in a toast for state code -1 without a fast register or refresh.
        if ( localInfo != null ){
            // 判断当前登录的账号是 否是 游客 或者 非游客
            if (localInfo.isVisitor()){
                // 如果是游客  调用快速注册接口
                if ( bindType == 0x04 ){
                    // google
                    loginGpByBind();
                }else{
                    // facebook
                    loginFbByBind();
                }
            }else {
                // 如果是 非游客 (用户账号) 刷新绑定信息
                // 设置登录成功后自动登录状态
                LoginTools.getInstance().setAutoLogin(true);
                DialogTools.showToast(context, ResUtils.getString(context,"guge_band_successs_header"));
                initTextNoVisit();
                // The Google grant is revoked after a registered user's bind, just as after a
                // visitor login.
                if ( bindType == 0x04 ){
                    // google
                    Gp.getInstance().revokeAccess();
                }
            }
        }else{
            DialogTools.showToast(context,StateCodeUtil.getStringByCode(context,-1));
        }
    }

    private IntentWorkUtils.EGNetCallBack thidBindCallback = new IntentWorkUtils.EGNetCallBack() {
        @Override
        public void onResult(int stateCode, IntentWorkUtils.NetworkResult en) {
            DialogTools.dissmissLoading(context);
            if (stateCode == 0x00){
                //保存绑定时间
                PerfenceTools.saveBindTimes(context,bindType);
                doLoginByVisitor();
            }else{
                DialogTools.showToast(context,StateCodeUtil.getStringByCode(context,stateCode));
                // On failure only Google needs its local authorization revoked; Facebook keeps its
                // state.
                if ( bindType == 0x04 ){
                    // google
                    Gp.getInstance().revokeAccess();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root layout parameters are not applied
        // against the container.
        mView = inflater.inflate(ResUtils.getLayoutId(context,"layout_loginfgragment_bind_all"), null);
        // Must be set before the lookups below, since getViewByName resolves ids through
        // mActivity.
        mActivity = getActivity();
        mEGAccTv = (TextView) getViewByName("eg_new_bind_all_eg_tv");
        mFBAccTv = (TextView) getViewByName("tv_bind_all_fb_tv_mu");
        mGPAccTv = (TextView) getViewByName("tv_bind_all_google_tv_guge");

        mEGBindBtn = (Button) getViewByName("btn_bind_user_account_bind_mu");
        mFBBindBtn = (Button) getViewByName("btn_bind_all_fb_bind_mu");
        mGPBindBtn = (Button) getViewByName("btn_bind_all_google_bind_guge");

        mBackBtn = (ImageButton) getViewByName("imgbtn_band_all_back_btn_mu");

        mFBRmBindBtn = (Button) getViewByName("btn__bind_all_fb_remove_bind_btn_lianshu");
        mGPRmBindBtn = (Button) getViewByName("eg_new_bind_all_gp_remove_bind_btn");

        // Runs after every view is bound, because initTextVisitor writes to all rows and buttons
        // immediately.
        initText();

        return mView;
    }


    private View getViewByName(String viewId){
        // Resolves the id from its resource name at runtime and searches only inside mView.
        return mView.findViewById(ResUtils.getViewId(mActivity,viewId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Listeners are attached only after onCreateView has bound the buttons, which this
        // callback follows.
        initListener();

        super.onActivityCreated(savedInstanceState);
    }
}
