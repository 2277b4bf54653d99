/*
 * Lists POIs as rows with a name, an address and a check box, and allows one selected row at a
 * time. The selected position is kept in index, which starts at 0. Tapping a row or checking its
 * box moves the selection there and refreshes, and getView then unchecks every other row. Checking
 * a box also reports the position and POI to the registered OnPoisInteractListener. refreshPois
 * swaps the data, and refreshFlag switches between showing at most three rows and showing all of
 * them.
 */
package com.autonavi.cmccmap.dish_live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.autonavi.cmccmap.R;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.utils.StringUtils;

public class PoiListAdapter extends BaseAdapter {

	private OnPoisInteractListener mPoisInteractListener; 
	/**
	 * 获取poisInteractListener
	 * @return poisInteractListener
	 */
	public OnPoisInteractListener getmPoisInteractListener() {
		return mPoisInteractListener;
	}

	/**
	 * 设置poisInteractListener
	 * @param poisInteractListener
	 */
	public void setmPoisInteractListener(OnPoisInteractListener poisInteractListener) {
		this.mPoisInteractListener = poisInteractListener;
	}

	/**
	 * Backing array, replaced whole by refreshPois. A null array shows no rows.
	 */
	public POI[] mRoundPois = null;
	
	/**
	 * 刷新poi
	 */
	public void refreshPois(POI[] mRoundPois) {
		this.mRoundPois = mRoundPois;
		notifyDataSetChanged();
	}
	/**
	 * 刷新flag
	 */
	public void refreshFlag(int flag) {
		this.poi_more_flag = flag;
		notifyDataSetChanged();
	}

	
	public interface OnPoisInteractListener {
		public void onPoisSeclected(int index,POI poi);
	}
	// 是否显示全部的标识，0时最多显示三条，非0时全部显示。
	private int poi_more_flag = 0;

	public PoiListAdapter(POI[] routeList) {
		this.mRoundPois = routeList;
	}
    /**
     * Position of the selected row. refreshPois does not reset it, so the selection carries over
     * to new data.
     */
    public int index = 0;
	@Override
	public int getCount() {
		
		if (mRoundPois == null) {
			return 0;
		}
		int nCount = 0;
		// Counting by iteration gives the array length.
		for (POI routeHistory : mRoundPois) {
			++nCount;
		}
		// 若数据个数大于三条，则只获取前三条
		if (nCount > 3) {
			// With the flag at 0, a list of 7 POIs shows only rows 0 to 2. Any nonzero flag shows
			// all 7.
			if (poi_more_flag == 0) {
				nCount = 3;
			}
		}
		return nCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the POI.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderRoundPoi holder = null;
		View view = convertView;
		String name = null,address = null;
        if(view == null)
		{
			LayoutInflater inflate = LayoutInflater.from(parent.getContext());
			view = inflate.inflate(R.layout.share_item, null);
			
			holder = new ViewHolderRoundPoi();
			holder.title = (TextView) view.findViewById(R.id.route_title);
			holder.context  = (TextView) view.findViewById(R.id.route_content);
			holder.checkbutton = (CheckBox)view.findViewById(R.id.check_button);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolderRoundPoi)view.getTag();
		}
		name=mRoundPois[position].getmName();
		address = mRoundPois[position].getmAddr();
		holder.title.setText(name);
		holder.context.setText(address);
		
		// A blank name or address hides its TextView with GONE, so the row collapses around it.
		if (!StringUtils.isBlank(name)) {
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isBlank(address)) {
			holder.context.setVisibility(View.VISIBLE);
		} else {
			holder.context.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Tapping a row only moves the selection and does not call the listener.
				index=position;
				notifyDataSetChanged();
			}
		});
		
		// Attached anew on each bind and before the check state is synced below, so the
		// programmatic setChecked(true) for the selected row also fires this listener.
		holder.checkbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking is ignored. Only a check moves the selection and notifies the
				// listener.
				if (isChecked) {
					index = position;
					notifyDataSetChanged();
					if (mPoisInteractListener != null) {
						mPoisInteractListener.onPoisSeclected(index,mRoundPois[position]);
					}
				}
			}
		});
		
		// Keeps the single-selection rule: every row except index is unchecked. The selected row
		// is checked only if it is not already checked, so the listener does not fire again.
		if(index != position){
			holder.checkbutton.setChecked(false);
		}else if(!holder.checkbutton.isChecked()){
			holder.checkbutton.setChecked(true);
		}
		return view;
	}

	public class ViewHolderRoundPoi {
		public TextView title;
		public TextView context;
		public CheckBox checkbutton;
	}

	
}
