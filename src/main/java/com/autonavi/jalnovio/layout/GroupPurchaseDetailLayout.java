/*
 * Builds one detail page for either a group-purchase record or a discount record, to be shown by
 * GroupPurchaseDetailActivity. Each constructor stores the record, the page counters and the
 * isFromGroup flag, and then calls initView before the matching init*Data method, because initView
 * reads isFromGroup and the data methods need the widgets it binds. The data methods fill the text
 * fields and then request the goods image and the store logo through loadTheWebImage. The flag
 * also decides which link call the "go to see" button makes, and getView hands the inflated root
 * view to the caller.
 */
package com.autonavi.jalnovio.layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.util.LocVersionHelper;
import com.autonavi.jalnovio.more.GroupPurchaseDetailActivity;
import com.autonavi.jalnovio.notify.DisCountInfomation;
import com.autonavi.jalnovio.notify.GroupPurchaseInformation;
import com.autonavi.minimap.net.ImageGetterCallBack;
import com.autonavi.minimap.util.AsynImageLoader;

public class GroupPurchaseDetailLayout implements View.OnClickListener {

	private GroupPurchaseDetailActivity mActivity = null;
	private GroupPurchaseInformation mGroupPurchaseInfo = null;
	private DisCountInfomation mDisCountInfo = null;
	/**
	 * Shown with mCur_page as "current/total" in currentPage, for example 3 and 10 give "3/10";
	 * neither value is checked against the other.
	 */
	private int mTotalSize = 0;  //总共的团购数
	private int mCur_page = 0; //当前页数
	/**
	 * Set before initView runs, because initView uses it to show or hide the original price and
	 * onClick uses it to pick the record to open.
	 */
	private boolean isFromGroup = false;
	private View rootView = null;
	
	private TextView goodsDescription = null;    //商品描述信息
	private ImageView goodsImage = null;         //商品图片信息
	private TextView loadingText = null;         //正在加载...
	private TextView nowPrice = null;			 //现价格
	private TextView beforPrice = null;			 //原价格
	private TextView specialOfferStartTime = null; //优惠开始时间
	private TextView specialOfferEndTime = null;   //优惠结束时间
	private Button goToSee = null;                 //去看
	private ImageView logoImage = null;            //商标图片
	private TextView logoName = null;              //商标名称
	private TextView currentPage = null;           //当前第几页
	
	/**
	 * Only read when the button is clicked, so the five-argument constructors can set it after the
	 * chained constructor has already built the view.
	 */
	boolean mIsDirectFinish = false;
	
	public GroupPurchaseDetailLayout(GroupPurchaseDetailActivity activity, GroupPurchaseInformation info, int totalSize, int curPage){
		mActivity = activity;
		mGroupPurchaseInfo = info;
		mTotalSize = totalSize;
		mCur_page = curPage;
		isFromGroup = true;
		initView();
		initGroupData();
	}
	
	/**
	 * Same flow as the group constructor, but with isFromGroup false, so the original-price field
	 * is hidden and initDisCountData fills the page.
	 */
	public GroupPurchaseDetailLayout(GroupPurchaseDetailActivity activity, DisCountInfomation info, int totalSize, int curPage){
		mActivity = activity;
		mDisCountInfo = info;
		mTotalSize = totalSize;
		mCur_page = curPage;
		isFromGroup = false;
		initView();
		initDisCountData();
	}

	/**
	 * Delegates all setup to the four-argument constructor and then records the flag that onClick
	 * passes to LocVersionHelper.
	 */
	public GroupPurchaseDetailLayout(final GroupPurchaseDetailActivity activity,
			final GroupPurchaseInformation info, final int totalSize, final int curPage, boolean isDirectFinish) {
		this(activity, info, totalSize, curPage);
		mIsDirectFinish = isDirectFinish;
	}
	
	public GroupPurchaseDetailLayout(final GroupPurchaseDetailActivity activity,
			final DisCountInfomation info, final int totalSize, final int curPage, boolean isDirectFinish) {
		this(activity, info, totalSize, curPage);
		mIsDirectFinish = isDirectFinish;
	}

	private void initView() {
		// Inflated with a null parent; the caller attaches the result through getView.
		rootView = mActivity.getLayoutInflater().inflate(R.layout.group_purchase_item, null);
		goodsDescription = (TextView)rootView.findViewById(R.id.goods_description);
		goodsImage = (ImageView)rootView.findViewById(R.id.goods_image);
		loadingText = (TextView)rootView.findViewById(R.id.loading);
		nowPrice = (TextView)rootView.findViewById(R.id.now_price);
		beforPrice = (TextView)rootView.findViewById(R.id.befor_price);
		// Only group purchases have an original price to show, so the field is removed from the
		// layout (GONE) for discounts.
		if(isFromGroup){
			beforPrice.setVisibility(View.VISIBLE);
		}else {
			beforPrice.setVisibility(View.GONE);
		}
		specialOfferStartTime = (TextView)rootView.findViewById(R.id.special_offer_startTime);
		specialOfferEndTime = (TextView)rootView.findViewById(R.id.special_offer_endTime);
		goToSee = (Button)rootView.findViewById(R.id.go_to_see);
		logoImage = (ImageView)rootView.findViewById(R.id.logo_image);
		logoName = (TextView)rootView.findViewById(R.id.logo_name);
		currentPage = (TextView)rootView.findViewById(R.id.current_page);
		// The layout wires this listener to the button only, and onClick dispatches on the view
		// id.
		goToSee.setOnClickListener(this);
	}

	private void initGroupData() {
		if(mGroupPurchaseInfo!=null){
			goodsDescription.setText(mGroupPurchaseInfo.name);
			nowPrice.setText("￥"+mGroupPurchaseInfo.price);
			// Adding the strike-through flag to the TextView's own paint draws the original price
			// crossed out next to the current price.
			beforPrice.setText("/￥"+mGroupPurchaseInfo.value+"元");
			// 加删除线
			beforPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			//处理开始时间的问题
			String[] ss = mGroupPurchaseInfo.startTime.split("-");
			// Split on "-", so "2013-05-01" gives three parts and prints as 2013年05月01日. Any date
			// with fewer than three parts leaves the start-time field as the layout set it.
			if(ss!=null&&ss.length>2){
				String year = ss[0];
				String month = ss[1];
				String day = ss[2];
				specialOfferStartTime.setText("开始时间："+year+"年"+month+"月"+day+"日");
			}
			//处理结束时间的问题
			String[] ss1 = mGroupPurchaseInfo.endTime.split("-");
			if(ss1!=null&&ss1.length>2){
				String year = ss1[0];
				String month = ss1[1];
				String day = ss1[2];
				specialOfferEndTime.setText("结束时间："+year+"年"+month+"月"+day+"日");
			}
			currentPage.setText(mCur_page+"/"+mTotalSize);
			logoName.setText("数据来源:"+mGroupPurchaseInfo.dataSource);
			initGroupImage();
			initGroupLogoImage();
		}
	}
	
	/**
	 * Unlike group data, a missing discount value hides the price field, and dates that cannot be
	 * split into three parts are shown as raw text rather than left empty.
	 */
	private void initDisCountData() {
		if(mDisCountInfo!=null){
			goodsDescription.setText(mDisCountInfo.name);
			if(mDisCountInfo.storeDiscount != null && !mDisCountInfo.storeDiscount.equals("")){
				nowPrice.setText(mDisCountInfo.storeDiscount+"折");
			}else {
				nowPrice.setVisibility(View.GONE);
			}
			
			
			String[] ss = null;
			//处理开始时间的问题
			String targetString = mDisCountInfo.startTime;
			// Separators are tried in the order "/", "-", ":". Only the first one found is used,
			// so "2013/5/1" becomes 2013年5月1日, while "20130501" has no separator, keeps ss null
			// and is printed unchanged.
			if(targetString.contains("/")){
				ss = targetString.split("/");
			}else if(targetString.contains("-")) {
				ss = targetString.split("-");
			}else if(targetString.contains(":")) {
				ss = targetString.split(":");	
			}
			// Exactly three parts are required here, whereas the group path accepts more than two.
			if(ss!=null&&ss.length==3){
				specialOfferStartTime.setText("开始时间："+ss[0]+"年"+ss[1]+"月"+ss[2]+"日");
			}else {
				specialOfferStartTime.setText("开始时间："+mDisCountInfo.startTime);
			}
			
			//处理结束时间的问题
			ss = null;
			String targetString2 = mDisCountInfo.endTime;
			if(targetString2.contains("/")){
				ss = targetString2.split("/");
			}else if(targetString2.contains("-")) {
				ss = targetString2.split("-");
			}else if(targetString2.contains(":")) {
				ss = targetString2.split(":");
			}
			
			if(ss!=null&&ss.length==3){
				specialOfferEndTime.setText("结束时间："+ss[0]+"年"+ss[1]+"月"+ss[2]+"日");
			}else {
				specialOfferEndTime.setText("结束时间："+mDisCountInfo.endTime);
			}
			currentPage.setText(mCur_page+"/"+mTotalSize);
			logoName.setText("数据来源:"+mDisCountInfo.dataSource);
			initDisCountImage();
			initDisCountLogoImage();
		}
	}
	
	/**
	 * Width thresholds in pixels for choosing the image size: at least 720 uses the big URL, at
	 * most 320 the small URL, and anything between uses the normal URL.
	 */
	private final int MAX_SCREEN_X = 720;
	private final int MIN_SCREEN_X = 320;
	@SuppressWarnings("deprecation")
	private void initGroupImage(){
		
		if(mGroupPurchaseInfo == null || goodsImage == null)
			return;
		
		//根据分辨率获取对应的图片URL
		final String smallUrl = mGroupPurchaseInfo.smallImageUrl;
		final String normalUrl = mGroupPurchaseInfo.normalImageUrl;
		final String bigUrl = mGroupPurchaseInfo.bigImageUrl;
		final String customUrl = mGroupPurchaseInfo.customImageUrl; //custom url
		String url = null;
		
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		if(width<0) return;
		// Example: a 480-pixel-wide screen falls between the thresholds and picks normalUrl. A
		// 720-pixel screen picks bigUrl.
		if(width >= MAX_SCREEN_X) {
			url = bigUrl;
		}else {
			if(width <= MIN_SCREEN_X){
				url = smallUrl;
			}else {
				url = normalUrl;
			}
		}
		// When the size-specific URL is null or empty, customImageUrl is the single fallback. If
		// that is empty too, the "no image" text is shown and nothing is loaded.
		if(url == null || url.equals("")) {
			url = customUrl;
		}
		if(url == null || url.equals("")) {
			loadingText.setText("暂无图片");
			return;
		}else {
			//进入加载图片过程
			loadingText.setText("正在加载...");
			loadTheWebImage(new ImageGetterCallBack() {
				
				@Override
				public void onNetSchedule(int progress) {
					
				}
				
				@Override
				public void onNetGetterError() {
					
				}
				
				@Override
				public void onNetGetterCancel() {
					
				}
				
				@Override
				public void onNetRecivedImage(String url, Bitmap bitmap) {
					// The loading text is hidden as INVISIBLE, not GONE, so it still takes its
					// space in the layout while the image is shown.
					loadingText.setVisibility(View.INVISIBLE);
					goodsImage.setVisibility(View.VISIBLE);
					setBitmap(bitmap,goodsImage);
				}
			}, url, goodsImage);
		}
	}
	
	private void initGroupLogoImage(){
		// Apart from null checks, the logo has no size variants and no loading text; an empty URL
		// simply leaves logoImage as the layout defines it.
		if(mGroupPurchaseInfo == null || logoImage == null || mGroupPurchaseInfo.storeLogoUrl == null)
			return;

		final String url = mGroupPurchaseInfo.storeLogoUrl;
		if(url == null || url.equals("")){
			return;
		}
		loadTheWebImage(new ImageGetterCallBack() {
			
			@Override
			public void onNetSchedule(int progress) {
				
			}
			
			@Override
			public void onNetGetterError() {
				
			}
			
			@Override
			public void onNetGetterCancel() {
				
			}
			
			
			@Override
			public void onNetRecivedImage(String url, Bitmap bitmap) {
				setBitmap(bitmap,logoImage);
			}
		}, url, logoImage);
		
	}
	
	@SuppressWarnings("deprecation")
	private void initDisCountImage(){
		if(mDisCountInfo == null || goodsImage == null)
			return;
		
		//根据分辨率获取对应的图片URL
		final String smallUrl = mDisCountInfo.smallImageUrl;
		final String normalUrl = mDisCountInfo.normalImageUrl;
		final String bigUrl = mDisCountInfo.bigImageUrl;
		final String customUrl = mDisCountInfo.customImageUrl; //custom url
		String url = null;
		
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		if(width<0) return;
		if(width >= MAX_SCREEN_X) {
			url = bigUrl;
		}else {
			if(width <= MIN_SCREEN_X){
				url = smallUrl;
			}else {
				url = normalUrl;
			}
		}
		if(url == null || url.equals("")) {
			url = customUrl;
		}
		if(url == null || url.equals("")) {
			loadingText.setText("暂无图片");
			return;
		}else {
			//进入加载图片过程
			loadingText.setText("正在加载...");
			loadTheWebImage(new ImageGetterCallBack() {
				
				@Override
				public void onNetSchedule(int progress) {
					
				}
				
				@Override
				public void onNetGetterError() {
					
				}
				
				@Override
				public void onNetGetterCancel() {
					
				}
				
				@Override
				public void onNetRecivedImage(String url, Bitmap bitmap) {
					loadingText.setVisibility(View.INVISIBLE);
					goodsImage.setVisibility(View.VISIBLE);
					setBitmap(bitmap,goodsImage);
				}
			}, url, goodsImage);
		}
	}
	
	private void initDisCountLogoImage(){
		if(mDisCountInfo == null || logoImage == null || mDisCountInfo.storeLogoUrl == null)
			return;

		final String url = mDisCountInfo.storeLogoUrl;
		if(url == null || url.equals("")){
			return;
		}
		loadTheWebImage(new ImageGetterCallBack() {
			
			@Override
			public void onNetSchedule(int progress) {
				
			}
			
			@Override
			public void onNetGetterError() {
				
			}
			
			@Override
			public void onNetGetterCancel() {
				
			}
			
			
			@Override
			public void onNetRecivedImage(String url, Bitmap bitmap) {
				setBitmap(bitmap,logoImage);
			}
		}, url, logoImage);
		
	}
	
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_see:
			if(isFromGroup){
				// Group records use the overload without extra data. Discount records also pass
				// their jsonString to the page being opened.
				LocVersionHelper.openNewPageNotile(mActivity, mGroupPurchaseInfo.wapUrl,null, mIsDirectFinish);
			}else {
				LocVersionHelper.openNewPageNotile(mActivity, mDisCountInfo.wapUrl, null, mDisCountInfo.jsonString, mIsDirectFinish);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens detailUrl in whatever app handles ACTION_VIEW for it, and does nothing for a null or
	 * empty string.
	 */
	private void toGroupDetail(String detailUrl) {
		if(detailUrl!=null&&!detailUrl.equals("")){
			Uri content_url = Uri.parse(detailUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * A new AsynImageLoader is created on every call, with the given callback. When loadBitmap
	 * returns a bitmap at once, the callback is invoked here directly. Otherwise delivery is left
	 * to the loader and the callback it was given. The view argument is not used.
	 */
	private void loadTheWebImage(ImageGetterCallBack callBack,String url,ImageView view){
		if(url == null || "".equals(url))
			return;
		AsynImageLoader loader =  new AsynImageLoader(mActivity);
		loader.setCallBack(callBack);
		Bitmap curBitmap = loader.loadBitmap(url);
		if(curBitmap != null)
			callBack.onNetRecivedImage(url, curBitmap);
	}
	
	/**
	 * Wraps the bitmap in a BitmapDrawable and makes the target visible, because the goods image
	 * may start out hidden behind the loading text.
	 */
	private void setBitmap(Bitmap bitmap,ImageView view){
		view.setImageDrawable(new BitmapDrawable(bitmap));
		view.setVisibility(View.VISIBLE);
	}
}
