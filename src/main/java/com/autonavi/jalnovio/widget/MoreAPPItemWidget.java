/*
 * A titled block showing a grid of apps. It inflates more_app_item into itself and feeds a
 * WholeGrideView through GridAppItemAdapter, sorted with setTimeDesOrder. Each row is a map with
 * title, name and appinfo keys. updateLayout merges one AppInfo into the caller's list, replacing
 * the row with the same package name or appending a new one, then rebuilds the adapter.
 */
package com.autonavi.jalnovio.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.msp.AppInfo;
import com.autonavi.jalnovio.roadlive.view.WholeGrideView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAPPItemWidget extends LinearLayout {
    WholeGrideView m_app_grid_body;
    GridAppItemAdapter gridBodyAdapter;
    TextView m_title_view;
    Activity m_activity;
    View mTopview = null;

    /**
     * The activity's inflater uses this view as the parent, so the layout's views attach to this
     * widget. data is the list the adapter displays.
     */
    public MoreAPPItemWidget(Context context, Activity activity, ArrayList<HashMap<String, Object>> data) {
        super(context);
        m_activity = activity;
        LinearLayout view = (LinearLayout) m_activity.getLayoutInflater().
                inflate(R.layout.more_app_item, this);
        m_title_view = (TextView) view.findViewById(R.id.more_app_item_head_text);
        gridBodyAdapter = new GridAppItemAdapter(m_activity, data,0,0);
        gridBodyAdapter.setTimeDesOrder();
        m_app_grid_body = (WholeGrideView) view.findViewById(R.id.app_grid_body);
        m_app_grid_body.setAdapter(gridBodyAdapter);
        mTopview = view.findViewById(R.id.topview);
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        m_app_grid_body.setOnItemClickListener(listener);
    }

    public GridView getGridBody() {
        return m_app_grid_body;
    }

    public void setContent(String str) {
        m_title_view.setText(str);
    }

    /**
     * The top view is only ever made visible here, never hidden.
     */
    public void setTopViewVisible() {
        if(mTopview != null) {
            mTopview.setVisibility(VISIBLE);
        }
    }

    /**
     * Changes the caller's list in place, and only the first matching row is updated. Rows whose
     * appinfo or package name is null never match, so an app is appended if no existing row
     * matches it.
     */
    public void updateLayout(AppInfo appinfo, ArrayList<HashMap<String, Object>> data) {
        boolean isExist = false;
        for (HashMap<String, Object> map : data) {

            AppInfo info = (AppInfo) map.get("appinfo");
            if(info!=null && info.getAppPkgName()!=null && info.getAppPkgName().equals(appinfo.getAppPkgName()))//有的时候appPkgName字段为null
            {
                map.put("title",appinfo.getAppTypeName());
                map.put("name",appinfo.getAppName());
                map.put("appinfo",appinfo);
                isExist = true;
                break;
            }
        }
        if(!isExist)
        {
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("title", appinfo.getAppTypeName());
            temp.put("name", appinfo.getAppName());
            temp.put("appinfo", appinfo);
            data.add(temp);
        }
        // A new adapter is built and set on each update, and it re-sorts the rows the same way the
        // constructor does.
        gridBodyAdapter = new GridAppItemAdapter(m_activity, data, 0, 0);
        gridBodyAdapter.setTimeDesOrder();
        m_app_grid_body.setAdapter(gridBodyAdapter);
        if(gridBodyAdapter != null)
        {
            gridBodyAdapter.notifyDataSetChanged();
            gridBodyAdapter.notifyDataSetInvalidated();
        }
    }
}
