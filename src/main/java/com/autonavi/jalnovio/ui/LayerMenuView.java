/*
 * Builds a layer menu from the maplayermenu layout with six fixed rows, each holding a switch and
 * a title. Each switch gets a LayerInfoClickListener carrying a LayerInfoBean with the row's
 * numeric layer id, and every checked change is passed on to OnLayerEnableListenner.
 * invalidateLayerInfoState reads each row's shown state back from that listener, so it only has an
 * effect once a listener is set. invalidateDynamicLayerInfo rebuilds extra rows from
 * DynamicLayerInfo entries. The ILayerMenuStatus methods map layer ids to rows for checked state
 * and visibility.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.autonavi.jalnovio.ui.bean.LayerInfoBean;

/**
 * 图层切换菜单
 */
public class LayerMenuView extends LinearLayout implements View.OnClickListener, ILayerMenuStatus {
	CompoundButton mSwitchSatellite = null;
	CompoundButton mSwitchStandard = null;
	CompoundButton mSwitchCollection = null;
	CompoundButton mSwitchTraffic = null;
	CompoundButton mSwitchInroom = null;
	CompoundButton mSwitchElecEye = null;

	/**
	 * Row roots, used to look up each row's own switch and title and to show or hide the whole
	 * row.
	 */
	View mSatelliteWrapper = null;
	View mTrafficWrapper = null;
	View mCollectionWrapper = null;
	View mInroomWrapper = null;
	View mStanderedWrapper = null;
	View mElecEyeWrapper = null;
	/**
	 * Holds the rows built by invalidateDynamicLayerInfo.
	 */
	private ViewGroup mDynamicContentLayout = null;

	private TextView mTextSatellite;
	private TextView mTextStanded;

	/**
	 * The host both receives switch changes and supplies the shown state that
	 * invalidateSwitchChecked copies onto the switches.
	 */
	public interface OnLayerEnableListenner {
		/**
		 * 当图层信息启用时被触发
		 * 
		 * @param enable
		 *            是否激活
		 * @param layerInfoBean
		 *            图层信息Bean
		 */
		public void onLayerInfoEnable(boolean enable, LayerInfoBean layerInfoBean);

		/**
		 * 判断图层信息是否正在显示
		 * 
		 * @param layerID
		 *            图层信息ID
		 * @return 如果图层信息正在显示返回true，否则返回false
		 */
		public boolean isLayerInfoShow(int layerID);
	}

	/**
	 * Null until setLayerEnableListenner is called; every use checks for null first.
	 */
	OnLayerEnableListenner mLayerEnableListenner = null;

	public LayerMenuView(Context context) {
		super(context);
		init(context);
	}

	public LayerMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OnLayerEnableListenner getLayerEnableListenner() {
		return mLayerEnableListenner;
	}

	public void setLayerEnableListenner(OnLayerEnableListenner mLayerEnableListenner) {
		this.mLayerEnableListenner = mLayerEnableListenner;
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.maplayermenu, this, true);
		initLayerSwitches(view);
		// During construction the listener is still null, so this sets no switch. Calling it again
		// after setLayerEnableListenner syncs the switches with the host.
		invalidateLayerInfoState();
	}

	private void initLayerSwitches(View view) {
		// Satellite and standard rows get a click listener on their wrapper that toggles the
		// switch, so a tap anywhere on the row flips it. The other rows get no wrapper click here.
		mSatelliteWrapper = bindLayerItemBackgroundAndOnClickEvent(view, R.id.layer_satellite,
				R.drawable.map_layer_satellite_top, new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSwitchSatellite.toggle();
					}
				});
		// The standard row is looked up under the layer_traffic id, while the traffic row uses
		// layer_roadstate.
		mStanderedWrapper = bindLayerItemBackgroundAndOnClickEvent(view, R.id.layer_traffic,
				R.drawable.map_layer_standed, new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSwitchStandard.toggle();
					}

				});
		mDynamicContentLayout = (ViewGroup) view.findViewById(R.id.layout_dynamic_content_menu);

		mCollectionWrapper = view.findViewById(R.id.layer_favor);
		mTrafficWrapper = view.findViewById(R.id.layer_roadstate);
		mInroomWrapper = view.findViewById(R.id.layer_inroom);
		mElecEyeWrapper = view.findViewById(R.id.layer_eleceye);

		// Every row reuses the same child ids, so each lookup is scoped to its own row root.
		mSwitchSatellite = (CompoundButton) mSatelliteWrapper.findViewById(R.id.layeritem_switch);
		mSwitchStandard = (CompoundButton) mStanderedWrapper.findViewById(R.id.layeritem_switch);
		mSwitchTraffic = (CompoundButton) mTrafficWrapper.findViewById(R.id.layeritem_switch);

		mTextSatellite = (TextView) mSatelliteWrapper.findViewById(R.id.layeritem_title);
		mTextStanded = (TextView) mStanderedWrapper.findViewById(R.id.layeritem_title);

		mSwitchCollection = (CompoundButton) mCollectionWrapper.findViewById(R.id.layeritem_switch);
		mSwitchInroom = (CompoundButton) mInroomWrapper.findViewById(R.id.layeritem_switch);
		mSwitchElecEye = (CompoundButton) mElecEyeWrapper.findViewById(R.id.layeritem_switch);

		// Layer ids are 1 satellite, 2 traffic, 3 indoor, 4 collection, 5 electronic eye and 6 standard.
		// invalidateLayerInfoState and the id switches at the bottom of this class must use the
		// same numbers.
		bindLayerInfoBean(mSatelliteWrapper, 0, R.string.menu_layer_satellite, 1
				, LayerInfoBean.LAYER_TYPE.common_layer );
		bindLayerInfoBean(mStanderedWrapper, 0, R.string.menu_layer_standered, 6
				, LayerInfoBean.LAYER_TYPE.common_layer);
		// A non-zero icon id adds a left drawable to the title; 0 means no icon.
		bindLayerInfoBean(mTrafficWrapper, R.drawable.road_state,
				R.string.menu_layer_traffic, 2, LayerInfoBean.LAYER_TYPE.common_layer);
		bindLayerInfoBean(mCollectionWrapper, R.drawable.map_collect,
				R.string.menu_layer_collect, 4, LayerInfoBean.LAYER_TYPE.common_layer);
		bindLayerInfoBean(mInroomWrapper, 0, R.string.menu_layer_inroom, 3, LayerInfoBean.LAYER_TYPE.common_layer);
		bindLayerInfoBean(mElecEyeWrapper, 0, R.string.menu_layer_eleceye, 5, LayerInfoBean.LAYER_TYPE.common_layer);
	}

	public void invalidateLayerInfoState() {
		// setChecked fires the row's LayerInfoClickListener only when the state actually changes,
		// and that echoes onLayerInfoEnable back to the host.
		invalidateSwitchChecked(mSwitchSatellite, 1);
		invalidateSwitchChecked(mSwitchTraffic, 2);
		invalidateSwitchChecked(mSwitchInroom, 3);
		invalidateSwitchChecked(mSwitchCollection, 4);
		invalidateSwitchChecked(mSwitchElecEye, 5);
		invalidateSwitchChecked(mSwitchStandard, 6);

		initListener();
	}

	private void initListener() {
	}

	/**
	 * With no listener set, the switch keeps its current state.
	 */
	private void invalidateSwitchChecked(CompoundButton checkBox, int layerType) {
		if (mLayerEnableListenner != null) {
			boolean ischeck = mLayerEnableListenner.isLayerInfoShow(layerType);
			checkBox.setChecked(ischeck);
		}
	}

	private ViewGroup bindLayerItemBackgroundAndOnClickEvent(View parentView, int itemId, int itemBgId,
			View.OnClickListener onClickListener) {
		ViewGroup itemRoot = (ViewGroup) parentView.findViewById(itemId);
		View wrapper = itemRoot.findViewById(R.id.layeritem_wrapper);
		if (onClickListener != null) {
			wrapper.setOnClickListener(onClickListener);
		}
		// This cast requires a ToggleButton, while other lookups of the same id only need a
		// CompoundButton. The given drawable becomes the switch background.
		ToggleButton switchBtn = (ToggleButton) itemRoot.findViewById(R.id.layeritem_switch);
		switchBtn.setBackgroundResource(itemBgId);
		return itemRoot;
	}

	private void bindLayerInfoBean(View parentView, int iconId, int nameId, int layerId,
			LayerInfoBean.LAYER_TYPE layoutType) {
		TextView tvName = (TextView) parentView.findViewById(R.id.layeritem_title);
		tvName.setText(getContext().getString(nameId));

		if (iconId > 0) {
			Drawable drawable = getContext().getResources().getDrawable(iconId);
			tvName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		bindLayerInfoBeanToButtons((CompoundButton) parentView.findViewById(R.id.layeritem_switch), nameId, layerId,
				layoutType);
	}

	/**
	 * These overloads fill in the name from a string resource and pass a null DynamicLayerInfo for
	 * fixed rows.
	 */
	private void bindLayerInfoBeanToButtons(CompoundButton btnLayer, int nameId, int layerId,
			LayerInfoBean.LAYER_TYPE layoutType) {
		String nameTag = getContext().getString(nameId);
		bindLayerInfoBeanToButtons(btnLayer, nameTag, layerId, layoutType);
	}

	private void bindLayerInfoBeanToButtons(CompoundButton btnLayer, String nameTag, int layerId,
			LayerInfoBean.LAYER_TYPE layoutType) {
		bindLayerInfoBeanToButtons(btnLayer, nameTag, layerId, layoutType, null);
	}

	private void bindLayerInfoBeanToButtons(CompoundButton btnLayer, String nameTag, int layerId,
			LayerInfoBean.LAYER_TYPE layoutType, DynamicLayerInfo dynamicLayerInfo) {
		// Each call makes a new bean and replaces any checked-change listener already on the
		// button.
		LayerInfoBean layerFavorBean = new LayerInfoBean();
		layerFavorBean.setName(nameTag);
		layerFavorBean.setLayerID(layerId);
		layerFavorBean.setLayoutType(layoutType);
		layerFavorBean.setDynamicLayerInfo(dynamicLayerInfo);
		LayerInfoClickListener clickListener = new LayerInfoClickListener(layerFavorBean);
		btnLayer.setOnCheckedChangeListener(clickListener);
	}

	class LayerInfoClickListener implements CompoundButton.OnCheckedChangeListener {
		private LayerInfoBean mLayerInfoBean;

		public LayerInfoClickListener(LayerInfoBean layerFavorBean) {
			this.mLayerInfoBean = layerFavorBean;
		}

		public LayerInfoBean getLayerInfoBean() {
			return mLayerInfoBean;
		}

		public void setLayerInfoBean(LayerInfoBean mLayerInfoBean) {
			this.mLayerInfoBean = mLayerInfoBean;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A checked satellite or standard switch disables itself, so taps on the switch are
			// ignored. The row's wrapper click still calls toggle(). Unchecking it from code makes
			// it enabled again.
			if(buttonView.equals(mSwitchStandard) || buttonView.equals(mSwitchSatellite)){
				buttonView.setEnabled(!isChecked);
			}

			if (buttonView.equals(mSwitchSatellite)) {
				// A checked title turns navi_start and an unchecked one turns black.
				mTextSatellite.setTextColor(isChecked ? getContext().getResources().getColor(R.color.navi_start)
						: getContext().getResources().getColor(R.color.black));
			} else if (buttonView.equals(mSwitchStandard)) {
				mTextStanded.setTextColor(isChecked ? getContext().getResources().getColor(R.color.navi_start)
						: getContext().getResources().getColor(R.color.black));
			}

			// Runs for every change, including those caused by setChecked in
			// invalidateSwitchChecked and setLayerItemSelected.
			if (mLayerEnableListenner != null) {
				mLayerEnableListenner.onLayerInfoEnable(isChecked, mLayerInfoBean);
			}
		}
	};

	/**
	 * 刷新动态图层菜单项
	 * 
	 * @param data
	 *            动态图层
	 */
	public void invalidateDynamicLayerInfo(DynamicLayerInfo[] data) {
		// Clearing first makes each call replace the dynamic rows instead of adding to them.
		mDynamicContentLayout.removeAllViews();
		if (data != null) {
			for (DynamicLayerInfo info : data) {
				if (info == null)
					continue;
				String title = info.getName();
				// Entries with exactly these two titles get no row.
				if ("道路直播".equals(title) || "美食直播".equals(title))
					continue;
				View rootView = LayoutInflater.from(getContext()).inflate(R.layout.maplayermenu_item, null);
				TextView ttitle = (TextView) rootView.findViewById(R.id.layeritem_title);
				ttitle.setText(title);
				CompoundButton button = (CompoundButton) rootView.findViewById(R.id.layeritem_switch);
				// The row is already inflated here, but it is only added when the title does not
				// start with any of these three prefixes.
				if (title.startsWith("实时停车") || title.startsWith("景点导游") || title.startsWith("路口视频")) {
					continue;
				}
				// MapLayerLayout knows the 四川美食 business as layer 102; a business it does not know gets 0
				int layerId = title.contains("四川美食") ? 102 : 0;
				// Every unmatched business shares id 0, so all of them get the same shown state
				// from the host.
				invalidateSwitchChecked(button, layerId);
				bindLayerInfoBeanToButtons(button, title, layerId, LayerInfoBean.LAYER_TYPE.common_layer, info);
				mDynamicContentLayout.addView(rootView);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean isLayerItemSelected(int layerid) {
		boolean selected = false;
		switch (layerid) {
		case 1:
			selected = mSwitchSatellite.isChecked();
			break;
		case 4:
			selected = mSwitchCollection.isChecked();
			break;
		case 5:
			selected = mSwitchElecEye.isChecked();
			break;
		case 2:
			selected = mSwitchTraffic.isChecked();
			break;
		case 6:
			selected = mSwitchStandard.isChecked();
			break;
		default:
			break;
		}
		return selected;
	}

	@Override
	public void setLayerItemSelected(int layerid, boolean selected) {
		switch (layerid) {
		case 1:
			mSwitchSatellite.setChecked(selected);
			break;
		case 4:
			mSwitchCollection.setChecked(selected);
			break;
		case 5:
			mSwitchElecEye.setChecked(selected);
			break;
		case 2:
			mSwitchTraffic.setChecked(selected);
			break;
		case 6:
			mSwitchStandard.setChecked(selected);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayerItemVisibility(int layerid) {
		// Ids without a case, including 3, report GONE.
		int visibility = View.GONE;
		switch (layerid) {
		case 1:
			visibility = mSatelliteWrapper.getVisibility();
			break;
		case 4:
			visibility = mCollectionWrapper.getVisibility();
			break;
		case 5:
			visibility = mElecEyeWrapper.getVisibility();
			break;
		case 2:
			visibility = mTrafficWrapper.getVisibility();
			break;
		case 6:
			visibility = mStanderedWrapper.getVisibility();
			break;
		default:
			break;
		}
		return visibility;
	}

	@Override
	public void setLayerItemVisibility(int layerid, int visibility) {
		switch (layerid) {
		case 1:
			mSatelliteWrapper.setVisibility(visibility);
			break;
		case 4:
			mCollectionWrapper.setVisibility(visibility);
			break;
		case 5:
			mElecEyeWrapper.setVisibility(visibility);
			break;
		case 2:
			mTrafficWrapper.setVisibility(visibility);
			break;
		case 6:
			mStanderedWrapper.setVisibility(visibility);
			break;
		default:
			break;
		}
	}

}
