/*
 * Places a single menu button image in the bottom-right corner of a parent RelativeLayout over a
 * map and forwards its clicks to a Listener. The constructor passes the parent, visibility flag
 * and map to MapLayout, then builds the ImageView with unpressed and pressed asset images before
 * attaching it. setBitmap can swap both images later. Visibility calls go straight to the button
 * view, which starts out invisible.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/**
 * 菜单布局
 */
class MenuLayout extends MapLayout {

    /**
     * The only view this layout owns; every image, layout and visibility call acts on it, so it
     * must exist before layoutViews runs.
     */
    private ImageView mMenuView;
    private Listener mListener;

    /**
     * 菜单布局
     *
     * @param layout   父布局
     * @param map      地图句柄
     * @param listener 菜单点击监听
     */
    public MenuLayout(RelativeLayout layout, boolean isVisible, Map map, Listener listener) {
        super(layout, isVisible, map);
        mListener = listener;
        // The click handler reads mListener at click time, so a null listener only makes clicks do
        // nothing.
        init();
    }

    private void init() {
        // createViews must come first because layoutViews reads mMenuView's layout params.
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context context = mParent.getContext();

        // 菜单
        mMenuView = new ImageView(context);
        // Starts hidden whatever isVisible was passed; it is shown through setVisibility.
        mMenuView.setVisibility(View.INVISIBLE);
        StateListDrawable menuState = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the negated pressed entry
        // covers every unpressed state and the second entry only the pressed one.
        menuState.addState(new int[]{-android.R.attr.state_pressed}, Util.getAssetsDrawable(context, "obnofen_extend/icon/menu.png"));
        menuState.addState(new int[]{android.R.attr.state_pressed}, Util.getAssetsDrawable(context, "obnofen_extend/icon/menu_pressed.png"));
        mMenuView.setImageDrawable(menuState);
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMenu();
                }
            }
        });
    }

    private void layoutViews() {
        Context context = mParent.getContext();

        RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mMenuView.getLayoutParams();
        // Missing params mean the view was never attached, so it gets wrap-content params pinned
        // to the parent's bottom-right and is added; otherwise the existing params are updated in
        // place.
        boolean dirty = mapLayoutParams == null;
        if (dirty) {
            mapLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Leaves a 5 dp gap from the right and bottom edges, converted to pixels for the current
        // screen.
        mapLayoutParams.setMargins(0, 0, Util.dipToPixel(context, 5), Util.dipToPixel(context, 5));

        if (dirty) {
            mParent.addView(mMenuView, mapLayoutParams);
        } else {
            mMenuView.setLayoutParams(mapLayoutParams);
        }
    }

    public void setBitmap(Bitmap drawable, Bitmap drawablePressed) {
        // If either bitmap is null, nothing changes and the current images stay.
        if (drawable != null && drawablePressed != null) {
            Context context = mParent.getContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Built with the device's display metrics so the BitmapDrawables scale for the screen
            // density.
            Resources res = new Resources(context.getAssets(), dm, null);

            StateListDrawable menuState = new StateListDrawable();
            menuState.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(res, drawable));
            menuState.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(res, drawablePressed));
            mMenuView.setImageDrawable(menuState);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        mMenuView.setVisibility(visibility);
    }

    @Override
    public int getVisibility() {
        return mMenuView.getVisibility();
    }

    /************************************** 接口 **************************************/
    public interface Listener {
        void onMenu();
    }
}
