/*
 * Feeds a list of floors to an AdapterView, marks the selected floor with a background color, and
 * on a tap selects that row and asks the floor switch helper to show the floor. selectedPosition
 * is kept as an index into floors. When reversed is set, list positions are mirrored so that
 * position 0 shows the last floor, and each method converts between the two. The colors and the
 * helper are set by the caller.
 */
package com.melridex.amap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.FloorInfo;
import com.melridex.mbsmap.MBSFloorSwitchHelper;

import java.util.ArrayList;

public class FloorGalleryAdapter extends BaseAdapter 
{
	private int selectedPosition = -1;
	public MBSFloorSwitchHelper floorSwitchHelper = null;
	
	public ArrayList<FloorInfo> floors;
	private Context context;
	private int normalColor = 0;
	private int selectedColor = 0;
	
	public class ViewHolder
	{
		TitleTextView titleView;
	}
	
	public FloorGalleryAdapter(Context context, ArrayList<FloorInfo> floors)
	{
		super();
		this.context = context;
		this.floors = floors;
	}
	
	// when reversed, list positions count from the end of the floor list
	boolean reversed = false;
	public void setSelectedPosition(int pos)
	{
		if (floors == null || floors.size() <= 0 || pos >= floors.size())
			return;
		
		if (reversed) {
			// With 5 floors and reversed set, list position 0 becomes floor index 4 and position 4
			// becomes index 0.
			pos = floors.size() - pos - 1;
		}
			
		// Redraws rows only when the selection actually changes.
		if (pos != selectedPosition) {
			selectedPosition = pos;
			this.notifyDataSetChanged();
		}
	}
	
	public void setNormalColor(int color)
	{
		normalColor = color;
	}
	
	public void setSelectedColor(int color)
	{
		selectedColor = color;
	}
	
	public void bindItemClick(AdapterView<ListAdapter> view)
	{
		view.setOnItemClickListener(this.itemClickListener);
	}
	
	public int getSelectedPosition()
	{
		// Returns -1 when nothing valid is selected; otherwise converts the floor index back to a
		// list position.
		if (floors == null || floors.size() <= 0 || selectedPosition < 0 || selectedPosition >= floors.size())
			return -1;
		
		if (reversed) {
			return floors.size() - selectedPosition - 1;
		} 
		
		return selectedPosition;
	}
	
	@Override
	public int getCount() 
	{
		return floors == null ? 0 : floors.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return floors.get(reversed ? floors.size() - position - 1 : position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (floors == null || floors.size() <= 0 || pos >= floors.size())
			return null;

		if (reversed) {
			pos = floors.size() - pos - 1;
		}
		
		if (view == null) {
			// The reversed mode uses a different row layout from the normal one.
			if (!reversed) {
				view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.floornm_hl_view_item, null);
			} else {
				view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.floornm_vl_view_item, null);
			}
			
			holder = new FloorGalleryAdapter.ViewHolder();
			holder.titleView = (TitleTextView) view.findViewById(com.valvatec.explain.R.id.title);
			view.setBackgroundColor(this.normalColor);
			view.setTag(holder);
		} else {
			// Reset to the normal color first, so that a recycled row which was highlighted does
			// not keep the selected color.
			view.setBackgroundColor(this.normalColor);
			holder = (ViewHolder) view.getTag();
		}
		
		if (selectedPosition != -1) {
			if (selectedPosition == pos) {
				view.setBackgroundColor(this.selectedColor);
			}
		}
		
		holder.titleView.setText(floors.get(pos).mNm);
		return view;
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			setSelectedPosition(position);
			if (floorSwitchHelper != null) {
				// The helper receives the floor-list index, which differs from the tapped position
				// when reversed is set.
				floorSwitchHelper.switchToSpecialFloor(selectedPosition);
			}
		}
	};
	
}
