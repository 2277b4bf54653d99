/*
 * Holds the walking plans of a result along with NaviInfo, a label and a selected index. The
 * accessors return a plan's MapNaviPath and guide list, which stay null until
 * RoutePathBuilder.buildPaths fills them.
 */
package com.jalnovio.navi.walk;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviInfo;

import java.util.List;

public final class RouteResult {
    /**
     * 构造函数
     */
    public RouteResult() {
    }
    //计算结果
    public List<WalkPathData> routes;
    public NaviInfo naviInfo;
    //临时数据
    public String label = null;
    int selectedIndex = 0;
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * @return 方案数量
     */
    public int getRouteCount() {
        if (routes == null)
            return 0;
        return routes.size();
    }
    /**
     * @param index 方案索引
     * @return 方案基础数据
     */
    public WalkPathData getRoute(int index) {
        // An index past the end, or equal to -1, falls back to plan 0. Other negative values throw
        // from List.get, and routes must be non-null here, unlike in getRouteCount.
        if (index >= routes.size() || index == -1)
            index = 0;
        return routes.get(index);
    }
    /**
     * @param index 方案索引
     * @return 导航数据
     */
    public MapNaviPath getPath(int index) {
        WalkPathData data = getRoute(index);
        if (data == null)
            return null;
        return data.path;
    }
    /**
     * @param index 方案索引
     * @return 引导点列表
     */
    public List<MapNaviGuide> getGuides(int index) {
        WalkPathData data = getRoute(index);
        if (data == null)
            return null;
        return data.guides;
    }
    
}
