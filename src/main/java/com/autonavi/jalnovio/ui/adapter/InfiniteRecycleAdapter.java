/*
 * Supplies a fixed set of 13 rows to the HorizontalAdapter base, each showing its mark string and
 * position in one text view.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;

public class InfiniteRecycleAdapter extends HorizontalAdapter < InfiniteRecycleAdapter.CustomViewHolder > {


    /**
     * Replaced by the constructor argument, which is concatenated as is, so a null mark shows as
     * the text null.
     */
    String mMark = "@";

    public InfiniteRecycleAdapter(String mark) {
        mMark = mark;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the item layout's own layout params
        // apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.testui_item, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public int getRealItemCount() {
        // A constant count, independent of mMark and of any data.
        return 13;
    }

    @Override
    public void onRealBindViewHolder(CustomViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView.findViewById(R.id.maintext);
        text.setText("this is " + mMark+" :"+position);
    }

    /**
     * The adapter holds no data to clear, so it returns itself unchanged.
     */
    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View view) {
            super(view);
        }
    }
}
