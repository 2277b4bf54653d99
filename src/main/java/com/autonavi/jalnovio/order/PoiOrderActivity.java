/*
 * Runs the paid POI (scenic spot) ordering flow as a screen. It works in three steps: a query
 * request checks whether the user already holds a valid order, a confirm request fetches the terms
 * to show, and a count request places the order, using an image check code when one is required.
 * Each server reply is a delimited string, which makePoiOrderInfos turns into PoiOrderInfo
 * entries. The outcome is posted to a caller-supplied Handler. The waiting dialog, the views found
 * in initView and the intent extras read in initData are shared by every request callback.
 */
package com.autonavi.jalnovio.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.GetCheckCodeUrlConfig;
import com.autonavi.jalnovio.config.SpotConfirmOrderUrlConfig;
import com.autonavi.jalnovio.config.SpotCountOrderUrlConfig;
import com.autonavi.jalnovio.config.SpotQueryOrderUrlConfig;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.msp.CheckCode;
import com.autonavi.jalnovio.net.msp.GetCheckCodeRequester;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.cmccmap.net.msp.PoiConfirmOrderRequester;
import com.autonavi.cmccmap.net.msp.PoiCountOrderRequester;
import com.autonavi.cmccmap.net.msp.PoiQueryOrderRequester;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * poi订购器，提供poi订购。如果订购状态确认为完成订购则通过handler回调中发送Message 0，未完成订购为1
 */
public class PoiOrderActivity extends Activity {

	private UserInfo mUserInfo;

	private RequestInfo mRequestInfo;

	/**
	 * Caller's result Handler, looked up in DmDataStorage under the key passed as BUNDLE_NOTIFY;
	 * it stays null when no usable Handler is stored, and then no result message is sent.
	 */
	private Handler mNotifier;

	private String mSpId;

	private String mSvn;

	private String mPoiId;

	private String mPoiName;

	private String mAppId;

	/**
	 * Drawable resource shown beside the POI name; 0 when the intent carries no BUNDLE_ICON extra.
	 */
	private int mIconId;

	/**
	 * poi价格默认单位
	 */
	public static final String DEFAULT_POI_PRICE_UNIT = "元/景区/月";

	/**
	 * 订购页，从activity传递出来的poi的svn
	 */
	public static final String BUNDLE_SVN = "svn";
	/**
	 * 订购页，从activity传递出来的poi的id
	 */
	public static final String BUNDLE_POIID = "poiid";
	/**
	 * 订购页，从activity传递出来的poi的名字
	 */
	public static final String BUNDLE_POINAME = "poiname";
	/**
	 * 订购页，从activity传递出来的appid。 即计费代码
	 */
	public static final String BUNDLE_APPID = "appid";

	/**
	 * 景区名称前小图标
	 */

	public static final String BUNDLE_ICON = "icon";

	/**
	 * 订购页，从activity传递出来的结果key
	 */
	public static final String BUNDLE_NOTIFY = "nofitykey";

	/**
	 * 订购页，从bundle传递出来的spid，即默认计费代码
	 */
	public static final String BUNDLE_SPID = "spid";

	/**
	 * 游景点默认的spid
	 */
	private static final String SPID_SPOT = UserInfoManager.instance()
			.getUserInfo().getSpIdViewGuide();

	/**
	 * 1元景点计费代码
	 */
	private static final String APPID_SPOT_1 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideOneYuan();

	/**
	 * 2元景点计费代码
	 */
	private static final String APPID_SPOT_2 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideTwoYuan();
	/**
	 * 3元景点计费代码
	 */
	private static final String APPID_SPOT_3 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideThreeYuan();
	/**
	 * 5元景点计费代码
	 */
	private static final String APPID_SPOT_5 = UserInfoManager.instance()
			.getUserInfo().getAppIdViewGuideFiveYuan();

	/**
	 * billType values read from the server reply: "1" marks the per-POI app order entry and "0"
	 * marks the default spid entry (see isOrderOk).
	 */
	private static final String BILL_TYPE_1 = "1";
	private static final String BILL_TYPE_0 = "0";

	/**
	 * Waiting dialog shared by the query, confirm and count requests; it is built in initData, so
	 * it must exist before any of those requests is sent.
	 */
	private Dialog mDiaglog;

	private TextView mContentView;

	private EditText mCheckCodeText;

	private LinearLayout mContentLayout;

	private LinearLayout mBottomLayout;

	private TextView mErrorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_order_view);
		// initView must run first because the request callbacks started in initData write into the
		// views it looks up (mBottomLayout, mErrorMessage and others).
		initView();
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		String key = getIntent().getStringExtra(BUNDLE_NOTIFY);

		// If the lookup throws, for example because the stored object is not a Handler, the
		// activity still runs and just reports no result.
		try {
			mNotifier = (Handler) DmDataStorage.getInstance().getData(key);
		} catch (Exception e) {
			mNotifier = null;
		}

		mSpId = getIntent().getStringExtra(BUNDLE_SPID);
		mSvn = getIntent().getStringExtra(BUNDLE_SVN);
		mPoiId = getIntent().getStringExtra(BUNDLE_POIID);
		mPoiName = getIntent().getStringExtra(BUNDLE_POINAME);
		mAppId = getIntent().getStringExtra(BUNDLE_APPID);
		mIconId = getIntent().getIntExtra(BUNDLE_ICON, 0);

		mRequestInfo = LoginManager.instance().getRequestInfo();
		mUserInfo = UserInfoManager.instance().getUserInfo();

		// Query request: asks whether this user already holds an order for the POI under
		// mSpId/mAppId.
		PoiQueryOrderRequester requester = new PoiQueryOrderRequester(this,
				SpotQueryOrderUrlConfig.getInstance().getConfig(), mSpId,
				mAppId, mSvn, mPoiId, mPoiName);

		// The dialog can be cancelled, and cancelling it closes the screen.
		mDiaglog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
				R.string.sns_loading_text, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

		try {
			mDiaglog.show();
			// Callbacks are delivered on the current thread's looper, which is the UI thread here
			// because onCreate runs there, so they can touch views directly.
			requester.request(
					new HttpTaskMsp.MspListener<Void>() {
						@Override
						public void onFinished(
								HttpResponseMsp<Void> httpResponse) {
							ResultCode code = httpResponse.getResultCode();

							String inputString = httpResponse.getDescription();

							PoiOrderInfo[] infos = makePoiOrderInfos(inputString);

							// These three codes all mean the server answered with order data: an
							// active order, no order yet, or no order relation. The description is
							// parsed in every case; any other code shows its error message and
							// leaves the screen open.
							if (code == ResultCode.ok
									|| code == ResultCode.noOrder
									|| code == ResultCode.noOrderRelation) {
								mDiaglog.dismiss();
								// makePoiOrderInfos has already reported the failure
								if (infos == null) {
									return;
								}
								// If the user already holds a valid order, report success and
								// close; otherwise show the purchase terms with the order buttons.
								if (isOrderOk(infos)) {
									notifierOrderSuccess();
								} else {
									showCountOrder(infos);
								}
							} else {
								mDiaglog.dismiss();

								makeOrderErrorInfo(code);
							}
						}

						@Override
						public void onIOException(IOException e) {
							mDiaglog.dismiss();
							Toast.makeText(PoiOrderActivity.this,
									R.string.sns_update_password_error,
									Toast.LENGTH_SHORT).show();

							notifierOrderFailed();
						}
					}, Looper.myLooper());
		} catch (Exception e) {
			// Errors thrown while starting the request are handled like an I/O failure: the user
			// sees a toast and the caller gets a failure result.
			mDiaglog.dismiss();
			Toast.makeText(PoiOrderActivity.this,
					R.string.sns_update_password_error, Toast.LENGTH_SHORT)
					.show();

			notifierOrderFailed();
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {

		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		mCheckCodeText = (EditText) findViewById(R.id.check_code_input);

		mErrorMessage = (TextView) findViewById(R.id.error_messages);

		Button btOrder = (Button) findViewById(R.id.btn_order);

		Button btConfirm = (Button) findViewById(R.id.btn_order_confirm);

		MineTitleBarLayout mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);

		btOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both requests start at once: the confirm request fills the terms text, while the
				// check-code request shows the image code, or hides its input when no code is
				// needed.
				sendConfirmOrderRequest();
				getCheckCode();
			}
		});

		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A check code is only demanded while its image row is visible;
				// showCheckCode(null) hides that row.
				boolean needCheckCode = (PoiOrderActivity.this
						.findViewById(R.id.imgcheck_wrapper).getVisibility() == View.VISIBLE);
				if (needCheckCode) {
					String inputcheckcode = ((EditText) PoiOrderActivity.this
							.findViewById(R.id.check_code_input)).getText()
							.toString().trim();
					if (TextUtils.isEmpty(inputcheckcode)) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.get_checkcode_null, Toast.LENGTH_SHORT)
								.show();
						// An empty input fetches a fresh code image as well as showing the toast.
						getCheckCode();
						return;
					}
					// The CheckCode placed on the image's tag by showCheckCode tells whether the
					// code has expired; a null tag skips the expiry check.
					CheckCode checkCode = (CheckCode) ((ImageView) PoiOrderActivity.this
							.findViewById(R.id.check_code_image)).getTag();
					if (checkCode != null && checkCode.isExpired()) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.get_checkcode_expired,
								Toast.LENGTH_SHORT).show();
						getCheckCode();
						return;
					}
					sendPoiCountOrderRequest(mCheckCodeText.getText()
							.toString());
				} else {
					// When no image code is required, the order is sent with an empty check code.
					sendPoiCountOrderRequest("");
				}

			}
		});

		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

			@Override
			public void onGoBack() {
				finish();
			}
		});

	}

	/**
	 * 判断是否已经开通单独订购及是否成功
	 */
	public boolean isOrderOk(PoiOrderInfo[] poiInfos) {
		// If several entries share a billType, the last one in the array decides.
		PoiOrderInfo dataOrderInfo = null;
		PoiOrderInfo zeroOrderInfo = null;

		for (PoiOrderInfo poiOrderInfo : poiInfos) {
			if (TextUtils.equals(poiOrderInfo.billType, BILL_TYPE_0)) {
				zeroOrderInfo = poiOrderInfo;
				continue;
			}
			if (TextUtils.equals(poiOrderInfo.billType, BILL_TYPE_1)) {
				dataOrderInfo = poiOrderInfo;
				continue;
			}
		}

		// Example: an entry with billType "0" and state "1" counts as ordered whatever its appCode
		// is.
		boolean spidOk = (zeroOrderInfo != null) && TextUtils.equals(zeroOrderInfo.state, "1");

		// For a billType "1" entry to count, its appCode must equal one of the four spot codes
		// read from UserInfo when the class loads, and its state must be "1".
		boolean appid = (dataOrderInfo != null)
				&& (TextUtils.equals(dataOrderInfo.appCode, APPID_SPOT_1)
						|| TextUtils.equals(dataOrderInfo.appCode, APPID_SPOT_2) 
						|| TextUtils.equals(dataOrderInfo.appCode, APPID_SPOT_3) 
						|| TextUtils.equals(dataOrderInfo.appCode, APPID_SPOT_5)) 
				&& TextUtils.equals(dataOrderInfo.state, "1");
		
		return spidOk || appid;
	}

	private void notifierOrderSuccess() {
		// The screen is closed before the message is posted; msg.what 0 means ordered, and obj
		// carries mSpId so the caller can tell which spid the result is for.
		finish();
		if (mNotifier != null) {
			Message msg = new Message();

			msg.what = 0;
			msg.obj = mSpId;

			mNotifier.sendMessage(msg);
		}
	}

	private void notifierOrderFailed() {
		finish();
		if (mNotifier != null) {
			Message msg = new Message();

			// Same message as on success, but with what = 1 for "not ordered".
			msg.what = 1;
			msg.obj = mSpId;

			mNotifier.sendMessage(msg);
		}
	}

	/**
	 * Shows the purchase terms together with the bottom order/confirm buttons. The prompt is taken
	 * from the first entry, so poiInfos must not be empty.
	 */
	private void showCountOrder(PoiOrderInfo[] poiInfos) {
		mBottomLayout.setVisibility(View.VISIBLE);

		mContentView = (TextView) findViewById(R.id.content);
		TextView prompt = (TextView) this.findViewById(R.id.prompt);
		ImageView iconId = (ImageView) this.findViewById(R.id.iconId);
		TextView poiname = (TextView) this.findViewById(R.id.poiname);

		prompt.setText(poiInfos[0].prompt + "\n\n");

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < poiInfos.length; i++) {
			// Icon and name are rewritten on every pass, so the last entry's businessName is the
			// one shown; the text block, however, gets one section per entry.
			iconId.setImageResource(mIconId);
			poiname.setText(poiInfos[i].businessName + "\n");
			builder.append("景点名称：");
			builder.append(poiInfos[i].poiname);
			builder.append("\n\n");
			builder.append("业务描述：");
			builder.append(poiInfos[i].businessDesc);
			builder.append("\n\n");
			builder.append("资费特征：");
			builder.append(poiInfos[i].tariffDesc);
			builder.append(DEFAULT_POI_PRICE_UNIT);
			builder.append("\n\n\n\n\n");
			builder.append("(C)2012版权所有");
		}

		mContentView.setText(builder);
		mContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same layout as showCountOrder but hides the bottom buttons, lists the provider (agent)
	 * instead of the business description, and does not change mContentLayout's visibility.
	 */
	private void showConfirmOrder(PoiOrderInfo[] poiInfos) {
		mBottomLayout.setVisibility(View.GONE);

		mContentView = (TextView) findViewById(R.id.content);
		TextView prompt = (TextView) this.findViewById(R.id.prompt);
		ImageView iconId = (ImageView) this.findViewById(R.id.iconId);
		TextView poiname = (TextView) this.findViewById(R.id.poiname);
		StringBuilder builder = new StringBuilder();

		prompt.setText(poiInfos[0].prompt + "\n\n");

		for (int i = 0; i < poiInfos.length; i++) {
			iconId.setImageResource(mIconId);
			poiname.setText(poiInfos[i].businessName + "\n");
			builder.append("景点名称：");
			builder.append(poiInfos[i].poiname);
			builder.append("\n\n");
			builder.append("服务提供商：");
			builder.append(poiInfos[i].agent);
			builder.append("\n\n");
			builder.append("资费特征：");
			builder.append(poiInfos[i].tariffDesc);
			builder.append("元/景区/月，点击“确认”按钮确认开通。");
			builder.append("\n\n\n\n\n");
			builder.append("(C)2012版权所有");
		}

		mContentView.setText(builder);
	}

	/**
	 * 发送按次数订购Poi数据包请求
	 */
	private void sendPoiCountOrderRequest(String checkCode) {
		// Places the order. checkCode is the user's image-code input, or "" when no code is shown.
		PoiCountOrderRequester request = new PoiCountOrderRequester(this,
				SpotCountOrderUrlConfig.getInstance().getConfig(), mSpId,
				mAppId, mSvn, mPoiId, mPoiName, checkCode);

		try {
			mDiaglog.show();
			request.request(new HttpTaskMsp.MspListener<Void>() {
				@Override
				public void onFinished(HttpResponseMsp<Void> httpResponse) {
					mDiaglog.dismiss();
					httpResponse.getDescription();
					ResultCode code = httpResponse.getResultCode();

					// On ok the screen closes with success; a wrong check code refreshes the image
					// and keeps the screen open; any other code shows its message and then closes
					// with a failure result.
					if (code == ResultCode.ok) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.order_success, Toast.LENGTH_SHORT)
								.show();
						notifierOrderSuccess();
					} else if (code == ResultCode.checkCodeError) {
						Toast.makeText(PoiOrderActivity.this,
								R.string.versify_error2, Toast.LENGTH_SHORT)
								.show();
						getCheckCode();
					} else {
						makeOrderErrorInfo(code);
						notifierOrderFailed();
					}
				}

				@Override
				public void onIOException(IOException e) {
					// Unlike the query and confirm requests, a network failure here keeps the
					// screen open and fetches a fresh check code so the user can retry.
					mDiaglog.dismiss();
					Toast.makeText(PoiOrderActivity.this, R.string.remend_hot,
							Toast.LENGTH_SHORT).show();
					getCheckCode();
				}
			}, Looper.myLooper());
		} catch (Exception e) {
			mDiaglog.dismiss();
			Toast.makeText(PoiOrderActivity.this, R.string.remend_hot,
					Toast.LENGTH_SHORT).show();
			getCheckCode();
		}
	}

	/**
	 * Shows the error view for a check-code failure without closing the screen.
	 */
	private void notifierShowOrder(ResultCode code) {
		makeOrderErrorInfo(code);
	}

	/**
	 * 发送确定订购Poi询问
	 */
	private void sendConfirmOrderRequest() {
		// The confirm request uses the default spot spid (SPID_SPOT) rather than the spid passed
		// in the intent.
		PoiConfirmOrderRequester request = new PoiConfirmOrderRequester(this,
				SpotConfirmOrderUrlConfig.getInstance().getConfig(), SPID_SPOT,
				mAppId, mSvn, mPoiId, mPoiName);

		try {
			mDiaglog.show();
			request.request(new HttpTaskMsp.MspListener<Void>() {
				@Override
				public void onFinished(HttpResponseMsp<Void> httpResponse) {
					mDiaglog.dismiss();

					ResultCode code = httpResponse.getResultCode();
					String inputString = httpResponse.getDescription();

					// Only an ok reply is parsed; a parse failure has already closed the screen
					// through makePoiOrderInfos.
					if (code == ResultCode.ok) {
						PoiOrderInfo[] infos = makePoiOrderInfos(inputString);
						// makePoiOrderInfos has already reported the failure
						if (infos != null) {
							showConfirmOrder(infos);
						}
					} else {
						makeOrderErrorInfo(code);
					}
				}

				@Override
				public void onIOException(IOException e) {
					mDiaglog.dismiss();
					Toast.makeText(PoiOrderActivity.this,
							R.string.sns_update_password_error,
							Toast.LENGTH_SHORT).show();

					notifierOrderFailed();
				}
			}, Looper.myLooper());
		} catch (Exception e) {

			mDiaglog.dismiss();
			Toast.makeText(PoiOrderActivity.this,
					R.string.sns_update_password_error, Toast.LENGTH_SHORT)
					.show();

			notifierOrderFailed();
		}
	}

	private void getCheckCode() {
		// Fetches a check-code image without showing the waiting dialog; it is called on the order
		// tap, after an empty, expired or rejected code, and when the image is tapped.
		GetCheckCodeRequester request = new GetCheckCodeRequester(this,
				GetCheckCodeUrlConfig.getInstance().getConfig(), mUserInfo,
				mRequestInfo, mSpId, mAppId);
		try {
			request.request(new HttpTaskMsp.MspListener<CheckCode>() {
				@Override
				public void onFinished(HttpResponseMsp<CheckCode> resp) {
					ResultCode code = resp.getResultCode();
					if (code == ResultCode.ok) {
						CheckCode checkCode = resp.getInput();
						if (checkCode == null) {
							throw new NullPointerException();
						}
						showCheckCode(resp.getInput());
					} else if (code == ResultCode.noAppInfo) {
						showCheckCode(null);
					} else {
						notifierShowOrder(code);
					}
				}

				@Override
				public void onIOException(IOException e) {
					Toast.makeText(PoiOrderActivity.this,
							R.string.verify_error_get, Toast.LENGTH_SHORT)
							.show();
				}
			}, Looper.myLooper());
		} catch (Exception e) {
			Toast.makeText(PoiOrderActivity.this, R.string.verify_error_get,
					Toast.LENGTH_SHORT).show();
		}
	}

	protected void showCheckCode(final CheckCode checkCode) {
		// Reveals the check-code area in both cases and clears any earlier input, because an old
		// entry cannot match a new image.
		final LinearLayout imgcodeWrapperLayout = (LinearLayout) findViewById(R.id.check_code);
		EditText checkcodeWidget = (EditText) findViewById(R.id.check_code_input);
		checkcodeWidget.setText("");
		View imgcheckWrapper = findViewById(R.id.imgcheck_wrapper);

		if (checkCode == null) {
			imgcheckWrapper.setVisibility(View.GONE);
		} else {
			ImageView imgview = (ImageView) findViewById(R.id.check_code_image);
			imgview.setImageBitmap(checkCode.getImage());
			// The tag keeps the CheckCode so the confirm handler can test isExpired before
			// sending.
			imgview.setTag(checkCode);
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCheckCode();
				}
			});
		}
		imgcodeWrapperLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the content and bottom buttons with the message of the given ResultCode; it does
	 * not close the screen.
	 */
	private void makeOrderErrorInfo(ResultCode code) {

		mContentLayout.setVisibility(View.GONE);

		mBottomLayout.setVisibility(View.GONE);

		mErrorMessage.setText(code.getMsg());

		mErrorMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * 解析订购信息：以“|”分段，段内以“;”分项，项内以“:”分隔键和值
	 */
	public PoiOrderInfo[] makePoiOrderInfos(String inputString) {
		// Returns null on empty or null input after showing a toast and closing the screen with a
		// failure result, so callers must check for null.
		PoiOrderInfo[] orderInfos = null;
		List<PoiOrderInfo> infos = new ArrayList<PoiOrderInfo>();

		if ("".equals(inputString) || inputString == null) {
			Toast.makeText(PoiOrderActivity.this, R.string.data_error_retry,
					Toast.LENGTH_SHORT).show();
			notifierOrderFailed();
			return orderInfos;
		}

		// Example: "prompt:Hi;businessName[0]:A;state[0]:1|businessName[1]:B" splits into two
		// segments of 3 and 1 items.
		String[] tokens = inputString.split("\\|");

		int poiCount = 0;

		for (String unit : tokens) {
			String[] itemTokens = unit.split(";");

			// The entry count grows to the largest number of items seen in any segment, not the
			// number of POIs, so the example above yields 3 entries.
			if (itemTokens.length > poiCount) {
				poiCount = itemTokens.length;
			}

			for (int i = 0; i < poiCount; i++) {

				PoiOrderInfo info = null;
				try {
					// An index past the end of the list means no entry exists yet; because i
					// counts up from 0, the add at i always appends.
					info = infos.get(i);
				} catch (IndexOutOfBoundsException e) {
					info = null;
				}

				if (info == null) {
					info = new PoiOrderInfo();
					infos.add(i, info);
				}

				for (int k = 0; k < itemTokens.length; k++) {
					// Only the text between the first and second ':' becomes the value, and items
					// without a ':' are skipped.
					String[] valueTokens = itemTokens[k].split(":");

					if (valueTokens.length > 1) {
						String tag = valueTokens[0];
						String value = valueTokens[1];

						// prompt and agent carry no index, so every entry receives them; indexed
						// keys such as businessName[1] only match the entry whose index equals i.
						if (tag.equals("prompt"))
							info.prompt = value;
						else if (tag.equals("businessName[" + i + "]"))
							info.businessName = value;
						else if (tag.equals("businessDesc[" + i + "]"))
							info.businessDesc = value;
						else if (tag.equals("agent"))
							info.agent = value;
						else if (tag.equals("tariffDesc[" + i + "]"))
							info.tariffDesc = value;
						else if (tag.equals("appCode[" + i + "]"))
							info.appCode = value;
						else if (tag.equals("appName[" + i + "]"))
							info.appName = value;
						else if (tag.equals("billType[" + i + "]"))
							info.billType = value;
						else if (tag.equals("state[" + i + "]"))
							info.state = value;
						else if (tag.equals("avaiTime[" + i + "]")) {
							if (value != null) {
								// avaiTime arrives in seconds: 3725 becomes 1小时2分钟5秒 (3725/3600=1,
								// 125/60=2, 125%60=5). A non-numeric value throws
								// NumberFormatException out of this method.
								int time = Integer.parseInt(value);
								int hour = time / 3600;
								int minute = (time % 3600) / 60;
								int s = (time % 3600) % 60;

								info.avaiTime = hour + "小时" + minute + "分钟"
										+ s + "秒";
							}
						}

						else if (tag.equals("compName[" + i + "]")) {
							info.comp = value;
						} else if (tag.equals("poiName[" + i + "]")) {
							info.poiname = value;
						}
					}
				}
			}
		}

		orderInfos = infos.toArray(new PoiOrderInfo[0]);
		return orderInfos;
	}

	/**
	 * Parsed fields of one order entry, all kept as raw strings from the reply except avaiTime;
	 * the outer class reads the private fields directly.
	 */
	public class PoiOrderInfo {
		private String poiname;
		private String prompt;
		private String businessName;
		private String businessDesc;
		private String agent;
		private String tariffDesc;
		private String appCode;
		private String appName;
		private String avaiTime;
		private String comp;
		private String state;
		private String billType;
	}

}
