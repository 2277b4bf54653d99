// Stand-in for the CMCC SSO library token listener under its com.cmic name (not served): receives the result JSON.
package com.cmic.cmccssolibrary.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject response);
}
