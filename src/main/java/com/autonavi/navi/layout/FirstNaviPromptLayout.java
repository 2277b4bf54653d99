/*
 * Shows two full-screen prompts over an activity. Each has a button whose label counts down once
 * per second and closes the prompt when the count runs out. A show method inflates the prompt,
 * sets the first label, wires the buttons and posts the matching Runnable, which relabels the
 * button and reposts itself until it reaches the limit. Dismissal, by timeout or by button, hides
 * the view and reports to FirstNaviPromptListener. The button handlers first remove the pending
 * Runnable so that no timeout fires afterwards. Both Runnables share mCurrentNumber and mHandler.
 */
package com.autonavi.navi.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.autonavi.jalnovio.R;

public class FirstNaviPromptLayout {
    /**
     * Counts the ticks elapsed in the current countdown; each show method resets it to 0, and the
     * label shows the limit minus this value.
     */
    private int mCurrentNumber = 0;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private static final int TIME_SPAN = 1000;
    /**
     * Starting value of the cross-data countdown: the label reaches 0 on the 20th tick, and the
     * prompt hides on the run after that.
     */
    private static final int CROSS_DATA_DOWNLOAD_TIP_NUM = 20;
    private static final int COLORFUL_ROUTE_DOWNLOAD_TIP_NUM = 5;
    private Activity mActivity = null;
    private View mColorfulRouteTipView = null;
    private Button mKnowButton = null;
    private View mCrossDataDownloadTipView = null;
    private Button mIgnoreButton = null;
    private Handler mHandler = null;
    /**
     * 监听接口
     */
    private FirstNaviPromptListener mListener;
    /**
     * Each run below the limit raises mCurrentNumber and rewrites the label, so the first tick
     * turns "忽略 ( 20 )" into "忽略 ( 19 )". Once the count has reached 20, the next run hides the
     * view and calls onCrossDataDownloadViewDismiss instead of reposting.
     */
    private Runnable mIgnoreDownloadTipRunnable = new Runnable() {
        public void run() {
            if (mCurrentNumber < CROSS_DATA_DOWNLOAD_TIP_NUM) {
                ++mCurrentNumber;
                String text = "忽略 ( " + (CROSS_DATA_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )";
                SpannableString sp = new SpannableString(text);
                // The span starts at index 2, just past the two-character label, so only the " ( n
                // )" counter is drawn red.
                sp.setSpan(new ForegroundColorSpan(Color.RED), 2, sp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mIgnoreButton.setText(sp);
                mHandler.postDelayed(mIgnoreDownloadTipRunnable, TIME_SPAN);
            } else {
                mCrossDataDownloadTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onCrossDataDownloadViewDismiss();
                }
            }

        }
    };

    /**
     * Follows the same countdown pattern for the colored-route prompt, starting from 5 and ending
     * with onColorfulLineViewDismiss.
     */
    private Runnable mColorfulLineTipRunnable = new Runnable() {
        public void run() {
            if (mCurrentNumber < COLORFUL_ROUTE_DOWNLOAD_TIP_NUM) {
                ++mCurrentNumber;
                String text = mActivity.getString(R.string.navi_colorful_route_konw_tip)
                        + " ( " + (COLORFUL_ROUTE_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )";
                SpannableString sp = new SpannableString(text);
                // Characters from index 3 to the end are red, so how much of the resource text is
                // colored depends on that string's length.
                sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mKnowButton.setText(sp);
                mHandler.postDelayed(mColorfulLineTipRunnable, TIME_SPAN);
            } else {
                mColorfulRouteTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onColorfulLineViewDismiss();
                }
            }

        }
    };

    public FirstNaviPromptLayout(Activity activity, FirstNaviPromptListener listener) {
        mActivity = activity;
        mListener = listener;
        // Handler() binds to the Looper of the thread that builds this object, and the Runnables,
        // which touch views, run on that thread.
        mHandler = new Handler();
    }

    /**
     * 显示道路精细化提示
     */
    public void showCrossDataDownloadView() {
        // Reset before the label is built so the first text shows the full 20.
        mCurrentNumber = 0;
        mCrossDataDownloadTipView = mActivity.getLayoutInflater().inflate(
                R.layout.cross_data_download_navi_tip_view, null);
        mIgnoreButton = (Button) mCrossDataDownloadTipView
                .findViewById(R.id.cross_data_ignore_button);
        String text = "忽略 ( " + (CROSS_DATA_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )";
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(Color.RED), 2, sp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIgnoreButton.setText(sp);
        mIgnoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick stops the timeout from hiding the view again and
                // reporting a second dismissal.
                mHandler.removeCallbacks(mIgnoreDownloadTipRunnable);
                mCrossDataDownloadTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onCrossDataDownloadViewDismiss();
                }
            }
        });
        Button downloadButton = (Button) mCrossDataDownloadTipView
                .findViewById(R.id.cross_data_download_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download button also stops the countdown, but it reports
                // onSkipCrossDataDownloadActivity instead of the dismiss callback.
                mHandler.removeCallbacks(mIgnoreDownloadTipRunnable);
                mCrossDataDownloadTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onSkipCrossDataDownloadActivity();
                }
            }
        });
        // The prompt is layered at full size over the activity's existing content. It is later
        // only set to GONE, not removed, and each show call inflates and adds a new view.
        mActivity.addContentView(mCrossDataDownloadTipView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        // The first tick fires one second after the prompt appears.
        mHandler.postDelayed(mIgnoreDownloadTipRunnable, TIME_SPAN);
    }

    /**
     * 显示彩线窗口
     */
    public void showColorfulLineView() {
        // Each call starts a fresh five-tick countdown on the shared counter.
        mCurrentNumber = 0;
        mColorfulRouteTipView = mActivity.getLayoutInflater().inflate(
                R.layout.colorful_route_lines_tip_view, null);
        mKnowButton = (Button) mColorfulRouteTipView.findViewById(R.id.colorful_route_known);
        String text = mActivity.getString(R.string.navi_colorful_route_konw_tip) + " ( "
                + (COLORFUL_ROUTE_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )";
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mKnowButton.setText(sp);
        mKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the ignore button, the pending tick is cancelled before hiding, so the
                // listener hears one dismissal.
                mHandler.removeCallbacks(mColorfulLineTipRunnable);
                mColorfulRouteTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onColorfulLineViewDismiss();
                }
            }
        });
        mActivity.addContentView(mColorfulRouteTipView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        mHandler.postDelayed(mColorfulLineTipRunnable, TIME_SPAN);
    }

    /**
     * 监听接口定义
     */
    public interface FirstNaviPromptListener {
        /**
         * 彩线提示消失
         */
        public void onColorfulLineViewDismiss();

        /**
         * 道路精细化提示消失
         */
        public void onCrossDataDownloadViewDismiss();

        /**
         * 跳转道路精细化下载界面
         */
        public void onSkipCrossDataDownloadActivity();
    }
}
