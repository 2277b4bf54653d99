/*
 * Stand-in for the native map engine's offline-data side (the library behind MapJni, which is
 * not available). It keeps the offline city list and the download progress of every item and
 * data file in one JSON file, citylist.json, in the save path; with none there yet, it takes the
 * list from the city list service. It renders nothing.
 *
 * The city list, as the city list service sends it:
 * {"version": 16909056,
 *  "nation": item with adcode 1000,
 *  "municipalities": [item, ...],
 *  "provinces": [{"name", "pinyin", "jianpin", "adcode", "cities": [item, ...]}, ...]}
 * item: {"name", "pinyin", "jianpin", "url", "adcode", "citycode", "version",
 *        "files": [{"code", "level", "size"}, ...]}
 * An item's size is the sum of its files' sizes, a province's the sum of its cities'.
 */
package com.obnofen.internal.mapcore;

import android.os.Environment;

import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.mapcore.offlinemap.WebServiceUtil;
import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapJni {
    private static final int TYPE_NATION = 0;
    private static final int TYPE_MUNICIPALITY = 1;
    private static final int TYPE_CITY = 2;
    private static final int TYPE_PROVINCE = 3;
    private static JSONObject sList = null;

    public static String getSavepath() {
        return new File(Environment.getExternalStorageDirectory(), "obnofen/offlinemap").getAbsolutePath();
    }

    public static String getOfflineURL(byte[] buffer) {
        return WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getOfflineFileUrl, 0, 0);
    }

    public static long UInt32ToInt64(int value) {
        return value & 0xFFFFFFFFL;
    }

    public static synchronized int getCitylistVersion() {
        return list().optInt("version", 0);
    }

    /**
     * Takes a new city list. Items already known by adcode keep their state and progress; a done
     * item whose version rose becomes "update available" (7).
     */
    public static synchronized boolean updateCityList(byte[] data) {
        JSONObject fresh;
        try {
            fresh = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
        List<JSONObject> old = items(list());
        for (JSONObject item : items(fresh)) {
            for (JSONObject known : old) {
                if (known.optInt("adcode") == item.optInt("adcode") && known.has("cities") == item.has("cities")) {
                    int state = known.optInt("state");
                    put(item, "state", state == 6 && item.optInt("version") > known.optInt("version") ? 7 : state);
                    put(item, "downloadsize", known.optLong("downloadsize"));
                    copyFileProgress(known.optJSONArray("files"), item.optJSONArray("files"));
                }
            }
        }
        sList = fresh;
        save();
        return true;
    }

    public static synchronized ProvinceInfo getNationdatainfo(String name) {
        JSONObject nation = list().optJSONObject("nation");
        return nation == null ? emptyProvince() : toProvince(nation, TYPE_NATION);
    }

    public static synchronized ArrayList<CityInfo> GetAllMunicipality() {
        ArrayList<CityInfo> result = new ArrayList<CityInfo>();
        JSONArray cities = list().optJSONArray("municipalities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            result.add(toCity(cities.optJSONObject(i), TYPE_MUNICIPALITY));
        }
        return result;
    }

    public static synchronized ArrayList<ProvinceInfo> getProvincelist() {
        ArrayList<ProvinceInfo> result = new ArrayList<ProvinceInfo>();
        JSONArray provinces = list().optJSONArray("provinces");
        for (int i = 0; provinces != null && i < provinces.length(); i++) {
            result.add(toProvince(provinces.optJSONObject(i), TYPE_PROVINCE));
        }
        return result;
    }

    /**
     * A city or municipality by name; one with an empty name when there is none.
     */
    public static synchronized ObjectInfo getitemBycityname(String name) {
        JSONObject city = findCity(name);
        if (city == null) {
            return new CityInfo("", "", "", "", 0, 0, 0, 0, 0, 0, TYPE_CITY);
        }
        return toCity(city, isMunicipality(city) ? TYPE_MUNICIPALITY : TYPE_CITY);
    }

    /**
     * A province or the nation overview by name; one with an empty name when there is none.
     */
    public static synchronized ObjectInfo getitemByprovincename(String name) {
        JSONObject nation = list().optJSONObject("nation");
        if (nation != null && nation.optString("name").equals(name)) {
            return toProvince(nation, TYPE_NATION);
        }
        JSONObject province = findProvince(name);
        return province == null ? emptyProvince() : toProvince(province, TYPE_PROVINCE);
    }

    /**
     * The city's files still to download: a file whose progress reached its size is the engine's
     * already, so a paused city goes on with the files it lacks.
     */
    public static synchronized ArrayList<MapdataInfo> getDownloadinfoByname(String name) {
        return left(toFiles(findCity(name)));
    }

    /**
     * The nation overview's files, or the files of all the province's cities, still to download.
     */
    public static synchronized ArrayList<MapdataInfo> getDownloadinfoByprovincename(String name) {
        JSONObject nation = list().optJSONObject("nation");
        if (nation != null && nation.optString("name").equals(name)) {
            return left(toFiles(nation));
        }
        ArrayList<MapdataInfo> result = new ArrayList<MapdataInfo>();
        JSONObject province = findProvince(name);
        JSONArray cities = province == null ? null : province.optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            result.addAll(toFiles(cities.optJSONObject(i)));
        }
        return left(result);
    }

    /**
     * The files to delete when the city or the nation overview is removed.
     */
    public static synchronized ArrayList<MapdataInfo> getRemoveinfo(String name) {
        JSONObject nation = list().optJSONObject("nation");
        if (nation != null && nation.optString("name").equals(name)) {
            return toFiles(nation);
        }
        return toFiles(findCity(name));
    }

    /**
     * Stores an item's state and progress; a city saved with nothing downloaded starts its files
     * over.
     */
    public static synchronized void saveInfo(ObjectInfo info) {
        for (JSONObject item : items(list())) {
            if (item.optInt("adcode") == info.getAdCode() && item.optString("name").equals(info.getName())) {
                put(item, "state", info.getState());
                put(item, "downloadsize", info.getDownloadsize());
                JSONArray files = item.optJSONArray("files");
                for (int i = 0; info.getDownloadsize() == 0 && files != null && i < files.length(); i++) {
                    put(files.optJSONObject(i), "downloadsize", 0);
                }
            }
        }
        save();
    }

    /**
     * Stores a data file's size, progress and file name, in every item that holds it.
     */
    public static synchronized void setMapdatainfo(MapdataInfo info) {
        for (JSONObject item : items(list())) {
            JSONArray files = item.optJSONArray("files");
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.optJSONObject(i);
                if (file.optInt("code") == info.getCode() && file.optInt("level") == info.getLevel()) {
                    put(file, "size", info.getSize());
                    put(file, "downloadsize", info.getDownloadsize());
                    put(file, "path", info.getPath());
                }
            }
        }
        save();
    }

    /**
     * Takes a downloaded file into the engine's store, under its name plus ".KWI".
     */
    public static boolean parserMapfile(String path, int level) {
        File file = new File(path);
        File parsed = new File(path + ".KWI");
        parsed.delete();
        return file.renameTo(parsed);
    }

    // ---- the list ----

    private static JSONObject list() {
        if (sList == null) {
            sList = new JSONObject();
            File file = new File(getSavepath(), "citylist.json");
            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    byte[] data = new byte[(int) file.length()];
                    int read = 0;
                    while (read < data.length) {
                        read += in.read(data, read, data.length - read);
                    }
                    in.close();
                    sList = new JSONObject(new String(data, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!fetchCityList()) {
                // Asked again on the next call, when the service may answer.
                sList = null;
                return new JSONObject();
            }
        }
        return sList;
    }

    /**
     * A new engine's list, in place of the one the real engine ships: the city list service's.
     */
    private static boolean fetchCityList() {
        byte[] data = HttpTool.GetMapData(WebServiceUtil.findServiceUrl(WebServiceUtil.SERVICE_URL_TYPE.getCityList, 0, 0), false);
        try {
            sList = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
        save();
        return true;
    }

    private static void save() {
        try {
            File dir = new File(getSavepath());
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, "citylist.json"));
            out.write(list().toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item of a list: the nation, the municipalities, the provinces and their cities.
     */
    private static List<JSONObject> items(JSONObject root) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        if (root.optJSONObject("nation") != null) {
            result.add(root.optJSONObject("nation"));
        }
        JSONArray cities = root.optJSONArray("municipalities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            result.add(cities.optJSONObject(i));
        }
        JSONArray provinces = root.optJSONArray("provinces");
        for (int i = 0; provinces != null && i < provinces.length(); i++) {
            JSONObject province = provinces.optJSONObject(i);
            result.add(province);
            JSONArray own = province.optJSONArray("cities");
            for (int j = 0; own != null && j < own.length(); j++) {
                result.add(own.optJSONObject(j));
            }
        }
        return result;
    }

    private static JSONObject findCity(String name) {
        for (JSONObject item : items(list())) {
            if (item.has("files") && item != list().optJSONObject("nation") && item.optString("name").equals(name)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject findProvince(String name) {
        JSONArray provinces = list().optJSONArray("provinces");
        for (int i = 0; provinces != null && i < provinces.length(); i++) {
            if (provinces.optJSONObject(i).optString("name").equals(name)) {
                return provinces.optJSONObject(i);
            }
        }
        return null;
    }

    private static boolean isMunicipality(JSONObject city) {
        JSONArray cities = list().optJSONArray("municipalities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            if (cities.optJSONObject(i) == city) {
                return true;
            }
        }
        return false;
    }

    private static long size(JSONObject item) {
        long size = 0;
        JSONArray files = item.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            size += files.optJSONObject(i).optLong("size");
        }
        JSONArray cities = item.optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            size += size(cities.optJSONObject(i));
        }
        return size;
    }

    private static CityInfo toCity(JSONObject city, int type) {
        return new CityInfo(city.optString("name"), city.optString("pinyin"), city.optString("jianpin"),
                city.optString("url"), city.optInt("adcode"), city.optInt("citycode"), city.optInt("version"),
                city.optInt("state"), city.optLong("downloadsize"), size(city), type);
    }

    private static ProvinceInfo toProvince(JSONObject province, int type) {
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        JSONArray own = province.optJSONArray("cities");
        // A province's progress is its cities'; only the nation overview keeps its own.
        long downloaded = own == null || own.length() == 0 ? province.optLong("downloadsize") : 0;
        for (int i = 0; own != null && i < own.length(); i++) {
            CityInfo city = toCity(own.optJSONObject(i), TYPE_CITY);
            cities.add(city);
            downloaded += city.getDownloadsize();
        }
        // The nation overview is its own one city, as a municipality is (the city list's rows
        // read a province's first city).
        if (type == TYPE_NATION && cities.isEmpty()) {
            cities.add(toCity(province, TYPE_NATION));
        }
        return new ProvinceInfo(province.optString("name"), province.optString("pinyin"), province.optString("jianpin"),
                province.optString("url"), cities, province.optInt("adcode"), province.optInt("version"),
                province.optInt("state"), downloaded, size(province), type);
    }

    private static ProvinceInfo emptyProvince() {
        return new ProvinceInfo("", "", "", "", new ArrayList<CityInfo>(), 0, 0, 0, 0, 0, TYPE_PROVINCE);
    }

    private static ArrayList<MapdataInfo> toFiles(JSONObject item) {
        ArrayList<MapdataInfo> result = new ArrayList<MapdataInfo>();
        JSONArray files = item == null ? null : item.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            result.add(new MapdataInfo(file.optInt("code"), file.optInt("level"), file.optInt("size"),
                    file.optInt("downloadsize"), file.optString("path")));
        }
        return result;
    }

    private static ArrayList<MapdataInfo> left(ArrayList<MapdataInfo> files) {
        ArrayList<MapdataInfo> result = new ArrayList<MapdataInfo>();
        for (MapdataInfo file : files) {
            if (file.getDownloadsize() < file.getSize()) {
                result.add(file);
            }
        }
        return result;
    }

    private static void copyFileProgress(JSONArray from, JSONArray to) {
        for (int i = 0; from != null && to != null && i < from.length(); i++) {
            for (int j = 0; j < to.length(); j++) {
                if (from.optJSONObject(i).optInt("code") == to.optJSONObject(j).optInt("code")) {
                    put(to.optJSONObject(j), "downloadsize", from.optJSONObject(i).optLong("downloadsize"));
                    put(to.optJSONObject(j), "path", from.optJSONObject(i).optString("path"));
                }
            }
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
