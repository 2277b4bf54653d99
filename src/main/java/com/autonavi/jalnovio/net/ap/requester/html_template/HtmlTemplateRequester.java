/*
 * Downloads HTML template update instructions. The config path given at construction is read from
 * the app assets or the file system, wrapped as JSON under the config key and serialized. The
 * response's update_url and delete_url arrays come back as an HtmlTemplateResult. The URL
 * parameters carry the soft version from the current user info.
 */
package com.autonavi.jalnovio.net.ap.requester.html_template;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;
import com.autonavi.jalnovio.net.ap.dataentry.html_template.HtmlTemplateResult;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Html模板下载请求
 */
public class HtmlTemplateRequester extends BaseApRequester<String, HtmlTemplateResult> {
    private static final String KEY_CONFIG = "config";
    private static final String KEY_UPDATE_URL = "update_url";
    private static final String KEY_DELETE_URL = "delete_url";

    private String mConfigUrl = null;

    public HtmlTemplateRequester(Context context, String configUrl) {
        super(context);
        mConfigUrl = configUrl;
    }

    @Override
    protected String getPostContent() {
        return mConfigUrl;
    }

    @Override
    protected String serialize(String templateUrl) throws IOException {
        // Paths that start with this prefix are opened from the APK assets after the prefix is
        // stripped, so /android_asset/tpl/a.json opens tpl/a.json. Any other path is read as a
        // plain file.
        String assert_prefix = "/android_asset/";

        String content = "";
        InputStream in = null;
        try {
            if (templateUrl.startsWith(assert_prefix)) {
                in = mContext.getAssets().open(templateUrl.substring(assert_prefix.length()));
            } else {
                in = new FileInputStream(new File(templateUrl));
            }

            // Reads the whole stream in 1024-byte chunks until read returns zero or less. toString
            // then decodes the bytes with the platform default charset.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            while (true) {
                int read = in.read(data);
                if (read > 0) {
                    bos.write(data, 0, read);
                } else {
                    break;
                }
            }

            // The raw file text becomes the single config member, so the result has the form
            // {"config":"..."}, with the text escaped by JSONObject.
            JSONObject json = new JSONObject();
            json.put(KEY_CONFIG, bos.toString());
            content = json.toString();
        } catch (Exception e) {
            // Any failure is only logged, including a null path (startsWith throws inside the try)
            // or a missing file, and the method then returns the empty string.
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and a failing close is ignored.
            try {
                if (null != in) {
                    in.close();
                    in = null;
                }
            } catch (Exception ignored) {
            }
        }

        return content;
    }

    @Override
    protected HtmlTemplateResult deserialize(JSONObject json, String response) throws IOException {
        // Either array stays null if its key is absent. A key that is present with an empty array
        // yields a zero-length array.
        String[] updateUrlArr = null;
        String[] deleteUrlArr = null;

        // 任一步解析出错即停止，已解析的部分保留
        try {
            if (json.has(KEY_UPDATE_URL)) {
                JSONArray jSONArray = json.getJSONArray(KEY_UPDATE_URL);
                int count = jSONArray.length();
                updateUrlArr = new String[count];

                for (int index = 0; index < count; index++) {
                    updateUrlArr[index] = jSONArray.getString(index);
                }
            }

            if (json.has(KEY_DELETE_URL)) {
                JSONArray jSONArray = json.getJSONArray(KEY_DELETE_URL);
                int count = jSONArray.length();
                deleteUrlArr = new String[count];

                for (int index = 0; index < count; index++) {
                    deleteUrlArr[index] = jSONArray.getString(index);
                }
            }
        } catch (Exception jsonEx) {
            jsonEx.printStackTrace();
        }

        // A result object is returned even when both arrays are null.
        return new HtmlTemplateResult(updateUrlArr, deleteUrlArr);
    }

    @Override
    protected String getType() {
        return "html_template";
    }

    @Override
    protected String getFunction() {
        return "download";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> params = new HashMap<>();

        // The soft version is read from the current user info on every call, so the parameter
        // reflects that info when the request is built.
        String svn = UserInfoManager.instance().getUserInfo().getSoftVersion();
        params.put("svn", svn);

        return params;
    }
}
