/*
 * Shows the user's scenic-spot orders. On creation it lays out the views, then asks the order
 * service for all orders under the view-guide service id, behind a cancellable waiting dialog. A
 * successful reply is turned into list items for the adapter and the success panel is shown. A
 * no-order reply or any other failure shows the failure panel, and network errors close the
 * screen. Tapping an item's guide action looks the spot up by id and, if it is found, opens the
 * guide explanation for it.
 */
package com.autonavi.jalnovio.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.SpotQueryAllOrderUrlConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.jalnovio.net.msp.PoiOrderStatus;
import com.autonavi.cmccmap.net.msp.PoiQueryAllOrderRequester;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.POI;
import com.valvatec.explain.GuideSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*****
 * 查询所有的景点订单，根据订单id获得订单的基本信息
 */
public class PoiOrderStatusActivity extends Activity {

	/**
	 * Fetched once when the class loads and reused for every query.
	 */
	private static final String SIGHTS_SP_ID= UserInfoManager
	.instance().getUserInfo().getSpIdViewGuide();
	
	private List<PoiOrderItem> mPoiOrderItemList = new ArrayList<PoiOrderItem>();
	private PoiOrderItemAdapter mPoiOrderItemAdapter;
	private MineTitleBarLayout mTitleBar = null;
	private Dialog mDialog;
	
	private LinearLayout mOrderFailed;
	private LinearLayout mOrderSuccess;
	
	private LinearLayout mSuccessText;
	private TextView mFailedText; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the request callbacks in initData write to the panels
		// and text views it looks up.
		initView();
		initData();
	}

	//初始化数据
	private void initData() {
		PoiQueryAllOrderRequester request = new PoiQueryAllOrderRequester(
					this, SpotQueryAllOrderUrlConfig.getInstance().getConfig(), SIGHTS_SP_ID);
		
		mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(PoiOrderStatusActivity.this,
				R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				});
		
		mDialog.show();
		try {
			// The looper given is the main thread's, since onCreate runs on it.
			request.request(new HttpTaskMsp.MspListener<List<PoiOrderStatus>>() {
				public void onFinished(HttpResponseMsp<List<PoiOrderStatus>> input) {
					ResultCode result = input.getResultCode();
					if(result == ResultCode.ok) {
						setPoiOrderItemList(input.getInput());
						
						mDialog.dismiss();
						
						mOrderSuccess.setVisibility(View.VISIBLE);
						
						mSuccessText.setVisibility(View.VISIBLE);
					}
					else {
						// Both no-order codes keep the failure panel's text from the layout; any
						// other code replaces that text with the result's own message.
						if(result == ResultCode.noOrder || result == ResultCode.noOrderRelation) {
							mDialog.dismiss();
							
							mOrderFailed.setVisibility(View.VISIBLE);
						}
						else {
							mDialog.dismiss();
							
							mFailedText.setText(result.getMsg());
							
							mOrderFailed.setVisibility(View.VISIBLE);
						}
					}
				}
				
				public void onIOException(IOException e) {

					mDialog.dismiss();
					mOrderFailed.setVisibility(View.VISIBLE);
					Toast.makeText(PoiOrderStatusActivity.this, "网络请求失败!",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}, Looper.myLooper());
		} catch (Exception e) {
			// Covers exceptions thrown while starting the request, as opposed to an IOException
			// reported through the listener.
			mDialog.dismiss();
			Toast.makeText(this, "网络请求失败!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * Appends to the list the adapter was built on, so items from one call go after any already
	 * there. For example, pay 5 gives the subtitle 资费5元/景区/月, and any company name other than 景点通
	 * gets the 51Guide logo.
	 */
	private List<PoiOrderItem> setPoiOrderItemList(List<PoiOrderStatus> inputList) {
		
		for (PoiOrderStatus input : inputList) {
			PoiOrderItem item = new PoiOrderItem();
			item.setTitle(input.getName());
			item.setSubTitle("资费" + input.getPay() + "元/景区/月");
			item.setSubTitle2(input.getOrderRemainTime());
			if ("景点通".equals(input.getCompName())) {
				item.setImageId(R.drawable.touchchinalogo);
			}else {
				item.setImageId(R.drawable.guide51logo);
			}
			
			item.setId(input.getId());
			mPoiOrderItemList.add(item);
		}
		return mPoiOrderItemList;
	}
	
	//初始化视图
	private void initView() {
		
		setContentView(R.layout.smart_sights);
		
		mOrderFailed = (LinearLayout) findViewById(R.id.order_sights_failed);
		mOrderSuccess = (LinearLayout) findViewById(R.id.order_sights_success);
		mSuccessText = (LinearLayout) findViewById(R.id.success_text);
		mFailedText = (TextView) findViewById(R.id.failed_text);

		mTitleBar = (MineTitleBarLayout) findViewById(R.id.title_bar);
		mTitleBar.setTitleName("智游景点");
		
		
		// The adapter keeps this list instance, which setPoiOrderItemList later fills in place.
		mPoiOrderItemAdapter = new PoiOrderItemAdapter(this,
				R.layout.poi_order_item, mPoiOrderItemList, mOnListenGuige);

		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

			@Override
			public void onGoBack() {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.poi_order_list);
		listView.setAdapter(mPoiOrderItemAdapter);
		
	}
	
	/**
	 * Called with an item's id; a null id does nothing.
	 */
	PoiOrderItemAdapter.OnListenGuige mOnListenGuige = new PoiOrderItemAdapter.OnListenGuige() {

		@Override
		public void onListenerGuide(String mId) {
			
			if(mId!=null){
				//埋点
				ChaMaUtil.instance().monEvent(getApplicationContext(),
						"SBC", "一框搜", "", "", "", "", "", "");
				ChaMaUtil.instance().monEvent(getApplicationContext(),
						"PSC", "", "", "", "", "", "", "");
				POI poi = new POI();
				
				poi.mId = mId;
				// The lookup POI carries only the id and this fixed type code.
				poi.mnewtype = "000000";
				//启动poi的搜索
				final PoiSearchByIdRequester poiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(
						PoiOrderStatusActivity.this).usePoi(poi).build();
				// Replaces the field holding the first dialog; cancelling this one aborts the
				// lookup instead of closing the screen.
				mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
						PoiOrderStatusActivity.this, R.string.sns_loading_text, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								poiDetailBusRequestor.abort();
							}
						});
				//埋点默认信息
				ChaMaUtil.instance().monEventStart(getApplication(),
						"PSL", "search", "", "", "", "", "", "");
				poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(
						PoiOrderStatusActivity.this) {
					// onUIStart shows the dialog and onUIEnd dismisses it, which ties the dialog
					// to this request.
					public void onUIStart() {
						//启动dialog
						mDialog.show();
					}

					public void onUIFinished(HttpResponseAp<POI> input) {
						//解析数据和数据处理，跳转到景点
						if(input.getInput()!=null){
							POI poi = input.getInput();
							// 显示景点引导结果页 
							GuideSDK.getInstance().startGuideExplain(PoiOrderStatusActivity.this, poi.getViewPot().get51GuideID(), true,null);
						}else {
							Toast.makeText(PoiOrderStatusActivity.this, R.string.not_find_result, Toast.LENGTH_SHORT).show();
						}
					};

					// Errors only show a toast, and the screen stays open.
					public void onUIError(Exception e, int input) {
						Toast.makeText(PoiOrderStatusActivity.this, "网络请求失败!",
								Toast.LENGTH_SHORT).show();
					};

					public void onUIEnd() {
						mDialog.dismiss();
					}
				});
			}
			
		}
		
	};

}
