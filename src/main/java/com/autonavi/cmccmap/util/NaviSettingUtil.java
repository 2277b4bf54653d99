package com.autonavi.cmccmap.util;

import android.content.Context;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.navisetting.NaviSettingSaver;
import com.autonavi.jalnovio.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.UploadNaviSettingBean;

/**
 * 导航设置同步
 */
public class NaviSettingUtil {

    /**
     * 计费绑定的用户把当前导航设置上传到服务端
     */
    public static void updateNaviSetting(Context context) {
        CMLoginManager loginManager = CMLoginManager.instance();
        if (loginManager == null || loginManager.getRequestInfo().getBindType() != RequestInfo.BindType.billing) {
            return;
        }
        NaviSettingBean setting = NaviSettingSaver.getInstance().getNaviSetting();
        UploadNaviSettingBean bean = new UploadNaviSettingBean();
        bean.setSharkPhone(setting.sharkPhone);
        bean.setCarFront(setting.carFront);
        bean.setTrafficInfo(setting.trafficInfo);
        bean.setRouteInfo(setting.routeInfo);
        bean.setSpeedInfo(setting.speedInfo);
        bean.setTrafficJam(setting.trafficJam);
        bean.setHud(setting.hud);
        UploadNaviSettingRequestBuilder builder = new UploadNaviSettingRequestBuilder(context);
        builder.setBean(bean);
        builder.build().request(new HttpTaskAp.BaseApListener<String>());
    }
}
