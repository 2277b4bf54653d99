/*
 * Lays out keyword entries as a grid of text cells, mItemPerRow to a row, and reports a tap on a
 * cell's text to one optional listener, with the whole list and the tapped index. Each bind picks
 * a red style for entries that carry a color and a gray style for the rest, then restyles the 更多
 * entry with a gray background and a right-hand arrow. Divider views in each cell are shown or
 * hidden according to the cell's row and column. Changing either the data or the row width
 * therefore goes through a notify method that redraws every cell.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.bean.HotWordBean;

import java.util.Arrays;
import java.util.List;

public class HotWordsAdapter extends BaseAdapter {

    private List<HotWordBean> mHotwordList = null;
    private OnHotWordItemClickedListener mHotWordItemClickedListener = null;
    /**
     * Cells per row. setLine divides by it, so it must not be zero.
     */
    private int mItemPerRow = 4;

    public interface OnHotWordItemClickedListener {
        public void onItemClicked(View hotWordItemView, List<HotWordBean> hotWordBeanList, int clickIndex);

    }

    public HotWordsAdapter(HotWordBean[] hotWordList, int itemPerRow) {
        // Arrays.asList wraps the caller's array as a fixed-size list, so later writes into that
        // array show through. A null array throws here.
        mHotwordList = Arrays.asList(hotWordList);
        this.mItemPerRow = itemPerRow;
    }

    @Override
    public int getCount() {
        return mHotwordList.size();
    }

    @Override
    public HotWordBean getItem(int index) {
        return mHotwordList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public void notifyHotWordBeanChanged(HotWordBean[] newHotWords) {
        mHotwordList = Arrays.asList(newHotWords);
        notifyDataSetChanged();
    }

    /**
     * Divider visibility depends on this width, so every cell has to be rebound after it changes.
     */
    public void notifyNumPerRowChanged(int num) {
        this.mItemPerRow = num;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotword_item, parent, false);
            viewHolder = new HotWordsViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotWordsViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView textView = viewHolder.getTextView();
        HotWordBean hotWord = getItem(position);
        String name = hotWord.getKeyword();

        // Only whether a color is present matters; its value is never read. A non-null, non-empty
        // color selects the red style.
        if (hotWord.getColor() != null && !hotWord.getColor().equals("")) {
            textView.setBackgroundResource(R.drawable.square_shap_red_background);
            textView.setTextColor(convertView.getContext().getResources().getColor(R.color.hot_red));
            textView.setText(name);
        } else {
            textView.setBackgroundResource(R.drawable.circular_allgray_background_p);
            textView.setTextColor(convertView.getContext().getResources().getColorStateList(
                    R.color.btnblack_color_selector));
            textView.setText(name);
        }

        // Cleared on every bind because cells are recycled. Without this, an arrow set for the 更多
        // entry would stay on whichever entry reuses that view.
        textView.setCompoundDrawables(null, null, null, null);
        // This runs after the color branch, so for this entry it overrides the background and text
        // color chosen above.
        if (name.equals("更多")) {
            textView.setBackgroundResource(R.drawable.circular_allgray_background_p);
            Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.arrow);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setTextColor(parent.getContext().getResources().getColorStateList(
                    R.color.btngray_color_selector));
        }
        // The tap handler goes on the text view, not the whole cell, and keeps this position. The
        // list handed to the listener is read from the field at tap time.
        viewHolder.setOnClickListener(position);
        viewHolder.update(position);
        return convertView;
    }


    class HotWordsViewHolder {
        private TextView textView;
        private View lineView;
        private View horline;
        private LinearLayout layout;

        public HotWordsViewHolder(View convertview) {
            textView = (TextView) convertview.findViewById(R.id.txt);
            lineView = convertview.findViewById(R.id.line);
            horline = convertview.findViewById(R.id.horline);
            layout = (LinearLayout) convertview.findViewById(R.id.container);
        }


        public TextView getTextView() {
            return textView;
        }

        public void setOnClickListener(final int index) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHotWordItemClickedListener != null) {
                        mHotWordItemClickedListener.onItemClicked(view, mHotwordList, index);
                    }
                }
            });
        }


        public void update(int position) {
            setLine(position, lineView, horline);
        }

        /**
         * A cell's row is index / mItemPerRow + 1, and the last row is (getCount() - 1) /
         * mItemPerRow + 1. line is hidden for cells in the last row; horline is hidden for the
         * last column and for the final cell. With 10 entries at 4 per row the last row is 3:
         * index 9 hides both, index 5 shows both, and index 3 shows line but hides horline.
         */
        private void setLine(int index, View line, View horline) {
            if (((getCount() - 1) / mItemPerRow + 1) == (index / mItemPerRow + 1)) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            if (((index % mItemPerRow) != mItemPerRow - 1) && index != getCount() - 1) {
                horline.setVisibility(View.VISIBLE);
            } else {
                horline.setVisibility(View.GONE);
            }
        }



    }

    public OnHotWordItemClickedListener getHotWordItemClickedListener() {
        return this.mHotWordItemClickedListener;
    }

    /**
     * Can be set at any time, because each tap looks the listener up from the field.
     */
    public void setHotWordItemClickedListener(OnHotWordItemClickedListener listener) {
        this.mHotWordItemClickedListener = listener;
    }
}
