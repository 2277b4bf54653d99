/*
 * Mutable bag of station fields, filled by the data sources, the JSON parser and the caches and
 * read by views and threads. Many accessors are aliases over one field, so writing through any
 * alias changes what all the others return. The two setDataType overloads write different fields:
 * the String one writes the letter code dataType and the int one the numeric type. Several getters
 * return fixed values, and some fields are only written. Nothing is validated, copied or
 * synchronised, so an instance handed between threads is shared as is.
 */
package unnamed;

import java.util.List;

// StationData — данные станции, заполняемые источниками данных.
public class StationData {
    /**
     * name is the key other code reads back: the lookup thread checks that it is not empty and
     * passes it to parseKeys, and the image thread looks up the record size by it.
     */
    private String name;
    private double lon;
    private double lat;
    private double range;
    private double elevation;
    private double yaw;
    private double distance;
    private double heading;
    private double pitch;
    private String stationId;
    private String imageId;
    private int level;
    private int kind;
    private String imageName;
    private int code;
    private String region;
    private String cameraId;
    private String imagePath;
    private String vid;
    private String extra;
    private String address;
    private int width, height;
    private boolean active, valid, visible;
    private boolean hasImage, hasDetail,
                    cached, loaded, ready;
    /**
     * The bounding box starts at 404 in every corner and has no setter in this class, so
     * getMinLon, getMinLat, getMaxLon and getMaxLat always return 404.
     */
    private double minLon = 404, minLat = 404,
                   maxLon = 404, maxLat = 404;

    /**
     * dataType begins as the string "010", and sourceType and scaleType as 1; setSource and
     * getScale go through these two int fields.
     */
    private String dataType = "010";
    private int sourceType = 1;
    private int scaleType = 1;
    // список станций
    private List stations;
    // список камер
    private List cameras;
    private boolean complete;
    // список изображений
    private List images;
    private double offsetX, offsetY;
    private String label;
    private int zoom;
    private String tileId;
    private String tileName;
    private boolean ok;

    public void setName(String s)       { this.name = s; }
    public String getName()             { return name; }

    public void setLon(double v)        { this.lon = v; }
    public double getLon()              { return lon; }

    public void setLat(double v)        { this.lat = v; }
    public double getLat()              { return lat; }

    /**
     * range is also what getRadius returns, and together with elevation it is what
     * StationRefreshHandler passes to moveTo.
     */
    public void setRange(double v)      { this.range = v; }
    public double getRange()            { return range; }

    public void setElevation(double v)  { this.elevation = v; }
    public double getElevation()        { return elevation; }

    public void setYaw(double v)        { this.yaw = v; }

    public void setDistance(double v)   { this.distance = v; }
    public double getDistance()         { return distance; }

    public void setHeading(double v)    { this.heading = v; }
    public double getHeading()          { return heading; }

    public void setPitch(double v)      { this.pitch = v; }

    public void setStationId(String s)  { this.stationId = s; }

    public void setImageId(String s)    { this.imageId = s; }
    public String getImageId()          { return imageId; }

    public void setLevel(int v)         { this.level = v; }
    public int getLevel()               { return level; }

    public void setKind(int v)          { this.kind = v; }
    public int getKind()                { return kind; }

    /**
     * imageName, cameraId, extra, width, height and the boolean flags set below are only stored;
     * no accessor in this class reads them, except isCached, which reads cached.
     */
    public void setImageName(String s)  { this.imageName = s; }

    /**
     * code is the int that toStationInfo copies into StationInfo; it is separate from the String
     * code of ImageRecord.
     */
    public void setCode(int code)       { this.code = code; }
    public int getCode()                { return code; }

    public void setRegion(String s)     { this.region = s; }
    public String getRegion()           { return region; }

    public void setCameraId(String s)   { this.cameraId = s; }

    public void setImagePath(String s)   { this.imagePath = s; }
    public String getImagePath()         { return imagePath; }

    public void setVid(String s)        { this.vid = s; }
    public String getVid()              { return vid; }

    public void setExtra(String s)      { this.extra = s; }

    public void setAddress(String s)    { this.address = s; }
    public String getAddress()          { return address; }

    public void setWidth(int v)         { this.width = v; }

    public void setHeight(int v)        { this.height = v; }

    public void setActive(boolean v)    { this.active = v; }
    public void setValid(boolean v)     { this.valid = v; }
    public void setVisible(boolean v)   { this.visible = v; }
    public void setHasImage(boolean v)  { this.hasImage = v; }
    public void setHasDetail(boolean v) { this.hasDetail = v; }
    public void setCached(boolean v)    { this.cached = v; }
    public void setLoaded(boolean v)    { this.loaded = v; }
    public void setReady(boolean v)     { this.ready = v; }

    public double getMinLon()           { return minLon; }
    public double getMinLat()           { return minLat; }
    public double getMaxLon()           { return maxLon; }
    public double getMaxLat()           { return maxLat; }

    public String getDataType()         { return dataType; }

    /**
     * This String overload changes only dataType; the int overload of setDataType below writes
     * type instead, so the argument type decides which field and which getters are affected.
     */
    public void setDataType(String s)   { this.dataType = s; }

    /**
     * Lists are stored and returned as the same references and are null until set.
     */
    public List getStations()           { return stations; }

    public void setStations(List v)     { this.stations = v; }

    public List getCameras()            { return cameras; }

    public void setCameras(List v)      { this.cameras = v; }

    public int getSourceType()          { return sourceType; }

    public void setSourceType(int v)    { this.sourceType = v; }

    public boolean isComplete()         { return complete; }

    public void setComplete(boolean v)  { this.complete = v; }

    public void setImages(List v)       { this.images = v; }

    public double getOffsetX()          { return offsetX; }

    public void setOffsetX(double v)    { this.offsetX = v; }

    public double getOffsetY()          { return offsetY; }

    public void setOffsetY(double v)    { this.offsetY = v; }

    public String getLabel()            { return label; }

    public void setLabel(String s)      { this.label = s; }

    public int getZoom()                { return zoom; }

    public void setZoom(int v)          { this.zoom = v; }

    public int getScaleType()           { return scaleType; }

    public void setScaleType(int v)     { this.scaleType = v; }

    public String getTileId()           { return tileId; }

    public void setTileId(String s)     { this.tileId = s; }

    public String getTileName()         { return tileName; }

    public void setTileName(String s)   { this.tileName = s; }

    public boolean isOk()               { return ok; }

    public void setOk(boolean v)        { this.ok = v; }

    /*
     * Station fields filled by the JSON parser and the caches. Several callers name the same
     * value differently: getLongitude/getLng/setL are lon, getLatitude/setB are lat, getId,
     * getStationId, getStationCode and getTag are the station id, getStationName is the address (the road),
     * getValue is the image id, getState/getStatus are the data type,
     * getType/getStationType/setDataTypeCode are the numeric data type (B=2, C=3, D=4) and
     * setDataTypeName is the letter, the "center" is the point a lookup asked for, which is also
     * the target the view turns to.
     */
    private double x, y, altitude, roll, centerLon, centerLat;
    /**
     * centerSet turns true the first time either center setter runs, and nothing here clears it.
     * hasTarget therefore stays true for the life of the object even if only one coordinate was
     * given, and the other coordinate then stays 0.
     */
    private boolean centerSet;
    /**
     * x and y are only written, by setX and setY, as roll is by setRoll.
     */
    private int type, direction, sortIdx, versionNum, imgNos, index, searchLevel;
    private String cityCode, previous, next, segmentGuid, extend, time, description, guid, linkGuid, roadName,
            keyword, cameraText, junctionItemsText;
    private boolean refresh, flag, hasMarkerNum, hasHistory, wideImg, narrowImg, singlePano, sequencePano,
            portableImg, reverseImg;
    private List junctions;
    private java.util.ArrayList rangePoints;

    public double getLongitude()        { return lon; }
    public void setLongitude(double v)  { this.lon = v; }
    public double getLng()              { return lon; }
    public void setL(double v)          { this.lon = v; }
    public double getLatitude()         { return lat; }
    public void setLatitude(double v)   { this.lat = v; }
    public void setB(double v)          { this.lat = v; }
    public void setX(double v)          { this.x = v; }
    public void setY(double v)          { this.y = v; }
    /**
     * setH fills altitude, the value getAltitude returns; elevation is a separate field, read by
     * getElevation.
     */
    public void setH(double v)          { this.altitude = v; }
    public double getAltitude()         { return altitude; }
    public double getYaw()              { return yaw; }
    public double getPitch()            { return pitch; }
    public void setRoll(double v)       { this.roll = v; }

    public String getId()               { return stationId; }
    public String getStationId()        { return stationId; }
    public String getStationCode()      { return stationId; }
    public String getTag()              { return stationId; }
    public String getStationName()      { return address; }
    public String getValue()            { return imageId; }

    public int getType()                { return type; }
    public int getStationType()         { return type; }
    /**
     * setDataType(int) and setDataTypeCode write the same type field, so the later call wins; for
     * example, setDataTypeCode(3) followed by setDataType(2) leaves getType at 2.
     */
    public void setDataType(int v)      { this.type = v; }
    public void setDataTypeCode(int v)  { this.type = v; }
    public void setDataTypeName(String s) { this.dataType = s; }

    public void setCenterLongitude(double v) { this.centerLon = v; this.centerSet = true; }
    public void setCenterLatitude(double v)  { this.centerLat = v; this.centerSet = true; }
    public boolean hasTarget()          { return centerSet; }
    public double getTargetLongitude()  { return centerLon; }
    public double getTargetLatitude()   { return centerLat; }
    /**
     * getRouteLng and getRouteLat return the same center as the target getters, and both read 0
     * until set.
     */
    public double getRouteLng()         { return centerLon; }
    public double getRouteLat()         { return centerLat; }

    public void setPrevious(String s)   { this.previous = s; }
    public String getPrevious()         { return previous; }
    /**
     * previous and next are each written by two setters and read by two getters, so setPrevGuid
     * and setPrevious are interchangeable.
     */
    public String getPreviousId()       { return previous; }
    public void setPrevGuid(String s)   { this.previous = s; }
    public void setNext(String s)       { this.next = s; }
    public String getNext()             { return next; }
    public String getNextId()           { return next; }
    public void setNextGuid(String s)   { this.next = s; }
    /** The neighbours' positions are not delivered with a station; 0 until known. */
    public double getPreviousLatitude() { return 0; }
    public double getPreviousLongitude(){ return 0; }
    public double getNextLatitude()     { return 0; }
    public double getNextLongitude()    { return 0; }

    public void setSegmentGuid(String s){ this.segmentGuid = s; }
    /**
     * setSortIndex and setSortIdx store the same sortIdx. segmentGuid, extend, imgNos, guid,
     * linkGuid, roadName, keyword, searchLevel, refresh and flag are stored without any getter
     * here.
     */
    public void setSortIndex(int v)     { this.sortIdx = v; }
    public void setSortIdx(int v)       { this.sortIdx = v; }
    public int getSortIdx()             { return sortIdx; }
    public void setDirection(int v)     { this.direction = v; }
    public int getDirection()           { return direction; }
    public void setExtend(String s)     { this.extend = s; }
    public void setVersionNum(int v)    { this.versionNum = v; }
    public void setImgNos(int v)        { this.imgNos = v; }
    public void setCityCode(String s)   { this.cityCode = s; }
    public String getCityCode()         { return cityCode; }
    public void setTime(String s)       { this.time = s; }
    /**
     * getTimestamp returns the raw string given to setTime, with no date parsing.
     */
    public String getTimestamp()        { return time; }
    /**
     * description has no setter in this class, so getDescription returns null.
     */
    public String getDescription()      { return description; }
    public double getRadius()           { return getRange(); }
    public void setGuid(String s)       { this.guid = s; }
    public void setLinkGuid(String s)   { this.linkGuid = s; }
    public void setRoadName(String s)   { this.roadName = s; }
    /**
     * setSource goes through setSourceType, so it replaces the default of 1.
     */
    public void setSource(int v)        { setSourceType(v); }
    public void setKeyword(String s)    { this.keyword = s; }
    public void setSearchLevel(int v)   { this.searchLevel = v; }
    public void setRefresh(boolean v)   { this.refresh = v; }
    public void setFlag(boolean v)      { this.flag = v; }
    public void setIndex(int v)         { this.index = v; }
    public int getIndex()               { return index; }
    public int getCurrentIndex()        { return index; }
    /** The load state views switch on is the data type: 0 none, 2 pictures, 3 and up panorama. */
    public int getState()               { return type; }
    public int getStatus()              { return type; }
    public boolean isCached()           { return cached; }
    /**
     * These two return constants: orientation is never reported as fixed, and the walk step is
     * always 0.
     */
    public boolean isOrientationFixed() { return false; }
    public int getWalkStep()            { return 0; }
    public int getTileVersion()         { return versionNum; }
    /**
     * getScale returns scaleType, not a length; getDetails returns the camera list and
     * getNeighbours the junction list.
     */
    public int getScale()               { return getScaleType(); }
    public List getDetails()            { return getCameras(); }
    public void setJunctions(List v)    { this.junctions = v; }
    public List getNeighbours()         { return junctions; }
    /**
     * rangePoints is kept but read by no accessor here.
     */
    public void setRangePoints(java.util.ArrayList v) { this.rangePoints = v; }
    public void setCameraText(String s) { this.cameraText = s; }
    public String getCameraItems()      { return cameraText; }
    public void setJunctionItemsText(String s) { this.junctionItemsText = s; }
    public String getJunctionItems()    { return junctionItemsText; }
    /**
     * getMarkFlag turns the marker boolean into 1 when set and 0 otherwise; setHasMarkerNum and
     * setHasMarker both feed it.
     */
    public int getMarkFlag()            { return hasMarkerNum ? 1 : 0; }

    /**
     * The setters below come in pairs that each write one field, so setHasWideImg(true) and
     * setWideImg(true) have the same effect. Of these eight flags, only the marker one is read,
     * through getMarkFlag.
     */
    public void setHasMarkerNum(boolean v)    { this.hasMarkerNum = v; }
    public void setHasMarker(boolean v)       { this.hasMarkerNum = v; }
    public void setHasHistory(boolean v)      { this.hasHistory = v; }
    public void setHistory(boolean v)         { this.hasHistory = v; }
    public void setHasWideImg(boolean v)      { this.wideImg = v; }
    public void setWideImg(boolean v)         { this.wideImg = v; }
    public void setHasNarrowImg(boolean v)    { this.narrowImg = v; }
    public void setNarrowImg(boolean v)       { this.narrowImg = v; }
    public void setHasSinglePano(boolean v)   { this.singlePano = v; }
    public void setSinglePano(boolean v)      { this.singlePano = v; }
    public void setHasSequencePano(boolean v) { this.sequencePano = v; }
    public void setSequencePano(boolean v)    { this.sequencePano = v; }
    public void setHasPortableImg(boolean v)  { this.portableImg = v; }
    public void setPortableImg(boolean v)     { this.portableImg = v; }
    public void setHasReversImg(boolean v)    { this.reverseImg = v; }
    public void setReverseImg(boolean v)      { this.reverseImg = v; }
}
