/*
 * Lists the user's reported records and filters them by type, status, or year and month.
 * onCreateView and refresh start ReportedTask, whose reply to mHandler stores the full list in
 * mData. Each filter then builds mData1 from mData and rebuilds the adapter, or shows the
 * empty-data text. MyReportSelectView calls the filters through the MyReportListener methods, and
 * setManager shows or hides that view.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PoiUpRecord;
import com.melbevex.taojin.sdk.task.ReportedTask;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.adapter.ReportListAdapter;
import com.melbevex.taojin.sdk.views.view.MyReportSelectView;
import com.melbevex.taojin.sdk.views.view.MyReportSelectView.MyReportListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 我的上报
 */
public class MyReportFragment extends Fragment implements
		MyReportListener {
	private ListView listView;
	private TextView mTextView;
	private MyReportSelectView mMyReportSelectView;
	private ReportListAdapter mAdapter;
	/**
	 * mData holds every record from the last successful load. mData1 is what the list currently
	 * shows, and it may be the same list object as mData.
	 */
	private List<PoiUpRecord> mData, mData1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mypoi_layout, container, false);
		listView = (ListView) view.findViewById(R.id.ListView);
		mTextView = (TextView) view.findViewById(R.id.id_nodata);
		mMyReportSelectView = (MyReportSelectView) view
				.findViewById(R.id.id_myReportSelectView);
		mMyReportSelectView.setmMyReportListener(this);

		if (Constants.getApiLevel() > 10) {
			new ReportedTask(mHandler).executeOnExecutor(Executors
					.newCachedThreadPool());
		} else {
			new ReportedTask(mHandler).execute();
		}
		return view;
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Clears the ISREPORT flag in Constants before reloading.
		Constants.setISREPORT(false);
		if (Constants.getApiLevel() > 10) {
			new ReportedTask(mHandler).executeOnExecutor(Executors
					.newCachedThreadPool());
		} else {
			new ReportedTask(mHandler).execute();
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 更新消息
			try {
				// An arg1 of 1 carries a new list, which is shown with type "1" and so keeps every
				// record. Any other reply keeps the old mData and filters it by type "0".
				if (msg.arg1 == 1) {
					mData = (List<PoiUpRecord>) msg.obj;
					initTypeData("1");
				} else {
					initTypeData("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Type "1" shows every record; any other value keeps records whose BzType matches it, ignoring
	 * case. When mData is null or empty, mData1 stays as the previous filter left it, so that list
	 * or the empty text is shown again.
	 */
	private void initTypeData(String type) {
		if (mData != null && mData.size() != 0) {
			if (!type.equalsIgnoreCase("1")) {
				mData1 = new ArrayList<PoiUpRecord>();
				for (PoiUpRecord p : mData) {
					if (p.getBzType().equalsIgnoreCase(type)) {
						mData1.add(p);
					}
				}
			} else {
				mData1 = mData;
			}
		}
		if (mData1 != null && mData1.size() != 0) {
			mAdapter = new ReportListAdapter(mData1, getActivity());
			listView.setAdapter(mAdapter);
			listView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(getActivity().getResources().getString(
					R.string.my_reportnull));
		}
	}

	private void initStatusData(String status) {
		if (mData != null && mData.size() != 0) {
			// Status "0" shows every record; any other value keeps records whose status matches
			// it, ignoring case.
			if (!status.equalsIgnoreCase("0")) {
				mData1 = new ArrayList<PoiUpRecord>();
				for (PoiUpRecord p : mData) {
					if (p.getStatus().equalsIgnoreCase(status)) {
						mData1.add(p);
					}
				}
			} else {
				mData1 = mData;
			}
		}
		if (mData1 != null && mData1.size() != 0) {
			mAdapter = new ReportListAdapter(mData1, getActivity());
			listView.setAdapter(mAdapter);
			listView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(getActivity().getResources().getString(
					R.string.my_reportnull));
		}
	}

	private void initTimeData(String year, String month) {
		if (mData != null && mData.size() > 0) {
			mData1 = new ArrayList<PoiUpRecord>();
			for (PoiUpRecord p : mData) {
				// The time is split on "-", and its first two pieces are compared as text with the
				// year and month, so "5" does not match "05". A time with no "-" that equals the
				// year throws on t[1].
				String[] t = p.getTime().split("-");
				if (year.equalsIgnoreCase(t[0])
						&& month.equalsIgnoreCase(t[1])) {
					mData1.add(p);
				}
			}
		}
		if (mData1 != null && mData1.size() > 0) {
			mAdapter = new ReportListAdapter(mData1, getActivity());
			listView.setAdapter(mAdapter);
			listView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(getActivity().getResources().getString(
					R.string.my_reportnull));
		}
	}

	/**
	 * 查询或者取消查询
	 */
	public void setManager() {
		// Does nothing until a list has been shown, since only a filter with results creates the
		// adapter.
		if (mAdapter != null) {
			if (mMyReportSelectView.getVisibility() == View.VISIBLE) {
				mMyReportSelectView.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			} else {
				mMyReportSelectView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns a View visibility constant such as VISIBLE or GONE.
	 */
	public int getSelectView() {
		return mMyReportSelectView.getVisibility();
	}

	@Override
	public void Time(String year, String month) {
		initTimeData(year, month);
	}

	@Override
	public void BZtype(String type) {
		initTypeData(type);
	}

	@Override
	public void Status(String status) {
		initStatusData(status);
	}
}
