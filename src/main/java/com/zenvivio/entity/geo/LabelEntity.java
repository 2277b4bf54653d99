/*
 * Holds static lookup tables for label display: fourteen names, plus two drawable arrays of twelve
 * and three icons from the app's generated R class.
 */
package com.zenvivio.entity.geo;

import com.autonavi.jalnovio.R;

public class LabelEntity {
    /**
     * Order: no electronic eye, monitoring, red-light running, dedicated lane, limits 40 through
     * 120 in steps of 10, and not yet labeled.
     */
    public static final String[] labelNames = new String[] {
            "无电子眼", "监控", "闯红灯", "专用道", "限速40", "限速50", "限速60",
            "限速70", "限速80", "限速90", "限速100", "限速110", "限速120", "尚未标注"};
    public static final int[] labelIcons = new int[] {
            R.drawable.dianziyan_small_type1, R.drawable.dianziyan_small_type2, R.drawable.dianziyan_small_type3,
            R.drawable.dianziyan_small_type4, R.drawable.dianziyan_small_type5, R.drawable.dianziyan_small_type6,
            R.drawable.dianziyan_small_type7, R.drawable.dianziyan_small_type8, R.drawable.dianziyan_small_type9,
            R.drawable.dianziyan_small_type10, R.drawable.dianziyan_small_type11, R.drawable.dianziyan_small_type12};
    public static final int[] labelIconsSecondary = new int[] {R.drawable.dianziyan_small_type01,
            R.drawable.dianziyan_small_type02, R.drawable.dianziyan_small_type03};

}
