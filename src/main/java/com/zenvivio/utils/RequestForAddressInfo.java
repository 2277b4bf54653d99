/*
 * Looks up address and city data for a coordinate pair over HTTP. Each public method builds a GET
 * query string with x and y embedded and hands it, with a response charset, to SendRequest, which
 * reads the whole body into a string. A failed request surfaces as an unchecked
 * IllegalStateException rather than an empty result.
 */
package com.zenvivio.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class RequestForAddressInfo {

    /**
     * 发送一个坐标,返回一个地址
     */
    public static String sendGetRequest(double x, double y) {
        String result = "";
        // The response to this query is decoded as GBK, while the city lookup asks for and decodes
        // UTF-8.
        String url = "http://127.0.0.1:18080/sis/sisserver?highLight=false&config=POSDES&x1=" + x + "&y1=" + y +
                "&ver=2.0&ability=apiserver&abilityuri=sisserver&a_k=YOUR_API_KEY&ctx=1855971&a_nocache=115709541174";
        result = SendRequest(url, "GBK");
        return result;
    }

    /**
     * 发送请求
     */
    private static String SendRequest(String urlStr, String encodeName) {
        String result = "";
        BufferedReader in = null;
        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            connection.connect();
            // All response headers are printed to standard output before the body is read.
            Map<String, List<String>> map = connection.getHeaderFields();
            for (String key : map.keySet()) {
                System.out.println(key + "--->" + map.get(key));
            }
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), encodeName));
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is prefixed with a newline, so a non-empty body yields a string that
                // starts with a newline and keeps no trailing line ending; an empty body returns
                // an empty string.
                result += "\n" + line;
            }
        } catch (Exception e) {
            // 请求失败时抛出异常
            throw new IllegalStateException("Request failed", e);
        } finally {
            if (in != null) {
                try {
                    // Close failures are ignored so they cannot replace the result or the wrapped
                    // exception.
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * 请求一个城市信息,传入一个点的坐标
     */
    public static String sendGetRequestForCityId(double x, double y) {
        String result = "";
        // The spatial query is a URL-encoded XML document carrying x, y and fixed search
        // parameters such as the result count and range.
        String url = "http://127.0.0.1:18080/sis/sisserver?highLight=false&config=SPAS&ver=2.0&resType=xml&enc=utf-8&spatialXml=%3C?xml%20version=%221.0%22%20encoding=%22UTF-8%22?%3E%0D%0A" +
                "%3Cspatial_request%20method=%22searchPoint%22%3E%3Cx%3E" + x + "%3C/x%3E%3Cy%3E" + y + "%3C/y%3E%3Cxs%3E%3C/xs%3E%3Cys%3E%3C/ys%3E" +
                "%3CpoiNumber%3E23%3C/poiNumber%3E%3Crange%3E3000%3C/range%3E%3Cpattern%3E0%3C/pattern%3E%3CroadLevel%3E0%3C/roadLevel%3E" +
                "%3Cexkey%3E%3C/exkey%3E%3C/spatial_request%3E&a_k=YOUR_API_KEY&" +
                "ctx=1855971&a_nocache=115709541174";
        result = SendRequest(url, "UTF-8");
        return result;
    }
}
