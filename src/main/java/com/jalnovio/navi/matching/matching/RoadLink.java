/*
 * One road link: its id, end nodes, class, surface, direction, lanes, speed and geometry, plus a
 * bounding box derived from that geometry. The public offsets are plain fields with no accessors.
 */
package com.jalnovio.navi.matching.matching;

import com.jalnovio.navi.matching.geometry.PointList;

public class RoadLink {
    public long startOffset;
    public long endOffset;
    private long linkId;
    private long startNode;
    private long endNode;
    /**
     * Null until setGeometry is called, and BoundingBox.intersects returns false for a null
     * argument.
     */
    private BoundingBox bounds;
    private PointList geometry;
    private byte roadClass;
    private byte surface;
    private byte direction;
    private byte lanes;
    private float speed;

    public RoadLink(long linkId) {
        this.linkId = linkId;
    }

    public void setStartNode(long startNode) {
        this.startNode = startNode;
    }

    public void setEndNode(long endNode) {
        this.endNode = endNode;
    }

    public void setRoadClass(byte roadClass) {
        this.roadClass = roadClass;
    }

    public void setLanes(byte lanes) {
        this.lanes = lanes;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public void setSurface(byte surface) {
        this.surface = surface;
    }

    public long getStartNode() {
        return startNode;
    }

    public long getEndNode() {
        return endNode;
    }

    public byte getRoadClass() {
        return roadClass;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public BoundingBox getBounds() {
        return bounds;
    }

    public PointList getGeometry() {
        return geometry;
    }

    /**
     * geometry must be non-null. A fresh box is built on every call, so old bounds never linger.
     * Each point is scaled by 3600000 and truncated toward zero, with latitude as x and longitude
     * as y; for example, latitude 31.5 gives x 113400000. An empty list leaves the box at its
     * initial extremes. Boxes tested with intersects must use this same scaling and axis order.
     */
    public void setGeometry(PointList geometry) {
        this.geometry = geometry;
        this.bounds = new BoundingBox();
        for (int i = 0; i < this.geometry.size(); i++) {
            bounds.extendTo((int) (this.geometry.getLat(i) * 3600000d),
                    (int) (this.geometry.getLng(i) * 3600000d));
        }
    }

    public long getLinkId() {
        return linkId;
    }
}
