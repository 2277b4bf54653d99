/*
 * Fills a grid of service entries, showing each entry's name and an icon found by matching its
 * service type against a fixed table. While binding, it measures the name labels. When a label
 * turns out taller than any measured so far, it works out the whole grid's height from four
 * columns and the item height. It reports that height through OnHeightChangedListener so the host
 * can resize the grid. refreshAdapter can replace the list at any time.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.map_config.MineMoreServiceBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ToolBoxAdapter extends BaseAdapter {


    /**
     * May be null; getCount then returns 0 and getView binds nothing.
     */
    private List<MineMoreServiceBean> mMineMoreServerseList;
    // 服务类型
    private final String[] mServerType = {"where_are_you", "flight", "train",
            "coach", "realtime_bus", "subway", "airport_bus", "scenic_guide",
            "scenic_ticket", "hotel", "bus"};
    // default 与以上service_type对应的icon
    private final int[] imageRes = {R.drawable.more_where_you_are, R.drawable.more_airplane,
            R.drawable.more_train, R.drawable.more_long_transport,
            R.drawable.more_bus, R.drawable.more_subway, R.drawable.more_airport_bus,
            R.drawable.more_sight, R.drawable.more_sight_ticket,
            R.drawable.more_order_hotile, R.drawable.more_bus};

    private OnHeightChangedListener mHeightChangedListener;

    /**
     * Height of the tallest name label seen so far. Position 0 sets the starting value and the
     * layout listener raises it; each raise triggers one height report.
     */
    private int mFirstTextViewHeight;

    /**
     * Reached only through the public constructor, which also stores the height listener. getView
     * expects that listener to be non-null.
     */
    private ToolBoxAdapter(ArrayList<MineMoreServiceBean> serviceList) {
        this.mMineMoreServerseList = serviceList;
    }

    public ToolBoxAdapter(OnHeightChangedListener listener,ArrayList<MineMoreServiceBean> serviceList) {
        this(serviceList);
        this.mHeightChangedListener = listener;
    }

    /**
     * Replaces the list and redraws; passing null empties the grid.
     */
    public void refreshAdapter(List<MineMoreServiceBean> serviceList) {
        this.mMineMoreServerseList = serviceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as 0 items.
        return (mMineMoreServerseList==null || mMineMoreServerseList.size()== 0)
                ? 0 : mMineMoreServerseList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null list; a position outside the list throws from List.get.
        return mMineMoreServerseList != null ? mMineMoreServerseList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }





    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Items are bound both when a view is freshly inflated and when a recycled view is
        // reused.
        if (view == null) {
            // Declared final so the layout listener below can reach it.
            final ViewHolder viewHolder = new ViewHolder();
            // With a null parent, the inflater does not apply layout params from the item XML
            // root.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tool_box_gride_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.tool_imaege);
            viewHolder.name = (TextView) view.findViewById(R.id.toole_text);
            // The layout's own drawable is kept as the fallback icon for types with no table
            // entry.
            viewHolder.defaultImage = viewHolder.imageView.getDrawable();
            view.setTag(viewHolder);

            if (mMineMoreServerseList != null) {
                String name = mMineMoreServerseList.get(i).getName();
                String service_type = mMineMoreServerseList.get(i).getService_type();
                viewHolder.name.setText(name);

                //measure名称的高度，用于自适应
                viewHolder.name.measure(0, 0);
                // A measure spec of 0 is UNSPECIFIED, so the height read here is the label's
                // natural height. Position 0 supplies the value the listener compares against.
                if (i == 0) {
                    mFirstTextViewHeight = viewHolder.name.getMeasuredHeight();
                }
                final View finalView = view;
                // Attached only when a view is freshly inflated, so recycled views never report
                // heights. The listener removes itself after its first call.
                viewHolder.name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHolder.name.measure(0, 0);
                        finalView.measure(0, 0);
                        int defaultNamesHeight = viewHolder.name.getMeasuredHeight();
                        if (defaultNamesHeight > mFirstTextViewHeight) {
                            mFirstTextViewHeight = defaultNamesHeight;
                            // Divides by 4 and rounds up. For example, 10 items gives 3
                            // rows and 8 items gives 2 rows.
                            int row = (mMineMoreServerseList.size() + 3) / 4;
                            // Multiplies the item view's measured height by the row count; for
                            // example, 3 rows of 120 px items reports 360.
                            int newHeight = row * finalView.getMeasuredHeight();
                            mHeightChangedListener.onHeightChanged(newHeight);
                        }
                        // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < 16) {
                            viewHolder.name.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            viewHolder.name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

                // mServerType and imageRes are parallel arrays, so index m picks the icon for the
                // matching type. The first match wins, and both realtime_bus and bus map to the
                // same drawable. With no match, the inflated drawable stays in place.
                for(int m = 0; m < mServerType.length; m++) {
                    if (service_type.equals(mServerType[m])) {
                        viewHolder.imageView.setImageResource(imageRes[m]);
                        break;
                    }
                }
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (mMineMoreServerseList != null) {
                String service_type = mMineMoreServerseList.get(i).getService_type();
                viewHolder.name.setText(mMineMoreServerseList.get(i).getName());
                // Reset to the default first, so a recycled view does not keep the previous item's
                // icon when this type has no match.
                viewHolder.imageView.setImageDrawable(viewHolder.defaultImage);
                for(int m = 0; m < mServerType.length; m++) {
                    if (service_type.equals(mServerType[m])) {
                        viewHolder.imageView.setImageResource(imageRes[m]);
                        break;
                    }
                }
            }
        }
        return view;
    }



    public class ViewHolder {
        ImageView imageView;
        TextView name;
        Drawable defaultImage;

        /**
         * Loads the given resource id into imageView through Glide with animation disabled.
         */
        public void setUrlToImage(Context context, int url) {

            // 加载图片
                Glide.with(context).load(url).dontAnimate().into(imageView);

        }
    }

    /**
     * Receives the computed grid height in pixels.
     */
    public interface OnHeightChangedListener {
        void onHeightChanged(int newHeight);
    }




}
