/*
 * Backs a city list with a filter that narrows it as the user types. dataListAll stays the full
 * source, while dataList, which getCount, getItem and getView read, is replaced by each filter
 * result in publishResults. The filter picks a field from the kind of input: Chinese text against
 * city names, letters against short spell with a full-spell fallback, and digits against city
 * codes.
 */
package com.autonavi.minimap.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.layout.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现过滤的适配器
 */
public class MapCityAdapter extends BaseAdapter implements Filterable {
    private String filterStr = null;
    private List<City> dataList;// 数据源
    private List<City> dataListAll;// 原始数据源
    private CityFilter cityFilter;
    private Context context;

    public MapCityAdapter(Context context, List<City> data) {
        this.dataListAll = data;
        // At first both references point at the same list, so everything is shown until the filter
        // runs.
        this.dataList = this.dataListAll;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Any failure reading the size, such as a null list, reports zero rows.
        int cnt = 0;
        try {
            cnt = this.dataList.size();
        } catch (Exception e) {

        }
        return cnt;
    }

    /**
     * Searches the full list rather than the filtered one, so a city is found even while filtered
     * out. It returns the first exact name match or null.
     */
    public Object getItemByName(String name){
        for (City city: dataListAll) {
            if(city.getCity().equals(name))
                return city;
        }

        return null;
    }
    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position >= 0 && position < this.dataList.size()) {
            return this.dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater _LayoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = _LayoutInflater
                    .inflate(R.layout.v2_city_list_item, null);
        }
        TextView tv = (TextView) convertView
                .findViewById(com.valvatec.explain.R.id.name);
        City city = this.dataList.get(position);
        String text = city.getCity();
        // Prefixes the name with the first letter of its short spell, so short spell "bj" and name
        // "Beijing" show as "(b)Beijing".
        if (city.getShortSpell() != null && city.getShortSpell().length() > 0) {
            text = "(" + city.getShortSpell().charAt(0) + ")" + text;
        }
        tv.setText(text);
        if (filterStr != null && text.contains(filterStr)) {
            tv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused for every later one.
        if (cityFilter == null) {
            cityFilter = new CityFilter();
        }
        return cityFilter;
    }

    // 是否全部是数字
    public static boolean isNumStr(String str) {
        // Walks from the last character down. An empty string has no non-digit, so it returns
        // true.
        for (int i = str.length(); --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // 是否全部是英文字母（不区分大小写）
    public boolean isChar(String chars) {
        // Lower-cases first so both cases pass, and it is also true for an empty string.
        String c = chars.toLowerCase();
        for (int i = 0; i < c.length(); i++) {
            if (c.charAt(i) < 'a' || c.charAt(i) > 'z') {
                return false;
            }
        }
        return true;
    }

    private class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            List<City> newValues = null;
            // Kept as a String because the letter branch replaces it with its lower-case form for
            // the comparison.
            String s = constraint == null ? null : constraint.toString();

            // No input restores the full list.
            if (constraint == null || constraint.length() == 0) {
                newValues = dataListAll;
            } else {
                int filterType = 0;// 过滤类型
                // More bytes than chars means some character needs several bytes in the default
                // charset, which is treated as Chinese. Two Chinese characters in UTF-8 give 6
                // bytes for 2 chars, while "bj" falls to type 2 and "110" to type 3.
                int daxie_chinese_count = constraint.toString().getBytes().length;
                int realLenght = constraint.length();
                if (daxie_chinese_count > realLenght) {
                    filterType = 1;// 中文
                } else if (isChar(s)) {
                    filterType = 2;// 简拼
                    s = s.toLowerCase();// 转成小写，以便比较
                } else if (isNumStr(s)) {
                    filterType = 3;// 数字
                }
                newValues = new ArrayList<City>();
                for (City element : dataListAll) {
                    String filterText = null;
                    // Mixed input such as "b1" keeps type 0, whose null field skips every city and
                    // yields an empty result.
                    switch (filterType) {
                    case 1:
                        filterText = element.getCity();
                        break;
                    case 2:
                        filterText = element.getShortSpell();
                        break;
                    case 3:
                        filterText = element.getCitycode();
                        break;

                    default:
                        filterText = null;
                        break;
                    }
                    // Skips cities whose field is missing or shorter than the input before the
                    // prefix test.
                    if (filterText == null || filterText.length() < s.length()) {
                        continue;
                    }
                    // Prefix match: input "bj" matches "bjs" but not "sbj". The stored value is
                    // compared as it is, and only the input was lower-cased.
                    if (s.equals(filterText.substring(0, s.length()))) {
                        newValues.add(element);
                    }
                }
                // 如果简拼无法找到的话，找全拼
                if (filterType == 2 && newValues.size() == 0) {
                    for (City element : dataListAll) {
                        String filterText = element.getFullSpell();
                        if (filterText == null
                                || filterText.length() < s.length()) {
                            continue;
                        }
                        filterText = filterText.toLowerCase();
                        // The fallback matches anywhere in the lower-cased full spell, so "jing"
                        // finds "beijing".
                        if (filterText.indexOf(s) > -1) {
                            newValues.add(element);
                        }
                    }

                }
            }
            result.values = newValues;
            if (newValues != null) {
                result.count = newValues.size();
            } else {
                result.count = 0;
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            // Swaps the shown list. An empty result invalidates the list view instead of just
            // refreshing it.
            dataList = (List<City>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
