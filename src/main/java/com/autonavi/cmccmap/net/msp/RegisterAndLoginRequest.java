/*
 * Exchanges a phone number and SMS code for a token. serialize AES-encrypts both into a form body.
 * deserialize parses the key=value reply, storing the session end time in the request info and the
 * decrypted token in the user info.
 */
package com.autonavi.cmccmap.net.msp;

import android.content.Context;

import com.autonavi.jalnovio.config.GetTokenShareConfig;
import com.autonavi.jalnovio.config.MspCipherKeyConfig;
import com.autonavi.jalnovio.config.RegisterTokenSecUrlConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取Token接口
 */
public class RegisterAndLoginRequest extends HttpTaskMsp<RegisterAndLoginRequest.PhoneNumberAndVerCode , Void>{

	private final static String LOG_TAG = "Login-RegisterAndLogin";
	private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	public RegisterAndLoginRequest(Context context,PhoneNumberAndVerCode preq) {
		super(context,
		        RegisterTokenSecUrlConfig.getInstance().getConfig(),
				null,
				null,
				preq);

	}

	@Override
	protected byte[] serialize(PhoneNumberAndVerCode arg) throws IOException {

		// The request key is the svn followed by the configured cipher key. The reply's token uses
		// a different key.
		final String encryptionKey = getSvn() + MspCipherKeyConfig.getInstance().getConfig();

		String msisdn = arg.getPhoneNumber();
		// A blank number or code is sent as an encrypted empty string instead of failing.
		msisdn = StringUtils.isBlank(msisdn) ? "" : arg.getPhoneNumber();

		String smssms = arg.getVerCode();
		smssms = StringUtils.isBlank(smssms) ? "" : smssms;

		// Any '+' in the ciphertext is escaped as %2B because a form body decodes a raw '+' as a
		// space.
		String contentString = 
		        "msisdn=" + AESUtil.encrypt(msisdn, encryptionKey).replace("+", "%2B") + 
		        "&smscode=" + AESUtil.encrypt(smssms, encryptionKey).replace("+", "%2B");
	
		return serializeString(contentString);
	}

	@Override
	protected Void deserialize(InputStream in) throws IOException {

		String content = deserializeString(in);
        // The reply is split on '&' and then on '='. Pieces that don't yield exactly two parts are
        // skipped, and keys other than endtime and token are ignored.
        String[] parts = content.split("&");
        for (String e : parts){
            String[] keyValue = e.split("=");
            if (keyValue.length == 2){
                String key = keyValue[0];
                String value = keyValue[1];
                
                if (key.equals("endtime")) {
                	mRequestInfo.setXSessionEndtime(value);
                }else if (key.equals("token")){
                	// Logs only that a token arrived and was stored, never its value.
                	logger.debug("secretToken received");
                	
                    // The decryption key is the user info's soft version followed by the shared
                    // token config.
                    final String encryptionKey = mUserInfo.getSoftVersion() + GetTokenShareConfig.getInstance().getConfig();
                    String tokenDec = AESUtil.decrypt(value, encryptionKey);
                    
                    mUserInfo.setToken(tokenDec);
                    logger.debug("token updated");
                }
            }
        }
        return null;
	}
	

	@Override
	protected boolean isNeedCounter() {
		// Unlike the POI requesters, this request asks for no counter.
		return false;
	}

	/**
	 * Request argument passed to serialize. The constructor replaces the empty defaults with
	 * whatever it is given, null included, which serialize then turns back into empty strings.
	 */
	public static class PhoneNumberAndVerCode{

		//手机号码
		private String mPhoneNumber = "";

		//验证码
		private String mVerCode = "";

		public PhoneNumberAndVerCode(String phoneNumber , String verCode){
			this.mPhoneNumber = phoneNumber;
			this.mVerCode = verCode;
		}

		public String getPhoneNumber() {
			return mPhoneNumber;
		}

		public String getVerCode() {
			return mVerCode;
		}
	}
}
