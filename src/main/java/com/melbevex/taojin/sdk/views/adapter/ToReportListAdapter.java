/*
 * Lists pending reports (PreReportVo) and lets the user open each one for editing or on a map, or,
 * in checkbox mode, mark rows. getView binds each row through a ViewHolder cached on the row view
 * and picks the icon and info text from the report's bzType. The adapter itself is the click
 * listener for the edit and map icons and the change listener for the checkboxes, and every
 * handler finds its report through the row index stored in the view's tag. Checkbox changes are
 * written into each PreReportVo and then reported to CheckListener.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.activity.AddActivity;
import com.melbevex.taojin.sdk.activity.ErrorActivity;
import com.melbevex.taojin.sdk.activity.StreetActivity;
import com.melbevex.taojin.sdk.activity.StreetMapActivity;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.bean.SectionVo;

import java.util.List;

public class ToReportListAdapter extends BaseAdapter implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    /**
     * Reassigned on every getView and every click, so it only holds the report currently being
     * bound or handled.
     */
    private PreReportVo mPoiVo;
    private SectionVo mVO;
    private List<PreReportVo> mList;
    /**
     * mIsCheck switches rows to checkbox mode, which hides the edit and map icons.
     */
    private boolean mIsCheck=false;
    /**
     * Notified after every checkbox change; it may be null, which the change handler checks.
     */
    private CheckListener mListener;


    public ToReportListAdapter(List<PreReportVo> list, Context context, CheckListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;


    }



    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mPoiVo = mList.get(position);


        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.poitoreport_layout, null);
        }
        // The ViewHolder is stored as the row view's tag, so findViewById runs once per inflated
        // row and recycled rows reuse the cached views.
        ViewHolder viewHolder = null;
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.id_poicheck);
            viewHolder.checkbox.setOnCheckedChangeListener(this);
            viewHolder.poitype = (ImageView) convertView.findViewById(R.id.id_poitype);
            viewHolder.name = (TextView) convertView.findViewById(R.id.id_poiname);
            viewHolder.address = (TextView) convertView.findViewById(R.id.id_poiaddress);
            viewHolder.info = (TextView) convertView.findViewById(R.id.id_poiinfo);
            viewHolder.time = (TextView) convertView.findViewById(R.id.id_poitime);
            viewHolder.price = (TextView) convertView.findViewById(R.id.id_poiprice);
            viewHolder.edit = (ImageView) convertView.findViewById(R.id.id_poiedit);
            viewHolder.map = (ImageView) convertView.findViewById(R.id.id_poimap);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty name leaves the TextView's current text as it is, while a null or empty
        // address hides the address line.
        if (mPoiVo.getPoiName() != null && !mPoiVo.getPoiName().equalsIgnoreCase("")) {
            viewHolder.name.setText(mPoiVo.getPoiName());
        }
        if (mPoiVo.getAddress() != null && !mPoiVo.getAddress().equalsIgnoreCase("")) {
            viewHolder.address.setText(mPoiVo.getAddress());
            viewHolder.address.setVisibility(View.VISIBLE);
        } else {
            viewHolder.address.setVisibility(View.GONE);
        }
        viewHolder.time.setText(mPoiVo.getmTime());
        viewHolder.price.setText(mPoiVo.getPoiPrice());
        // The row index on the icons tells onClick which report was tapped.
        viewHolder.edit.setTag(position);
        viewHolder.map.setTag(position);
        viewHolder.edit.setOnClickListener(this);
        viewHolder.map.setOnClickListener(this);
        // bzType selects the row style: "2" shows the add icon with the my_report2 text, "4" shows
        // the error icon with my_report1 followed by the error description, and any other value
        // shows the pjd icon with no info line.
        if (mPoiVo.getBzType().equalsIgnoreCase("2")) {
            viewHolder.poitype.setImageResource(R.drawable.add);
            viewHolder.info.setText(mContext.getResources().getString(R.string.my_report2));
            viewHolder.info.setVisibility(View.VISIBLE);
        } else if (mPoiVo.getBzType().equalsIgnoreCase("4")) {
            viewHolder.poitype.setImageResource(R.drawable.error);
            String errorDesc = mPoiVo.getErrorDesc();
            viewHolder.info.setText(mContext.getResources().getString(R.string.my_report1) + errorDesc);
            viewHolder.info.setVisibility(View.VISIBLE);
        } else {
            viewHolder.poitype.setImageResource(R.drawable.pjd);
            viewHolder.info.setVisibility(View.GONE);
        }
        if (mIsCheck){
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            viewHolder.edit.setVisibility(View.INVISIBLE);
            viewHolder.map.setVisibility(View.INVISIBLE);
            // The tag must be set before setChecked, because setChecked can fire onCheckedChanged,
            // which reads the tag to find its report; on a recycled row the old tag would point at
            // a different report.
            viewHolder.checkbox.setTag(position);
            // The row shows its own stored state, which select-all and invert set on every row.
            viewHolder.checkbox.setChecked(mPoiVo.isIsCheck());
            viewHolder.checkbox.setOnCheckedChangeListener(this);
        }else {
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.edit.setVisibility(View.VISIBLE);
            viewHolder.map.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Takes effect only on the next getView, since it does not refresh the list itself.
     */
    public void setmIsCheck(boolean isCheck) {
        this.mIsCheck = isCheck;

    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checkbox tag gives the row index; the new state is stored in that report before the
        // listener runs, so the listener sees current flags.
        int tag = (int) compoundButton.getTag();
        mList.get(tag).setIsCheck(b);
        if (mListener != null) {
            mListener.onChecked();
        }
    }

    /**
     * setAllCheck(true) checks every row's stored state, and setmIsNoAllCheck(true) inverts it
     * once; false does nothing. Neither setter refreshes the list, so the change only appears on
     * the next getView.
     */
    public void setAllCheck(boolean b) {
        if (b==true){
            for (PreReportVo vo : mList) {
                vo.setIsCheck(true);
            }
        }

    }

    public void setmIsNoAllCheck(boolean b) {
        if (b){
            for (PreReportVo vo : mList) {
                vo.setIsCheck(!vo.isIsCheck());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both icons carry their row index as tag, and the view id decides which action runs.
        int tag = (int) view.getTag();
        mPoiVo = mList.get(tag);
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.id_poiedit) {
            // The edit target depends on bzType: "4" opens ErrorActivity and "2" opens AddActivity
            // with the report itself, "3" opens StreetActivity with a new SectionVo copied from
            // the report's road name, node names, line string, road id and flow, and any other
            // value starts nothing.
            if (mPoiVo.getBzType().equalsIgnoreCase("4")) {
                intent = new Intent(mContext, ErrorActivity.class);
                intent.putExtra("toreport", mPoiVo);
            } else if (mPoiVo.getBzType().equalsIgnoreCase("3")) {
                intent = new Intent(mContext, StreetActivity.class);
                SectionVo sectionVo = new SectionVo();
                sectionVo.setRoadName(mPoiVo.getRoadName());
                sectionVo.setfNodeName(mPoiVo.getfNodeName());
                sectionVo.settNodeName(mPoiVo.gettNodeName());
                sectionVo.setLineString(mPoiVo.getLineString());
                sectionVo.setRoadId(mPoiVo.getRoadId());
                sectionVo.setFlow(mPoiVo.getFlow());
                intent.putExtra("toreport", sectionVo);
            } else if (mPoiVo.getBzType().equalsIgnoreCase("2")) {
                intent = new Intent(mContext, AddActivity.class);
                intent.putExtra("toreport", mPoiVo);
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
        if (id == R.id.id_poimap) {
            // The map icon opens StreetMapActivity for any bzType, passing the report under the
            // same "toreport" key.
            intent = new Intent(mContext, StreetMapActivity.class);
            intent.putExtra("toreport", mPoiVo);
            mContext.startActivity(intent);
        }
    }

    /**
     * Cached as the tag of each inflated row, so every row keeps its own set of child views.
     */
    public static class ViewHolder {
        private TextView name;
        private TextView address;
        private TextView time;
        private TextView info;
        private TextView price;
        private TextView poireport;
        private ImageView edit;
        private ImageView map;
        private CheckBox checkbox;
        private ImageView poistate;
        private ImageView poitype;

        protected ViewHolder() {}
    }

    /**
     * Takes no arguments, so the owner reads the check states back from the PreReportVo objects it
     * handed to the adapter, which are the same objects the adapter updates.
     */
    public interface CheckListener{
        void onChecked();
    }

}
