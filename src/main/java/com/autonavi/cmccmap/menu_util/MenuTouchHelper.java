package com.autonavi.cmccmap.menu_util;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 菜单宫格的拖动排序
 */
public class MenuTouchHelper extends ItemTouchHelper {

    public MenuTouchHelper(TouchCallback callback) {
        super(callback);
    }
}
