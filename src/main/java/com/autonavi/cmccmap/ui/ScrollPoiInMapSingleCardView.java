package com.autonavi.cmccmap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.autonavi.jalnovio.ui.PoiInMapSingleCardView;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.SaveOverlay;
import com.obnofen.api.maps.Map;

import java.util.List;

/**
 * 主图上的 POI 卡片，可上下滑动：上滑展开为详情（地图中心上移，隐藏底部菜单），
 * 下滑收起并回调 OnDetailBackClickCallback。
 */
public class ScrollPoiInMapSingleCardView extends PoiInMapSingleCardView {
	public static final int SHOW_MODE_CARD = 1;
	public static final int SHOW_MODE_DETAIL = 2;

	/** 详情收起 */
	public interface OnDetailBackClickCallback {
		void goBack();
	}

	/** 卡片展开/收起时，底部菜单是否显示 */
	public interface OnScrollBottomCallback {
		void onShowMenu(boolean isShow);
	}

	private int mShowMode = SHOW_MODE_CARD;
	private Map mAmap;
	private SaveOverlay mSaveOverlay;
	private OnDetailBackClickCallback mOnDetailBackClickCallback;
	private OnScrollBottomCallback mOnScrollBottomCallback;
	private final int mTouchSlop;
	private float mDownY;

	public ScrollPoiInMapSingleCardView(Context context) {
		this(context, null);
	}

	public ScrollPoiInMapSingleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setAmap(Map map) {
		mAmap = map;
	}

	public void setSaveOverlay(SaveOverlay saveOverlay) {
		mSaveOverlay = saveOverlay;
	}

	public void setOnDetailBackClickCallback(OnDetailBackClickCallback callback) {
		mOnDetailBackClickCallback = callback;
	}

	public void setOnScrollBottomCallback(OnScrollBottomCallback callback) {
		mOnScrollBottomCallback = callback;
	}

	public int getShowMode() {
		return mShowMode;
	}

	/**
	 * @param mode SHOW_MODE_CARD 或 SHOW_MODE_DETAIL
	 */
	public void setShowMode(int mode) {
		mShowMode = mode;
		boolean detail = mode == SHOW_MODE_DETAIL;
		setShareVisble(detail).setPunctionVisiable(detail);
		if (mOnScrollBottomCallback != null) {
			mOnScrollBottomCallback.onShowMenu(!detail);
		}
	}

	/**
	 * 展开显示一个 POI 的详情；已收藏的点同时在地图上显示其收藏标记
	 */
	public void onDetailShow(POI poi) {
		setPoiObj(poi);
		setPoiName(poi.getmName());
		setPoiAddress(poi.getmAddr());
		setShowMode(SHOW_MODE_DETAIL);
		if (mAmap != null) {
			// 展开的卡片占了屏幕下半部分，POI 放到上方
			mAmap.setPointToCenter(0.5f, 0.3f);
		}
		if (mSaveOverlay != null && !TextUtils.isEmpty(poi.mId)) {
			List<POI> saved = mSaveOverlay.getSavePois();
			for (int i = 0; saved != null && i < saved.size(); i++) {
				if (poi.mId.equals(saved.get(i).mId)) {
					mSaveOverlay.showItem(i);
					break;
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 明显的竖直滑动由卡片自己处理
				return Math.abs(ev.getY() - mDownY) > mTouchSlop;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			if (dy < -mTouchSlop && mShowMode == SHOW_MODE_CARD && getPoiObj() != null) {
				onDetailShow(getPoiObj());
				return true;
			}
			if (dy > mTouchSlop && mShowMode == SHOW_MODE_DETAIL) {
				if (mOnDetailBackClickCallback != null) {
					mOnDetailBackClickCallback.goBack();
				} else {
					setShowMode(SHOW_MODE_CARD);
				}
				return true;
			}
		}
		super.onTouchEvent(ev);
		return true;
	}
}
