// Stand-in for the CMCC SSO library helper under its com.cmic name (not served): only getSimInfo, answered by the com.cmcc.sso stand-in.
package com.cmic.cmccssolibrary.auth;

import android.content.Context;

import org.json.JSONObject;

public class AuthnHelper {
    private final com.cmcc.sso.sdk.auth.AuthnHelper mHelper;

    private AuthnHelper(Context context) {
        mHelper = new com.cmcc.sso.sdk.auth.AuthnHelper(context);
    }

    public static AuthnHelper getInstance(Context context) {
        return new AuthnHelper(context);
    }

    public void getSimInfo(final TokenListener listener) {
        mHelper.getSimInfo(null, null, new com.cmcc.sso.sdk.auth.TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject response) {
                listener.onGetTokenComplete(response);
            }
        });
    }
}
