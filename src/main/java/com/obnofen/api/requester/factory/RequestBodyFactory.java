/*
 * Builds the JSON request bodies for the location service and turns each one into encrypted UTF-8
 * bytes. selfLearningBody packs a list of recorded samples under uprecs, each holding cell, wlan,
 * time and position data. locationBody packs the current cell and wlan scan, an optional position
 * hint and custom parameters for a single lookup. Both get their clientInfo block from netJson and
 * finish through bodyToByte. A JSONException stops the filling, but whatever was built before it
 * is still encrypted and returned.
 */
package com.obnofen.api.requester.factory;

import android.text.TextUtils;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.util.AESCrypt;
import com.obnofen.api.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodyFactory {

    /**
     * Dereferences deviceInfo, netInfo-derived data and uploadList without null checks; each
     * UploadDataBean becomes one entry of the uprecs array.
     */
    public static byte[] selfLearningBody(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> uploadList) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Passing false keeps the IMEI out of the self-learning upload.
            jsonObject.putOpt("clientInfo", netJson(netInfo, deviceInfo, false));
            JSONArray uprecsArray = new JSONArray();
            for (UploadDataBean uploadData : uploadList) {
                JSONObject uprecObj = new JSONObject();

                String IMSI = deviceInfo.getIMSI();
                // An empty or null IMSI leaves cellInfos out of the record entirely, not even as
                // an empty array.
                if (!TextUtils.isEmpty(IMSI)) {

                    JSONArray cellinfosArray = new JSONArray();
                    for (NetInfo.CellItem cellItem : uploadData.getCellinfos()) {
                        JSONObject cellinfoObj = new JSONObject();
                        // mcc is the first three IMSI characters and mnc the next two; an IMSI
                        // shorter than five characters throws StringIndexOutOfBoundsException and
                        // non-digits throw NumberFormatException, and the JSONException handler
                        // catches neither.
                        cellinfoObj.putOpt("mcc", Integer.parseInt(IMSI.substring(0, 3)));
                        String mnc = IMSI.substring(3, 5);
                        // A leading zero is dropped before parsing: an IMSI starting 46001 gives
                        // mcc 460 and mnc text 01, which is cut to 1 and sent as 1.
                        if (mnc.startsWith("0")) {
                            mnc = mnc.substring(1, 2);
                            cellinfoObj.putOpt("mnc", Integer.parseInt(mnc));
                        } else {
                            cellinfoObj.putOpt("mnc", Integer.parseInt(mnc));
                        }
                        cellinfoObj.putOpt("lac", cellItem.getLac());
                        cellinfoObj.putOpt("cid", cellItem.getCid());
                        // sid is written only when it is non-zero, and rss only when it is
                        // negative, so a zero or positive reading never appears in the cell
                        // object.
                        if (cellItem.getSid() !=0) {
                            cellinfoObj.putOpt("sid", cellItem.getSid());
                        }
                        if (cellItem.getRss() < 0) {
                            cellinfoObj.putOpt("rss", cellItem.getRss());
                        }
                        cellinfosArray.put(cellinfoObj);
                    }

                    uprecObj.put("cellInfos", cellinfosArray);
                }

                JSONArray wlans = new JSONArray();
                for (NetInfo.WifiItem wifiItem : uploadData.getWlans()) {
                    JSONObject wlan = new JSONObject();
                    // Wlan entries with an empty name are skipped here, whereas locationBody sends
                    // every entry.
                    if (!TextUtils.isEmpty(wifiItem.getWlanName())) {
                        wlan.putOpt("wlanName", wifiItem.getWlanName());
                        wlan.putOpt("wlanId", wifiItem.getWlanId());
                        wlan.putOpt("wlanRss", wifiItem.getWlanRss());
                        wlans.put(wlan);
                    }
                }
                uprecObj.putOpt("wlans", wlans);

                uprecObj.putOpt("time", uploadData.getTime());

                // org.json putOpt adds a key only when its value is non-null, so a null from the
                // bean leaves that key out.
                JSONObject locationInfo = new JSONObject();
                locationInfo.putOpt("altitude", uploadData.getAltitude());
                locationInfo.putOpt("latitude", uploadData.getLatitude());
                locationInfo.putOpt("longitude", uploadData.getLongitude());

                uprecObj.putOpt("locationInfo", locationInfo);

                uprecsArray.put(uprecObj);
            }
            jsonObject.putOpt("uprecs", uprecsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bodyToByte(jsonObject.toString());
    }

    /**
     * Builds the clientInfo block shared by both bodies; version is fixed at 1.0, and imei is
     * added only when imeiEnable is true.
     */
    private static JSONObject netJson(NetInfo netInfo, DeviceInfo deviceInfo, boolean imeiEnable) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("userAgent", deviceInfo.getOs());
        jsonObject.putOpt("network", netInfo.getNetType());
        jsonObject.putOpt("version", "1.0");
        if (imeiEnable) {
            jsonObject.putOpt("imei", deviceInfo.getIMEI());
        }
        return jsonObject;
    }

    /**
     * 描述：转换请求体为字节数组.
     *
     * @param body 参数字符串
     * @return byte[] byte数组
     */
    private static byte[] bodyToByte(String body) {
        byte[] data;
        try {
            // Logs the plain JSON before encryption, then encrypts it with the key from
            // LocationSDK.getSecretKey and takes the UTF-8 bytes of the result.
            LogUtil.info(body);
            String requestStr = AESCrypt.aesEncrypt(body, LocationSDK.getSecretKey());
            data = requestStr.getBytes("UTF-8");
            String key = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // Any failure, including one during encryption, yields an empty array rather than an
            // exception, so callers receive zero bytes and never null.
            data = new byte[0];
        } catch (Exception e) {
            e.printStackTrace();
            data = new byte[0];
        }
        return data;
    }


    /**
     * 描述：构建定位请求体.
     *
     * @param netInfo 网络信息
     * @return byte[] 将json字符串转成byte数组
     */
    public static byte[] locationBody(NetInfo netInfo, DeviceInfo deviceInfo, NetOption netOption, Map<String, String> customParams) {

        JSONObject requestJson = new JSONObject();
        try {

            // 客户端信息
            requestJson.putOpt("clientInfo", netJson(netInfo, deviceInfo, true));
            // needAddress comes from the option, and coord is always the fixed string GCJ.
            requestJson.putOpt("needAddress", netOption.isNeedAddress());
            requestJson.putOpt("coord", "GCJ");
            String IMSI = deviceInfo.getIMSI();

            // On the IMSI path every cell gets mcc and mnc derived from the IMSI, by the same
            // slicing and leading-zero rule as in selfLearningBody.
            if (!TextUtils.isEmpty(IMSI) && netInfo.getCellItems() != null) {
                JSONArray cellinfosArray = new JSONArray();
                for (NetInfo.CellItem cellItem : netInfo.getCellItems()) {
                    JSONObject cellinfoObj = new JSONObject();
                    cellinfoObj.putOpt("mcc", Integer.parseInt(IMSI.substring(0, 3)));
                    String mnc = IMSI.substring(3, 5);
                    if (mnc.startsWith("0")) {
                        mnc = mnc.substring(1, 2);
                        cellinfoObj.putOpt("mnc", Integer.parseInt(mnc));
                    } else {
                        cellinfoObj.putOpt("mnc", Integer.parseInt(mnc));
                    }
                    cellinfoObj.putOpt("lac", cellItem.getLac());
                    cellinfoObj.putOpt("cid", cellItem.getCid());
                    if (cellItem.getSid()!=0) {
                        cellinfoObj.putOpt("sid", cellItem.getSid());
                    }
                    if (cellItem.getRss() < 0) {
                        cellinfoObj.putOpt("rss", cellItem.getRss());
                    }

                    cellinfosArray.put(cellinfoObj);
                }

                requestJson.putOpt("cellInfos", cellinfosArray);
            } else {
                // Reached when the IMSI is empty or the cell list is null; each cell then supplies
                // its own mcc and mnc, and a null or empty list yields an empty array, so
                // cellInfos is always present.
                JSONArray array = new JSONArray();
                if (netInfo.getCellItems() != null) {
                    if (netInfo.getCellItems().size() != 0) {
                        for (NetInfo.CellItem cellItem : netInfo.getCellItems()) {
                            JSONObject object = new JSONObject();
                            object.putOpt("mnc", cellItem.getMnc());
                            object.putOpt("mcc", cellItem.getMcc());
                            object.putOpt("lac", cellItem.getLac());
                            object.putOpt("cid", cellItem.getCid());
                            if (cellItem.getSid()!=0) {
                                object.putOpt("sid", cellItem.getSid());
                            }
                            if (cellItem.getRss() < 0) {
                                object.putOpt("rss", cellItem.getRss());
                            }
                            array.put(object);
                        }
                    }
                }
                requestJson.putOpt("cellInfos", array);
            }

            // The position hint is sent only for a latitude above 0.0; a latitude of zero or below
            // leaves out the whole locationInfo block.
            if (netOption.getLatitude() > 0.0) {
                JSONObject location = new JSONObject();
                location.putOpt("latitude", netOption.getLatitude());
                location.putOpt("longitude", netOption.getLongtitude());
                location.putOpt("altitude", netOption.getAltitude());
                requestJson.putOpt("locationInfo", location);
            }

            JSONArray wlanArray = new JSONArray();
            // getWifiItems must return a non-null list; every entry is sent, including entries
            // with an empty name.
            for (NetInfo.WifiItem wifiItem : netInfo.getWifiItems()) {

                JSONObject wlanObj = new JSONObject();
                wlanObj.putOpt("wlanName", wifiItem.getWlanName());
                wlanObj.putOpt("wlanId", wifiItem.getWlanId());
                wlanObj.putOpt("wlanRss", wifiItem.getWlanRss());

                wlanArray.put(wlanObj);
            }
            requestJson.putOpt("wlans", wlanArray);

            JSONObject paramsObj = new JSONObject();
            // params is always written, as an empty object when customParams is null or empty;
            // each entry is copied key for key, and a null value drops its key.
            if (customParams != null && !customParams.isEmpty()) {
                for (Map.Entry<String, String> entry : customParams.entrySet()) {
                    paramsObj.putOpt(entry.getKey(), entry.getValue());
                }
            }
            requestJson.putOpt("params", paramsObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the encrypted bytes, or an empty array if encoding or encryption failed.
        return bodyToByte(requestJson.toString());
    }


}
