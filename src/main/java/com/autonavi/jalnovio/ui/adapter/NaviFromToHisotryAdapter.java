/*
 * Shows saved navigation start and end names as a list, one row per entry. The adapter keeps its
 * own copy of the entries, so changes to the caller's list do not reach the screen until
 * notifyHistoryChanged copies the new list and requests a redraw. Rows are reused through a holder
 * kept in the view tag.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;

import java.util.ArrayList;
import java.util.List;

public class NaviFromToHisotryAdapter extends BaseAdapter {

    /**
     * Owned by the adapter. The constructor and notifyHistoryChanged only clear it and refill it,
     * so the field itself is never replaced.
     */
    List<NaviFromToBean> mNaviFromToBeanList = new ArrayList<>();

    public NaviFromToHisotryAdapter(List<NaviFromToBean> beanList) {
        // A null or empty list leaves the copy empty instead of failing.
        if (beanList != null && beanList.size() > 0) {
            mNaviFromToBeanList.clear();
            mNaviFromToBeanList.addAll(beanList);
        }
    }

    /**
     * The list must not be null: addAll would throw after the old entries had already been
     * cleared.
     */
    public void notifyHistoryChanged(List<NaviFromToBean> beanList) {
        mNaviFromToBeanList.clear();
        mNaviFromToBeanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNaviFromToBeanList != null ? mNaviFromToBeanList.size() : 0;
    }

    @Override
    public NaviFromToBean getItem(int i) {
        return mNaviFromToBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NaviFromToHisotryViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navifromto_his_item, null);
            holder = new NaviFromToHisotryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (NaviFromToHisotryViewHolder) view.getTag();
        }
        // Both names are set on every bind so that a recycled row never shows another entry's
        // names.
        holder.invalidateInfoMation(getItem(i));
        return view;
    }


    final static class NaviFromToHisotryViewHolder {
        private TextView mTxtStart;
        private TextView mTxtEnd;
        private View itemView;

        public NaviFromToHisotryViewHolder(View view) {
            this.itemView = view;
            mTxtStart = (TextView) this.itemView.findViewById(R.id.text_start);
            mTxtEnd = (TextView) this.itemView.findViewById(R.id.text_end);
        }

        public void invalidateInfoMation(NaviFromToBean bean) {
            mTxtStart.setText(bean.getStartName());
            mTxtEnd.setText(bean.getEndName());
        }
    }

}
