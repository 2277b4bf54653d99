package com.jalnovio.navi.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One download request for DownloadThread: the url, GET or POST, form fields, headers, and whether
 * the body comes gzip-compressed.
 */
public final class NetRequest {
    public String url;
    public boolean isGet = true;
    public boolean gzip = false;
    public Map<String, String> formParams = new HashMap<String, String>();
    public Map<String, String> headers = new HashMap<String, String>();
}
