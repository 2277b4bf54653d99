/*
 * Sends an authentication request with the counter on. The body names the service provider id, and
 * the response body is ignored. doOrderSyncIfNeed then reads the response's result code. When no
 * order exists it may run an order flow built from the response description; otherwise it updates
 * the user's order status. Once an order sync starts, it also counts toward isAborted.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.jalnovio.widget.OrderDataLoaderWlan;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthRequester extends HttpTaskMsp<Void, Void> {
	private static final String LOG_TAG = "Login-Auth";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	private OrderSync mDaOrder;
	private Context mContext;
	private boolean mDoOrder;
	private String mSpId, mAppId, mSvn;

	public AuthRequester(Context context, String url, UserInfo userInfo,
			RequestInfo requestInfo, String spId, String appId, String svn,
			boolean doOrder) {
		super(context, url, userInfo, requestInfo, null);
		mContext = context;
		mDoOrder = doOrder;
		mSpId = spId;
		mAppId = appId;
		mSvn = svn;
	}

	@Override
	protected boolean isNeedCounter() {
		return true;
	}

	@Override
	protected byte[] serialize(Void v) throws IOException {
		logger.debug("auth begin");
		// getSpId uses the id given to the constructor and falls back to the base class's when
		// that id is empty.
		return serializeString("spid=" + getSpId());
	}

	@Override
	protected Void deserialize(InputStream stream) throws HmpProtocolException,
			IOException {
		// Only the result code and description of the response are used, so the body is not
		// parsed.
		return null;
	}

	@Override
	protected String getSpId() {
		return TextUtils.isEmpty(mSpId) ? super.getSpId() : mSpId;

	}

	@Override
	public boolean isAborted() {
		// While an order sync exists, aborting either it or this request makes this report
		// aborted.
		return mDaOrder != null ? super.isAborted() || mDaOrder.isAborted()
				: super.isAborted();
	}

	public ResultCode doOrderSyncIfNeed(HttpResponseMsp<Void> resp)
			throws SocketException, IOException {
		ResultCode result = resp.getResultCode();
		if(result == ResultCode.noOrderRelation || result == ResultCode.noOrder){
			// With an empty description nothing happens, and the original result code is returned
			// with the order status unchanged.
			if (!TextUtils.isEmpty(resp.getDescription())) {
				if (mDoOrder) {
					OrderDataLoaderWlan loader = new OrderDataLoaderWlan(
							mContext, mUserInfo, mRequestInfo, mSpId, mAppId,
							mSvn, false);
					String urlpath = loader.makeOrderQueryHtml(loader
							.makeOrderInfos(resp.getDescription()));
					// mDaOrder is set before doOrder runs so isAborted can see the order flow
					// during it; the result becomes the code doOrder returns.
					mDaOrder = new OrderSync(urlpath);
					result = mDaOrder.doOrder(mContext, mSpId, mAppId, mSvn);
				}else{
					// When ordering is not allowed, the request is aborted and the no-order result
					// code is returned as it is.
					this.abort();
				}
			}			
		}else if(result == ResultCode.ok){
			// ok marks the user as paid; any code other than ok, counterError and the two no-order
			// codes marks the user unpaid.
			mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
		}else if(result == ResultCode.counterError){
			// 计数错误时不改变订购状态
		}else{
			mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);
		}
		logger.debug("auth request finished, result="+result);
		return result;
	}

}
