/*
 * Keeps a set of configuration singletons in step with values sent by a server. requestConfig
 * registers an inner listener on HmpUrlConfig, handing it a looper. Whenever that listener is told
 * the value changed, it starts a GetConfigRequester request. The finished response's bean goes to
 * updateConfig(GetConfigBean), which copies each non-empty field into its matching singleton. A
 * second updateConfig overload reads a binary stream of numbered fields and writes mostly the same
 * singletons, guarded by a stored timestamp. The requester is static and shared, and
 * releaseListener aborts it and unregisters the listener.
 */
package com.autonavi.jalnovio.config;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.getconfig.GetConfigBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.getconfig.GetConfigRequester;
import com.autonavi.jalnovio.net.hmp.ProtocolHelper;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 远端配置信息管理类
 * 
 * 
 */
public class ServerConfigManager {

	/**
	 * The simple class name serves as the logger name, so debug output from the stream parser is
	 * filed under it.
	 */
	private static final String LOG_TAG = ServerConfigManager.class
			.getSimpleName();
	private static final Logger logger = LoggerFactory
			.getLogger(ServerConfigManager.LOG_TAG);
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static ServerConfigManager mInstance = new ServerConfigManager();
	/**
	 * Static and shared by all callers. requestServerConfig aborts whatever is stored here before
	 * replacing it, so an older request is abandoned before a newer one starts.
	 */
	private static GetConfigRequester mRequester = null;
	/**
	 * Built lazily by requestConfig and set back to null by releaseListener. The same object has
	 * to be passed to both register and unregister.
	 */
	private HmpUrlConfigListener mConfigChangeListener = null;

	/**
	 * 类的实例获取函数
	 * 
	 * @return ServerConfigManager
	 */
	public static ServerConfigManager getInstance() {
		return ServerConfigManager.mInstance;
	}

	/**
	 * 检测配置文件
	 * 
	 * @param looper
	 * @param context
	 */
	public void requestConfig(Looper looper, Context context) {
		// The listener is built only when none exists, so its context comes from the first call
		// after creation or after releaseListener. A later call with a different context still
		// reuses the old one.
		if (mConfigChangeListener == null) {
			mConfigChangeListener = new HmpUrlConfigListener(context);
		}

		// The looper is passed along with the listener. HmpUrlConfig then calls
		// onConfigValueChanged on the listener, and that call is what triggers a server request.
		HmpUrlConfig.getInstance().registerConfigChangeListener(
				this.mConfigChangeListener, looper);
	}

	/**
	 * 发送请求
	 * 
	 * @param context
	 */
	private void requestServerConfig(Context context) {
		// Both branches end with a fresh requester bound to the current context. The else branch
		// first aborts the previous one, so two requests never share this field.
		if (ServerConfigManager.mRequester == null) {
			ServerConfigManager.mRequester = new GetConfigRequester(context);
		} else {
			ServerConfigManager.mRequester.abort();
			ServerConfigManager.mRequester = new GetConfigRequester(context);
		}
		// The listener is anonymous and captures the outer instance, which lets onUIFinished reach
		// the private updateConfig.
		ServerConfigManager.mRequester
				.request(new ApHandlerListener<Context, GetConfigBean>(context) {

					// Nothing needs doing when the request starts.
					@Override
					public void onUIStart() {

					}

					// Only this callback changes any configuration. Start, end and error do
					// nothing.
					@Override
					public void onUIFinished(
							HttpResponseAp<GetConfigBean> response) {
						// getInput is typed GetConfigBean by the listener's generic argument. Java
						// therefore picks the bean overload of updateConfig here, not the
						// InputStream one.
						updateConfig(response.getInput());
					}

					@Override
					public void onUIEnd() {

					}

					// Errors are dropped, so every configuration singleton keeps whatever value it
					// held before the request.
					@Override
					public void onUIError(Exception e, int errorCode) {

					}
				});
	}

	/**
	 * 离线及后台更新配置
	 * 
	 * @param input
	 * @throws IOException
	 */
	private void updateConfig(InputStream input) throws IOException {
		// Expected stream layout: an HMP string (read and discarded), an int timestamp, a short
		// (read and discarded), then records. Each record is one byte of field number followed by
		// that field's value.
		try {
			ProtocolHelper.getHmpString(input);
			int tempTimestamp = ProtocolHelper.getNetInt(input);
			// When the server timestamp equals the stored one, the method returns before reading
			// any record, and no singleton is touched. For example, stored 12345 and received
			// 12345 means nothing is applied.
			if (tempTimestamp == ServerConfigTimeStampConfig.getInstance()
					.getConfig().intValue()) {
				return;
			}
			// This short has to be consumed so that the next read lands on the first field number.
			ProtocolHelper.getNetShort(input);
			// read() returns 0 to 255 for a byte and -1 at end of stream. The loop runs until that
			// -1.
			int field_num = input.read();

			while (field_num > -1) {
				String resultStr = null;
				byte resultInt = -1;
				// Every case has to consume exactly its field's value. Otherwise the next read
				// would take a value byte as a field number and misparse everything after it.
				switch (field_num) {
				case 7: {// 一键呼叫号码
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						OneKeyNumConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 8: {// 是否上报标识位
					// A single byte where 0 means false and any other value means true.
					resultInt = ProtocolHelper.getByte(input);
					Boolean isNeedReport = true;
					if (resultInt == 0)
						isNeedReport = false;
					else {
						isNeedReport = true;
					}
					IfReportConfig.getInstance().setConfig(isNeedReport);
				}
					break;
				case 9: {// 上报频率
					// The byte is signed, so the cast keeps its sign. A stream byte of 0xC8 is
					// stored as -56, not 200.
					resultInt = ProtocolHelper.getByte(input);
					UpFrequencyConfig.getInstance().setConfig((int) resultInt);
				}
					break;
				case 10: {// 上报资源数
					resultInt = ProtocolHelper.getByte(input);
					UpNumberConfig.getInstance().setConfig((int) resultInt);
				}
					break;
				case 11: {// 语音到短信
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						GetTokenSMSDesAddrConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 12: {// 获取Token
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						GetTokenUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 13: {// 请求智能消息检测更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MspMoreDetectionUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 14: {// 获取智能消息
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MspMoreObtainUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 15: {// 请求智能消息检测更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MspMsgDetectionUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 16: {// 获取智能消息
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MspMsgObtainUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 17: {// 软件升级
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MspUpdateUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 18: {// token自动登录
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						LogonUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 19: {// 获取分享key地址更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						GetTokenShareConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 20: {// 精准营销获取验证码更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						VerifyCodeUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 21: {// 注册token地址更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						RegisterTokenUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 22: {// 精准营销地址更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MarketBaseUrlConfig.instance().setConfig(resultStr);
				}
					break;
				case 24: {// 新手帮助footer网址
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						HelpWebViewUrlConfig.instance().setConfig(resultStr);
				}
					break;
				case 25: {// 精准营销判断更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SplashyIdUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 26: {// 精准营销查询更新
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SplashyInfoUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 27: {// 推荐行为标识符
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						ActionRecommendIdUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 28: {// 推荐行为精准营销图片
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						ActionRecommendImgUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 29: {// 获取手机验证码
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						GetCheckCodeUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 30: {// 用户是否有导航权限
					resultInt = ProtocolHelper.getByte(input);
					Boolean isAuth = true;
					if (resultInt == 0)
						isAuth = false;
					else
						isAuth = true;
					NaviAuthConfig.instance().setConfig(isAuth);
				}
					break;
				case 31: {// 景区查询全部订单地址
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SpotQueryAllOrderUrlConfig.getInstance().setConfig(
								resultStr);
				}
					break;
				case 32: {// 景区权限认证地址
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SpotAuthOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 33: {// 景区查询订单
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SpotQueryOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 34: {// 景区提交订单
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SpotConfirmOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 35: {// 景区未消费统计
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						SpotCountOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 40: {// 交通行为推荐消费打点开关
						resultStr = ProtocolHelper.getHmpString(input);
						if (!TextUtils.isEmpty(resultStr))
							ActionRecommendSwitchConfig.getInstance().setConfig(Boolean.valueOf(resultStr));
					}
						break;
				case 41: {// 交通行为推荐消费打点间隔
						resultStr = ProtocolHelper.getHmpString(input);
						if (!TextUtils.isEmpty(resultStr)) {
							// 1 is the fallback. If the text doesn't parse, for example "10s", the
							// catch leaves 1 in place and that value is stored.
							Integer interval = 1;
							try {
								interval = Integer.valueOf(resultStr);
							}catch(Exception ext) {
								
							}
							ActionRecommendIntervalConfig.getInstance().setConfig(interval);
						}
					}
						break;
				case 42: {// 场景化停车鉴权开关
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						RuntimeParkAuthSwitchConfig.getInstance().setConfig(
								Boolean.valueOf(resultStr));
				}
					break;
				case 43: {// 客运汽车站鉴权开关
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						RuntimeBusAuthSwitchConfig.getInstance().setConfig(
								Boolean.valueOf(resultStr));
				}
					break;
				case 44: {// 洗车鉴权开关
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						CarWashAuthSwitchConfig.getInstance().setConfig(
								Boolean.valueOf(resultStr));
				}
					break;
				case 45: {// 路况视频鉴权开关
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						RoadVideoAuthSwitchConfig.getInstance().setConfig(
								Boolean.valueOf(resultStr));	
				}
					break;
				// Field numbers from 101 to 106 write the same six order and auth URLs that the
				// bean overload sets first.
				case 101: {
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						AuthUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 102: {
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						AuthQueryUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 103: {
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						MonthOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 104: {
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						CountOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 105: {
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						ConfirmOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				case 106: {
					resultStr = ProtocolHelper.getHmpString(input);
					if (!TextUtils.isEmpty(resultStr))
						CancelOrderUrlConfig.getInstance().setConfig(resultStr);
				}
					break;
				// Any unlisted field number, such as 23 or 36 to 39, is read as an HMP string and
				// dropped. This keeps the stream aligned only if such fields really are
				// string-encoded.
				default:
					resultStr = ProtocolHelper.getHmpString(input);
					break;
				}
				// For string fields resultInt stays -1, and for byte fields resultStr stays null,
				// so the log line shows which kind was read.
				logger.debug("(field_num = " + field_num + ";resultStr="
						+ resultStr + ";resultInt = " + resultInt + ")");
				field_num = input.read();
			}
			// The timestamp is stored only after the stream ends cleanly. If an IOException occurs
			// midway, the old timestamp stays, and the next stream is parsed again even if its
			// timestamp is the same.
			ServerConfigTimeStampConfig.getInstance().setConfig(tempTimestamp);
		} catch (IOException e) {
			// The exception is replaced by a new IOException whose message is the old message with
			// a prefix added.
			throw new IOException("update configs error:" + e.getMessage());
		}
	}

	/**
	 * 接口数据更新
	 * 
	 * @param tempData
	 */
	private void updateConfig(GetConfigBean tempData) {
		// A null bean changes nothing. Each field below is written only when it is non-empty, so
		// fields the server leaves out keep their earlier values.
		if (tempData != null) {
			if (!TextUtils.isEmpty(tempData.getAUTH_URL_2())) {
				AuthUrlConfig.getInstance().setConfig(tempData.getAUTH_URL_2());
			}
			if (!TextUtils.isEmpty(tempData.getAUTH_QUERY_URL_2())) {
				AuthQueryUrlConfig.getInstance().setConfig(
						tempData.getAUTH_QUERY_URL_2());
			}
			if (!TextUtils.isEmpty(tempData.getMONTH_ORDER_URL_2())) {
				MonthOrderUrlConfig.getInstance().setConfig(
						tempData.getMONTH_ORDER_URL_2());
			}
			if (!TextUtils.isEmpty(tempData.getCOUNT_ORDER_URL_2())) {
				CountOrderUrlConfig.getInstance().setConfig(
						tempData.getCOUNT_ORDER_URL_2());
			}
			if (!TextUtils.isEmpty(tempData.getCONFIRM_ORDER_URL_2())) {
				ConfirmOrderUrlConfig.getInstance().setConfig(
						tempData.getCONFIRM_ORDER_URL_2());
			}
			if (!TextUtils.isEmpty(tempData.getCANCEL_ORDER_URL_2())) {
				CancelOrderUrlConfig.getInstance().setConfig(
						tempData.getCANCEL_ORDER_URL_2());
			}

			// 一键呼叫号码
			if (!TextUtils.isEmpty(tempData.getPTT_TELNUM())) {
				OneKeyNumConfig.getInstance().setConfig(tempData.getPTT_TELNUM());
			}
			// 是否上报标识位
			if (!TextUtils.isEmpty(tempData.getIFREPORT())) {
				// Only the exact string "0" gives false. Any other non-empty text, such as "1" or
				// "false", gives true.
				Boolean isNeedReport = (tempData.getIFREPORT().equals("0")) ? false
						: true;
				IfReportConfig.getInstance().setConfig(isNeedReport);
			}
			// 上报频率
			if (!TextUtils.isEmpty(tempData.getREPORTFREQ())) {
				// Integer.valueOf throws NumberFormatException on text like "5x". Nothing in this
				// method catches it, so the fields after this one would not be applied.
				UpFrequencyConfig.getInstance().setConfig(
						Integer.valueOf(tempData.getREPORTFREQ()));
			}
			// 上报资源数
			if (!TextUtils.isEmpty(tempData.getREPORTNUM())) {
				// Same parsing rule as the frequency above: a non-numeric value throws here, and
				// the later fields are skipped.
				UpNumberConfig.getInstance().setConfig(
						Integer.valueOf(tempData.getREPORTNUM()));
			}
			// 语音到短信
			if (!TextUtils.isEmpty(tempData.getMSP_CLIENT_SMS_NUM())) {
				GetTokenSMSDesAddrConfig.getInstance().setConfig(
						tempData.getMSP_CLIENT_SMS_NUM());
			}
			// 主接口更新
			if (!TextUtils.isEmpty(tempData.getMSP_TOKEN_URL())) {
				GetTokenUrlConfig.getInstance().setConfig(
						tempData.getMSP_TOKEN_URL());
			}
			// 智能消息详细获取
			if (!TextUtils.isEmpty(tempData.getMSP_MOREDETECT_URL())) {
				MspMoreDetectionUrlConfig.getInstance().setConfig(
						tempData.getMSP_MOREDETECT_URL());
			}
			// 智能消息获取
			if (!TextUtils.isEmpty(tempData.getMSP_MOREGET_URL())) {
				MspMoreObtainUrlConfig.getInstance().setConfig(
						tempData.getMSP_MOREGET_URL());
			}
			// 消息判断及检测接口更新
			if (!TextUtils.isEmpty(tempData.getMSP_NOTICEDETECT_URL())) {
				MspMsgDetectionUrlConfig.getInstance().setConfig(
						tempData.getMSP_NOTICEDETECT_URL());
			}
			// 消息读取接口更新
			if (!TextUtils.isEmpty(tempData.getMSP_NOTICEGET_URL())) {
				MspMsgObtainUrlConfig.getInstance().setConfig(
						tempData.getMSP_NOTICEGET_URL());
			}
			// 升级判断及获取
			if (!TextUtils.isEmpty(tempData.getMSP_UPGRADEGET_URL())) {
				MspUpdateUrlConfig.getInstance().setConfig(
						tempData.getMSP_UPGRADEGET_URL());
			}
			// Token自动登录接口更新
			if (!TextUtils.isEmpty(tempData.getMSP_LOGON_URL())) {
				LogonUrlConfig.getInstance().setConfig(tempData.getMSP_LOGON_URL());
			}
			// ShareKey获取切换
			if (!TextUtils.isEmpty(tempData.getMSP_GET_TOKEN_SHARE_KEY())) {
				GetTokenShareConfig.getInstance().setConfig(
						tempData.getMSP_GET_TOKEN_SHARE_KEY());
			}
			// 获取精准营销验证码
			if (!TextUtils.isEmpty(tempData.getMSP_MANUALLY_GET_SMSCODE())) {
				VerifyCodeUrlConfig.getInstance().setConfig(
						tempData.getMSP_MANUALLY_GET_SMSCODE());
			}
			// 注册Token
			if (!TextUtils.isEmpty(tempData.getMSP_MANUALLY_LOGIN_TOKEN())) {
				RegisterTokenUrlConfig.getInstance().setConfig(
						tempData.getMSP_MANUALLY_LOGIN_TOKEN());
			}
			// 精准营销地址更新
			if (!TextUtils.isEmpty(tempData.getMSP_MARKETING_AREA())) {
				MarketBaseUrlConfig.instance().setConfig(
						tempData.getMSP_MARKETING_AREA());
			}
			// 新手帮助消息追加
			if (!TextUtils.isEmpty(tempData.getNEWBIE_HELP())) {
				HelpWebViewUrlConfig.instance().setConfig(
						tempData.getNEWBIE_HELP());
			}
			// 精准营销判断接口
			if (!TextUtils.isEmpty(tempData.getMSP_SPLASH_JUDGE())) {
				SplashyIdUrlConfig.getInstance().setConfig(
						tempData.getMSP_SPLASH_JUDGE());
			}
			// 精准营销信息获取接口
			if (!TextUtils.isEmpty(tempData.getMSP_SPLASH_GET())) {
				SplashyInfoUrlConfig.getInstance().setConfig(
						tempData.getMSP_SPLASH_GET());
			}
			// 推荐行为精准营销标识符
			if (!TextUtils.isEmpty(tempData.getMSP_ACTION_RECOMMEND_ID_URL())) {
				ActionRecommendIdUrlConfig.getInstance().setConfig(
						tempData.getMSP_ACTION_RECOMMEND_ID_URL());
			}
			// 推荐行为精准营销图片
			if (!TextUtils.isEmpty(tempData.getMSP_ACTION_RECOMMEND_IMG_URL())) {
				ActionRecommendImgUrlConfig.getInstance().setConfig(
						tempData.getMSP_ACTION_RECOMMEND_IMG_URL());
			}
			// 获取手机验证码
			if (!TextUtils.isEmpty(tempData.getGET_CHECKCODE_URL())) {
				GetCheckCodeUrlConfig.getInstance().setConfig(
						tempData.getGET_CHECKCODE_URL());
			}
			// 用户有导航权限
			if (!TextUtils.isEmpty((tempData.getNAVI_AUTH_FIELD()))) {
				// Same rule as the report flag: only "0" turns navigation authorization off.
				Boolean isAuth = (tempData.getNAVI_AUTH_FIELD().equals("0")) ? false
						: true;
				NaviAuthConfig.instance().setConfig(isAuth);
			}
			// 景区查询全部订单地址
			if (!TextUtils.isEmpty((tempData.getSPOT_QUERY_ALL_ORDER_URL()))) {
				SpotQueryAllOrderUrlConfig.getInstance().setConfig(tempData.getSPOT_QUERY_ALL_ORDER_URL());
			}
			// 景区权限验证地址
			if (!TextUtils.isEmpty((tempData.getSPOT_AUTH_ORDER_URL()))) {
				SpotAuthOrderUrlConfig.getInstance().setConfig(tempData.getSPOT_AUTH_ORDER_URL());
			}
			// 景区查询订单
			if (!TextUtils.isEmpty((tempData.getSPOT_QUERY_ORDER_URL()))) {
				SpotQueryOrderUrlConfig.getInstance().setConfig(tempData.getSPOT_QUERY_ORDER_URL());
			}
			// 景区提交订单
			if (!TextUtils.isEmpty((tempData.getSPOT_CONFIRM_ORDER_URL()))) {
				SpotConfirmOrderUrlConfig.getInstance().setConfig(tempData.getSPOT_CONFIRM_ORDER_URL());
			}
			// 景区未消费统计
			if (!TextUtils.isEmpty((tempData.getSPOT_COUNT_ORDER_URL()))) {
				SpotCountOrderUrlConfig.getInstance().setConfig(tempData.getSPOT_COUNT_ORDER_URL());
			}
			// 交通行为推荐消费打点开关
			if (!TextUtils.isEmpty((tempData.getACTION_RECOMMEND_SWITCH()))) {
				// Unlike the flags above, this uses Boolean.valueOf, so "1" stores false and only
				// "true" in any case stores true.
				ActionRecommendSwitchConfig.getInstance().setConfig(Boolean.valueOf(tempData.getACTION_RECOMMEND_SWITCH()));
			}
			// 交通行为推荐消费打点间隔
			if (!TextUtils.isEmpty((tempData.getACTION_RECOMMEND_INTERVAL()))) {
				// 1 is used when the interval text is not a valid integer, for example "abc". The
				// caught exception is dropped.
				Integer interval = 1;
				try {
					interval = Integer.valueOf(tempData.getACTION_RECOMMEND_INTERVAL());
				}catch(Exception ext) {
					
				}
				ActionRecommendIntervalConfig.getInstance().setConfig(interval);
			}
			// 场景化停车鉴权开关
			if (!TextUtils.isEmpty(tempData
					.getRUNTIME_PARK_AUTH_SWITCH_KEY())) {
				// Each of the four auth switches follows the Boolean.valueOf rule, where only
				// "true" in any case enables it.
				RuntimeParkAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(tempData.getRUNTIME_PARK_AUTH_SWITCH_KEY()));				
			}
			// 客运汽车站鉴权开关
			if (!TextUtils.isEmpty(tempData.getRUNTIME_BUS_AUTH_SWITCH_KEY())) {
				RuntimeBusAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(tempData.getRUNTIME_BUS_AUTH_SWITCH_KEY()));
			}
			// 洗车鉴权开关
			if (!TextUtils.isEmpty(tempData.getCAR_WASH_AUTH_SWITCH_KEY())) {
				CarWashAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(tempData.getCAR_WASH_AUTH_SWITCH_KEY()));
			}
			// 路况视频鉴权开关
			if (!TextUtils.isEmpty(tempData.getROAD_VIDEO_AUTH_SWITCH_KEY())) {
				RoadVideoAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(tempData.getROAD_VIDEO_AUTH_SWITCH_KEY()));	
			}
			// 图形验证码，短信验证转移推送更新，所有静默登录方式
			// 获取图形验证码
			if (!StringUtils.isBlank(tempData.getMSP_IMG_VERIFY())) {
				GraphicVerifyCodeUrlConfig.getInstance().setConfig(tempData.getMSP_IMG_VERIFY());
			}
			// 带图形验证码的短信验证地址
			if (!StringUtils.isBlank(tempData.getMSP_SMS_VERIFY())) {
				VerifyCodeUrlWithGraphicConfig.getInstance().setConfig(tempData.getMSP_SMS_VERIFY());
			}
			// 互联网校验地址
			if (!StringUtils.isBlank(tempData.getMSP_NET_LOGIN())) {
				InternetLoginUrlConfig.getInstance().setConfig(tempData.getMSP_NET_LOGIN());
			}
			// 动态密码校验地址
			if (!StringUtils.isBlank(tempData.getMSP_DYNAMIC_LOGIN())) {
				RegisterTokenSecUrlConfig.getInstance().setConfig(tempData.getMSP_DYNAMIC_LOGIN());
			}
		}
	}

	/**
	 * 资源释放以及监听的注销
	 * 
	 */
	public void releaseListener() {
		// Aborts any in-flight request but leaves the field set, so the next requestServerConfig
		// aborts that same object once more before replacing it.
		if (ServerConfigManager.mRequester != null)
			ServerConfigManager.mRequester.abort();
		// Unregistering needs the same listener instance that was registered. After this the field
		// is cleared, so a later requestConfig builds a new listener with a new context.
		HmpUrlConfig.getInstance().unRegisterConfigChangeListener(
				this.mConfigChangeListener);
		this.mConfigChangeListener = null;
	}

	/**
	 * 主接口变动监测
	 * 
	 */
	class HmpUrlConfigListener implements ConfigSettingBase.ConfigChangeListener<String> {
		/**
		 * This context is taken from requestConfig and used for every GetConfigRequester the
		 * listener starts.
		 */
		private Context mContext;

		/**
		 * Holds the context only. Registration is done by the outer requestConfig.
		 */
		public HmpUrlConfigListener(Context context) {
			this.mContext = context;
		}

		/**
		 * Special-state changes of the main URL are ignored. Only value changes start a request.
		 */
		@Override
		public void onConfigSpecialStateChanged(boolean isSpecialOld,
				boolean isSpecialNew) {

		}

		@Override
		public void onConfigValueChanged(String oldConfig, String newConfig) {
			// Both branches request the server config. Only a real change first sets the stored
			// timestamp to 0, so the stream path compares against 0. For example, with a stored
			// value of 12345, the next stream stamped 12345 is then parsed in full instead of
			// being skipped.
			if (!TextUtils.equals(oldConfig, newConfig)) {
				ServerConfigTimeStampConfig.getInstance().setConfig(0);
				requestServerConfig(this.mContext);
			} else {
				requestServerConfig(this.mContext);
			}
		}
	}
}
