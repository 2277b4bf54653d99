/*
 * Shows a gray placeholder for an image that is downloading. One inflated layout supplies a front
 * image, a back image, an info text and an error view. Callers drive it with showProcess for each
 * progress update, showImageError on failure and setProcessVisible to return to the progress
 * state. Each of these calls toggles child visibility so that either the error view or the
 * progress views show. The animation hook runs on the first pre-draw, on becoming visible and on
 * each progress update, and any animation on imgBack is cleared when the view is hidden or shows
 * an error.
 */
package com.autonavi.minimap.poidetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.autonavi.jalnovio.R;

public class ImageProgress extends FrameLayout {
    /**
     * Refers to this view so the anonymous pre-draw listener can reach the view's tree observer
     * and remove itself.
     */
    ImageProgress owner;
    ImageView imgFront, imgBack;
    /**
     * When non-null, it is treated as an animation running on imgBack; the hide and error paths
     * clear that animation and reset this field to null.
     */
    Animation mAnimation;
    View mDownloadingtxt;
    View mdownloadErrorView;
    private Context mcontext;

    public ImageProgress(Context context) {
        super(context);
        mcontext = context;
        init();
    }

    public ImageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        init();
    }

    public ImageProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext = context;
        init();
    }

    private void init() {
        owner = this;
        this.setBackgroundColor(Color.parseColor("#d8d8d8"));
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        View view = layoutInflater.inflate(R.layout.poidetail_image_progress, this);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        mdownloadErrorView = view.findViewById(R.id.img_error);
        mdownloadErrorView.setVisibility(View.GONE);
        mDownloadingtxt = findViewById(R.id.txt_info);
        imgFront = (ImageView) view.findViewById(R.id.img_front);
        imgFront.setVisibility(View.VISIBLE);
        // Fires only once: on the first pre-draw it runs startAnimation, unregisters itself, and
        // returns false, which cancels that single drawing pass.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        startAnimation();
                        owner.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }

                });
    }

    private void startAnimation() {
        // Animation is disabled.
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        switch (visibility) {
            case GONE:
            case INVISIBLE:
                if (mAnimation != null) {
                    imgBack.clearAnimation();
                    mAnimation = null;
                }
                break;

            case VISIBLE:
                // Skipped while the error view is showing, so the error state is not animated.
                if (mdownloadErrorView.getVisibility() != View.VISIBLE) {
                    startAnimation();
                }
                break;
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public void showImageError() {
        if (mAnimation != null) {
            imgBack.clearAnimation();
            mAnimation = null;
        }
        mDownloadingtxt.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        mdownloadErrorView.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showProcess(int present, int total) {

        // A zero total would divide by zero below, so such updates are ignored entirely.
        if (total == 0) {
            return;
        }
        int pb_height = imgFront.getHeight();
        int processheight = 0;
        // Bottom padding grows from half the front image's height at zero progress to its full
        // height when present equals total. For example, height 200, present 50 and total 100 give
        // 200*50/200 = 50, so the padding is 50+100 = 150. Before layout the height is 0, so the
        // padding stays 0.
        processheight = pb_height * present / (total * 2);
        imgBack.setPadding(
                0,
                0,
                0,
                processheight + pb_height / 2);
        // A progress update clears any earlier error state and restores every progress view.
        if (mdownloadErrorView.getVisibility() == View.VISIBLE) {
            mdownloadErrorView.setVisibility(View.GONE);
        }
        if (imgBack.getVisibility() != View.VISIBLE) {
            imgBack.setVisibility(View.VISIBLE);
        }
        if (imgFront.getVisibility() != View.VISIBLE) {
            imgFront.setVisibility(View.VISIBLE);
        }
        if (mDownloadingtxt.getVisibility() != View.VISIBLE) {
            mDownloadingtxt.setVisibility(View.VISIBLE);
        }
        startAnimation();
    }

    public void setProcessVisible() {
        imgBack.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.VISIBLE);
        mDownloadingtxt.setVisibility(View.VISIBLE);
        mdownloadErrorView.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }
}
