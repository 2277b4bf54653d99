/*
 * Lets the user move the map controls between two hand layouts by long-pressing and dragging.
 * Long-pressing any of the extra views starts a drag from the right-side view, using an image
 * shadow whose touch mode follows the saved mode. The background view receives the drag: the right
 * view is hidden while dragging and shown again when the drag ends. A drop on the right half of
 * the background applies mode 0 and a drop on the left half applies mode 1, through
 * RelativeDirectionChangeHelper, and the mode is saved in HandDirectionConfig. The layer's
 * visibility methods do nothing, and isVisible always returns false.
 */
package com.autonavi.minimap.map;

import android.content.ClipData;
import android.support.v4.app.FragmentActivity;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.HandDirectionConfig;
import com.autonavi.cmccmap.ui.ImageDragShadowBuilder;
import com.autonavi.jalnovio.ui.util.RelativeDirectionChangeHelper;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * @file MapHandChangeLayout.java
 * @brief 地图左右手切换图层
 */
public class MapHandChangeLayout extends MapLayout {
	private RelativeLayout mLeftView;
	private RelativeLayout mRightView;
	private RelativeLayout mMidView;
	private View mBackGoroundView;
	
	
	public MapHandChangeLayout(FragmentActivity activity, MapView mapview, Map map, View view,int backgroundid, int relayoutleftid,
			int relayoutmidid, int relayoutrightid, int... relativelayoutids) {
		super(activity, mapview, map);
		init(view,backgroundid,relayoutleftid,relayoutmidid,relayoutrightid, relativelayoutids);
	}


	/**
	 * 初始化
	 * @param view
	 * @param backgroundid
	 * @param relayoutleftid
	 * @param relayoutmidid
	 * @param relayoutrightid
	 * @param relativelayoutids
	 */
	private void init(View view,int backgroundid, int relayoutleftid,
			int relayoutmidid, int relayoutrightid, int... relativelayoutids) {

		// Each extra id is looked up under the given parent. An id not found there stores null,
		// which fails when initDrag sets its listener.
		View[] relativeLayouts = new View[relativelayoutids.length];
		int index = 0;
		for (int layoutid : relativelayoutids) {
			View rl = view.findViewById(layoutid);
			relativeLayouts[index++] = rl;
		}
		init(view.findViewById(backgroundid),
				(RelativeLayout) view.findViewById(relayoutleftid),
				(RelativeLayout) view.findViewById(relayoutmidid),
				(RelativeLayout) view.findViewById(relayoutrightid),
				relativeLayouts);

	}

	/**
	 * 初始化
	 * @param backgroundView
	 * @param leftView
	 * @param midView
	 * @param rightView
	 * @param views
	 */
	private void init(View backgroundView,RelativeLayout leftView, RelativeLayout midView,
			RelativeLayout rightView, View... views) {
		mLeftView = leftView;
		mRightView = rightView;
		mMidView = midView;
		mBackGoroundView = backgroundView;
		initDrag(views);
	}
	
	/**
	 * 初始化右手触发切换
	 * @param views
	 */
	private void initDrag( View... views ) {
		// Only the views resolved from the extra ids get the long-click trigger.
		for (View view : views) {
			view.setOnLongClickListener(mDragTriggerListener);
		}
		mBackGoroundView.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent event) {
				// Returning true for every action, including DRAG_STARTED, keeps the background
				// receiving the rest of the drag's events; other actions are ignored.
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_ENDED:
					mRightView.setVisibility(View.VISIBLE);
					break;
				case DragEvent.ACTION_DRAG_STARTED:
					mRightView.setVisibility(View.INVISIBLE);
					break;
				case DragEvent.ACTION_DROP:
					// With a background 1080 pixels wide, a drop at x 700 is past 540 and selects
					// mode 0, while a drop at x 300 selects mode 1.
					if (event.getX() > v.getWidth() / 2){
						toggleHandDirection(0);
					}else{
						toggleHandDirection(1);
					}
					break;
				default:
					break;
				}

				return true;
			}

		});
	}
	
	public void onMapLoadFailure() {

	}
	public void setVisible(int visibility) {

	}
	public boolean isVisible() {
		return false;
	}

	
	/**
	 * 触发拖拽
	 * @param mode
	 */
	private void startDrag(int mode) {
		// 显示跟随影子
		/**
		 * ClipData.newPlainText 数据结构内部存的数据
		 */
		ClipData dragData = ClipData.newPlainText("", "");

		ImageDragShadowBuilder shaBuilder = ImageDragShadowBuilder.fromResource(
				mActivity, R.drawable.handchangeshadow);

		// Mode 1 sets the shadow's left touch mode; any other value sets the right one.
		if(mode==1){
			shaBuilder.setTouchMode( ImageDragShadowBuilder.TOUCH_MODE.left );
		}else{
			shaBuilder.setTouchMode( ImageDragShadowBuilder.TOUCH_MODE.right );
		}
		
		// The drag always starts from the right view, which is also passed as local state; the
		// background listener does not read that state.
		mRightView.startDrag(dragData, shaBuilder, mRightView, 0);

	}

	/**
	 * 按钮触发拖拽监听器
	 */
	private View.OnLongClickListener mDragTriggerListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			// The saved mode decides the shadow's touch mode, whichever view was pressed.
			int curMode = HandDirectionConfig.getInstance().getConfig();
			startDrag( curMode);
			return true;
		}
	};

	/**
	 * 切换模式
	 * @param newMode
	 */
	private void toggleHandDirection(int newMode) {
		// Each drop rearranges the three containers and saves the mode, even when the drop keeps
		// the current mode.
		RelativeDirectionChangeHelper.changeDirection(mLeftView,
				mMidView, mRightView,newMode);
		HandDirectionConfig.getInstance().setConfig( newMode );
	}
}
