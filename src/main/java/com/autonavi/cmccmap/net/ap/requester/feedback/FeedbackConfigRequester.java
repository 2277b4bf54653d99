package com.autonavi.cmccmap.net.ap.requester.feedback;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.dataset.dao.feedback.FeedbackEntry;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApGetRequester;

/**
 * 获取意见反馈各入口的页面地址
 */
public class FeedbackConfigRequester extends BaseJsonResultApGetRequester<FeedbackEntry> {

    public FeedbackConfigRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return FeedbackEntry.class;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected String getFunction() {
        return "feedback_config";
    }
}
