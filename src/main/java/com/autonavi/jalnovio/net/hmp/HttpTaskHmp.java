/*
 * Builds, sends and parses requests in a binary HMP protocol on top of HttpTaskAuto. request()
 * gets a bind key and has the subclass serialize the input with it. It then prepends a 14-byte
 * header and posts the result with product and device headers. The reply's 16-byte header yields a
 * CommandCode that processResult dispatches on: the body is deserialized on ok, the request is
 * resent after an AuthSync step on authNeeded or after clearing session and key on bindNeeded, and
 * a delay is read on asyncRequest. Results are kept in fields (hmpCode, mOutput, mDesc) that are
 * read after the call. request(listener, looper) runs the same path on a shared thread pool and
 * reports through a Handler.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AuthUrlConfig;
import com.autonavi.jalnovio.config.HmpConnTimeOutConfig;
import com.autonavi.jalnovio.config.HmpProtocolVersionConfig;
import com.autonavi.jalnovio.config.HmpSocketTimeOutConfig;
import com.autonavi.jalnovio.config.HmpUrlConfig;
import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskAuto;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp.CommandCode;
import com.autonavi.jalnovio.net.msp.AuthSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpTaskHmp<TInput, TOutput> extends HttpTaskAuto {
    public static final String LOG_TAG = "HmpRequest";
    protected static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    // 消息头长度
    private static final int HEADER_LEN = 16;
    /**
     * Passed as the last argument of AuthSync.doAuth when an authNeeded reply is handled. It is
     * true unless setDoOrder is called before the request.
     */
    private boolean mDoOrder = true;
    /**
     * Created anew by each checkBindKey call that needs a key, and kept so abort() can cancel a
     * key fetch still in progress.
     */
    private GetOrRequestKeySync mGetOrRequestKeySync = null;
    // hmp流程的返回code
    protected CommandCode hmpCode = CommandCode.unKnownStatus;

    /**
     * @param context
     * @param input
     */
    public HttpTaskHmp(Context context, TInput input) {
        // The method is fixed to POST and the URL comes from getUrl(). mInput is assigned first,
        // so an overriding getUrl() called here can already read getInput(). The subclass's own
        // fields are not yet set at this point, however.
        super(context, "POST", null, null);
        mInput = input;
        IHttpRequest request = getHttpRequest();
        request.setUrl(getUrl());
    }

    /**
     * 请求url
     *
     * @return
     */
    protected String getUrl() {
        return HmpUrlConfig.getInstance().getConfig();
    }

    /**
     * 默认的连接超时时间
     *
     * @return
     */
    protected int getDefaultConnectionTimeOut() {
        return HmpConnTimeOutConfig.getInstance().getConfig();
    }

    /**
     * 默认的读取数据超时时间
     *
     * @return
     */
    protected int getDefaultSocketTimeOut() {
        return HmpSocketTimeOutConfig.getInstance().getConfig();
    }

    /**
     * 获得协议版本号
     *
     * @return
     */
    private int getProtocolVersion() {
        return HmpProtocolVersionConfig.getInstance().getConfig();
    }

    /**
     * Increments one static counter under the sCmdseqSync lock, so concurrent requests get
     * distinct sequence numbers: the first call in the process returns 10001, the next 10002.
     * Every packHeader call takes a new number, including the rebuild in processBind.
     */
    private int getCommandSeq() {
        synchronized (sCmdseqSync) {
            sStartValue++;
            return sStartValue;
        }
    }

    /**
     * A zero-length array used only as the lock object for the sequence counter.
     */
    private static byte[] sCmdseqSync = new byte[] {};
    private static int sStartValue = 10000;

    public void setDoOrder(boolean doOrder) {
        mDoOrder = doOrder;
    }

    /**
     * Writes the 14-byte request header: protocol version at offset 0, sequence at 4, length at 8
     * and command id at 12. The reply header has two more bytes for the return code, hence
     * HEADER_LEN - 2. For a 10-byte body, the length field holds 10 + 2 = 12.
     */
    private byte[] packHeader(int bodyLen) {
        byte[] header = new byte[HEADER_LEN - 2];
        int offset = 0;
        // 4b(version) 4b(cmdseq) 4b(cmdlen)
        int version = getProtocolVersion();
        ConvertHelper.writeNetInt(header, version, offset);
        offset += 4;
        int seq = getCommandSeq();
        ConvertHelper.writeNetInt(header, seq, offset);
        offset += 4;
        int len = bodyLen + 2;// 应该加上后两个字节，中心说这个len不包含后两个字节，那么等于body+2
        ConvertHelper.writeNetInt(header, len, offset);
        offset += 4;
        // 后2个字节
        short id = getCommandId();
        ConvertHelper.writeNetShort(header, id, offset);
        offset += 2;
        logger.debug("request header - protocol: "
                + Integer.toHexString(version) + " command seq: " + seq
                + " command len: " + len + " command id: " + id);
        return header;
    }

    /**
     * Concatenates header and body into one post buffer. A null body counts as length 0 and yields
     * the header alone. The header is always 14 bytes, so the buffer is never null. Example: a
     * 10-byte body gives a 24-byte buffer, with the header in bytes 0-13 and the body in 14-23.
     */
    private byte[] packInput(byte[] body) {
        int bodyLen = body == null ? 0 : body.length;
        byte[] header = packHeader(bodyLen);
        int headerLen = header == null ? 0 : header.length;
        int allLen = bodyLen + headerLen;

        int offset = 0;
        byte[] postBuf = allLen > 0 ? new byte[allLen] : null;
        if (headerLen > 0) {
            System.arraycopy(header, 0, postBuf, offset, headerLen);
            offset += headerLen;
        }
        if (bodyLen > 0) {
            System.arraycopy(body, 0, postBuf, offset, bodyLen);
            offset += bodyLen;
        }

        return postBuf;
    }

    /**
     * Returns the RequestInfo whose bind key serialize receives. When isNeedKey() is true, the key
     * comes from GetOrRequestKeySync, with isNeedSessionKey() as its flag. An IOException there is
     * not rethrown; instead it ends in one of the two SocketExceptions below. Otherwise
     * LoginManager's current info is returned as is.
     */
    private RequestInfo checkBindKey() throws SocketException, IOException {
        // 检测密钥
        logger.debug("checkUserInfo, commandId=" + getCommandId());
        LoginManager loginManager = LoginManager.instance();
        RequestInfo requestInfo = null;
        if (isNeedKey()) {
            try {
                mGetOrRequestKeySync = new GetOrRequestKeySync();
                requestInfo = mGetOrRequestKeySync.getOrRequest(isNeedSessionKey());
            } catch (IOException e) {
                // A cancelled key fetch is carried over to this task, so the check below reports
                // an abort rather than a missing key.
                if (mGetOrRequestKeySync.isAborted()) {
                    abort();
                }
            }
            if (isAborted()) {
                throw new SocketException("request aborted by user");
            }
            if (requestInfo == null) {
                throw new SocketException("get key failed, the request is need key");
            }
        } else {
            requestInfo = loginManager.getRequestInfo();
        }
        return requestInfo;
    }

    /**
     * One cached thread pool shared by all instances. Threads are created on demand and reused
     * when idle.
     */
    private static ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Starts the blocking request() on the pool and returns at once. Callbacks go to handlerLooper
     * or, when it is null, to the Looper of the thread calling this method, because the
     * transport's Handler is built here. On Android, a thread without a Looper makes that Handler
     * constructor throw.
     */
    public void request(HmpListener<TOutput> listener, Looper handlerLooper) {
        HmpListenerTransport listenerTransport = new HmpListenerTransport(
                listener, handlerLooper);
        HmpRequestRunnable runnable = new HmpRequestRunnable(listenerTransport);
        pool.execute(runnable);
    }

    /**
     * Runs before every send that needs a fresh body, from request() and from processBind. The key
     * must be known before serialize runs. The body must then be packed with a new header before
     * it is set on the request. Timeouts are reset to the configured defaults each time.
     */
    private void prePareRequest(IHttpRequest request)
            throws SocketException, IOException {
        RequestInfo requestInfo = checkBindKey();
        String bindKey = requestInfo != null ? requestInfo.getBindKey() : null;
        byte[] input = serialize(mInput, bindKey);
        byte[] postBuf = packInput(input);
        request.setPostBuf(postBuf);
        request.setMethod("POST");

        setConnectionTimeOut(getDefaultConnectionTimeOut());
        setSocketTimeOut(getDefaultSocketTimeOut());

        // 其他http头项
        UserInfoManager userInfoManager = UserInfoManager.instance();
        UserInfo userInfo = userInfoManager.getUserInfo();

        IHttpHeader headers = request.getHeader();
        // In HTTP, an empty Accept-Encoding asks for the identity encoding, so unpackHeader reads
        // an uncompressed body.
        headers.put("Accept-Encoding", "");
        String prodctMark = "cnlid=" + userInfo.getChannelMark()
                + "&productid=" + userInfo.getProductMark() + "&svn="
                + userInfo.getSoftVersion();
        // product-mark: “cnlid=渠道标识&productid=产品标识&svn=软件版本号”
        headers.put("product-mark", prodctMark);
        headers.put("user-agent-autonavi",
                getUserAgent());
        headers.put("User-Agent", getUserAgent());
        headers.put("Content-Type", "binary/octet-stream");
        LoginManager loginManager = LoginManager.instance();
        loginManager.getRequestInfo();
        // The network type header is added only when RequestInfo reports one.
        String addition = RequestInfo.getCurrentNetworkType();
        if (addition != null)
            headers.put("User_NetType",
                    addition.toString());

        headers.put("USER_SPID", userInfo.getSpId());
    }

    /**
     * Synchronous path: prepare, send through HttpTaskAuto.request, then parse with unpackOutput.
     * Failures in prePareRequest, such as the SocketException for a missing key, happen before the
     * try and skip the logging below. Protocol and IO errors are logged, with user cancels told
     * apart by isAborted(), and then rethrown.
     */
    @Override
    public HttpResponseHmp request() throws IOException, HmpProtocolException,
            SocketException {
        IHttpRequest request = getHttpRequest();
        //准备执行request
        prePareRequest(request);
        try {
            return unpackOutput(super.request());
        } catch (HmpProtocolException e) {
            logger.warn("protocol error, request commandId=" + getCommandId(), e);
            throw e;
        } catch (IOException e) {
            if (isAborted()) {
                logger.warn("user canceled, request commandId=" + getCommandId(), e);
            } else {
                logger.warn("io error, request commandId=" + getCommandId(), e);
            }
            throw e;
        }
    }

    public TInput getInput() {
        return mInput;
    }

    final private TInput mInput;

    /**
     * 获取命令码
     *
     * @return
     */
    public abstract short getCommandId();

    /**
     * 输入参数序列化
     *
     * @param bindKey
     * @param inputData
     * @return
     * @throws IOException
     */
    protected abstract byte[] serialize(TInput inputData, String bindKey) throws IOException;

    /**
     * 输出结果反序列化
     *
     * @param inputStream
     * @return
     * @throws IOException
     * @throws HmpProtocolException
     */
    protected abstract TOutput deserialize(InputStream inputStream) throws IOException,
            HmpProtocolException;

    /**
     * Also reports an abort when the AuthSync step started by processAuth was aborted.
     */
    @Override
    public boolean isAborted() {
        boolean ret = super.isAborted();
        if (mDaDoAuth != null) {
            ret = ret || mDaDoAuth.isAborted();
        }
        return ret;
    }

    /**
     * Cancels in order: the pending key fetch, then the stream stored by unpackOutput (closing it
     * can unblock a thread reading it), then the auth step, then the base request. A failed close
     * is only logged, so the later steps still run.
     */
    @Override
    public void abort() {
        if (mGetOrRequestKeySync != null)
            mGetOrRequestKeySync.cancel();
        if (mIs != null)
            try {
                mIs.close();
            } catch (IOException e) {
                logger.warn(LOG_TAG, e);
            }
        if (mDaDoAuth != null) {
            mDaDoAuth.abort();
        }
        super.abort();
    }

    /**
     * Builds 'Autonavi/2.3 ( Android release; model; manufacturer; cpu-abi; ) (fingerprint)' and
     * URL-encodes it as UTF-8, so spaces become '+'. Build.VERSION.SDK is parsed, and 1 is kept if
     * parsing fails. From API level 4 on, SDK_INT is read, and the manufacturer and CPU ABI,
     * fields added in that level, are included.
     */
    private String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        int sdkVersion = 1;
        try {
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
        }

        if (sdkVersion >= 4) {
            sdkVersion = Build.VERSION.SDK_INT;
        }

        sb.append("Autonavi/");
        sb.append("2.3");
        sb.append(" ( ");
        sb.append("Android ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("; ");
        sb.append(Build.MODEL);
        sb.append("; ");
        if (sdkVersion >= 4) {
            sb.append(Build.MANUFACTURER);
            sb.append("; ");
            sb.append(Build.CPU_ABI);// 获取cpu类型
            sb.append("; ");

        }
        sb.append(") ");
        sb.append("(");
        sb.append(Build.FINGERPRINT);
        sb.append(")");

        String userAgent = null;
        try {
            userAgent = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            userAgent = URLEncoder.encode(sb.toString());
        }
        logger.debug("user-agent:" + userAgent);

        return userAgent;
    }

    /**
     * Reads exactly 16 bytes in the layout packHeader writes, plus a 2-byte return code at offset
     * 14 that becomes the CommandCode; the other fields are only logged. A code of 3 gives
     * asyncRequest, and 5 gives unKnownStatus. An IOException from the read propagates unchanged.
     * Any Throwable raised while parsing is rewrapped as an HmpProtocolException holding its text.
     * The stream is left at the start of the body.
     */
    private HttpResponseHmp.CommandCode unpackHeader(InputStream is)
            throws IOException, HmpProtocolException {
        // 4b(version) 4b(cmdseq) 4b(cmdlen) 2b(cmdid) 2b(retCode)
        byte[] header = InputStreamHelper.readCertainLen(is, HEADER_LEN);
        HttpResponseHmp.CommandCode hmpCode = null;
        try {
            int offset = 0;
            int version = ConvertHelper.getNetInt(header, offset);
            offset += 4;
            int seq = ConvertHelper.getNetInt(header, offset);
            offset += 4;
            int len = ConvertHelper.getNetInt(header, offset);
            offset += 4;
            int id = ConvertHelper.getNetShort(header, offset);
            offset += 2;
            int retCode = ConvertHelper.getNetShort(header, offset);
            offset += 2;
            logger.debug("response header - protocol: "
                    + Integer.toHexString(version) + " command seq: " + seq
                    + " command len: " + len + " command id: " + id
                    + " command code: " + retCode);
            hmpCode = CommandCode.getInstance(retCode);
            if (hmpCode == null) {
                throw new HmpProtocolException("消息头解析错误！无法识别的CommandCode，commandCode="
                        + retCode);
            }
        } catch (Throwable e) {
            throw new HmpProtocolException("消息头解析错误！\n"
                    + ThrowableHelper.getThrowableString(e));
        }
        return hmpCode;
    }

    /**
     * onFinished carries the HTTP status, the final HMP code and the output; onIOException carries
     * the failure.
     */
    public static interface HmpListener<TOutput> {
        void onFinished(int httpStatusCode, CommandCode errorCode,
                        TOutput bizOutput);

        void onIOException(IOException e);
    }

    class HmpRequestRunnable implements Runnable {
        private final HmpListenerTransport mHmpListenerTransport;

        public HmpRequestRunnable(HmpListenerTransport hmpListenerTransport) {
            mHmpListenerTransport = hmpListenerTransport;
        }

        /**
         * An unsupportedUser reply aborts the task, reports status 200 whatever the HTTP status
         * was, and shows a toast. Any other code reports the real HTTP status. The output passed
         * on is getOutput(), which only the ok path assigns.
         */
        @Override
        public void run() {
            try {
                HttpResponseHmp response = request();
                CommandCode hmpCode = response.getHmpCode();
                int status = 0;
                //hmp状态码为不支持user
                if (hmpCode == CommandCode.unsupportedUser) {
                    abort();
                    //均为200
                    status = 200;
                    final String text = getContext().getString(R.string.unsupported_error);
                    // Toast须在带Looper的线程中显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    status = response.getStatusCode();
                }
                if (mHmpListenerTransport != null) {
                    mHmpListenerTransport.onFinished(status, hmpCode,
                            getOutput());
                }
            } catch (IOException e) {
                if (mHmpListenerTransport != null) {
                    mHmpListenerTransport.onIOException(e);
                }
            }
        }
    }

    /**
     * Re-posts each callback onto its Handler, so the listener runs on the chosen Looper's thread
     * instead of the pool thread. With a null listener, the posted callbacks do nothing.
     */
    class HmpListenerTransport implements HmpListener<TOutput> {
        protected HmpListener<TOutput> mHmpListener;
        private Handler mHmpHandler;

        public HmpListenerTransport(HmpListener<TOutput> hmpListener,
                                    Looper handlerLooper) {
            mHmpListener = hmpListener;
            if (handlerLooper != null) {
                mHmpHandler = new Handler(handlerLooper);
            } else {
                mHmpHandler = new Handler();
            }
        }

        @Override
        public void onFinished(final int httpStatusCode,
                               final CommandCode errorCode, final TOutput bizOutput) {
            mHmpHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mHmpListener != null)
                        mHmpListener.onFinished(httpStatusCode, errorCode,
                                bizOutput);
                }
            });
        }

        @Override
        public void onIOException(final IOException e) {
            mHmpHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mHmpListener != null)
                        mHmpListener.onIOException(e);
                }
            });
        }
    }

    /**
     * 校验密钥时是否需要sessionKey
     *
     * @return
     */
    protected boolean isNeedSessionKey() {
        // Passed to GetOrRequestKeySync.getOrRequest; subclasses override it to change that flag.
        return false;
    }

    /**
     * 校验密钥时是否确需要密钥 默认是
     *
     * @return
     */
    protected boolean isNeedKey() {
        // When a subclass returns false, checkBindKey skips the key fetch and uses LoginManager's
        // current RequestInfo.
        return true;
    }

    /**
     * Response stream of the first send, kept so abort() can close it.
     */
    private InputStream mIs;

    /**
     * Consumes the string after an authNeeded header and discards it, so mDesc ends up null on the
     * auth path.
     */
    protected String deserializeAuth(InputStream is) throws IOException,
            HmpProtocolException {
        try {
            ProtocolHelper.getHmpString(is);
            return null;
        } catch (Throwable e) {
            throw new HmpProtocolException("鉴权类信息解析错误！\n"
                    + ThrowableHelper.getThrowableString(e));
        }
    }

    private Object mDesc;// 对异步，为延迟时间，其余情况为null

    /**
     * Skips the leading string of an asyncRequest body, then reads a 4-byte int that becomes
     * mDesc, boxed as an Integer.
     */
    protected Integer deserializeAsync(InputStream is) throws IOException,
            HmpProtocolException {
        try {
            ProtocolHelper.getHmpString(is);
            int delayMS = ProtocolHelper.getNetInt(is);
            return delayMS;
        } catch (Throwable e) {
            throw new HmpProtocolException("异步类信息解析错误！\n"
                    + ThrowableHelper.getThrowableString(e));
        }
    }

    private TOutput mOutput;

    /**
     * mOutput is assigned only on the ok path of processResult. Unlike mDesc, it is not cleared by
     * unpackOutput.
     */
    public TOutput getOutput() {
        return mOutput;
    }

    public Object getDesc() {
        return mDesc;
    }

    /**
     * 调用request方法成功，并不代表真正获得了TOutput的数据. 如果真的要获得TOutput,必须调用isOrderError()，确保返回false
     *
     * @return
     */
    public boolean isOrderError() {
        // True only when the hmpCode field holds authNeeded. refuseRequest, bindNeeded and unknown
        // codes still give false here; getHmpCode on the returned response tells those apart.
        return hmpCode == CommandCode.authNeeded ? true : false;
    }

    private AuthSync mDaDoAuth;

    /**
     * 解析输出信息,并根据Hmp错误码进行封装
     *
     * @param response
     * @return
     * @throws IOException
     * @throws HmpProtocolException
     */
    private HttpResponseHmp unpackOutput(IHttpResponse response)
            throws IOException, HmpProtocolException {
        // mDesc is cleared first. The header is consumed from the same stream that processResult
        // then reads, so deserialize sees only the body. The code is stored in the hmpCode field
        // before dispatch.
        mDesc = null;
        mIs = response.getInputStream();
        hmpCode = unpackHeader(mIs);
        return processResult(response, hmpCode);
    }

    /**
     * @param response
     * @param hmpCode
     * @return
     * @throws IOException
     * @throws HmpProtocolException
     */
    protected HttpResponseHmp processResult(IHttpResponse response,
                                            CommandCode hmpCode) throws IOException, HmpProtocolException {
        // Auth and bind handling may resend and return their own wrapper. Every other branch, and
        // those two when their hook returns false, wraps the original response with the given
        // code. bindError, unsupportedUser and unKnownStatus fall to default.
        HttpResponseHmp ret = null;
        switch (hmpCode) {
            case ok:
                InputStream is = response.getInputStream();
                mOutput = deserialize(is);
                break;
            case authNeeded:
                if (isNeedProcessAuth()) {
                    ret = processAuth(response);
                }
                break;
            case asyncRequest:
                mDesc = deserializeAsync(response.getInputStream());
                break;
            case refuseRequest:
                mDesc = null;
                break;
            case bindNeeded:
                if (isNeedProcessBind()) {
                    ret = processBind();
                }
                break;
            default:
                mDesc = null;
                break;
        }
        return ret == null ? new HttpResponseHmp(response, hmpCode) : ret;
    }

    /**
     * 是否需要处理流程2的返回代码
     *
     * @return
     */
    protected boolean isNeedProcessAuth() {
        return true;
    }

    /**
     * Runs AuthSync.doAuth against the configured auth URL with the current user and request info.
     * Only if it returns ok is the prepared request resent, once, through HttpTaskAuto.request,
     * with body and sequence number unchanged. Any new code other than authNeeded is dispatched
     * again through processResult; a second authNeeded is returned without another auth attempt. A
     * failed auth returns the original response tagged authNeeded.
     */
    private HttpResponseHmp processAuth(IHttpResponse response)
            throws HmpProtocolException, IOException {
        mDesc = deserializeAuth(response.getInputStream());
        mDaDoAuth = new AuthSync(AuthUrlConfig.getInstance()
                .getConfig());
        UserInfoManager userInfoManager = UserInfoManager.instance();
        UserInfo userInfo = userInfoManager.getUserInfo();
        LoginManager loginManager = LoginManager.instance();
        RequestInfo requestInfo = loginManager.getRequestInfo();
        ResultCode authCode = mDaDoAuth.doAuth(getContext(), userInfo,
                requestInfo, null, null, null, mDoOrder);
        HttpResponseHmp ret = null;
        if (authCode == ResultCode.ok) {
            IHttpResponse httpResponse = super.request();
            CommandCode hmpCode = unpackHeader(httpResponse.getInputStream());
            this.hmpCode = hmpCode;
            if (hmpCode != CommandCode.authNeeded) {
                ret = processResult(httpResponse, hmpCode);
            } else {
                ret = new HttpResponseHmp(httpResponse,
                        CommandCode.authNeeded);
            }
        } else {
            ret = new HttpResponseHmp(response, CommandCode.authNeeded);
        }
        return ret;
    }

    /**
     * 是否需要处理流程3的返回代码
     *
     * @return
     */
    protected boolean isNeedProcessBind() {
        return true;
    }

    /**
     * After clearing session and key, prePareRequest repeats checkBindKey, serializes with the key
     * it returns and takes a new sequence number. The request is then resent once. A code other
     * than bindNeeded goes through processResult again; a second bindNeeded is returned as is.
     */
    private HttpResponseHmp processBind() throws HmpProtocolException,
            IOException {
        LoginManager loginManager = LoginManager.instance();
        loginManager.clearSession();
        loginManager.clearKey();
        prePareRequest(getHttpRequest());
        IHttpResponse httpResponse = super.request();
        CommandCode hmpCode = unpackHeader(httpResponse.getInputStream());

        HttpResponseHmp ret = null;
        if (hmpCode != CommandCode.bindNeeded) {
            ret = processResult(httpResponse, hmpCode);
        } else {
            ret = new HttpResponseHmp(httpResponse,
                    CommandCode.bindNeeded);
        }
        return ret;
    }
}
