/*
 * Sends one protocol request over an IHttpTask made by HttpTaskFactoryOM and turns the JSON reply
 * into an HttpResponseAp. prepareRequest sets timeouts and headers and builds a URL from sn, key,
 * type, function, svn and subclass parameters; it also gzips the serialized body and AES-encrypts
 * it when needPostEncryption is true. request() sends the request, and processResult reads,
 * un-gzips and parses the reply, mapping its "status" to an error code. On need_key and
 * not_register it rebinds the key and calls request() again; on not_order it authenticates and
 * calls request() again. The listener variants run that blocking call on a shared pool and post
 * the callbacks through a Handler on the given Looper.
 */
package com.autonavi.cmccmap.net.ap;


import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.compress.GzipUtil;
import com.autonavi.jalnovio.config.AuthUrlConfig;
import com.autonavi.jalnovio.config.HmpConnTimeOutConfig;
import com.autonavi.jalnovio.config.HmpSocketTimeOutConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.msp.AuthSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.MD5Tool;
import com.google.gson.JsonSyntaxException;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AP层HTTP请求基类
 *
 * @param <TOutput> 请求内容类型
 * @param <TInput> 响应内容类型
 */
public abstract class HttpTaskAp<TOutput, TInput> implements IHttpTask {
    private static final String LOG_TAG = HttpTaskAp.class.getSimpleName();
    protected static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * getPostBuffer AES-encrypts the gzipped body with this key when needPostEncryption returns
     * true.
     */
    public static final String ENCRYP_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    /**
     * Performs the real I/O; the IHttpTask methods below mostly forward to it, so abort state and
     * the request object live here.
     */
    private IHttpTask mHttpTask;

    /**
     * Static, so every task gets or requests the bind key through this one instance; checkBindKey
     * copies its aborted state onto this task.
     */
    private final static GetOrRequestKeySync getOrRequestKeySync = new GetOrRequestKeySync();
    /**
     * Each listener-based request runs here; a cached pool reuses idle threads and is shared by
     * all instances.
     */
    private static ExecutorService requestPool = Executors.newCachedThreadPool();

    private String mSpClassName = null;
    protected UserInfo mUserInfo;
    public Context mContext;
    private String mUrl;
    protected RequestInfo mRequestInfo;

    /**
     * Set before the first forced rebind on not_register, so a second not_register on this
     * instance yields code 9 instead of another retry.
     */
    private boolean mIsRegisteredKey = false;
    /**
     * Caps need_key rebinds per instance: with 2, the first two need_key replies each rebind and
     * retry, and the third returns code 8.
     */
    private static final int KEY_BIND_TIME = 2;
    /**
     * Counts need_key rebinds on this instance; it is never reset, so the cap holds across
     * recursive request() calls.
     */
    private int mBindTime = 0;
    private boolean mIsAuthRetried = false;

    /**
     * The request tag for debug usage.
     */
    protected final String REQUEST_TAG = UUID.randomUUID().toString();

    /**
     * Null userInfo or requestInfo fall back to the current values from UserInfoManager and
     * LoginManager. prepareRequest still takes its header values from UserInfoManager's current
     * user, while getUserAgent and getGeoSecretKey use mUserInfo.
     */
    public HttpTaskAp(Context context, String url, UserInfo userInfo, RequestInfo requestInfo) {
        this.mSpClassName = this.getClass().getSimpleName();
        mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(context, url);
        mContext = context;
        mUrl = url;
        mRequestInfo = requestInfo == null ? LoginManager.instance().getRequestInfo() : requestInfo;
        mUserInfo = userInfo == null ? UserInfoManager.instance().getUserInfo() : userInfo;
    }

    /**
     * post内容是否需要加密
     *
     * @return 默认返回true
     */
    public boolean needPostEncryption() {
        // An override returning false makes getPostBuffer send the gzipped body without AES
        // encryption.
        return true;
    }

    /**
     * prepareRequest applies this before every send, including recursive retries, so an override
     * replaces any timeout set earlier by a caller.
     */
    protected int getDefaultConnectionTimeOut() {
        return HmpConnTimeOutConfig.getInstance().getConfig();
    }

    protected int getDefaultSocketTimeOut() {
        return HmpSocketTimeOutConfig.getInstance().getConfig();
    }

    @Override
    public void setAutoRedirect(boolean enabled) {
        mHttpTask.setAutoRedirect(enabled);
    }

    @Override
    public void connect(IConnectListener connectListener) {
        mHttpTask.connect(connectListener);
    }

    @Override
    public void connect(IConnectListener connectListener, Looper looper) {
        mHttpTask.connect(connectListener, looper);
    }

    @Override
    public void request(IRequestListener requestListener) {
        mHttpTask.request(requestListener);
    }

    @Override
    public void request(IRequestListener requestListener, Looper looper) {
        mHttpTask.request(requestListener, looper);
    }

    @Override
    public void setUseDataChache(boolean isUse) {
        mHttpTask.setUseDataChache(isUse);
    }

    @Override
    public void connect() throws IOException {
        mHttpTask.connect();
    }

    @Override
    public IHttpRequest getHttpRequest() {
        return mHttpTask.getHttpRequest();
    }

    @Override
    public void setConnectionTimeOut(int timeout) {
        mHttpTask.setConnectionTimeOut(timeout);
    }

    @Override
    public void setSocketTimeOut(int timeout) {
        mHttpTask.setSocketTimeOut(timeout);
    }

    @Override
    public void abort() {
        mHttpTask.abort();
        logger.debug(mSpClassName + " request cancel");
    }

    @Override
    public boolean isAborted() {
        return mHttpTask.isAborted();
    }

    /**
     * Must run before mHttpTask.request(). Each recursive retry in request() runs it again, so sn,
     * key, URL and body are rebuilt, and the key then comes from the mRequestInfo that processBind
     * replaced.
     */
    private void prepareRequest() throws IOException {
        setConnectionTimeOut(getDefaultConnectionTimeOut());
        setSocketTimeOut(getDefaultSocketTimeOut());

        IHttpRequest httpRequest = getHttpRequest();
        IHttpHeader header = httpRequest.getHeader();

        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
        header.put("Content-Type", "text/html; charset=utf-8");
        header.put("product-mark", "cnlid=" + userInfo.getChannelMark()
                + "&productid=" + userInfo.getProductMark()
                + "&svn=" + userInfo.getSoftVersion());

        header.put("user-agent", getUserAgent());
        header.put("svn", userInfo.getSoftVersion());

        header.put("Accept-Encoding", "gzip");
        LoginManager.instance().getRequestInfo();
        String type = RequestInfo.getCurrentNetworkType();
        Log.d("upBearType", type);
        // When no network type is known, both network headers are left out.
        if (type != null) {
            header.put("User_NetType", type.toString());
            header.put("nettype", type);
        }

        StringBuilder builder = new StringBuilder();
        // Example: url U, no bind key, type T, function F, version V gives U?sn=<17
        // digits>&key=&type=T&function=F&svn=V, and the subclass parameters follow.
        String temps = mUrl + "?sn=" + getSn()
                + "&key=" + getKey()
                + "&type=" + getType()
                + "&function=" + getFunction()
                + "&svn=" + userInfo.getSoftVersion();

        Map<String, String> paraMap = getUrlParam();
        Set<Map.Entry<String, String>> set = paraMap.entrySet();
        // Entries with null values are skipped; values are UTF-8 URL-encoded but keys are not, so
        // {"q":"a b"} appends "&q=a+b".
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() != null) {
                builder.append("&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }

        temps += builder.toString();
        httpRequest.setUrl(temps);

        logHeader();
        printLog(temps);

        // With the default getPostContent, serialize receives null, and the string it returns
        // decides between GET and POST below.
        String post = serialize(getPostContent());
        byte[] postBuffer = getPostBuffer(post);

        // A null or empty buffer makes a GET. Otherwise the request is a POST, and postbodyMD5 is
        // the digest of the bytes actually sent, after gzip and any encryption.
        if (postBuffer == null || postBuffer.length == 0) {
            httpRequest.setMethod("GET");
        } else {
            httpRequest.setMethod("POST");
            httpRequest.setPostBuf((postBuffer));
            header.put("postbodyMD5", MD5Tool.toMD5(postBuffer, false));
        }
    }

    /**
     * Builds "MapClient/<main version> ( Android <release>; <model>; <manufacturer>; <abi>; )
     * (<fingerprint>)" and URL-encodes all of it, so spaces and parentheses become %-escapes or
     * '+' in the header.
     */
    private String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        sb.append("MapClient/" + mUserInfo.getMainVersion() + " ( ");
        sb.append("Android ");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append("; ");
        sb.append(android.os.Build.MODEL);
        sb.append("; ");
        sb.append(android.os.Build.MANUFACTURER);
        sb.append("; ");
        sb.append(android.os.Build.CPU_ABI);
        sb.append("; ) (");
        sb.append(android.os.Build.FINGERPRINT);
        sb.append(")");
        String userAgent = "";
        try {
            userAgent = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback to the one-argument encoder, which uses the platform default charset.
            userAgent = URLEncoder.encode(sb.toString());
        }
        logger.debug("user-agent:" + userAgent);
        return userAgent;
    }

    /**
     * sn号是yyyyMMddHHmmssSSS格式
     *
     * @return sn号
     */
    protected String getSn() {
        // 17 digits down to milliseconds, so two requests built in the same millisecond get the
        // same sn.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.getDefault());
        Date nowtime = new Date(System.currentTimeMillis());
        return formatter.format(nowtime);
    }

    // 获取密钥
    public String getGeoSecretKey() {
        // The key changes with the soft version: the version string with a fixed suffix appended.
        return mUserInfo.getSoftVersion() + "GEO_SECRET_SALT_PLACEHOLDER";
    }

    /**
     * Encrypts the decimal text of src (116.3 becomes "116.3") with getGeoSecretKey. If AESUtil
     * throws NullPointerException, it returns that plain text, so the caller gets an unencrypted
     * value in that case.
     */
    public String getGeoSecretParam(double src) {
        String secretKey = getGeoSecretKey();
        String secretParam;
        try {
            secretParam = AESUtil.encrypt(src + "", secretKey);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return src + "";
        }
        return secretParam;
    }

    /**
     * 是否需要key
     */
    protected boolean isNeedKey() {
        // When false, checkBindKey takes LoginManager's RequestInfo and does not fetch or request
        // a key.
        return true;
    }

    /**
     * 是否需要sessionKey
     */
    protected boolean isNeedSessionKey() {
        return false;
    }

    /**
     * 获取key
     */
    protected String getKey() {
        // A missing bind key yields "", so the URL carries "key=" with no value.
        String key = mRequestInfo.getBindKey();
        return key == null ? "" : key;
    }

    protected abstract String getType();

    protected abstract String getFunction();

    /**
     * Receives getPostContent's result, which may be null; the returned string becomes the body
     * through getPostBuffer.
     */
    protected abstract String serialize(TOutput content) throws IOException;

    /**
     * Called only when no status error was set, with the parsed object and the raw text.
     * JSONException and JsonSyntaxException become code 3; an IOException leaves request().
     */
    protected abstract TInput deserialize(JSONObject jsonObject, String content) throws IOException, JSONException;

    protected TOutput getPostContent() {
        return null;
    }

    protected Map<String, String> getUrlParam() {
        return new HashMap<String, String>();
    }

    /**
     * Blocking. processResult may call this method again for a rebind or auth retry, so the
     * returned response is the one from the last attempt. An IOException is logged as canceled or
     * with its message, then rethrown.
     */
    @Override
    public HttpResponseAp<TInput> request() throws IOException {

        // 准备请求
        prepareRequest();

        HttpResponseAp<TInput> responseAp;
        try {
            // 发送请求并处理结果
            printLog("begin");
            responseAp = processResult(mHttpTask.request());
        } catch (IOException ioe) {
            if (isAborted()) {
                printLog("canceled");
            } else {
                printLog(ioe.getMessage());
            }
            throw ioe;
        }
        printLog("end");
        return responseAp;
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class BaseApListener<TInput> implements ApListener<TInput> {

        @Override
        public void onFinished(HttpResponseAp<TInput> response) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onError(Exception ex, int code) {

        }

    }

    /**
     * Callbacks run on the main thread.
     */
    public void request(final ApListener<TInput> apListener) {
        request(apListener, Looper.getMainLooper());
    }

    /**
     * Returns at once; the blocking request() runs on requestPool, and callbacks reach apListener
     * on the thread of looper.
     */
    public void request(final ApListener<TInput> apListener, Looper looper) {
        ApListenerTransport listenerTransport = new ApListenerTransport(
                apListener, looper);
        requestPool.execute(new ApRequestRunnable(listenerTransport));
    }

    /**
     * Pipeline: UTF-8 bytes, then gzip, then AES when needPostEncryption is true. A blank body, a
     * null gzip result or a caught exception leaves null, which prepareRequest turns into a GET.
     */
    protected byte[] getPostBuffer(String body) {
        byte[] postBuffer = null;
        printLog("post content :" + body);
        if (!StringUtils.isBlankWithSpaces(body, false)) {
            try {
                byte[] src = body.getBytes("UTF-8");
                //压缩
                byte[] srcGzip = GzipUtil.compress(src);

                //加密
                if (srcGzip != null) {
                    if (needPostEncryption()) {
                        byte[] srcEncrypted = AESUtil.encrypt(srcGzip, ENCRYP_KEY);

                        postBuffer = srcEncrypted;
                    } else {
                        postBuffer = srcGzip;
                    }
                }
            } catch (UnsupportedEncodingException e) {

            } catch (IOException e) {

            }

        }

        return postBuffer;
    }

    class ApRequestRunnable implements Runnable {
        private ApListenerTransport listenerTransport;


        public ApRequestRunnable(ApListenerTransport listenerTransport) {
            super();
            this.listenerTransport = listenerTransport;
        }

        @Override
        public void run() {
            // A task already aborted before the pool runs it gets no callback at all, not even
            // onEnd.
            if (!isAborted()) {
                // With APN type -1, the listener gets only onError with code 5 and no onStart or
                // onEnd.
                if (MapStatic.getAPNType() == -1) {
                    listenerTransport.onError(new RuntimeException("request received null result"), 5);
                } else {
                    // From here the order is onStart, then onFinished or onError, then onEnd for a
                    // response or an IOException. Code 0 means onFinished even when the input is
                    // null, any other code passes through to onError, and a null response or an
                    // IOException gives code 4.
                    listenerTransport.onStart();
                    try {
                        HttpResponseAp<TInput> response = request();

                        if (response == null) {
                            listenerTransport.onError(new RuntimeException("request received null result"), 4);
                        } else if (response.getInput() == null) {
                            if (response.getErrorCode() == 0) {
                                listenerTransport.onFinished(response);
                            } else {
                                listenerTransport.onError(new RuntimeException("request result error"), response
                                        .getErrorCode());
                            }
                        } else {
                            if (response.getErrorCode() == 0) {
                                listenerTransport.onFinished(response);
                            } else {
                                listenerTransport.onError(new RuntimeException("request error"), response
                                        .getErrorCode());
                            }
                        }
                    } catch (IOException e) {
                        listenerTransport.onError(e, 4);
                    }
                    listenerTransport.onEnd();
                }

            }
        }

    }

    /**
     * Posts each callback as a Runnable to a Handler, so the listener runs on the looper's thread
     * in the order the calls were made. A null looper binds the Handler to the constructing
     * thread's Looper, which Android requires to exist. A null listener drops the callbacks.
     */
    class ApListenerTransport implements ApListener<TInput> {

        private ApListener<TInput> mListener;
        private Handler mApHandler;

        public ApListenerTransport(final ApListener<TInput> listener,
                                   Looper looper) {
            this.mListener = listener;
            if (looper != null) {
                mApHandler = new Handler(looper);
            } else {
                mApHandler = new Handler();
            }
        }

        @Override
        public void onFinished(final HttpResponseAp<TInput> response) {
            mApHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFinished(response);
                    }
                }
            });
        }

        @Override
        public void onStart() {
            mApHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStart();
                    }
                }
            });
        }

        @Override
        public void onEnd() {
            mApHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onEnd();
                    }
                }
            });
        }

        @Override
        public void onError(final Exception ex, final int errorCode) {
            mApHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError(ex, errorCode);
                    }
                }
            });
        }

    }

    public interface ApListener<TInput> {
        void onFinished(HttpResponseAp<TInput> response);

        void onStart();

        void onEnd();

        void onError(Exception ex, int errorCode);
    }


    /**
     * Codes: 0 success, 1 non-200 or an unexpected exception, 6 body read failure, 3 parse
     * failure, 7 "failure", 8 need_key after the retries are used up, 9 repeated not_register, 10
     * not_order without a successful auth retry.
     */
    private HttpResponseAp<TInput> processResult(IHttpResponse httpResponse) throws IOException {
        HttpResponseAp<TInput> returnValue;
        int errorCode = 0;
        if (httpResponse.getStatusCode() != 200) {
            returnValue = new HttpResponseAp<TInput>(httpResponse, "", "", "",
                    null, 1);
        } else {
            String sn = "";
            String status = "";
            String status_msg = "";
            TInput input = null;
            // 获取json串
            InputStream inputStream = httpResponse.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int ch = -1;
            try {
                // Buffers the whole body in memory, 1024 bytes per read.
                while ((ch = inputStream.read(buffer)) > -1) {
                    byteArrayOutputStream.write(buffer, 0, ch);
                }
            } catch (Exception e) {
                printLog("read stream exception:" + e.toString());
                returnValue = new HttpResponseAp<TInput>(httpResponse, "",
                        "", "", null,
                        6);
                return returnValue;
            }

            try {
                boolean isGzip = false;
                String contentCoding = httpResponse.getHeader().get("Content-Encoding");
                // Only the exact value "gzip" triggers decompression; any other Content-Encoding
                // value is read as plain text.
                if (!StringUtils.isBlank(contentCoding) && "gzip".equals(contentCoding)) {
                    isGzip = true;
                }

                String jsonBytes;
                if (isGzip) {
                    byte[] uncompressResult = GzipUtil.deCompress(byteArrayOutputStream.toByteArray());
                    jsonBytes = new String(uncompressResult);
                } else {
                    jsonBytes = byteArrayOutputStream.toString();
                }

                printLog("result : content length :"
                        + (httpResponse.getHeader() != null ? httpResponse.getHeader().get("Content-Length") : "") + ";data length : " + jsonBytes.length() + ";data : " + jsonBytes);

                // The body must be a JSON object; a bare array or non-JSON text throws
                // JSONException, which gives code 3.
                JSONObject jsonObject = new JSONObject(jsonBytes);

                // sn处理
                if (jsonObject.has("sn")) {
                    sn = jsonObject.getString("sn");
                }
                // status处理
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                    if ("failure".equals(status)) {
                        if (jsonObject.has("status_msg")) {
                            status_msg = jsonObject.getString("status_msg");
                        }
                        errorCode = 7;
                    } else if ("need_key".equals(status)) {
                        // 不要触发多次绑定
                        if (mBindTime < KEY_BIND_TIME) {
                            // Incremented before the retry, so the recursive request() already
                            // sees the new count.
                            mBindTime++;
                            // 处理绑定
                            processBind(false);
                            // 递归重新获取响应重试请求
                            return request();
                        }
                        errorCode = 8;
                    } else if ("not_register".equals(status)) {
                        if (!mIsRegisteredKey) {
                            // Set before the retry, so a not_register in the recursive call falls
                            // through to code 9.
                            mIsRegisteredKey = true;
                            // 需要重新注册key
                            processBind(true);
                            // 递归重新获取响应重试请求
                            return request();
                        }
                        errorCode = 9;
                    } else if ("not_order".equals(status)) {
                        // This retries once after doAuth returns ResultCode.ok; a failed auth or a
                        // repeated not_order stops it with code 10.
                        if (!mIsAuthRetried && processAuth()) {
                            mIsAuthRetried = true;
                            // 鉴权成功重新发请求
                            return request();
                        }
                        errorCode = 10;
                    }
                }

                // Read for every status, not only "failure", so any status_msg in the reply
                // reaches the response.
                if (jsonObject.has("status_msg")) {
                    status_msg = jsonObject.getString("status_msg");
                }

                // With a nonzero code the input stays null, and the response carries only sn,
                // status, status_msg and the code.
                if (errorCode == 0) { // 之前没有错
                    // 对结果内容进行反序列化
                    input = deserialize(jsonObject, jsonBytes);
                }

            } catch (JSONException e) {
                printLog("JSONException:" + e.toString());
                status = "failure";
                status_msg = "Parse reult error";
                errorCode = 3;
            } catch (JsonSyntaxException e) {
                printLog("JSONException:" + e.toString());
                status = "failure";
                status_msg = "Parse reult error";
                errorCode = 3;
            } catch (IOException e) {
                // IOException from deserialize, from processBind or from a recursive request()
                // leaves this method instead of being mapped to a code.
                throw e;
            }catch (Exception e){
                status = "failure";
                status_msg = "unknown error";
                errorCode = 1;
            }finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }

            returnValue = new HttpResponseAp<TInput>(httpResponse, sn, status,
                    status_msg, input, errorCode);
        }
        return returnValue;
    }

    /**
     * Runs doAuth with the current user and request info; returns true only for ResultCode.ok, and
     * HmpProtocolException and IOException reach the caller.
     */
    private boolean processAuth() throws HmpProtocolException, IOException {
        boolean bitRet = false;

        AuthSync AuthQuip = new AuthSync(AuthUrlConfig.getInstance()
                .getConfig());

        UserInfo userinfo = UserInfoManager.instance().getUserInfo();
        RequestInfo requestInfo = LoginManager.instance().getRequestInfo();
        ResultCode resultCode = AuthQuip.doAuth(mContext, userinfo,
                requestInfo, null, null, null, true);

        if (resultCode == ResultCode.ok) {
            bitRet = true;
        }

        return bitRet;
    }

    /**
     * 从server得到最新的key
     */
    private RequestInfo checkBindKey(boolean isAdviceUpdate)
            throws SocketException,
            IOException {
        // Fetches or requests a key through the shared getOrRequestKeySync. If that fetch fails
        // and the fetcher was aborted, this task is aborted too. An aborted task or a null result
        // throws SocketException, which processResult rethrows out of request().
        RequestInfo requestInfo = null;
        printLog("func :" + getFunction() + ";type :" + getType());
        LoginManager loginManager = LoginManager.instance();
        if (isNeedKey()) {
            // 需要先做绑定key
            try {
                requestInfo = getOrRequestKeySync.getOrRequest(
                        isAdviceUpdate);

            } catch (IOException ioe) {
                if (getOrRequestKeySync.isAborted()) {
                    abort();
                }
            }

            if (isAborted()) {
                throw new SocketException("request aborted by user");
            }
            if (requestInfo == null) {
                throw new SocketException("get key failed, the request is need key");
            }
        } else {// 不需要绑定
            requestInfo = loginManager.getRequestInfo();
        }
        return requestInfo;
    }

    /**
     * 处理绑定
     *
     * @throws HmpProtocolException
     * @throws IOException
     */
    private void processBind(boolean isAdviceUpdate)
            throws HmpProtocolException, IOException {
        // not_register passes true, which also clears the session; need_key passes false and
        // clears only the key. The new RequestInfo replaces mRequestInfo, which getKey reads on
        // the retry.
        if (isAdviceUpdate) {
            LoginManager.instance().clearSession();
        }

        LoginManager.instance().clearKey();
        mRequestInfo = checkBindKey(isAdviceUpdate);
    }

    /**
     * print log
     *
     * @param msg
     */
    protected void printLog(String msg) {
        // Writes to both slf4j and Android Log under REQUEST_TAG, so the lines of one instance can
        // be matched across retries.
        logger.debug(REQUEST_TAG + "========" + msg);
        android.util.Log.d(REQUEST_TAG, "========" + msg);
    }

    /**
     * Dumps the current request headers. prepareRequest calls it after setting them, so every
     * header built there is included.
     */
    protected void logHeader() {
        IHttpRequest httpRequest = getHttpRequest();
        IHttpHeader header = httpRequest.getHeader();
        Set<Map.Entry<String, String>> set = header.entrySet();
        if (set != null) { //not null
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : set) {
                stringBuilder.append(entry.getKey() + ":" + entry.getValue() + "\n");
            }
            printLog(stringBuilder.toString());
        } else {
            printLog("null header");
        }
    }
}
