/*
 * Drives an internet register-and-login form with a phone number, a masked verification code and a
 * graphic code shown by RegisterRefreshLayout. Submitting checks that both text fields are
 * non-blank and that a network exists, tells the host via onLogin, and runs an
 * InternetRegisterTask whose result returns through onComplete. On success the form notifies the
 * host and RegisterNotice, clears the fields, refreshes order status, syncs navigation settings
 * and forces a user-info update. On failure it shows a toast and fetches a new graphic code. Back
 * arrives through onBack, which either finishes the activity or hides the form behind a
 * confirmation dialog.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.InternetForgetPasswordUrlConfig;
import com.autonavi.jalnovio.config.InternetRegisterUrlConfig;
import com.autonavi.jalnovio.locversion.RegisterNotice;
import com.autonavi.cmccmap.login.GetLoginGraphicCodeHelper;
import com.autonavi.jalnovio.login.InternetRegisterTask;
import com.autonavi.jalnovio.login.RegisterViewHolder;
import com.autonavi.jalnovio.navisetting.NaviSettingSaver;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.util.RegisterRefreshLayout;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.MapStatic;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.obdetra.jalnovio.utils.StringUtils;

/**
 * 注册页面.
 */
public class RegisterInternetFragment extends BaseFragment implements View.OnClickListener, RegisterInterface,
        InternetRegisterTask.OnInternetRegisterListenner, RegisterRefreshLayout.OnRegisterRefreshListener {
    private LinearLayout mLoginView;// 此页面总的布局
    private ImageView mDelete;// 删除手机号图标
    private ImageView mDeleteImage;// 删除验证码图标
    private EditText mEdtAccount;
    private EditText mEdtVerifyCode;
    private Button mGetVerCodeBtn;// 获取验证码图标
    private Button mLoginBtn;// 确定
    private RegisterViewHolder.OnLoginListenner mOnLoginListenner = null;// watch Activity对象
    private Button mIgnoreBtn;
    private TextView mMissCode;// 忘记密码
    private RegisterRefreshLayout mRefreshLayout;

    /**
     * 创建实例.
     */
    public static RegisterInternetFragment newInstance() {
        return new RegisterInternetFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the listener is captured; otherwise the field stays null, and
        // every callback below is skipped through its null check.
        if (context instanceof RegisterViewHolder.OnLoginListenner) {
            mOnLoginListenner = (RegisterViewHolder.OnLoginListenner) context;
        }
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mLoginView = view.findViewById(R.id.login_main_view);
        mDelete = view.findViewById(R.id.btn_delcontent);
        mEdtAccount = view.findViewById(R.id.telePhone);
        mEdtAccount.addTextChangedListener(watcherPhone);
        mEdtVerifyCode = view.findViewById(R.id.verCode);
        mEdtVerifyCode.addTextChangedListener(watcherCode);
        mGetVerCodeBtn = view.findViewById(R.id.getVerCodeBtn);
        mLoginBtn = view.findViewById(R.id.loginBtn);
        mIgnoreBtn = view.findViewById(R.id.btn_ignore);
        mMissCode = view.findViewById(R.id.miss_code);
        mDeleteImage = view.findViewById(R.id.vercode_delete);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // Masks the verification code as it is typed, like a password field.
        mEdtVerifyCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mIgnoreBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mMissCode.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        mRefreshLayout.setRegisterRefreshListener(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.register_internet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delcontent:
                // Clearing the text makes the watcher hide this delete icon again.
                mEdtAccount.setText("");
                break;
            case R.id.vercode_delete:
                mEdtVerifyCode.setText("");
                break;
            case R.id.btn_ignore:
                goFragment(PoiWebFragment.newInstanceWithUrlTitle(InternetRegisterUrlConfig.getInstance()
                                .getConfig(),
                        getResources().getString(R.string.regiter_free)),
                        "PoiWebFragment.tag", "PoiWebFragment.tag");
                break;
            case R.id.loginBtn:
                // Nothing is sent unless checkLoginData passes; on failure it has already shown
                // the reason in a toast.
                if (checkLoginData()) {
                    login();
                }
                break;
            case R.id.miss_code:
                goFragment(PoiWebFragment.newInstanceWithUrlTitle(InternetForgetPasswordUrlConfig.getInstance()
                                .getConfig(),
                        getResources().getString(R.string.sns_find_pw)), "PoiWebFragment.tag",
                        "PoiWebFragment.tag");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack(boolean exitApp) {
        // True finishes the host outright; false goes through the ignore dialog, which also ends
        // by finishing.
        if (exitApp) {
            getActivity().finish();
        } else {
            ignoreRegister();
        }
    }

    @Override
    public void refreshPicCode() {
        // Both this RegisterInterface call and the refresh-layout callback lead to the same
        // request.
        requestPicCode();
    }

    @Override
    public void textChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onRefreshGraphicCode() {
        requestPicCode();
    }

    // Edit监听器，如果输入框有数据就显示图片有数据。
    private final TextWatcher watcherPhone = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "1" gives length 1 and shows the icon; deleting it gives length 0
            // and hides it.
            if (s.length() > 0) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                mDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private final TextWatcher watcherCode = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The verification-code field follows the same rule for its own delete icon.
            if (s.length() > 0) {
                mDeleteImage.setVisibility(View.VISIBLE);
            } else {
                mDeleteImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(ResultCode loginResultCode) {
        // processLoginSuccess runs first, so the host hears onSuccess before the settings sync and
        // user-info refresh start.
        if (loginResultCode.equals(ResultCode.ok)) {
            processLoginSuccess();
            syncNaviSetting();
            // 触发强制获取最新用户信息
            GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
        } else if (loginResultCode.equals(ResultCode.serverError)) {
            Toast.makeText(getContext(), R.string.register_login_internet_failed, Toast.LENGTH_SHORT).show();
            RegisterNotice.getInstance().onFailed();
            // A fresh graphic code is fetched after any failure, so the next attempt uses a new
            // one.
            requestPicCode();
        } else {
            Toast.makeText(getContext(), loginResultCode.getMsg(), Toast.LENGTH_SHORT).show();
            requestPicCode();
        }
    }

    /**
     * 登录条件check操作.
     */
    private boolean checkLoginData() {
        boolean ret = false;
        // Fields are checked in order and only the first blank one is reported; the graphic code
        // entry is not checked here.
        if (StringUtils.isBlank(mEdtAccount.getText().toString())) {
            Toast.makeText(getContext(), R.string.register_login_account_null, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(mEdtVerifyCode.getText().toString())) {
            Toast.makeText(getContext(), R.string.register_login_password_null, Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * login.
     */
    private void login() {
        // An APN type of -1 counts as no network, so no task is started.
        if (!isNetWorkOk()) {// 网络不给力
            Toast.makeText(getContext(), R.string.register_login_no_network, Toast.LENGTH_SHORT).show();
        } else {// 登录校验，在网络通的情况下。
            doRegisterAndLogin(mEdtAccount.getText().toString(), mEdtVerifyCode.getText().toString(),
                    mRefreshLayout.getEditText());
        }
    }

    /**
     * do Register And Login .
     *
     * @param userName
     * @param verifyCode
     * @param picCode
     */
    private void doRegisterAndLogin(String userName, String verifyCode, String picCode) {
        // The host is told first; RegisterActivity's onLogin clears its alarm flag before the
        // request runs.
        if (null != mOnLoginListenner) {
            mOnLoginListenner.onLogin(mLoginBtn);
        }
        InternetRegisterTask logintask = new InternetRegisterTask(getContext(), userName, verifyCode, picCode, this);
        // The cast passes a null varargs array, so the task gets no parameters; its result returns
        // to onComplete because this fragment is its listener.
        AsyncTaskExecutor.execute(logintask, (Void[]) null);
    }

    /**
     * 判断网络是否正常
     *
     * @return true表示网络正常，false表示网络异常
     */
    private boolean isNetWorkOk() {
        return MapStatic.getAPNType() != -1;
    }

    /**
     * 登录成功操作.
     */
    private void processLoginSuccess() {
        Toast.makeText(getContext(), R.string.register_login_registerAndLogin_success, Toast.LENGTH_SHORT)
                .show();
        // The host hears onSuccess before the fields are cleared; RegisterActivity calls finish
        // there, but finishing is deferred, so the remaining steps still run.
        registerSuccess();
        RegisterNotice.getInstance().onSucceed();
        clearTempData();
        OrderStatusHelper.cleanAndRequest();
    }

    /**
     * 清空输入框数据.
     */
    public void clearTempData() {
        mEdtVerifyCode.setText("");
        mEdtAccount.setText("");
        mRefreshLayout.setEditeText("");
    }

    /***
     * 清除输入的验证码.
     */
    public void clearPicCode() {
        // Clears only the graphic code entry; the phone and verification fields keep their text.
        mRefreshLayout.setEditeText("");
    }

    /**
     * 注册登录成功后回调监听器.
     */
    private void registerSuccess() {
        if (mOnLoginListenner != null) {// 注册页watch回调
            mOnLoginListenner.onSuccess();
        }
    }

    /**
     * sync NaviSetting.
     */
    private void syncNaviSetting() {
        // Only a finished response is acted on; start, end and error are ignored, so nothing is
        // saved when the request fails.
        new GetNaviSettingRequestBuilder(getContext()).build().request(new HttpTaskAp.ApListener<NaviSettingBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception ex, int errorCode) {

            }

            @Override
            public void onFinished(HttpResponseAp<NaviSettingBean> data) {
                NaviSettingBean naviSetting = data.getInput();
                NaviSettingSaver.getInstance().saveNaviSetting(naviSetting);
            }
        });
    }

    /**
     * 忽略注册界面.
     */
    private void ignoreRegister() {
        // The form is hidden first, so only the dialog remains visible.
        mLoginView.setVisibility(View.GONE);// 注册界面隐藏
        if (null != mOnLoginListenner) {// 注册页watch回调
            mOnLoginListenner.onIgnore(mLoginView);
        }
        // The dialog's button finishes the activity without calling the host's onCancel; in
        // RegisterActivity the notifier then gets its cancel from onDestroy. Cancelling the dialog
        // instead goes through cancelRegister.
        CustomSimpleDialog dialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(getContext(),
                R.string.alert_tip,
                R.string.cancel_login_describe,
                R.string.sns_checkin_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRegister();
            }
        });
        dialog.show();
    }

    /**
     * 获取图形验证码
     */
    public void requestPicCode() {
        GetLoginGraphicCodeHelper.getInstance().requestGraphicCode(getContext(),
                new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {

                    @Override
                    public void onGetStart() {

                    }

                    @Override
                    public void onGetEnd(Bitmap bm, int status) {
                        // The refresh animation stops for every outcome, but the image changes
                        // only for status 0, so a failed fetch keeps the previous picture.
                        mRefreshLayout.clearImageAnimation();
                        if (status == 0) {
                            mRefreshLayout.setGraphicCode(bm);
                        }
                    }
                });
    }

    /**
     * 放弃注册, 取消注册.
     */
    public void cancelRegister() {
        if (null != mOnLoginListenner) {// 注册页watch回调
            // RegisterActivity's onCancel reports the cancel to its notifier and finishes itself
            // before the finish call below runs.
            mOnLoginListenner.onCancel();
        }
        getActivity().finish();
    }

}
