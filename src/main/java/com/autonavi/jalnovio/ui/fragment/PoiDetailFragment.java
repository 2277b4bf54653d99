/*
 * Shows one point of interest in a web view loaded from an HTML template, with a title-bar button
 * that opens the point, or the list it came from, on a map. The static factories pack a title,
 * either a single POI or a list plus position, search parameters and a result bean carrying page
 * numbers into the fragment arguments. initializeView reads them back through initData and only
 * then builds the views, because the map button rules and the JavaScript bridge both read mPoi.
 * The anonymous bridge gives the page the current POI and routes its back request to goBack. Link
 * clicks inside the page open a separate web fragment instead of navigating in place.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightImageBtnTitleBar;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.poidetail.CmccVideoView;
import com.obdetra.jalnovio.html_js.HtmlJsWebImp;
import com.obdetra.jalnovio.html_template.HtmlTemplateManager;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

public class PoiDetailFragment extends WebBaseFragment implements
		MineTitleBarLayout.OnBackClickListener,
		MineTitleBarLayout.OnRightBtnClickedListener {

	// 详情静态实例
	public static final String TAG_FRAGMENT = "PoiDetailFragment";

	/**
	 * Argument keys. initData treats the presence of BUNDLE_POI as single-POI mode, and otherwise
	 * expects BUNDLE_POI_LIST with BUNDLE_POI_POS.
	 */
	public static final String BUNDLE_TITLE = "PoiDetial.title";

	public static final String BUNDLE_POI = "PoiDetial.DETAIL_POI";
	public static final String BUNDLE_KEY_RESULTBEAN = "PoiDetial.resultbean";
	public static final String BUNDLE_POI_LIST = "PoiDetial.poilist";
	public static final String BUNDLE_POI_POS = "PoiDetial.POI_POSITION";

	public static final String BUNDLE_PARAMS = "PoiDetial.params";

	private RightImageBtnTitleBar mTitleBar = null;

	private JavaScriptWebView mWebView = null;
	private POI mPoi = null;

	private PoiList mPoiList = null;

	/**
	 * Position of mPoi inside mPoiList; stays 0 in single-POI mode, which is also the index
	 * viewMap uses for a one-element array.
	 */
	private int mPoiIndex = 0;

	private String mTitle = "";
	private SearchParams mSearchParams = null;
	/**
	 * Starts non-null so viewMap can call setFrom even when no result bean was passed or the
	 * passed one was null.
	 */
	private PoiResultBean mPoiResultBean = new PoiResultBean();
	private CmccVideoView mCmccVideoPlayer = null;

	/**
	 * Bridge between the page and this fragment; getPoi returns whatever initData stored, so it is
	 * null before initializeView runs or when arguments were missing.
	 */
	private HtmlJsWebImp mJSInterface = new HtmlJsWebImp() {

		@Override
		protected void onViewMap() {
		}

		@Override
		protected void onBack() {
			goBack();

		}

		@Override
		protected POI getPoi() {
			return mPoi;
		}

		@Override
		protected Fragment getWebTargetFragment() {
			return PoiDetailFragment.this;
		}
	};

	/**
	 *
	 * @param title
	 *            标题
	 * @param poi
	 *            POI
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, POI poi) {
		PoiDetailFragment fragment = new PoiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);
		// The single POI is stored as Serializable under BUNDLE_POI, which selects single-POI mode
		// in initData.
		bundle.putSerializable(BUNDLE_POI, poi);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 *
	 * @param title
	 *            标题
	 * @param pois
	 *            POI数组
	 * @param position
	 *            当前点所在数组中的位置
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, POI[] pois,
			int position) {
		PoiDetailFragment fragment = new PoiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);
		// The position is boxed into an Integer by putSerializable; initData reads it back with
		// getInt, which unboxes the same stored value.
		bundle.putSerializable(BUNDLE_POI_POS, position);
		bundle.putSerializable(BUNDLE_POI_LIST, new PoiList(pois));
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 *
	 * @param title
	 *            标题
	 * @param poi
	 *            POI
	 * @param params
	 *            搜索参数
	 * @param resultBean
	 *            POI列表的返回结果
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, POI poi,
			SearchParams params, PoiResultBean resultBean) {
		PoiDetailFragment fragment = new PoiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);
		bundle.putSerializable(BUNDLE_POI, poi);
		bundle.putParcelable(BUNDLE_PARAMS, params);
		bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 *
	 * @param title
	 *            标题
	 * @param poilist
	 *            POIList
	 * @param position
	 *            当前点所在数组中的位置
	 * @param params
	 *            搜索参数
	 * @param resultBean
	 *            POI列表的返回结果
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, PoiList poilist,
			int position, SearchParams params, PoiResultBean resultBean) {
		PoiDetailFragment fragment = new PoiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);
		bundle.putSerializable(BUNDLE_POI_POS, position);
		bundle.putSerializable(BUNDLE_POI_LIST, poilist);
		bundle.putParcelable(BUNDLE_PARAMS, params);
		bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 *
	 * @param title
	 *            标题
	 * @param pois
	 *            POI数组
	 * @param position
	 *            当前点所在数组中的位置
	 * @param from
	 *            当前页
	 * @param to
	 *            总页数
	 * @param searchParams
	 *            搜索参数
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, POI[] pois,
			int position, int from, int to, SearchParams searchParams) {
		// Wraps the array in a PoiList and delegates to the PoiList overload, which turns from and
		// to into a result bean.
		return newInstance(title, new PoiList(pois), position, from, to,
				searchParams);
	}

	/**
	 *
	 * @param title
	 *            标题
	 * @param pois
	 *            POIList
	 * @param index
	 *            当前点所在数组中的位置
	 * @param from
	 *            当前页
	 * @param to
	 *            总页数
	 * @param searchParams
	 *            搜索参数
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, PoiList pois,
			int index, int from, int to, SearchParams searchParams) {
		// Builds a bean holding only page information; for example from 2 and to 5 give current
		// page 2 of 5 total pages.
		PoiResultBean resultBean = new PoiResultBean();
		resultBean.setCurPage(from);
		resultBean.setTotalPage(to);
		return newInstance(title, pois, index, searchParams, resultBean);
	}

	/**
	 *
	 * @param title
	 *            标题
	 * @param poi
	 *            POI
	 * @param from
	 *            当前页
	 * @param to
	 *            总页数
	 * @param searchParams
	 *            搜索参数
	 * @return PoiDetailFragment
	 */
	public static PoiDetailFragment newInstance(String title, POI poi,
			int from, int to, SearchParams searchParams) {
		// Same paging bean as the list variant, but the single-POI factory stores the POI under
		// BUNDLE_POI instead of a list.
		PoiResultBean resultBean = new PoiResultBean();
		resultBean.setCurPage(from);
		resultBean.setTotalPage(to);
		return newInstance(title, poi, searchParams, resultBean);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.poi_detail_layout;
	}

	@Override
	protected void initializeView(View rootView, Bundle savedInstanceState) {
		// Order matters: initView calls processMapButton and sets up the bridge, both of which
		// need mPoi from initData.
		initData(getArguments());
		initView(rootView);
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
	}

	/**
	 * 初始化参数
	 */
	private void initData(Bundle bundle) {
		if (null != bundle) {
			// Missing title falls back to an empty string, which is also passed as the map title.
			mTitle = bundle.getString(BUNDLE_TITLE, "");
			if (bundle.containsKey(BUNDLE_POI)) {
				mPoi = (POI) bundle.getSerializable(BUNDLE_POI);
			} else {
				// List mode requires the list argument and a position inside it, since mPoi is
				// taken straight from mPoiList at that index.
				mPoiList = (PoiList) bundle.getSerializable(BUNDLE_POI_LIST);
				mPoiIndex = bundle.getInt(BUNDLE_POI_POS);
				mPoi = mPoiList.get(mPoiIndex);
			}
			if (bundle.containsKey(BUNDLE_KEY_RESULTBEAN)) {
				PoiResultBean resultBean = bundle
						.getParcelable(BUNDLE_KEY_RESULTBEAN);
				// A null bean under the key keeps the default instance rather than storing null.
				mPoiResultBean = resultBean == null ? mPoiResultBean
						: resultBean;
			}
			if (bundle.containsKey(BUNDLE_PARAMS)) {
				mSearchParams = bundle.getParcelable(BUNDLE_PARAMS);
			}
		} else {
			// Without arguments the fragment removes itself; fields keep their defaults, so mPoi
			// stays null and processMapButton returns early.
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	/**
	 * init
	 */
	private void initView(View view) {
		// init
		mWebView = (JavaScriptWebView) view.findViewById(R.id.webview);
		// The video view is later handed to the bridge in initWebView.
		mCmccVideoPlayer = (CmccVideoView) view.findViewById(R.id.video_main);

		// title bar 配置
		mTitleBar = (RightImageBtnTitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(this);
		// 右侧按钮点击查看地图
		mTitleBar.setImageBtnOnclickListenner(this);
		processMapButton();
		// init webview
		initWebView();
	}

	/**
	 * @Description: 切换到地图显示的规则处理
	 */
	private void processMapButton() {
		// No POI means the button visibility is left as the layout defines it.
		if (null == mPoi) {
			return;
		}
		// The map button is hidden for the user's own place, hot scenic spots, or from-type 3; any
		// other POI leaves it unchanged.
		if (mPoi.isMyPlace()) {
			mTitleBar.setImageBtnVisible(View.GONE);
			return;
		}
		if (mPoi.getViewPot().isSupportHotScenic()) {
			mTitleBar.setImageBtnVisible(View.GONE);
			return;
		}
		if (mPoi.getFromType() == 3) {
			mTitleBar.setImageBtnVisible(View.GONE);
			return;
		}
	}

	/**
	 * init webview
	 */
	private void initWebView() {
		// The bridge is registered and given its web view, player and activity before loadUrl, so
		// the template can call it once loaded.
		mWebView.addJavascriptInterface(mJSInterface);
		mJSInterface.setWebView(mWebView);
		mJSInterface.setCmccVedioPlayer(mCmccVideoPlayer);
		mJSInterface.setActivity(getActivity());
		mJSInterface.onCreate();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL the page tries to open goes to a new PoiWebFragment with an empty title;
				// returning true stops this WebView from loading it itself.
				goFragment(PoiWebFragment.newInstanceWithUrlTitle(url, ""),
						"PoiWebFragment.tag", "PoiWebFragment.tag");
				return true;
			}
		});

		// The page content comes from the shared template URL; the POI reaches the page through
		// the bridge, not through the URL.
		mWebView.loadUrl(HtmlTemplateManager.getInstance().getTemplateUrl());
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	@Override
	public void onRightBtnClicked(View view) {
		viewMap();
	}

	@Override
	public HtmlJsWebImp getJSInterface() {
		return mJSInterface;
	}

	@Override
	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * 查看地图
	 */
	private void viewMap() {
		// Marks the shared result bean with from value 9 before it is passed to the map fragment.
		mPoiResultBean.setFrom((byte) 9);
		// List mode passes every POI with the current index, e.g. a list of 5 at position 2 sends
		// all 5 with index 2.
		if (null != mPoiList && mPoiList.size() > 0) {
			goFragment(MapPoisFragment.newInstance(mPoiList.toArray(),
					mPoiIndex, null, mTitle, mSearchParams, mPoiResultBean),
					"MapPoisFragment",
					"MapPoisFragment");
		} else {
			if (null != mPoi) {
				// Single mode wraps the POI in a one-element array at index 0; with no POI at all
				// nothing happens.
				goFragment(MapPoisFragment.newInstance(new POI[] { mPoi }, 0,
						null, mTitle, mSearchParams, mPoiResultBean),
						"MapPoisFragment",
						"MapPoisFragment");
			}
		}

	}
}
