/*
 * Map overlay with a close button in the parent's bottom-left corner that reports clicks to a
 * listener. The button starts invisible and is shown through setVisibility; its images come from
 * assets and can be replaced with setBitmap. Its left margin depends on the orientation and on
 * whether the cross view is shown, so both a configuration change and onShowCross run placement
 * again.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/**
 * Desc   :关闭布局
 */
class CloseLayout extends MapLayout {

    private ImageView mCloseView;
    /**
     * May be null, in which case clicks do nothing.
     */
    private Listener mListener;

    public CloseLayout(RelativeLayout parent, boolean isLandScape, Map map, Listener l) {
        super(parent, isLandScape, map);
        mListener = l;
        init();
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context ctx = mParent.getContext();

        mCloseView = new ImageView(ctx);
        // Hidden until a caller makes it visible, so getVisibility reports INVISIBLE at first.
        mCloseView.setVisibility(View.INVISIBLE);

        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = Util.getAssetsDrawable(ctx, "obnofen_extend/icon/close.png");
        // A negative state attribute matches when that state is absent, so the normal image
        // applies whenever the button is not pressed.
        drawable.addState(new int[] {-android.R.attr.state_pressed}, normal);
        Drawable pressed = Util.getAssetsDrawable(ctx, "obnofen_extend/icon/close_pressed.png");
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        mCloseView.setImageDrawable(drawable);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    private void layoutViews() {
        Context ctx = mParent.getContext();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCloseView.getLayoutParams();
        // Null means the view is not attached yet: the params are created with corner rules and
        // the view is added. Otherwise the existing params are edited and assigned again to
        // request a new layout.
        boolean isNewAdded = (params == null);
        if (isNewAdded) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        if (mIsLandScape) {
            // In landscape the left margin is 245 when the cross is shown and 165 when it is not;
            // 245 is CrossLayout's landscape width of 240 plus 5. Portrait uses 5, and the bottom
            // margin is always 5, all passed through Util.dipToPixel.
            if (mIsShowCross) {
                params.setMargins(Util.dipToPixel(ctx, 245), 0, 0, Util.dipToPixel(ctx, 5));
            } else {
                params.setMargins(Util.dipToPixel(ctx, 165), 0, 0, Util.dipToPixel(ctx, 5));
            }
        } else {
            params.setMargins(Util.dipToPixel(ctx, 5), 0, 0, Util.dipToPixel(ctx, 5));
        }

        if (isNewAdded) {
            mParent.addView(mCloseView, params);
        } else {
            mCloseView.setLayoutParams(params);
        }
    }

    public void setBitmap(Bitmap normal, Bitmap pressed) {
        // Both images are required; if either is null the current images stay.
        if (normal == null || pressed == null) {
            return;
        }

        Context ctx = mParent.getContext();

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // A BitmapDrawable built with these Resources takes its density from the display metrics,
        // so the bitmaps scale for the screen density.
        Resources resources = new Resources(ctx.getAssets(), dm, null);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {-android.R.attr.state_pressed}, new BitmapDrawable(resources, normal));
        drawable.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(resources, pressed));
        mCloseView.setImageDrawable(drawable);
    }

    @Override
    public void setVisibility(int v) {
        // Only the button changes, since it is the only view this layout adds.
        mCloseView.setVisibility(v);
    }

    @Override
    public int getVisibility() {
        return mCloseView.getVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    @Override
    public void onShowCross(boolean isShow) {
        super.onShowCross(isShow);
        // Places the button again, because the landscape margin depends on mIsShowCross.
        layoutViews();
    }

    public static interface Listener {
        void onClose();
    }
}
