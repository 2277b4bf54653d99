/*
 * Shows an entry screen with two picture panels, food and road, each with a go-map button that
 * opens RoadLiveActivity, while the title bar's back action calls goBack. initializeView looks up
 * the views before setting the food panel's three title texts, so binding must come after lookup.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.roadlive.activity.RoadLiveActivity;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

public class CurrViewEntryFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {

    public static final String TAG_FRAGMENT = "CurrViewEntryFragment";
    public View mFoodView;
    public View mRoadView;

    public TextView mTvEtag;

    public TextView mTvFtag;

    public TextView mTvStag;
    private TextView mTvFoodMap;
    private TextView mTvRoadMap;

    private MineTitleBarLayout mTitleBar = null;

    public static CurrViewEntryFragment newInstance() {
        return new CurrViewEntryFragment();
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        bindViewData();

    }

    @Override
    public int getLayoutResource() {
        return R.layout.currview;
    }

    @Override
    public void onClick(View v) {
        // Both buttons carry the same go_map id, so a tap on either panel starts RoadLiveActivity;
        // this switch cannot tell them apart.
        switch (v.getId()) {
            case R.id.go_map:
                getActivity().startActivity(new Intent(getActivity(), RoadLiveActivity.class));

                break;

        }

    }

    @Override
    public void onGoBack() {
        goBack();
    }

    private void initView(View rootView) {
        mFoodView = rootView.findViewById(R.id.food_pic);
        mRoadView = rootView.findViewById(R.id.road_pic);
        // Titles are found only inside the food panel, so the road panel keeps whatever text its
        // layout gives.
        mTvEtag = (TextView) mFoodView.findViewById(R.id.title_end);
        mTvFtag = (TextView) mFoodView.findViewById(R.id.title_first);
        mTvStag = (TextView) mFoodView.findViewById(R.id.title_second);
        mTvFoodMap = (TextView) mFoodView.findViewById(R.id.go_map);
        // Searching inside each panel separates the two go_map buttons; rootView.findViewById
        // would find only the first.
        mTvRoadMap = (TextView) mRoadView.findViewById(R.id.go_map);

        mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.tl_bar);
        mTitleBar.setOnBackClickListener(this);


        mTvRoadMap.setOnClickListener(this);
        mTvFoodMap.setOnClickListener(this);

    }

    private void bindViewData() {
        mTvFtag.setText(R.string.ls_ifood);
        mTvStag.setText(R.string.ls_foodshow);
        mTvEtag.setText(R.string.ls_foodinfo);


    }
}
