package com.autonavi.cmccmap.unification;

import com.autonavi.cmccmap.login.AuthToken;
import com.autonavi.cmccmap.login.UITokenListener;

/**
 * 忘记密码：与注册同样的验证流程，最后重置为新密码。
 */
public class UnResetPasswordFragment extends UnRegisterFragment {
    public static final String FG_TAG = "UnResetPasswordFragment";

    public static UnResetPasswordFragment newInstance() {
        return new UnResetPasswordFragment();
    }

    @Override
    protected String getTitle() {
        return "重置密码";
    }

    @Override
    protected void submit(String number, String password, String smsCode, UITokenListener listener) {
        AuthToken.instance().resetPassword(password, number, smsCode, listener);
    }

    @Override
    protected String getSuccessText() {
        return "密码已重置，请登录";
    }
}
