/*
 * Feeds an Android list with one row per POI in an array, showing its name, address, first image
 * and a hot-level chart. getView reuses rows through a ViewHolder kept in the view tag, sets two
 * click listeners again on every call, and then fills the row from the POI at that position. Row
 * clicks and chart clicks go to one optional listener along with the position and the current
 * array. notifyPoisChanged swaps the array and asks the list to redraw.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HotChartView;
import com.autonavi.minimap.data.POI;
import com.bumptech.glide.Glide;

public class HotScenicListItemAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero and the list asks for no rows.
     */
    POI[] mPoiList = null;
    /**
     * Optional: each click handler checks it for null, so clicks are dropped until
     * setHotScenicInteractionListener supplies one.
     */
    OnHotScenicInteractionListener mHotScenicInteractionListener;

    public HotScenicListItemAdapter(POI[] poiLists) {
        this.mPoiList = poiLists;
    }

    @Override
    public int getCount() {
        return mPoiList != null ? mPoiList.length : 0;
    }

    @Override
    public POI getItem(int i) {
        return mPoiList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // A row is inflated and given a holder only once; a recycled row brings its holder back
        // through the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.travel_item_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners are replaced on every bind so that a recycled row reports its current
        // position. The array is read from the field at click time, so after notifyPoisChanged the
        // listener receives the new array together with the position bound here.
        viewHolder.bindPoiClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotScenicInteractionListener != null) {
                    mHotScenicInteractionListener.onGoPoi(pos, mPoiList);
                }
            }
        });
        viewHolder.bindHotScenic(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotScenicInteractionListener != null) {
                    mHotScenicInteractionListener.onGoHotScenic(pos, mPoiList);
                }
            }

        });
        POI poi = getItem(pos);
        viewHolder.invalidateInfo(viewGroup.getContext(), poi);
        return view;
    }

    /**
     * The caller's array is kept as is, not copied, and the redraw rebinds every visible row from
     * it.
     */
    public void notifyPoisChanged(POI[] poiLists) {
        this.mPoiList = poiLists;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private View rootView;
        public ImageView scenicImage;
        public TextView scenicName;
        public TextView scenicDesc;
        public HotChartView chartView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            scenicImage = (ImageView) rootView.findViewById(R.id.poi_image);
            scenicName = (TextView) rootView.findViewById(R.id.textview_title);
            scenicDesc = (TextView) rootView.findViewById(R.id.textview_description);
            chartView = (HotChartView) rootView.findViewById(R.id.hot_chart);
        }

        public void invalidateInfo(Context context, POI data) {
            this.scenicName.setText(data.getmName());
            this.scenicDesc.setText(data.getmAddr());
            String[] imgPaths = data.getImgPaths();
            // When there is at least one path, only the first is loaded, and the placeholder shows
            // while Glide fetches it.
            if (imgPaths != null && imgPaths.length > 0) {
                String imgPath = imgPaths[0];
                Glide.with(context).
                        load(imgPath).
                        placeholder(R.drawable.img_test_scenic).
                        into(scenicImage);
            } else {
                // Set explicitly so that a recycled row does not keep the previous POI's image.
                scenicImage.setImageResource(R.drawable.img_test_scenic);
            }
            // The hot level is scaled by 100 before it reaches the chart, so 0.35 becomes 35.0.
            // getViewPot() must not return null here.
            this.chartView.setCurrentProgress(data.getViewPot().getHotLevel() * 100.0);
        }

        public void bindPoiClick(View.OnClickListener onClickListener) {
            rootView.setOnClickListener(onClickListener);
        }

        /**
         * Only the chart gets this listener, so tapping the chart is reported apart from tapping
         * the rest of the row.
         */
        public void bindHotScenic(View.OnClickListener onClickListener) {
            chartView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 热门景区列表交互接口
     */
    public interface OnHotScenicInteractionListener {
        /**
         * poi点击事件
         */
        void onGoPoi(int pos, POI[] pois);

        /**
         * 热门景区点击事件
         */
        void onGoHotScenic(int pos, POI[] pois);
    }

    public void setHotScenicInteractionListener(OnHotScenicInteractionListener onHotScenicInteractionListener) {
        this.mHotScenicInteractionListener = onHotScenicInteractionListener;
    }
}
