/*
 * Lists the user's POI report records in poireport_layout rows and reuses recycled views through a
 * ViewHolder stored as each row's tag. getView first picks a layout variant from the record's
 * bzType ("2", "4" or anything else), then a state from its status ("3", "1" or anything else),
 * and sets the icons, visibility and info text for that pair. getType turns an error-type code
 * into a description for the "4" variant. The record being bound is held in the mPoiVo field,
 * which each getView call overwrites.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PoiUpRecord;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {

    private List<PoiUpRecord> mList;
    private Context mContext;
    /**
     * Holds only the record of the most recent getView call and has no meaning between calls.
     */
    private PoiUpRecord mPoiVo;

    public ReportListAdapter(List<PoiUpRecord> mList, Context mContext) {
        super();
        this.mContext = mContext;
        this.mList = mList;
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
        // Assigned before any view work, so every later line in this call reads the record for
        // this position.
        mPoiVo = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.poireport_layout, null);
        }

        ViewHolder mHolder;
        // Views are looked up only for a row without a holder. The holder is then stored as the
        // tag, so later binds of the same row skip findViewById.
        if (convertView.getTag() == null) {
            mHolder = new ViewHolder();

            mHolder.poitype = (ImageView) convertView.findViewById(R.id.id_poitype);
            mHolder.name = (TextView) convertView.findViewById(R.id.id_poiname);
            mHolder.address = (TextView) convertView.findViewById(R.id.id_poiaddress);
            mHolder.info = (TextView) convertView.findViewById(R.id.id_poiinfo);
            mHolder.time = (TextView) convertView.findViewById(R.id.id_poitime);
            mHolder.price = (TextView) convertView.findViewById(R.id.id_poiprice);
            mHolder.poistate = (ImageView) convertView.findViewById(R.id.id_poistate);
            mHolder.poireport = (TextView) convertView.findViewById(R.id.id_poireport);

            mHolder.poi1 = (TextView) convertView.findViewById(R.id.id_poi1);
            mHolder.poi2 = (TextView) convertView.findViewById(R.id.id_poi2);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.name.setText(mPoiVo.getPoiName());
        mHolder.address.setText(mPoiVo.getAddress());
        mHolder.time.setText(mPoiVo.getTime());
        // Concatenating with "" turns the Double into its string form, e.g. 5.0 shows as "5.0".
        mHolder.price.setText("" + Double.valueOf(mPoiVo.getPoiPrice()));

        // poi1 and poi2 are hidden on every bind, so a recycled row never keeps the INVISIBLE
        // state set by the fallback branch below.
        mHolder.poi1.setVisibility(View.GONE);
        mHolder.poi2.setVisibility(View.GONE);

        // Rows with bzType "2" use the add icon and show both the address and the info line.
        if (!mPoiVo.getBzType().equalsIgnoreCase("") && mPoiVo.getBzType().equalsIgnoreCase("2")) {
            mHolder.info.setVisibility(View.VISIBLE);
            mHolder.poitype.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add));
            mHolder.address.setVisibility(View.VISIBLE);
            mHolder.address.setText(mPoiVo.getAddress());

            // Status "3" shows the poireport text instead of the state icon. "1" shows the pass
            // icon, and any other status shows the not-pass icon with a red reason.
            if (mPoiVo.getStatus().equalsIgnoreCase("3")) {
                mHolder.poireport.setVisibility(View.VISIBLE);
                mHolder.poistate.setVisibility(View.GONE);
                mHolder.info.setText(mContext.getResources().getString(R.string.my_report2));
            } else if (mPoiVo.getStatus().equalsIgnoreCase("1")) {
                mHolder.poireport.setVisibility(View.GONE);
                mHolder.poistate.setVisibility(View.VISIBLE);
                mHolder.poistate.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state_pass));
                mHolder.info.setText(mContext.getResources().getString(R.string.my_report2));
            } else {
                mHolder.poireport.setVisibility(View.GONE);
                mHolder.poistate.setVisibility(View.VISIBLE);
                mHolder.poistate.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state_notpass));
                // The info text is my_report3 followed by the record's flag, and the red span runs
                // from offset 6 to the end of that combined text.
                SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.my_report3) + mPoiVo.getFlag());
                ss.setSpan(new ForegroundColorSpan(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(mContext, R.color.red)), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.info.setText(ss);

            }
        } else if (!mPoiVo.getBzType().equalsIgnoreCase("") && mPoiVo.getBzType().equalsIgnoreCase("4")) {
            // Rows with bzType "4" follow the same status rules but use the error icon. For
            // statuses "3" and "1" they append the getType description to my_report1.
            mHolder.info.setVisibility(View.VISIBLE);
            mHolder.poitype.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.error));
            mHolder.address.setVisibility(View.VISIBLE);
            mHolder.address.setText(mPoiVo.getAddress());

            if (mPoiVo.getStatus().equalsIgnoreCase("3")) {
                mHolder.poireport.setVisibility(View.VISIBLE);
                mHolder.poistate.setVisibility(View.GONE);
                // The same error-type description is shown whether the report is still pending
                // under "3" or passed under "1".
                mHolder.info.setText(mContext.getResources().getString(R.string.my_report1) + getType(mPoiVo.getErrorType()));
            } else if (mPoiVo.getStatus().equalsIgnoreCase("1")) {
                mHolder.poireport.setVisibility(View.GONE);
                mHolder.poistate.setVisibility(View.VISIBLE);
                mHolder.poistate.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state_pass));
                mHolder.info.setText(mContext.getResources().getString(R.string.my_report1) + getType(mPoiVo.getErrorType()));
            } else {
                mHolder.poireport.setVisibility(View.GONE);
                mHolder.poistate.setVisibility(View.VISIBLE);
                mHolder.poistate.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state_notpass));
                SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.my_report3) + mPoiVo.getFlag());
                ss.setSpan(new ForegroundColorSpan(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(mContext, R.color.red)), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.info.setText(ss);
            }
        } else {
            // Any other bzType, including "", hides the address and the info line. It makes poi1
            // and poi2 INVISIBLE so they keep their space in the layout.
            mHolder.poitype.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pjd));
            mHolder.address.setVisibility(View.GONE);
            mHolder.info.setVisibility(View.GONE);
            mHolder.poi1.setVisibility(View.INVISIBLE);
            mHolder.poi2.setVisibility(View.INVISIBLE);
            if (mPoiVo.getStatus().equalsIgnoreCase("3")) {
                mHolder.poireport.setVisibility(View.VISIBLE);
                mHolder.poistate.setVisibility(View.GONE);
            } else if (mPoiVo.getStatus().equalsIgnoreCase("1")) {
                mHolder.poireport.setVisibility(View.GONE);
                mHolder.poistate.setVisibility(View.VISIBLE);
                mHolder.poistate.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state_pass));
            } else {
                // Only the not-pass state brings the info line back in this branch, to show the
                // red reason text.
                mHolder.info.setVisibility(View.VISIBLE);
                mHolder.poireport.setVisibility(View.GONE);
                mHolder.poistate.setVisibility(View.VISIBLE);
                mHolder.poistate.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state_notpass));
                SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.my_report3) + mPoiVo.getFlag());
                ss.setSpan(new ForegroundColorSpan(com.melbevex.taojin.sdk.utils.ContextCompat.getColor(mContext, R.color.red)), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.info.setText(ss);
            }
        }
        return convertView;
    }

    /**
     * Maps an error-type code to a string resource: "1" gives error_type, "6" gives error_type_5,
     * and any other code, e.g. "3", falls back to error_type_0.
     */
    public String getType(String type) {
        String des = mContext.getString(R.string.error_type_0);
        if (type.equalsIgnoreCase("1")) {
            des = mContext.getString(R.string.error_type);
        } else if (type.equalsIgnoreCase("6")) {
            des = mContext.getString(R.string.error_type_5);
        }

        return des;
    }

    /**
     * Caches one row's views so that every bind after the first reuses them through the row tag.
     */
    public static class ViewHolder {
        private ImageView poitype;
        private TextView name;
        private TextView info;
        private TextView address;
        private TextView time;
        private TextView price;
        private ImageView poistate;
        private TextView poireport;
        private TextView poi1;
        private TextView poi2;
        private ImageView edit;
        private ImageView map;

        protected ViewHolder() {}
    }

}
