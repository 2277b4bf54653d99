/*
 * Binds up to four road sections from a list of SectionVo into rows that show start and end node
 * names, a selection marker and a start-report button. getView cleans each node name as it binds
 * and writes the shown name back into the SectionVo. Taps go out through OnSelectListener: tapping
 * a row's selection area selects or resets it, and the start button either opens StreetActivity
 * for an already-selected row or asks the listener to select that row first. Reporting is only
 * allowed when the province flag in Constants equals "1"; otherwise a toast is shown.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.activity.StreetActivity;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 路段列表适配器
 */

public class SJListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SectionVo> mList;
    private OnSelectListener mOnSelectListener;
    /**
     * These view fields and mSJVo are overwritten on every getView call, so they hold the most
     * recently bound row rather than any particular one; the click handlers find their row through
     * view tags instead.
     */
    private TextView mFirstTextView;//起名
    private TextView mEndTextView;//止名
    private Button mStartButton;//开始上报
    private SectionVo mSJVo;//上报实体类
    /**
     * Set from the clicked view's tag just before use, so it reflects only the latest tap.
     */
    private int mPosition = 0;//当前点击的条目位置
    private LinearLayout mStreetLayout;//选择button所在整体layout
    private ImageView mImageView;//选中状态给予的标识图标

    public SJListAdapter(ArrayList<SectionVo> list, Context context) {
        mContext = context;
        mList = list;

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public int getCount() {
        // At most four rows are shown: a list of 7 sections yields 4 rows, a list of 3 yields 3.
        if (mList.size() > 4) {
            return 4;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        mSJVo = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.streetitem_layout, null);
        }
        mFirstTextView = (TextView) convertView.findViewById(R.id.first);
        mEndTextView = (TextView) convertView.findViewById(R.id.end);
        mStartButton = (Button) convertView.findViewById(R.id.start_street);
        mStreetLayout = (LinearLayout) convertView.findViewById(R.id.id_street);
        mImageView = (ImageView) mStreetLayout.findViewById(R.id.id_streetselected);

        // The node name may hold several names joined by "|"; each piece is written in turn, so
        // the last piece is the one left shown and stored. For example, at position 0 with street
        // name "Main St", "Main St|Oak Rd" shows "1.Oak Rd".
        String first = mSJVo.getfNodeName();
        String[] firstSplit = first.trim().split("\\|");
        if (firstSplit != null) {
            for (String s1 : firstSplit) {
                //与本路同名或为空的路名显示为无名路
                if (s1.equalsIgnoreCase(mSJVo.getmStreetName()) || s1.equalsIgnoreCase("") || s1.equalsIgnoreCase("|")) {

                    mFirstTextView.setText((position + 1) + ".无名路");
                    // The chosen piece is written back into the section, so a later bind of the
                    // same row splits an already single name.
                    mSJVo.setfNodeName("无名路");
                } else {

                    mFirstTextView.setText((position + 1) + "." + s1);
                    mSJVo.setfNodeName(s1);

                }
            }
        }
        // The end node gets the same cleaning, but without the position prefix.
        String first1 = mSJVo.gettNodeName();
        String[] split = first1.trim().split("\\|");
        if (split != null) {
            for (String s : split) {
                //与本路同名或为空的路名显示为无名路
                if (s.equalsIgnoreCase(mSJVo.getmStreetName()) || s.equalsIgnoreCase("") || s.equalsIgnoreCase("|")) {
                    mEndTextView.setText("无名路");
                    mSJVo.settNodeName("无名路");
                } else {
                    mEndTextView.setText(s);
                    mSJVo.settNodeName(s);
                }
            }

        }
        if (mSJVo.ismSelected()) {
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.INVISIBLE);
        }
        // Each row's index is stored on its views' tags, so the click handlers below know which
        // section was tapped even when convertView is recycled.
        mStreetLayout.setTag(position);
        mStartButton.setTag(position);

        mStreetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = (int) v.getTag();
                if (mList != null) {
                    // Tapping an already-selected row asks the listener to reset the selection;
                    // tapping any other row asks it to select that index with check false.
                    if (mList.get(mPosition).ismSelected()) {
                        mOnSelectListener.reseat();
                        mList = null;
                    } else if (mOnSelectListener != null) {
                        mOnSelectListener.select(mPosition, false);
                    }
                }
            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting is gated on the province flag; any value other than "1" shows the city
                // name followed by the province_sjflag string instead.
                if (Constants.getProvinceSjflag().equalsIgnoreCase("1")) {
                    mPosition = (int) view.getTag();
                    // A selected section opens StreetActivity with the SectionVo as the "toreport"
                    // extra; an unselected one is first selected through the listener with check
                    // true.
                    if (mList.get(mPosition).ismSelected()) {
                        Intent intent = new Intent(mContext, StreetActivity.class);
                        intent.putExtra("toreport", mList.get(mPosition));
                        mContext.startActivity(intent);
                    } else {
                        mOnSelectListener.select(mPosition, true);
                    }
                } else {
                    Toast.makeText(mContext,
                                   Constants.getCityName() + mContext.getResources().getString(R
                                                                                                       .string
                                                                                                       .province_sjflag),
                                   Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    //回调接口
    public interface OnSelectListener {
        /**
         * check is false for a tap on the row area and true when the start button is pressed on an
         * unselected row.
         */
        void select(int postion, boolean check);

        /**
         * Called when the user taps the row that is already selected.
         */
        void reseat();
    }
}
