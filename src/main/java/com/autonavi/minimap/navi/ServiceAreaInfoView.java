package com.autonavi.minimap.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.autonavi.minimap.route.RouteHelper;
import com.obnofen.api.navi.model.MapServiceAreaInfo;

/**
 * 前方服务区、收费站信息，一行滚动显示名称与距离。
 */
public class ServiceAreaInfoView extends TextView {

    public ServiceAreaInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void updateServiceAreaInfo(MapServiceAreaInfo[] infos) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; infos != null && i < infos.length; i++) {
            text.append(i == 0 ? "" : "    ").append(infos[i].getName()).append(' ')
                    .append(RouteHelper.formatDistance(infos[i].getRemainDist()));
        }
        setText(text);
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
