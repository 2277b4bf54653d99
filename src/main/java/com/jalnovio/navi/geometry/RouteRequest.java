/*
 * Describes a route request: start and end points, saved copies of both, two 16-slot point
 * snapshots, polylines and names. sameAs decides whether two requests ask for the same route. copy
 * duplicates a request. The swap methods move data one way between the current and saved slots.
 * release and clearEndpoints null the fields, after which sameAs, copy and clearSnapshots can no
 * longer be used on the instance.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.model.GemoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线请求数据
 */
public final class RouteRequest {
    public RouteRequest() {
        // timestamp is fixed at construction; copy therefore gets a new time rather than the
        // source's.
        timestamp = System.currentTimeMillis();
        start = new GemoPoint();
        end = new GemoPoint();
        prevStart = new GemoPoint();
        prevEnd = new GemoPoint();
        snapshotA = new GemoPoint[16];
        snapshotB = new GemoPoint[16];
        polylines = new ArrayList<>();
        names = new ArrayList<>();
    }

    /**
     * Compares endpoint coordinates, then snapshotA, polylines and names. timestamp, snapshotB,
     * flags, version, capacity and cacheKey are not compared. start and end must be non-null on
     * both requests.
     */
    public boolean sameAs(RouteRequest other) {
        if (start.x != other.start.x) {

            return false;
        }
        if (end.x != other.end.x) {

            return false;
        }
        if (start.y != other.start.y) {

            return false;
        }
        if (end.y != other.end.y) {
            return false;
        }
        // snapshotA is compared only when both arrays exist, and indexed by this array's length,
        // so other's array must be at least as long. Two null slots at the same index count as
        // equal.
        if (this.snapshotA != null && other.snapshotA != null) {
            for (int index = 0; index < this.snapshotA.length; index++) {
                if (this.snapshotA[index] != null && other.snapshotA[index] == null) {
                    return false;
                } else if (this.snapshotA[index] == null && other.snapshotA[index] != null) {
                    return false;
                } else if (this.snapshotA[index] != null && other.snapshotA[index] != null
                        && !this.snapshotA[index].equals(other.snapshotA[index])) {
                    return false;
                }
            }
        }
        if (this.polylines != null && other.polylines == null) {
            return false;
        }
        if (this.polylines == null && other.polylines != null) {
            return false;
        }
        // An empty list equals only another empty list. A null inner list equals only another null
        // inner list. Points are compared by x and y alone.
        if (this.polylines != null && other.polylines != null) {
            if (this.polylines.size() == 0 && other.polylines.size() != 0) {
                return false;
            } else if (this.polylines.size() != 0 && other.polylines.size() == 0) {
                return false;
            } else if (this.polylines.size() > 0 && other.polylines.size() > 0) {
                if (this.polylines.size() == other.polylines.size()) {
                    for (int line = 0; line < this.polylines.size(); line++) {
                        List<GemoPoint> thisPsList = this.polylines.get(line);
                        List<GemoPoint> othrPsList = other.polylines.get(line);
                        if (thisPsList != null && othrPsList == null) {
                            return false;
                        } else if (thisPsList == null && othrPsList != null) {
                            return false;

                        } else if (thisPsList != null && othrPsList != null) {
                            if (thisPsList.size() == 0 && othrPsList.size() != 0) {
                                return false;
                            } else if (thisPsList.size() != 0 && othrPsList.size() == 0) {
                                return false;

                            } else if (thisPsList.size() > 0 && othrPsList.size() > 0) {
                                if (thisPsList.size() == othrPsList.size()) {
                                    for (int point = 0; point < thisPsList.size(); point++) {
                                        GemoPoint thisPoint = thisPsList.get(point);
                                        GemoPoint othrPoint = othrPsList.get(point);
                                        if (thisPoint.x != othrPoint.x || thisPoint.y != othrPoint.y) {
                                            return false;
                                        }
                                    }
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        if (this.names == null && other.names != null) {
            return false;
        } else if (this.names != null && other.names == null) {
            return false;
        } else if (this.names != null && other.names != null) {
            if (this.names.size() == 0 && other.names.size() != 0) {
                return false;
            } else if (this.names.size() != 0 && other.names.size() == 0) {
                return false;
            } else if (this.names.size() > 0 && other.names.size() > 0) {
                if (this.names.size() == other.names.size()) {
                    for (int name = 0; name < this.names.size(); name++) {
                        String thisName = this.names.get(name);
                        String othrName = other.names.get(name);
                        // Elements of this.names must be non-null, since equals is called on them.
                        if (!thisName.equals(othrName)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops the endpoints, snapshots, polylines and names once the request is no longer used.
     */
    public void release() {
        // After this, start, end, prevStart and prevEnd are null and every snapshot slot is
        // cleared. polylines and names must be non-null here.
        clearEndpoints();
        polylines.clear();
        names.clear();
    }

    public void clearEndpoints() {
        start = null;
        end = null;
        prevStart = null;
        prevEnd = null;
        // Clearing the snapshots depends on both arrays still existing with at least 16 slots, as
        // the constructor creates them.
        clearSnapshots();
    }

    public void clearSnapshots() {
        for (int i = 0; i < 16; i++) {
            snapshotA[i] = null;
            snapshotB[i] = null;
        }
    }

    /**
     * Copies slot references one way rather than exchanging them. true copies snapshotB into
     * snapshotA, creating snapshotA if needed. false copies snapshotA into snapshotB, or does
     * nothing when snapshotA is null. Afterwards both arrays refer to the same GemoPoint objects.
     */
    public void swapSnapshot(boolean dirA) {
        if (dirA) {
            if (snapshotA == null) {
                snapshotA = new GemoPoint[16];
            }

            for (int i = 0; i < snapshotB.length; i++) {
                snapshotA[i] = snapshotB[i];
            }
        } else {
            if (snapshotA == null) {
                return;
            }
            if (snapshotB == null) {
                snapshotB = new GemoPoint[16];
            }
            for (int i = 0; i < snapshotA.length; i++) {
                snapshotB[i] = snapshotA[i];
            }
        }
    }

    /**
     * true rebuilds start and end from prevStart and prevEnd. false rebuilds prevStart and prevEnd
     * from start and end. Either direction returns unchanged when a source point is null.
     */
    public void swapEndpoints(boolean dirA) {
        if (dirA) {
            if (prevStart == null || prevEnd == null) {
                return;
            }
            if (start == null) {
                start = new GemoPoint();
            }
            if (end == null) {
                end = new GemoPoint();
            }

            start = new GemoPoint(prevStart);
            end = new GemoPoint(prevEnd);
        } else {
            if (start == null || end == null) {
                return;
            }
            if (prevStart == null) {
                prevStart = new GemoPoint();
            }
            if (prevEnd == null) {
                prevEnd = new GemoPoint();
            }

            this.prevStart = new GemoPoint(start);
            this.prevEnd = new GemoPoint(end);
        }
    }

    /**
     * A null endpoint in the source leaves the copy with the fresh GemoPoint from its constructor,
     * not null. Each polyline is a new list holding the same GemoPoint objects. Name strings are
     * shared. snapshotA points are duplicated with Copy; snapshotB, cacheKey and timestamp are not
     * taken over. snapshotA must be non-null.
     */
    public RouteRequest copy() {
        RouteRequest copy = new RouteRequest();
        if (start != null) {
            copy.start = start.Copy();
        }
        if (end != null) {
            copy.end = end.Copy();
        }
        if (prevStart != null) {
            copy.prevStart = prevStart.Copy();
        }
        if (prevEnd != null) {
            copy.prevEnd = prevEnd.Copy();
        }
        copy.flags = flags;
        copy.version = version;
        copy.capacity = capacity;

        if (polylines != null) {
            for (int i = 0; i < polylines.size(); i++) {
                ArrayList<GemoPoint> list = new ArrayList<GemoPoint>();
                for (int j = 0; j < polylines.get(i).size(); j++) {
                    list.add(polylines.get(i).get(j));
                }
                copy.polylines.add(list);
            }
        }
        if (names != null) {
            for (int k = 0; k < names.size(); k++) {
                copy.names.add(names.get(k));
            }
        }

        for (int i = 0; i < 16; i++) {
            if (snapshotA[i] != null) {
                copy.snapshotA[i] = snapshotA[i].Copy();
            }
        }

        return copy;
    }

    public long timestamp = 0;
    public GemoPoint start;
    public GemoPoint end;
    public GemoPoint prevStart;
    public GemoPoint prevEnd;
    public List<List<GemoPoint>> polylines;
    public List<String> names;
    public int flags = 0;
    public int version = 2;
    public int capacity = 16;
    public String cacheKey = "key";

    public GemoPoint[] snapshotA = null;
    public GemoPoint[] snapshotB = null;
}
