package com.autonavi.cmccmap.unification;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.login.AuthToken;
import com.autonavi.cmccmap.login.CMTokenManager;
import com.autonavi.cmccmap.login.GetLoginGraphicCodeHelper;
import com.autonavi.cmccmap.login.MspStatus;
import com.autonavi.cmccmap.login.UITokenListener;
import com.autonavi.cmccmap.login.util.ErrorMsgUtil;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.util.PhoneHelper;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 注册页面：手机号 + 图形验证码 -> 短信验证码 -> 设置密码，通过统一认证注册，成功后回到登录页。
 */
public class UnRegisterFragment extends BaseFragment implements View.OnClickListener,
        MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "UnRegisterFragment";

    private EditText mEditNum, mEditPicCode, mEditSmsCode, mEditPassword;
    private ImageView mImagePicCode;
    private Button mBtnGetSms;
    private Timer mTimer = new Timer();
    private CommonTimeRecordTask mTimerTask;

    public static UnRegisterFragment newInstance() {
        return new UnRegisterFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.un_register;
    }

    /** 标题栏文字 */
    protected String getTitle() {
        return "注册";
    }

    @Override
    protected void initializeView(View v, Bundle savedInstanceState) {
        MineTitleBarLayout titleBar = (MineTitleBarLayout) v.findViewById(R.id.titlebar);
        titleBar.setTitleName(getTitle());
        titleBar.setOnBackClickListener(this);
        mEditNum = (EditText) v.findViewById(R.id.edit_num);
        mEditPicCode = (EditText) v.findViewById(R.id.edit_piccode);
        mEditSmsCode = (EditText) v.findViewById(R.id.edit_smscode);
        mEditPassword = (EditText) v.findViewById(R.id.edit_password);
        mImagePicCode = (ImageView) v.findViewById(R.id.image_piccode);
        mBtnGetSms = (Button) v.findViewById(R.id.btn_getsms);
        mImagePicCode.setOnClickListener(this);
        mBtnGetSms.setOnClickListener(this);
        v.findViewById(R.id.btn_submit).setOnClickListener(this);
        requestPicCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_piccode) {
            requestPicCode();
        } else if (id == R.id.btn_getsms) {
            if (isPhoneValid() && checkNotEmpty(mEditPicCode, R.string.un_login_identify)) {
                getSmsCode();
            }
        } else if (id == R.id.btn_submit) {
            if (isPhoneValid() && checkNotEmpty(mEditSmsCode, R.string.un_login_msgcode)
                    && checkNotEmpty(mEditPassword, R.string.register_login_password_null)) {
                submit();
            }
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    private String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private boolean checkNotEmpty(EditText edit, int errId) {
        if (TextUtils.isEmpty(text(edit))) {
            toast(getString(errId));
            return false;
        }
        return true;
    }

    private boolean isPhoneValid() {
        String num = text(mEditNum);
        if (TextUtils.isEmpty(num)) {
            toast(getString(R.string.register_login_telephone_null));
            return false;
        }
        if (!PhoneHelper.isHandset(num)) {
            toast(getString(R.string.register_login_telephone_wrong));
            return false;
        }
        return true;
    }

    private void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void requestPicCode() {
        GetLoginGraphicCodeHelper.getInstance().requestApVerifyCode(getActivity(),
                new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {
                    @Override
                    public void onGetStart() {
                    }

                    @Override
                    public void onGetEnd(Bitmap bitmap, int resultcode) {
                        if (resultcode == SUCCESS) {
                            mImagePicCode.setImageBitmap(bitmap);
                        } else if (getActivity() != null) {
                            toast(getString(R.string.un_get_imagecode_failed));
                        }
                    }
                });
    }

    /** 先校验图形验证码，通过后下发短信验证码 */
    private void getSmsCode() {
        final String number = text(mEditNum);
        final Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                R.string.register_login_getvercode_ing, false, null);
        GetLoginGraphicCodeHelper.getInstance().checkApGraphicCode(getActivity(), text(mEditPicCode),
                new GetLoginGraphicCodeHelper.OnCheckGraphicCodeListenner() {
                    @Override
                    public void onCheckStart() {
                        dialog.show();
                    }

                    @Override
                    public void onCheckEnd(MspStatus status, String msg) {
                        if (!MspStatus.SUCCESS.equals(status)) {
                            dialog.dismiss();
                            requestPicCode();
                            toast(getString(R.string.un_login_codeerror));
                            return;
                        }
                        AuthToken.instance().getSmsCode(number, "3", new UITokenListener() {
                            @Override
                            public void onComplete(JSONObject response) {
                                dialog.dismiss();
                                if (getActivity() == null) {
                                    return;
                                }
                                int code = response.optInt("resultCode", -1);
                                if (code == 103000 || code == 102000) {
                                    startTimer();
                                } else {
                                    toast(ErrorMsgUtil.generateErrorMsg(code, response.optString("resultString", null)));
                                }
                            }
                        });
                    }
                });
    }

    private void startTimer() {
        mBtnGetSms.setEnabled(false);
        mTimerTask = new CommonTimeRecordTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }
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

    private void submit() {
        final Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                R.string.register_login_registerAndLogin_ing, false, null);
        dialog.show();
        submit(text(mEditNum), text(mEditPassword), text(mEditSmsCode), new UITokenListener() {
            @Override
            public void onComplete(JSONObject response) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                int code = response.optInt("resultCode", -1);
                if (code == CMTokenManager.RESULT_SUCCESS) {
                    toast(getSuccessText());
                    goBack();
                } else {
                    toast(ErrorMsgUtil.generateErrorMsg(code, response.optString("resultString", null)));
                }
            }
        });
    }

    /** 向统一认证提交，密码作为新账号的密码 */
    protected void submit(String number, String password, String smsCode, UITokenListener listener) {
        AuthToken.instance().registerUser(password, number, smsCode, listener);
    }

    protected String getSuccessText() {
        return "注册成功，请登录";
    }
}
