/*
 * Persists a point of interest in the SharePoi table, adding a phoneShare column to the fields
 * inherited from PoiPoint.
 */
package com.autonavi.cmccmap.ds;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

@DbTable(name = "SharePoi")
public class SharePoi extends PoiPoint {
  private static final long serialVersionUID = -5279820993333186744L;
  @DbField(name = "phoneShare")
  public String phoneShare;

  public SharePoi() {
    super();
  }

  public SharePoi(Long _id) {
    super(_id);
  }
}
