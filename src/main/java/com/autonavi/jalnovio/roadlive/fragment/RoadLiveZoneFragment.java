/*
 * Builds the road-live personal menu at run time: three SettingItemView rows are added in order to
 * the mineitem_layout container, each with its own click listener. The first opens
 * RoadLiveDisplayFragment with an empty road id, the second opens RoadLiveNoticFragment, and the
 * third requires login before calling TaoJinDataProvider. The fragment-level onClick matches no
 * id, so row clicks are handled only by the per-row listeners.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.SettingItemView;
import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

public class RoadLiveZoneFragment extends BaseFragment implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener {

	public static final String TAG_FRAGMENT = "RoadLiveZoneFragment";
	public static final int SETTING_ITEM_BASENUM = 10000;
	private MineTitleBarLayout mTitleBar;
	public RoadLiveZoneFragment() {
		super();
	}
 	public static RoadLiveZoneFragment newIntsance(){
 		return new RoadLiveZoneFragment();
 	}

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
		mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.mineitem_layout);
		addRdlvMineShared(layout);
		addRdlvMineNotic(layout);
		addRdlvMineReward(layout);
		setListener();

	}

	private void addRdlvMineShared(LinearLayout layout){
		SettingItemView item = new SettingItemView(getActivity());
		item.setTopViewVisible(false);
		item.setTextTopText(R.string.rdlv_mineimg);
		item.setLeftImg(R.drawable.more_icon_switch);
		item.setItemDividerVisible(true);
		// Rows get fixed ids 10001 to 10003, one above SETTING_ITEM_BASENUM each.
		item.setId(10001);

		// Only this row shows the coloured status label, set to the share_faile text on a red
		// oval.
		item.setRdlvTextViewVisibity(View.VISIBLE);
		item.setRdlvStatetxt(R.string.share_faile);
		item.setRdlvStatetxtColor(R.color.white);
		item.setRdlvStatetxtBackground(R.drawable.oval_shap_background_red);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goFragment(RoadLiveDisplayFragment.newInstance("", null),
                        "RoadLiveDisplayFragment","RoadLiveDisplayFragment");
			}
		});
		layout.addView(item);
	}
	
	private void addRdlvMineNotic(LinearLayout layout){
		SettingItemView item = new SettingItemView(getActivity());
		item.setTopViewVisible(false);
		item.setTextTopText(R.string.rdlv_minenotic);
		item.setLeftImg(R.drawable.more_icon_switch);
		item.setItemDividerVisible(true);
		item.setId(10002);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goFragment(RoadLiveNoticFragment.newInstance()
                        ,RoadLiveNoticFragment.TAG_FRAGMENT,RoadLiveNoticFragment.TAG_FRAGMENT);
			}
		});
		layout.addView(item);
	}
	
	private void addRdlvMineReward(LinearLayout layout){
		SettingItemView item = new SettingItemView(getActivity());
		item.setTopViewVisible(false);
		item.setTextTopText(R.string.rdlv_minereward);
		item.setLeftImg(R.drawable.more_icon_switch);
		// The last row hides its divider, so only the first two show one.
		item.setItemDividerVisible(false);
		item.setId(10003);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing runs here until login succeeds; a failed login does nothing.
				LoginManager.instance().forceLogin(new LoginManager.LoginListener(){

					@Override
					public void onLoginSuccess() {
						TaoJinDataProvider.getInstance().taoJinFunctionEmitter("tomay", getActivity(), null);
					}

					@Override
					public void onLoginFailed() {
						
					}});
			}
		});
		layout.addView(item);
	}

	private void setListener(){
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setTitleName(R.string.rdlv_mysecence);
	}

	/**
	 * settingItemView 的点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void onGoBack() {
		// Removes only this fragment in a new transaction.
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * 初始化布局
	 */
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_road_live_zone;
	}

}
