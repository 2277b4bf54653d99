/*
 * Lists the saved from/to navigation history and lets the user pick or clear it. Picking an entry
 * builds start and end POIs and delivers them to the target fragment through onActivityResult with
 * request code 5. The footer opens a confirmation dialog that clears the recorder. The list is
 * reloaded through a posted runnable when views are set up, after a clear, and whenever the
 * fragment becomes visible. Each reload replaces mNaviFromToHistory and hands the new list to the
 * adapter.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.adapter.NaviFromToHisotryAdapter;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.NaviFromToHistoryRecorder;
import com.autonavi.minimap.map.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkFormDetailFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * The adapter is built around the initial empty list, and updateHistory later swaps its data
	 * through notifyHistoryChanged.
	 */
	private NaviFromToHisotryAdapter mHistoryAdapter = null;
	private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder
			.instance();
	private List<NaviFromToBean> mNaviFromToHistory = new ArrayList<NaviFromToBean>();
	private ListView mHistoryList = null;
	private View mClearhisFootView;

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
		mHistoryList = (ListView) view.findViewById(R.id.history_lsit);
		mClearhisFootView = view.findViewById(R.id.history_linear);
		mClearhisFootView.setOnClickListener(this);

		initHistory();

	}

	public static WalkFormDetailFragment newInstance() {

		WalkFormDetailFragment walkForm = new WalkFormDetailFragment();
		return walkForm;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.route_walk_layout;
	}

	/**
	 * 初始化历史记录
	 */
	private void initHistory() {
		mHistoryAdapter = new NaviFromToHisotryAdapter(mNaviFromToHistory);
		mHistoryList.setAdapter(mHistoryAdapter);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the field, which updateHistory replaces together with the adapter's
				// data, so positions line up with the rows shown.
				NaviFromToBean bean = mNaviFromToHistory.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				POI[] poi = new POI[2];
				POI start = new POI();
				start.setmName(bean.getStartName(), true);
				// The casts drop any fractional part of the stored coordinates before building the
				// GeoPoint.
				start.setPoint(new GeoPoint((int) bean.getStartX(), (int) bean
						.getStartY()));
				POI end = new POI();
				end.setmName(bean.getEndName(), true);
				end.setPoint(new GeoPoint((int) bean.getEndX(),
						(int) bean.getEndY()));
				poi[0] = start;
				poi[1] = end;
				// The array holds the start POI at index 0 and the end POI at index 1. A target
				// fragment must be set, or getTargetFragment returns null here.
				bundle.putSerializable("DATAPOI", poi);
				intent.putExtras(bundle);
				getTargetFragment().onActivityResult(5, Activity.RESULT_OK,
						intent);

			}
		});
		loadHistoryToList();
	}

	private void updateHistory() {
		mNaviFromToHistory = mHistoryRecorder.loadHistory();
		if (mHistoryAdapter != null) {
			mHistoryAdapter.notifyHistoryChanged(mNaviFromToHistory);
		}
		// The clear footer is shown only when the adapter exists and at least one entry is loaded.
		if (mHistoryAdapter != null && mNaviFromToHistory.size() > 0) {
			mClearhisFootView.setVisibility(View.VISIBLE);
		} else {
			mClearhisFootView.setVisibility(View.GONE);

		}
	}

	private void loadHistoryToList() {
		// Posting to the list delays the reload until the list's message queue runs it, rather
		// than running it inside the current call.
		mHistoryList.post(new Runnable() {

			@Override
			public void run() {
				updateHistory();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_linear:
			CmccDialogBuilder
					.buildCommonDialog(getActivity(), R.string.tel_title,
							R.string.naviclear_history, R.string.cancel,
							R.string.sure, null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mHistoryRecorder.clearHistory();
									loadHistoryToList();
								}
							}).show();

			break;

		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		postUIThreadRunnable(new Runnable() {

			@Override
			public void run() {
				// The hint is checked again when the runnable runs, so a fragment hidden in the
				// meantime skips the reload.
				if (getUserVisibleHint()) {
					loadHistoryToList();
				}
			}
		});
	}
}
