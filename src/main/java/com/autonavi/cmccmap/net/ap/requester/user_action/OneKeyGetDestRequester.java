/*
 * Requests the destination for a one-key car call. It sends no body because the input is Void and
 * serialize returns null. The result is parsed as OneKeyCallBean under the "get_dest" function.
 */
package com.autonavi.cmccmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.user_action.OneKeyCallBean;

import java.io.IOException;

/**
 *
 *  一键叫车请求客户端位置
 *
 */
public class OneKeyGetDestRequester extends BaseUserActionRequester<Void, OneKeyCallBean> {

    public OneKeyGetDestRequester(Context context) {
        super(context);
    }


    @NonNull
    @Override
    public Class getResultType() {
        return OneKeyCallBean.class;
    }

    @Override
    protected String serialize(Void entity) throws IOException {
        return null;
    }


    @Override
    protected String getFunction() {
        return "get_dest";
    }
}
