/*
 * Shows one row per stop name of a single bus line in a swipe list, with hidden buttons behind
 * each row for reminder actions on that stop. getView builds or reuses a row, sets the real-time
 * views according to mBus.isSupportRuntime(), highlights the stop that matches mBus.distanceMin,
 * and shows any live text found for the stop in listadater. Each button first closes the swiped
 * row and then calls the OnBusToSetClickedListener with the line name, city code, the full station
 * array and the station at the row's position. notifyOnstart swaps in new live data and redraws
 * the rows.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.Bus;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusListDetailAdapter extends BaseAdapter {

	/**
	 * Row titles; getCount and getItem read from this list, while the click handlers index
	 * mBus.stations by the same position, so a title and its reported station only match when both
	 * keep the same order.
	 */
	private List<String> objects;
	private SwipeListView mSwipeListView;
	/**
	 * Each map is keyed by a stop title. getView scans every map in turn, so if two maps hold the
	 * same title, the later map's text is the one left on screen.
	 */
	List<Map<String, String>> listadater = new ArrayList<Map<String, String>>();
	private Bus mBus;
	OnBusToSetClickedListener mOnBusToSetClickedListener;
	public BusListDetailAdapter(List<String> objects,
			SwipeListView mSwipeListView, Bus item,
			OnBusToSetClickedListener mBusToSetClickedListener, List<Map<String, String>> listdater) {
		this.objects = objects;
		this.mSwipeListView = mSwipeListView;
		this.mBus = item;
		this.mOnBusToSetClickedListener = mBusToSetClickedListener;
		this.listadater = listdater;
	}
	
	/**
	 * Replaces the whole list reference instead of merging into it, then notifyDataSetChanged
	 * makes the list rebind its visible rows against the new maps.
	 */
	public void notifyOnstart(List<Map<String, String>> listdater) {
		this.listadater = listdater;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public String getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// The holder is stored with setTag, so findViewById runs only when a row is first
		// inflated; recycled rows fetch their views from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_list,parent, false);
			viewholder = new ViewHolder();
			viewholder.mFrontText = (TextView) convertView.findViewById(R.id.example_row_tv_title);
			viewholder.mSetOffWork = convertView.findViewById(R.id.setxb);
			viewholder.mSetOnWork = convertView.findViewById(R.id.setsb);
			viewholder.mSetTemporary = convertView.findViewById(R.id.setls);
			viewholder.mSetWorkDelete = convertView.findViewById(R.id.setdelete);
			viewholder.mChangtext = (TextView) convertView.findViewById(R.id.changtext);
			viewholder.mRocket = convertView.findViewById(R.id.rocket);
			viewholder.mNametext = (TextView) convertView.findViewById(R.id.changtext);
			viewholder.mfront = convertView.findViewById(R.id.back);
			viewholder.mDistancetext = (TextView) convertView.findViewById(R.id.busdistancetext);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		//判断是否支持实时操作
		if(!mBus.isSupportRuntime()){
			viewholder.mRocket.setVisibility(View.INVISIBLE);
			viewholder.mfront.setVisibility(View.INVISIBLE);
		} else {
			if(position == 0 || getCount()-1 == position){
				viewholder.mRocket.setVisibility(View.GONE);
				viewholder.mfront.setVisibility(View.GONE);
				viewholder.mfront.setEnabled(false);
			} else {
				viewholder.mRocket.setVisibility(View.VISIBLE);
				viewholder.mfront.setVisibility(View.VISIBLE);
				viewholder.mfront.setEnabled(true);
			}
		}
		viewholder.mSetWorkDelete.setBackgroundColor(parent.getContext().getResources().getColor(R.color.allbackground));
		// Captured as final locals so the anonymous click listeners can use them. Each listener
		// also keeps the position it was bound with, so a click reports the stop of that binding.
		final String BusName = mBus.name;
		final String cityCode = mBus.cityCode;
		final String[] disStation = mBus.stations;
		// The two save buttons differ only in the type string: mSetOnWork sends "0" and
		// mSetOffWork sends "1"; both pass mBus.busID, which the temporary and delete callbacks do
		// not take.
		viewholder.mSetOnWork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSwipeListView.closeAnimate(position);
				mOnBusToSetClickedListener.onSaveRemindMark("0", BusName, cityCode, disStation , 
						disStation[position], mBus.busID);
			}
		});
		viewholder.mSetOffWork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSwipeListView.closeAnimate(position);
				mOnBusToSetClickedListener.onSaveRemindMark("1", BusName, cityCode, disStation, 
						disStation[position], mBus.busID);
			}
		});
		viewholder.mSetTemporary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSwipeListView.closeAnimate(position);
				mOnBusToSetClickedListener.onTemporaryReminder(BusName, cityCode, disStation, 
						disStation[position]);
			}
		});
		viewholder.mSetWorkDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSwipeListView.closeAnimate(position);
				mOnBusToSetClickedListener.onDeleteReminder(BusName, cityCode, disStation, 
						disStation[position]);
			}
		});
		String title = getItem(position);
		// The whole title is coloured red and the side label is set only when the location is
		// known and distanceMin equals this title. Every other case clears the label, so a
		// recycled row never keeps the mark from another stop.
		if (mBus.distanceMin != null) {
			if (mBus.isLocation()
					&& mBus.distanceMin.equals(title)) {
				SpannableString spannableString = new SpannableString(title);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(parent
						.getContext().getResources().getColor(R.color.solid_red));
				spannableString.setSpan(redSpan, 0, title.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewholder.mFrontText.setText(spannableString);
				viewholder.mDistancetext.setText("(离我最近)");
			} else {
				viewholder.mFrontText.setText(title);
				viewholder.mDistancetext.setText("");
			}
		} else {
			viewholder.mFrontText.setText(title);
			viewholder.mDistancetext.setText("");
		}
		// Hidden and emptied before the lookup, so a recycled row keeps no earlier stop's live
		// text; it becomes visible only when some map in listadater holds this title.
		viewholder.mChangtext.setVisibility(View.GONE);
		viewholder.mChangtext.setText("");
		if(mBus.isSupportRuntime()){
			for (Map<String, String> listadaters : listadater) {
				String distince = listadaters.get(title);
				if(distince != null){
					viewholder.mChangtext.setVisibility(View.VISIBLE);
					viewholder.mChangtext.setText(distince);
				} 
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mFrontText, mNametext;
		View mSetOffWork;
		View mSetOnWork;
		View mSetTemporary;
		View mSetWorkDelete;
		TextView mChangtext;
		View mRocket;
		View mfront;
		TextView mDistancetext;
	}
	
	public interface OnBusToSetClickedListener{
		public void onSaveRemindMark(String type, String busName, 
				String cityCode, String[] disStation, String cutStation, String busId);
		public void onTemporaryReminder(String busName, 
				String cityCode, String[] disStation,String cutStation);
		public void onDeleteReminder(String busName, 
				String cityCode, String[] disStation,String cutStation);
	}
}
