/*
 * Process-wide holder for the current user's info. It serves the info from UserInfoCache when it
 * can and otherwise fetches it with GetRoadLiveUserInfoRequester. init must run before getInstance
 * returns anything but null. Each fetch runs in a UserInfoTask on AsyncTaskExecutor; a successful
 * network fetch is written back to the cache as JSON, and any non-null result is broadcast to the
 * registered OnUserInfoUpdatedListenner list. A per-call OnGetUserInfoListenner hears the start,
 * end and outcome of that one fetch.
 */
package com.autonavi.cmccmap.net.ap.utils.commen;

import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.cmccmap.cache.UserInfoCache;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.UserInfoBean;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetRoadLiveUserInfoRequester;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetUserInfoHelper {
    private Context mContext;

    /**
     * Null until init runs. Calling init again replaces the instance, and the new instance starts
     * with an empty listener list.
     */
    private static GetUserInfoHelper INSTANCE = null;

    /**
     * Duplicates are allowed: a listener added twice is notified twice and must be removed twice.
     */
    private List<OnUserInfoUpdatedListenner> mUserInfoUpdatedListennerList = new ArrayList<OnUserInfoUpdatedListenner>();

    static public void init(Context context){
        INSTANCE = new GetUserInfoHelper(context);
    }

    static public GetUserInfoHelper getInstance(){
        return  INSTANCE;
    }

    private GetUserInfoHelper(Context context){
        mContext = context;
    }

    public interface OnUserInfoUpdatedListenner{
        void onUserInfoUpdated(UserInfoBean userInfoBean);
    }

    public void getUserInfo(OnGetUserInfoListenner listenner){
        // Cache first: the network is used only when the cache is blank or cannot be parsed.
        AsyncTaskExecutor.execute(new UserInfoTask(mContext,listenner,false),(Void)null);
    }

    public void clearUserInfo(){
        UserInfoCache cache = UserInfoCache.newInstance();
        cache.clearCache();
        // Listeners are told with null. This is the only path that passes null to
        // onUserInfoUpdated, since the task skips the broadcast on a null result.
        triggerUserInfoCallback(null);
    }


    /**
     * Reads and parses the cache on the caller's thread without touching the network. Returns null
     * when the cache is blank or the JSON fails to bind.
     */
    public UserInfoBean getUserInfoCache(){
        UserInfoCache cache = UserInfoCache.newInstance();
        ObjectMapper objectMapper = new ObjectMapper();
        String userInfoJson = cache.getCache();
        UserInfoBean userInfoBean = null;
        if(StringUtils.isBlank(userInfoJson) == false){
            try{
                userInfoBean = objectMapper.readValue(userInfoJson, UserInfoBean.class);
                if(userInfoBean != null) {
                    return userInfoBean;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return  null;
    }

    public void triggerForceUpdateUserInfo(){
        // Forced refresh: it bypasses the cache and always goes to the network, with no per-call
        // listener.
        AsyncTaskExecutor.execute(new UserInfoTask(mContext,null,true),(Void)null);
    }

    /**
     * 优先用缓存，没有缓存时才请求网络
     */
    public void triggerUserInfo(){
        AsyncTaskExecutor.execute(new UserInfoTask(mContext,null,false),(Void)null);
    }

    /**
     * 数据更新时出发回调函数
     * @param userInfoBean
     */
    public void triggerUserInfoCallback(UserInfoBean userInfoBean){
        // Runs on whichever thread calls it; null entries are skipped.
        for(OnUserInfoUpdatedListenner item : mUserInfoUpdatedListennerList){
            if(null != item){
                item.onUserInfoUpdated(userInfoBean);
            }
        }
    }

    public void addOnUserInfoUpdatedListenner(OnUserInfoUpdatedListenner listenner){
        mUserInfoUpdatedListennerList.add(listenner);
    }

    public void removeOnUserInfoUpdatedListenner(OnUserInfoUpdatedListenner listenner){
        mUserInfoUpdatedListennerList.remove(listenner);
    }

    /**
     * 获取用户信息结果回调函数
     */
    public interface OnGetUserInfoListenner {
        /**
         * 开始获取
         */
        void onGetStart();

        /**
         * 获取失败
         */
        void onGetError();

        /**
         * 获取成功
         * @param userInfoBean
         */
        void onGetSuccess(UserInfoBean userInfoBean);

        /**
         * 获取结束
         */
        void onGetEnd();
    }

    public static class OnBaseGetUserInfoListenner implements OnGetUserInfoListenner{
        @Override
        public void onGetStart() {

        }

        @Override
        public void onGetError() {

        }

        @Override
        public void onGetSuccess(UserInfoBean userInfoBean) {

        }

        @Override
        public void onGetEnd() {

        }
    }


    /**
     * Inner rather than static so that onPostExecute can call triggerUserInfoCallback on the
     * enclosing helper.
     */
    class UserInfoTask extends AsyncTask<Void,Void,UserInfoBean>{
        private Context mContext = null;
        private OnGetUserInfoListenner mGetUserInfoListenner = null;
        private boolean isForceUpdate = false;
        public UserInfoTask(Context context,OnGetUserInfoListenner listenner,boolean isForceUpdate){
            this.mContext = context;
            mGetUserInfoListenner = listenner;
            this.isForceUpdate = isForceUpdate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(null != mGetUserInfoListenner){
                mGetUserInfoListenner.onGetStart();
            }
        }

        @Override
        protected UserInfoBean doInBackground(Void... params) {
            UserInfoCache cache = UserInfoCache.newInstance();
            ObjectMapper objectMapper = new ObjectMapper();
            String userInfoJson = null;
            UserInfoBean userInfoBean = null;
            // The non-forced path returns the cached bean if it parses. A parse failure is
            // swallowed and falls through to the network.
            if(!isForceUpdate){
                userInfoJson = cache.getCache();
                if(StringUtils.isBlank(userInfoJson) == false){
                    try{
                        userInfoBean = objectMapper.readValue(userInfoJson, UserInfoBean.class);
                        if(null != userInfoBean){
                            return userInfoBean;
                        }
                    } catch (IOException e) {
                    }
                }
            }

            GetRoadLiveUserInfoRequester requester = new GetRoadLiveUserInfoRequester(mContext);
            try{
                // Synchronous request; doInBackground runs off the main thread.
                HttpResponseAp<UserInfoBean> userInfoBeanHttpResponse = requester.request();
                if(null != userInfoBeanHttpResponse){
                    userInfoBean = userInfoBeanHttpResponse.getInput();
                    if(null != userInfoBean){
                        // The fetched bean is serialized and saved so that the next non-forced
                        // call is served from the cache.
                        userInfoJson = objectMapper.writeValueAsString(userInfoBean);
                        cache.saveCache(userInfoJson);
                        return userInfoBean;
                    }
                }
            } catch (IOException e) {
            }
            // Null covers both a failed request and a response without a body, and callers cannot
            // tell them apart.
            return null;
        }

        @Override
        protected void onPostExecute(UserInfoBean userInfoBean) {
            super.onPostExecute(userInfoBean);
            // As with any AsyncTask, this runs on the main thread, so listeners are called there.
            if(null != userInfoBean){
                triggerUserInfoCallback(userInfoBean);
            }

            if(null != mGetUserInfoListenner){
                // onGetEnd fires before onGetError or onGetSuccess, so a listener must not treat
                // onGetEnd as the last callback.
                mGetUserInfoListenner.onGetEnd();
                if(null == userInfoBean){
                    mGetUserInfoListenner.onGetError();
                }else{
                    mGetUserInfoListenner.onGetSuccess(userInfoBean);
                }
            }
        }
    }
}
