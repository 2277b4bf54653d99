/*
 * Flattens several hot-word arrays into one and picks a text colour for each word. Words whose
 * type is netword are red and all others are black.
 */
package com.autonavi.jalnovio.ui.util;

import android.graphics.Color;

import com.autonavi.jalnovio.ui.bean.HotWordBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 热词工具类
 */
public class HotWordBeanUtil {

    /**
     * 合并热词
     * @param beanArrays
     * @return
     */
    public static HotWordBean[] mergeHotWordBeans(HotWordBean[]... beanArrays) {
        // Keeps argument order, then array order. Null arrays and null entries are skipped, so
        // mergeHotWordBeans(null, {a, null, b}) yields {a, b}.
        List<HotWordBean> beans = new LinkedList<HotWordBean>();
        for (HotWordBean[] arrs : beanArrays) {
            if (arrs == null) {
                continue;
            }
            for (HotWordBean bean : arrs) {
                if (bean != null) {
                    beans.add(bean);
                }
            }


        }
        return beans.toArray(new HotWordBean[0]);

    }

    public static int getHotWordColor(HotWordBean hotword) {
        // getWordType() must not return null, or the equals call throws.
        if (hotword.getWordType().equals(HotWordBean.HOT_WORD_FROM_TYPE.netword)) {
            return Color.RED;
        } else {
            return Color.BLACK;
        }

    }
}
