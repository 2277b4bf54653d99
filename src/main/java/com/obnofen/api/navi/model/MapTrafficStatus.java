package com.obnofen.api.navi.model;

/**
 * 一段路的路况：状态（0 未知，1 畅通，2 缓行，3 拥堵，4 严重拥堵）与长度（米）。
 */
public final class MapTrafficStatus {
    private int status;
    private int length;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
