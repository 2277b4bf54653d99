/*
 * A two-tab header that reports tab switches to a listener and slides a coloured indicator strip
 * inside a horizontal scroll view. onCreateView wires both titles to onClick, builds the strip in
 * initView and returns the view hidden, so the host must make it visible. mWidth is both the
 * distance handed to smoothScrollBy and a guard, so clicking the already-selected title does
 * nothing. getPosition reports the last title chosen.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.streetgold.sdk.R;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class AddTabFragment extends Fragment implements OnClickListener {

    private TextView mTittleTextView1;

    private TextView mTittleTextView2;

    /**
     * Must be set through setmOnChangeTittleListener before any title is clicked, since onClick
     * calls it without a null check.
     */
    private OnChangeTittleListener mOnChangeTittleListener;

    private HorizontalScrollView mHorizontalScrollView;

    private LinearLayout mLinearLayout;
    ImageView imageView;

    ImageView imageView1;

    ImageView imageView2;

    /**
     * Zero lets either title be picked, positive blocks the first title and negative blocks the
     * second.
     */
    private int mWidth = 0;

    private int mPosition = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addtab_layout, container, false);
        mTittleTextView1 = (TextView) view.findViewById(R.id.tittle1);
        mTittleTextView2 = (TextView) view.findViewById(R.id.tittle2);
        mTittleTextView1.setOnClickListener(this);
        mTittleTextView2.setOnClickListener(this);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.id_HorizontalScrollView);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.id_line);
        initView();
        view.setVisibility(View.GONE);
        return view;
    }

    private void initView() {
        imageView = new ImageView(getActivity());
        // Each block is half the screen wide, so one scroll of SCREEN_WIDTH / 2 moves the strip by
        // one block.
        imageView.setLayoutParams(new LayoutParams(Constants.SCREEN_WIDTH / 2, LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        imageView1 = new ImageView(getActivity());
        imageView1.setLayoutParams(new LayoutParams(Constants.SCREEN_WIDTH / 2, LayoutParams.MATCH_PARENT));
        imageView1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue));

        imageView2 = new ImageView(getActivity());
        imageView2.setLayoutParams(new LayoutParams(Constants.SCREEN_WIDTH / 2, LayoutParams.MATCH_PARENT));
        imageView2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        // imageView is left out here and is inserted in front on the first switch to the second
        // title.
        mLinearLayout.addView(imageView1);
        mLinearLayout.addView(imageView2);
        // Starting positive blocks the first title until the runnable below resets it to 0 after
        // 150 ms, while the second title stays selectable.
        mWidth = Constants.SCREEN_WIDTH / 2;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mWidth = 0;

            }
        }, 150);
    }

    @Override
    public void onClick(View view) {
        int Id = view.getId();
        if (Id == R.id.tittle1) {
            // Also true during the startup delay, so the listener is not called for a title that
            // is already selected.
            if (mWidth > 0) {
                return;
            }
            mOnChangeTittleListener.uppoi();
            mTittleTextView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            mTittleTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
            mWidth = Constants.SCREEN_WIDTH / 2;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mHorizontalScrollView.smoothScrollBy(mWidth, 0);
                }
            }, 0);

            mPosition = 1;
        }
        if (Id == R.id.tittle2) {
            if (mWidth >= 0) {
                // This adds the extra white block only once, turning the children from blue, white
                // into white, blue, white; later switches find three children and skip it.
                if (mLinearLayout.getChildCount() == 2) {
                    mLinearLayout.addView(imageView, 0);
                }
                mOnChangeTittleListener.street();
                mTittleTextView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                mTittleTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                // The negative value scrolls back by half a screen and blocks repeat clicks on
                // this title until the first title is chosen.
                mWidth = -Constants.SCREEN_WIDTH / 2;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mHorizontalScrollView.smoothScrollBy(mWidth, 0);
                    }
                }, 0);
                mPosition = 2;
            }

        }
    }

    public void setmOnChangeTittleListener(OnChangeTittleListener onchangetittlelistener) {
        this.mOnChangeTittleListener = onchangetittlelistener;
    }

    public static interface OnChangeTittleListener {
        void uppoi();

        void street();
    }

    public int getPosition() {
        return mPosition;
    }
}
