/*
 * Base for looping lists: two or more real items report Integer.MAX_VALUE, and each position maps
 * back to a real item by modulo.
 */
package com.autonavi.jalnovio.ui;

import android.support.v7.widget.RecyclerView;

public abstract class HorizontalAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract HorizontalAdapter clearAllData();

    public abstract int getRealItemCount();

    @Override
    public int getItemCount() {
        if (getRealItemCount() == 0) {
            return 0;
        }
        if (getRealItemCount() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemCount() != 0) {
            // Example: with 3 real items, position 7 binds real item 7 % 3 = 1.
            onRealBindViewHolder(holder, position % getRealItemCount());
        }
    }

    public abstract void onRealBindViewHolder(VH holder, int position);
}
