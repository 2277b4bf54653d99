package com.autonavi.cmccmap.unification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.login.AuthToken;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.CMTokenManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.UITokenListener;
import com.autonavi.cmccmap.login.util.ErrorMsgUtil;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 换机登录时的短信验证：给传入的号码发短信验证码，验证通过后以 notify key 广播结果给 CMLoginManager。
 * 未验证就离开时广播失败。
 */
public class UnReunificationActivity extends Activity implements View.OnClickListener,
        MineTitleBarLayout.OnBackClickListener {

    private String mPhone;
    private String mNotifyKey;
    private boolean mVerified = false;
    private EditText mEditSmsCode;
    private Button mBtnGetSms;
    private Timer mTimer = new Timer();
    private CommonTimeRecordTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.un_reunification);
        mPhone = getIntent().getStringExtra(CMLoginManager.BUNDLE_PHONE_KEY);
        mNotifyKey = getIntent().getStringExtra(CMLoginManager.BUNDLE_LOGIN_NOTIFY_KEY);
        ((MineTitleBarLayout) findViewById(R.id.titlebar)).setOnBackClickListener(this);
        ((TextView) findViewById(R.id.text_phone)).setText(mPhone);
        mEditSmsCode = (EditText) findViewById(R.id.edit_smscode);
        mBtnGetSms = (Button) findViewById(R.id.btn_getsms);
        mBtnGetSms.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_getsms) {
            getSmsCode();
        } else if (v.getId() == R.id.btn_submit) {
            verify();
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        if (!mVerified && !isChangingConfigurations()) {
            notifyResult(false);
        }
    }

    private void notifyResult(boolean success) {
        Intent intent = new Intent(CMLoginManager.ACTION_LOGIN_STATUS);
        intent.putExtra(CMLoginManager.BUNDLE_LOGIN_NOTIFY_KEY, mNotifyKey);
        intent.putExtra(CMLoginManager.BUNDLE_LOGIN_STATUS_KEY, success);
        intent.putExtra(CMLoginManager.BUNDLE_LOGIN_LOG_KEY, LogInStatus.SMSCODEERROR.ordinal());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void getSmsCode() {
        final Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
                R.string.register_login_getvercode_ing, false, null);
        dialog.show();
        AuthToken.instance().getSmsCode(mPhone, "3", new UITokenListener() {
            @Override
            public void onComplete(JSONObject response) {
                if (isDestroyed()) {
                    return;
                }
                dialog.dismiss();
                int code = response.optInt("resultCode", -1);
                if (code == 103000 || code == 102000) {
                    startTimer();
                } else {
                    Toast.makeText(UnReunificationActivity.this, ErrorMsgUtil.generateErrorMsg(code,
                            response.optString("resultString", null)), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startTimer() {
        mBtnGetSms.setEnabled(false);
        mTimerTask = new CommonTimeRecordTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CommonTimeRecordTask.TIMER_RECORD_DOWN) {
                    mBtnGetSms.setText(getString(R.string.un_login_msgstart) + msg.obj + getString(R.string.un_login_msgend));
                } else {
                    mTimerTask.cancel();
                    mBtnGetSms.setText(R.string.un_versify_message);
                    mBtnGetSms.setEnabled(true);
                }
            }
        });
        mTimerTask.setTimeValue(30);
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /** 用短信验证码换取 token，成功即身份验证通过 */
    private void verify() {
        String smsCode = mEditSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, R.string.un_login_msgcode, Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
                R.string.register_login_registerAndLogin_ing, false, null);
        dialog.show();
        CMTokenManager.instance().fetchTokenBySmsCode(mPhone, smsCode, new CMTokenManager.CMTokenListener() {
            @Override
            public void onSuccess(String token) {
                dialog.dismiss();
                mVerified = true;
                notifyResult(true);
                finish();
            }

            @Override
            public void onError(int code, String errorText) {
                dialog.dismiss();
                Toast.makeText(UnReunificationActivity.this, R.string.smscode_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
