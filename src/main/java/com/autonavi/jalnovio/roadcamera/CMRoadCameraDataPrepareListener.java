package com.autonavi.jalnovio.roadcamera;

/**
 * Callbacks arrive on the looper given to the runnable. onPreparedFailed may come once per failed
 * city, before a single onPrepared for the cities that succeeded.
 */
public interface CMRoadCameraDataPrepareListener {
  /**
   * 加载结果
   * @param cities 成功加载的城市数据文件路径
   */
  void onPrepared(String cities[]);

  /**
   * 失败后调用异常
   * @param exception 异常
   */
  void onPreparedFailed(Exception exception);
}
