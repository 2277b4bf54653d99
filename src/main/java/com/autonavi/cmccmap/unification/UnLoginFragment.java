/*
 * Runs the login screen: a two-page ViewPager with SMS-code login on page 0 and password login on
 * page 1, plus one-key SIM login and a screenshot feedback button. Both pages share one picture
 * captcha from GetLoginGraphicCodeHelper, and changeCodeMode switches both pages between "get
 * code" and "show image" together. On the SMS page, typing four captcha characters checks the
 * captcha on the server and then requests the SMS code, which starts a countdown that a Timer
 * drives through a main-looper Handler. Every successful login goes through processLoginSuccess,
 * which syncs user data and then either finishes the activity or shows the success view.
 * mNotifyKey and mLoginSuccess decide what onDestroy broadcasts.
 */
package com.autonavi.cmccmap.unification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.util.MD5;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.ManualLogoutConfig;
import com.autonavi.cmccmap.html.feedback.ServerConfigEntryHelper;
import com.autonavi.cmccmap.login.AuthToken;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.GetLoginGraphicCodeHelper;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.cmccmap.login.MspStatus;
import com.autonavi.cmccmap.login.UITokenListener;
import com.autonavi.cmccmap.login.util.BridgeUtil;
import com.autonavi.cmccmap.login.util.ErrorMsgUtil;
import com.autonavi.jalnovio.navisetting.NaviSettingSaver;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.autonavi.cmccmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSearchBean;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSearchLines;
import com.autonavi.cmccmap.net.ap.requester.commen.GetAuthorizationRequester;
import com.autonavi.cmccmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.autonavi.cmccmap.net.ap.requester.mapsetting.MapSettingRequesterUtil;
import com.autonavi.cmccmap.net.ap.requester.push.PushBindUserRequester;
import com.autonavi.cmccmap.net.ap.requester.road_live.BindPushTokenRequester;
import com.autonavi.cmccmap.net.ap.requester.routeplan.RoutePlanSearchRequester;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.cmccmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.autonavi.cmccmap.net.msp.util.login.GetPhoneNumberHelper;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightBtnTitleBar;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.PhoneHelper;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.dataset.dao.routeline.RouteLineSaveBean;
import com.autonavi.dataset.dao.routeline.RouteLineSaveDataService;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.ToastUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登录页面
 */
public class UnLoginFragment extends BaseFragment implements View.OnClickListener, ScreenShotHelper.OnScreenStateListener,
        MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {
    public static final String FRAG_TAG = "UnLoginFragment";
    /**
     * Values accepted by changeCodeMode: 0 shows the get-code buttons and hides the captcha
     * images, and 1 does the reverse on both pages at once.
     */
    private static final int GETCODE_STATUS_DO = 0;
    private static final int GETCODE_STATUS_DONE = 1;
    private static final String LOG_TAG = "UnLogin";
    /**
     * Request code passed to ScreenShotHelper.startShot and matched again in onActivityResult
     * before the result is handed back to the helper.
     */
    public static final int RQ_SCREEN_SHOT = 10;

    private Logger mLogger = LoggerFactory.getLogger(LOG_TAG);

    private ViewPager mViewpager;
    private RightBtnTitleBar mtitle;
    private View mSwitchTitle;
    private View mCodeView;
    private View mPassView;
    private TextView mCodeTxt;
    private TextView mPassTxt;
    //登录主界面
    private View mLoginView;
    //验证码登录布局、密码登录布局
    private View mCodeLayout, mPassLayout;
    private TextView mTextForget;
    //登录成功界面
    private View mLoginSuccessView;
    //确定按钮
    private Button mBtnSuccesSure;
    /**
     * Page order matters: index 0 is the SMS-code layout and index 1 the password layout, the same
     * indices used by chanageTitleView and by the tab header clicks in onClick.
     */
    private List<View> mViewLists;

    /**
     * The countdown has three parts: mTimer runs mTimerRecordDownTask on its own thread, and the
     * task posts TIMER_RECORD_DOWN and TIMER_RECORD_END messages to this handler, which updates
     * the SMS button on the main thread.
     */
    private TimerRecordDownHanlder mTimerRecordDownHanlder;
    private CommonTimeRecordTask mTimerRecordDownTask;
    private Timer mTimer;
    private LoginPageAdapter mAdapter;
    private Button mBtncodeGetMsg, mBtnCodeLogin, mBtnpassGetCode, mBtnpassCodeLogin;
    private EditText mEditCodeNum, mEditCodeCode, mEditCodeMsg, mEditPassnum, mEditPassCode, mEditPassPicCode;
    private Button mBtncodeGetCode;
    private ImageView mCodeImageCode, mCodeImageFlush, mPassImageCode, mPassImageFlush;
    private View mBtnFeedback;
    private View mBtnCodeOneKeyLogin;
    private View mBtnPasswordOneKeyLogin;
    /**
     * Stays empty unless set from the arguments. A non-blank value switches the screen to notify
     * mode: a successful login finishes the activity, and onDestroy's broadcast carries this key
     * so a waiting receiver can match it.
     */
    private String mNotifyKey;
    // 用于两次获取的校验码比较
    private String mLastVerifyCode;
    /**
     * Compared with the current time in the btn_clogin branch, where 300000 ms (five minutes) is
     * the age limit for a reused SMS code.
     */
    private long mLastVerifyCodeTimes;

    /**
     * Result reported by notifyLoginStatus in onDestroy. Only processLoginSuccess sets it to true,
     * and only in notify mode; the exit paths set it back to false.
     */
    private boolean mLoginSuccess;
    private Dialog mCustomDialog;  // 不注册时，退出按钮弹出的提示
    private ScreenShotHelper mScreenShotHelper;

    /**
     * Stores the key under "UnLogin.notify_key", the same name handleArguments reads back and
     * notifyLoginStatus puts into the result broadcast.
     */
    public static UnLoginFragment newInstance(String notifyKey) {
        UnLoginFragment f = new UnLoginFragment();
        Bundle args = new Bundle();
        args.putString("UnLogin.notify_key", notifyKey);
        f.setArguments(args);
        return f;
    }

    public UnLoginFragment() {
        mNotifyKey = "";
        mLoginSuccess = false;
    }

    @Override
    protected void initializeView(View contentView, Bundle savedInstanceState) {
        // handleArguments dereferences the bundle, so the fragment must be created through
        // newInstance or otherwise given arguments. initView must run before initViewapager
        // because it inflates the two page layouts the pager adds. initTimer must run before any
        // SMS request can call startTimer.
        handleArguments(getArguments());
        initView(contentView);
        initViewapager();
        initTitleView(contentView);
        initTimer();
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), UnLoginFragment.this);
    }

    private void makeFeedBack() {
        // Feedback is refused with a toast while a login is in progress. Otherwise a screenshot is
        // requested, and the helper reports back through onShootStart and onShootEnd.
        if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
            Toast.makeText(getActivity(), R.string.logining_waiting, Toast.LENGTH_SHORT).show();
            return;
        }

        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }

    @Override
    public void onShootStart() {
        Toast.makeText(getActivity(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int resultCode, Bitmap screenBitmap, String filePath) {
        // Only the saved file path is passed to the feedback entry; the result code and bitmap are
        // not used here.
        ServerConfigEntryHelper.instance().enterLoginEntry(this, filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying the screenshot request code reach the helper, so
        // cancelled captures are dropped silently.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RQ_SCREEN_SHOT) {
                mScreenShotHelper.handlerScreenBitmap(resultCode, data);
            }
        }
    }

    private void handleArguments(Bundle data) {
        mNotifyKey = data.getString("UnLogin.notify_key", "");
    }

    private void initTitleView(View v) {
        // The two tab headers live in the switch_title bar. Clicking one only changes the pager
        // page; the page listener then restyles the headers.
        mSwitchTitle = v.findViewById(R.id.switch_title);
        mCodeView = mSwitchTitle.findViewById(R.id.codelogin_layout);
        mPassView = mSwitchTitle.findViewById(R.id.passwordlogin_layout);
        mCodeTxt = (TextView) mSwitchTitle.findViewById(R.id.text_code);
        mPassTxt = (TextView) mSwitchTitle.findViewById(R.id.text_pass);
        mCodeView.setOnClickListener(this);
        mPassView.setOnClickListener(this);
    }

    private void initViewapager() {

        mViewLists = new ArrayList<View>();
        mViewLists.add(mCodeLayout);
        mViewLists.add(mPassLayout);

        mAdapter = new LoginPageAdapter(mViewLists);
        mViewpager.setAdapter(mAdapter);
        // The page listener keeps the header style in step with swipes as well as clicks. It also
        // resets the captcha state and clears every input on both pages, so half-typed numbers or
        // codes are not carried over between tabs.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                chanageTitleView(position);
                changeCodeMode(GETCODE_STATUS_DO);
                //切换tab时
                clearTempData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initListener() {
        // This fragment receives every click and sorts them by view id in onClick. EditWatcher is
        // attached only to the SMS page's captcha field, so typing there can start the automatic
        // captcha check.
        mtitle.setOnBackClickListener(this);
        mtitle.setBtnOnclickListenner(this);
        mTextForget.setOnClickListener(this);
        //验证码登陆界面
        mBtncodeGetCode.setOnClickListener(this);
        mBtnpassCodeLogin.setOnClickListener(this);
        //密码界面
        mBtnpassGetCode.setOnClickListener(this);
        mBtnCodeLogin.setOnClickListener(this);
        mBtncodeGetMsg.setOnClickListener(this);

        mCodeImageFlush.setOnClickListener(this);
        mBtnSuccesSure.setOnClickListener(this);
        mCodeImageFlush.setOnClickListener(this);
        mEditCodeCode.addTextChangedListener(EditWatcher);
        mPassImageFlush.setOnClickListener(this);
        mEditCodeCode.setEnabled(true);

        mBtnFeedback.setOnClickListener(this);
        //一键登录
        mBtnCodeOneKeyLogin.setOnClickListener(this);
        mBtnPasswordOneKeyLogin.setOnClickListener(this);
    }

    /**
     * Both page layouts are inflated without a parent because LoginPageAdapter adds them to the
     * pager later. The code-mode call at the end depends on the buttons and images found above,
     * and the initial view is picked from the login state CMLoginManager already holds, so an
     * already logged-in user sees the success view.
     */
    private void initView(View v) {
        mtitle = (RightBtnTitleBar) v.findViewById(R.id.untitle);
        mViewpager = (ViewPager) v.findViewById(R.id.viewpager);

        mLoginView = v.findViewById(R.id.login_view);
        mCodeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_by_code, null);
        mPassLayout = LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_by_password, null);

        //登录成功界面
        mLoginSuccessView = v.findViewById(R.id.login_successview);
        mBtnSuccesSure = (Button) mLoginSuccessView.findViewById(R.id.btn_success);

        mTextForget = (TextView) mPassLayout.findViewById(R.id.text_pforget);

        mBtncodeGetCode = (Button) mCodeLayout.findViewById(R.id.btn_cimagemsg);
        mCodeImageCode = (ImageView) mCodeLayout.findViewById(R.id.image_ccode);
        mCodeImageFlush = (ImageView) mCodeLayout.findViewById(R.id.image_cfresh);

        mPassImageCode = (ImageView) mPassLayout.findViewById(R.id.image_pcode);
        mPassImageFlush = (ImageView) mPassLayout.findViewById(R.id.image_pfresh);

        mBtncodeGetMsg = (Button) mCodeLayout.findViewById(R.id.btn_cgetmsg);
        mBtnCodeLogin = (Button) mCodeLayout.findViewById(R.id.btn_clogin);

        mBtnpassGetCode = (Button) mPassLayout.findViewById(R.id.btn_pgetmsg);
        mBtnpassCodeLogin = (Button) mPassLayout.findViewById(R.id.btn_plogin);

        mBtnCodeOneKeyLogin = mCodeLayout.findViewById(R.id.btn_code_one_key_login);
        mBtnPasswordOneKeyLogin = mPassLayout.findViewById(R.id.btn_password_one_key_login);

        mEditCodeNum = (EditText) mCodeLayout.findViewById(R.id.edit_cnum);
        mEditCodeCode = (EditText) mCodeLayout.findViewById(R.id.edit_ccode);
        mEditCodeMsg = (EditText) mCodeLayout.findViewById(R.id.edit_cmsg);

        mEditPassnum = (EditText) mPassLayout.findViewById(R.id.edit_pnum);
        mEditPassCode = (EditText) mPassLayout.findViewById(R.id.edit_pcode);
        mEditPassPicCode = (EditText) mPassLayout.findViewById(R.id.edit_ppic);

        mBtnFeedback = v.findViewById(R.id.btn_feedback_un_login);
        mtitle.setRightBtnBackground(R.color.mine_title_white);
        mtitle.setRightBtnTextColor(getResources().getColor(
                R.color.navi_start));
        //默认加载主界面
        changeLoginState(CMLoginManager.instance().isLogin());
        //默认验证码登录界面
        changeCodeMode(GETCODE_STATUS_DO);
        initListener();
    }

    /**
     * A status of 1 highlights the password tab; any other value, including 0, highlights the
     * SMS-code tab.
     */
    private void chanageTitleView(int status) {
        if (status == 1) {//密码登陆界面
            mCodeView.setBackgroundResource(R.drawable.unview_background_bottom);
            mCodeTxt.setTextColor(getResources().getColor(R.color.navi_start));
            mPassView.setBackgroundResource(R.drawable.edit_blue_blackground);
            mPassTxt.setTextColor(getResources().getColor(R.color.white));
        } else {
            mPassView.setBackgroundResource(R.drawable.unview_background_bottom);
            mPassTxt.setTextColor(getResources().getColor(R.color.navi_start));
            mCodeView.setBackgroundResource(R.drawable.edit_blue_blackground);
            mCodeTxt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 切换验证码登陆模式
     *
     * @param status 0 默认状态 1 获取验证码后
     */
    private void changeCodeMode(int status) {

        if (status == GETCODE_STATUS_DONE) {
            //获取验证码后
            //获取验证码按钮影藏，显示图片验证码
            mBtncodeGetCode.setVisibility(View.GONE);
            mCodeImageCode.setVisibility(View.VISIBLE);
            mCodeImageFlush.setVisibility(View.VISIBLE);

            mBtnpassGetCode.setVisibility(View.GONE);
            mPassImageCode.setVisibility(View.VISIBLE);
            mPassImageFlush.setVisibility(View.VISIBLE);
        } else {
            stopAnimation();
            mBtncodeGetCode.setText(R.string.un_versify_code);
            mBtncodeGetCode.setVisibility(View.VISIBLE);
            mCodeImageCode.setVisibility(View.GONE);
            mCodeImageFlush.setVisibility(View.GONE);

            mBtnpassGetCode.setVisibility(View.VISIBLE);
            mBtnpassGetCode.setText(R.string.un_versify_code);
            mPassImageCode.setVisibility(View.GONE);
            mPassImageFlush.setVisibility(View.GONE);
        }
        //默认
        mBtncodeGetCode.setEnabled(true);
        mBtnpassGetCode.setEnabled(true);
    }

    /**
     * The waiting dialog opens when the check starts. On success it is handed to
     * doGetVerifyCodeRequest, which dismisses it once the SMS request ends or fails. The SMS
     * button is then shown and the captcha field is disabled, so further typing cannot run this
     * check again until requestPicCode re-enables the field. On failure the dialog is closed here
     * and an error is toasted.
     */
    private void checkImageCode(String ap_code, final String number) {
        final Dialog dialog = createGetVerifyCodePDlg();
        GetLoginGraphicCodeHelper.getInstance().checkApGraphicCode(getContext(), ap_code,
                new GetLoginGraphicCodeHelper.OnCheckGraphicCodeListenner() {

                    @Override
                    public void onCheckStart() {
                        dialog.show();
                    }

                    @Override
                    public void onCheckEnd(MspStatus status, String msg) {
                        if (MspStatus.SUCCESS.equals(status)) {
                            doGetVerifyCodeRequest(number, dialog);
                            mBtncodeGetMsg.setVisibility(View.VISIBLE);


                            mEditCodeCode.setEnabled(false);
                        } else {
                            dialog.dismiss();
                            String errMsg = UnLoginFragment.this.getString(R.string.un_login_codeerror);
                            toastMsg(errMsg);
                        }
                    }
                });
    }

    private void changeLoginState(boolean isLogin) {
        // Switches between the input view and the success view. The register button in the title
        // bar is shown only while logged out.
        if (!isLogin) {
            //加载登录输入界面
            mLoginView.setVisibility(View.VISIBLE);
            mLoginSuccessView.setVisibility(View.GONE);
            mtitle.setRightBtnVisibility(View.VISIBLE);
        } else {
            //加载登录成功界面
            mLoginView.setVisibility(View.GONE);
            mLoginSuccessView.setVisibility(View.VISIBLE);
            mtitle.setRightBtnVisibility(View.GONE);
        }
    }

    /**
     * Empties all six inputs on both pages and hides the SMS button again. Clearing the captcha
     * field fires EditWatcher with length 0, which does nothing because the watcher only acts at
     * exactly four characters.
     */
    private void clearTempData() {
        mEditCodeNum.setText("");
        mEditCodeCode.setText("");
        mEditCodeMsg.setText("");

        mEditPassnum.setText("");
        mEditPassCode.setText("");
        mEditPassPicCode.setText("");

        if (mTimerRecordDownTask != null) {
            mTimerRecordDownTask.reSetValue();
        }
        mBtncodeGetMsg.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        // The SMS page's get-captcha button and its refresh icon share codegetImageCode, which
        // validates the phone number before any network call.
        switch (v.getId()) {

            //一键反馈
            case R.id.btn_feedback_un_login:
                makeFeedBack();
                break;
            //验证码登录界面切换图形验证码
            case R.id.btn_cimagemsg:
                codegetImageCode();
                break;
            case R.id.image_cfresh:
                codegetImageCode();
                break;
            case R.id.btn_cgetmsg://获取短信验证码
                // isPhoneNumberValid shows its own toast, so its branch only needs to skip the
                // request. A missing captcha is reported first, before the number is checked.
                String ccode = getTextString(mEditCodeCode);
                String cnum = getTextString(mEditCodeNum);
                if (TextUtils.isEmpty(ccode)) {
                    Toast.makeText(getActivity(), R.string.un_login_identify, Toast.LENGTH_SHORT).show();
                } else if (!isPhoneNumberValid(cnum)) {
                } else {
                    doGetVerifyCodeRequest(cnum, createGetVerifyCodePDlg());
                }
                break;
            case R.id.btn_clogin: {
                // checkCodeLogin is called as (number, captcha, SMS code), so its second parameter
                // is checked as the captcha and its third as the SMS code.
                String usrnum = getTextString(mEditCodeNum);
                String msg = getTextString(mEditCodeMsg);
                String code = getTextString(mEditCodeCode);
                if (!checkCodeLogin(usrnum, code, msg)) {
                    return;
                }
                // Blocks login only when all three hold: the stored time is not 1, more than
                // 300000 ms have passed since it, and the typed SMS code equals mLastVerifyCode.
                // While mLastVerifyCode is null, the equals test is false and login continues.
                if(mLastVerifyCodeTimes!= 1&&System.currentTimeMillis()-mLastVerifyCodeTimes> 300000 && msg.equals(mLastVerifyCode)){
                    Toast.makeText(getActivity(), R.string.register_login_verifyCode_outdated, Toast.LENGTH_SHORT).show();
                    return;
                }
                // smsLogin takes (userName, password, code), so the captcha lands in password and
                // the SMS code in code, which is the value sent to CMLoginManager.
                smsLogin(usrnum, code, msg);
                break;
            }
            case R.id.btn_code_one_key_login:
            // Both pages carry their own one-key button, and both run the same SIM-based login.
            case R.id.btn_password_one_key_login:{
                oneKeyLogin();
                break;
            }
            case R.id.btn_pgetmsg:
                //获取密码登录界面图形验证码
            {
                String usrnum = getTextString(mEditPassnum);
                String msg = getTextString(mEditPassCode);
                if (!checkPassFetchPicCode(usrnum, msg)) {
                    return;
                }
                requestPicCode();
                break;
            }
            case R.id.image_pfresh: {
                String usrnum = getTextString(mEditPassnum);
                String pwd = getTextString(mEditPassCode);
                if (!checkPassFetchPicCode(usrnum, pwd)) {
                    return;
                }
                requestPicCode();
                break;
            }
            case R.id.btn_plogin: {
                //密码登录
                String usr = getTextString(mEditPassnum);
                String password = getTextString(mEditPassCode);
                String code = getTextString(mEditPassPicCode);
                // checkPassLogin shows its own toasts, so a failed check just leaves the screen as
                // it is.
                if (checkPassLogin(usr, password, code)) {
                    passLogin(usr, password, code);
                }
                break;
            }
            case R.id.text_pforget:
                addFragment(UnResetPasswordFragment.newInstance(), UnResetPasswordFragment.FG_TAG, UnResetPasswordFragment.FG_TAG);
                break;
            case R.id.btn_success://登录成功后点击确定按钮
                // Finishing the activity destroys this fragment, and onDestroy then sends the
                // login-status broadcast.
                getActivity().finish();
                break;
            case R.id.codelogin_layout:
                mViewpager.setCurrentItem(0);
                break;
            case R.id.passwordlogin_layout:
                mViewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    /**
     * A waiting dialog is shown while AuthToken reads SIM info. No card ends with a toast; one
     * card uses autoLogin; two or more use loginBySimId with the id from MultiSimCardSupport.
     * Every branch dismisses the dialog. As in the other login paths, a global "RedenvelopeLayout"
     * broadcast goes out with true on success or false on failure, before success handling or the
     * error toast.
     */
    private void oneKeyLogin(){
       try{
           final Dialog dl = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing);
           dl.show();
           AuthToken.instance().getSimInfo(new UITokenListener(){
               @Override
               public void onComplete(JSONObject simInfo) {
                   int cardCount = BridgeUtil.processSimInfo(simInfo).getSimCount();
                   if(cardCount==0){
                       dl.dismiss();
                       ToastUtil.makeToast(getContext(), R.string.no_simcard, Toast.LENGTH_SHORT).show();
                   }else if(cardCount==1){
                       CMLoginManager.instance().autoLogin(new LoginListener() {
                           @Override
                           public void onLoginSuccess() {
                               dl.dismiss();
                               Intent intent=new Intent();
                               intent.setAction("RedenvelopeLayout");
                               intent.putExtra("RedenvelopeLayout",true);
                               getActivity().sendBroadcast(intent);
                               processLoginSuccess();
                           }

                           @Override
                           public void onLoginFailed(LogInStatus status) {
                               dl.dismiss();
                               Intent intent=new Intent();
                               intent.setAction("RedenvelopeLayout");
                               intent.putExtra("RedenvelopeLayout",false);
                               getActivity().sendBroadcast(intent);
                               String errMsg = UnLoginFragment.this.getString(R.string.un_login_failed);
                               toastMsg(errMsg);
                           }
                       });
                   }else{
                       int phoneId = MultiSimCardSupport.instance().getSimID();
                       CMLoginManager.instance().loginBySimId(phoneId, new LoginListener() {
                           @Override
                           public void onLoginSuccess() {
                               dl.dismiss();
                               Intent intent=new Intent();
                               intent.setAction("RedenvelopeLayout");
                               intent.putExtra("RedenvelopeLayout",true);
                               getActivity().sendBroadcast(intent);
                               processLoginSuccess();
                           }

                           @Override
                           public void onLoginFailed(LogInStatus status) {
                               dl.dismiss();
                               Intent intent=new Intent();
                               intent.setAction("RedenvelopeLayout");
                               intent.putExtra("RedenvelopeLayout",false);
                               getActivity().sendBroadcast(intent);
                               String errMsg = UnLoginFragment.this.getString(R.string.un_login_failed);
                               toastMsg(errMsg);
                           }
                       });
                   }
               }
           });

       }catch (Exception e){

       }
    }

    /**
     * Loads and starts the refresh spin only when the icon is visible, so a hidden icon is never
     * animated.
     */
    private void startAnimation(ImageView imageView) {
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.ani_register_refresh));
        }
    }

    /**
     * Clears the spin only on icons that are still visible. For this reason changeCodeMode calls
     * it before hiding the icons.
     */
    private void stopAnimation() {
        if (mPassImageFlush.getVisibility() == View.VISIBLE) {
            mPassImageFlush.clearAnimation();
        }

        if (mCodeImageFlush.getVisibility() == View.VISIBLE) {
            mCodeImageFlush.clearAnimation();
        }
    }

    @Override
    public void onGoBack() {
        exitLogin();
    }

    @Override
    public void onRightBtnClicked(View v) {
        addFragment(UnRegisterFragment.newInstance(), UnRegisterFragment.TAG_FRAGMENT, UnRegisterFragment.TAG_FRAGMENT);
    }

    /**
     * An APN type of -1 is treated as no network: the dialog supplied by the caller is closed here
     * and the SMS button re-enabled. Otherwise doGetVerifyCode takes over the dialog and dismisses
     * it when the response arrives.
     */
    private void doGetVerifyCodeRequest(String number, Dialog dialog) {
        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(getActivity(), getString(R.string.register_login_no_network), Toast.LENGTH_SHORT).show();
            mBtncodeGetMsg.setEnabled(true);
            dialog.dismiss();
        } else {
            doGetVerifyCode(dialog, number);
        }
    }

    /**
     * The network check runs before any dialog is created, so being offline costs only a toast.
     * The login callbacks test getActivity() because the fragment may have been detached by the
     * time they arrive, and the broadcast and processLoginSuccess both need the activity.
     */
    private void smsLogin(String userName, String password, String code) {

        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(getActivity(), getString(R.string.register_login_no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dl = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing);
        dl.show();
        CMLoginManager.instance().smsLogin(userName, code, new LoginListener() {
            @Override
            public void onLoginSuccess() {
                if (dl != null) {
                    dl.dismiss();
                }
                printLog("Login success");
                if (getActivity() == null) return;
                Intent intent=new Intent();
                intent.setAction("RedenvelopeLayout");
                intent.putExtra("RedenvelopeLayout",true);
                getActivity().sendBroadcast(intent);
                processLoginSuccess();
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
                dl.dismiss();
                if (getActivity() == null) return;
                // A failed SMS login fetches a new captcha through codegetImageCode, which
                // validates the number again first. An SMSCODEERROR status gets its own message;
                // every other status gets the generic failure text.
                codegetImageCode();//登录失败，重新获取图形验证码
                Intent intent=new Intent();
                intent.setAction("RedenvelopeLayout");
                intent.putExtra("RedenvelopeLayout",false);
                getActivity().sendBroadcast(intent);
                if (status.equals(LogInStatus.SMSCODEERROR)) {

                    String mErrMsg = UnLoginFragment.this.getString(R.string.smscode_error);
                    toastMsg(mErrMsg);
                } else {

                    String mErrMsg = UnLoginFragment.this.getString(R.string.un_login_failed);
                    toastMsg(mErrMsg);
                }
            }
        });
    }

    /**
     * The typed captcha is checked first with the same helper used on the SMS page, and the
     * password login is sent only after the check returns SUCCESS. One dialog covers both network
     * steps. Every failure path closes the dialog and calls requestPicCode, so the user always
     * gets a new image.
     */
    private void passLogin(String username, final String pwd, String code) {
        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(getActivity(), getString(R.string.register_login_no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dl = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing);
        dl.show();

        final String usr = username;
        //登录前先判断验证码
        GetLoginGraphicCodeHelper.getInstance().checkApGraphicCode(getContext(), code,
                new GetLoginGraphicCodeHelper.OnCheckGraphicCodeListenner() {
                    @Override
                    public void onCheckStart() {

                    }

                    @Override
                    public void onCheckEnd(MspStatus status, String msg) {
                        if (MspStatus.SUCCESS.equals(status)) {
                            CMLoginManager.instance().userPasswordLogin(usr, pwd, new LoginListener() {
                                @Override
                                public void onLoginSuccess() {
                                    dl.dismiss();
                                    printLog("Login success");
                                    if (getActivity() == null) return;
                                    Intent intent=new Intent();
                                    intent.setAction("RedenvelopeLayout");
                                    intent.putExtra("RedenvelopeLayout",true);
                                    getActivity().sendBroadcast(intent);
                                    processLoginSuccess();
                                }

                                @Override
                                public void onLoginFailed(LogInStatus status) {
                                    dl.dismiss();
                                    if (getActivity() == null) return;
                                    requestPicCode();
                                    // USRPASWORD_ERROR shows login_code_error; all other failure
                                    // statuses show the generic failure message.
                                    if (status.equals(LogInStatus.USRPASWORD_ERROR)) {
                                        String errStr = UnLoginFragment.this.getString(R.string.login_code_error);
                                        toastMsg(errStr);
                                    } else {
                                        String errStr = UnLoginFragment.this.getString(R.string.un_login_failed);
                                        toastMsg(errStr);
                                    }
                                }
                            });
                        } else {
                            dl.dismiss();
                            if (getActivity() == null) return;
                            requestPicCode();
                            String errStr = UnLoginFragment.this.getString(R.string.un_login_codeerror);
                            toastMsg(errStr);
                        }
                    }
                });


    }

    /**
     * The isShowing test prevents a second show when checkImageCode already opened the dialog.
     * AuthToken is initialised on demand if no instance exists yet. The number is sent as typed,
     * with the fixed argument "3".
     */
    private void doGetVerifyCode(Dialog dialog, String mobile_num) {
        if (!dialog.isShowing())
            dialog.show();
        AuthToken authToken = AuthToken.instance();
        if (authToken == null) {
            AuthToken.init(getActivity().getApplication());
            authToken = AuthToken.instance();
        }
        final Dialog waitingDlg = dialog;
        authToken.getSmsCode(mobile_num,//不加密电话号码
                "3",
                new UITokenListener() {
                    @Override
                    public void onComplete(JSONObject response) {
                        waitingDlg.dismiss();
                        if (getActivity() != null) {
                            String errorText = getResources().getString(R.string.fetching_code_error);
                            try {
                                // Result codes 103000 and 102000 both count as success: the SMS
                                // button is locked and the countdown starts. Any other code is
                                // turned into a message by ErrorMsgUtil from the code and
                                // resultString. A JSONException keeps the default
                                // fetching_code_error text. Both failure paths unlock the button
                                // and toast.
                                int rspCode = response.getInt("resultCode");
                                if (rspCode == 103000 || rspCode == 102000)// 获取短信验证码成功
                                {
                                    mBtncodeGetMsg.setEnabled(false);
                                    startTimer();
                                    return;
                                } else {
                                    // 错误代码处理
                                    String tempError = response.getString("resultString");
                                    errorText = ErrorMsgUtil.generateErrorMsg(rspCode, tempError);
                                }
                            } catch (JSONException e) {
                            }
                            mBtncodeGetMsg.setEnabled(true);
                            toastMsg(errorText);
                        }
                    }
                });

    }


    /**
     * Builds the same kind of waiting dialog as createRegisterAndLoginPDlg, but with false as the
     * third builder argument; touches outside it are ignored.
     */
    private Dialog createGetVerifyCodePDlg() {
        Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                R.string.register_login_getvercode_ing, false, null);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Acts only on the SMS page's number field, even when the login failure on that page triggered
     * it, and stops once isPhoneNumberValid has toasted.
     */
    private void codegetImageCode() {

        String num = getTextString(mEditCodeNum);
        if (!isPhoneNumberValid(num)) {
            return;
        }
        requestPicCode();
    }

    /**
     * A blank number shows telephone_null and an unrecognised one shows telephone_wrong.
     * PhoneHelper.isHandset alone decides validity here, unlike the 11-digit regex in
     * checkPassFetchPicCode.
     */
    private boolean isPhoneNumberValid(String num) {
        if (StringUtils.isBlank(num)) {

            String errMsg = getString(R.string.register_login_telephone_null);
            toastMsg(errMsg);
            return false;
        } else {

            if (PhoneHelper.isHandset(num)) {
                return true;
            } else {

                String errMsg = getString(R.string.register_login_telephone_wrong);
                toastMsg(errMsg);
                return false;
            }

        }
    }

    private String getTextString(EditText editText) {
        // Trimming lets values with leading or trailing spaces, common after paste, pass the blank
        // and format checks.
        return editText.getText().toString().trim();
    }

    private void initTimer() {
        mTimer = new Timer();
        // The handler is bound to the main looper, so messages posted from mTimer's worker thread
        // update the buttons on the UI thread.
        mTimerRecordDownHanlder = new TimerRecordDownHanlder(Looper.getMainLooper());
    }


    private void startTimer() {
        // A TimerTask can be scheduled only once, so each countdown cancels any running task and
        // builds a new one. The new task gets the value 30, runs at once and then every 1000 ms.
        if (mTimerRecordDownTask != null) mTimerRecordDownTask.cancel();
        mTimerRecordDownTask = new CommonTimeRecordTask(mTimerRecordDownHanlder);
        mTimerRecordDownTask.setTimeValue(30);

        mTimer.schedule(mTimerRecordDownTask, 0, 1000);
    }

    /**
     * Number and password are checked first through checkPassFetchPicCode; the captcha is checked
     * last, and each failure shows exactly one toast.
     */
    private boolean checkPassLogin(String mobile, String pwd, String verifyCode) {
        if (!checkPassFetchPicCode(mobile, pwd)) {
            return false;
        }
        if (StringUtils.isBlank(verifyCode)) {
            String mErrMsg = getString(R.string.un_login_identify);
            toastMsg(mErrMsg);
            return false;
        }
        return true;
    }

    private boolean checkPassFetchPicCode(String usrNumber, String msg) {
        // Needs exactly eleven ASCII digits: "12345678901" passes, while "1234567890" or
        // "1234567890a" shows un_login_number. Password blankness is checked only after the number
        // passes.
        if (StringUtils.isBlank(usrNumber) || !usrNumber.matches("\\d{11}")) {

            String mErrMsg = getString(R.string.un_login_number);
            toastMsg(mErrMsg);
            return false;
        }

        if (StringUtils.isBlank(msg)) {

            String mErrMsg = getString(R.string.enterCode);
            toastMsg(mErrMsg);
            return false;
        }

        return true;
    }

    /**
     * Checks run in order (number, then captcha, then SMS code) and stop at the first failure, so
     * only one toast appears.
     */
    private boolean checkCodeLogin(String number, String msg, String code) {
        if (!isPhoneNumberValid(number)) {
            return false;
        }

        if (StringUtils.isBlank(msg)) {

            String errMsg = getString(R.string.un_login_identify);
            toastMsg(errMsg);
            return false;
        }

        if (StringUtils.isBlank(code)) {

            String errMsg = getString(R.string.un_login_msgcode);
            toastMsg(errMsg);
            return false;
        }
        return true;
    }


    /**
     * One request feeds both pages: on success the same bitmap is put into both image views and
     * both pages switch to state 1. While loading, both get-code buttons show the loading text and
     * are disabled. The refresh icon spins only on pages whose button is already hidden, that is,
     * when refreshing an existing image.
     */
    private void requestPicCode() {
        GetLoginGraphicCodeHelper.getInstance().requestApVerifyCode(getActivity(),
                new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {

                    @Override
                    public void onGetStart() {
                        mBtncodeGetCode.setText(R.string.un_login_getingcode);
                        mBtnpassGetCode.setText(R.string.un_login_getingcode);
                        mBtncodeGetCode.setEnabled(false);
                        mBtnpassGetCode.setEnabled(false);
                        if (mBtncodeGetCode.getVisibility() == View.GONE) {
                            startAnimation(mCodeImageFlush);
                        }
                        if (mBtnpassGetCode.getVisibility() == View.GONE) {
                            startAnimation(mPassImageFlush);
                        }
                    }

                    @Override
                    public void onGetEnd(final Bitmap bitmap, final int status) {

                        stopAnimation();

                        // Re-enables the captcha field that checkImageCode disabled, so a new
                        // image can be checked by typing four characters again.
                        mEditCodeCode.setEnabled(true);

                        if (status == GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner.SUCCESS) {
                            changeCodeMode(GETCODE_STATUS_DONE);
                            mCodeImageCode.setImageBitmap(bitmap);
                            mPassImageCode.setImageBitmap(bitmap);
                            return;
                        } else {
                            mBtncodeGetCode.setText(R.string.un_versify_code);
                            mBtnpassGetCode.setText(R.string.un_versify_code);
                            mBtncodeGetCode.setEnabled(true);
                            mBtnpassGetCode.setEnabled(true);
                            //获取图片验证码失败
                            String errMsg = getString(R.string.un_get_imagecode_failed);
                            toastMsg(errMsg);
                        }
                    }
                });
    }

    /**
     * The request blocks on its network call, so it must run off the main thread;
     * processLoginSuccess starts it on its own Thread. An IOException is only printed.
     */
    private void authorizationUpLoad(String tempValue) {
        GetAuthorizationRequester tempRequester = new GetAuthorizationRequester(getContext(), tempValue);
        try {
            HttpResponseAp<String> rsAp = tempRequester.request();
            if (rsAp != null) {
                if (rsAp.getStatus().equals("success")) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后的处理
     */
    private void processLoginSuccess() {
        Toast.makeText(getActivity(), getString(R.string.register_login_registerAndLogin_success), Toast.LENGTH_SHORT).show();
        //第一次登录
        if(!AutoNaviSettingConfig.instance().getBoolean("first_login",false)){
            final String tempValue=AutoNaviSettingConfig.instance().getString("autoData","");
            new Thread(new Runnable() {
                @Override
                public void run() {
                        authorizationUpLoad(tempValue);
                }
            }).start();
            AutoNaviSettingConfig.instance().setBoolean("first_login",true);
        }
        ManualLogoutConfig.instance().setConfig(false);
        clearTempData();

        // 清理订单数据重新请求
        OrderStatusHelper.cleanAndRequest();

        // 同步个性化设置
        syncNaviSetting();
        // 同步地圖設置
        MapSettingRequesterUtil.getMapSetting(getActivity());
        
        // User info is cleared before the forced update, so the update starts from an empty cache.
        GetUserInfoHelper.getInstance().clearUserInfo();
        //更新用户信息
        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
        GetPhoneNumberHelper.newInstance().request(getContext(), null);
        GetEncPhoneNumberHelper.newInstance().request(getContext(), null);

        // 登录成功去同步收藏点
        FavoritesActivity.IsFirst = true;
        startFavoriteAsync();//同步收藏点
        /// 加载路线计划
        startRouteLineAsync();
        if (isNotifyLogin()) {
            mLoginSuccess = true;
            getActivity().finish();
        } else {
            changeLoginState(true);
        }

        bindPushKey();
        PushBindUserRequester.bindPushUser(getContext());
    }

    /**
     * Sends the JPush registration id to the server. Only a "success" status is logged, and errors
     * are ignored.
     */
    private void bindPushKey() {
        String token = JPushInterface.getRegistrationID(getActivity());
        BindPushTokenRequester requester = new BindPushTokenRequester(getActivity(), token);
        requester.request(new HttpTaskAp.ApListener<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception e, int curRetryCount) {
            }

            @Override
            public void onFinished(HttpResponseAp<Void> TRsp) {
                if (TRsp != null) {
                    if (TRsp.getStatus().equals("success")) {
                        Log.d("onInitResult", "bindPushToken success");
                    }
                }
            }
        });
    }

    /**
     * A local broadcast with action "Login.loginstatus" carrying the notify key and the boolean
     * result; a receiver can compare the key to find out whether this was its login request.
     */
    private void notifyLoginStatus(boolean loginSuccess) {
        Intent intent = new Intent("Login.loginstatus");
        intent.putExtra("UnLogin.notify_key", mNotifyKey);
        intent.putExtra("UnLogin.status", loginSuccess);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Notify mode is on when the key has content; null, empty or whitespace-only keys count as
     * off.
     */
    private boolean isNotifyLogin() {
        return !StringUtils.isBlank(mNotifyKey);
    }

    /**
     * 同步个性化设置
     */
    public void syncNaviSetting() {
        // Uses the application context for the request. A response with a NaviSettingBean is saved
        // through NaviSettingSaver; a response without one is passed to onError, which does
        // nothing here.
        GetNaviSettingRequestBuilder builder = new GetNaviSettingRequestBuilder(getActivity().getApplicationContext());

        builder.build().request(new HttpTaskAp.ApListener<NaviSettingBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(HttpResponseAp<NaviSettingBean> response) {
                if (response != null && response.getInput() != null) {
                    NaviSettingBean setting = response.getInput();

                    NaviSettingSaver.getInstance().saveNaviSetting(setting);
                } else if(response != null){
                    onError(null, 1);
                }
            }

            @Override
            public void onError(Exception e, int code) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Waiting dialog for the login paths, built with true as the third argument; touches outside
     * it are ignored.
     */
    private Dialog createRegisterAndLoginPDlg(int resId) {
        Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                resId,
                true,
                null);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Reached only while not logged in. In notify mode the activity finishes at once with a false
     * result and the inputs are left alone. Otherwise a one-button dialog explains the
     * cancellation: its button finishes the activity, while cancelling it with back leaves the
     * user on the screen. The dialog is shown only while the activity is not finishing, any
     * exception from show is caught, and the inputs are then cleared.
     */
    private void ignoreRegister() {
        if (isNotifyLogin()) {
            mLoginSuccess = false;
            getActivity().finish();
            return;
        } else {
            mCustomDialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(
                    getActivity(), R.string.alert_tip, R.string.cancel_login_describe,
                    R.string.sns_checkin_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            getActivity().finish();
                        }
                    }
            );

            if (mCustomDialog != null) {
                mCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }

            try {
                if (mCustomDialog != null && !getActivity().isFinishing()) {
                    mCustomDialog.show();
                }
            } catch (Exception e) {
            }
        }
        clearTempData();
    }

    /**
     * A logged-in user leaves straight away; in notify mode the result is still marked false,
     * because this exit did not come from processLoginSuccess.
     */
    private void exitLogin() {
        if (!CMLoginManager.instance().isLogin()) {
            ignoreRegister();
        } else {
            if (isNotifyLogin()) {
                mLoginSuccess = false;
            }
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_un_login;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown task and the timer thread so no further ticks reach the handler
        // after the views are gone.
        super.onDestroy();
        if (mTimerRecordDownTask != null) {
            mTimerRecordDownTask.cancel();
        }
        if (mTimer != null) mTimer.cancel();
        // The result is broadcast on every destroy with the notify key, but not when a configuration
        // change recreates the screen. mLoginSuccess is true only when a notify-key login finished
        // successfully; otherwise false is sent.
        if (!getActivity().isChangingConfigurations()) notifyLoginStatus(mLoginSuccess);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    //验证码登陆时获取验证码限定不操作输入框
    TextWatcher EditWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() == 4) {

                mBtncodeGetMsg.setText(R.string.un_versify_message);
                mBtncodeGetMsg.setEnabled(true);

                String number = mEditCodeNum.getText().toString();
                checkImageCode(s.toString(), number);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Uses getContext(), which is null once the fragment is detached, so it is only reached from
     * callbacks that run while attached.
     */
    private void toastMsg(String errMsg) {
        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * TIMER_RECORD_DOWN builds the label un_login_msgstart + msg.obj + un_login_msgend and keeps
     * the button locked, so msg.obj must be a String. TIMER_RECORD_END cancels the task, restores
     * the label and unlocks the button.
     */
    class TimerRecordDownHanlder extends Handler {

        public TimerRecordDownHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CommonTimeRecordTask.TIMER_RECORD_DOWN: {
                    String msgStart = getString(R.string.un_login_msgstart);
                    String msgEnd = getString(R.string.un_login_msgend);
                    String mstr = msgStart + (String) msg.obj + msgEnd;
                    mBtncodeGetMsg.setText(mstr);
                    mBtncodeGetMsg.setEnabled(false);

                }
                break;
                case CommonTimeRecordTask.TIMER_RECORD_END: {
                    if (mTimerRecordDownTask != null) {
                        mTimerRecordDownTask.cancel();
                    }
                    mBtncodeGetMsg.setText(R.string.un_versify_message);
                    mBtncodeGetMsg.setEnabled(true);

                }
                break;

                default:
                    break;
            }

        }
    }


    /**
     * Serves a fixed list of prebuilt views. Each view is its own page key, so isViewFromObject is
     * an identity check. Because destroyItem only removes a view from the container, the same
     * instance comes back with its typed text when the page is created again.
     */
    class LoginPageAdapter extends PagerAdapter {
        List<View> viewList;

        public LoginPageAdapter(List<View> list) {
            this.viewList = list;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Writes the same text to both the slf4j logger at debug level and the app's Log wrapper.
     */
    private void printLog(String logText) {
        if (mLogger != null) {
            mLogger.debug(logText);
        }
        Log.d(LOG_TAG, logText);
    }

    /**
     * When logged in and a cached phone is present, the route store is keyed by the MD5 of that
     * phone. It then asks for page "1" with up to "100" saved routes, and stores each returned
     * RouteLineSaveBean through a fresh service instance. An empty or missing list stores nothing.
     */
    private void startRouteLineAsync() {
        RouteLineSaveDataService saveDataService = RouteLineSaveDataService.newInstance();
        if (CMLoginManager.instance().isLogin() && GetUserInfoHelper.getInstance().getUserInfoCache() != null && GetUserInfoHelper.getInstance().getUserInfoCache().getPhone() != null) {
            String mUserId = MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone());
            saveDataService.updateWithUserId(mUserId);
        }
        RouteLineSearchLines routeLineSearchLines = new RouteLineSearchLines();
        RouteLineSearchBean routLineSearchBean = new RouteLineSearchBean();
        routLineSearchBean.setPageno("1");
        routLineSearchBean.setPagenum("100");
        routeLineSearchLines.setNaviline(routLineSearchBean);
        RoutePlanSearchRequester searchRequest = new RoutePlanSearchRequester(getActivity(), routeLineSearchLines);
        searchRequest.request(new HttpTaskAp.ApListener<List<RouteLineSaveContent>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onError(Exception arg0, int arg1) {
            }

            @Override
            public void onFinished(HttpResponseAp<List<RouteLineSaveContent>> arg0) {
                if (arg0.getInput() != null && arg0.getInput().size() > 0) {
                    for (int i = 0; i < arg0.getInput().size(); i++) {
                        RouteLineSaveBean saveBean = arg0.getInput().get(i).getRouteLineSaveBean();
                        RouteLineSaveDataService.newInstance().save(saveBean);
                    }
                }
            }
        });
    }

    /**
     * Fetches favorites from index 0 with 10 per page, the first page only. On a "success" status
     * each bean is saved through FavoriteDataBaseHelper, and FavoritesActivity.IsFirst is cleared;
     * other statuses leave the flag set.
     */
    private void startFavoriteAsync() {
        FavoriteQueryRequester.FavorQueryRequestParam param = new FavoriteQueryRequester.FavorQueryRequestParam();
        param.index = 0;//POI收藏夹面板索引
        param.num = 10;//每页点数
        FavoriteQueryRequester favoriteQueryRequester = new FavoriteQueryRequester(getActivity(), param);
        favoriteQueryRequester.request(new HttpTaskAp.ApListener<List<FavoriteBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onError(Exception e, int i) {

            }

            @Override
            public void onFinished(HttpResponseAp<List<FavoriteBean>> response) {
                if (response.getStatus().equals("success")) {
                    FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
                    for (FavoriteBean bean : response.getInput()) {
                        helper.save(bean);
                    }
                    FavoritesActivity.IsFirst = false;
                }
            }
        });

    }

}
