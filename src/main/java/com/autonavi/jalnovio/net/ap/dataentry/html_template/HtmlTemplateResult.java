/*
 * Holds two URL arrays, one named for updates and one for deletions, fixed in the constructor with
 * no setters. The getters return the same references that were passed in, null included.
 */
package com.autonavi.jalnovio.net.ap.dataentry.html_template;

public class HtmlTemplateResult {

    private String[] mUpdateUrls;
    private String[] mDeleteUrls;

    public HtmlTemplateResult(String[] updateUrls, String[] deleteUrls) {
        mUpdateUrls = updateUrls;
        mDeleteUrls = deleteUrls;
    }

    public String[] getUpdateUrls() {
        return mUpdateUrls;
    }

    public String[] getDeleteUrls() {
        return mDeleteUrls;
    }
}
