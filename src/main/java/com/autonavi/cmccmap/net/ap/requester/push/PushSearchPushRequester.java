package com.autonavi.cmccmap.net.ap.requester.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.push.PushMessageBean;
import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * 按pushId查询推送消息详情
 */
public class PushSearchPushRequester extends BasePostJsonResultJsonApRequester<Map<String, String>, PushMessageBean> {
    private String mPushId;
    private String mToken;

    public PushSearchPushRequester(Context context, String pushId, String token) {
        super(context);
        mPushId = pushId;
        mToken = token;
    }

    @Override
    protected Map<String, String> getPostContent() {
        Map<String, String> content = new HashMap<String, String>();
        content.put("pushId", mPushId);
        content.put("token", mToken);
        return content;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return PushMessageBean.class;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "search_push";
    }
}
