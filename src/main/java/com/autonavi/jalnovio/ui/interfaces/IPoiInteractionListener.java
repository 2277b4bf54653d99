package com.autonavi.jalnovio.ui.interfaces;

/**
 * POI列表中点击事件监听
 */
public interface IPoiInteractionListener<T> {

    /**
     * 点击POI条目事件
     * @param index
     * @param data
     */
    public void onPoiClicked(int index, T[] data);

    /**
     * 点击公交路线事件
     * @param index
     * @param data
     */
    public void onLines(int index, T[] data);

    /**
     * 点击POI详情事件
     * @param index
     * @param data
     */
    public void onDetail(int index, T[] data);

    /**
     * 点击导航到事件
     * @param index
     * @param data
     */
    public void onNavi(int index, T[] data);

    /**
     * 周边查询事件
     * @param index
     * @param data
     */
    public void onNearby(int index, T[] data);

    /**
     * 点击街景
     *
     * @param position
     * @param data
     */
    public void onPoiViewGuide(int position, T[] data);

    /**
     * 点击图片
     *
     * @param index
     * @param data
     */
    public void onPoiImage(int index, T[] data);

    /***
     * 点击路况视频
     *
     * @param index
     * @param data
     */
    public void onPoiRoadVedio(int index, final T[] data);


    /**
     * 公厕
     */
    public void onPunc(int index, T[] data);
}
