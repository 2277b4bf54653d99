/*
 * Fetches the detail record of one app and fills in the AppInfo handed to the constructor.
 * serialize sends the app id as a one-field form body. deserialize reads the XML reply, copies
 * each recognised child element into that same AppInfo through its setters, then calls its image
 * download before returning it. The object is shared three ways: it goes to the base class as
 * request data, it is kept in mAppInfo, and it is changed in place, so the caller's instance
 * carries the parsed values.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoreDetailRequester extends HttpTaskMsp<AppInfo, AppInfo> {    
    private static final String LOG_TAG = "Login-MoreDetail";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
    /**
     * Same object passed to the base constructor; deserialize mutates and returns it rather than
     * building a new one.
     */
    private AppInfo mAppInfo;
    private Context mContext;
    
    public MoreDetailRequester(Context context, String url, UserInfo userInfo, RequestInfo requestInfo, AppInfo appInfo) {
        super(context, url, userInfo, requestInfo, appInfo);
        mContext = context;
        mAppInfo = appInfo;
    }
    
    @Override
    protected boolean isNeedCounter() {
        // Opts this request out of the base class's counter handling.
        return false;
    }

    @Override
    protected byte[] serialize(AppInfo appInfo) throws IOException {
        // The body is a single pair, e.g. an app id of 42 gives "AppID=42"; the id is appended as
        // is, without URL encoding.
        String content = "AppID=" + appInfo.getAppId();
        byte[] result = serializeString(content);
        return result;
    }

    @Override
    protected AppInfo deserialize(InputStream inputStream) throws IOException {
        // The whole body is read into a string first, then turned back into bytes for the pull
        // parser.
        String content = deserializeString(inputStream);
        
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(content.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
        
            // One parser event per pass, advanced at the bottom of the loop; nextText() inside a
            // START_TAG moves the parser to that element's END_TAG, so the following next()
            // continues after the element.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    
                case XmlPullParser.START_DOCUMENT: {
                    
                    break;
                }
                
                
                case XmlPullParser.START_TAG: {
                    String name = parser.getName();
        
                    // Application is only the wrapper and is skipped; child tags are copied only
                    // when mAppInfo is set, and tags with other names are ignored.
                    if (name.equals("Application")) { }
                    else if (mAppInfo != null){
                        
                        if (name.equals("AppID")) {
                            mAppInfo.setAppId(parser.nextText());
                            logger.debug("appInfo:appId=" + mAppInfo.getAppId());
                        } else if (name.equals("UpdateTime")) {
                            // The text is turned into a long by RequestInfo.convertStrTimeToLong
                            // before being stored.
                            mAppInfo.setUpdateTime(RequestInfo.convertStrTimeToLong(parser.nextText()));
                            logger.debug("appInfo:updateTime=" + mAppInfo.getUpdateTime());
                        } else if (name.equals("AppName")) {
                            mAppInfo.setAppName(parser.nextText());
                            logger.debug("appInfo:appName=" + mAppInfo.getAppName());
                        } else if (name.equals("AppImageURL")) {
                            
                            // The URL arrives percent-encoded and is decoded as GBK, e.g. "%20"
                            // becomes a space; AppDownURL is decoded the same way.
                            String url = URLDecoder.decode(parser.nextText(), "GBK");
                            
                            mAppInfo.setAppImageURL(url);
                            logger.debug("appInfo:appImageUrl=" + mAppInfo.getAppImageURL());
                        } else if (name.equals("AppSVN")) {
                            mAppInfo.setAppSvn(parser.nextText());
                            logger.debug("appInfo:appSvn=" + mAppInfo.getAppSvn());
                        } else if (name.equals("AppDownURL")) {
                            String url = URLDecoder.decode(parser.nextText(), "GBK");
                            mAppInfo.setAppDownURL(url);
                            logger.debug("appInfo:appDownURL=" + mAppInfo.getAppDownURL());
                        } else if (name.equals("AppPkgName")) {
                            mAppInfo.setAppPkgName(parser.nextText());
                            logger.debug("appInfo:appPkgName=" + mAppInfo.getAppPkgName());
                        } else if (name.equals("AppPkgSign")) {
                            mAppInfo.setAppPkgSign(parser.nextText());
                            logger.debug("appInfo:appPkgSign=" + mAppInfo.getAppPkgSign());
                        } else if (name.equals("AppInfo")) {
                            mAppInfo.setAppInfo(parser.nextText());
                            logger.debug("appInfo:appInfo=" + mAppInfo.getAppInfo());
                        } else if (name.equals("AppTypeId")) {
                            mAppInfo.setAppTypeId(parser.nextText());
                            logger.debug("appInfo:appTypeId=" + mAppInfo.getAppTypeId());
                        } else if (name.equals("AppTypeName")) {
                            mAppInfo.setAppTypeName(parser.nextText());
                            logger.debug("appInfo:appTypeName=" + mAppInfo.getAppTypeName());
                        }
                    }
        
                    break;
                }
                
                // End tags need no action; the loop simply moves on.
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
        
                    if (name.equals("Application")) {
                    }
        
                    break;
                }
        
                }
        
                eventType = parser.next();
            }
        
        } catch (XmlPullParserException e) {
            // Parse errors become MspProtocolException, an IOException, with the parser's stack
            // trace appended to the message, so callers handle them like any other I/O failure.
            throw new MspProtocolException("result body format error, caused XmlPullParserException"
                    + '\n' + MspProtocolException.getStackTraceString(e));
        }
        
        logger.debug("start img request, appid=" + mAppInfo.getAppId());
        
        // Runs after all fields are parsed and before the object is returned, so it sees the
        // values set above.
        mAppInfo.downloadBmpImage(mContext);
        
        logger.debug("end img request, appid=" + mAppInfo.getAppId());
        
        logger.debug("more detail request finished, appid=" + mAppInfo.getAppId() + ", result= ok");
        
        return mAppInfo;
    }

}
