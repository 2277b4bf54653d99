package com.autonavi.cmccmap.menu_util;

import android.support.v7.widget.RecyclerView;

/**
 * 菜单宫格拖动排序的回调
 */
public interface OnItemTouchCallbackListener {
    boolean onMove(int srcPosition, int targetPosition);

    void onSwiped(int position);

    boolean clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    boolean onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
