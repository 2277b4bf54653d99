/*
 * Wraps a list layout and fills its ListView with ranking entries through a RankListAdapter. Build
 * it from XML so the layout is inflated, then call setmList to show data.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.LrankVO;
import com.melbevex.taojin.sdk.views.adapter.RankListAdapter;

import java.util.List;

public class RankView extends LinearLayout{

	private Context mContext;
	private View mView;
	private List<LrankVO> mList;
	private ListView mListView;
	private RankListAdapter mAdapter;
	
	public RankView(Context context) {
		super(context);
	}
	
	public RankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView(){
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate with a non-null root returns that root, so mView is this view itself.
		mView = mInflater.inflate(R.layout.rank_layout, this);
	}
	
	/**
	 * Looks up the list and creates a new adapter on every call, replacing any earlier one; the
	 * list is passed straight to the adapter.
	 */
	public void setmList(List<LrankVO> list) {
		this.mList = list;
		mListView = (ListView) mView.findViewById(R.id.id_rank_list);
		mAdapter = new RankListAdapter(mList, mContext);
		mListView.setAdapter(mAdapter);
	}
	
}
