/*
 * Resolves the user's phone number on a background AsyncTask. It first reuses a number cached in
 * EncPhoneNumberSaver if it was saved under the current login token; otherwise it takes the msisdn
 * header from GetEncPhoneNumberRequester and caches it with that token. The listener from
 * GetPhoneNumberHelper receives onReqStart before the work, then onRecived or onReqError, then
 * onReqEnd. hasPhoneNumber and getPhoneNumber read the cache directly and do not compare tokens.
 */
package com.autonavi.cmccmap.net.msp.util.login;

import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.cmccmap.cache.bean.EncPhoneBean;
import com.autonavi.cmccmap.cache.util.EncPhoneNumberSaver;
import com.autonavi.jalnovio.net.msp.GetEncPhoneNumberRequester;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

public class GetEncPhoneNumberHelper {
    public static GetEncPhoneNumberHelper newInstance(){
        return new GetEncPhoneNumberHelper();
    }
    private GetEncPhoneNumberHelper(){}
    public void request(Context mContext, GetPhoneNumberHelper.OnPhoneNumberGetListenner phoneNumberListenner) {
        // Passes a single null parameter, which doInBackground ignores.
        AsyncTaskExecutor.execute(new GetEncPhoneNumberTask(mContext, phoneNumberListenner), new Void[]{null});
    }

    static class GetEncPhoneNumberTask extends AsyncTask<Void, Void, PhoneResultBean> {
        private GetPhoneNumberHelper.OnPhoneNumberGetListenner mPhoneNumberListenner;

        private Context mContext = null;

        public GetEncPhoneNumberTask(Context context,
                                     GetPhoneNumberHelper.OnPhoneNumberGetListenner phoneNumberListenner) {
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
            EncPhoneNumberSaver saver = EncPhoneNumberSaver.getInstance();
            UserInfo userInfo = UserInfoManager.instance().getUserInfo();
            String token = userInfo.getToken();

            // 读取号码
            EncPhoneBean saverPhone = saver.get();
            // A cached number counts only when the token matches and the number is not blank; with
            // a null token the cache is skipped.
            if(saverPhone!=null){
                String curToken = saverPhone.getToken();
                String curPhoneNumber = saverPhone.getPhoneNum();
                if (token != null && token.equals(curToken)
                        && !StringUtils.isBlank(curPhoneNumber)) {
                    return new PhoneResultBean(curPhoneNumber, PhoneResultBean.OK);
                }
            }


            //发送网络请求
            GetEncPhoneNumberRequester getPhoneNumberRequester = new GetEncPhoneNumberRequester(mContext);
            try {
                // 取msisdn
                String phoneNumber = getPhoneNumberRequester.request().getHeader().get("msisdn");
                if (StringUtils.isBlank(phoneNumber)) {
                    // A blank number comes back as ERROR_NULL_CONTENT and is not cached, so the
                    // next call requests again.
                    return new PhoneResultBean(phoneNumber, PhoneResultBean.ERROR_NULL_CONTENT);
                } else {
                    saver.save(token, phoneNumber);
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
                // Every doInBackground path returns a bean, so bean is not null here. Any non-OK
                // code reaches the listener only as onReqError, with no code, and onReqEnd follows
                // both outcomes.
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
        String phoneNumber;
        int errorCode;

        public PhoneResultBean(String phoneNumber, int errorCode) {
            this.phoneNumber = phoneNumber;
            this.errorCode = errorCode;
        }
    }

    /**
     * True if any non-blank number is cached, whatever token it was saved under.
     */
    public boolean hasPhoneNumber(){
        EncPhoneBean bean = EncPhoneNumberSaver.getInstance().get();
        return bean!=null && !StringUtils.isBlank(bean.getPhoneNum());
    }

    public String getPhoneNumber(){
        EncPhoneBean bean = EncPhoneNumberSaver.getInstance().get();
        // May return a number cached for another token, or null when nothing is cached.
        return bean==null?null:bean.getPhoneNum();
    }
}
