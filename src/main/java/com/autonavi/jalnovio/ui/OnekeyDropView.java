/*
 * Drop target shown during a drag. startDrop makes it visible, starts the circle and arrow
 * animations and attaches a drag listener to the middle wrapper. Drag events then switch the drop
 * type between out and enter, which swaps the arrows for a highlight ring. Start, drop and end
 * events are forwarded to the OnekeyDropViewListener. When the drag ends, the view resets itself:
 * animations stop, the drag listener is removed, the view hides and its type returns to out.
 * Detaching from the window also stops the animations and removes the drag listener.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.autonavi.jalnovio.R;

public class OnekeyDropView extends RelativeLayout {

    public interface OnekeyDropViewListener {
        void onStartDrop();

        void onEndDrop();

        void onDrop();
    }

    public enum DROP_TYPE {
        enter, out
    }

    /**
     * Starts at out, so the first invalidateDropView call shows both arrows and hides the
     * highlight.
     */
    private DROP_TYPE mDropType = DROP_TYPE.out;
    private OnekeyDropViewListener mOnekeyDropViewListener;
    private View mCircleView = null;
    private View mHoloView = null;
    private View mLeftArrow = null;
    private View mRightArrow = null;
    private View mDropWrapper = null;
    private Animation mRotateAnimation = null;
    private Animation mLeftArrowAnimation = null;
    private Animation mRightArrowAnimation = null;

    public OnekeyDropView(Context context) {
        super(context);
        init(context, null);
    }

    public OnekeyDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Inflated into this layout. Later methods use these child views without null checks, so
        // the layout must contain all of them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_onekeydrop, this);

        mCircleView = view.findViewById(R.id.img_circle);
        mHoloView = view.findViewById(R.id.img_circle_holo);
        mLeftArrow = view.findViewById(R.id.left_arrow);
        mRightArrow = view.findViewById(R.id.right_arrow);
        mDropWrapper = view.findViewById(R.id.mid_wrapper);

        mRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.onekey_drop_circle_anim);
        mLeftArrowAnimation = AnimationUtils.loadAnimation(context, R.anim.onekey_drop_leftarrow_anim);
        mRightArrowAnimation = AnimationUtils.loadAnimation(context, R.anim.onekey_drop_rightarrow_anim);

        invalidateDropView();
    }

    public void startDrop() {
        setVisibility(View.VISIBLE);
        // Clearing first makes a repeated startDrop restart the animations from their beginning.
        endDropAnimation();

        startDropAnimation();
        // The drag listener is attached only between startDrop and the end of the drag, so other
        // drags reach no handler here.
        mDropWrapper.setOnDragListener(mDragListener);
    }

    private void endDrop() {
        endDropAnimation();
        mDropWrapper.setOnDragListener(null);
        setVisibility(View.GONE);
        setDropType(DROP_TYPE.out);
    }

    @Override
    protected void onDetachedFromWindow() {
        endDropAnimation();
        mDropWrapper.setOnDragListener(null);
        super.onDetachedFromWindow();
    }

    private OnDragListener mDragListener = new OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Returning true for every action, including ACTION_DRAG_STARTED, tells the framework
            // this view wants the rest of that drag's events.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mOnekeyDropViewListener != null) {
                        mOnekeyDropViewListener.onStartDrop();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    setDropType(DROP_TYPE.enter);
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    setDropType(DROP_TYPE.out);
                    break;
                case DragEvent.ACTION_DROP:
                    if (mOnekeyDropViewListener != null) {
                        mOnekeyDropViewListener.onDrop();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (mOnekeyDropViewListener != null) {
                        mOnekeyDropViewListener.onEndDrop();
                    }
                    // onEndDrop runs before this reset, so the listener can still read the last
                    // drop type before it returns to out.
                    endDrop();
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    public DROP_TYPE getDropType() {
        return mDropType;
    }

    public void setDropType(DROP_TYPE mDropType) {
        this.mDropType = mDropType;
        invalidateDropView();
    }

    private void invalidateDropView() {
        // The two enum values cover every case: enter hides both arrows and shows the ring, and
        // out does the reverse. Arrow animations keep running here; only endDropAnimation clears
        // them.
        if (mDropType.equals(DROP_TYPE.enter)) {
            mLeftArrow.setVisibility(View.GONE);
            mRightArrow.setVisibility(View.GONE);
            mHoloView.setVisibility(View.VISIBLE);
        } else if (mDropType.equals(DROP_TYPE.out)) {
            mLeftArrow.setVisibility(View.VISIBLE);
            mRightArrow.setVisibility(View.VISIBLE);
            mHoloView.setVisibility(View.GONE);
        }
    }

    private void startDropAnimation() {
        mCircleView.startAnimation(mRotateAnimation);
        mLeftArrow.startAnimation(mLeftArrowAnimation);
        mRightArrow.startAnimation(mRightArrowAnimation);
    }

    private void endDropAnimation() {
        mCircleView.clearAnimation();
        mLeftArrow.clearAnimation();
        mRightArrow.clearAnimation();
    }

    public OnekeyDropViewListener getOnekeyDropViewListener() {
        return mOnekeyDropViewListener;
    }

    public void setOnekeyDropViewListener(OnekeyDropViewListener mOnekeyDropViewListener) {
        this.mOnekeyDropViewListener = mOnekeyDropViewListener;
    }
}
