/*
 * Drives a phone-number login screen in three stages. The get-code button checks for an 11-digit
 * number and swaps in a graphic-code panel, a complete 4-character graphic code sends the SMS code
 * request, and the login button runs RegisterTask with the phone number and SMS code. A successful
 * code request stamps the request time, starts a 30-second countdown on the get-code button
 * through a Timer, TimerRecordDownTask and a main-thread handler, and registers an SMS receiver
 * that copies the code from messages sent by configured numbers into the code field. The
 * phoneNumber field carries the number from the get-code click to textChanged, and mLastVerifyCode
 * with mLastVerifyCodeTimes feed the five-minute expiry check at login. Login success,
 * cancelRegister and onDestroy each unregister the receiver, and success and cancel are reported
 * to the host's OnLoginListenner.
 */
package com.autonavi.jalnovio.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.SmsCMCCNumberConfig;
import com.autonavi.jalnovio.config.SmsCMCCTestNumberConfig;
import com.autonavi.jalnovio.config.SmsUNNumberConfig;
import com.autonavi.jalnovio.locversion.RegisterNotice;
import com.autonavi.cmccmap.login.GetLoginGraphicCodeHelper;
import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.login.RegisterViewHolder;
import com.autonavi.jalnovio.navisetting.NaviSettingSaver;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.cmccmap.net.ap.utils.commen.GetUserInfoHelper;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.cmccmap.net.msp.RegisterAndLoginRequest;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.net.msp.VerifyCodeRequest;
import com.autonavi.cmccmap.net.msp.util.order.OrderStatusHelper;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.util.RegisterRefreshLayout;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.fromto.FromToActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterTrendsFragment extends BaseFragment implements RegisterInterface, RegisterRefreshLayout.OnRegisterRefreshListener {
    /**
     * Argument key read by initData; its value picks the description text and button setup in
     * initializeView for "FirstLogin", "ForceLogin" or "ManualLogin", and any other value keeps
     * the layout defaults.
     */
    public static final String BUNDLEKEY = "RegisterInternetFragmentBundleKey";
    private Activity mContext = null;
    /**
     * Last code copied out of an incoming SMS; the login click compares the typed code against it
     * to decide whether the five-minute expiry applies.
     */
    private String mLastVerifyCode;
    /**
     * Wall-clock millis of the last successful code request; it stays 0 until one succeeds, and 0
     * turns the expiry check off.
     */
    private long mLastVerifyCodeTimes;
    private EditText mTelePhoneEdit = null;
    private EditText mVerifyCodeUrlEdit = null;
    private Button mLoginBtn = null;
    private Button mGetVerCodeBtn = null;
    private Button mIgnoreBtn = null;
    private String mType = null;
    private RegisterRefreshLayout mRefreshLayout;
    private RegisterViewHolder.OnLoginListenner mOnLoginListenner = null;
    CustomSimpleDialog mCustomDialog = null;
    /**
     * Handler message kinds: DOWN carries the remaining seconds as a String in obj, and END
     * cancels the timer and restores the button.
     */
    private final int TIMER_RECORD_DOWN = 0;
    private final int TIMER_RECORD_END = 1;
    /**
     * Countdown start value. With a 0 ms delay and a 1000 ms period the task posts 30, 29, down to
     * 1, and then END on the 31st tick, about 30 seconds after scheduling.
     */
    private final int TIMER_RECORD_DOWN_VALUE = 30;
    private final int TIMER_RECORD_DOWN_DELAY = 0;
    private final int TIMER_RECORD_DOWN_PERIOD_MILLISECONDS = 1000;
    /**
     * Task and timer of the current countdown; doGetVerifyCodeRequest replaces the task and the
     * finished response replaces the timer on each code request.
     */
    private TimerRecordDownTask mTimerRecordDownTask = null;
    private Timer mTimerRecordDown = null;
    /**
     * Captured on the get-code click and reused by textChanged once the graphic code is complete,
     * so later edits to the phone field do not reach the SMS request.
     */
    private String phoneNumber;
    private ImageView mDelete;
    private ImageView mDeleteImage;
    private LinearLayout mLoginView;
    private final static String RECEIVER_SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private View mRegisterLayout;
    private TextView mRemindText;

    public static RegisterTrendsFragment newInstance() {
        return new RegisterTrendsFragment();
    }

    /**
     * The flag keeps repeated successful code requests from registering mReceiver more than once;
     * priority 999 ranks this receiver high among ordered SMS receivers.
     */
    private void registerBroadcastReceiver() {
        if (!mHasregisterReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RECEIVER_SMS_ACTION);
            filter.setPriority(999);
            mContext.registerReceiver(mReceiver, filter);
            mHasregisterReceiver = true;
        }
    }

    /**
     * Unregistering only when flagged avoids the IllegalArgumentException that unregisterReceiver
     * throws for a receiver that is not registered; the flag is cleared either way.
     */
    private void unRegisterBroadcastReceiver() {
        if (mHasregisterReceiver)
            mContext.unregisterReceiver(mReceiver);

        mHasregisterReceiver = false;
    }

    /**
     * Brings back the phone and code row and hides the graphic-code panel, the reverse of what the
     * get-code click does.
     */
    public void resetView() {
        mTrendsLinear.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on the looper given by TimerRecordDownTask, which is the main looper here, so button
     * changes happen on the UI thread and not on the Timer thread.
     */
    class TimerRecordDownHanlder extends Handler {
        public TimerRecordDownHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String timerRecordDownValue = "";
            String register_login_getvercode_btn = "";

            switch (msg.what) {
                // The label is the seconds count followed by the time-record string, and the
                // button stays disabled so no new request can start mid-countdown.
                case TIMER_RECORD_DOWN:
                    timerRecordDownValue = (String) msg.obj;
                    String tmpTimerRecordDownValue = mContext
                            .getString(R.string.register_login_time_record);
                    mGetVerCodeBtn.setText(timerRecordDownValue
                            + tmpTimerRecordDownValue);
                    mGetVerCodeBtn.setEnabled(false);
                    break;
                case TIMER_RECORD_END:
                    // Cancelling the timer stops later ticks before the original label and
                    // clickability come back.
                    if (mTimerRecordDown != null)
                        mTimerRecordDown.cancel();
                    register_login_getvercode_btn = mContext
                            .getString(R.string.register_login_getvercode_btn);
                    mGetVerCodeBtn.setText(register_login_getvercode_btn);
                    mGetVerCodeBtn.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Runs on the Timer thread and touches no views; it only counts down and posts messages for
     * the handler to apply.
     */
    class TimerRecordDownTask extends TimerTask {
        private Handler mHandler = null;
        private int mTimerValue = 0;

        public TimerRecordDownTask(Looper looper) {
            // A null looper falls back to the main looper.
            if (looper == null)
                looper = Looper.getMainLooper();

            mHandler = new TimerRecordDownHanlder(looper);
        }

        public void setTimerValue(int value) {
            mTimerValue = value;
        }

        /**
         * Zeroing the counter makes the next tick send END, which ends the countdown early and
         * re-enables the button; used after failed requests, after a login attempt and on cancel.
         */
        public void resetTheTask() {
            mTimerValue = 0;
        }

        @Override
        public void run() {
            Message msg = new Message();

            // Post-decrement: a value of 30 sends "30" and leaves 29. Once the value is 0, each
            // tick sends END until the handler cancels the timer.
            if (mTimerValue > 0) {
                msg.what = TIMER_RECORD_DOWN;
                msg.obj = String.valueOf(mTimerValue--);
            } else {
                msg.what = TIMER_RECORD_END;
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Register-and-login call off the UI thread. It shows a cancellable waiting dialog, sends the
     * phone number and SMS code, and on success fetches a key, stores the number, loads navigation
     * settings and forces a user info refresh.
     */
    class RegisterTask extends AsyncTask<Void, Void, ResultCode> {
        private String mPhoneNum = null;
        private String mVerCode = null;
        private Dialog mWaitingDialog = null;
        private RegisterAndLoginRequest mRegisterAndLoginRequest = null;

        public RegisterTask(String phoneNum, String verCode) {
            mPhoneNum = phoneNum;
            mVerCode = verCode;
            // The request is built in the constructor so the dialog's cancel listener, set up in
            // onPreExecute, already has something to abort.
            mRegisterAndLoginRequest = new RegisterAndLoginRequest(mContext, new RegisterAndLoginRequest.PhoneNumberAndVerCode(mPhoneNum, mVerCode));
        }

        @Override
        protected void onPreExecute() {
            // Built once per task. Outside touches do not dismiss it, so only a cancel such as the
            // back key reaches the listener that aborts the request.
            if (mWaitingDialog == null) {
                mWaitingDialog = createRegisterAndLoginPDlg();
                mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        if (mRegisterAndLoginRequest != null) mRegisterAndLoginRequest.abort();
                    }
                });
            }
            mWaitingDialog.show();
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode result;
            // Any IOException from the request becomes serverError, so network failures land in
            // the same toast branch as server errors.
            try {
                result = mRegisterAndLoginRequest.request().getResultCode();
                //请求key
                if (result == ResultCode.ok) {
                    // The key request runs here on the worker thread, only after an ok result and
                    // before onPostExecute sees it.
                    GetOrRequestKeySync mCallback = new GetOrRequestKeySync();
                    mCallback.getOrRequest(false);
                }
            } catch (IOException e) {
                result = ResultCode.serverError;
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            // The dialog is dismissed only while the activity is alive; the result handling below
            // runs either way.
            if (mContext != null && !mContext.isFinishing()) {
                if (mWaitingDialog != null) mWaitingDialog.dismiss();
            }

            // Whatever the outcome, any running countdown ends on its next tick and the get-code
            // button becomes usable again.
            if (mTimerRecordDownTask != null) mTimerRecordDownTask.resetTheTask();

            if (resultCode.equals(ResultCode.ok)) {
                // The phone field is read again here instead of using mPhoneNum, and the stored
                // number is updated only when the field is not blank.
                if (getPhoneString() != null && getPhoneString().length() > 0) {
                    updateUserNumber(getPhoneString());
                }
                processLoginSuccess();
                getNaviSetting();
                GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
            } else if (resultCode.equals(ResultCode.serverError)) {
                Toast.makeText(mContext, R.string.register_login_registerAndLogin_error, Toast.LENGTH_SHORT).show();
                //登录失败通知
                RegisterNotice.getInstance().onFailed();
            } else {
                Toast.makeText(mContext, resultCode.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Stores the logged-in number under "usernumber". When it differs from the stored value,
         * for example against the "" default on a first login, "newroadlive" is cleared first.
         */
        private void updateUserNumber(String number) {
            String usernumber = AutoNaviSettingConfig.instance().getString("usernumber", "");
            if (!number.equals(usernumber)) {
                //新路况清除
                AutoNaviSettingConfig.instance().setString("newroadlive", "");
            }
            AutoNaviSettingConfig.instance().setString("usernumber", number);
        }

        private Dialog createRegisterAndLoginPDlg() {
            Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext,
                    R.string.register_login_registerAndLogin_ing, true, null);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Fetches navigation settings and saves them through NaviSettingSaver when the response
         * carries a bean. A response without a bean goes to onError, whose body is empty, so saved
         * settings stay as they were.
         */
        public void getNaviSetting() {
            GetNaviSettingRequestBuilder builder = new GetNaviSettingRequestBuilder(mContext);
            builder.build().request(new HttpTaskAp.ApListener<NaviSettingBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(Exception e, int errorPage) {
                }

                @Override
                public void onEnd() {
                }

                @Override
                public void onFinished(HttpResponseAp<NaviSettingBean> output) {
                    if (output != null && output.getInput() != null) {
                        NaviSettingBean naviSettingBean = output.getInput();
                    /* 设置保存信息 **/
                        NaviSettingSaver.getInstance().saveNaviSetting(naviSettingBean);

                    } else if (output != null) {
                        onError(null, 1);
                    }
                }
            });
        }
    }

    /**
     * True while mReceiver is registered with mContext; both register and unregister go through
     * it.
     */
    private boolean mHasregisterReceiver = false;
    /**
     * Parses each PDU in the "pdus" extra, keeps messages whose body is non-empty and whose sender
     * equals one of the three configured numbers, and takes the text between strhead and the next
     * comma as the code, filling the code field with it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] data = (Object[]) bundle.get("pdus");
                    if (data != null) {
                        for (Object d : data) {
                            byte[] bmessage = (byte[]) d;
                            SmsMessage message = SmsMessage.createFromPdu(bmessage);

                            String number = message.getOriginatingAddress();
                            String mContentText = message.getMessageBody();

                            String sms_cmcc_number = SmsCMCCNumberConfig.instance().getConfig();
                            String sms_cmcc_test_number = SmsCMCCTestNumberConfig.instance().getConfig();
                            String sms_un_number = SmsUNNumberConfig.instance().getConfig();
                            // The sender must match a configured number exactly; the three config
                            // values are read again for every PDU.
                            if (!TextUtils.isEmpty(mContentText) && (sms_cmcc_number.equals(number) || sms_un_number.equals(number) || sms_cmcc_test_number.equals(number))) {
                                String strhead = "短信验证码是";
                                int head_pos = mContentText.indexOf(strhead);
                                if (head_pos >= 0) {
                                    // 6 is the length of strhead, so start_pos is the first
                                    // character after the prefix. For example, a prefix found at
                                    // index 10 gives start_pos 16, and a comma at index 22 makes
                                    // substring(16, 22) return the 6 characters in between.
                                    int start_pos = head_pos + 6;
                                    int end_pos = mContentText.indexOf(",", start_pos);
                                    // A body with no comma after the prefix yields no code and
                                    // leaves the field untouched.
                                    if (end_pos >= 0) {
                                        //缓存用于对比
                                        final String valueReceiver = mContentText.substring(start_pos, end_pos);
                                        mLastVerifyCode = valueReceiver;
                                        //回填
                                        mVerifyCodeUrlEdit.setText(valueReceiver);
                                    }
                                }

                            }

                        }
                    }

                }
            }
        }

    };

    /**
     * Kept as a field so the waiting dialog's cancel listener can abort it and the IOException
     * path can check whether it was aborted.
     */
    private VerifyCodeRequest mVerifyCodeRequest = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the listener only if it implements OnLoginListenner; otherwise
        // every listener call in this fragment is skipped by its null check.
        if (context instanceof RegisterViewHolder.OnLoginListenner) {
            mOnLoginListenner = (RegisterViewHolder.OnLoginListenner) context;
        }
    }

    @Override
    protected void initializeView(View contentView, Bundle savedInstanceState) {
        // getArguments() must return a Bundle, since initData calls getString on it directly.
        initData(getArguments());
        mContext = getActivity();
        mLoginView = (LinearLayout) contentView.findViewById(R.id.login_main_view);
        mDelete = (ImageView) contentView.findViewById(R.id.btn_delcontent);
        mTelePhoneEdit = (EditText) contentView.findViewById(R.id.telePhone);
        mRegisterLayout = contentView.findViewById(R.id.remind_layout);
        mRemindText = (TextView) mRegisterLayout.findViewById(R.id.red_text);
        mRemindText.setVisibility(View.VISIBLE);
        mTelePhoneEdit.addTextChangedListener(watcherPhone);
        mVerifyCodeUrlEdit = (EditText) contentView.findViewById(R.id.verCode);
        mVerifyCodeUrlEdit.addTextChangedListener(watcherCode);
        mGetVerCodeBtn = (Button) contentView.findViewById(R.id.getVerCodeBtn);
        mLoginBtn = (Button) contentView.findViewById(R.id.loginBtn);
        mIgnoreBtn = (Button) contentView.findViewById(R.id.btn_ignore);
        mMissCode = (TextView) contentView.findViewById(R.id.miss_code);
        mTrendsLinear = contentView.findViewById(R.id.trends_code_linear);
        mDeleteImage = (ImageView) contentView.findViewById(R.id.vercode_delete);
        mRefreshLayout = (RegisterRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setRegisterRefreshListener(this);
        // At a font scale of 1.3 or more, the two inputs and the get-code button get smaller fixed
        // text sizes so they still fit.
        if (FromToActivity.getFontSize() >= 1.3f) {
            mTelePhoneEdit.setTextSize(11f);
            mVerifyCodeUrlEdit.setTextSize(11f);
            mGetVerCodeBtn.setTextSize(9f);
        }

        TextView registerDescribe = (TextView) contentView.findViewById(R.id.register_describe);
        if (mType != null) {
            // Runs whenever a login type is given. mType must not be null here, because a
            // switch on a null String throws.
            switch (mType) {
                case "FirstLogin":
                    registerDescribe.setText(mContext.getString(R.string.register_login_describe));
                    break;
                case "ForceLogin":
                    registerDescribe.setText(mContext.getString(R.string.register_login_describe2));
                    mIgnoreBtn.setText(mContext.getString(R.string.Cancel));
                    break;
                case "ManualLogin":
                    registerDescribe.setText(mContext.getString(R.string.register_login_describe3));
                    contentView.findViewById(R.id.register_body).setBackgroundColor(Color.WHITE);
            }
        }

        mGetVerCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number goes into the field for textChanged to use. Only exactly 11 digits
                // pass, because matches tests the whole string, and passing swaps to the
                // graphic-code panel and clears any old SMS code.
                phoneNumber = getPhoneString();
                String toastMsg;
                if (phoneNumber == null) {
                    toastMsg = mContext
                            .getString(R.string.register_login_telephone_null);
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT)
                            .show();
                } else if (phoneNumber.matches("\\d{11}")) {
                    //输入文本框
                    mTrendsLinear.setVisibility(View.GONE);
                    mVerifyCodeUrlEdit.setText("");
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    requestPicCode();
                } else {
                    toastMsg = mContext
                            .getString(R.string.register_login_telephone_wrong);
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // The checks run in order: empty number, empty code, expiry, and then network inside
        // doRegisterAndLoginRequest. Each failed check shows a toast and stops there.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phoneNumber = getPhoneString();
                String toastMsg;
                if (phoneNumber == null) {
                    toastMsg = mContext
                            .getString(R.string.register_login_telephone_null);
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String verCode = getVerCode();
                    if (verCode == null) {
                        toastMsg = mContext
                                .getString(R.string.register_login_verifyCode_null);
                        Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        //5分钟有效
                        long drtatime = System.currentTimeMillis() - mLastVerifyCodeTimes;
                        // Expiry needs all three: a code request has succeeded, more than
                        // 5*60*1000 = 300000 ms have passed, and the typed code equals the one
                        // filled in from SMS. For example, a login 301000 ms after the request
                        // with the auto-filled code shows the outdated toast, while a different
                        // hand-typed code still goes to the server.
                        if (mLastVerifyCodeTimes != 0 && drtatime > 5 * 60 * 1000 && verCode.equals(mLastVerifyCode)) {
                            toastMsg = mContext
                                    .getString(R.string.register_login_verifyCode_outdated);
                            Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            doRegisterAndLoginRequest(phoneNumber, verCode);
                        }
                    }
                }
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mTelePhoneEdit.setText("");
            }
        });

        mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mVerifyCodeUrlEdit.setText("");
            }
        });

        mIgnoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreRegister();
            }
        });
    }

    /**
     * No RegisterTask starts without a connection; the toast is the only effect.
     */
    private void doRegisterAndLoginRequest(String phoneNum, String verCode) {
        if (!isNetWorkOk()) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.register_login_no_network),
                    Toast.LENGTH_SHORT).show();
        } else {
            doRegisterAndLogin(phoneNum, verCode);
        }
    }

    /**
     * Asks for a new graphic-code image. A result code of 0 puts the bitmap in the panel; any
     * other code only stops the loading animation and leaves the previous image in place.
     */
    public void requestPicCode() {
        GetLoginGraphicCodeHelper helper = GetLoginGraphicCodeHelper.getInstance();
        helper.requestGraphicCode(getContext(), new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {
            @Override
            public void onGetStart() {
            }

            @Override
            public void onGetEnd(Bitmap bitmap, int resultCode) {
                mRefreshLayout.clearImageAnimation();
                if (resultCode == 0) {
                    // success
                    mRefreshLayout.setGraphicCode(bitmap);
                }
            }
        });
    }

    /**
     * Reached from textChanged with the stored phone number and the entered graphic code, which
     * are sent as the request's code argument.
     */
    private void doGetVerifyCodeRequest(String phoneNum, String verCode) {
        if (!isNetWorkOk()) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.register_login_no_network),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (mOnLoginListenner != null) mOnLoginListenner.onGetCheckCode(mGetVerCodeBtn);
            // A TimerTask can be scheduled only once, so each request gets a fresh task, and a fresh
            // Timer when the countdown is scheduled. The END message cancels that timer.
            mTimerRecordDownTask = new TimerRecordDownTask(Looper.getMainLooper());
            Dialog dialog = createGetVerifyCodePDlg();
            doGetVerifyCode(dialog, phoneNum, verCode);
        }
    }

    /**
     * Any APN type other than -1 counts as connected.
     */
    private boolean isNetWorkOk() {
        boolean have = false;
        if (MapStatic.getAPNType() != -1) {
            have = true;
        }
        return have;
    }

    /**
     * Returns the trimmed number, or null when it is blank, so callers test for null instead of an
     * empty string.
     */
    private String getPhoneString() {
        String phoneNumber = mTelePhoneEdit.getText().toString().trim();
        if (phoneNumber == null || phoneNumber.equals("")) {
            phoneNumber = null;
        }
        return phoneNumber;
    }

    private String getVerCode() {
        String verCode = mVerifyCodeUrlEdit.getText().toString().trim();
        if (verCode == null || verCode.equals("")) {
            verCode = null;
        }

        return verCode;
    }

    /**
     * Hides the login view and shows a one-button notice. Both the OK button and a dialog cancel
     * lead to cancelRegister, which finishes the activity. The show call is skipped while the
     * activity is finishing, any exception it throws is swallowed, and the fields are cleared
     * whether or not the dialog appeared.
     */
    private void ignoreRegister() {
        if (mOnLoginListenner != null) mOnLoginListenner.onIgnore(mLoginView);
        mLoginView.setVisibility(View.GONE);
        mCustomDialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(mContext, R.string.alert_tip, R.string.cancel_login_describe, R.string.sns_checkin_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelRegister();
                    }
                });
        if (mCustomDialog != null) {
            mCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRegister();
                }
            });
        }
        try {
            if (mCustomDialog != null && !mContext.isFinishing()) {
                mCustomDialog.show();
            }
        } catch (Exception e) {
            // ignored
        }
        clearTempData();
    }

    /**
     * SMS listening and the countdown are stopped before the listener is told and the activity
     * finishes. The task is also reset so that a tick already under way ends the countdown instead
     * of posting another number.
     */
    private void cancelRegister() {
        unRegisterBroadcastReceiver();

        if (mTimerRecordDown != null) {
            mTimerRecordDown.cancel();
        }
        if (mTimerRecordDownTask != null) {
            mTimerRecordDownTask.resetTheTask();
        }

        registerCancel();
    }

    private Dialog createGetVerifyCodePDlg() {
        Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext,
                R.string.register_login_getvercode_ing, true, null);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows the dialog if it is not already up, then sends the request with callbacks delivered on
     * the main looper; cancelling the dialog aborts the request.
     */
    private void doGetVerifyCode(Dialog dialog, String phoneNum, String verCode) {
        final Dialog progressDialog = dialog;

        progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mVerifyCodeRequest != null)
                            mVerifyCodeRequest.abort();
                    }
                });

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        mVerifyCodeRequest = new VerifyCodeRequest(mContext, phoneNum, verCode);
        mVerifyCodeRequest.request(new HttpTaskMsp.MspListener<Void>() {
            @Override
            @SuppressLint("ShowToast")
            public void onIOException(IOException e) {
                progressDialog.dismiss();

                if (mTimerRecordDownTask != null)
                    mTimerRecordDownTask.resetTheTask();

                // If not aborted, show toast
                if (!mVerifyCodeRequest.isAborted()) {
                    CharSequence text = mContext
                            .getText(R.string.register_login_getvercode_error);
                    Toast toast = Toast.makeText(mContext, text,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @SuppressLint("ShowToast")
            @Override
            public void onFinished(HttpResponseMsp<Void> output) {
                ResultCode resultCode;
                progressDialog.dismiss();

                // The countdown starts on every finished response before the result code is
                // checked. The failure branches below reset the task, so the button is restored on
                // a following tick.
                if (mTimerRecordDownTask != null) {
                    mTimerRecordDownTask
                            .setTimerValue(TIMER_RECORD_DOWN_VALUE);
                    mTimerRecordDown = new Timer();
                    mTimerRecordDown.schedule(mTimerRecordDownTask,
                            TIMER_RECORD_DOWN_DELAY,
                            TIMER_RECORD_DOWN_PERIOD_MILLISECONDS);
                }

                resultCode = output.getResultCode();
                if (resultCode == ResultCode.ok) {
                    CharSequence text = mContext
                            .getText(R.string.register_login_getvercode_success);
                    Toast toast = Toast.makeText(mContext, text,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    // The timestamp and the SMS receiver are set only on ok; a second success does
                    // not register the receiver again because of the flag.
                    mLastVerifyCodeTimes = System.currentTimeMillis();
                    //注册广播
                    registerBroadcastReceiver();
                } else if (resultCode == ResultCode.checkCodeError) {
                    //校验码错误
                    Toast toast = Toast.makeText(mContext, output.getDescription(), Toast.LENGTH_SHORT);
                    toast.show();
                    if (mTimerRecordDownTask != null)
                        mTimerRecordDownTask.resetTheTask();
                } else {
                    // Other codes reuse the IOException path, which dismisses the dialog, resets
                    // the countdown and shows the error toast unless the request was aborted.
                    onIOException(new IOException("result code error, resultCode="
                            + resultCode));
                }
            }
        }, mContext.getMainLooper());

    }

    private void doRegisterAndLogin(String phoneNum, String verCode) {
        // The listener hears about the login before the task is handed to AsyncTaskExecutor.
        if (mOnLoginListenner != null) mOnLoginListenner.onLogin(mLoginBtn);
        RegisterTask task = new RegisterTask(phoneNum, verCode);
        AsyncTaskExecutor.execute(task, (Void[]) null);
    }

    /**
     * Order: success toast, stop SMS listening, notify the listener, raise the RegisterNotice
     * success event, clear both fields, then request order status again.
     */
    private void processLoginSuccess() {
        Toast toast = Toast.makeText(mContext,
                mContext.getString(R.string.register_login_registerAndLogin_success),
                Toast.LENGTH_SHORT);
        toast.show();

        unRegisterBroadcastReceiver();

        registerSuccess();
        //登录成功通知
        RegisterNotice.getInstance().onSucceed();
        clearTempData();
        // 重新请求订单信息
        OrderStatusHelper.cleanAndRequest();
    }

    private void initData(Bundle arguments) {
        // A missing key leaves mType null, which skips the layout switch in initializeView.
        mType = arguments.getString(BUNDLEKEY);
    }

    @Override
    public void onBack(boolean login) {
        // With login true the host activity just finishes; otherwise the skip flow runs with its
        // notice dialog.
        if (login) {
            getActivity().finish();
        } else {
            ignoreRegister();
        }
    }

    private TextView mMissCode;
    private View mTrendsLinear;

    @Override
    public void refreshPicCode() {
    }

    /**
     * "0" gives false and any other string gives true; res must not be null.
     */
    private boolean getBooleanRes(String res) {
        boolean bTrue = true;
        bTrue = res.equals("0") ? false : true;
        return bTrue;
    }

    /**
     * Shows the phone field's clear icon only while the field has text.
     */
    private TextWatcher watcherPhone = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                mDelete.setVisibility(View.GONE);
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
     * Same rule for the code field's clear icon.
     */
    private TextWatcher watcherCode = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                mDeleteImage.setVisibility(View.VISIBLE);
            } else {
                mDeleteImage.setVisibility(View.GONE);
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

    @Override
    public int getLayoutResource() {
        return R.layout.register_trends;
    }

    /**
     * Clearing both fields fires the watchers, which also hide both clear icons.
     */
    private void clearTempData() {
        mTelePhoneEdit.setText("");
        mVerifyCodeUrlEdit.setText("");
    }

    private void registerSuccess() {
        if (mOnLoginListenner != null) mOnLoginListenner.onSuccess();
    }

    private void registerCancel() {
        // The listener is told before the host activity finishes.
        if (mOnLoginListenner != null) mOnLoginListenner.onCancel();
        getActivity().finish();
    }

    @Override
    public void textChanged(CharSequence charSequence, int start, int before, int count) {
        // a complete 4-character graphic code triggers the SMS code request
        if (charSequence.length() == 4) {
            //输入文本框
            mTrendsLinear.setVisibility(View.VISIBLE);
            // Hides the graphic-code panel, brings back the phone and code row, and empties the
            // graphic-code input before the SMS code is requested.
            mRefreshLayout.setVisibility(View.GONE);
            mRefreshLayout.setEditeText("");
            doGetVerifyCodeRequest(phoneNumber, charSequence.toString());
        }
    }

    /**
     * A manual refresh of the panel runs the same graphic-code request as the get-code click.
     */
    @Override
    public void onRefreshGraphicCode() {
        requestPicCode();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and the timer cancelled so no further SMS handling or
        // countdown ticks happen after destruction, and the skip notice is dismissed if it is
        // still showing.
        super.onDestroy();
        unRegisterBroadcastReceiver();
        if (mTimerRecordDown != null) {
            mTimerRecordDown.cancel();
        }
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }
}
