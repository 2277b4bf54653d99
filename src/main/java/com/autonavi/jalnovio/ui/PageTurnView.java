/*
 * Pager bar with previous and next buttons and a page label. Clicks do not move the page
 * themselves; they pass the requested page to the OnPageTurnListener. The caller must then call
 * setCurPage, which clamps the page, updates the label and enables or disables the buttons.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class PageTurnView extends RelativeLayout implements View.OnClickListener {

    public interface OnPageTurnListener {

        void onPageLast(int curPage, int allPage);

        void onPageNext(int curPage, int allPage);

    }

    private TextView mTxtPage = null;
    private Button mBtnLast = null;
    private Button mBtnNext = null;
    private int mCurPage = 0;
    private int mAllPage = 0;

    private OnPageTurnListener mOnPageTurnListener = null;

    public PageTurnView(Context context) {
        super(context);
        init(context, null);
    }

    public PageTurnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_page_turn, this);
        mTxtPage = (TextView) view.findViewById(R.id.txt_page);
        mBtnLast = (Button) view.findViewById(R.id.btn_last);
        mBtnNext = (Button) view.findViewById(R.id.btn_next);

        mBtnLast.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (mBtnLast.equals(v)) {
            if (mOnPageTurnListener != null) {
                // Passes the target page, e.g. 2 from page 3. mCurPage stays unchanged until
                // setCurPage is called.
                mOnPageTurnListener.onPageLast(mCurPage - 1, mAllPage);
            }
        } else if (mBtnNext.equals(v)) {
            if (mOnPageTurnListener != null) {
                mOnPageTurnListener.onPageNext(mCurPage + 1, mAllPage);
            }
        }
    }

    private void invalidateTextPage() {
        // Clamps first to at least 1, then to at most mAllPage, so the upper bound wins. For
        // example, mAllPage 5 with setCurPage(7) gives 5/5 with next disabled. mAllPage 0 gives
        // 0/0 with both buttons disabled.
        if (mCurPage <= 1) {
            mCurPage = 1;
            mBtnLast.setEnabled(false);
        } else {
            mBtnLast.setEnabled(true);
        }

        if (mCurPage >= mAllPage) {
            mCurPage = mAllPage;
            // Recomputed because clamping to mAllPage can lower the page to 1 or below after the
            // first block enabled the button.
            mBtnLast.setEnabled(mCurPage > 1);
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
        }

        mTxtPage.setText(mCurPage + "/" + mAllPage + "页");
    }

    public int getAllPage() {
        return mAllPage;
    }

    /**
     * Call this before setCurPage: while mAllPage is still 0, setCurPage(3) is clamped to 0 and
     * the requested page is lost.
     */
    public void setAllPage(int mAllPage) {
        this.mAllPage = mAllPage;
        invalidateTextPage();
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
        invalidateTextPage();
    }

    public OnPageTurnListener getOnPageTurnListener() {
        return mOnPageTurnListener;
    }

    public void setOnPageTurnListener(OnPageTurnListener mOnPageTurnListener) {
        this.mOnPageTurnListener = mOnPageTurnListener;
    }
}
