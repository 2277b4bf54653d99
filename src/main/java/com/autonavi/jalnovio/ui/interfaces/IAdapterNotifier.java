package com.autonavi.jalnovio.ui.interfaces;

/**
 * 从Adapter中向UI传递事件变化的消息
 */
public interface IAdapterNotifier {

    /**
     * 通知个数变化
     * @param count
     */
    void notifyCountChanged(int count);
}
