// Stand-in for the Weibo SDK share result callback (served only as 11.x, a different API).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    /** success */
    void a();

    /** cancelled */
    void b();

    /** failed */
    void c();
}
