package com.qualelin.truevision;

/**
 * Implementations get only the node id, not the marker itself.
 */
public interface OnClickMarkerListener {
    /**
     * 监听节点扎点的点击事件
     * @param nodeId 被点击扎点所处的节点
     */
    void onClickMarker(int nodeId);
}
