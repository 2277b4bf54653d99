/*
 * Shows a toggle button in the bottom-right corner of the parent RelativeLayout. The button swaps
 * between a normal and a selected image, and each click reports the new selected state to the
 * Listener. Visibility of the whole layout is the button's own visibility, and hiding it also
 * clears its selected state. The button starts invisible, so other code must call
 * setVisibility(View.VISIBLE) before it can be clicked.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

class OverviewLayout extends MapLayout {

    private Listener mListener;
    private ImageView mOverviewView;

    public OverviewLayout(RelativeLayout parent, boolean mineLocationEnabled, Map map, Listener listener) {
        super(parent, mineLocationEnabled, map);

        mListener = listener;

        // Runs after the super call and the listener assignment, so the parent and listener are
        // set before any view is built.
        init();
    }

    private void init() {
        // Must run before layoutViews, which reads mOverviewView and would fail on null.
        createViews();
        layoutViews();
    }

    private void createViews() {
        final Context context = mParent.getContext();

        // overview
        mOverviewView = new ImageView(context);
        mOverviewView.setVisibility(View.INVISIBLE);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { -android.R.attr.state_selected },
                Util.getAssetsDrawable(context, "obnofen_extend/icon/overview.png"));
        drawable.addState(new int[] { android.R.attr.state_selected },
                Util.getAssetsDrawable(context, "obnofen_extend/icon/overview_selected.png"));
        mOverviewView.setImageDrawable(drawable);
        mOverviewView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the selection, e.g. unselected becomes true and the selected image is
                // drawn.
                boolean selected = !mOverviewView.isSelected();
                mOverviewView.setSelected(selected);

                // hide the button once overview is cancelled.
                if (!selected) {
                    // Calls the overridden setVisibility, which also clears the selection, and
                    // then the listener still gets false.
                    setVisibility(View.INVISIBLE);
                }

                if (mListener != null) {
                    mListener.onOverview(selected);
                }
            }

        });
    }

    private void layoutViews() {
        final Context context = mParent.getContext();

        boolean params = false;
        RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) mOverviewView
                .getLayoutParams();
        // A new ImageView has no layout params, so on the path from init the view is added to the
        // parent here; otherwise only its params are replaced.
        if (rlp == null) {
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params = true;
        }
        // Insets the button 5 dp from the right edge and 45 dp from the bottom edge, converted to
        // pixels for the screen.
        rlp.setMargins(0, 0, Util.dipToPixel(context, 5), Util.dipToPixel(context, 45));

        if (params) {
            mParent.addView(mOverviewView, rlp);
        } else {
            mOverviewView.setLayoutParams(rlp);
        }
    }

    public void setBitmap(Bitmap normalBitmap, Bitmap selectedBitmap) {
        // If either bitmap is null the current images are kept; both states are replaced only
        // together.
        if (normalBitmap == null) {
            return;
        }

        if (selectedBitmap == null) {
            return;
        }

        final Context context = mParent.getContext();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Builds Resources from the context's display metrics so each BitmapDrawable is scaled for
        // the screen density.
        Resources resources = new Resources(context.getAssets(), metrics, null);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { -android.R.attr.state_selected }, new BitmapDrawable(
                resources, normalBitmap));
        drawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(
                resources, selectedBitmap));
        mOverviewView.setImageDrawable(drawable);
    }

    @Override
    public void setVisibility(int visibility) {
        mOverviewView.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            // Clears the selection on hide, so the button shows unselected when shown again and
            // the next click selects it.
            mOverviewView.setSelected(false);
        }
    }

    @Override
    public int getVisibility() {
        return mOverviewView.getVisibility();
    }

    public interface Listener {
        public void onOverview(boolean overview);
    }

}
