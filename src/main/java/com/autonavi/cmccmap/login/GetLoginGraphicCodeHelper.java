/*
 * Fetches a graphic verification code as a Bitmap from one of two backends, and checks a
 * user-typed code against one of them, reporting each result through a listener. Each fetch turns
 * a non-empty picture byte array into a Bitmap with SUCCESS, a missing or empty picture into
 * ERROR_NORESULT, and a request error into ERROR_EXCEPTION. A null listener means no request is
 * sent at all.
 */
package com.autonavi.cmccmap.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.user_action.VerifyCodeBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.user_action.BaseUserActionRequester;
import com.autonavi.cmccmap.net.ap.requester.user_action.GetVerifyCodeRequester;
import com.autonavi.jalnovio.net.msp.GetGraphicVerifyCodeRequester;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.cmccmap.net.msp.util.dataentry.GraphicCodeResult;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginGraphicCodeHelper {

	/**
	 * Returns a new instance on every call; the helper keeps no state, so instances are
	 * interchangeable.
	 */
	public static GetLoginGraphicCodeHelper getInstance() {
		return new GetLoginGraphicCodeHelper();
	}

	public interface OnGetLoginGraphicCodeListenner {
		void onGetStart();

		/**
		 * Result codes passed to onGetEnd as resultcode.
		 */
		static int SUCCESS = 0;
		static int ERROR_EXCEPTION = 1;
		static int ERROR_NORESULT = 2;

		public void onGetEnd(Bitmap bitmap, int resultcode);
	}

	public void requestApVerifyCode(Context context,final OnGetLoginGraphicCodeListenner listenner) {
		if (listenner != null) {
			// The callbacks run on the main Looper passed as the last argument, so onGetStart and
			// onGetEnd can touch the UI.
			new GetVerifyCodeRequester(context).request(new ApHandlerListener<Context, VerifyCodeBean>(context) {

				@Override
				public void onUIStart() {
					listenner.onGetStart();
				}

				@Override
				public void onUIFinished(HttpResponseAp<VerifyCodeBean> response) {
					VerifyCodeBean verifycationCodeBean = response.getInput();
					if (verifycationCodeBean != null) {
						if (verifycationCodeBean.picVerCode != null && verifycationCodeBean.picVerCode.length > 0) {
							// decodeByteArray returns null for bytes it cannot decode, and that
							// null is still reported with SUCCESS.
							Bitmap img = BitmapFactory.decodeByteArray(verifycationCodeBean.picVerCode, 0, verifycationCodeBean.picVerCode.length);
							listenner.onGetEnd(img, OnGetLoginGraphicCodeListenner.SUCCESS);
						} else {
							listenner.onGetEnd(null, OnGetLoginGraphicCodeListenner.ERROR_NORESULT);
						}
					} else {
						listenner.onGetEnd(null, OnGetLoginGraphicCodeListenner.ERROR_NORESULT);
					}
				}

				@Override
				public void onUIError(Exception exception, int errorType) {
					// errorType is not examined; every error maps to ERROR_EXCEPTION with no
					// bitmap.
					listenner.onGetEnd(null, OnGetLoginGraphicCodeListenner.ERROR_EXCEPTION);
				}

				@Override
				public void onUIEnd() {
				}
				
			}, Looper.getMainLooper());
		}
	}

	public void requestGraphicCode(Context context, final OnGetLoginGraphicCodeListenner listenner) {
		if (listenner != null) {
			// Unlike requestApVerifyCode, onGetStart is called synchronously on the calling thread
			// before the request is sent.
			listenner.onGetStart();
			new GetGraphicVerifyCodeRequester(context).request(new HttpTaskMsp.MspListener<GraphicCodeResult>() {

				@Override
				public void onIOException(IOException exception) {
					listenner.onGetEnd(null, OnGetLoginGraphicCodeListenner.ERROR_EXCEPTION);
				}

				@Override
				public void onFinished(HttpResponseMsp<GraphicCodeResult> response) {
					// A missing response and a missing body are both reported as ERROR_NORESULT,
					// not as an exception.
					if (response == null || response.getInput() == null) {
						listenner.onGetEnd(null, OnGetLoginGraphicCodeListenner.ERROR_NORESULT);
					} else {
						GraphicCodeResult graphicCodeResult = response.getInput();
						if (graphicCodeResult != null && (graphicCodeResult.picVerCode != null && graphicCodeResult.picVerCode.length > 0)) {
							Bitmap img = BitmapFactory.decodeByteArray(graphicCodeResult.picVerCode, 0, graphicCodeResult.picVerCode.length);
							listenner.onGetEnd(img, OnGetLoginGraphicCodeListenner.SUCCESS);
						} else {
							listenner.onGetEnd(null, OnGetLoginGraphicCodeListenner.ERROR_NORESULT);
						}
					}
				}
			}, Looper.getMainLooper());

		}
	}

	/**
	 * 图形验证码的校验结果，msg 为服务端的说明。
	 */
	public interface OnCheckGraphicCodeListenner {
		/**
		 * Called from the request's start callback on the main Looper.
		 */
		void onCheckStart();

		void onCheckEnd(MspStatus status, String msg);
	}

	/**
	 * 向 AP 校验用户输入的图形验证码（requestApVerifyCode 取得的那张），回调在主线程。
	 */
	public void checkApGraphicCode(Context context, final String code, final OnCheckGraphicCodeListenner listenner) {
		if (listenner == null) {
			return;
		}
		// An anonymous requester supplies the function name and the request body. Its result type
		// is Void because only the status matters.
		new BaseUserActionRequester<Void, Void>(context) {
			@Override
			public Class getResultType() {
				return Void.class;
			}

			@Override
			protected String getFunction() {
				return "check_verification_code";
			}

			@Override
			public String serialize(Void entity) throws IOException {
				try {
					// The body is a JSON object with a single verifycode field, for example
					// {"verifycode":"ab12"}; a JSONException is rethrown wrapped in an
					// IOException.
					return new JSONObject().put("verifycode", code).toString();
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		}.request(new ApHandlerListener<Context, Void>(context) {
			@Override
			public void onUIStart() {
				listenner.onCheckStart();
			}

			@Override
			public void onUIFinished(HttpResponseAp<Void> response) {
				// Any status other than STATUS_SUCCESS, including a rejected code, counts as
				// ERROR_NORESULT. The server's status message is passed along in either case.
				MspStatus status = HttpResponseAp.STATUS_SUCCESS.equals(response.getStatus())
						? MspStatus.SUCCESS : MspStatus.ERROR_NORESULT;
				listenner.onCheckEnd(status, response.getStatusMsg());
			}

			@Override
			public void onUIError(Exception exception, int errorType) {
				// A transport error has no server message, so msg is null.
				listenner.onCheckEnd(MspStatus.ERROR_EXCEPTION, null);
			}

			@Override
			public void onUIEnd() {
			}
		}, Looper.getMainLooper());
	}
}
