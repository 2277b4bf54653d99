// Stand-in for the CMCC SSO SDK token listener (not served): receives the result JSON of each AuthnHelper call.
package com.cmcc.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject response);
}
