/*
 * Backs a selectable list of road sections that is built from an AroundRoadLiveResultBean, whose
 * roads each hold a list of sections. Each section across all roads gets one flat row, and
 * getCount and getView both walk the roads in order to map a row position to its road and section.
 * The shared field index holds the one selected row. getView checks that row's CheckBox in code,
 * and checking it reports the row and its road to the OnAddressInteractListener.
 */
package com.autonavi.jalnovio.roadlive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.AroundRoadLiveResultBean;

/**
 * 类描述：地址列表adapter
 * 类名称：AddressAdapter
 */
public class AddressAdapter extends BaseAdapter {
    /**
     * Read without a null check in getView; this is reached only when getCount, which returns 0
     * for null, reports rows.
     */
    public AroundRoadLiveResultBean mRoundRoads = null;
    /**
     * Position of the selected row; it starts at 0, so the first row is checked on first display.
     */
    public int index = 0;
    private OnAddressInteractListener mAddressInteractListener;
    /**
     * While 0, getCount shows at most three rows; any other value set through refreshFlag shows
     * every section.
     */
    private int road_more_flag = 0;

    public AddressAdapter(AroundRoadLiveResultBean round_roads) {
        this.mRoundRoads = round_roads;
    }

    public OnAddressInteractListener getmAddressInteractListener() {
        return mAddressInteractListener;
    }

    public void setmAddressInteractListener(OnAddressInteractListener mAddressInteractListener) {
        this.mAddressInteractListener = mAddressInteractListener;
    }

    public void refreshAddress(AroundRoadLiveResultBean roundRoad) {
        this.mRoundRoads = roundRoad;
        notifyDataSetChanged();
    }

    public void refreshFlag(int flag) {
        this.road_more_flag = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is the total number of sections over all roads, for example 2 + 3 = 5 rows, or
        // 3 rows while road_more_flag is 0.
        int size = 0;
        if (mRoundRoads != null) {
            for (AroundRoadLiveResultBean.RoadListBean mRoundRoad : mRoundRoads.getRoadList()) {
                size = size + mRoundRoad.getSectionList().size();
            }
            if (size > 3 && road_more_flag == 0)
                size = 3;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a section object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderRoundRoad vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item, null);
            vh = new ViewHolderRoundRoad();
            vh.title = (TextView) convertView.findViewById(R.id.route_title);
            vh.context = (TextView) convertView.findViewById(R.id.route_content);
            vh.checkbutton = (CheckBox) convertView.findViewById(R.id.check_button);
            // The user cannot toggle the box directly; it is checked only by the code at the end
            // of this method.
            vh.checkbutton.setEnabled(false);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderRoundRoad) convertView.getTag();
        }

        // 按路段位置找到所属道路
        AroundRoadLiveResultBean.RoadListBean selected = null;
        int all_size = 0;
        // Maps the flat position to a road by running section totals, for example roads of 2 and 3
        // sections with position 3 skip the first road (all_size 2) and pick section 3 - 2 = 1 of
        // the second.
        for (AroundRoadLiveResultBean.RoadListBean mRoundRoad : mRoundRoads.getRoadList()) {
            int road_size = mRoundRoad.getSectionList().size();
            if ((all_size + road_size) > position) {
                selected = mRoundRoad;
                String str = mRoundRoad.getSectionList().get(position - all_size).getSectionName();
                String title = mRoundRoad.getRoadName();
                String context;
                // When the name holds full-width brackets, its first and last characters are cut,
                // so "（东段）" shows as "东段"; otherwise the text is blank and hidden.
                if (str.contains("（") && str.contains("）"))
                    context = str.substring(1, str.length() - 1);
                else
                    context = "";

                vh.title.setText(title);
                vh.context.setText(context);

                if (title == null || title.equals("")) {
                    vh.title.setVisibility(View.GONE);
                } else {
                    vh.title.setVisibility(View.VISIBLE);
                }

                if (context == null || context.equals("")) {
                    vh.context.setVisibility(View.GONE);
                } else {
                    vh.context.setVisibility(View.VISIBLE);
                }
                break;
            } else
                all_size += road_size;
        }
        final AroundRoadLiveResultBean.RoadListBean selectedRoad = selected;

        // Tapping anywhere on the row only moves the selection and rebinds; the listener is
        // notified through the checkbox callback below.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                notifyDataSetChanged();
            }
        });

        // The listener is replaced on every bind before setChecked runs, so a recycled view
        // reports its current position and road, not those of an older row.
        vh.checkbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking, done for every non-selected row during binding, does nothing here.
                if (isChecked) {
                    index = position;
                    notifyDataSetChanged();

                    if (mAddressInteractListener != null)
                        mAddressInteractListener.onAddressSeclected(index, selectedRoad);
                }
            }
        });

        if (index != position)
            vh.checkbutton.setChecked(false);
        else {
            // This guard keeps the callback and notifyDataSetChanged from firing again each time
            // the selected row is rebound while already checked.
            if (!vh.checkbutton.isChecked())
                vh.checkbutton.setChecked(true);
        }
        return convertView;
    }

    /**
     * 地址选中监听接口
     */
    public interface OnAddressInteractListener {
        void onAddressSeclected(int position, AroundRoadLiveResultBean.RoadListBean road);
    }

    public class ViewHolderRoundRoad {
        public TextView title;
        public TextView context;
        public CheckBox checkbutton;
    }
}
