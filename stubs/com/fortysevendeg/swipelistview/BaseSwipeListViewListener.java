// Stand-in for the SwipeListView listener base (not served): empty defaults for the callbacks the project overrides.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
    public void onClickFrontView(int position) {
    }

    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onPreOpen(int position, boolean toRight) {
    }

    public void onOpened(int position, boolean toRight) {
    }

    public void onClosed(int position, boolean fromRight) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }
}
