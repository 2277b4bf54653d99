package com.autonavi.jalnovio.locversion.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.cmccmap.locversion.http.HttpTaskLocVersion;
import com.autonavi.cmccmap.locversion.http.LocBehaviorUploadRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户行为统计：按类别（如locshop）汇总，退出时保存，上传成功后清空。<br>
 * 上传内容为{类别: 该类别的行为JSON}。
 */
public class UserBehave {
    private static final Logger logger = LoggerFactory.getLogger("UserBehave");
    private static final String PREFERENCES_NAME = "user_behave";
    private static final String KEY_PENDING = "pending";

    private static UserBehave _INSTANCE;

    private final Context mContext;
    private final Map<String, Behavior> mBehaviors = new HashMap<String, Behavior>();
    /**
     * 上次退出时保存、尚未上传成功的数据
     */
    private JSONObject mPending;

    private UserBehave(Context context) {
        mContext = context;
        String pending = getPreferences().getString(KEY_PENDING, null);
        try {
            mPending = TextUtils.isEmpty(pending) ? new JSONObject() : new JSONObject(pending);
        } catch (JSONException e) {
            mPending = new JSONObject();
        }
    }

    public static void init(Context context) {
        _INSTANCE = new UserBehave(context.getApplicationContext());
    }

    public static UserBehave instance() {
        return _INSTANCE;
    }

    /**
     * 记录一次行为
     *
     * @param type 类别，locshop为本地生活页面，其余按地图图层点击计数
     * @param key 页面地址等关键字
     * @param behavior 行为，见LocUserBehavior
     */
    public synchronized void behave(String type, String key, String behavior) {
        Behavior item = mBehaviors.get(type);
        if (item == null) {
            item = "locshop".equals(type) ? new LocUserBehavior() : new MapLayerBehavior();
            mBehaviors.put(type, item);
        }
        item.behave(key, behavior);
    }

    /**
     * 正常退出：把本次统计并入待上传数据并保存
     */
    public synchronized void existSucess() {
        try {
            for (Map.Entry<String, Behavior> entry : mBehaviors.entrySet()) {
                mPending.put(entry.getKey(), entry.getValue().getBehaviorJSON());
            }
            mBehaviors.clear();
        } catch (JSONException e) {
            logger.error("save behave failed", e);
        }
        getPreferences().edit().putString(KEY_PENDING, mPending.toString()).apply();
    }

    /**
     * 上传待上传数据，成功后清空
     */
    public synchronized void upload() {
        if (mPending.length() == 0) {
            return;
        }
        final JSONObject uploading = new JSONObject();
        byte[] data;
        try {
            Iterator<String> keys = mPending.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                uploading.put(key, mPending.opt(key));
            }
            data = uploading.toString().getBytes("UTF-8");
        } catch (IOException e) {
            return;
        } catch (JSONException e) {
            return;
        }
        new LocBehaviorUploadRequester(mContext, data).request(new HttpTaskLocVersion.LocVersionListener<String>() {
            @Override
            public void onFinished(String input, int resultCode) {
                synchronized (UserBehave.this) {
                    Iterator<String> keys = uploading.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (mPending.opt(key) == uploading.opt(key)) {
                            mPending.remove(key);
                        }
                    }
                    if (mPending.length() == 0) {
                        getPreferences().edit().remove(KEY_PENDING).apply();
                    } else {
                        getPreferences().edit().putString(KEY_PENDING, mPending.toString()).apply();
                    }
                }
            }

            @Override
            public void onIOException(IOException ioException) {
                logger.debug("upload behave failed: " + ioException.getMessage());
            }
        }, Looper.getMainLooper());
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
