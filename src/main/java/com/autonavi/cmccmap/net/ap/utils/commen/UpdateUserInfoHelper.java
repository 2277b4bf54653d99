/*
 * Sends user profile changes through an UpdateUserRequester, built by UpdateUserRequesterBuilder
 * from name, weixin, weibo, qq and sex. It turns the requester's callbacks into
 * OnUpdateUserInfoListenner calls. Each single-field method passes null for the other strings and
 * 0 for sex.
 */
package com.autonavi.cmccmap.net.ap.utils.commen;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.user_auth.UpdateUserRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.user_auth.UpdateUserRequester;

public class UpdateUserInfoHelper {

    Context mContext = null;

    private UpdateUserInfoHelper(Context context){
        mContext = context;
    }

    /**
     * Not a singleton: every call builds a new helper around the given context.
     */
    static public UpdateUserInfoHelper getInstance(Context context){
        return  new UpdateUserInfoHelper(context);
    }

    public interface OnUpdateUserInfoListenner{
        void onUpdateStart();
        void onUpdateSuccess();
        void onUpdateError();
        void onUpdateEnd();
    }

    /**
     * 更新用户名
     * @param name 用户名
     * @param listenner
     */
    public void updateUserName(String name,OnUpdateUserInfoListenner listenner){
        // Other strings are null and sex is 0; every single-field method below uses the same
        // defaults.
        getUpdateUserRequester(name,null,null,null,0).request(new UpdateUserInfoApListenner(listenner));
    }

    /**
     * 更新性别
     * @param sex
     * @param listenner
     */
    public void updateUserSex(int sex,OnUpdateUserInfoListenner listenner){
        // Passing sex 0 gives exactly the builder inputs of initUser.
        getUpdateUserRequester(null,null,null,null,sex).request(new UpdateUserInfoApListenner(listenner));
    }

    /**
     * 更新微信号
     * @param weixin
     * @param listenner
     */
    public void updateUserWeixin(String weixin,OnUpdateUserInfoListenner listenner){
        getUpdateUserRequester(null,weixin,null,null,0).request(new UpdateUserInfoApListenner(listenner));
    }

    /**
     * 更新weibo号
     * @param weibo
     * @param listenner
     */
    public void updateUserWeibo(String weibo,OnUpdateUserInfoListenner listenner){
        getUpdateUserRequester(null,null,weibo,null,0).request(new UpdateUserInfoApListenner(listenner));
    }

    /**
     * 更新qq
     * @param qq
     * @param listenner
     */
    public void updateUserQQ(String qq,OnUpdateUserInfoListenner listenner){
        getUpdateUserRequester(null,null,null,qq,0).request(new UpdateUserInfoApListenner(listenner));
    }

    /**
     * 初始化用户
     * @param listenner
     */
    public void initUser(OnUpdateUserInfoListenner listenner){
        // Identical to updateUser(null, null, null, null, 0, listenner).
        getUpdateUserRequester(null,null,null,null,0).request(new UpdateUserInfoApListenner(listenner));
    }

    /**
     * 更新用户信息
     * @param name 用户名
     * @param listenner
     */
    public void updateUser(String name,String weixin,String weibo ,String qq,int sex,OnUpdateUserInfoListenner listenner){
        getUpdateUserRequester(name,weixin,weibo,qq,sex).request(new UpdateUserInfoApListenner(listenner));
    }


    /**
     * Every helper method sends through a requester built here. The arguments reach the builder
     * setters unchanged.
     */
    public UpdateUserRequester getUpdateUserRequester(String name,String weixin,String weibo ,String qq,int sex){

        UpdateUserRequester updateUserRequester = new UpdateUserRequesterBuilder(mContext)
                .setName(name)
                .setSex(sex)
                .setWeibo(weibo)
                .setWeixin(weixin)
                .setQQ(qq)
                .build();
        return updateUserRequester;
    }

    /**
     * Adapts HttpTaskAp callbacks to OnUpdateUserInfoListenner. A null listener turns every
     * callback into a no-op.
     */
    static class UpdateUserInfoApListenner implements HttpTaskAp.ApListener<Void>{

        OnUpdateUserInfoListenner mOnUpdateUserInfoListenner = null;

        public UpdateUserInfoApListenner(OnUpdateUserInfoListenner listenner){
            mOnUpdateUserInfoListenner = listenner;
        }

        @Override
        public void onStart() {
            if(null != mOnUpdateUserInfoListenner){
                mOnUpdateUserInfoListenner.onUpdateStart();
            }
        }

        @Override
        public void onFinished(HttpResponseAp<Void> httpResponse) {
            if(null != httpResponse){
                // Success is judged by the response status alone, since the result type is Void. A
                // null or any other status reports onUpdateError.
                if( "success".equals(httpResponse.getStatus())){
                    if(null != mOnUpdateUserInfoListenner){
                        mOnUpdateUserInfoListenner.onUpdateSuccess();
                    }
                }else if(null != mOnUpdateUserInfoListenner){
                    mOnUpdateUserInfoListenner.onUpdateError();
                }
            }else if(null != mOnUpdateUserInfoListenner){
                mOnUpdateUserInfoListenner.onUpdateError();
            }
        }

        @Override
        public void onEnd() {
            if(null != mOnUpdateUserInfoListenner){
                mOnUpdateUserInfoListenner.onUpdateEnd();
            }
        }

        /**
         * A transport error reports the same onUpdateError as a non-success status, dropping the
         * exception and the code.
         */
        @Override
        public void onError(Exception e, int errorNo) {
            if(null != mOnUpdateUserInfoListenner){
                mOnUpdateUserInfoListenner.onUpdateError();
            }
        }
    }
}
