/*
 * Resolves the logged-in user's phone number on a background AsyncTask. It fails at once when
 * there is no token, reuses the number stored in LoginPhoneNumberConfig when the stored key equals
 * the current token, and otherwise reads the msisdn header from GetPhoneNumberRequester and stores
 * it under the token. Results reach an OnPhoneNumberGetListenner in the order onReqStart, then
 * onRecived or onReqError, then onReqEnd.
 */
package com.autonavi.cmccmap.net.msp.util.login;

import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.jalnovio.config.LoginPhoneNumberConfig;
import com.autonavi.jalnovio.net.msp.GetPhoneNumberRequester;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

public class GetPhoneNumberHelper {

    private GetPhoneNumberHelper(){}

    public static GetPhoneNumberHelper newInstance(){
        return new GetPhoneNumberHelper();
    }

    public void request(Context mContext, OnPhoneNumberGetListenner phoneNumberListenner) {
        // Passes a single null parameter, which doInBackground ignores.
        AsyncTaskExecutor.execute(new GetPhoneNumberTask(mContext, phoneNumberListenner), new Void[]{null});
    }

    public static class GetPhoneNumberTask extends AsyncTask<Void, Void, PhoneResultBean> {
        private OnPhoneNumberGetListenner mPhoneNumberListenner;

        private Context mContext = null;

        public GetPhoneNumberTask(Context context, OnPhoneNumberGetListenner phoneNumberListenner) {
            mContext = context;
            mPhoneNumberListenner = phoneNumberListenner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mPhoneNumberListenner != null) {
                mPhoneNumberListenner.onReqStart();
            }
        }

        @Override
        protected PhoneResultBean doInBackground(Void... voids) {
            UserInfo userInfo = UserInfoManager.instance().getUserInfo();
            String token = userInfo.getToken();
            // A null token means not logged in; the number is neither read from the cache nor
            // requested.
            if (token == null) {
                // not login
                return new PhoneResultBean("", PhoneResultBean.ERROR_NOT_LOGIN);
            }
            // 读取号码
            String curToken = LoginPhoneNumberConfig.getInstance().getCurrentStoreKey();
            String curPhoneNumber = LoginPhoneNumberConfig.getInstance().getCurrentPhoneNumber();
            // Example: stored key "t1" with number "138" and current token "t1" returns "138" with
            // no request; token "t2" forces a new request.
            if (token.equals(curToken) && !StringUtils.isBlank(curPhoneNumber)) {
                return new PhoneResultBean(curPhoneNumber, PhoneResultBean.OK);
            }
            // 发送网络请求
            GetPhoneNumberRequester getPhoneNumberRequester = new GetPhoneNumberRequester(mContext);
            try {
                // 取msisdn
                String phoneNumber = getPhoneNumberRequester.request().getHeader().get("msisdn");
                if (StringUtils.isBlank(phoneNumber)) {
                    // A blank number is reported as an error and not stored, so the next call
                    // requests again.
                    return new PhoneResultBean(phoneNumber, PhoneResultBean.ERROR_NULL_CONTENT);
                } else {
                    LoginPhoneNumberConfig.getInstance().savePhoneNumber(token, phoneNumber);
                    return new PhoneResultBean(phoneNumber, PhoneResultBean.OK);
                }
            } catch (IOException e) {
                // Only IOException becomes ERROR_EXCEPTION; other exceptions are not caught here.
                return new PhoneResultBean("", PhoneResultBean.ERROR_EXCEPTION);
            }
        }

        @Override
        protected void onPostExecute(PhoneResultBean bean) {
            super.onPostExecute(bean);
            if(mPhoneNumberListenner != null){
                // Every doInBackground path returns a bean. ERROR_NOT_LOGIN, ERROR_EXCEPTION and
                // ERROR_NULL_CONTENT all reach the listener as the same onReqError, and onReqEnd
                // follows both outcomes.
                if(bean.errorCode!=PhoneResultBean.OK){
                    mPhoneNumberListenner.onReqError();
                }else{
                    mPhoneNumberListenner.onRecived(bean.phoneNumber);
                }
                mPhoneNumberListenner.onReqEnd();
            }
        }
    }

    /**
     * Result passed from the background step to onPostExecute; only errorCode decides success.
     */
    static class PhoneResultBean{
        public static final int OK = 0;
        public static final int ERROR_EXCEPTION = 1;
        public static final int ERROR_NULL_CONTENT = 2;
        public static final int ERROR_NOT_LOGIN = 3;
        String phoneNumber;
        int errorCode;

        public PhoneResultBean(String phoneNumber, int errorCode) {
            this.phoneNumber = phoneNumber;
            this.errorCode = errorCode;
        }
    }

    /**
     * Callbacks run on the task's pre- and post-execute steps, never during doInBackground.
     */
    public interface OnPhoneNumberGetListenner {
        void onRecived(String phoneNumber);
        void onReqStart();
        void onReqEnd();
        void onReqError();
    }

    /**
     * An inner, non-static class, so a subclass needs an enclosing GetPhoneNumberHelper instance;
     * only onRecived must be written, the other callbacks do nothing.
     */
    public abstract class BasePhoneNumberGetListenner implements OnPhoneNumberGetListenner{
        public void onReqStart(){
        }
        public void onReqEnd(){
        }
        public void onReqError(){
        }
        public abstract void onRecived(String phone);
    }

}
