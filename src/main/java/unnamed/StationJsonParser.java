/*
 * Converts station service responses and dash-separated identifiers into StationData and related
 * values. parseStation reads a nested "Station" object guarded by a Status check.
 * parseLonLatStation and parseStationDetail read a flat object with its position in "LonLatShape"
 * and map its DataType letter to a number. parseStationDetail also builds junctions and range
 * points and hands cameras to selectCameras, which sorts them with CameraAngleComparator. The
 * parse, data type and image or camera ID helpers report bad input through TrueMapException, while
 * parseStationDetail and the Vid and Date helpers catch errors and return partial data or null.
 */
package unnamed;

import com.qualelin.TV.Exception.TrueMapException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationJsonParser
{

    public StationJsonParser()
    {
    }

    public static StationData parseStation(String result)
        throws TrueMapException
    {
        StationData stationData = new StationData();
        try
        {
            TimeLogger2.log("analysisStationJsonbegin");
            // Empty input returns a blank StationData rather than an error; a null result throws
            // NullPointerException here, which the JSONException handler does not catch.
            if (result.equals(""))
                return stationData;
            JSONObject resultObj = new JSONObject(result);
            // Only the first character of Status is tested: a leading '0' is reported as station
            // not found, and the null return is reached only if throwNotFindStation returns.
            if (resultObj.getString("Status").charAt(0) == '0')
            {
                TrueMapException.throwNotFindStation();
                return null;
            }
            // Every key below is read with a get method, so a missing or mistyped key aborts the
            // whole parse into the catch and nothing partial is returned.
            JSONObject stationObj = resultObj.getJSONObject("Station");
            stationData.setStationId(stationObj.getString("StationID"));
            stationData.setX(stationObj.getDouble("X"));
            stationData.setY(stationObj.getDouble("Y"));
            stationData.setLongitude(stationObj.getDouble("L"));
            stationData.setLatitude(stationObj.getDouble("B"));
            stationData.setH(stationObj.getDouble("H"));
            stationData.setYaw(stationObj.getDouble("Yaw"));
            stationData.setPitch(stationObj.getDouble("Pitch"));
            stationData.setRoll(stationObj.getDouble("Roll"));
            stationData.setSegmentGuid(stationObj.getString("SegmentGuid"));
            stationData.setSortIndex(stationObj.getInt("SortIDX"));
            stationData.setDirection(stationObj.getInt("Direction"));
            stationData.setDataType(stationObj.getInt("DataType"));
            stationData.setExtend(stationObj.getString("Extend"));
            stationData.setPrevious(stationObj.getString("Previous"));
            stationData.setNext(stationObj.getString("Next"));
            stationData.setVid(stationObj.getString("VID"));
            stationData.setAddress(stationObj.getString("Address"));
            stationData.setVersionNum(stationObj.getInt("VersionNum"));
            stationData.setImgNos(stationObj.getInt("ImgNOs"));
            // Each Has flag is true only for the integer 1; 0, 2 or any other number gives false.
            if (stationObj.getInt("HasMarkerNum") == 1)
                stationData.setHasMarkerNum(true);
            else
                stationData.setHasMarkerNum(false);
            if (stationObj.getInt("HasHistory") == 1)
                stationData.setHasHistory(true);
            else
                stationData.setHasHistory(false);
            if (stationObj.getInt("HasWideImg") == 1)
                stationData.setHasWideImg(true);
            else
                stationData.setHasWideImg(false);
            if (stationObj.getInt("HasNarrowImg") == 1)
                stationData.setHasNarrowImg(true);
            else
                stationData.setHasNarrowImg(false);
            if (stationObj.getInt("HasSinglePano") == 1)
                stationData.setHasSinglePano(true);
            else
                stationData.setHasSinglePano(false);
            if (stationObj.getInt("HasSequencePano") == 1)
                stationData.setHasSequencePano(true);
            else
                stationData.setHasSequencePano(false);
            if (stationObj.getInt("HasPortableImg") == 1)
                stationData.setHasPortableImg(true);
            else
                stationData.setHasPortableImg(false);
            if (stationObj.getInt("HasReversImg") == 1)
                stationData.setHasReversImg(true);
            else
                stationData.setHasReversImg(false);
            TimeLogger2.log("analysisStationJsonEnd");
            return stationData;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            TrueMapException.throwStringAnlayErr();
            return null;
        }
    }

    /**
     * Parses the flat detail layout without a Status check; unlike parseStationDetail it keeps
     * Previous and Next as raw text and stops at the first missing top-level key.
     */
    public static StationData parseLonLatStation(String result)
        throws TrueMapException
    {
        StationData stationData = new StationData();
        try
        {
            TimeLogger2.log("analysisStationJsonbegin");
            if (result.equals(""))
                return stationData;
            JSONObject resultObj = new JSONObject(result);
            JSONObject LonLatShape = resultObj.getJSONObject("LonLatShape");
            double X = LonLatShape.getDouble("X");
            double Y = LonLatShape.getDouble("Y");
            // LonLatShape X is stored as latitude and Y as longitude, and both also go unchanged
            // into X and Y.
            stationData.setLongitude(Y);
            stationData.setLatitude(X);
            stationData.setX(X);
            stationData.setY(Y);
            stationData.setStationId(resultObj.getString("StationID"));
            stationData.setCityCode(resultObj.getString("CityCode"));
            stationData.setH(resultObj.getDouble("H"));
            stationData.setYaw(resultObj.getDouble("Yaw"));
            stationData.setPitch(resultObj.getDouble("Pitch"));
            stationData.setRoll(resultObj.getDouble("Roll"));
            stationData.setSegmentGuid(resultObj.getString("SegmentGuid"));
            stationData.setSortIndex(resultObj.getInt("SortIDX"));
            stationData.setDirection(resultObj.getInt("Direction"));
            stationData.setPrevious(resultObj.getString("Previous"));
            stationData.setNext(resultObj.getString("Next"));
            // The returned text is discarded, but the call still requires a Camera key, so a
            // response without one fails before the camera array is read.
            resultObj.getString("Camera");
            String junctionItems = resultObj.getString("JunctionItems");
            String dataType = resultObj.getString("DataType");
            JSONArray cameraArr = resultObj.getJSONArray("Camera");
            int i = cameraArr.length();
            List cameras = new ArrayList();
            int type = 0;
            int j = 0;
            // Each camera is parsed in its own try, so a malformed entry is logged and skipped
            // while the others are kept; three entries with the second lacking Width yield two
            // cameras.
            while(j < i) 
            {
                try
                {
                    JSONObject cameraObj = cameraArr.getJSONObject(j);
                    Detail camera = new Detail();
                    camera.setCameraNo(cameraObj.getString("CameraNo"));
                    camera.setHeight(cameraObj.getInt("Height"));
                    camera.setWidth(cameraObj.getInt("Width"));
                    camera.setYaw(cameraObj.getDouble("Yaw"));
                    cameras.add(camera);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }

                j++;
            }
            stationData.setCameras(cameras);
            if(junctionItems.equals("null"));
            // Only B, C and D are mapped here, to 2, 3 and 4; any other letter, including the E to
            // G that parseStationDetail accepts, leaves type at 0.
            if(dataType.equals("B"))
                type = 2;
            else
            if(dataType.equals("C"))
                type = 3;
            else
            if(dataType.equals("D"))
                type = 4;

            // The letter is stored alongside the number, so a type of 0 still carries the original
            // text.
            stationData.setDataTypeName(dataType);
            stationData.setDataType(type);
            stationData.setVid(resultObj.getString("VID"));
            stationData.setAddress(resultObj.getString("Address"));
            stationData.setImgNos(resultObj.getInt("ImgNOs"));
            TimeLogger2.log("analysisStationJsonEnd");
            return stationData;
        }
        catch (JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
            TrueMapException.throwStringAnlayErr();
            return null;
        }
    }

    /**
     * JSON errors never escape: invalid JSON returns an empty StationData, and the header, the
     * cameras and the rest run in separate try blocks, so a failure in one keeps what earlier ones
     * set.
     */
    public StationData parseStationDetail(String result)
    {
        StationData stationData = new StationData();
        if (result.equals(""))
            return stationData;
        List cameras = null;
        JSONObject resultObj;
        int i = 0;
        String junctionItems = null;
        String dataType = null;
        try
        {
            resultObj = new JSONObject(result);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return stationData;
        }
        try
        {
            // Setters run in order, so a JSONException part-way keeps the fields already set. The
            // catch then forces i to 0, which skips camera parsing, and junctionItems or dataType
            // may stay null.
            JSONObject LonLatShape = resultObj.getJSONObject("LonLatShape");
            double X = LonLatShape.getDouble("X");
            double Y = LonLatShape.getDouble("Y");
            stationData.setLongitude(Y);
            stationData.setLatitude(X);
            stationData.setX(X);
            stationData.setY(Y);
            stationData.setStationId(resultObj.getString("StationID"));
            stationData.setCityCode(resultObj.getString("CityCode"));
            stationData.setH(resultObj.getDouble("H"));
            stationData.setYaw(resultObj.getDouble("Yaw"));
            stationData.setPitch(resultObj.getDouble("Pitch"));
            stationData.setRoll(resultObj.getDouble("Roll"));
            stationData.setSegmentGuid(resultObj.getString("SegmentGuid"));
            stationData.setSortIndex(resultObj.getInt("SortIDX"));
            stationData.setDirection(resultObj.getInt("Direction"));
            String previous = resultObj.getString("Previous");
            String next = resultObj.getString("Next");
            String previousId;
            String nextId;
            // The literal text null is turned into a real null reference here, so Previous and
            // Next can be tested against null.
            if(previous.equals("null"))
                previousId = null;
            else
                previousId = previous;
            if(next.equals("null"))
                nextId = null;
            else
                nextId = next;
            stationData.setPrevious(previousId);
            stationData.setNext(nextId);
            junctionItems = resultObj.getString("JunctionItems");
            stationData.setJunctionItemsText(junctionItems);
            dataType = resultObj.getString("DataType");
            // B to G map to 2 to 7 and any other letter leaves i at 0; only an i of 2 has its
            // camera array parsed below.
            if(dataType.equals("B"))
                i = 2;
            else
            if(dataType.equals("C"))
                i = 3;
            else
            if(dataType.equals("D"))
                i = 4;
            else
            if(dataType.equals("E"))
                i = 5;
            else
            if(dataType.equals("F"))
                i = 6;
            else
            if(dataType.equals("G"))
                i = 7;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            i = 0;
        }

        try
        {
            // If Camera is missing, the catch below runs whatever i is, so every type then gets
            // the default cameras.
            stationData.setCameraText(resultObj.getString("Camera"));
            if(i == 2)
            {
                JSONArray cameraArr = resultObj.getJSONArray("Camera");
                if(cameraArr != null)
                {
                    int j = cameraArr.length();
                    int k = 0;
                    cameras = new ArrayList();
                    // Unlike parseLonLatStation, one malformed entry ends the loop and jumps to
                    // the catch, which then selects from the entries read so far.
                    while(k < j) 
                    {
                        JSONObject cameraObj = cameraArr.getJSONObject(k);
                        Detail camera = new Detail();
                        camera.setCameraNo(cameraObj.getString("CameraNo"));
                        camera.setHeight(cameraObj.getInt("Height"));
                        camera.setWidth(cameraObj.getInt("Width"));
                        camera.setYaw(cameraObj.getDouble("Yaw"));
                        cameras.add(camera);
                        k++;
                    }
                }
                // dirAngle only matters when cameras is null; with parsed entries selectCameras
                // chooses by each Detail's getValue and ignores the station yaw.
                stationData.setCameras(selectCameras(cameras, stationData.getYaw()));
            }
        }
        catch (JSONException e)
        {
            // While cameras is still null this yields the three default cameras. With entries already
            // read it selects among them, and an empty list yields no cameras.
            stationData.setCameras(selectCameras(cameras, stationData.getYaw()));
            e.printStackTrace();
        }

        try
        {
            // A null junctionItems, left when the header stage failed first, and the text null
            // both give an empty list rather than no list.
            List junctions = new ArrayList();
            if(junctionItems == null)
                stationData.setJunctions(junctions);
            else
            if(junctionItems.equals("null"))
                stationData.setJunctions(junctions);
            else
            {
                // If JunctionItems is not an array, getJSONArray throws to the outer catch, which
                // skips the junction list and every setter after it, including DataType, VID,
                // Address and ImgNOs.
                JSONArray junctionArr = resultObj.getJSONArray("JunctionItems");
                int junctionCount = junctionArr.length();
                for(int index = 0; index < junctionCount; index++)
                    try
                    {
                        JSONObject junctionObj = junctionArr.getJSONObject(index);
                        LocationInfo junctionInfo = new LocationInfo();
                        // L, B and Yaw are read as text and parsed; a non-numeric value throws
                        // NumberFormatException, which none of these JSONException handlers catch,
                        // so it leaves the method.
                        junctionInfo.setLongitude(Double.parseDouble(junctionObj.getString("L")));
                        junctionInfo.setLatitude(Double.parseDouble(junctionObj.getString("B")));
                        junctionInfo.setRoadName(junctionObj.getString("RoadName"));
                        junctionInfo.setStationId(junctionObj.getString("StationID"));
                        junctionInfo.setYaw(Double.parseDouble(junctionObj.getString("Yaw")));
                        junctions.add(junctionInfo);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                stationData.setJunctions(junctions);
            }
            stationData.setDataTypeName(dataType);
            stationData.setDataType(i);
            stationData.setVid(resultObj.getString("VID"));
            stationData.setAddress(resultObj.getString("Address"));
            stationData.setImgNos(resultObj.getInt("ImgNOs"));
            try
            {
                // optJSONArray returns null when range is absent or not an array, so range points
                // are optional and setRangePoints is then not called.
                JSONArray rangeArr = resultObj.optJSONArray("range");
                if(rangeArr != null)
                {
                    int rangeCount = rangeArr.length();
                    ArrayList arraylist = new ArrayList();
                    for(int k2 = 0; k2 < rangeCount; k2++)
                    {
                        // Points from every range's obj array are flattened into one list. Ranges
                        // of 2 and 3 points give 5 StationMarkers, and a failure anywhere drops
                        // them all because setRangePoints runs only after the loop.
                        JSONArray pointArr = rangeArr.getJSONObject(k2).getJSONArray("obj");
                        ArrayList arraylist1 = new ArrayList();
                        int j2 = 0;
                        while(j2 < pointArr.length()) 
                        {
                            JSONObject pointObj = pointArr.getJSONObject(j2);
                            StationMarker station1 = new StationMarker();
                            station1.setX(pointObj.getDouble("x"));
                            station1.setY(pointObj.getDouble("y"));
                            station1.setZ(pointObj.getDouble("z"));
                            arraylist1.add(station1);
                            j2++;
                        }
                        arraylist.addAll(arraylist1);
                    }

                    stationData.setRangePoints(arraylist);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The result is never null and may be only partly filled.
        return stationData;
    }

    public static int parseDataType(String result)
        throws TrueMapException
    {
        try
        {
            // Empty input is the only non-error path that returns 0; otherwise the result is 2 to
            // 7, so an unknown letter such as Z reads as 2, where parseStationDetail gives 0.
            if (result.equals(""))
                return 0;
            String dataType = new JSONObject(result).getString("DataType");
            // unmatched types keep the value 2
            int i = 2;
            if (!dataType.equals("B"))
            {
                if (dataType.equals("C"))
                    i = 3;
                else
                if (dataType.equals("D"))
                    i = 4;
                else
                if (dataType.equals("E"))
                    i = 5;
                else
                if (dataType.equals("F"))
                    i = 6;
                else
                if (dataType.equals("G"))
                    i = 7;
            }
            return i;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            TrueMapException.throwStringAnlayErr();
            return 0;
        }
    }

    public static String getStationIdByImageId(String ImageID)
        throws TrueMapException
    {
        try
        {
            TimeLogger2.log("getStationIdByImageIDBegin");
            // Keeps the first and third dash-separated parts with 0 between them: A-5-B gives
            // A-0-B. Extra parts are dropped, and fewer than three parts raise an index error that
            // is routed to throwStringAnlayErr.
            String[] idArr = ImageID.split("-");
            String s = (new StringBuilder(String.valueOf(idArr[0]))).append("-0-").append(idArr[2]).toString();
            TimeLogger2.log("getStationIdByImageIDEnd");
            return s;
        }
        catch (Exception e)
        {
            TrueMapException.throwStringAnlayErr();
            return null;
        }
    }

    public static String getVidByStationId(String StationID)
    {
        try
        {
            TimeLogger2.log("getVidByStaionIDBegin");
            // Returns the text before the first dash, or the whole string when there is no dash; a
            // null StationID is caught and gives null.
            String s = StationID.split("-")[0];
            TimeLogger2.log("getVidByStaionIDEnd");
            return s;
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
            return null;
        }
    }

    public static Date getDateByStationId(String StationID)
    {
        try
        {
            TimeLogger2.log("getDateByStaionIDBegin");
            String s = StationID.split("-")[2];
            TimeLogger2.log("getDateByStaionIDEnd");
            // The first eight characters of the third dash-separated part are read as year, month
            // and day digits; shorter or non-numeric text is caught and gives null.
            String yearText = s.substring(0, 4);
            String monthText = s.substring(4, 6);
            String dayText = s.substring(6, 8);
            int year = Integer.parseInt(yearText);
            int month = Integer.parseInt(monthText);
            int day = Integer.parseInt(dayText);
            // The calendar starts from the current moment and set changes only year, month and
            // day, so the Date keeps the current time of day; the default lenient calendar rolls a
            // month of 13 into the next year.
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based
            calendar.set(year, month - 1, day);
            return calendar.getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String buildImageId(String StationID, String CameraID)
        throws TrueMapException
    {
        try
        {
            TimeLogger2.log("getImageIDBegin");
            // replaceAll rewrites every -0- occurrence, turning A-0-B with camera 5 into A-5-B,
            // and leaves an ID without -0- unchanged; a $ or backslash in CameraID is read as a
            // replacement escape.
            String s = StationID.replaceAll("-0-", (new StringBuilder("-")).append(CameraID).append("-").toString());
            TimeLogger2.log("getImageIDEnd");
            return s;
        }
        catch (Exception e)
        {
            TrueMapException.throwStringAnlayErr();
            return null;
        }
    }

    public static String getLeftCameraId(String ImageID, String currentCameraID)
        throws TrueMapException
    {
        try
        {
            TimeLogger2.log("getLeftcameraIDBegin");
            // Returns the one character just before the first match: abc with b gives a. A match
            // at index 0 gives null, and a missing match makes substring fail, which is routed to
            // throwStringAnlayErr.
            int i = ImageID.indexOf(currentCameraID);
            TimeLogger2.log("getLeftcameraIDEnd");
            if(i == 0)
                return null;
            return ImageID.substring(-1 + i, i);
        }
        catch (Exception e)
        {
            TrueMapException.throwStringAnlayErr();
            return null;
        }
    }

    public static String getRightCameraId(String ImageID, String currentCameraID)
        throws TrueMapException
    {
        try
        {
            TimeLogger2.log("getRightcameraIDBegin");
            // Returns the character right after the first character of the match, so abcd with b
            // gives c and with bc also gives c; a match starting at the last index gives null.
            int i = ImageID.indexOf(currentCameraID);
            TimeLogger2.log("getRightcameraIDEnd");
            if(i == -1)
            {
                TrueMapException.throwStringAnlayErr();
                return null;
            }
            if(i == -1 + ImageID.length())
                return null;
            return ImageID.substring(i + 1, i + 2);
        }
        catch (Exception e)
        {
            TrueMapException.throwStringAnlayErr();
            return null;
        }
    }

    // Picks the left, centre and right cameras; without camera data three defaults 45 degrees apart are used
    public List selectCameras(List cameraInfo, double dirAngle)
    {
        List detalInfo;
        Detail detail;
        Detail detail1;
        Detail detail2;
        // Example: dirAngle 10 gives yaws -35, 10 and 55 in left, centre and right order, and the
        // results are not wrapped into 0 to 360; each default is 1392 by 1040.
        if(cameraInfo == null)
        {
            detalInfo = new ArrayList();
            detail = new Detail();
            detail.setCameraNo("5");
            detail.setYaw(dirAngle - 45D);
            detail.setWidth(1392);
            detail.setHeight(1040);
            detalInfo.add(detail);
            detail1 = new Detail();
            detail1.setCameraNo("1");
            detail1.setYaw(dirAngle);
            detail1.setWidth(1392);
            detail1.setHeight(1040);
            detalInfo.add(detail1);
            detail2 = new Detail();
            detail2.setCameraNo("3");
            detail2.setYaw(45D + dirAngle);
            detail2.setWidth(1392);
            detail2.setHeight(1040);
            detalInfo.add(detail2);
        } else
        {
            detalInfo = new ArrayList();
            // Collections.sort reorders the caller's list in place, ascending by getValue; the
            // returned list holds the same Detail objects, not copies.
            Collections.sort(cameraInfo, new CameraAngleComparator(this));
            // One camera fills all three slots and two give last, first, last; an empty list
            // matches no branch and returns empty.
            if(cameraInfo.size() == 1)
            {
                detalInfo.add(cameraInfo.get(0));
                detalInfo.add(cameraInfo.get(0));
                detalInfo.add(cameraInfo.get(0));
            } else
            if(cameraInfo.size() == 2)
            {
                detalInfo.add(cameraInfo.get(-1 + cameraInfo.size()));
                detalInfo.add(cameraInfo.get(0));
                detalInfo.add(cameraInfo.get(-1 + cameraInfo.size()));
            } else
            if(cameraInfo.size() > 2)
                // side cameras closer than 15 degrees to the centre one are skipped
                if(((Detail)cameraInfo.get(0)).getValue() - 0.0D <= 360D - ((Detail)cameraInfo.get(-1 + cameraInfo.size())).getValue())
                {
                    // This branch holds when the smallest value is no farther from 0 than the
                    // largest is from 360, which makes the first camera the centre. Example 5, 90,
                    // 180, 270: 5 <= 90 and the wrap gap 360 - 270 + 5 = 95, so left is 270,
                    // centre 5 and right 90.
                    if(360D - ((Detail)cameraInfo.get(-1 + cameraInfo.size())).getValue() + ((Detail)cameraInfo.get(0)).getValue() < 15D)
                        detalInfo.add(cameraInfo.get(-2 + cameraInfo.size()));
                    else
                        detalInfo.add(cameraInfo.get(-1 + cameraInfo.size()));
                    detalInfo.add(cameraInfo.get(0));
                    // Example 10, 20, 350: 10 <= 10 picks 10 as centre and 350 as left, but 20 is
                    // within 15 of the centre, so index 2 is taken and 350 fills both sides.
                    if(Math.abs(((Detail)cameraInfo.get(1)).getValue() - ((Detail)cameraInfo.get(0)).getValue()) < 15D)
                        detalInfo.add(cameraInfo.get(2));
                    else
                        detalInfo.add(cameraInfo.get(1));
                } else
                {
                    // Here the last camera is the centre. Example 30, 200, 340: 30 > 20, so left
                    // is 200 (140 apart), centre 340 and right 30, since the wrap gap 360 - 340 +
                    // 30 = 50 is not below 15.
                    if(Math.abs(((Detail)cameraInfo.get(-2 + cameraInfo.size())).getValue() - ((Detail)cameraInfo.get(-1 + cameraInfo.size())).getValue()) < 15D)
                        detalInfo.add(cameraInfo.get(-3 + cameraInfo.size()));
                    else
                        detalInfo.add(cameraInfo.get(-2 + cameraInfo.size()));
                    detalInfo.add(cameraInfo.get(-1 + cameraInfo.size()));
                    if(360D - ((Detail)cameraInfo.get(-1 + cameraInfo.size())).getValue() + ((Detail)cameraInfo.get(0)).getValue() < 15D)
                        detalInfo.add(cameraInfo.get(1));
                    else
                        detalInfo.add(cameraInfo.get(0));
                }
        }
        return detalInfo;
    }
}
