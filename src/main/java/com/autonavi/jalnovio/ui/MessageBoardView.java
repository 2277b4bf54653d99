/*
 * Shows a notice bar that stretches to the right: a round button toggles the inherited stretch,
 * spinning once while the content panel slides out or back. Messages are kept in a list and cycled
 * by index, and each shown entry is padded with spaces and written twice on one line so it can
 * scroll sideways inside a TextSwitcher. Scrolling runs only while the bar is open: OnStretchEnd
 * starts it, the end or repeat of each scroll schedules the next message, and OnShrinkEnd clears
 * the running animation. showMessage replaces the list, while addMessage appends to it and the new
 * entry is shown when the cycle reaches it.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.autonavi.jalnovio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Title:MessageBoardView </p>
 * <p>Description: 消息滚动公告栏，仅横向滚动</p>
 */
public class MessageBoardView extends HorizontalStretchView implements View.OnClickListener {

    // 初始为收起状态
    private static final STRETCH_STATE INIT_STRETCH_STATE = STRETCH_STATE.close;
    /**
     * Passed to TextView.setTextSize(float), which reads the value as scaled pixels.
     */
    private static final int MSGBRD_MSG_TXTSIZE_SP = 12;
    /**
     * Milliseconds for the vertical slide when the TextSwitcher changes from one message to the
     * next.
     */
    private static final int DEF_MSG_SWITCH_TIME = 1000;
    /**
     * Milliseconds to wait after a message appears before it scrolls, and again between messages.
     */
    private static final int DEF_MSG_WAIT_TIME = 1000;

    // 消息拼接时前后补足的空格数
    private static final int MOVE_BEFORE_CHR_COUNT = 24;
    /**
     * Counted in characters, a message of length L becomes 24 + L + 80 + L + 56 = 160 + 2L;
     * scrolling by half of that, 80 + L, moves the second copy from 104 + L to 24, the first
     * copy's starting column, assuming equal character widths.
     */
    private static final int SPACE_CHR_COUNT = 80;
    private static final int SPACE_SUFFIX_CHR_COUNT = 56;

    /**
     * Width in pixels of the panel that stays visible when the bar is closed; onLayout uses it to
     * place the content.
     */
    private static final int RES_STRETCH_OFFSET = R.dimen.msgbrd_half_size;
    private static final int OPEN_MSG_DRAWABLE_BKG = R.drawable.msg_openbtn_bkg;
    private static final int CLOSE_MSG_SRC = R.drawable.msgbrd_close;
    private static final int OPEN_MSG_SRC = R.drawable.msgbrd_open;

    private View mContentView = null;
    private ImageView mBtnOpenMsg = null;
    private TextSwitcher mTxtSwitcher = null;

    /**
     * Messages in display order; mMsgIndex points at the next one and is wrapped to 0 when it
     * reaches the size, so it never indexes past the end.
     */
    private List<CharSequence> mMessages = new ArrayList<CharSequence>();
    private int mMsgIndex = 0;

    /**
     * 构建消息滚动公告栏
     *
     * @param context 上下文
     */
    public MessageBoardView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 构建消息滚动公告栏
     *
     * @param context 上下文
     * @param attrs   其它属性
     */
    public MessageBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 构建消息滚动公告栏
     *
     * @param context  上下文
     * @param attrs    其它属性
     * @param defStyle style风格
     */
    public MessageBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MessageBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected View getStretchView() {
        return mContentView;
    }

    @Override
    protected STRETCH_STATE OnGetInitialState() {
        // The bar starts closed, so no scrolling begins until the user opens it.
        return INIT_STRETCH_STATE;
    }

    @Override
    protected STRETCH_MODE getStretchMode() {
        return STRETCH_MODE.toright;
    }

    @Override
    protected float getStretchOffset() {
        // getDimension returns pixels and is read from resources on every call.
        return getContext().getResources().getDimension(RES_STRETCH_OFFSET);
    }

    @Override
    public void onClick(View v) {
        // Only the open button is registered with this listener.
        switch(v.getId()) {
            case R.id.btn_openmsg:
                toggleStretchView();
                break;
        }
    }

    @Override
    protected void OnStretchStart() {
        super.OnStretchStart();
        // The close icon appears as soon as opening starts, and the button spins clockwise for the
        // length of the stretch.
        mBtnOpenMsg.setImageResource(CLOSE_MSG_SRC);
        scrollView(mBtnOpenMsg, true);
    }

    @Override
    protected void OnStretchEnd() {
        super.OnStretchEnd();
        // Scrolling starts only once the panel is fully open, because showMessage does nothing
        // unless the state is open.
        showMessage(false);
    }

    @Override
    protected void OnShrinkStart() {
        super.OnShrinkStart();
        // The spin reverses, but the icon stays the close icon until OnShrinkEnd, so the icon
        // changes only once the bar is fully closed.
        scrollView(mBtnOpenMsg, false);
    }

    @Override
    protected void OnShrinkEnd() {
        super.OnShrinkEnd();
        // Restores the open icon and stops the current message's horizontal scroll, which runs on
        // the switcher.
        mBtnOpenMsg.setImageResource(OPEN_MSG_SRC);

        // 停止公告栏滚动
        mTxtSwitcher.clearAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // On every layout the icon is reset from the state; when the bar is not open, the panel is
        // pushed left so that only getStretchOffset pixels show. For example, a 600px panel with a
        // 40px offset gets translationX -560.
        STRETCH_STATE state = getStretchState();
        if (STRETCH_STATE.open.equals(state)) {
            mBtnOpenMsg.setImageResource(CLOSE_MSG_SRC);
        } else {
            mBtnOpenMsg.setImageResource(OPEN_MSG_SRC);
            // 收起时将公告内容移出可见区域
            View contentView = getStretchView();
            contentView.setTranslationX(-(contentView.getMeasuredWidth() - getStretchOffset()));
        }
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root and no attachToRoot flag, the inflated views are added to this
        // view.
        View rootview = inflater.inflate(R.layout.view_messageboard, this);

        mContentView = rootview.findViewById(R.id.mid_panel);
        mBtnOpenMsg = (ImageView) rootview.findViewById(R.id.btn_openmsg);
        mTxtSwitcher = (TextSwitcher) rootview.findViewById(R.id.txtswitch_info);

        // 使TextSwitch能够像切换一样滚动文字
        Animation animationIn = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
        // The incoming text slides up from one full height below, and the outgoing text slides up
        // one full height out, each over DEF_MSG_SWITCH_TIME.
        animationIn.setDuration(DEF_MSG_SWITCH_TIME);
        mTxtSwitcher.setInAnimation(animationIn);

        Animation animationOut = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f);
        animationOut.setDuration(DEF_MSG_SWITCH_TIME);
        mTxtSwitcher.setOutAnimation(animationOut);

        // 设置视图工厂，用于给TextSwicther创建显示的视图控件
        mTxtSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // 文字居中单行显示
                TextView txtview = new TextView(getContext());
                // The wrap-content width lets the padded line grow wider than the switcher;
                // processScrollMessageAnimation measures this width to get the scroll distance.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                txtview.setLayoutParams(params);
                txtview.setGravity(Gravity.CENTER);
                txtview.setMaxLines(1);
                // 设置文字大小
                txtview.setTextSize(MSGBRD_MSG_TXTSIZE_SP);
                // 设置文字颜色
                int color = getContext().getResources().getColor(android.R.color.white);
                txtview.setTextColor(color);
                return txtview;
            }
        });

        mBtnOpenMsg.setOnClickListener(this);
    }

    private void scrollView(View view, boolean clockwise) {

        // The spin lasts as long as the stretch, so the button turns exactly once while the panel
        // moves; a negative angle turns it counter-clockwise.
        int duration = getStretchDuration();
        float angle = 360f;
        if (!clockwise) {
            angle = -angle;
        }
        RotateAnimation scrollAni = new RotateAnimation(0.0f, angle,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter holds the last frame, and a full turn ends at the starting pose.
        scrollAni.setFillAfter(true);
        scrollAni.setDuration(duration);
        scrollAni.setInterpolator(mDefaultInterpolator);
        view.startAnimation(scrollAni);
    }

    /**
     * 追加显示消息
     *
     * @param msg 消息
     */
    public void addMessage(CharSequence msg) {
        // Appending does not restart the cycle; the list size is read again when each scroll
        // starts, which decides whether a single message loops.
        mMessages.add(msg);
    }

    /**
     * 显示消息公告栏消息
     * 清除原有公告栏内容，追加新的内容显示
     *
     * @param msgs 以文字显示的消息公告栏消息
     */
    public void showMessage(CharSequence[] msgs) {
        // mMsgIndex is not reset: if it still falls inside the new list the cycle continues from
        // there, otherwise it wraps to 0. A null array throws from Arrays.asList after the old
        // list has already been cleared.
        clearMessage();
        mMessages.addAll(Arrays.asList(msgs));
        // The message shows at once only if the bar is open; otherwise the new list waits until
        // OnStretchEnd.
        showMessage(false);
    }

    /**
     * 显示消息公告栏消息
     * 清除原有公告栏内容，追加新的内容显示
     *
     * @param msgs 以文字显示的消息公告栏消息
     */
    public void showMessage(List<CharSequence> msgs) {
        clearMessage();
        mMessages.addAll(msgs);
        showMessage(false);
    }

    /**
     * 清除消息公告栏消息
     */
    public void clearMessage() {
        // mMsgIndex is left as it is; getRealNextMessage wraps it to 0 once it is past the size.
        mMessages.clear();
    }

    /**
     * 消息条数
     *
     * @return 消息条数
     */
    public int getMessageCount() {
        return mMessages.size();
    }

    /**
     * 当前显示的消息列表
     *
     * @return 当前显示的消息列表
     */
    public List<CharSequence> getCurrentMessage() {
        // Returns the live list, not a copy, so a caller's changes alter what the bar cycles
        // through.
        return mMessages;
    }

    private CharSequence getNextMessage() {
        CharSequence msg = getRealNextMessage();
        StringBuilder preSpace = new StringBuilder("");
        for (int i = 0; i < MOVE_BEFORE_CHR_COUNT; ++i) {
            preSpace.append(" ");
        }
        StringBuilder suffixSpace = new StringBuilder("");
        for (int i = 0; i < SPACE_CHR_COUNT; ++i) {
            suffixSpace.append(" ");
        }

        StringBuilder postSpace = new StringBuilder("");
        for (int i = 0; i < SPACE_SUFFIX_CHR_COUNT; ++i) {
            postSpace.append(" ");
        }
        // For example, "Hi" becomes 24 spaces, "Hi", 80 spaces, "Hi", 56 spaces: 164 characters in
        // all.
        return preSpace.toString() + msg + suffixSpace + msg + postSpace;
    }

    private CharSequence getRealNextMessage() {
        // 获取下一条消息公告栏消息
        CharSequence msg = "";
        // An empty list yields an empty string instead of failing on get.
        if (mMessages.size() == 0) {
            msg = "";
        } else {
            // The index is wrapped before use, so entries removed since the last call cannot push
            // it out of range; with 3 messages, index 3 becomes 0, returns the first message, and
            // leaves the index at 1.
            if (mMessages.size() <= mMsgIndex) {
                mMsgIndex = 0;
            }
            msg = mMessages.get(mMsgIndex++);
        }
        return msg;
    }

    /**
     * postDelay selects setText, which plays the vertical switch animation, or setCurrentText,
     * which swaps the text without one; the parameter itself adds no delay.
     */
    private void showMessage(boolean postDelay) {
        STRETCH_STATE state = getStretchState();
        if (STRETCH_STATE.open.equals(state)) {
            // 清除旧的动画
            Animation oldAnimation = mTxtSwitcher.getAnimation();
            if (null != oldAnimation) {
                oldAnimation.setAnimationListener(null);
            }
            mTxtSwitcher.clearAnimation();
            // 获取下一条消息
            CharSequence nextMsg = getNextMessage();
            // 显示消息
            if (TextUtils.isEmpty(nextMsg)) {
                mTxtSwitcher.setCurrentText("");
            } else {
                if (postDelay) {
                    mTxtSwitcher.setText(nextMsg);
                } else {
                    mTxtSwitcher.setCurrentText(nextMsg);
                }
                // 切换时使用默认等待
                mTxtSwitcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After DEF_MSG_WAIT_TIME the sideways scroll starts on whichever view the
                        // switcher shows at that moment.
                        processScrollMessageAnimation();
                    }
                }, DEF_MSG_WAIT_TIME);
            }
        }
    }

    private void processScrollMessageAnimation() {
        // Because of wrap-content, the current TextView's measured width covers the whole padded
        // line, and half of it is the scroll distance; the switcher's own width is used if the
        // child is not a TextView.
        View textView = mTxtSwitcher.getCurrentView();
        int handleDuration = 0;
        if (null != textView && textView instanceof TextView) {
            handleDuration = ((TextView) textView).getMeasuredWidth() / 2;
        } else {
            handleDuration = mTxtSwitcher.getMeasuredWidth() / 2;
        }
        float speedPerMillis = getContext().getResources().getDimension(R.dimen.msgbrd_move_speed_ps) / 1000f;
        // Duration is distance divided by speed per millisecond; with the dimension resolving to
        // 100px, the speed is 0.1px per ms, so 400px takes 4000 ms.
        int duration = (int) (handleDuration / speedPerMillis);
        // Moves only along x, from 0 to minus the distance; fillAfter keeps the shifted position
        // until the next message replaces it.
        Animation animationSingle = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, -handleDuration,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
        animationSingle.setDuration(duration);
        animationSingle.setFillAfter(true);
        // 如果是单条消息，则一直运行
        animationSingle.setRepeatCount(mMessages.size() == 1 ? Animation.INFINITE : 0);
        LinearInterpolator interpolator = new LinearInterpolator();
        animationSingle.setInterpolator(interpolator);

        // 动画结束或重复时，间隔1S后切换下一条
        animationSingle.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                postNextMessage(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                postNextMessage(false);
            }

            // immediate is true when called from onAnimationEnd and false when called from
            // onAnimationRepeat.
            private void postNextMessage(boolean immediate) {
                // 如果只有一条信息，仅在动画结束后重新显示，避免重复显示同一条消息产生跳帧，
                // 减少资源切换和重复启动动画导致的消耗
                if (getMessageCount() != 1) {
                    mTxtSwitcher.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(true);
                        }
                    }, DEF_MSG_WAIT_TIME);
                } else if (immediate) {
                    // 显示下一条
                    showMessage(false);
                }
            }
        });
        // The animation is started on the switcher itself, so the whole switcher moves, and
        // showMessage clears it from the same view.
        mTxtSwitcher.startAnimation(animationSingle);
    }
}
