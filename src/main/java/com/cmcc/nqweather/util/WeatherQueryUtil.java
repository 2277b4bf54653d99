/*
 * Entry point for a weather query. The constructor stores the package name and token in static
 * fields, so the most recently built instance sets them for every caller. updateWeather builds a
 * WeatherParser.MyRequestBody, fills the phone number from the argument or from the device's line
 * number, and sends it through OkHttpHelper. In the callback it parses the reply with
 * WeatherParser and reports success only when respCode is "2000" and the list is non-empty; every
 * other outcome goes to onFailure.
 */
package com.cmcc.nqweather.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcc.nqweather.http.HttpCallback;
import com.cmcc.nqweather.http.OkHttpHelper;
import com.cmcc.nqweather.model.WeatherEntity;
import com.cmcc.nqweather.parser.WeatherParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 天气查询接口类。*/
public class WeatherQueryUtil {
	private Context mContext = null;
    /**
     * These fields are static, so each new instance overwrites them.
     */
    public static String pkName;//包名
    public static String mToken;//token

	public WeatherQueryUtil(Context context, String token) throws Exception {
		mContext = context;
        pkName = mContext.getPackageName();

        // pkName is assigned before this check, so it stays set even when the constructor throws.
        if (TextUtils.isEmpty(token)) {
			throw new Exception("token不能为空！");
		}
        mToken = token;
	}

	/** 天气查询。
	 * @param regionName  城市名；
	 * @param channel  渠道号；
     * @param phone 电话号码；
     * @param callback 查询返回结果的接口；*/
	public void updateWeather(String regionName, String channel, String phone, final OnUpdateWeatherListener callback) throws Exception{
        if (TextUtils.isEmpty(mToken)) {
            throw new Exception("token不能为空！");
        }

		//初始化请求参数。
        WeatherParser.MyRequestBody requestBody = new WeatherParser.MyRequestBody();
		WeatherParser.MyRequestBody.Parameter param = requestBody.new Parameter();
        // A null regionName throws NullPointerException. Every "L" is removed, so "L101" becomes
        // "101".
        param.regionName = regionName.replace("L", "");//城市名，去掉其中的"L"。
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(phone)) {
			// getLine1Number may return null or an empty string, and without phone-state
			// permission it throws SecurityException.
			String mPhoneNumber = tm.getLine1Number();
            param.phoneNumber = mPhoneNumber;//电话号码。
		} else {
            param.phoneNumber = phone;//电话号码。
		}
        param.channel = channel;//渠道号。
        requestBody.setParameter(param);

        //发送请求。
        OkHttpHelper.getInstance().sendRequest(requestBody, param.phoneNumber, new HttpCallback() {
            @Override
            public void error(String cause) {//服务器返回错误信息。
                if (callback != null) callback.onFailure(cause);
            }

            @Override
            public void success(String res) {//成功从服务器返回结果。
                // An empty reply returns without calling the listener, so the caller gets neither
                // onSuccess nor onFailure.
                if (TextUtils.isEmpty(res)) return;

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Malformed JSON leaves jsonObject null and is reported as a failure.
                if (null == jsonObject) {
                    if (callback != null) callback.onFailure("数据为空，请重试");
                    return;
                }

                WeatherParser parser = new WeatherParser(jsonObject);
                // The code is compared as a string; any other value reports respDesc as the
                // failure cause.
                if ("2000".equals(parser.getResponse().mHeader.respCode)) {//成功
                    // mBody is null when the body or its "data" key is missing, and weatherDatas
                    // is null when the list is empty or an element fails to convert.
                    if (parser.getResponse().mBody == null || parser.getResponse().mBody.weatherDatas == null || parser.getResponse().mBody.weatherDatas.isEmpty()) {
                        if (callback != null) callback.onFailure("数据为空，请重试");
                        return;
                    }
                    if (callback != null) callback.onSuccess(parser.getResponse().mBody.weatherDatas);
                } else {
                    if (callback != null) callback.onFailure(parser.getResponse().mHeader.respDesc);
                }
            }
        });
	}

    public interface OnUpdateWeatherListener {
		/**成功 weatherDataList：天气预报数据（具体参考 WeatherEntity.java）**/
		void onSuccess(List<WeatherEntity> weatherDatas);

		/**失败 cause：失败原因**/
		void onFailure(String cause);
	}
}
