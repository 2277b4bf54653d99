/*
 * Fetches map resources over HTTP, either synchronously or through a ConnectionTask, and reuses
 * files cached on local storage. asyncGet derives a cache file path from the URL, checks the saved
 * timestamp against cacheTimeOut, and then either passes the file to deliverLocalFile or starts a
 * task. returnType decides whether the listener receives a parsed DOM Document, an open stream,
 * the file name or only the tag. syncGetBoolean and syncGetString build the URL with
 * buildRequestUrl and fetch through fetchStream, which reacts to HTTP 400 error codes by getting a
 * new token or retrying with backoff. newDocumentBuilder creates the XML parser used in every
 * parse here.
 */
package com.melridex.mbsmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MBSConnection {

    /**
     * Optional extra path segment that cacheFilePath appends below the cache key; setPageFileName
     * ignores null, so once set it can't be cleared.
     */
    private String pageFileName = null;
    /**
     * When true, buildRequestUrl appends the access token, but only to paths containing '?'.
     */
    boolean accessTokenEnabled = true;
    /**
     * Makes asyncGet also ask the cache helper for a server time value, which is sent as the ts
     * parameter when the cache is stale.
     */
    boolean checkServerTime = false;
    boolean useCache = true;
    /**
     * Payload form used by deliverLocalFile: 0 parsed Document, 1 open FileInputStream, 2 file
     * name, 3 tag only.
     */
    int returnType = 0;
    /**
     * Cache lifetime in seconds; at 0 or below a cached file is never judged fresh, so asyncGet
     * always makes a request.
     */
    int cacheTimeOut = 0;
    /**
     * Bumped once per network request in asyncGet and passed to ConnectionTask.execute.
     */
    int requestCount = 0;
    /**
     * Last ts value read from the cache helper while the cache was stale.
     */
    int serverTime = 0;

    private CacheHelper cacheHelper = null;
    String tag = null;
    MBSConnectionAsycCallbackListener callbackListener = null;

    /**
     * Leaves callbackListener and cacheHelper null, so it suits only the sync methods;
     * deliverLocalFile calls the listener, and timestamps are neither read nor saved without a
     * helper.
     */
    public MBSConnection() {
    }

    public MBSConnection(MBSConnectionAsycCallbackListener listener) {
        callbackListener = listener;
        cacheHelper = CacheHelper.getInstance();
    }

    /**
     * Turns off external general and parameter entities and external DTD loading. Unsupported
     * features are skipped silently, since the feature names are parser-specific. The resolver
     * answers any remaining entity lookup with empty input rather than fetching it.
     */
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Sleeps before each try, round squared times 200 ms: 200, 800, 1800 … 9800 ms for rounds 1 to
     * 7, about 28 s in all. Only a 400 whose error code is 400001 starts another round. Any other
     * outcome ends the loop, and that round's stream is returned. Each fetch overwrites result.
     */
    private static InputStream requestWithRetry(String url, FetchResult result)
            throws IOException,
                   InterruptedException,
                   ParserConfigurationException,
                   SAXException {
        InputStream stream = null;
        int rounds = 8;

        // A bound of 8 with a strict comparison gives at most seven tries.
        for (int round = 1; round < rounds; ++round) {
            int ms = round * round * 200;
            Thread.sleep(ms);
            stream = MapUtils2.fetchUrl(url, result);
            if (result.httpCode == 400) {
                Document doc = newDocumentBuilder().parse(stream);
                String code = MapUtils2.getErrorCode(doc);
                if ("400001".equals(code)) {
                    stream.close();
                    continue;
                }
            }
            break;
        }
        return stream;
    }

    /**
     * Returns null when offline, when neither the base URL nor the backup is set, or when a token
     * is needed and none is available. Example: path "shop?city=x" gets "&" plus the decoded
     * parameter name, "=" and the token. Path "citycode?" gets the parameter with no '&', because
     * it already ends in '?'.
     */
    String buildRequestUrl(String path) {

        CookieStore cookieStore = AppSupport.cookieStore;
        if (!cookieStore.isNetworkConnected()) {
            return null;
        }
        String baseUrl = cookieStore.getBaseUrl();
        if (baseUrl == null) {
            baseUrl = cookieStore.getBackupBaseUrl();
            if (baseUrl == null) {
                return null;
            }
        }

        String url = baseUrl + path;
        if (accessTokenEnabled && path.contains("?")) {
            String token = MapUtils2.getAuthToken();
            if (token == null) {
                return null;
            }

            StringBuilder builder = null;
            if (!path.endsWith("?")) {
                builder = new StringBuilder(url);
                builder.append('&');
            } else {
                builder = new StringBuilder(url);
            }
            builder.append(StringDecoder.decode("YWNjZXNzX3Rva2Vu")).append('=').append(token);

            url = builder.toString();
        }
        return url;
    }

    /**
     * A null or empty name, or a missing file, reports failure. Any exception while parsing or
     * opening deletes the file and reports failure, so the next asyncGet fetches it again. In case
     * 1 the FileInputStream is passed on without being closed here.
     */
    final void deliverLocalFile(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            callbackListener.onFailure(tag);
        } else {
            File file = new File(fileName);
            if (file.exists()) {
                try {
                    switch (returnType) {
                        case 0: {
                            DocumentBuilder builder = newDocumentBuilder();
                            if (builder != null) {
                                Document doc = builder.parse(file);
                                if (doc != null) {
                                    callbackListener.onSuccess(doc, tag);
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            FileInputStream stream = new FileInputStream(file);
                            callbackListener.onSuccess(stream, tag);
                            break;
                        }
                        case 2:
                            callbackListener.onSuccess(fileName, tag);
                            break;
                        case 3:
                            callbackListener.onSuccess(tag);
                            break;
                    }
                } catch (Exception e) {
                    // broken file
                    file.delete();
                    callbackListener.onFailure(tag);
                }
            } else {
                // file does not exist
                callbackListener.onFailure(tag);
            }
        }
    }

    /**
     * Returns false only when the cache helper throws. With no helper nothing is stored, yet true
     * is returned.
     */
    private boolean saveTimestamp(String key, int timestamp) {
        if (cacheHelper != null) {
            try {
                cacheHelper.saveTimestamp(key, timestamp);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same contract as saveTimestamp, plus false for a null key.
     */
    final boolean saveTimestampRange(String key, int value1, int value2) {
        if (key == null) {
            return false;
        }
        if (cacheHelper != null) {
            try {
                cacheHelper.saveTimestampRange(key, value1, value2);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes one GET and returns the body for status 200. A 400 body is parsed as an XML error. For
     * code 801002 it fetches a new token and retries once with the rewritten URL. For code 400001
     * it hands over to requestWithRetry. Parse or I/O failures yield null.
     */
    final InputStream fetchStream(String url, FetchResult result) {
        InputStream stream = MapUtils2.fetchUrl(url, result);
        if (result == null) {
            return stream;
        }

        if (result.httpCode == 200) {
            return stream;
        }

        if (result.httpCode == 400) {
            try {
                Document doc = newDocumentBuilder().parse(stream);
                String errorCode = MapUtils2.getErrorCode(doc);
                stream.close();

                if (errorCode != null) {
                    if (errorCode.equals("801002")) {
                        String token = AccessTokenHolder.tokenManager.fetchAccessToken();
                        if (token != null) {
                            int pos = url.indexOf(StringDecoder.decode("YWNjZXNzX3Rva2Vu"));
                            // Everything from the token parameter name onward is replaced, so the
                            // token must be the last query parameter, which is where
                            // buildRequestUrl puts it.
                            url = url.substring(0, pos) + StringDecoder.decode("YWNjZXNzX3Rva2Vu") + "=" + token;
                            FetchResult result2 = new FetchResult();
                            stream = MapUtils2.fetchUrl(url, result2);
                            if (result2.httpCode == 400) {
                                doc = newDocumentBuilder().parse(stream);
                                errorCode = MapUtils2.getErrorCode(doc);
                                stream.close();
                                if ("801008".equals(errorCode)) {
                                    CookieStore cookieStore = AppSupport.cookieStore;
                                }
                            }
                            if (result2.httpCode != 200) {
                                if (stream != null) {
                                    stream.close();
                                }
                            }
                            // The caller's result takes the status of the retry, not the first
                            // 400.
                            result.copyFrom(result2);
                        }
                    } else if (errorCode.equals("400001")) {
                        try {
                            stream = MBSConnection.requestWithRetry(url, result);
                        } catch (InterruptedException e) {
                            stream = null;
                        } catch (FactoryConfigurationError e) {
                            stream = null;
                        } catch (ParserConfigurationException e) {
                            stream = null;
                        } catch (SAXException e) {
                            stream = null;
                        } catch (IOException e) {
                            stream = null;
                        }
                    } else if (errorCode.equals("801008")) {
                        CookieStore cookieStore = AppSupport.cookieStore;
                    }
                }
            } catch (SAXException e) {
                stream = null;
            } catch (IOException e) {
                stream = null;
            } catch (ParserConfigurationException e) {
                stream = null;
            }
        } else {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    return null;
                }
            }
            // These statuses make the method return null.
            switch (result.httpCode) {
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                case 40302:
                    stream = null;
                    break;
            }
        }
        return stream;
    }

    /**
     * The key is the URL text between the last '/' and the first '?', so the URL needs a '?' after
     * its last slash or substring throws. Example: ".../shop?city=x" gives key "shop", stored at
     * rootDir/ followed by the result of StringDecoder.encode("shop"). When pageFileName is set it
     * is added as "/" plus pageFileName.
     */
    final String cacheFilePath(String url) {
        String key = url.substring(url.lastIndexOf('/') + 1, url.indexOf("?"));
        String filePath = new StringBuilder(StorageHelper.getInstance().getRootDir())
                .append(File.separator)
                .append(StringDecoder.encode(key))
                .toString();
        if (pageFileName != null) {
            filePath = new StringBuilder(filePath).append("/").append(pageFileName).toString();
        }
        return filePath;
    }
    /**
     * The file is delivered only if it exists, cacheTimeOut is positive and the timestamp is under
     * cacheTimeOut seconds old. Example: saved at 1000, now 1300, timeout 600 gives diff 300, so
     * the file is used. At now 1700 the diff is 700, so a request is made. A diff of 0 also counts
     * as stale.
     */
    public void asyncGet(String url) {

        if(useCache) {
            String cachePathName = cacheFilePath(url);
            File file = new File(cachePathName);
            if (file.exists()) {
                boolean cacheValid = false;
                StringBuffer tsBuffer = new StringBuffer();
                if(cacheTimeOut > 0) {
                    int timestamp = 0;
                    if(checkServerTime) {
                        if(cacheHelper != null) {
                            timestamp = cacheHelper.getTimestamp(cachePathName, tsBuffer);
                        }
                    } else if(cacheHelper != null){
                        timestamp = cacheHelper.getTimestamp(cachePathName);
                    }
                    if(timestamp > 0) {
                        int diffSeconds = (int)(System.currentTimeMillis()/1000) - timestamp;
                        if(diffSeconds > 0 && diffSeconds < cacheTimeOut) {
                            cacheValid = true;
                        }
                    }

                    if(!cacheValid) {
                        // A server time from the helper is kept in serverTime and added as ts,
                        // joined with '&' unless the URL ends in '?'. The buffer must hold a
                        // decimal number, or Integer.valueOf throws.
                        if(tsBuffer.length() > 0) {
                            serverTime = Integer.valueOf(tsBuffer.toString());
                            if(url.endsWith("?")) {
                                url = new StringBuilder(url).append("ts=").append(tsBuffer.toString()).toString();
                            } else {
                                url = new StringBuilder(url).append("&ts=").append(tsBuffer.toString()).toString();
                            }
                        }
                    }
                }
                if(cacheValid) {
                    deliverLocalFile(cachePathName);
                    return;
                }
            }
        }

        ++requestCount;
        // The task gets this connection and the URL, which may now carry the ts parameter.
        ConnectionTask task = new ConnectionTask(this, url);
        task.execute(requestCount);
    }

    public void setCacheTimeOut(int seconds) {
        cacheTimeOut = seconds;
    }

    public void setCheckServerTime(boolean bCheck) {
        checkServerTime = bCheck;
    }

    public void setPageFileName(String pn) {
        if(pn != null) {
            pageFileName = pn;
        }
    }

    public void setReturnType(int type) {
        // Values outside 0 to 3 are ignored. Choosing 3 turns caching off, but a later
        // setUseCache(true) turns it back on.
        if(type >= 0 && type < 4) {
            returnType = type;
            if(returnType == 3) {
                useCache = false;
            }
        }
    }

    public void setTag(String tagName) {
        tag = tagName;
    }

    public void setUseCache(boolean flag) {
        useCache = flag;
    }

    /**
     * Unlike the other sync calls, this adds no token and skips fetchStream's error handling. An
     * empty path marks result pending with code 0 and returns null. Being offline or having no
     * base URL returns null and leaves result unchanged.
     */
    public InputStream syncGet(String path, FetchResult result) {
        InputStream stream = null;
        if (path == null || path.length() <= 0) {
            if (result != null) {
                result.status = FetchResult.STATUS_PENDING;
                result.httpCode = 0;
            }
        } else {
            CookieStore cookieStore = AppSupport.cookieStore;
            if (cookieStore.isNetworkConnected()) {
                String baseUrl = cookieStore.getBaseUrl();
                if (baseUrl == null) {
                    baseUrl = cookieStore.getBackupBaseUrl();
                }
                if (baseUrl != null) {
                    String url = new StringBuilder(baseUrl).append(path).toString();
                    stream = MapUtils2.fetchUrl(url, result);
                }
            }
        }
        return stream;
    }

    /**
     * True only for HTTP 200. Any body is closed unread.
     */
    public boolean syncGetBoolean(String path) {
        String url = buildRequestUrl(path);
        FetchResult result = new FetchResult();
        InputStream stream = fetchStream(url, result);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return result.httpCode == 200;
    }

    /**
     * Reads the body as UTF-8 lines, ending each with '\n', even a last line that had none. A read
     * failure sets httpCode to 410, puts the exception message in result.cookie and returns null.
     * result must be non-null, because its httpCode is read.
     */
    public String syncGetString(String path, FetchResult result) {
        String url = buildRequestUrl(path);
        InputStream stream = fetchStream(url, result);
        StringBuffer content = new StringBuffer();
        String str = null;
        if (result.httpCode == 200) {
            if (stream == null) {
                str = null;
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append('\n');
                    }
                    str = content.toString();
                    stream.close();
                } catch (NullPointerException ex) {
                    result.httpCode = 410;
                    result.cookie = ex.getMessage();
                } catch (IOException ex) {
                    result.httpCode = 410;
                    result.cookie = ex.getMessage();
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return str;
    }
}
