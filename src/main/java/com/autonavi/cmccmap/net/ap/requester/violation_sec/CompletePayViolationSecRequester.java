/*
 * Requester that posts a pay id to the violation "complete_payment_service" function and expects
 * no result body, so its result type is Void.
 */
package com.autonavi.cmccmap.net.ap.requester.violation_sec;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.violation_sec.ComplatePayViolationPostContent;

public class CompletePayViolationSecRequester extends BaseViolationSecRequester<ComplatePayViolationPostContent,Void>{

    /**
     * Starts as an empty string, but the constructor overwrites it with whatever is passed,
     * including null.
     */
    String mPayId = "";

    public CompletePayViolationSecRequester(Context context, String payId) {
        super(context);
        mPayId = payId;
    }

    @Override
    protected ComplatePayViolationPostContent getPostContent() {
        // A fresh post body is built from the stored pay id on each call.
        return new ComplatePayViolationPostContent(mPayId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "complete_payment_service";
    }
}
