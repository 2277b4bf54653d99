/*
 * Shows group-purchase deals or discount coupons for a POI in a horizontal pager, one page per
 * item, loaded from the server when the screen opens. handleIntent reads the mode flag, the POI
 * and the direct-finish flag, then requests the data with GETGroupPurchaseRequester behind a
 * progress dialog. The reply is stored in mGroupPurchaseList, and initView builds the pages from
 * it. An empty page pads each end of the pager, which opens on index 1. Going back, from the title
 * button or by cancelling the dialog, either finishes directly or defers to the base class,
 * depending on the intent flag.
 */
package com.autonavi.jalnovio.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.layout.GroupPurchaseDetailLayout;
import com.autonavi.jalnovio.net.hmp.GETGroupPurchaseRequester;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.widget.HorizontalPager;

import java.io.IOException;

public class GroupPurchaseDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key; when true, goBack calls finish() instead of the base stack's goBack.
	 */
	public static final String BUNDLE_ISDIRECTFINISH = "direct_finish";
	private POI mPoi;
	private GETGroupPurchaseRequester.GroupPruchaseInfo mGroupPurchaseList;
	private HorizontalPager pageMoreView = null;
	private ImageView titleBack = null;
	private TextView titleName = null;
	// 用于区分是团购还是优惠券
	private boolean isFromGroupPur = true;
	/**
	 * Also passed into every detail page layout.
	 */
	private boolean misDirectFinish = false;
	/**
	 * Screen switches need no handling; the listener is empty.
	 */
	private HorizontalPager.OnScreenSwitchListener onScreenSwitchListtener = new HorizontalPager.OnScreenSwitchListener() {
		public void onScreenSwitched(int screen, int previousScreen) {
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before handleIntent because the request path ends in initView, which
		// looks up views in it.
		setContentView(R.layout.group_purchase_detail);
		handleIntent(getIntent());
	}

	/**
	 * Removes all pager views first, so repeated calls rebuild the pages rather than stacking
	 * them.
	 */
	private void initView() {

		titleBack = (ImageView) findViewById(R.id.title_goback);
		titleName = (TextView) findViewById(R.id.title_name);
		titleBack.setOnClickListener(this);
		String titleString = isFromGroupPur ? "团购详情" : "优惠券详情";
		titleName.setText(titleString);

		// 头部空页
		View fristView = getLayoutInflater().inflate(R.layout.empty_page, null);
		// 尾部空页
		View lastView = getLayoutInflater().inflate(R.layout.empty_page, null);

		pageMoreView = (HorizontalPager) findViewById(R.id.horizontalPagerView);
		pageMoreView.removeAllViews();
		pageMoreView.addView(fristView);
		if (mGroupPurchaseList != null) {
			if (isFromGroupPur) {
				if (mGroupPurchaseList.groupPurchaseList != null) {
					// Each page gets its item, the reply's size field and its 1-based position;
					// the third item gets i + 1 = 3.
					for (int i = 0; i < mGroupPurchaseList.groupPurchaseList.size(); i++) {
						GroupPurchaseDetailLayout groupPurchaseDetailLayout;
						groupPurchaseDetailLayout = new GroupPurchaseDetailLayout(
								this,
								mGroupPurchaseList.groupPurchaseList.get(i),
								mGroupPurchaseList.groupPurchaseSize, i + 1,misDirectFinish);
						pageMoreView.addView(groupPurchaseDetailLayout
								.getView());
					}
				}
			} else {
				if (mGroupPurchaseList.disCountList != null) {
					for (int i = 0; i < mGroupPurchaseList.disCountList.size(); i++) {
						GroupPurchaseDetailLayout groupPurchaseDetailLayout;
						groupPurchaseDetailLayout = new GroupPurchaseDetailLayout(
								this, mGroupPurchaseList.disCountList.get(i),
								mGroupPurchaseList.disCountSize, i + 1,
								misDirectFinish);
						pageMoreView.addView(groupPurchaseDetailLayout.getView());
					}
				}
			}
		}
		// 添加尾部空页
		pageMoreView.addView(lastView);
		// With the leading empty page at index 0, setCurrentScreen(1) lands on the first item, or
		// on the trailing empty page when there are no items.
		pageMoreView.setOnScreenSwitchListener(onScreenSwitchListtener);
		// 设置默认当前页
		pageMoreView.setCurrentScreen(1, false);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Mode defaults to group purchase when "ISGP" is absent; without a POI no request is made
		// and the pager stays unbuilt.
		isFromGroupPur = intent.getExtras().getBoolean(
				"ISGP", true);
		mPoi = (POI) intent.getExtras().getSerializable(
				"CommentPOi");
		misDirectFinish = intent.getBooleanExtra(
		        GroupPurchaseDetailActivity.BUNDLE_ISDIRECTFINISH, false);
		if (mPoi != null) {
			getGroupPurchaseDetail();
		}
	}

	private void getGroupPurchaseDetail() {
		// Fetches only when nothing has been loaded yet.
		if (mGroupPurchaseList == null) {
			getDetailRequest();
		} 
	}

	private void getDetailRequest() {
		
        if (mGroupPurchaseList != null) {
            initView();
        }
		
		final GETGroupPurchaseRequester groupPurchaseRequester = new GETGroupPurchaseRequester(this,mPoi);
		final ProgressBarStyleDialog progressDialog = (ProgressBarStyleDialog) App
				.getDialogFactory().getDialog(3, this);
		progressDialog.setMessage(isFromGroupPur?"正在获取团购信息......":"正在获取优惠券信息......");
		// Cancelling both aborts the request and leaves the screen, since there is nothing to show
		// without the data.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				groupPurchaseRequester.abort();
				goBack();
			}
		});

		showDialog(progressDialog);
		groupPurchaseRequester.request(new HttpTaskHmp.HmpListener<Object>() {
			@Override
			public void onFinished(int httpStatus, HttpResponseHmp.CommandCode hmpCode,
					Object data) {
				dismissDialog(progressDialog);

				// A null reply leaves mGroupPurchaseList null, so initView shows only the two
				// empty pages.
				mGroupPurchaseList = (GETGroupPurchaseRequester.GroupPruchaseInfo) data;
				initView();
			}

			@Override
			public void onIOException(IOException e) {
				dismissDialog(progressDialog);

				// No toast after a user cancel.
				if (!groupPurchaseRequester.isAborted()) {
					showToast("请求失败，请稍后重试");
				}
			}
		}, Looper.myLooper());
	}

	@Override
	protected boolean goBack() {
		boolean isGoBack = false;
		// goBack reports true whenever it finishes directly.
		if (misDirectFinish) {
			finish();
			isGoBack = true;
		} else {
			isGoBack = super.goBack();
		}
		return isGoBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back image goes through the same goBack, so it respects the direct-finish
		// flag.
		case R.id.title_goback:
			goBack();
			break;
		}
	}

	// 弹出的toast
	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
