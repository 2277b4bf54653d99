/*
 * Adds a phoneShare column to everything PoiPoint declares, under its own SharePoi table
 * annotation.
 */
package com.autonavi.jalnovio.ds;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

/**
 * 分享
 */
@DbTable(name = "SharePoi")
public class SharePoi extends PoiPoint {
    private static final long serialVersionUID = -5279820993333186744L;

    @DbField(name = "phoneShare")
    public String phoneShare;

    public SharePoi() {
    }

    public SharePoi(Long _id) {
        super(_id);
    }
}
