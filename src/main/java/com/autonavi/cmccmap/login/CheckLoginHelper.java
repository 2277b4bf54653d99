package com.autonavi.cmccmap.login;

import android.content.Context;
import android.text.TextUtils;

/**
 * 密码登录前的设备校验：本机上次登录的号码与本次不同时，需要先做短信验证
 */
public class CheckLoginHelper {
    private static final CheckLoginHelper _INSTANCE = new CheckLoginHelper();

    private CheckLoginHelper() {
    }

    public static CheckLoginHelper instance() {
        return _INSTANCE;
    }

    public void checkManualLogin(Context context, String phoneNum, ILoginCheckListener listener) {
        if (TextUtils.isEmpty(phoneNum)) {
            listener.onChecked(MspStatus.ERROR_NORESULT);
            return;
        }
        String lastMsisdn = CMLoginManager.instance().getMsisdn();
        if (TextUtils.isEmpty(lastMsisdn) || lastMsisdn.equals(phoneNum)) {
            CMLoginManager.instance().saveMsisdn(phoneNum);
            listener.onChecked(MspStatus.SUCCESS);
        } else {
            listener.onChecked(MspStatus.ERROR_SWITCH_DEVICES);
        }
    }

    public interface ILoginCheckListener {
        void onChecked(MspStatus status);
    }
}
