/*
 * Gets a login token in two steps: sendSMS texts an MD5 of the IMSI plus a fresh random code as a
 * data message, then blocks until notifierSmsStatus reports the send result or a configured
 * timeout passes. serialize then puts the same random code in the HTTP body, and deserialize
 * decrypts the returned token with a key made from the software version and a shared config value.
 * sendSMS must run before the HTTP request, because serialize reads mRandomStr.
 */
package com.autonavi.cmccmap.net.msp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.autonavi.baselib.os.SmsManagerEx;
import com.autonavi.jalnovio.config.GetTokenSMSDesAddrConfig;
import com.autonavi.jalnovio.config.GetTokenSendMsgTimeOutConfig;
import com.autonavi.jalnovio.config.GetTokenShareConfig;
import com.autonavi.jalnovio.config.GetTokenUrlConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.minimap.util.MD5Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenRequester extends HttpTaskMsp<Void, String> {
    private static final String LOG_TAG = "Login-TokenGetter";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    public static final String SENT_SMS_ACTION = "AUTONAVI_SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "AUTONAVI_DELIVERED_SMS_ACTION";

    /**
     * Returned by sendSMS; stays false if no status arrives before the timeout.
     */
    private boolean mIsSuccessed; // 短信发送成功与否
    /**
     * Zero-length array used only as the monitor for wait and notifyAll between sendSMS and
     * notifierSmsStatus.
     */
    private final byte[] mSmsLock = new byte[0]; // 短信发送锁
    private boolean mIsAborted = false;
    /**
     * Lets sendSMS skip the wait when the status arrived before it locked, so an early notifyAll
     * is not lost.
     */
    private boolean isNotified;// 是否已接到短信状态广播
    /**
     * 32 upper-case hex characters from a UUID without dashes, made anew on each sendSMS.
     */
    private String mRandomStr;// 包含在短信中的内容：随机码

    public TokenRequester(final Context context, final UserInfo userInfo, final RequestInfo requestInfo) {
        super(context, GetTokenUrlConfig.getInstance().getConfig(), userInfo, requestInfo, null);
    }

    /**
     * 发送短信的广播消息，成功或者失败
     * @param issuccessed：true：发送成功，false：发送失败
     */
    public void notifierSmsStatus(final boolean issuccessed) {
        synchronized (mSmsLock) {
            mIsSuccessed = issuccessed;
            isNotified = true;
            mSmsLock.notifyAll();
        }
    }

    /**
     * 阻塞方法，在工作线程中发送短信
     * @return 短信是否发送成功
     * @throws InterruptedException 等待发送结果时被中断
     */
    public boolean sendSMS() throws InterruptedException {
        // Each send starts un-aborted; only a later abort sets the flag again.
        mIsAborted = false;
        mRandomStr = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        String imsiMd5 = MD5Tool.toMD5(mUserInfo.getImsi(), true);
        String content = imsiMd5 + mRandomStr;
        // Reset before sending so a status from an earlier send cannot end this wait at once.
        isNotified = false;
        mIsSuccessed = false;
        // 构建发送意图
        Intent sendIntent = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 but differ in action, so Android keeps them as
        // two distinct broadcasts.
        PendingIntent sentIntent = PendingIntent.getBroadcast(mUserInfo.getContext(), 0, sendIntent, 0);
        // 构建接收意图
        Intent receiverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliIntent = PendingIntent.getBroadcast(mUserInfo.getContext(), 0, receiverIntent, 0);

        SmsManager smsManager = SmsManager.getDefault();
        // Only the default manager's presence is checked; the send goes through SmsManagerEx to
        // the configured destination on port 1000.
        if (smsManager != null) {
            SmsManagerEx.instance().sendDataMessage(GetTokenSMSDesAddrConfig.getInstance()
                    .getConfig(), null, (short) 1000, content.getBytes(), sentIntent, deliIntent);
            logger.debug("sendMsg imsi=" + mUserInfo.getImsi() + ";imsiMd5=" + imsiMd5
                    + ";random=" + mRandomStr);
            synchronized (mSmsLock) {
                // After the timeout with no status, mIsSuccessed is still false. A configured
                // timeout of 0 waits with no limit, per Object.wait.
                if (!isNotified) {
                    mSmsLock.wait(GetTokenSendMsgTimeOutConfig.getInstance().getConfig().intValue());
                }
            }
        } else {
            logger.debug("can`t get sms manager, send canceled");
            mIsSuccessed = false;
        }
        return mIsSuccessed;
    }

    @Override
    protected byte[] serialize(Void t) throws IOException {
        // Before sendSMS has run, mRandomStr is null and the body reads "random=null".
        return serializeString("random=" + mRandomStr);
    }

    @Override
    protected String deserialize(InputStream inputStream) throws IOException {
        String token = null;
        String content = deserializeString(inputStream);
        logger.debug("content=" + content);
        // A body without the token= prefix gives null. Example: "token=ABC" yields secretToken
        // "ABC", decrypted with softVersion followed by the shared config value.
        if (content.startsWith("token=")) {
            String secretToken = content.substring("token=".length());
            logger.debug("secretToken=" + secretToken);

            // 取版本号
            String softVersion = mUserInfo.getSoftVersion();
            String secretKey = softVersion
                    + (String) GetTokenShareConfig.getInstance().getConfig();
            logger.debug("secretKey ready");
            token = AESUtil.decrypt(secretToken, secretKey);
            logger.debug("token decrypted=" + (token != null));
        }
        logger.debug("request token end, result= ok");
        return token;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }

    @Override
    public boolean isAborted() {
        // True if either the local flag or the base task reports an abort.
        return mIsAborted || super.isAborted();
    }

    @Override
    public void abort() {
        mIsAborted = true;
        super.abort();
    }

}
