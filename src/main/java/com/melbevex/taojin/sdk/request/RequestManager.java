/*
 * Builds form-encoded POST requests for one server address and returns the server's reply as text.
 * Each public method fills a name/value list with a numeric flag and its own fields, then passes
 * it to request. request appends the shared device, session and app fields from Constants, sends
 * the form, and URL-decodes the body. Methods that send photos load the images saved in a per-POI
 * folder on external storage, compress each one to JPEG and encode it through CommonUtil before
 * adding it as a field. Every call blocks on the network, so callers have to run it off Android's
 * main thread. Each call creates its own HttpClient and shuts it down.
 */
package com.melbevex.taojin.sdk.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RequestManager {

    /**
     * Appends eight common fields to the list the caller passed in, after the caller's own fields.
     * Because the list is changed in place, reusing one list for a second call would send every
     * common field twice. The field names are logged before sending. Both the connect timeout and
     * the read timeout are 40000 ms, so a stalled server can block the calling thread for up to 40
     * seconds at each stage.
     */
    public static String request(List<NameValuePair> list) throws IOException {
        list.add(new BasicNameValuePair("msisdn", Constants.getSystemMs()));
        list.add(new BasicNameValuePair("imei", Constants.getSystemImei()));
        list.add(new BasicNameValuePair("imsi", Constants.getSystemImsi()));
        list.add(new BasicNameValuePair("version", Constants.getSystemVersion()));
        list.add(new BasicNameValuePair("sessionId", Constants.getSessionId()));
        list.add(new BasicNameValuePair("telephoneNumber", Constants.getTELENUMBER()));
        list.add(new BasicNameValuePair("client_id", Constants.getClientId()));
        list.add(new BasicNameValuePair("app_id", Constants.getAppId()));
        for (NameValuePair nameValuePair : list) {
            Log.e("test2", nameValuePair.getName());
        }
        HttpClient client = new DefaultHttpClient();
        String url = Constants.getUrlAddress();
        HttpPost httpPost = new HttpPost(url);
        // The form entity is encoded as UTF-8, and the explicit Content-Type header states the
        // same charset to the server.
        httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        httpPost.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=utf-8");
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                40000);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 40000);
        try {
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is read as UTF-8 and then URL-decoded. This turns every + into a space
                // and every %xx sequence into a character, and a malformed % escape throws
                // IllegalArgumentException out of this method. The decoded text and the sent
                // parameters are passed to CommonUtil.stringToFile before the method returns.
                HttpEntity entity = response.getEntity();
                // 将返回的entity转换成String的形式返回
                String reString = URLDecoder
                        .decode(EntityUtils.toString(entity, HTTP.UTF_8), HTTP.UTF_8);
                CommonUtil.stringToFile(reString, list);
                return reString;
            } else {
                // Any status other than 200 is returned as text, not thrown. A 500 reply, for
                // example, becomes "-500" and goes through stringToFile just like a normal body.
                String reString = "-" + response.getStatusLine().getStatusCode();
                CommonUtil.stringToFile(reString, list);
                return reString;
            }
        } finally {
            // Runs after either return and also when execute throws, so the client's connections
            // are released on every path.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 获得商金街列表
     *
     * @throws InterruptedException
     */
    public static String getShangjinStreet() throws ClientProtocolException,
            IOException, InterruptedException {
        // Sends the current location from Constants. The empty-string concatenation converts
        // whatever type the getters return into text.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 2 + ""));
        list.add(new BasicNameValuePair("longitude", "" + Constants
                .getLOCATION_X()));
        list.add(new BasicNameValuePair("latitude", "" + Constants
                .getLOCATION_Y()));
        return request(list);
    }

    /**
     * Only the first section's road id is sent, so lists needs at least one element or get(0)
     * throws IndexOutOfBoundsException. The page size is fixed at ten, and the same location
     * values as in getShangjinStreet are sent under the names userX and userY.
     */
    public static String getShangjinPoiByStreet(List<SectionVo> lists, String page)
            throws IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 3 + ""));
        list.add(new BasicNameValuePair("page", page));
        list.add(new BasicNameValuePair("sectionId", lists.get(0).getRoadId()));
        list.add(new BasicNameValuePair("pageNum", "10"));
        list.add(new BasicNameValuePair("poiType", "1"));
        list.add(new BasicNameValuePair("userX", Constants.getLOCATION_X()
                + ""));
        list.add(new BasicNameValuePair("userY", Constants.getLOCATION_Y()
                + ""));
        return request(list);
    }

    /**
     * POI上报
     *
     * @param vo
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InterruptedException
     */
    public static String requestPOIShangbao(PreReportVo vo)
            throws ClientProtocolException, IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 8 + ""));
        // Up to three images from this POI's folder fill picStream1 to picStream3, and any slot
        // without an image is sent as an empty string, so the server always receives all three
        // fields. With two files, for example, picStream3 is empty. A fourth file is decoded but
        // not sent. Which file goes into which slot follows the order that listFiles returns, and
        // that order is not guaranteed.
        List<Bitmap> listBitmap = getListBitmap(vo.getPoiId());
        if (listBitmap.size() > 0) {
            list.add(new BasicNameValuePair("picStream1",
                    getPicStream(listBitmap.get(0))));
        } else {
            list.add(new BasicNameValuePair("picStream1", ""));

        }
        if (listBitmap.size() > 1) {
            list.add(new BasicNameValuePair("picStream2",
                    getPicStream(listBitmap.get(1))));
        } else {
            list.add(new BasicNameValuePair("picStream2", ""));
        }

        if (listBitmap.size() > 2) {
            list.add(new BasicNameValuePair("picStream3",
                    getPicStream(listBitmap.get(2))));
        } else {
            list.add(new BasicNameValuePair("picStream3", ""));
        }
        list.add(new BasicNameValuePair("gpsX", vo.getGpsX()));
        list.add(new BasicNameValuePair("gpsY", vo.getGpsY()));
        list.add(new BasicNameValuePair("mapX", vo.getMapX()));
        list.add(new BasicNameValuePair("mapY", vo.getMapY()));
        list.add(new BasicNameValuePair("bzType", vo.getBzType()));
        list.add(new BasicNameValuePair("tel", vo.getTel()));
        list.add(new BasicNameValuePair("address", vo.getAddress()));
        list.add(new BasicNameValuePair("poiId", vo.getPoiId()));
        list.add(new BasicNameValuePair("price", vo.getPoiPrice()));
        list.add(new BasicNameValuePair("poiName", vo.getPoiName()));
        // Province, province flag and city code come from Constants, not from the report object.
        list.add(new BasicNameValuePair("province", Constants.getProvinceName()));
        list.add(new BasicNameValuePair("active", Constants.getProvinceFlag()));
        list.add(new BasicNameValuePair("cityCode", Constants.getCityCode()));
        // 备注信息
        list.add(new BasicNameValuePair("introduction", vo.getInfo()));
        String result = request(list);
        Log.i("test", "result: " + result);
        return result;
    }

    /**
     * Builds a correction report. It uses the same three-image scheme as requestPOIShangbao, but
     * the coordinates go under lowercase names (gpsx, poix and so on), and the road id, phone
     * number and note are placed in Reserved1 to Reserved3.
     */
    public static String requestPOIJiucuo(PreReportVo vo)
            throws ClientProtocolException, IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 5 + ""));
        list.add(new BasicNameValuePair("poiId", vo.getPoiId()));
        list.add(new BasicNameValuePair("poiName", vo.getPoiName()));
        list.add(new BasicNameValuePair("poiAddress", vo.getAddress()));


        List<Bitmap> listBitmap = getListBitmap(vo.getPoiId());
        if (vo != null && listBitmap != null && listBitmap.size() > 0) {
            list.add(new BasicNameValuePair("picStream1",
                    getPicStream(listBitmap.get(0))));
        } else {
            list.add(new BasicNameValuePair("picStream1", ""));

        }
        if (vo != null && listBitmap != null && listBitmap.size() > 1) {
            list.add(new BasicNameValuePair("picStream2",
                    getPicStream(listBitmap.get(1))));
        } else {
            list.add(new BasicNameValuePair("picStream2", ""));
        }

        if (vo != null && listBitmap != null && listBitmap.size() > 2) {
            list.add(new BasicNameValuePair("picStream3",
                    getPicStream(listBitmap.get(2))));
        } else {
            list.add(new BasicNameValuePair("picStream3", ""));
        }

        list.add(new BasicNameValuePair("cityCode", Constants.getCityCode()));
        list.add(new BasicNameValuePair("errorCode", vo.getErrorCode()));
        list.add(new BasicNameValuePair("errorDesc", vo.getErrorDesc()));
        list.add(new BasicNameValuePair("gpsx", vo.getGpsX()));
        list.add(new BasicNameValuePair("gpsy", vo.getGpsY()));
        list.add(new BasicNameValuePair("poix", vo.getMapX()));
        list.add(new BasicNameValuePair("poiy", vo.getMapY()));
        list.add(new BasicNameValuePair("Reserved1", vo.getRoadId()));
        list.add(new BasicNameValuePair("Reserved2", vo.getTel()));
        list.add(new BasicNameValuePair("Reserved3", vo.getInfo()));
        return request(list);
    }

    /**
     * A null bitmap, which is what BitmapFactory returns for a file it cannot decode, gives an
     * empty string. Any other bitmap is compressed to JPEG at quality 80, and the bytes are passed
     * to CommonUtil.compression, whose string result becomes the form value. Only the length of
     * that string is logged.
     */
    private static String getPicStream(Bitmap bitmap) {
        String picStream = "";
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            byte[] bitmapBytes = baos.toByteArray();

            picStream = CommonUtil.compression(bitmapBytes);
            LogUtil.e("picStream = " + picStream.length());
        }
        return picStream;

    }

    /**
     * 获得关站电话
     *
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InterruptedException
     */
    public static String getTele() throws ClientProtocolException, IOException,
            InterruptedException {
        // Sends a fixed vsn value of 2 with the flag. Every other field comes from the shared set
        // that request appends.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 1 + ""));
        list.add(new BasicNameValuePair("vsn", "2"));
        return request(list);
    }

    public static String getActivity(String url) throws ClientProtocolException,
            IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 24 + ""));
        // Removes every occurrence of 省 and 市 from the province text, not only a trailing one, so
        // a name containing either character anywhere is shortened there too.
        list.add(new BasicNameValuePair("province", Constants.getProvStr()
                .replace("省", "").replace("市", "")));

        return request(list);
    }

    /**
     * 获得拍街道列表
     *
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InterruptedException
     */
    public static String getPaijiedaoStreet()
            throws ClientProtocolException, IOException, InterruptedException {
        // Sends the same longitude and latitude fields as getShangjinStreet. Only the flag is
        // different.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 4 + ""));
        list.add(new BasicNameValuePair("longitude", "" + Constants
                .getLOCATION_X()));
        list.add(new BasicNameValuePair("latitude", "" + Constants
                .getLOCATION_Y()));
        return request(list);
    }

    /**
     * 拍街道上报
     *
     * @param roadId
     * @param vo
     * @param upCount
     * @param bitmap
     * @param price
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InterruptedException
     */
    public static String reportPjd(String roadId, StreetSdVo vo, String upCount,
                                   Bitmap bitmap, String price) throws ClientProtocolException,
            IOException, InterruptedException {

        // side is always sent as 1 and price as 0.0, whatever the inputs are. The price argument
        // is sent as reserved1. A null bitmap still produces a picStream1 field, sent as an empty
        // string.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 7 + ""));
        list.add(new BasicNameValuePair("roadid", roadId));
        // 左右侧信息
        list.add(new BasicNameValuePair("side", "1"));
        // 备注信息
        list.add(new BasicNameValuePair("reserved1", price));
        // 金币有效省份
        list.add(new BasicNameValuePair("reserved3", Constants
                .getProvinceName()));
        // 当前城市代码
        list.add(new BasicNameValuePair("cityCode", Constants.getCityCode()));
        // POI id
        list.add(new BasicNameValuePair("id", vo.getId()));
        // 最新小区的个数
        list.add(new BasicNameValuePair("upcount", upCount));
        // 当前商户的上报的个数，同id的个数
        list.add(new BasicNameValuePair("upindex", vo.getNum()));
        // 广播的金币数量
        list.add(new BasicNameValuePair("price", "0.0"));
        // X坐标
        list.add(new BasicNameValuePair("gpsX", vo.getX()));
        // Y坐标
        list.add(new BasicNameValuePair("gpsY", vo.getY()));
        // 图片编码
        list.add(new BasicNameValuePair("picStream1", getPicStream(bitmap)));
        return request(list);
    }

    /**
     * 上报记录
     *
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InterruptedException
     */
    public static String reported()
            throws ClientProtocolException, IOException, InterruptedException {
        // This request, and the other requests that send only a flag, depend on request for every
        // user and device field.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 11 + ""));
        return request(list);
    }

    public static String getErrorPOIid() throws ClientProtocolException,
            IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 20 + ""));
        return request(list);
    }

    public static String getCach()
            throws ClientProtocolException, IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 12 + ""));
        return request(list);
    }

    /**
     * Both amounts are sent exactly as the caller passes them, as strings, without any parsing
     * here.
     */
    public static String getMoney(String dmoney, String duihuan)
            throws ClientProtocolException, IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 10 + ""));
        list.add(new BasicNameValuePair("dMoney", dmoney));
        list.add(new BasicNameValuePair("duihuanNumber", duihuan));
        return request(list);
    }

    /**
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InterruptedException
     */
    public static String getPaiming()
            throws ClientProtocolException, IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 13 + ""));
        return request(list);
    }

    public static String requestOpinionCommit(String content)
            throws ClientProtocolException, IOException, InterruptedException {
        // content is sent as given. The UTF-8 form encoding in request handles non-ASCII text.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 9 + ""));
        list.add(new BasicNameValuePair("sessionId", Constants
                .getSessionId()));
        list.add(new BasicNameValuePair("cellNumber", Constants
                .getTELENUMBER()));
        list.add(new BasicNameValuePair("content", content));
        return request(list);
    }

    public static String getMessage()
            throws ClientProtocolException, IOException, InterruptedException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("flag", 14 + ""));
        return request(list);

    }

    /**
     * Decodes every file in the jiebian/pic/<poiId> folder under external storage, at full size,
     * into a list. A missing folder gives an empty list, and a file that cannot be decoded adds a
     * null entry, which getPicStream later sends as an empty field.
     */
    private static List<Bitmap> getListBitmap(String poiId) {
        List<Bitmap> list = new ArrayList<Bitmap>();
        String filePath = Environment.getExternalStorageDirectory().toString()
                + "/jiebian/pic/" + poiId;
        File file = new File(filePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                list.add(BitmapFactory.decodeFile(f.getAbsolutePath()));
            }
        }
        return list;
    }

}
