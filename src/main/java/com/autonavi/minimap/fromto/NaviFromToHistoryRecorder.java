/*
 * A process-wide singleton that turns start and end points into NaviFromToBean records. It passes
 * save, clear and load requests to a fresh NaviFromToHistoryService on each call. Saving skips a
 * pair whose start and end names are already stored, and loading returns records ordered by
 * generation time.
 */
package com.autonavi.minimap.fromto;

import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.minimap.data.POI;

import java.util.List;

/**
 * NaviFromToBean记录器
 *
 */
public class NaviFromToHistoryRecorder {
    /**
     * Created eagerly when the class loads.
     */
    private static NaviFromToHistoryRecorder self = new NaviFromToHistoryRecorder();

    public static NaviFromToHistoryRecorder instance() {
        return self;
    }

    public void saveHistory(POI startPoi, POI endPoi) {
        // Reads the name and point x/y of both POIs, so neither POI nor its point may be null.
        saveHistory(startPoi.getmName(), endPoi.getmName(), startPoi.getPoint().x, startPoi.getPoint().y, endPoi.getPoint().x, endPoi.getPoint().y);
    }

    public void saveHistory(String startName, String endName, long startX, long startY, long endX, long endY) {
        NaviFromToBeanBuilder builder = new NaviFromToBeanBuilder();
        builder.setStartName(startName).setEndName(endName).setStartX(startX).setStartY(startY).setEndX(endX).setEndY(endY);
        NaviFromToBean bean = builder.build();

        // The record is stored only if none has the same start and end names; coordinates are not
        // compared, so the same names with moved points keep the old record.
        NaviFromToHistoryService.newInstance().saveUniqueByName(bean);
    }

    public void clearHistory() {
        NaviFromToHistoryService.newInstance().deleteAll();
    }

    public List<NaviFromToBean> loadHistory() {
        return NaviFromToHistoryService.newInstance().loadAllOrderByTime();
    }
}
