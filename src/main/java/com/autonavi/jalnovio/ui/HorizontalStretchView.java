/*
 * Slides a view supplied by a subclass horizontally between an open position at translationX 0 and
 * a closed one shifted by the view's measured width minus getStretchOffset. The subclass fixes the
 * direction, the initial state and the view, and may override the duration and interpolators. Each
 * open or close runs an ObjectAnimator whose listener moves mStretchState through opening, open,
 * closing and close. At each step the subclass hook runs first and then the registered listeners
 * in the order they were added. Without animation, only the end step fires.
 */
package com.autonavi.jalnovio.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滑出效果的View
 */

public abstract class HorizontalStretchView extends RelativeLayout {

    /**
     * Milliseconds used by getStretchDuration unless a subclass overrides it.
     */
    private static final int DEF_STRETCH_DURATION = 618;

    /**
     * With toleft the closed view sits shifted right and opens by moving left; with toright it is
     * the other way round.
     */
    public enum STRETCH_MODE {
        toleft, toright,
    }

    ;

    public enum STRETCH_STATE {
        open, close, opening, closing,
    }

    ;

    public interface OnStretchingListenner {

        public void onStretchStart();

        public void onStretchEnd();

        public void onShrinkStart();

        public void onShrinkEnd();
    }

    ;

    private Animation.AnimationListener mStretchAnimationListenner = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            triggerStretchStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            triggerStretchEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @SuppressLint("NewApi")
    private Animator.AnimatorListener mStretchAnimatorListenner = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            triggerStretchStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            triggerStretchEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Animation.AnimationListener mShrinkAnimationListenner = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            triggerShrinkStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            triggerShrinkEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @SuppressLint("NewApi")
    private Animator.AnimatorListener mShrinkAnimatorListenner = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            triggerShrinkStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            triggerShrinkEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Nulls are never added, duplicates are kept, and removal drops only the first match.
     */
    List<OnStretchingListenner> mStretchingListenners = new ArrayList<OnStretchingListenner>();

    STRETCH_MODE mStretchMode = STRETCH_MODE.toleft;

    STRETCH_STATE mStretchState = STRETCH_STATE.close;
    STRETCH_STATE mInitState = STRETCH_STATE.close;

    protected Interpolator mDefaultInterpolator = new AccelerateDecelerateInterpolator();

    public HorizontalStretchView(Context context) {
        super(context);
        this.init();
    }

    public HorizontalStretchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public HorizontalStretchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalStretchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();

    }

    private void init() {
        // The state comes from the subclass rather than being computed from the view's actual
        // translation.
        mStretchState = this.OnGetInitialState();
        mStretchMode = this.getStretchMode();
    }

    abstract protected STRETCH_STATE OnGetInitialState();

    protected int getStretchDuration() {
        return DEF_STRETCH_DURATION;
    }

    abstract protected STRETCH_MODE getStretchMode();

    abstract protected float getStretchOffset();

    abstract protected View getStretchView();

    protected Interpolator getStretchOpenInterpolator() {
        return mDefaultInterpolator;
    }

    protected Interpolator getShrinkCloseInterpolator() {
        return mDefaultInterpolator;
    }

    /**
     * 打开伸出的部分
     *
     * @param bAnim 是否动画展现
     */
    public void openStretchView(boolean bAnim) {
        View v = getStretchView();
        // A 300 px view with offset 40 gives trans 260, which becomes -260 for toleft; opening
        // then animates translationX from 260 to 0.
        int trans = (int) (v.getMeasuredWidth() - getStretchOffset());
        if (STRETCH_MODE.toleft.equals(mStretchMode)) {
            trans = -trans;
        }
        if (!bAnim) {
            // Without animation the view jumps open and only the end callbacks fire, with no start
            // callbacks.
            v.setTranslationX(0);
            triggerStretchEnd();
        } else {
            ObjectAnimator oj = ObjectAnimator.ofFloat(v, "translationX",
                    new float[]{-trans, 0});
            oj.setDuration(getStretchDuration());
            oj.setInterpolator(this.getStretchOpenInterpolator());
            oj.addListener(mStretchAnimatorListenner);
            processWithAnimation(oj, true);
        }
    }

    /**
     * 收起伸出的部分
     *
     * @param bAnim 是否动画展现
     */
    @SuppressWarnings("deprecation")
    public void closeStretchView(boolean bAnim) {
        View v = getStretchView();
        int trans = (int) (v.getMeasuredWidth() - getStretchOffset());
        if (STRETCH_MODE.toleft.equals(mStretchMode)) {
            trans = -trans;
        }
        if (!bAnim) {
            // Closing by toleft with the numbers above leaves translationX at 260, so 40 px stay
            // in view if nothing else clips it.
            v.setTranslationX(-trans);
            triggerShrinkEnd();
        } else {
            ObjectAnimator oj = ObjectAnimator.ofFloat(v, "translationX",
                    new float[]{0, -trans});
            oj.setDuration(getStretchDuration());
            oj.setInterpolator(this.getShrinkCloseInterpolator());
            oj.addListener(mShrinkAnimatorListenner);
            processWithAnimation(oj, false);
        }
    }

    public void toggleStretchView() {
        // Acts only in open or close; a call during opening or closing is ignored.
        if (getStretchState() == STRETCH_STATE.close) {
            this.openStretchView(true);
        } else if (getStretchState() == STRETCH_STATE.open) {
            this.closeStretchView(true);
        }
    }

    @SuppressWarnings("deprecation")
    private void processWithAnimation(Animator animator,
                                      boolean bEnableWithAnimator) {
        View v = getStretchView();
        animator.start();
        // The view is made visible only when opening; closing leaves its visibility unchanged.
        if (bEnableWithAnimator) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void addStretchingListenner(OnStretchingListenner list) {
        if (list != null) {
            mStretchingListenners.add(list);

        }
    }

    public void removeStretchingListenner(OnStretchingListenner list) {
        if (list != null) {
            mStretchingListenners.remove(list);
        }
    }

    public STRETCH_STATE getStretchState() {
        return mStretchState;
    }

    private void triggerStretchEnd() {
        // The state is set before the hook and the listeners, so each of them sees the new value
        // through getStretchState.
        mStretchState = STRETCH_STATE.open;
        this.OnStretchEnd();
        for (OnStretchingListenner list : mStretchingListenners) {
            if (list != null) {
                list.onStretchEnd();
            }
        }
    }

    private void triggerStretchStart() {
        mStretchState = STRETCH_STATE.opening;
        this.OnStretchStart();
        for (OnStretchingListenner list : mStretchingListenners) {
            if (list != null) {
                list.onStretchStart();
            }
        }
    }

    private void triggerShrinkEnd() {
        mStretchState = STRETCH_STATE.close;
        this.OnShrinkEnd();
        for (OnStretchingListenner list : mStretchingListenners) {
            if (list != null) {
                list.onShrinkEnd();
            }
        }
    }

    private void triggerShrinkStart() {
        mStretchState = STRETCH_STATE.closing;
        this.OnShrinkStart();
        for (OnStretchingListenner list : mStretchingListenners) {
            if (list != null) {
                list.onShrinkStart();
            }
        }
    }

    /**
     * 伸出结束时回调
     */
    protected void OnStretchEnd() {
    }

    /**
     * 伸出开始时回调
     */
    protected void OnStretchStart() {
    }

    /**
     * Called after the state has become close, before the listeners are notified.
     */
    protected void OnShrinkEnd() {
    }

    /**
     * 收缩开始时回调
     */
    protected void OnShrinkStart() {
    }
}
