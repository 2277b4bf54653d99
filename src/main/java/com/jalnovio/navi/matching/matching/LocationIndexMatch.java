/*
 * Caches road network data for a grid of meshes and matches a position against it. Each mesh
 * header lists rectangular blocks, and loadBlockData decodes each block's payload into road links
 * with delta-encoded polylines plus their end nodes. A header must be loaded before its blocks are
 * accepted. findClosest requests missing headers and blocks from the data server, snaps the
 * position onto nearby cached links to give at most eight matches nearest first, then unloads
 * meshes and blocks outside a wider window. The mesh, link and node maps are shared between these
 * paths under this object's monitor.
 */
package com.jalnovio.navi.matching.matching;

import android.util.Log;
import android.util.SparseArray;

import com.jalnovio.navi.geometry.GeoUtils;
import com.jalnovio.navi.matching.geometry.ByteBufferReader;
import com.jalnovio.navi.matching.geometry.GeoPoint2;
import com.jalnovio.navi.matching.geometry.PointList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationIndexMatch {
    /**
     * Orders matches by ascending distance; findClosest sorts with it before keeping the nearest
     * eight.
     */
    private static final Comparator<MatchResult> distanceComparator = (a1, a2) -> Double.compare(a1.getDistance(), a2.getDistance());
    private MapMatchingDataServer dataServer;
    /**
     * Cached links by id. loadBlockData fills this map, and entries go when the block listing them
     * is unloaded or the data version changes.
     */
    private Map<Long, RoadLink> edgesById = new HashMap<>();
    /**
     * Holds nodes referenced by cached links or listed in block data; each node carries the
     * linkedId that is copied into matched links.
     */
    private Map<Long, Node> nodesById = new HashMap<>();
    /**
     * Loaded mesh headers keyed by mesh key; a key absent here means that mesh's header has not
     * been loaded.
     */
    private SparseArray<Mesh> meshes = new SparseArray<>();
    /**
     * The version of the data held in the caches; block data carrying any other version replaces
     * everything.
     */
    private int dataVersion = 0;
    /**
     * Orders link chains by ascending length.
     */
    private Comparator<LinkChain> candidateComparator = new Comparator() {
        @Override
        public int compare(Object a1, Object a2) {
            return compareLength((LinkChain) a1, (LinkChain) a2);
        }

        public int compareLength(LinkChain a1, LinkChain a2) {
            if (a1.getLength() < a2.getLength())
                return -1;
            else if (a1.getLength() > a2.getLength())
                return 1;
            return 0;
        }
    };

    public void setDataServer(MapMatchingDataServer dataServer) {
        this.dataServer = dataServer;
    }

    private int meshIndexOf(double latitude, double longitude) {
        // Builds a mesh key from coordinates in degrees. The integer part of latitude times 1.5
        // goes to the ten-thousands, longitude minus 60 goes to the hundreds, and the eighths
        // within each go to the tens and units. For lat 35.7 and lng 139.75: 53.55 gives 53 and
        // 428 % 8 = 4, while 79.75 gives 79 and 1118 % 8 = 6, so the key is 537946.
        double latIdx = latitude * 3.0 / 2.0;
        return 10000 * ((int) latIdx) + 100 * ((int) (longitude - 60.0)) + 10 * (((int) (8.0 * latIdx)) % 8) + (((int) (8.0 * longitude)) % 8);
    }

    private int meshDeltaX(int meshA, int meshB) {
        // Converts each key to a global column number, which is 8 times the hundreds pair plus the
        // units digit, and subtracts them. Key 537946 is column 8 * 79 + 6 = 638.
        return (8 * ((meshA / 100) % 100) + meshA % 10) - (8 * ((meshB / 100) % 100) + meshB % 10);
    }

    private int meshDeltaY(int meshA, int meshB) {
        // Works like meshDeltaX but with row numbers, which are 8 times the leading part plus the
        // tens digit. Key 537946 is row 8 * 53 + 4 = 428.
        return (8 * (meshA / 10000) + (meshA / 10) % 10) - (8 * (meshB / 10000) + (meshB / 10) % 10);
    }

    private int neighborMeshKey(int centerKey, int dx, int dy) {
        // Converts to column and row numbers, adds the offsets and re-encodes, so carries into the
        // next whole degree come out right. From 537946 with dx 2, column 640 becomes 80 and 0,
        // giving 538040.
        int lng = 8 * ((centerKey / 100) % 100) + (centerKey % 10) + dx;
        int lat = 8 * ((centerKey / 10000)) + ((centerKey / 10) % 10) + dy;
        return 10000 * (lat / 8) + 100 * (lng / 8) + 10 * (lat % 8) + (lng % 8);
    }

    public NClosestResult findClosest(double lat, double lng) {
        NClosestResult result = new NClosestResult();
        result.matches = new ArrayList<>();
        //取最小最大经纬度节点
        BoundingBox wanted = new BoundingBox();
        // Phase one uses a box of 0.005 degrees each way, in coordinates times 3,600,000, only to
        // decide what to request.
        wanted.minX = (int) (3600000.0 * (lng - 0.005));
        wanted.minY = (int) (3600000.0 * (lat - 0.005));
        wanted.maxX = (int) (3600000.0 * (lng + 0.005));
        wanted.maxY = (int) (3600000.0 * (lat + 0.005));
        BoundingBox required = new BoundingBox();
        required.minX = (int) (3600000.0 * (lng - 0.0006));
        required.minY = (int) (3600000.0 * (lat - 0.0005));
        required.maxX = (int) (3600000.0 * (lng + 0.0006));
        required.maxY = (int) (3600000.0 * (lat + 0.0005));
        int key1WantedMapFactor = meshIndexOf(lat - 0.005, lng - 0.005);
        int key2WantedMapFactor = meshIndexOf(0.005 + lat, lng + 0.005);
        // The difference between the corner keys, plus one, is the number of mesh columns and rows
        // the box spans.
        int meshDeltaXCount = this.meshDeltaX(key2WantedMapFactor, key1WantedMapFactor) + 1;
        int meshDeltaYCount = this.meshDeltaY(key2WantedMapFactor, key1WantedMapFactor) + 1;

        for (int deltaMeshX = 0; deltaMeshX < meshDeltaXCount; ++deltaMeshX) {
            for (int deltaMeshY = 0; deltaMeshY < meshDeltaYCount; ++deltaMeshY) {
                // 判断key是否存在
                int neighborMeshKey = this.neighborMeshKey(key1WantedMapFactor, deltaMeshX, deltaMeshY);
                Mesh neighborMesh;
                // Only the map lookup is done under the monitor; the mesh object is read
                // afterwards without it.
                synchronized (this) {
                    neighborMesh = meshes.get(neighborMeshKey);
                }

                if (neighborMesh == null) { //网格数据未加载
                    // Block number 0 requests the mesh header, which must arrive before any of its
                    // blocks can be stored.
                    long full = neighborMeshKey * 65536L;
                    dataServer.offerIds(new long[]{full});
                } else { //已加载的网格数据
                    for (int l = 0; l < neighborMesh.blocks.size(); ++l) {
                        Block block = neighborMesh.blocks.get(l);
                        // Blocks outside the box, and blocks already loaded, are not requested.
                        if (block.bounds.intersects(wanted) && !block.loaded) {
                            // The block at list position l is addressed as number l + 1.
                            long full = neighborMeshKey * 65536L + l + 1L;
                            dataServer.offerIds(new long[]{full});
                        }
                    }
                }
            }
        }
        // Phase two uses a smaller box, 0.0006 degrees of longitude and 0.0005 of latitude each
        // way, and only links inside it are matched.
        key1WantedMapFactor = meshIndexOf(lat - 0.0005, lng - 0.0006);
        key2WantedMapFactor = meshIndexOf(0.0005 + lat, lng + 0.0006);

        meshDeltaXCount = this.meshDeltaX(key2WantedMapFactor, key1WantedMapFactor) + 1;
        meshDeltaYCount = this.meshDeltaY(key2WantedMapFactor, key1WantedMapFactor) + 1;

        for (int deltaMeshX = 0; deltaMeshX < meshDeltaXCount; ++deltaMeshX) {
            for (int deltaMeshY = 0; deltaMeshY < meshDeltaYCount; ++deltaMeshY) {
                int neighborMeshKey = this.neighborMeshKey(key1WantedMapFactor, deltaMeshX, deltaMeshY);
                Mesh neighborMesh = null;
                synchronized (this) {
                    neighborMesh = meshes.get(neighborMeshKey);
                }

                if (neighborMesh == null) {
                    // A missing header, or an unloaded block that touches the box, sets
                    // incomplete, which tells the caller the matches may lack links near the
                    // position.
                    result.incomplete = true;
                } else {
                    nextBlock:
                    for (int l = 0; l < neighborMesh.blocks.size(); ++l) {
                        Block block = neighborMesh.blocks.get(l);
                        if (block.bounds.intersects(required)) {
                            if (!block.loaded) {
                                result.incomplete = true;
                            } else {
                                synchronized (this) {
                                    Iterator edgeIdIterator = block.edgeIds.iterator();

                                    while (true) {
                                        long id;
                                        RoadLink edge;
                                        // Ids whose link is no longer cached are skipped, and when
                                        // the block's ids run out the loop moves on to the next
                                        // block.
                                        do {
                                            if (!edgeIdIterator.hasNext()) {
                                                continue nextBlock;
                                            }

                                            id = (Long) edgeIdIterator.next();
                                            edge = edgesById.get(id);
                                        } while (edge == null);

                                        // The block only has to touch the box, so each link's own
                                        // bounds are tested as well before the costlier
                                        // projection.
                                        if (edge.getBounds().intersects(required)) {
                                            PointList geometry = edge.getGeometry();
                                            PointList.SegmentMatch sm = geometry.projectPoint(lat, lng);
                                            // segmentIndex 0 means no segment produced a distance,
                                            // as with a geometry of fewer than two points, so the
                                            // link is skipped.
                                            if (sm.segmentIndex != 0) {
                                                // offsetX is the length along the link up to the
                                                // snapped point: the segments before the matched one
                                                // plus the part of it up to the projection. offsetY
                                                // is the rest, to the end. With segment lengths 10,
                                                // 20 and 30, segmentIndex 2 and a projection 5 past
                                                // vertex 1, offsetX = 10 + 5 = 15 and offsetY = 30 +
                                                // 15 = 45.
                                                double offsetX = geometry.sumSegmentLengths(0, sm.segmentIndex - 1) + GeoUtils.haversineDistanceRaw((int) (geometry.getLat(sm.segmentIndex - 1) * 3600000), (int) (geometry.getLng(sm.segmentIndex - 1) * 3600000), (int) (sm.projection.lng * 3600000), (int) (sm.projection.lat * 3600000));
                                                double offsetY = geometry.sumSegmentLengths(sm.segmentIndex, geometry.size() - 1) + GeoUtils.haversineDistanceRaw((int) (geometry.getLat(sm.segmentIndex) * 3600000), (int) (geometry.getLng(sm.segmentIndex) * 3600000), (int) (sm.projection.lng * 3600000), (int) (sm.projection.lat * 3600000));

                                                MatchResult referencePoint = new MatchResult(lat, lng);
                                                referencePoint.setDistance(GeoUtils.haversineDistanceRaw((int) (sm.projection.lng * 3600000), (int) (sm.projection.lat * 3600000), (int) (lng * 3600000), (int) (lat * 3600000)));
                                                referencePoint.setLink(edge);
                                                referencePoint.setIndex(sm.segmentIndex);
                                                referencePoint.setMatchedPoint(new GeoPoint2(sm.projection.lat, sm.projection.lng));

                                                referencePoint.setOffsetX((float) offsetX);
                                                referencePoint.setOffsetY((float) offsetY);

                                                // These fields are written on the cached RoadLink
                                                // itself, which every match on that link shares.
                                                // They are reset to 0 first, so an end node that is
                                                // not cached leaves 0.
                                                referencePoint.getLink().startOffset = 0;
                                                referencePoint.getLink().endOffset = 0;

                                                if (nodesById.containsKey(edge.getStartNode())) {
                                                    referencePoint.getLink().startOffset = nodesById.get(edge.getStartNode()).linkedId;
                                                }

                                                if (nodesById.containsKey(edge.getEndNode())) {
                                                    referencePoint.getLink().endOffset = nodesById.get(edge.getEndNode()).linkedId;
                                                }

                                                result.matches.add(referencePoint);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(result.matches, this.distanceComparator);
        // After sorting, only the eight nearest matches are kept; subList returns a view of the
        // sorted list.
        if (result.matches.size() > 8) {
            result.matches = result.matches.subList(0, 8);
        }
        // Phase three uses a retention box of 0.06 degrees of longitude and 0.05 of latitude each
        // way, and every mesh and block outside it is unloaded.
        List<Integer> desiredMeshKeys = new ArrayList<>();
        //x大小上下限
        wanted.minX = (int) (3600000.0 * (lng - 0.06));
        //y大小上下限
        wanted.minY = (int) (3600000.0 * (lat - 0.05));
        wanted.maxX = (int) (3600000.0 * (lng + 0.06));
        wanted.maxY = (int) (3600000.0 * (lat + 0.05));

        key1WantedMapFactor = meshIndexOf(lat - 0.05, lng - 0.06);
        key2WantedMapFactor = meshIndexOf(0.05 + lat, 0.06 + lng);

        meshDeltaXCount = this.meshDeltaX(key2WantedMapFactor, key1WantedMapFactor) + 1;
        meshDeltaYCount = this.meshDeltaY(key2WantedMapFactor, key1WantedMapFactor) + 1;

        for (int deltaMeshX = 0; deltaMeshX < meshDeltaXCount; ++deltaMeshX) {
            for (int deltaMeshY = 0; deltaMeshY < meshDeltaYCount; ++deltaMeshY) {
                desiredMeshKeys.add(Integer.valueOf(this.neighborMeshKey(key1WantedMapFactor, deltaMeshX, deltaMeshY)));
            }
        }
        //释放范围外的网格和块数据
        synchronized (this) {
            for (int meshIndex = 0; meshIndex < this.meshes.size(); ++meshIndex) {
                int currentMeshKey = this.meshes.keyAt(meshIndex);
                if (!desiredMeshKeys.contains(Integer.valueOf(currentMeshKey))) {
                    Mesh currentMesh = this.meshes.get(currentMeshKey);
                    this.meshes.remove(currentMeshKey);
                    // Removing an entry shifts the following entries down, so the index steps back
                    // to visit the entry now in this slot.
                    --meshIndex;

                    for (int key = 0; key < currentMesh.blocks.size(); ++key) {
                        Block currentBlock = currentMesh.blocks.get(key);
                        if (currentBlock.loaded) {
                            currentBlock.loaded = false;
                            Iterator edgeIdIterator = currentBlock.edgeIds.iterator();

                            Set<Long> candidateNodes = new HashSet<>();
                            while (edgeIdIterator.hasNext()) {
                                long edgeId = (Long) edgeIdIterator.next();
                                RoadLink edge = this.edgesById.get(edgeId);
                                this.edgesById.remove(Long.valueOf(edgeId));
                                // Both end nodes become removal candidates; removeUnusedNodes
                                // keeps those that another cached link still uses.
                                candidateNodes.add(Long.valueOf(edge.getStartNode()));
                                candidateNodes.add(Long.valueOf(edge.getEndNode()));
                            }
                            this.removeUnusedNodes(candidateNodes);
                            currentBlock.edgeIds.clear();
                        }
                    }

                } else {
                    Mesh currentMesh = this.meshes.get(currentMeshKey);

                    for (int deltaMeshX = 0; deltaMeshX < currentMesh.blocks.size(); ++deltaMeshX) {
                        Block currentBlock = currentMesh.blocks.get(deltaMeshX);
                        // In a retained mesh, a block outside the box is unloaded but stays in the
                        // list, so phase one can request it again when the position comes back
                        // near it.
                        if (currentBlock.loaded && !currentBlock.bounds.intersects(wanted)) {
                            currentBlock.loaded = false;
                            Iterator edgeIdIterator = currentBlock.edgeIds.iterator();

                            Set<Long> candidateNodes = new HashSet<>();
                            while (edgeIdIterator.hasNext()) {
                                Long edgeId = (Long) edgeIdIterator.next();
                                RoadLink edge = this.edgesById.get(edgeId);
                                this.edgesById.remove(edgeId);
                                candidateNodes.add(Long.valueOf(edge.getStartNode()));
                                candidateNodes.add(Long.valueOf(edge.getEndNode()));
                            }
                            this.removeUnusedNodes(candidateNodes);
                            currentBlock.edgeIds.clear();
                        }
                    }

                }
            }
        }
        return result;
    }

    /**
     * matches holds at most eight results, nearest first. incomplete is true when some data under
     * the matching box was not loaded.
     */
    public static class NClosestResult {
        public List<MatchResult> matches;
        public boolean incomplete;

        public NClosestResult() {
        }
    }

    public synchronized int getBlockState(long blockId) {
        // A block id splits into a mesh key and a block number, so 537946 * 65536 + 3 is block 3
        // of mesh 537946, stored at list position 2.
        int meshKey = (int) (blockId / 65536L);
        int w = (int) (blockId % 65536L);
        Mesh m = this.meshes.get(meshKey);
        if (m == null) {
            return 0;
        } else if (m.blocks.size() < w) {
            return 0;
        } else {
            Block b = m.blocks.get(w - 1);
            // A loaded block reports its mesh's version. A missing mesh, a number past the list or
            // an unloaded block reports 0.
            return !b.loaded ? 0 : m.version;
        }
    }

    public synchronized void loadBlockData(long blockId, byte[] result, int startIndex, int endIndex, int blockVersion) {
        // Data from another version discards every cached mesh, node and link before decoding, so
        // the caches hold one version at a time.
        if (blockVersion != this.dataVersion) {
            this.meshes.clear();
            this.nodesById.clear();
            this.edgesById.clear();
            this.dataVersion = blockVersion;
        }

        int meshId = (int) (blockId / 65536L);
        int blockIndex = (int) (blockId % 65536L);
        // The third argument of wrap is a length, so endIndex counts bytes from startIndex;
        // multi-byte fields are then read little-endian.
        ByteBuffer buffer = ByteBuffer.wrap(result, startIndex, endIndex);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        if (blockIndex == 0) {
            Mesh oldMesh = this.meshes.get(meshId);
            if (oldMesh != null) {
                this.meshes.delete(meshId);
            }

            Mesh newMesh = new Mesh();
            newMesh.meshKey = meshId;
            newMesh.version = blockVersion;
            // Each block entry in the header is 24 bytes: four ints of bounds, then two ints that
            // are read and skipped. So 72 bytes give three blocks.
            int numBlocks = endIndex / 24;
            newMesh.blocks = new ArrayList<>();

            for (int i = 0; i < numBlocks; ++i) {
                Block block = new Block();
                block.bounds = new BoundingBox();
                block.bounds.minX = buffer.getInt();
                block.bounds.minY = buffer.getInt();
                block.bounds.maxX = buffer.getInt();
                block.bounds.maxY = buffer.getInt();
                Log.e("mapdev", " START X = " + block.bounds.minX + " - " + block.bounds.minY + " - " + block.bounds.maxX + " - " + block.bounds.maxY);
                buffer.getInt();
                buffer.getInt();
                newMesh.blocks.add(block);
            }

            this.meshes.append(newMesh.meshKey, newMesh);
        } else {
            Mesh currentMeshKey = this.meshes.get(meshId);
            if (currentMeshKey != null) {
                // Block data for a mesh whose header carries another version is dropped, and data
                // for a mesh with no header falls through and is ignored.
                if (currentMeshKey.version != blockVersion) {
                    return;
                }

                // Rejects block numbers outside the header's list, and buffers too short for the
                // three leading ints.
                if (blockIndex < 1 || blockIndex > currentMeshKey.blocks.size() || buffer.remaining() < 12) {
                    Log.e("matchdev", "Block data invalid:" + blockIndex);
                    return;
                }

                Block block = currentMeshKey.blocks.get(blockIndex - 1);
                // An already loaded block is decoded again, and its links replace the cached ones
                // with the same ids.
                if (block.loaded) {
                    System.out.println("Block Data Loaded!!!");
                }

                int storedBlockId = buffer.getInt();
                // A mismatched stored id is only logged; decoding continues with the number taken
                // from blockId.
                if (storedBlockId != blockIndex) {
                    Log.e("matchdev", "BlockID Error:" + storedBlockId + ":" + blockIndex);
                }

                int nNodes = buffer.getInt();
                // 每个节点16字节，其后还有4字节的边数
                if (nNodes < 0 || (long) nNodes * 16 > buffer.remaining() - 4) {
                    Log.e("matchdev", "Node count error:" + nNodes);
                    return;
                }

                for (int node = 0; node < nNodes; ++node) {
                    // Each node record is 16 bytes: a long node id followed by a long value stored
                    // as the node's linkedId.
                    long nodeId = buffer.getLong();
                    long linkedId = buffer.getLong();
                    this.getOrCreateNode(nodeId).linkedId = linkedId;
                }

                // The 39-byte minimum per edge is three longs (24 bytes), four attribute bytes, a
                // 3-byte count and the 8-byte first point.
                int edgeCount = buffer.getInt();
                // 每条边至少39字节
                if (edgeCount < 0 || (long) edgeCount * 39 > buffer.remaining()) {
                    Log.e("matchdev", "Edge count error:" + edgeCount);
                    return;
                }

                for (int edge = 0; edge < edgeCount; ++edge) {
                    long edgeId = buffer.getLong();
                    long fromNode = buffer.getLong();
                    long toNode = buffer.getLong();
                    byte roadClass = buffer.get();
                    byte roadLanes = buffer.get();
                    byte roadDirection = buffer.get();
                    byte roadSurface = buffer.get();
                    block.edgeIds.add(edgeId);
                    RoadLink e = new RoadLink(edgeId);
                    e.setStartNode(fromNode);
                    e.setEndNode(toNode);
                    e.setRoadClass(roadClass);
                    e.setLanes(roadLanes);
                    e.setDirection(roadDirection);
                    e.setSurface(roadSurface);
                    // 低3位为增量编码字节数，其余为点数
                    int numLinePoints = ByteBufferReader.readUnsignedInt24(buffer);
                    // A count of 42 gives 42 / 8 = 5 points and 42 % 8 = 2. Each delta after the
                    // first point then takes 3 bytes and is read by readInt24, and the check needs
                    // 8 + 4 * 3 = 20 bytes remaining.
                    int numPointBytes = numLinePoints / 8;
                    int deltaLength = numLinePoints % 8;
                    if (numPointBytes < 1 || 8L + (long) (numPointBytes - 1) * (deltaLength + 1) > buffer.remaining()) {
                        Log.e("matchdev", "Point count error:" + numPointBytes);
                        return;
                    }
                    PointList geometry = new PointList(numPointBytes);
                    // The first point is a full 64-bit interleaved code. deinterleave splits it
                    // into two offsets from the block's minimum corner, which are turned back into
                    // degrees by dividing by 3.6e6.
                    long code = ByteBufferReader.readLong(buffer);
                    int[] coords = deinterleave(code);
                    geometry.add((block.bounds.minY + coords[1]) / 3.6E06, (block.bounds.minX + coords[0]) / 3.6E06);

                    for (int i = 1; i < numPointBytes; ++i) {
                        // Each delta is added to the interleaved code itself, not to the separate
                        // coordinates, and every later point is decoded from the running code.
                        switch (deltaLength) {
                            case 0:
                                code += (long) ByteBufferReader.readByte(buffer);
                                break;
                            case 1:
                                code += (long) ByteBufferReader.readShort(buffer);
                                break;
                            case 2:
                                code += (long) ByteBufferReader.readInt24(buffer);
                                break;
                            case 3:
                                code += (long) ByteBufferReader.readInt(buffer);
                                break;
                            case 4:
                                code += ByteBufferReader.readInt40(buffer);
                                break;
                            case 5:
                                code += ByteBufferReader.readInt48(buffer);
                                break;
                            case 6:
                                code += ByteBufferReader.readInt56(buffer);
                                break;
                            case 7:
                                code += ByteBufferReader.readLong(buffer);
                                break;
                            default:
                                System.out.println("error");
                        }

                        int[] nextCoords = deinterleave(code);
                        geometry.add((block.bounds.minY + nextCoords[1]) / 3.6E06, (block.bounds.minX + nextCoords[0]) / 3.6E06);
                    }
                    // The value passed to setSpeed is the summed length of all segments of the
                    // decoded polyline.
                    e.setSpeed((float) geometry.sumSegmentLengths(0, numPointBytes - 1));
                    e.setGeometry(geometry);
                    this.edgesById.put(edgeId, e);
                    Node fromN = this.getOrCreateNode(fromNode);
                    // The byte read as roadClass decides which end node lists the link: 0 and 1
                    // add it to both, 2 only to the start node, 3 only to the end node, and other
                    // values to neither.
                    if (roadClass == 0 || (1 == roadClass || 2 == roadClass)) {
                        fromN.incidentEdges.add(edgeId);
                    }

                    Node toN = this.getOrCreateNode(toNode);
                    if (roadClass == 0 || 1 == roadClass || 3 == roadClass) {
                        toN.incidentEdges.add(edgeId);
                    }

                }

                // This is reached only after every link has decoded. An early return above leaves
                // the block unloaded, though nodes and links added before it stay cached.
                block.loaded = true;
            }
        }
    }

    private Node getOrCreateNode(long id) {
        // Creates and registers the node the first time its id is referenced, so repeated ids
        // share one Node.
        Node n = this.nodesById.get(id);
        if (n == null) {
            n = new Node();
            n.nodeId = id;
            this.nodesById.put(id, n);
        }

        return n;
    }

    /**
     * Removes the given nodes unless a still-cached link starts or ends at them.
     */
    private void removeUnusedNodes(Set<Long> candidates) {
        // Scans every cached link, so the cost grows with the whole cache; the candidate set is
        // changed in place.
        for (RoadLink e : this.edgesById.values()) {
            candidates.remove(Long.valueOf(e.getStartNode()));
            candidates.remove(Long.valueOf(e.getEndNode()));
        }
        for (Long id : candidates) {
            this.nodesById.remove(id);
        }
    }

    // 解交错编码：偶数位为x，奇数位为y
    private static int[] deinterleave(long val) {
        // For 13, which is binary 1101, the bits give x = 3 and y = 2; bit 31 of either value
        // lands in the int's sign bit.
        int x = 0;
        int y = 0;

        for (int i = 0; i < 32; ++i) {
            x = (int) (x | (val >> 2 * i & 1L) << i);
            y = (int) (y | (val >> 2 * i + 1 & 1L) << i);
        }
        return new int[]{x, y};
    }

    /**
     * blocks keeps the header's order, so list position l holds block number l + 1.
     */
    static class Mesh {
        int meshKey;
        int version;
        List<Block> blocks = new ArrayList<>();

        private Mesh() {
        }
    }

    /**
     * loaded is set only after a complete decode and cleared on eviction, and edgeIds lists the
     * links this block contributed.
     */
    static class Block {
        BoundingBox bounds;
        Set<Long> edgeIds;
        boolean loaded;

        private Block() {
            this.edgeIds = new HashSet<>();
            this.loaded = false;
        }
    }

    /**
     * linkedId comes from the node records in block data; incidentEdges collects the links picked
     * by the attribute byte in loadBlockData.
     */
    public static class Node {
        long nodeId;
        long linkedId;
        Set<Long> incidentEdges = new HashSet<>();

        public Node() {
        }
    }
}
