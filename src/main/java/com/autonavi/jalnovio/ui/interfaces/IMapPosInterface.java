package com.autonavi.jalnovio.ui.interfaces;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;

/**
 * 获取地图中心点位置或高德地图的视角
 */
public interface IMapPosInterface {
    /**
     * 当前高德地图的视角
     * @return
     */
    CameraPosition getCurrentMapCamera();

    /**
     * 当前地图中心点位置
     * @return
     */
    LatLng getCurrentMapCenterPoint();

}
