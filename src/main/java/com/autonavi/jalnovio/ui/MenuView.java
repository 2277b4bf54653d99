/*
 * Inflates the four-button menu layout into itself, routes the trip, navi, local and mine buttons
 * to its own onClick, and forwards each click by view id to one optional
 * OnMenuNavigationListenner. Two notice icons in the layout, one for messages and one for download
 * state, are exposed through setters for their visibility and image. The listener can be set at
 * any time after construction, and clicks that arrive while it is null are dropped.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

/**
 * <p>Title:MenuView </p>
 * <p>Description: 主页面菜单</p>
 */
public class MenuView extends LinearLayout implements View.OnClickListener {

    /**
     * 按钮事件监听器
     */
    public interface OnMenuNavigationListenner {
        /**
         * Each callback matches one button id in onClick, so a new button needs both a method here
         * and a case there.
         */
        void onTrip();

        void onNavi();

        void onLocal();

        void onMine();
    }

    // 事件监听器
    private OnMenuNavigationListenner mMenuNavigationgListenner = null;

    // 菜单按钮
    private View mTripButton = null;
    private View mNaviButton = null;
    private View mLocalButton = null;
    private View mMineButton = null;
    private ImageView mMessagePoint = null;
    private ImageView mDownloadState = null;

    /**
     * 根据属性构建功能菜单
     */
    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构建功能菜单
     */
    public MenuView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set, or after it is reset to null, do nothing.
        if (null != mMenuNavigationgListenner) {
            switch (v.getId()) {
                // 足迹
                case R.id.btn_trip:
                    mMenuNavigationgListenner.onTrip();
                    break;

                // 导航
                case R.id.btn_navi:
                    mMenuNavigationgListenner.onNavi();
                    break;

                // 周边
                case R.id.btn_local:
                    mMenuNavigationgListenner.onLocal();
                    break;

                // 我的
                case R.id.btn_mine:
                    mMenuNavigationgListenner.onMine();
                    break;

                default:
                    break;
            }
        }
    }

    // 页面初始化
    private void init(Context context) {
        // 布局加载
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children are added to this LinearLayout and the
        // returned rootView is this view itself.
        View rootView = inflater.inflate(R.layout.menuview, this, true);

        // 按钮资源ID获取
        mTripButton = rootView.findViewById(R.id.btn_trip);
        mNaviButton = rootView.findViewById(R.id.btn_navi);
        mLocalButton = rootView.findViewById(R.id.btn_local);
        mMineButton = rootView.findViewById(R.id.btn_mine);
        // The casts assume the layout declares these ids as ImageView; any other view type throws
        // ClassCastException during construction.
        mMessagePoint = (ImageView) rootView.findViewById(R.id.notic_point);
        mDownloadState = (ImageView) rootView.findViewById(R.id.notic_downloadstate);

        // 初始化监听器
        initListenner();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; both constructors run init first, so the icon has
     * already been looked up.
     */
    public void setMessageNoticVisiblity(int visiblity) {
        mMessagePoint.setVisibility(visiblity);
    }

    public void setDownloadNoticVisiblity(int visiblity) {
        mDownloadState.setVisibility(visiblity);
    }

    /**
     * resid is a drawable resource id; showing or hiding the icon is a separate call to
     * setDownloadNoticVisiblity.
     */
    public void setDownloadNoticImageView(int resid) {
        mDownloadState.setImageResource(resid);
    }

    // 初始化监听器
    private void initListenner() {
        // All four buttons share this view as their listener, so routing by id happens in one
        // place.
        mTripButton.setOnClickListener(this);
        mNaviButton.setOnClickListener(this);
        mLocalButton.setOnClickListener(this);
        mMineButton.setOnClickListener(this);
    }

    /**
     * 设置监听器
     *
     * @param menuNavigationgListenner
     */
    public void setMenuNavigationgListenner(OnMenuNavigationListenner menuNavigationgListenner) {
        // Only one listener is kept; a later call replaces the earlier one, and null turns
        // forwarding off.
        this.mMenuNavigationgListenner = menuNavigationgListenner;
    }
}
