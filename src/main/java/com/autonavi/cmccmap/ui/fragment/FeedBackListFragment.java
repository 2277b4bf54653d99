package com.autonavi.cmccmap.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.html.feedback.ServerConfigEntryHelper;
import com.autonavi.dataset.dao.navifeedback.FeedbackListBean;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 本次导航中的截屏反馈列表：每条是一次截屏（位置描述和时间），点开进入导航反馈页并带上截图。
 */
public class FeedBackListFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {
    private static final String BUNDLE_START = "FeedBackListFragment.start";
    private static final String BUNDLE_END = "FeedBackListFragment.end";
    private static final String BUNDLE_LIST = "FeedBackListFragment.list";

    public static FeedBackListFragment newInstance(String start, String end, List<FeedbackListBean> feedbacks) {
        FeedBackListFragment fragment = new FeedBackListFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_START, start);
        args.putString(BUNDLE_END, end);
        args.putSerializable(BUNDLE_LIST, new ArrayList<FeedbackListBean>(feedbacks));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.feedback_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initializeView(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        final List<FeedbackListBean> feedbacks = (List<FeedbackListBean>) args.getSerializable(BUNDLE_LIST);
        MineTitleBarLayout titleBar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        titleBar.setTitleName(args.getString(BUNDLE_START) + " - " + args.getString(BUNDLE_END));
        titleBar.setOnBackClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<FeedbackListBean>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, feedbacks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                FeedbackListBean bean = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(bean.getStart());
                ((TextView) row.findViewById(android.R.id.text2)).setText(bean.getTime());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ServerConfigEntryHelper.instance().enterNaviEntry(FeedBackListFragment.this,
                        feedbacks.get(position).getPath());
            }
        });
    }

    @Override
    public void onGoBack() {
        goBack();
    }
}
