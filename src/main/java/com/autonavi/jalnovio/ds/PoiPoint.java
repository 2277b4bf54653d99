/*
 * Persistable point of interest mapped to the PoiPoint table through DbField annotations, with a
 * database-generated _id key, Integer coordinates and optional text fields; it is Serializable so
 * an instance can be carried as one object.
 */
package com.autonavi.jalnovio.ds;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

import java.io.Serializable;

/**
 * poi导航点
 */
@DbTable(name = "PoiPoint")
public class PoiPoint implements Serializable {
    private static final long serialVersionUID = 3751356697002615525L;

    @DbField(name = "_id", isDbKey = true, isDbGenerate = true)
    public Long _id;

    @DbField(name = "name")
    public String name;

    /**
     * Boxed Integer, so the coordinate may be null.
     */
    @DbField(name = "lon")
    public Integer lon;

    @DbField(name = "lat")
    public Integer lat;

    @DbField(name = "addr")
    public String addr;

    @DbField(name = "desc")
    public String desc;

    @DbField(name = "photo")
    public String photo;

    @DbField(name = "photoThumb")
    public String photoThumb;

    @DbField(name = "cityCode")
    public String cityCode;

    @DbField(name = "phone")
    public String phone;

    public PoiPoint() {
    }

    /**
     * Sets only the key, leaving every other field null.
     */
    public PoiPoint(Long _id) {
        this._id = _id;
    }
}
