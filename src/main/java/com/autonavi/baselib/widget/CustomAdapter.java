/*
 * Supplies list rows from a list of items, inflating one layout for normal rows and a separately
 * settable one for drop-down rows. Each row is filled through an optional ViewBinder, or else
 * through the subclass's bindView. Filtering goes through a lazily created CustomFilter subclass.
 * Its first run snapshots the current items into allItems, and each run selects from that snapshot
 * with performCompare. Publishing then swaps the selected list in as items and notifies observers.
 */
package com.autonavi.baselib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * 列表项文本样式
     */
    private int itemViewResource;
    /**
     * 下拉项文本样式
     */
    private int dropDownViewResource;
    /**
     * Rows currently shown. Filter publishing replaces this, so after a filter run it is either
     * the snapshot itself or a filtered copy.
     */
    private List<T> items;
    private CustomFilter filter;
    /**
     * Unfiltered snapshot, assigned only once, from items, on the first filter run. Items added
     * later through getDataList are not part of it.
     */
    private ArrayList<T> allItems;
    private LayoutInflater layoutInflater;

    /**
     * Copies the array elements into a new list, so later writes to the array do not change the
     * rows. The same layout serves normal and drop-down rows until setDropDownViewResource changes
     * the latter.
     */
    protected CustomAdapter(Context context, T[] objects, int resource) {
        List<T> list = new ArrayList<T>();
        for (T obj : objects) {
            list.add(obj);
        }
        this.items = list;
        this.dropDownViewResource = resource;
        this.itemViewResource = resource;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself as items, so the caller's later changes to it show up after
     * notifyDataSetChanged.
     */
    protected CustomAdapter(Context context, List<T> objects, int resource) {
        this.items = objects;
        this.dropDownViewResource = resource;
        this.itemViewResource = resource;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取数据模型集合
     */
    public List<T> getDataList() {
        // Returns the current items, which after filtering is the filtered list rather than the
        // full one.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the item, across
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, itemViewResource);
    }

    /**
     * Inflates only when no recycled view is given. Passing parent with attachToRoot false applies
     * the resource's layout params without adding the view, which the adapter view does itself.
     */
    private View createItemView(int position, View convertView,
                                ViewGroup parent, int resource) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(resource, parent, false);
        }
        bindItemValue(position, view);
        return view;
    }

    /**
     * @category 设置itemView（下拉框）资源
     */
    public void setDropDownViewResource(int resource) {
        dropDownViewResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent,
                dropDownViewResource);
    }

    /**
     * The ViewBinder gets the first chance. The subclass binding runs only when no binder is set
     * or the binder returns false, so a binder returning true replaces bindView for that row.
     */
    private void bindItemValue(int position, View view) {
        boolean bound = false;
        if (viewBinder != null) {
            bound = viewBinder.setViewValue(view, items.get(position));
        }
        if (!bound) {
            bindView(view, position);
        }
    }

    /**
     * Overridable hook taking the position; by default it looks up the item and calls the abstract
     * item overload.
     */
    protected void bindView(View view, int position) {
        bindView(view, items.get(position));
    }

    /**
     * 绑定数据
     *
     * @param view 视图
     * @param item 数据模型
     */
    protected abstract void bindView(View view, T item);

    /**
     * 视图绑定器
     */
    private ViewBinder viewBinder;

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    /**
     * @category 设置用户自定义视图绑定器
     */
    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    /**
     * 视图绑定器接口，用户可自定义视图与数据的绑定逻辑
     */
    public interface ViewBinder {
        /**
         * 按指定的数据绑定视图
         *
         * @param view 视图
         * @param data 数据
         * @return 如果返回真，说明已完成绑定过程，如果返回假，继续调用CustomAdapter的bindView方法的绑定过程
         */
        boolean setViewValue(View view, Object data);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and cached, so all callers share one filter and therefore one
        // snapshot.
        if (filter == null) {
            filter = createFilter();
        }
        return filter;
    }

    public abstract CustomFilter createFilter();

    /**
     * Non-static, so it reads and replaces the enclosing adapter's lists directly. Filter runs
     * performFiltering on a worker thread and publishResults on the main thread.
     */
    public abstract class CustomFilter extends Filter {

        protected CustomFilter() {
        }

        protected abstract boolean performCompare(CharSequence constraint,
                                                  T item);

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The snapshot is taken once, so both narrowing and widening a constraint later start
            // from the full set.
            if (allItems == null)
                allItems = new ArrayList<T>(items);
            // A null or empty constraint returns the snapshot list itself rather than a copy, null
            // entries included.
            if (constraint == null || constraint.length() == 0) {
                result.values = allItems;
                result.count = allItems.size();
            } else {
                ArrayList<T> values = allItems;
                int count = values.size();
                ArrayList<T> newValues = new ArrayList<T>(count);
                for (int i = 0; i < count; i++) {
                    T value = values.get(i);
                    // Null items are skipped before performCompare. Example: snapshot [a, null, c]
                    // with performCompare true only for c yields [c] and count 1.
                    if (value != null && performCompare(constraint, value)) {
                        newValues.add(value);
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            items = (List<T>) results.values;
            // A non-empty result refreshes the views. A count of 0, when nothing matched,
            // invalidates the data set instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
