/*
 * Shows a one-line, three-colour place description: a prefix string, the place name and a suffix
 * string, next to a small progress bar. The text comes either straight from a caller-supplied
 * description or from a reverse-geocoding request built from two LatLng points. Request results
 * reach the UI through mHandler. Failure cases send message 1006 carrying fallback text, and
 * successes post a Runnable, so both paths end in setGeoDescriptionNearbyColorful. That method
 * also forwards the styled text to an optional listener. mGeoMode records whether the last result
 * was turned into the fixed my-place text.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.requester.rgeocode.RgeocodeRequester;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.protocol.ass.AssReverseGeocodeResponsor;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;

public class GeoDescriptionView extends LinearLayout{
	/**模式：我的位置*/
	public static final int GEO_MODE_MYPLACE = 0;
	/**模式：MAP中心*/
	public static final int GEO_MODE_MAPCENTER = 1;
	
	public static final String MY_PLACE = "我的位置";
	
	private Context mContext;
	private RgeocodeRequester mGeoRequester;
	private ProgressBar mProgressBar;
	private ScrollForeverTextView mTextView;
	/**
	 * Fallback text shown when the lookup gives no result or fails.
	 */
	private String  mUnknown = MapStatic.myPlace;
	private Handler mHandler = null;
	/**
	 * Visibility chosen by the caller; it is re-applied every time new text is set, so a temporary
	 * GONE does not stick.
	 */
	private int  mVisible = VISIBLE;
	/**
	 * Updated from each successful lookup result.
	 */
	private int mGeoMode = GEO_MODE_MAPCENTER;//默认为MapCenter
	private OnGeoDescriptionListener mOnGeoDescriptionListener;
    public interface OnGeoDescriptionListener{
        public void onGeoDescription(SpannableString spannableString);
    }
	protected final String DESC_COLOR = "#1c7af7";
	protected final String DEFAULT_COLOR = "#808080";
	
	/**回调handler*/
	private Handler mDefGeoHandler = new Handler()
	{
		// Messages not matching case 1005 or 1006 are ignored.
		@Override
		public void handleMessage(Message msg) {
			
			int what = msg.what;
			switch(what)
			{
			case 1005: {
				final String sDesc = msg.obj.toString();
				setInVisible();
				// A description with exactly two '|' parts shows only the first, so "A|B" gives
				// "A". "A|B|C" or "A" are shown whole.
				String []sDescSplit = sDesc.split("\\|");
				String sNearby = "";
				if(sDescSplit.length==2)
				{
					sNearby = sDescSplit[0];
				}else {
					sNearby = sDesc;
				}
				setGeoDescriptionNearbyColorful(sNearby, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);
			}
				break;
			case 1006:{
				final String sMessage = msg.obj.toString();
				//隐藏进度条
				setInVisible();
				// Hidden here, but setGeoDescription immediately restores mVisible.
				setVisibility(View.GONE);
				setGeoDescription(sMessage);
				}
				break;
			default:break;
			}
		}
	};
	
	public GeoDescriptionView(Context context, AttributeSet attrs) {

		super(context,attrs); 
		mContext = context;
		mHandler = mDefGeoHandler;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Left and right padding are converted from dp, 8 dp and 2 dp.
		int leftPadding = ResUtil.dipToPixel(mContext, 8);
		int defPading = ResUtil.dipToPixel(mContext, 2);
		setPadding(leftPadding,0,defPading,0);
		// 进度条
		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams proParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The progress bar starts hidden and only setInVisible and setGeoDescription touch it,
		// both hiding it.
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar, proParams);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextView = new ScrollForeverTextView(mContext);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTextView.setTextColor(Color.WHITE);

		//默认设置
		mTextView.setPadding(leftPadding, 0, 0,0);
		setBackgroundDrawable(null);
		addView(mTextView, textParams);
	}
	
	/**
	 * Passing null restores the built-in handler. A replacement must handle what value 1006,
	 * because request failures send that message.
	 */
	public void setHandler(Handler handler){
		
		mHandler = handler == null? mDefGeoHandler: handler;
	}
	
	public void setInVisible()
	{
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void setViewVisiblity(int visible)
	{	
		// Stored so that later text updates re-apply this visibility.
		mVisible = visible;
		setVisibility(visible);
	}
	/**
	 * 设置周边显示
	 * */
	public void setGeoMyPlaceDescription()
	{
		setVisibility(mVisible);
		setGeoDescriptionNearbyColorful("我的位置", DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);
	}
	/**
	 * 设置周边显示
	 * */
	public void setGeoDescription(String desc)
	{
		setVisibility(mVisible);
		setGeoDescriptionNearbyColorful(desc, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);
	}
	/**
	 * 设置周边显示
	 * */
	public void setGeoDescriptionNearbyColorful(String desc, String defaultColor, String destColor, int preString, int postString)
	{
			// desc must be non-null. A leading '@', such as the one added by the error callbacks,
			// is removed before display.
			String fixDesc = desc.trim();
			if(fixDesc.startsWith("@"))
			{
				fixDesc = fixDesc.substring(1);
			}
		
		//截取处理
		fixDesc = splitLongString(fixDesc);
		
		String preStr = mContext.getString(preString);
		String postStr = mContext.getString(postString);
		// The three spans cover prefix, name and suffix. Example: prefix of length 1, name "ABC",
		// suffix of length 2 give ranges [0,1), [1,4) and [4,6).
		String convertedDesc = preStr + fixDesc + postStr;
		SpannableString spannableDesc = new SpannableString(convertedDesc);
		
		spannableDesc.setSpan(new ForegroundColorSpan(Color.parseColor(defaultColor)), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableDesc.setSpan(new ForegroundColorSpan(Color.parseColor(destColor)), preStr.length(), preStr.length() + fixDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableDesc.setSpan(new ForegroundColorSpan(Color.parseColor(defaultColor)), preStr.length() + fixDesc.length(), convertedDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableDesc);
		
		// The listener receives the same SpannableString that was set on the text view.
		if(mOnGeoDescriptionListener!=null){
            mOnGeoDescriptionListener.onGeoDescription(spannableDesc);
        }
	}
	
	/**截取超过长度地名，加...处理*/
	private String splitLongString(final String desc)
	{
		String ret = desc;
		// Names longer than 9 characters are cut to 9 plus "...", so a 12-character name becomes 9
		// characters and the dots.
		int maxLength = 9;
		if(desc.length() > maxLength)
		{
			ret = desc.substring(0, maxLength) + "...";
		}
		
		return ret;
	}
	
	private void dopostAP(final LatLng smDestMap, final LatLng smDestVec,final boolean isMixPlace)
	{
		
		// Aborts any earlier request before creating the new one, so a fresh lookup supersedes the
		// previous one.
		if(mGeoRequester != null){
			mGeoRequester.abort();
			mGeoRequester = null;
		}
		 
		mGeoRequester = new RgeocodeRequester(mContext,smDestMap,smDestVec);
		mGeoRequester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {
			
			@Override
			public void onStart() {
			    
				
			}
			
			@Override
			public void onFinished(HttpResponseAp<RGeoCodeResultBean> response) {
				
				StringBuffer desc = new StringBuffer ("");
				// A null response falls back to the mUnknown text through message 1006.
				if(response == null){
					final Message msg = mHandler.obtainMessage(
							1006,"");
					msg.obj = desc.append(mUnknown).toString();
					mHandler.sendMessage(msg);
				}
				else{
					
					//逆地理编码
				    if(response.getInput() == null || StringUtils.isBlankWithSpaces(response.getInput().getStatus(), true)
				        || !response.getInput().getStatus().equals("success")){
				        //非成功时直接返回
				        return;
				    }
				    
					if(response.getInput().getResult() != null && response.getInput().getResult().size() > 0){
						String geoDesc = response.getInput().getResult().get(0).getDesc();
						// searchmPoint is taken as 1 when getScityIs is null or empty, and
						// otherwise is the result's getResult value. Only 0 combined with
						// isMixPlace switches to the my-place text.
						int searchmPoint = (response.getInput().getResult().get(0).getScityIs()==null||
								response.getInput().getResult().get(0).getScityIs().isEmpty())?1:response.getInput().getResult().get(0).getResult();
						if(searchmPoint == 0 && isMixPlace)
						{
							geoDesc = "我的位置";
							mGeoMode = GEO_MODE_MYPLACE;
						}else {
							mGeoMode = GEO_MODE_MAPCENTER;
						}
						final String sDesc = geoDesc;
						// The UI update runs through mHandler rather than directly inside the
						// callback.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								setVisibility(mVisible);
								setGeoDescriptionNearbyColorful(sDesc, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);		
							}
						});
					}
					else{
						// A successful status with an empty or null result list also shows the
						// fallback text.
						final Message msg = mHandler.obtainMessage(
								1006,"");
		   				msg.obj = desc.append(mUnknown).toString();
		   				mHandler.sendMessage(msg);
					}
				}
			}
			
			@Override
			public void onError(Exception error, int errorCode) {				
 				String geodesc = "";
 				// The '@' prefix is stripped again in setGeoDescriptionNearbyColorful, so the user
 				// sees only mUnknown.
 				geodesc = "@"+mUnknown ; 				
 				final Message msg = mHandler.obtainMessage(
 						1006,"");
 				msg.obj = geodesc;
 				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onEnd() {
				
			}
		});
	}
	
	
	/** 设置动态地理位置 **/
	public void setGeoDescription(LatLng smctr,LatLng mCtrl, boolean isMixPlace){
		// With empty default text, this overload always issues a network lookup.
		setGeoDescription("", smctr, mCtrl, isMixPlace);
	}

	/**
	 * Callback for the MNNetDataCallBack protocol that maps responses to the same handler messages
	 * as dopostAP. Here a searchmPoint of 1, not 0, selects the my-place text.
	 */
	class DefGeoNetCallBack implements MNNetDataCallBack{
		
		private  boolean autoMixPlace = true;
		
		public DefGeoNetCallBack( boolean autoMixPlace)
		{
			this.autoMixPlace = autoMixPlace;
		}
		@Override
		public void onNetDataError(Requestor requestor, Responsor object) {

			String geodesc = "";
			geodesc = "@"+mUnknown ;
			
			final Message msg = mHandler.obtainMessage(
					1006,"");
			msg.obj = geodesc;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onNetDataFinished(Requestor requestor) {
		}

		@Override
		public void onNetDataReceived(Requestor requestor, Responsor object) {
			StringBuffer desc = new StringBuffer ("");
			if(object == null){
				final Message msg = mHandler.obtainMessage(
						1006,"");
				msg.obj = desc.append(mUnknown).toString();
				mHandler.sendMessage(msg);
			}
			else{
				// Assumes the responsor is an AssReverseGeocodeResponsor; any other type throws
				// ClassCastException.
				String getencodeGeo = ((AssReverseGeocodeResponsor)object).getResult();
				
				int searchmPoint = ((AssReverseGeocodeResponsor)object).getSearchmPoint();
				if(searchmPoint == 1 && autoMixPlace)
				{
					getencodeGeo = "我的位置";
					mGeoMode = GEO_MODE_MYPLACE;
				}else {
					mGeoMode = GEO_MODE_MAPCENTER;
				}
				final String sDesc = getencodeGeo;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						setVisibility(mVisible);
						setGeoDescriptionNearbyColorful(sDesc, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);		
					}
				});
			}
		}

		@Override
		public void onNetCanceled(Requestor requestor) {
			
		}

		@Override
		public void onNetProcess(Requestor requestor, Responsor responsor, int progress,
				int total) {
			
		}
	}
	
	/** 设置动态地理位置 **/
	public void setGeoDescription(String defaultDesc,GeoPoint smctr,GeoPoint mCtrl, boolean autoMixPlace)
	{
		// Converts both pixel points to coordinates and builds each LatLng with y first and x
		// second.
		CDPoint smDestMap = NaviUtilTools.pixelsToLatLong(smctr);
		CDPoint smDestVec = NaviUtilTools.pixelsToLatLong(mCtrl);
		setGeoDescription(defaultDesc,new LatLng(smDestMap.y, smDestMap.x),new LatLng(smDestVec.y,
				smDestVec.x), autoMixPlace);
	}
	
	public void setGeoDescription(String defaultDesc,final LatLng smDestMap,final LatLng smDestVec,final boolean isMixPlace)
	{
		String fixDesc = defaultDesc!=null?defaultDesc.trim():"";
		// Non-blank caller text is shown directly and no request is made.
		if(!StringUtils.isBlank(defaultDesc)){

			setVisibility(mVisible);
			setGeoDescriptionNearbyColorful(fixDesc, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);
		}
		else {
			// Without mix-place, the second point is sent as null.
			if(isMixPlace)
			{
				dopostAP(smDestMap, smDestVec,isMixPlace);
			}else{
				dopostAP(smDestMap, null,isMixPlace);
			}
		
		mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * 取消网络访问
	 */
	public void cancleNetWork()
	{
		// Aborts at most once; the requester reference is kept, so dopostAP will call abort on it
		// again before replacing it.
		if(mGeoRequester != null && !mGeoRequester.isAborted())
		{
			mGeoRequester.abort();
		}
	}
	

	/**
	 * Reflects the most recent lookup result or the last setGeoMode call; defaults to
	 * GEO_MODE_MAPCENTER.
	 */
	public int getGeoMode() {
		return mGeoMode;
	}

	public void setGeoMode(int mGeoMode) {
		this.mGeoMode = mGeoMode;
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setContentDescriptionColor(String colorString){
		if(mTextView!=null)
		    mTextView.setTextColor(Color.parseColor(colorString));
	}
	
	public boolean isHasText(){
		if(mTextView != null){
			// True once any non-empty text has been set.
			if(!mTextView.getText().toString().equals("")){
				return true;
			}
		}
		
		return false;
	}

    public void setTextSize(int i) {
        if(mTextView!=null){
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,i);
        }
    }
    public void setOnGeoDescriptionListener(OnGeoDescriptionListener onGeoDescriptionListener){
        this.mOnGeoDescriptionListener = onGeoDescriptionListener;
    }
}
