/*
 * Holds one parsed route result: header fields and a list of MatchedRoute segments decoded from a
 * little-endian byte buffer, plus a current segment index that most query helpers read. parseData
 * reads the header fields in a fixed order, then a count of segments, and reports through the
 * MessageCallback: code 2 with this manager on success, code 4 with null on failure, and message
 * 11 to the Handler on failure when one is set. The segments list is created only by the
 * three-argument constructor, and parseData appends to it. clear releases the segments and
 * routeState and nulls the list; copy builds a new manager from the fields and copies of the
 * states and segments.
 */
package com.jalnovio.navi.route;

import android.os.Handler;

import com.jalnovio.navi.dataprocessing.MessageCallback;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.Endian;
import com.jalnovio.navi.geometry.GeoUtils;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.model.RouteNode;

import java.util.ArrayList;
import java.util.List;

public final class RouteManager {
    public String description;
    private Handler handler;
    public int count;
    public String endName;
    public int endIndex;
    public String startName;
    public int startIndex;
    public int currentIndex;
    public int routeType;
    public List<MatchedRoute> segments;
    public String tag;
    public double scale;
    public RouteRequest backupState, routeState;
    public int errorCode;
    public short flags;
    public String note;


    public long startTime, updateTime;
    public long endTime;


    /**
     * Values at or past the segment count are ignored and the old index is kept; a negative value
     * is stored as given.
     */
    public void setCurrentIndex(int currentIndex) {
        if (currentIndex >= segments.size()) {
            return;
        }
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null when the list is absent, the index is out of range, or the segment or its route
     * info is missing, so callers need only a null check.
     */
    public RouteNode getNodeAt(int index) {
        if (segments == null || index >= segments.size() || index < 0) {
            return null;
        }
        MatchedRoute routeSegment = this.segments.get(index);
        if (routeSegment == null || routeSegment.getRouteInfo() == null) {
            return null;
        }
        return routeSegment.getRouteInfo().node;
    }

    /**
     * An out-of-range index falls back to the current segment rather than null: with 3 segments,
     * index 5 and currentIndex 1, segment 1 is returned.
     */
    public MatchedRoute getRoute(int index) {
        if (segments == null || segments.size() == 0) {
            return null;
        }
        if (index >= segments.size() || index < 0) {
            return segments.get(getCurrentIndex());
        }
        return segments.get(index);
    }

    public int getSegmentCount() {
        return segments == null ? 0 : segments.size();
    }

    public RouteManager() {
        this.routeType = 0;
        this.startTime = 0;
        this.endTime = 0;
        this.updateTime = 0;
        this.flags = 0;
        this.errorCode = 0;
        this.startName = null;
        this.endName = null;
        this.segments = null;
        this.note = null;
        this.handler = null;
        this.routeState = null;
        this.backupState = null;
        this.currentIndex = 0;
    }

    /**
     * Set together by setTarget; promoteTarget matches segments against targetId, and targetOffset
     * is only handed back through getTargetOffset.
     */
    int targetId, targetOffset;

    /**
     * Fields must be read in exactly this order, because each read advances the shared reader; a
     * field read out of place shifts every later value.
     */
    public void parseData(byte[] data, MessageCallback messageCallback) {
        // Records the last step reached so the catch block can log where decoding stopped.
        int i = 0;
        try {
            updateTime = System.currentTimeMillis();
            ByteReader dataInputStream = ByteReader.wrap(data);
            dataInputStream.setOrder(Endian.LITTLE_ENDIAN);


            // from scale 5.9 on, the data starts with a value that must reach scale * 10
            if ((float) scale >= 5.9f) {
                // With scale 6.0 the leading int must be at least 60; a smaller value sets
                // errorCode 122 and reports failure before any other field is read.
                if (dataInputStream.readInt() < scale * 10.0) {
                    errorCode = 122;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(11));
                    }
                    messageCallback.handleMessage(4, null);
                    return;
                }

            }

            this.routeType = dataInputStream.readInt();

            i = 1;
            // String fields are preceded by a short length; a length of zero or less reads no
            // bytes and leaves the field unchanged.
            int descriptionLength = dataInputStream.readShort();
            if (descriptionLength > 0) {
                i = 2;
                this.description = dataInputStream.readString(descriptionLength);
            }

            i = 3;
            this.startTime = dataInputStream.readLong();

            i = 4;
            this.endTime = dataInputStream.readLong();

            i = 5;

            int tagLength = dataInputStream.readShort();

            i = 6;
            if (tagLength > 0) {
                this.tag = dataInputStream.readString(tagLength);
            }
            i = 7;
            this.flags = (short) dataInputStream.readShort();
            i = 8;
            this.errorCode = dataInputStream.readShort();
            // A nonzero error code from the stream stops decoding here, so the names and segments
            // are not read and keep their earlier values.
            if (this.errorCode != 0) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(11));
                }
                messageCallback.handleMessage(4, null);
                return;
            }
            i = 9;
            int startNameLength = dataInputStream.readShort();
            i = 10;
            if (startNameLength > 0) {
                this.startName = dataInputStream.readString(startNameLength);
            }
            i = 11;
            int endNameLength = dataInputStream.readShort();
            if (endNameLength > 0) {
                i = 12;
                this.endName = dataInputStream.readString(endNameLength);
            }
            i = 13;
            // Read as an unsigned byte, so the count is 0 to 255; zero still ends in a success
            // report.
            int segmentCount = dataInputStream.readUnsignedByte();
            i = 14;
            ImageDownloadTask.load(this.endName);
            for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                // Each segment is given the same reader and continues where the previous one
                // stopped, so segments must be parsed in sequence.
                MatchedRoute routeSegment = new MatchedRoute(this.handler, this.routeState, this.scale);
                // One failing segment aborts the whole parse with code 4, but segments already
                // added stay in the list.
                if (!routeSegment.parse(dataInputStream, messageCallback)) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(11));
                    }
                    messageCallback.handleMessage(4, null);
                    return;
                } else {
                    segments.add(routeSegment);
                }
            }
            messageCallback.handleMessage(2, this);
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLogger.getInstance().d(" RouteDataManager数据解析错误  ,错误行数 : " + i + "\n 错误内容 ：" + exception.getMessage());
            messageCallback.handleMessage(4, null);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(11));
            }
        }
    }

    /**
     * If the scale string does not parse, the exception is printed and scale stays 0.0, so the
     * scale check in parseData is skipped.
     */
    public RouteManager(Handler handler, RouteRequest routeState, String scale) {
        try {
            this.scale = Double.parseDouble(scale);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.handler = handler;
        this.segments = new ArrayList();
        this.routeState = routeState;
    }

    public void setTarget(int targetId, int targetOffset) {
        this.targetId = targetId;
        this.targetOffset = targetOffset;
    }

    /**
     * Moves the first segment whose id equals targetId to position 0, shifting the earlier ones
     * back: ids [4, 7, 9] with target 9 become [9, 4, 7]. currentIndex is not changed, so it may
     * now point at a different segment. With no match the order is unchanged.
     */
    public void promoteTarget() {
        for (int i = 0; i < segments.size(); i++) {
            if (targetId == segments.get(i).id) {
                segments.add(0, segments.remove(i));
                return;
            }
        }
    }

    public int getTargetOffset() {
        return targetOffset;
    }

    /**
     * After this the list is null, so methods that index segments directly must not be called
     * until a new list is assigned.
     */
    public void clear() {
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                segments.get(i).release();
            }
            segments.clear();
        }
        this.segments = null;
        this.routeType = 0;
        this.description = "";
        this.startTime = 6304611261489348608L;
        this.endTime = 6304611261489348608L;
        this.flags = 0;
        this.errorCode = 0;
        this.startName = null;

        if (routeState != null) {
            routeState.release();
        }
        routeState = null;
    }

    /**
     * Returns true as soon as an unfinished segment other than the current one has no link at (x,
     * y). Segments that contain the point, finished segments and the current segment never cause a
     * true result.
     */
    public boolean hasUnconnectedPoint(int x, int y) {

        int selectedIndex = getCurrentIndex();
        for (int j = 0; j < segments.size(); j++) {
            if (selectedIndex == j) continue;
            MatchedRoute routeSegment = segments.get(j);
            if (routeSegment.finished) continue;

            boolean hasPoint = true;
            RouteLinks links = routeSegment.getLinks();

            for (int i = 0; i < links.links.size(); i++) {
                RoadLink link = links.links.get(i);
                if (link.x == x && link.y == y) {
                    hasPoint = false;
                }
            }

            if (hasPoint)
                return true;
        }

        return false;
    }

    /**
     * Works only when exactly one segment is unfinished; zero or several unfinished segments give
     * null.
     */
    public int[] findOffRoutePoint(int x, int y, int anchorX, int anchorY, int anchorIndex) {
        int count = 0, index = 0;


        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).finished)
                continue;
            index = i;
            count++;
        }

        // only applies when exactly one segment is left unfinished
        if (count != 1)
            return null;

        int nearestPointI, nearestPointII, linkX, linkY;
        nearestPointI = nearestPointII = linkX = linkY = 0;
        // Walks backward from the link before anchorIndex to the nearest link of type 1 and takes
        // its last point; if none is found, all four values stay 0.
        for (int i = anchorIndex - 1; i >= 0; i--) {
            RoadLink roadLink = segments.get(index).getLinks().links.get(i);
            if (roadLink.type != 1)
                continue;

            nearestPointI = roadLink.pointsX[roadLink.pointsX.length - 1];
            nearestPointII = roadLink.pointsY[roadLink.pointsX.length - 1];
            linkX = roadLink.x;
            linkY = roadLink.y;
            break;
        }


        // Returns null when (x, y) is that link's own position.
        if (x == linkX && y == linkY) {
            return null;
        }
        // Only an anchor farther than 50.0, as measured by haversineDistanceRaw, from the link's
        // end point yields that link's coordinates.
        double distance = GeoUtils.haversineDistanceRaw(anchorX, anchorY, nearestPointI, nearestPointII);
        if (distance > 50.0) {
            return new int[]{linkX, linkY};
        }

        return null;
    }

    /**
     * Reads from the current segment, copying the x and y of each link from startPosition to the
     * end; a startPosition at or past the end gives an empty list.
     */
    public List<RoutePoint> getNodesFrom(int segIndex, int startPosition) {
        MatchedRoute segment = segments.get(getCurrentIndex());
        List<RoutePoint> nodes = new ArrayList<>();

        for (int i = startPosition; i < segment.getLinks().links.size(); i++) {
            RoadLink link = segment.getLinks().links.get(i);
            RoutePoint point = new RoutePoint();
            point.x = link.x;
            point.y = link.y;
            nodes.add(point);
        }

        return nodes;
    }

    /**
     * Copies the first endPosition links of the current segment; endPosition must not exceed the
     * link count.
     */
    public List<RoutePoint> getNodesBefore(int endPosition) {
        MatchedRoute segment = segments.get(getCurrentIndex());
        List<RoutePoint> nodes = new ArrayList<>();

        for (int i = 0; i < endPosition; i++) {
            RoadLink link = segment.getLinks().links.get(i);
            RoutePoint point = new RoutePoint();
            point.x = link.x;
            point.y = link.y;
            nodes.add(point);
        }

        return nodes;

    }

    /**
     * Counts first to size the array, then fills it with the list positions of finished segments
     * in ascending order.
     */
    public int[] getSelectedIndices() {
        int total = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).finished)
                total++;
        }
        int[] indices = new int[total];
        int position = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).finished) {
                indices[position] = i;
                position++;
            }
        }
        return indices;
    }

    /**
     * Compares each segment's own index field, not its list position, with currentIndex, but
     * returns list positions; after promoteTarget reorders the list, the two can differ.
     */
    public int[] getOtherIndices() {
        int total = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).index != getCurrentIndex())
                total++;
        }
        int[] indices = new int[total];
        int position = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).index != getCurrentIndex())
                indices[position++] = i;
        }
        return indices;
    }

    /**
     * Skips by list position, so only the segment at currentIndex stays unfinished.
     */
    public void markOthersFinished() {
        for (int i = 0; i < segments.size(); i++) {
            if (i == getCurrentIndex())
                continue;
            segments.get(i).finished = true;
        }
    }

    /**
     * Scalar and string fields are assigned directly, while routeState, backupState and each
     * segment go through their own copy methods. The handler is shared with the new manager. A
     * null list stays null in the copy.
     */
    public RouteManager copy() {
        RouteManager manager = new RouteManager();
        manager.routeType = routeType;
        manager.description = description;
        manager.startTime = startTime;
        manager.endTime = endTime;
        manager.updateTime = updateTime;
        manager.flags = flags;
        manager.errorCode = errorCode;
        manager.startName = startName;
        manager.endName = endName;
        manager.tag = tag;
        manager.scale = scale;
        manager.startIndex = startIndex;
        manager.endIndex = endIndex;
        manager.count = count;
        manager.handler = handler;
        manager.targetId = targetId;
        manager.targetOffset = targetOffset;
        manager.currentIndex = currentIndex;
        if (routeState != null)
            manager.routeState = routeState.copy();
        if (backupState != null)
            manager.backupState = backupState.copy();
        if (segments != null) {
            manager.segments = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                manager.segments.add(this.segments.get(i).copy());
            }
        }
        return manager;
    }
}
