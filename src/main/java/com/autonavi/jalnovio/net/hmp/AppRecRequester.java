/*
 * Requests a page of recommended apps with HMP command 162 and parses the result into a list of
 * name, icon and url entries plus paging counters. The request carries the session key, a start
 * index and a page size, each count as a big-endian short. The response begins with the session
 * key and four shorts. These are followed by exactly count app entries of three strings each.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取软件推荐信息
 */
public class AppRecRequester extends HttpTaskHmp<AppRecRequester.AppRecRequestParam, AppRecRequester.AppRecResponseInfo> {
    private static final String LOG_TAG = AppRecRequester.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
    public AppRecRequester(Context context, AppRecRequestParam input) {
        super(context, input);
    }
    
    @Override
    public short getCommandId() {
        return 162;
    }
    
    @Override
    protected byte[] serialize(AppRecRequestParam input, String sessionKey) {
        byte[] key = null;
        key = ConvertHelper.getBstrData(sessionKey);
        int size = 0;
        size += key.length;
        size += 2; // index
        size += 2; // num
        byte[] data = new byte[size];
        int offset = 0;
        System.arraycopy(key, 0, data, offset, key.length);
        offset += key.length;
        ConvertHelper.writeNetShort(data, input.index, offset);
        offset += 2;
        ConvertHelper.writeNetShort(data, input.num, offset);
        offset += 2;
        logger.debug("[GetTag request] type: " + input.index + " page_size: " + input.num);
        return data;
    }
    
    @Override
    protected AppRecResponseInfo deserialize(InputStream is) throws IOException,
    HmpProtocolException {
        // The header order is fixed: key, index, sumIndex, count, sum. Reading a field out of
        // order would shift every later value.
        try {
            @SuppressWarnings("unused")
            String key = ProtocolHelper.getHmpString(is);
            short index = ProtocolHelper.getNetShort(is);
            logger.debug("[GetApp response] index: " + index);
            short sumIndex = ProtocolHelper.getNetShort(is);
            logger.debug("[GetApp response] sumIndex: " + sumIndex);
            short count = ProtocolHelper.getNetShort(is);
            logger.debug("[GetApp response] count: " + count);
            short sum = ProtocolHelper.getNetShort(is);
            logger.debug("[GetApp response] sum: " + sum);
            ArrayList<AppRecInfo> appRecInfos = new ArrayList<AppRecInfo>();
            // The loop runs count times. A count of zero or a negative count yields an empty list
            // rather than an error. If fewer entries arrive than count promises, the string read
            // fails and surfaces as an HmpProtocolException.
            for (int i = 0; i < count; i++) {
                AppRecInfo appRecInfo = new AppRecInfo();
                appRecInfo.name = ProtocolHelper.getHmpString(is);
                logger.debug("[DrGetAppRec response] name: " + appRecInfo.name);
                appRecInfo.icon = ProtocolHelper.getHmpString(is);
                logger.debug("[DrGetAppRec response] icon: " + appRecInfo.icon);
                appRecInfo.url = ProtocolHelper.getHmpString(is);
                logger.debug("[DrGetAppRec response] url: " + appRecInfo.url);
                appRecInfos.add(appRecInfo);
            }
            AppRecResponseInfo info = new AppRecResponseInfo();
            info.mAppRecInfo = appRecInfos;
            info.index = index;
            info.sumIndex = sumIndex;
            info.count = count;
            info.sum = sum;
            return info;
        } catch (Throwable throwable) {
            throw new HmpProtocolException(ThrowableHelper.getThrowableString(throwable));
        }
    }

    /**
     * Serializable, so a single entry can be stored or passed on as a serialized object.
     */
    public static class AppRecInfo implements Serializable{
		private static final long serialVersionUID = 111587601378153067L;
		public String name;
        public String icon;
        public String url;
    }
    
    /**
     * The shorts read from the stream are widened to int here. Negative wire values therefore stay
     * negative.
     */
    public static class AppRecResponseInfo {
        public int index;
        public int sumIndex;
        public int count;
        public int sum;
        public List<AppRecInfo> mAppRecInfo;
    }
    
    /**
     * Both values are written as signed big-endian shorts in the request body.
     */
    public static class AppRecRequestParam {
        public short index;
        public short num;
    }
}
