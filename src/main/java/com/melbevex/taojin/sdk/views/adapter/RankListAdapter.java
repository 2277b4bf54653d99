/*
 * Renders a ranking list of LrankVO entries into rank_list_item rows and reuses recycled row
 * views. Each row gets a medal icon and background for ranks 1 to 3, and single-digit ranks are
 * padded with a trailing space. The phone number keeps its first three characters and everything
 * from index 7 on, so "13812345678" shows as "138****5678"; this requires at least seven
 * characters. The amount is shown with a "￥" prefix.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.LrankVO;

import java.util.List;

public class RankListAdapter extends BaseAdapter {

    private List<LrankVO> mList;
    private Context mContext;

    public RankListAdapter(List<LrankVO> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        ViewHolder mHolder;
        // A recycled row is reused, and a new one is inflated only when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_list_item, null);
        }

        if (convertView.getTag() == null) {
            mHolder = new ViewHolder();

            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.id_rank_item_icon);
            mHolder.mOrder = (TextView) convertView.findViewById(R.id.id_rank_item_order);
            mHolder.mTel = (TextView) convertView.findViewById(R.id.id_rank_item_tel);
            mHolder.mCatch = (TextView) convertView.findViewById(R.id.id_rank_item_cach);

        } else {
            // A row that already carries a tag is treated as holding a ViewHolder.
            mHolder = (ViewHolder) convertView.getTag();
        }
        LrankVO vo = mList.get(position);
        // Every branch sets both the icon visibility and the row background, because a recycled
        // row may still show the medal of an earlier rank.
        if (vo.getIndex() == 1) {
            mHolder.mImageView.setVisibility(View.VISIBLE);
            mHolder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.first));
            convertView.setBackgroundResource(R.drawable.firstbackbround);
        } else if (vo.getIndex() == 2) {
            mHolder.mImageView.setVisibility(View.VISIBLE);
            mHolder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.second));
            convertView.setBackgroundResource(R.drawable.secondbackbround);
        } else if (vo.getIndex() == 3) {
            mHolder.mImageView.setVisibility(View.VISIBLE);
            mHolder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.third));
            convertView.setBackgroundResource(R.drawable.thirdbackbround);
        } else {
        	mHolder.mImageView.setVisibility(View.INVISIBLE);
			convertView.setBackgroundResource(R.drawable.rankbackbround);
		}

        // Ranks below 10 get a trailing space, e.g. 7 becomes "7 " while 12 stays "12".
        if (vo.getIndex() < 10) {
            mHolder.mOrder.setText(Integer.toString(vo.getIndex()) + " ");
        } else {
            mHolder.mOrder.setText(Integer.toString(vo.getIndex()));
        }

        // 手机号中间四位用星号隐藏
        mHolder.mTel.setText(vo.getLtel().substring(0, 3) + "****" + vo.getLtel().substring(7, vo.getLtel().length()));
        // Double.toString always shows at least one decimal, so 12.0 shows as "￥12.0" and 12.5 as
        // "￥12.5".
        mHolder.mCatch.setText("￥" + Double.toString(vo.getLprice()));

        return convertView;
    }

    /**
     * Holds the four views of one row so they need not be looked up again. Its fields are filled
     * in getView.
     */
    public static class ViewHolder {
        ImageView mImageView;
        TextView mOrder;
        TextView mTel;
        TextView mCatch;

        protected ViewHolder() {}
    }
}
