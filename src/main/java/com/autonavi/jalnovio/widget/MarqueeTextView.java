/*
 * A TextView that draws its own string scrolling from right to left. setText measures the string
 * and starts a Handler loop on message 0: every 30 ms the x offset drops by mSpeed and the view
 * redraws. Once the text has fully left the left edge, the offset jumps back to mScrollWith and
 * the loop waits 500 ms. Attaching restarts the loop after 1 s if there is text, and detaching
 * stops it.
 */
package com.autonavi.jalnovio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {


    private String mText;
    /**
     * Measured pixel width of mText, set by setText. The handler uses it to tell when the text has
     * fully left the left edge.
     */
    private float mTextWith;
    /**
     * onDraw passes this to drawText as the y baseline. It is set only through setmTextLayoutWith.
     */
    private float mTextLayoutWith;
    private boolean mStopScroll = false;
    private float mCurrentPlace = 1080;//以布局的左上角为原点，目前刚好在右边完全看不到
    private int mScrollWith = 1080;//可以偏移的量
    private int mSpeed = 1;//移动的速度


    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Restarts once the whole string is past the left edge. For example, with text
                    // 200 px wide, the reset happens when the offset drops below -200.
                    if (mCurrentPlace < -mTextWith ) {
                        mCurrentPlace = mScrollWith;
                        invalidate();
                        if (!mStopScroll) {
                            sendEmptyMessageDelayed(0, 500);
                        }
                    }else
                    {
                        mCurrentPlace = mCurrentPlace - mSpeed;
                        invalidate();

                        if (!mStopScroll) {
                            sendEmptyMessageDelayed(0, 30);
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public float getmTextLayoutWith() {
        return mTextLayoutWith;
    }

    public void setmTextLayoutWith(float mTextLayoutWith) {
        this.mTextLayoutWith = mTextLayoutWith;
    }

    public void setCurrentPlace(float currentPlace){
        mCurrentPlace = currentPlace;
    }

    public float getCurrentPlace(){
        return mCurrentPlace;
    }


    public int getmScrollWith() {
        return mScrollWith;
    }

    public void setmScrollWith(int mScrollWith) {
        this.mScrollWith = mScrollWith;
    }

    public int getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
    }

    public float getmCurrentPlace() {
        return mCurrentPlace;
    }

    public void setmCurrentPlace(float mCurrentPlace) {
        this.mCurrentPlace = mCurrentPlace;
    }

    public float getmTextWith() {
        return mTextWith;
    }

    public void setmTextWith(float mTextWith) {
        this.mTextWith = mTextWith;
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This overloads rather than overrides TextView's setText, so the base text is untouched.
     * Pending ticks are removed before a new one is queued, which keeps a single loop running.
     */
    public void setText(String text) {
        mText = text;
        mTextWith = getPaint().measureText(mText);
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 30);
    }

    @Override
    protected void onAttachedToWindow() {
        // Clears the stop flag before queuing, since detaching set it.
        mStopScroll = false;
        if (!TextUtils.isEmpty(mText)) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting the flag first stops any tick already being handled from queuing another.
        mStopScroll = true;
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mText)) {
            // The custom text is drawn after the normal TextView content, at the current scroll
            // offset.
            canvas.drawText(mText, mCurrentPlace, mTextLayoutWith, getPaint());
        }

    }


}
