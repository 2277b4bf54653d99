/*
 * Sends a user's feedback title and content under type "user_upload" and function "idea_feedback"
 * as a small JSON object, and returns the reply's "status" string.
 */
package com.autonavi.cmccmap.net.ap.requester.feedback;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;
import com.autonavi.jalnovio.notify.Feedback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaFeedbackRequester extends BaseApRequester<Feedback ,String > {

    Feedback mFeedBack = null;
    
    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    public IdeaFeedbackRequester(Context context ,Feedback feedBack) {
        super(context);
        mFeedBack = feedBack;
    }

    @Override
    protected Feedback getPostContent() {
        return mFeedBack;
    }

    @Override
    protected String serialize(Feedback content) throws IOException {
        String body = "";
        JSONObject param = new JSONObject();
        try {
            // A null title or content is sent as an empty string; for example a null title with
            // content "slow" gives {"title":"","content":"slow"}.
            param.put(TITLE, content.title!=null?content.title.toString():"");
            param.put(CONTENT, content.content!=null?content.content.toString():"");
            // If a put throws, body keeps its initial "" and that empty string is returned.
            body = param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body; 
    }
    
    @Override
    protected String deserialize(JSONObject obj, String extra) throws IOException,
            JSONException {
        // getString throws JSONException when the reply carries no "status".
        return obj.getString("status");
    }
    @Override
    protected String getType() {
        return "user_upload";
    }
    @Override
    protected String getFunction() {
        return "idea_feedback";
    }

}
