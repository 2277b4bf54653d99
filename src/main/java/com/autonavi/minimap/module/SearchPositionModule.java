/*
 * Builds place-search requests from stored parameters, sends them over the network and reports the
 * outcome through the module's handler. Parameters come from the constructors or setters and are
 * only read when one of the three start methods runs, so they must be set before starting. Each
 * start method cancels any provider still held in netDataProvider, builds a requestor unless one
 * is passed in, and binds it with a responsor and this callback to a new provider. Received data
 * is posted as message 1001 and errors as 1002, with network start and end notices around the
 * request.
 */
package com.autonavi.minimap.module;

import android.content.Context;
import android.graphics.Rect;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.protocol.MNAssDataProvider;
import com.autonavi.minimap.protocol.MNMpsDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.protocol.ass.AssPositionBySortRequestor;
import com.autonavi.minimap.protocol.ass.AssPositionSearchRequestor;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.protocol.mps.MpsPositionSearchRequestor;
import com.autonavi.minimap.protocol.mps.MpsPositionSearchResponsor;

public class SearchPositionModule extends BaseModule implements
		MNNetDataCallBack {

	/**
	 * Null string fields are left off the built request; each start method checks for null before
	 * calling a setter.
	 */
	private String mSearchName = null;
	private String mSearchCustom = null;
	private String mSearchCustomAnd = null;
	private String mCityCode = null;
	private String mAdCode = null;
	private String mTheme = null;
	private String mCata = null;
	/**
	 * Center and location count as unset while either coordinate is 0, because every start method
	 * requires both to be nonzero.
	 */
	private int mCenterX = 0;
	private int mCenterY = 0;
	private int mLocateX = 0;
	private int mLocateY = 0;
	/**
	 * Used as the half-width of the square boxes in startAssQuestTask and passed through as a
	 * range in startQuestTask.
	 */
	private int mRange = 0;
	private int mPage = 1;
	/**
	 * Zero or negative means DEFAULT_SHOW_NUM_PERPAGE (10) is sent instead.
	 */
	private int mNumPerPage = 0;
	private int mSortFiels = 0;
	/**
	 * Nonzero values are applied to the requestor in both Ass start methods, even when the caller
	 * supplies the requestor.
	 */
	private int mSearchType = 0;
	private boolean mCitySuggestion = true;
	private final int DEFAULT_SHOW_NUM_PERPAGE = 10;

	public SearchPositionModule(Context context) {
		super(context);
	}

	/**
	 * City code stays null here, so startQuestTask sends the name with the center and range but no
	 * city.
	 */
	public SearchPositionModule(Context context, String name, int centerx,
			int centery, int range, int page, int sort) {

		super(context);
		this.mSearchName = name;
		this.mCenterX = centerx;
		this.mCenterY = centery;
		this.mRange = range;
		this.mPage = page;
		this.mSortFiels = sort;
	}
	
	public SearchPositionModule(Context context, String name, String cityCode,
			int page) {
		super(context);
		this.mSearchName = name;
		this.mCityCode = cityCode;
		this.mPage = page;
	}

	public SearchPositionModule(Context context, String name, String custom,
			String customAnd, String cata, String theme, String code,
			String adCode, int centerx, int centery, int range, int page) {
		super(context);
		this.mSearchName = name;
		this.mSearchCustom = custom;
		this.mSearchCustomAnd = customAnd;
		this.mCata = cata;
		this.mTheme = theme;
		this.mCityCode = code;
		this.mAdCode = adCode;
		this.mCenterX = centerx;
		this.mCenterY = centery;
		this.mRange = range;
		this.mPage = page;
	}

	public SearchPositionModule(Context context, String name, String custom,
			String customAnd, String cata, String theme, String code,
			String adCode, int centerx, int centery, int locatex, int locatey,
			int range, int page) {
		super(context);
		this.mSearchName = name;
		this.mSearchCustom = custom;
		this.mSearchCustomAnd = customAnd;
		this.mCata = cata;
		this.mTheme = theme;
		this.mCityCode = code;
		this.mAdCode = adCode;
		this.mCenterX = centerx;
		this.mCenterY = centery;
		this.mLocateX = locatex;
		this.mLocateY = locatey;
		this.mRange = range;
		this.mPage = page;
	}

	public SearchPositionModule(Context context, String keyword, String cata,
			String theme, String cityCode, String adCode, int cenX, int cenY,
			int range, int page) {
		// Delegates with custom and customAnd set to null; the location stays 0, so no location
		// box is sent.
		this(context, keyword, null, null, cata, theme, cityCode, adCode, cenX,
				cenY, range, page);
	}

	public SearchPositionModule(Context context, String keyword, String cata,
			String theme, String cityCode, String adCode, int cenX, int cenY,
			int locaX, int locaY, int range, int page) {
		// Delegates with custom and customAnd set to null, keeping the location coordinates.
		this(context, keyword, null, null, cata, theme, cityCode, adCode, cenX,
				cenY, locaX, locaY, range, page);
	}

	// 以周边检索方式搜索POI， 在特定区域搜索名称或分类
	public void startQuestTask(Requestor r) {
		// Cancels the earlier request before netDataProvider is replaced, so only one request per
		// module is in flight.
		if (netDataProvider != null) {
			cancelNetwork();
		}
		notifyNetworkStart();
		Responsor mResponsor = new MpsPositionSearchResponsor();
		// A non-null r is sent as given; none of the stored fields below are applied to it.
		MpsPositionSearchRequestor mRequestor = (MpsPositionSearchRequestor) r;
		if ( r == null ) {
			mRequestor = new MpsPositionSearchRequestor();
			if (mCityCode != null) {
				mRequestor.setCityCode(mCityCode);
			}
			if (mSearchName != null) {
				mRequestor.setName(mSearchName);
			}
			if (mCata != null) {
				mRequestor.setCategory(mCata);
			}
			if (mTheme != null) {
				mRequestor.setTheme(mTheme);
			}
			// A center on either axis (x or y equal to 0) is skipped along with the range, so the
			// search is not bounded by position.
			if (mCenterX != 0 && mCenterY != 0) {
				mRequestor.setX(mCenterX);
				mRequestor.setY(mCenterY);
				mRequestor.setRange(mRange);
			}
			// Example: mNumPerPage 0 gives size 10, while mNumPerPage 20 gives size 20.
			if (mNumPerPage > 0) {
				mRequestor.setSize(mNumPerPage);
			} else {
				mRequestor.setSize(DEFAULT_SHOW_NUM_PERPAGE);
			}
			mRequestor.setPage(mPage);
			mRequestor.setProtocolVersion(2);
		}
		netDataProvider = new MNMpsDataProvider(mContext);
		netDataProvider.setRequestor(mRequestor);
		netDataProvider.setResponseor(mResponsor);
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();
	}

	// 在特定区域搜索名称或分类
	public void startAssQuestTask(Requestor r) {
		// Unlike startQuestTask, the start notice is sent only after the provider is built further
		// down.
		if (netDataProvider != null) {
			cancelNetwork();
		}
		Responsor mResponsor = new AssPositionSearchResponsor();
		AssPositionSearchRequestor mRequestor = (AssPositionSearchRequestor) r;
		if ( r == null )
		{
			mRequestor = new AssPositionSearchRequestor();
			if (mSearchName != null) {
				mRequestor.setName(mSearchName);
			}
			if (mSearchCustom != null){
				mRequestor.setCustom(mSearchCustom);
			}
			if (mSearchCustomAnd != null){
				mRequestor.setCustomAnd(mSearchCustomAnd);
			}
			// City codes of two characters or fewer, such as "10", are not sent.
			if (mCityCode != null && mCityCode.length() > 2) {
				mRequestor.setCityCode(mCityCode);
			}
			// An empty ad code is treated like null and not sent.
			if (mAdCode != null && !mAdCode.equals("")) 
			{
				mRequestor.setAdCode(mAdCode);
			}
			// Builds a square of side 2 * mRange around the center; center (1000, 2000) with range
			// 500 gives left 500, top 1500, right 1500, bottom 2500.
			if (mCenterX != 0 && mCenterY != 0) {
				Rect mSearchRect = new Rect();
				mSearchRect.left = mCenterX - mRange;
				mSearchRect.top = mCenterY - mRange;
				mSearchRect.right = mCenterX + mRange;
				mSearchRect.bottom = mCenterY + mRange;
				mRequestor.setGeoobj(mSearchRect);
			}
			// Sent on every built request, whether or not a search box was set.
			mRequestor.setCitySuggestionEnable(mCitySuggestion);

			// The location box uses the same mRange as the search box.
			if (mLocateX != 0 && mLocateY != 0) {
				Rect mLocationRect = new Rect();
				mLocationRect.left = mLocateX - mRange;
				mLocationRect.top = mLocateY - mRange;
				mLocationRect.right = mLocateX + mRange;
				mLocationRect.bottom = mLocateY + mRange;
				mRequestor.setGeol(mLocationRect);
			}
			if (mNumPerPage > 0) {
				mRequestor.setSize(mNumPerPage);
			} else {
				mRequestor.setSize(DEFAULT_SHOW_NUM_PERPAGE);
			}
			mRequestor.setPage(mPage);
			mRequestor.setSort_fields(mSortFiels);
		}

		netDataProvider = new MNAssDataProvider(mContext);
		
		// setNeedDiv acts on the provider created just above, so that provider must exist before
		// this step.
		if ( mSearchType != 0 )
		{
			mRequestor.setSearchType(mSearchType);
			netDataProvider.setNeedDiv(true);
		}
		
		notifyNetworkStart();
		
		netDataProvider.setRequestor(mRequestor);
		netDataProvider.setResponseor(mResponsor);
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();
	}

	// 在特定区域当前视图搜索名称或分类
	public void startAssSortTask(Requestor r) {
		if (netDataProvider != null) {
			cancelNetwork();
		}
		Responsor mResponsor = new AssPositionSearchResponsor();
		AssPositionBySortRequestor mRequestor = (AssPositionBySortRequestor) r;
		if ( r == null )
		{
			mRequestor = new AssPositionBySortRequestor();
			if (mSearchName != null) {
				mRequestor.setName(mSearchName);
			}
			// Chooses one scope in order: the shared MapStatic city code, then a point at the
			// module's center, then the shared map rectangle; mCityCode is not used here.
			if ( MapStatic.cityCode != null && MapStatic.cityCode.length() > 2 )
			{
				mRequestor.setCityCode(MapStatic.cityCode);
			}
			else if (mCenterX != 0 && mCenterY != 0) 
			{
				// degenerate rectangle at the center point
				Rect mRect = new Rect();
				mRect.left = mCenterX;
				mRect.top = mCenterY;
				mRect.right = mCenterX;
				mRect.bottom = mCenterY;
				mRequestor.setGeoobj(mRect);
				// City suggestion is set only when a geometry is sent, not when a city code is.
				mRequestor.setCitySuggestionEnable(mCitySuggestion);
			} 
			else if (MapStatic.mMapRect != null) 
			{
				// The shared map rectangle is passed as is, not copied.
				mRequestor.setGeoobj(MapStatic.mMapRect);
				mRequestor.setCitySuggestionEnable(mCitySuggestion);
			}
			
			if (mNumPerPage > 0) {
				mRequestor.setSize(mNumPerPage);
			} else {
				mRequestor.setSize(DEFAULT_SHOW_NUM_PERPAGE);
			}
			mRequestor.setPage(mPage);
			mRequestor.setSort_fields(mSortFiels);
		}
		

		// Unlike startAssQuestTask, a search type here does not turn on setNeedDiv.
		if ( mSearchType != 0 )
		{
			mRequestor.setSearchType(mSearchType);
		}
		
		notifyNetworkStart();
		// A new provider is created on each call, after the earlier one was canceled above.
		netDataProvider = new MNAssDataProvider(mContext);
		netDataProvider.setRequestor(mRequestor);
		netDataProvider.setResponseor(mResponsor);
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();
	}

	@Override
	public void onNetCanceled(Requestor r) {
		// Ends the network state without posting any message to the handler.
		notifyNetworkEnd();
	}

	@Override
	public void onNetDataError(Requestor r, Responsor re) {
		// Stops the provider before reporting; the text comes from the responsor when there is
		// one, otherwise from the module's default message.
		cancelNetwork();
		String description = null;
		if (re != null) {
			description = re.getErrorDesc();
		} else {
			description = getErrorMessage();
		}

		notifyNetworkEnd();
		sendHandlerMessage(1002, description);
	}

	@Override
	public void onNetDataFinished(Requestor r) {
		// Only ends the network state; the data itself reaches the handler through
		// onNetDataReceived.
		notifyNetworkEnd();
	}

	@Override
	public void onNetDataReceived(Requestor r, Responsor re) {
		// The responsor is posted as the message payload without a null check.
		sendHandlerMessage(1001, re);
	}

	@Override
	public void onNetProcess(Requestor request, Responsor response,
			int totlalen, int alreadyreceivelen) {
	}

	/**
	 * A null point is ignored and the earlier center is kept.
	 */
	public void setCenterPos(GeoPoint p) {
		if (p != null) {
			this.mCenterX = p.x;
			this.mCenterY = p.y;
		}
	}

	/**
	 * A null point is ignored and the earlier location is kept.
	 */
	public void setLocationPos(GeoPoint p) {
		if (p != null) {
			this.mLocateX = p.x;
			this.mLocateY = p.y;
		}
	}

	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	public boolean isCitySuggestion() {
		return mCitySuggestion;
	}

	public void setCitySuggestion(boolean suggestion) {
		this.mCitySuggestion = suggestion;
	}

	public String getAdCode() {
		return mAdCode;
	}

	public void setAdCode(String adCode) {
		this.mAdCode = adCode;
	}

	public String getSearchName() {
		return mSearchName;
	}

	public void setSearchName(String searchName) {
		this.mSearchName = searchName;
	}

	public String getSearchCustom() {
		return mSearchCustom;
	}

	public void setSearchCustom(String mSearchCustom) {
		this.mSearchCustom = mSearchCustom;
	}

	public String getSearchCustomAnd() {
		return mSearchCustomAnd;
	}

	public void setSearchCustomAnd(String mSearchCustomAnd) {
		this.mSearchCustomAnd = mSearchCustomAnd;
	}

	public String getTheme() {
		return mTheme;
	}

	public void setTheme(String theme) {
		this.mTheme = theme;
	}

	public String getCata() {
		return mCata;
	}

	public void setCata(String cata) {
		this.mCata = cata;
	}

	public int getRange() {
		return mRange;
	}

	public void setRange(int range) {
		this.mRange = range;
	}

	public int getSortFiels() {
		return mSortFiels;
	}

	public void setSortFiels(int sortFiels) {
		this.mSortFiels = sortFiels;
	}

	/**
	 * Reads and writes the same mNumPerPage field as getNumPerPage and setNumPerPage.
	 */
	public int getFromtoSize() {
		return mNumPerPage;
	}

	public void setFromtoSize(int size) {
		this.mNumPerPage = size;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public int getPage() {
		return mPage;
	}

	public int getNumPerPage() {
		return mNumPerPage;
	}

	public void setNumPerPage(int numPerPage) {
		this.mNumPerPage = numPerPage;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int mSearchType) {
		this.mSearchType = mSearchType;
	}

	public int getCenterX() {
		return mCenterX;
	}

	public void setCenterX(int mCenterX) {
		this.mCenterX = mCenterX;
	}

	public int getCenterY() {
		return mCenterY;
	}

	public void setCenterY(int mCenterY) {
		this.mCenterY = mCenterY;
	}

	public int getLocateX() {
		return mLocateX;
	}

	public void setLocateX(int mLocateX) {
		this.mLocateX = mLocateX;
	}

	public int getLocateY() {
		return mLocateY;
	}

	public void setLocateY(int mLocateY) {
		this.mLocateY = mLocateY;
	}
}
