/*
 * Mutable, serializable pair of integer map coordinates.
 */
package com.autonavi.minimap.map;

import java.io.Serializable;

/**
 * 地图位置类
 */
public class GeoPoint implements Serializable{

	private static final long serialVersionUID = -207106134708083187L;

    public int x;

    public int y;

    public GeoPoint() {
        super();
    }

    public GeoPoint(int _x, int _y) {
        super();
        this.x = _x;
        this.y = _y;
    }
    public void set(GeoPoint p) {
    	// A null source leaves the point unchanged.
    	if(p!=null) {
            this.x = p.x;
            this.y = p.y;
    	}
    }
    
    public void set(int tx, int ty) {
    	this.x = tx;
    	this.y = ty;
    }
    
    public GeoPoint copy() {
        // Returns a new point, so later set calls on either point leave the other as it was.
        return new GeoPoint(x, y);
    }
}
