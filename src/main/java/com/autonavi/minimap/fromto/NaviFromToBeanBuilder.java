/*
 * Collects route endpoint names and coordinates through chained setters, each returning the
 * builder, and build() turns them into a NaviFromToBean. Names left unset stay null and
 * coordinates left unset stay 0.
 */
package com.autonavi.minimap.fromto;

import com.autonavi.dataset.dao.navifromto.NaviFromToBean;

/**
 * NaviFromToBean构建类
 *
 */
public class NaviFromToBeanBuilder {

    private String startName;
    private String endName;
    private long startX;
    private long startY;
    private long endX;
    private long endY;

    public NaviFromToBeanBuilder() {
    }

    public NaviFromToBeanBuilder setStartName(String startName) {
        this.startName = startName;
        return this;
    }

    public NaviFromToBeanBuilder setEndName(String endName) {
        this.endName = endName;
        return this;
    }

    public NaviFromToBeanBuilder setStartX(long startX) {
        this.startX = startX;
        return this;
    }

    public NaviFromToBeanBuilder setStartY(long startY) {
        this.startY = startY;
        return this;
    }

    public NaviFromToBeanBuilder setEndX(long endX) {
        this.endX = endX;
        return this;
    }

    public NaviFromToBeanBuilder setEndY(long endY) {
        this.endY = endY;
        return this;
    }

    public NaviFromToBean build() {
        // The first argument is null and the last is 0; NaviFromToHistoryService.insert sets the
        // generation time before storing.
        return new NaviFromToBean(null, startName, endName, startX, startY, endX, endY, 0l);
    }

}
