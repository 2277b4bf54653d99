/*
 * Sends a subscription request for one service. The body is a form string of the sp id, an
 * optional app id and an optional check code. The reply body is discarded, so the caller learns
 * the outcome only from the base class's result. Non-empty sp id and svn given to the constructor
 * override the base class's own values, and session handling is switched on.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

public class OrderRequester extends HttpTaskMsp<Void, Void> {
    
    private String mSpId;
    private String mAppId;
    private String mSvn;
    private String mCheckCode;
    private boolean mNeedTck;
    
    public OrderRequester(Context context, String urlPrefix, UserInfo userInfo, RequestInfo requestInfo, String spId, String appId, String svn, boolean needTck, String checkCode) {
        super(context, urlPrefix, userInfo, requestInfo, null);
        mSpId = spId;
        mAppId = appId;
        mSvn = svn;
        mNeedTck = needTck;
        mCheckCode = checkCode;
    }
    
    @Override
    protected boolean isNeedCounter() {
        // The counter is used only when an app id is given and needTck is true.
        return !TextUtils.isEmpty(mAppId) && mNeedTck == true;
    }
    
    @Override
    protected boolean isNeedSession() {
        return true;    // 需要 session
    }
    
    @Override
    protected boolean isNeedProcessSession() {
        return true;
    }
    
    public String getServerEncode(){
        return "GBK";
    }
    
    
    @Override
    protected byte[] serialize(Void appId) throws IOException {
        // "spid=" + mSpId + [ "&appid=" + mAppId ] + [ "&code=" + mCheckCode ]
        String content = "spid=" + getSpId();
        // Empty parts are left out, e.g. sp id "S1", no app id and code "1234" give
        // "spid=S1&code=1234"; values are not URL-encoded.
        if (!TextUtils.isEmpty(mAppId)) {
            content = content + "&appid=" + mAppId;
        }
        if (!TextUtils.isEmpty(mCheckCode)) {
            content = content + "&code=" + mCheckCode;
        }
        
        byte[] result = serializeString(content);
        return result;
    }

    @Override
    protected Void deserialize(InputStream inputStream) throws IOException {
        // The reply is not parsed; the result type is Void.
        return null;
    }
    
    @Override
    protected String getSpId() {
        // A null or empty constructor value falls back to the base class's value; getSvn below
        // follows the same rule.
        return TextUtils.isEmpty(mSpId) ? super.getSpId() : mSpId;
    }
    
    @Override
    protected String getSvn() {
        return TextUtils.isEmpty(mSvn) ? super.getSvn() : mSvn;
    }
}
