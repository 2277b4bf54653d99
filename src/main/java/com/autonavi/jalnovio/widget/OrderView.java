/*
 * Shows an HTML order page and drives a request loop between that page, a background
 * OrderDataLoader and the caller. mHandler runs on the thread that built the view. It receives
 * results from the loader and actions from the page, which are OrderViewMakerWlan buttons or
 * WebView link clicks. Load messages open a waiting dialog and start another load. Result messages
 * close the dialog and then either replace the page or call the OrderViewClient. The page is
 * always child 0. setOrderDataLoader must come before loadUrl or loadCheckCode, and ORDER_OK is
 * forwarded to the handler set with setCallbackHandler.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AuthQueryUrlConfig;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.net.msp.CheckCode;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.framecommon.app.App;

import java.io.IOException;
import java.io.Serializable;

/**
 * 实现Html订购功能的OrderView,该类使用时应该如下使用：
 * <ol>
 * <li>创建OrderView，通常在XML中指定。
 * <li>调用setCallbackHandler方法设置应用程序的主线程的handler
 * <li>调用setOrderDataLoader方法，设置异步请求类，通常提供了多种请求方式的请求类
 * <li>调用loadCheckCode或loadUrl方法，开始异步请求
 * <li>异步数据请求完毕后，会通过调用setCallbackHandler方法中设置的Handler进行消息回传通知，其中消息的类型通过OrderView中的常量表示
 * </ol>
 */
public class OrderView extends FrameLayout
{
	/**
	 * Message codes shared with OrderDataLoader and OrderViewMaker; the string constants below are
	 * the Bundle keys that go with them.
	 */
	public static final int ORDER_OK = 1;
	public static final int SHOW_ORDER = 2;
	public static final int ORDER_FINISHED = 3;
	public static final int ORDER_CANCELED = 4;
	public static final int ORDER_IO_EXCEPTION = 5;
	public static final int LOAD_URL = 6;
	public static final int SHOW_TIP_DIALOG = 7;
	public static final int SHOW_TIP_TOAST = 8;
	public static final int LOAD_CHECKCODE = 9;
	public static final int SHOW_CHECKCODE = 10;
	public static final int ORDER_UNSUBSCRIBE = 11;
	/** 返回上一页 */
	public static final int GO_BACK = 12;
	/** 表示该业务已经订购 */
	public static final int ORDER_SUBSCRIBED = 13;
	
	public static final String ORDER_DATA_KEY = "order_data_key";
	public static final String ORDER_SPID_DATA_KEY = "order_unsubscribe";

	/**
	 * Differs from ORDER_DATA_KEY's value in case, so the page HTML and the business name sit as
	 * two separate entries in one Bundle.
	 */
	public static final String ORDER_BUSI_NAME_KEY = "ORDER_DATA_KEY";
	public static final String FINISHED_DATA_KEY = "finished_data_key";
	public static final String IO_EXCEPTION_DATA_KEY = "io_exception_data_key";
	public static final String LOADURL_DATA_KEY = "loadurl_data_key";
	public static final String DIALOG_DATA_KEY = "dialog_data_key";
	public static final String TOAST_DATA_KEY = "toast_data_key";
	public static final String LOAD_CHECKCODE_KEY = "load_checkcode_key";
	public static final String LOADURL_CHECKCODE_KEY = "loadurl_checkcode_key";
	public static final String SHOW_CHECKCODE_KEY = "show_checkcode_key";
	
	/**
	 * False by default, so makeOrderView first tries the native view maker.
	 */
	private boolean mShowInWebView;

	private Handler mCallbackHandler;
	/**
	 * Holds only the latest dialog; each showProgressDialog call replaces the reference.
	 */
	private CustomWaitingDialog progressDialog;

	private OrderViewClient orderViewClient;
	private OrderDataLoader mOrderDataLoader;
	
	/**
	 * 获取订购的业务名称，当订购正常时调用
	 * @return
	 */
	public String getOrderBusiName() {
		return mOrderBusiName;
	}

	/**
	 * mOrderHtml is the page on screen. mBackHtml is the last orderTips page, which GO_BACK
	 * restores.
	 */
	private String mOrderHtml;
	private String mOrderBusiName;
	private String mBackHtml;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case ORDER_CANCELED:
					closeProgressDialog();
					// setOrderViewClient must be called before loading; only the IO-exception
					// branch allows a null client.
					orderViewClient.onOrderCanceled();
					break;
					
				case ORDER_FINISHED:
					closeProgressDialog();
					ResultCode resultCode = (ResultCode)msg.getData().getSerializable(FINISHED_DATA_KEY);
					orderViewClient.onOrderFinished(resultCode);
					break;
					
				case ORDER_IO_EXCEPTION:
					closeProgressDialog();
					Serializable exception = msg.getData().getSerializable(IO_EXCEPTION_DATA_KEY);
					IOException ioException = (exception==null?null:(IOException)exception);
					if(orderViewClient != null)
						orderViewClient.onIOException(ioException);
					break;
					
				case LOAD_URL:
					// 加载Url网络操作在执行之前必须显示提示框
					String orderUrl = msg.getData().getString(LOADURL_DATA_KEY);
					// A cancelOrder URL goes to the client instead of the loader, so the client
					// decides whether to unsubscribe. Any other URL starts a load behind a waiting
					// dialog.
					if (OrderDataLoaderWlan.OrderType.getInstance(orderUrl) == OrderDataLoaderWlan.OrderType.cancelOrder) {
						orderViewClient.onOrderUnsubscribe(orderUrl);
						break;
					}
					loadUrl(orderUrl);
					break;
					
				case ORDER_OK:
					closeProgressDialog();
					orderOk();
					break;
					
				case SHOW_ORDER:
					closeProgressDialog();
					String busiName = msg.getData().getString(ORDER_BUSI_NAME_KEY);
					// An empty name keeps the previous business name.
					if(!TextUtils.isEmpty(busiName))
						mOrderBusiName = busiName;
					String html = msg.getData().getString(ORDER_DATA_KEY);
					showOrder(html);
					break;
					
				case SHOW_TIP_DIALOG:
					closeProgressDialog();
					String tip = msg.getData().getString(DIALOG_DATA_KEY);
					// Pressing OK sends the loader the URL from AuthQueryUrlConfig.
					CustomAlertDialog alertDialog = (CustomAlertDialog)App.getDialogFactory().getDialog(1, getContext());
					alertDialog.setDlgTitle(getContext().getString(R.string.alert_tip)).setMsg(tip);
					alertDialog.setPositiveButton(getContext().getString(R.string.Ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadUrl(AuthQueryUrlConfig.getInstance().getConfig());
						}
					});
					alertDialog.show();
					
					break;
					
				case SHOW_TIP_TOAST:
					closeProgressDialog();
					String toast = msg.getData().getString(TOAST_DATA_KEY);
					// The toast is skipped for null or empty text, but the config URL is loaded
					// either way.
					if(toast != null && !toast.equals(""))
					{
						Toast.makeText(getContext(), toast, Toast.LENGTH_LONG).show();
					}
					loadUrl(AuthQueryUrlConfig.getInstance().getConfig());
					break;
					
				case LOAD_CHECKCODE:
					// 加载验证码网络操作在执行之前必须显示提示框
					String orderCheckCodeUrl = msg.getData().getString(LOAD_CHECKCODE_KEY);
					if (OrderDataLoaderWlan.OrderType.getInstance(orderCheckCodeUrl) == OrderDataLoaderWlan.OrderType.cancelOrder) {
						orderViewClient.onOrderUnsubscribe(orderCheckCodeUrl);
						break;
					}
					loadCheckCode(orderCheckCodeUrl);
					break;
					
				case SHOW_CHECKCODE:
					closeProgressDialog();
					// Read with the untyped get and cast; a missing code makes showCheckCode do
					// nothing.
					CheckCode code = (CheckCode)msg.getData().get(SHOW_CHECKCODE_KEY);
					showCheckCode(code);
					
					break;

				case ORDER_UNSUBSCRIBE:
					closeProgressDialog();
					String unsubscribe = msg.getData().getString(ORDER_SPID_DATA_KEY);
					orderViewClient.onOrderUnsubscribed(unsubscribe);
					break;

				case GO_BACK:
					// No dialog is closed here, because GO_BACK comes from the page and not from a
					// load.
					showGoBack();
					break;
					
				case ORDER_SUBSCRIBED:
					closeProgressDialog();
					orderViewClient.onOrderSubscribed(msg.getData().getString(ORDER_SPID_DATA_KEY));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置订购流程的回调
	 * 
	 * @param orderViewClient
	 */
	public void setOrderViewClient(OrderViewClient orderViewClient)
	{
		this.orderViewClient = orderViewClient;
	}

	/**
	 * 设置Html页面显示的方式，如果为true，则用WebView方法显示，否则使用OrderViewMaker.getOrderView()显示
	 * 
	 * @param showInWebView
	 */
	public void setShowInWebView(boolean showInWebView)
	{
		this.mShowInWebView = showInWebView;
	}

	/**
	 * 设置异步操作的主线程的Handler，通过OrderView的常量，可知道回传Message的类型及如何处理
	 * 
	 * @param callbackHandler
	 */
	public void setCallbackHandler(Handler callbackHandler)
	{
		this.mCallbackHandler = callbackHandler;
	}

	/**
	 * 设置数据加载器
	 * 
	 * @param orderDataLoader
	 */
	public void setOrderDataLoader(OrderDataLoader orderDataLoader)
	{
		if(orderDataLoader == null)
			throw new NullPointerException("the param {@code orderDataLoader} is necessary for this method");
		
		this.mOrderDataLoader = orderDataLoader;
		// Routes the loader's results into mHandler, so they reach this view first and not the
		// caller's handler.
		this.mOrderDataLoader.setCallBackHandler(mHandler);
	}

	/**
	 * 调用OrderDataLoader发起获取verifyCode图片信息的请求
	 * 
	 * @param orderCheckCodeUrl 请求的关键信息
	 */
	public void loadCheckCode(String orderCheckCodeUrl)
	{
		if(mOrderDataLoader == null)
			throw new IllegalStateException("please set the OrderDataLoader before call this method");

		// A null type gives the generic network-loading title.
		showProgressDialog(null);
		mOrderDataLoader.loadCheckCodeUrl(orderCheckCodeUrl);
	}

	/**
	 * 利用OrderDataLoader发起Url请求
	 * 
	 * @param orderUrl
	 */
	public void loadUrl(final String orderUrl)
	{
		if(mOrderDataLoader == null)
			throw new IllegalStateException("please set the OrderDataLoader before call this method");
		
		// The URL's OrderType picks the dialog title.
		showProgressDialog(OrderDataLoaderWlan.OrderType.getInstance(orderUrl));
		mOrderDataLoader.loadUrl(orderUrl);
	}
	
	public OrderView(Context context)
	{
		super(context);
	}

	public OrderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OrderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// The view leaves its window only when its screen is destroyed, and the loader goes with it.
		super.onDetachedFromWindow();
		if(mOrderDataLoader != null)
			mOrderDataLoader.release();
	}

	/**
	 * 当Html页面显示方式切换时，调用该方法
	 */
	public void ChangeView()
	{
		// Toggles the display mode and rebuilds the current page, if there is one, in that mode.
		this.mShowInWebView = !this.mShowInWebView;
		if (mOrderHtml != null)
		{
			showOrder(mOrderHtml);
		}
	}

	public void orderOk()
	{
		// Forwarded to the caller's handler, so setCallbackHandler must have been called first.
		Message msg = new Message();
		msg.what = ORDER_OK;
		mCallbackHandler.sendMessage(msg);
	}

	public void showCheckCode(CheckCode verifyCode)
	{
		// A null code leaves the check-code area as it is. Otherwise the area is shown, the code
		// is kept as the image's tag, and the input is cleared.
		if (verifyCode != null)
		{
			findViewById(R.id.check_code).setVisibility(View.VISIBLE);
			ImageView image = (ImageView) findViewById(R.id.check_code_image);
			image.setTag(verifyCode);
			image.setImageBitmap(verifyCode.getImage());
			((EditText)findViewById(R.id.check_code_input)).setText("");
		}
	}
	
	/**
	 * 显示上一页的结果
	 */
	public void showGoBack() {
		// With no saved tips page the flow ends with ResultCode.ok; otherwise the saved page
		// replaces child 0.
		if(mBackHtml == null)
			orderViewClient.onOrderFinished(ResultCode.ok);
		else {
			mOrderHtml = mBackHtml;
			if (getChildAt(0) != null){
				removeViewAt(0);
			} 
	        addView(makeOrderView(mOrderHtml), 0);
		}
	}

	public void showOrder(String orderHtml)
	{
		
		// Only orderTips pages are remembered as the GO_BACK target.
		if(OrderDataLoaderWlan.OrderType.getInstance(orderHtml) == OrderDataLoaderWlan.OrderType.orderTips) {
			mBackHtml = orderHtml;
		}
		mOrderHtml = orderHtml;
		// 每次刷新都先移除这View;
		if (getChildAt(0) != null)
			removeViewAt(0);
        addView(makeOrderView(orderHtml), 0);
	}

	public View makeOrderView(String orderHtml)
	{
		// A new maker for each page, posting its user actions to mHandler; if makeView returns
		// false, the page falls back to the WebView.
		OrderViewMaker makerWLAN = new OrderViewMakerWlan(getContext(), mHandler);
		View result;
		// 不显示为网页时，使用OrderViewMaker来构建View；构建失败则仍显示为网页
		if (!mShowInWebView && makerWLAN.makeView(orderHtml))
		{
			result = makerWLAN.getOrderView();
		}
		else
		{
			// 显示为网页
			result = makeWebView(orderHtml);
		}

		return result;
	}

	private WebView makeWebView(String orderHtml)
	{
		WebView htmlView = new WebView(getContext());
		// 设置网页背景为透明
		htmlView.setBackgroundColor(Color.TRANSPARENT);

		htmlView.getSettings().setSupportZoom(false);
		htmlView.getSettings().setJavaScriptEnabled(true);
		htmlView.getSettings().setUseWideViewPort(true);
		// Every link the user follows is taken away from the WebView and sent through loadUrl, so
		// it shows the waiting dialog and goes through the loader.
		htmlView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				loadUrl(url);
				return true;
			}
		});
		// No base URL is given; the HTML is decoded with the loader's encoding.
		htmlView.loadDataWithBaseURL(null, orderHtml, "text/html", mOrderDataLoader.getDataEncode(), null);
		return htmlView;
	}
	
	// ============================================== 请稍候对话框操作代码 ======================================================
	
	private void showProgressDialog(OrderDataLoaderWlan.OrderType orderType)
	{
		String title = getContext().getString(R.string.network_loading);
		// Null and other OrderType values keep the network-loading title.
		if(orderType != null)
			switch (orderType)
			{
				case orderTips:
				case countOrder:
				case monthOrder:
					title = getContext().getString(R.string.order_loading);
					break;

				case cancelOrder:
					title = getContext().getString(R.string.cancel_order_loading);
					break;
			}
		

		// Cancelable: backing out of the dialog calls the loader's cancel().
		progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), title, true, new DialogInterface.OnCancelListener()
		{
			// 当点击了返回键，撤消当前异步请求
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if(mOrderDataLoader != null)
					mOrderDataLoader.cancel();
			}
		});
		
		progressDialog.show();
	}
	
	private void closeProgressDialog()
	{
		// Does nothing if no dialog has been shown yet.
		if(progressDialog != null)
			progressDialog.dismiss();
	}
}
