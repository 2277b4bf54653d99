/*
 * Counts user actions per key: behave finds or creates an ItemBehavior for the key and increments
 * the counter named by the action, and getBehaviorJSON exports one object per key inside a data
 * array. Counts live in memory for the life of the instance, and no method here resets them.
 */
package com.autonavi.jalnovio.locversion.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的操作行为的统计
 *
 *
 */
public class LocUserBehavior implements Behavior {

    /**
     * 展示兴趣点
     */
    public static final String BEHAVIOR_POIS = "pois";
    /**
     * 导航前往
     */
    public static final String BEHAVIOR_NAVITO = "navito";
    /**
     * 检索
     */
    public static final String BEHAVIOR_SEARCH = "search";
    /**
     * 分享
     */
    public static final String BEHAVIOR_SHARE = "share";
    /**
     * 收藏
     */
    public static final String BEHAVIOR_COLLECT = "collect";
    /**
     * 切换web页(二级页面)
     */
    public static final String BEHAVIOR_CHANGEWEB = "changeweb";
    /**
     * 电话呼叫
     */
    public static final String BEHAVIOR_CONTACTPHONE = "contactphone";

    // 行为集合
    private final Map<String, ItemBehavior> mItemBehaviors = new HashMap<String, ItemBehavior>();

    @Override
    public JSONObject getBehaviorJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsons = new JSONArray();
        // With no keys the result is {"data":[]}; HashMap gives no fixed order to the array
        // entries.
        if (mItemBehaviors.size() > 0) {
            for (String key : mItemBehaviors.keySet()) {
                jsons.put(mItemBehaviors.get(key).getBehaviorJSON());
            }

        }
        jsonObject.put(DATA, jsons);
        return jsonObject;
    }

    @Override
    public void behave(String key, String behavior) {
        // A new key gets a fresh ItemBehavior with all counts at 0, so the first search for key k
        // yields {"key":k,"search":1}.
        ItemBehavior itemBehavior = mItemBehaviors.get(key);
        if (itemBehavior == null) {
            itemBehavior = new ItemBehavior(key);
            mItemBehaviors.put(key, itemBehavior);
        }
        // An unknown behavior string still creates the entry but counts nothing, so that key is
        // exported with only its key field.
        itemBehavior.behave(behavior);
    }

    /**
     * Seven counters for one key, one for each BEHAVIOR_ constant of the outer class.
     */
    static class ItemBehavior {

        // 关键字常量
        private static final String BEHAVIOR_KEY = "key";

        // 展示兴趣点
        private int mShowPoi = 0;
        // 导航前往
        private int mNaviTo = 0;
        // 检索
        private int mSearch = 0;
        // 分享
        private int mShare = 0;
        // 收藏
        private int mCollect = 0;
        // 切换页面
        private int mChangeWeb = 0;
        // 电话呼叫
        private int mContactPhone = 0;

        // 行为关键字
        private String mBehaviorKey;

        public ItemBehavior(String behaviorKey) {
            mBehaviorKey = behaviorKey;
        }

        /**
         * 增加该Key对应的用户行为
         *
         * @param behavior
         */
        public void behave(String behavior) {
            // Compares against the constant first, so a null behavior matches nothing and changes
            // no counter.
            if (BEHAVIOR_POIS.equals(behavior)) {
                mShowPoi++;
            } else if (BEHAVIOR_NAVITO.equals(behavior)) {
                mNaviTo++;
            } else if (BEHAVIOR_SEARCH.equals(behavior)) {
                mSearch++;
            } else if (BEHAVIOR_SHARE.equals(behavior)) {
                mShare++;
            } else if (BEHAVIOR_COLLECT.equals(behavior)) {
                mCollect++;
            } else if (BEHAVIOR_CHANGEWEB.equals(behavior)) {
                mChangeWeb++;
            } else if (BEHAVIOR_CONTACTPHONE.equals(behavior)) {
                mContactPhone++;
            }
        }

        /**
         * 获取该Key对应的行为的JSON数据
         *
         * @return
         * @throws JSONException
         */
        public JSONObject getBehaviorJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // Zero counters are left out, so a key with two navito calls exports
            // {"key":k,"navito":2}; an int counter that passes Integer.MAX_VALUE wraps negative
            // and is then left out too.
            jsonObject.put(BEHAVIOR_KEY, mBehaviorKey);
            // 展示兴趣点
            if (mShowPoi > 0) {
                jsonObject.put(BEHAVIOR_POIS, mShowPoi);
            }
            // 导航前往
            if (mNaviTo > 0) {
                jsonObject.put(BEHAVIOR_NAVITO, mNaviTo);
            }
            // 检索
            if (mSearch > 0) {
                jsonObject.put(BEHAVIOR_SEARCH, mSearch);
            }
            // 分享
            if (mShare > 0) {
                jsonObject.put(BEHAVIOR_SHARE, mShare);
            }
            // 收藏
            if (mCollect > 0) {
                jsonObject.put(BEHAVIOR_COLLECT, mCollect);
            }
            // 切换页面
            if (mChangeWeb > 0) {
                jsonObject.put(BEHAVIOR_CHANGEWEB, mChangeWeb);
            }
            // 电话呼叫
            if (mContactPhone > 0) {
                jsonObject.put(BEHAVIOR_CONTACTPHONE, mContactPhone);
            }

            return jsonObject;
        }
    }
}
