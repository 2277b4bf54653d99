/*
 * Checks whether a remote page has changed by requesting it on a shared thread pool and comparing
 * its Last-Modified header with the value saved in a private SharedPreferences file. detect gives
 * one reusable runnable the listener, plus a Handler on the caller's Looper when there is one, and
 * then queues it. Results reach the listener on that Looper, or directly on the pool thread when
 * the caller has none. cancelDetect aborts the request in flight. The static helpers read and
 * write the same preferences file.
 */
package com.autonavi.jalnovio.html;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.cmccmap.locversion.http.LocVerThreadPool;
import com.autonavi.jalnovio.net.HttpRequester;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlModifiedDetect {
    private static final String LOG_TAG = HtmlModifiedDetect.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private static final String sharedpreferences = "HtmlModifiedDetectSharedPreferences";
    /**
     * Suffix added to the URL to form the key for its saved Last-Modified value, so that value
     * cannot clash with an entry stored under the bare URL.
     */
    private static final String last_modified = ("_" + "last_modified");
    /**
     * Created once in the constructor and reused by every detect call, and each call overwrites
     * its handler and listener.
     */
    private HtmlModifiedDetectRunnable mRunnable = null;

    static class HtmlModifiedDetectRunnable implements Runnable {
        private HtmlModifiedDetectListener mListener = null;
        /**
         * Volatile because cancelRunnable sets it from another thread. Once it is true, a failure
         * from the aborted request is only logged instead of reported.
         */
        private volatile boolean isAborted = false;
        private Context mContext = null;
        private Handler mDipatchHandler = null;
        private HttpRequester mHttpRequest = null;
        private String mUrl = null;

        public HtmlModifiedDetectRunnable(Context context, String url) {
            this.mContext = context;
            this.mUrl = url;
        }

        public void setHtmlModifiedDetectHandler(Handler dipatchHandler) {
            this.mDipatchHandler = dipatchHandler;
        }

        public void setHtmlModifiedDetectListener(HtmlModifiedDetectListener listener) {
            this.mListener = listener;
        }

        public void run() {
            // A fresh requester is made on each run, and it is what cancelRunnable aborts, so
            // cancelling before this line has no effect.
            this.mHttpRequest = new HttpRequester(this.mContext, this.mUrl);
            try {
                IHttpResponse response = this.mHttpRequest.request();
                int statusCode = response.getStatusCode();
                if (statusCode == 200) {
                    IHttpHeader headers = response.getHeader();
                    // Without headers there is nothing to compare, so the page is reported as
                    // modified and nothing is saved.
                    if (headers == null) {
                        onDetectModified(true);
                        return;
                    }
                    String value = headers.get("Last-Modified");
                    // Example: no saved value and header "X" differ, so "X" is saved and the page
                    // is reported modified. A later run that sees "X" again reports not modified.
                    if (TextUtils.equals(value, HtmlModifiedDetect.getValueForKey(this.mContext, this.mUrl + HtmlModifiedDetect.last_modified))) {
                        onDetectModified(false);
                        return;
                    } else {
                        // A missing header is saved as the empty string, and TextUtils.equals
                        // never finds that equal to a null header, so such a page is reported
                        // modified on every run.
                        HtmlModifiedDetect.storeVauleForKey(this.mContext, this.mUrl + HtmlModifiedDetect.last_modified, value == null ? "" : value);
                        onDetectModified(true);
                        return;
                    }
                } else if (statusCode == 404) {
                    onDetectHtmlNotFound();
                    return;
                } else {
                    // Any status other than 200 or 404 is reported as an exception that carries
                    // the code.
                    onDetectException(new Exception("unkown status:" + statusCode));
                    return;
                }
            } catch (ClientProtocolException e) {
                // An exception after cancelRunnable is the expected result of the abort, so the
                // listener is not told.
                if (!this.isAborted) {
                    onDetectException(e);
                } else {
                    HtmlModifiedDetect.logger.debug(e.getMessage());
                }
            } catch (IOException e) {
                if (!this.isAborted) {
                    onDetectException(e);
                } else {
                    HtmlModifiedDetect.logger.debug(e.getMessage());
                }
            }
        }

        /**
         * Has no effect until run has created the request. If it is called earlier, the queued
         * runnable still runs and reports normally.
         */
        public void cancelRunnable() {
            if (this.mHttpRequest != null) {
                this.isAborted = true;
                this.mHttpRequest.abort();
            }
        }

        /**
         * Each dispatcher posts to the caller's Handler when detect made one, and it reads the
         * listener again on that thread. Without a Handler it calls the listener on the pool
         * thread.
         */
        private void onDetectException(final Exception e) {
            if (this.mDipatchHandler != null) {
                this.mDipatchHandler.post(new Runnable() {
                    public void run() {
                        if (HtmlModifiedDetectRunnable.this.mListener != null) {
                            HtmlModifiedDetectRunnable.this.mListener.onDetectException(e);
                        }
                    }
                });
            } else if (this.mListener != null) {
                this.mListener.onDetectException(e);
            }
        }

        private void onDetectHtmlNotFound() {
            if (this.mDipatchHandler != null) {
                this.mDipatchHandler.post(new Runnable() {
                    public void run() {
                        if (HtmlModifiedDetectRunnable.this.mListener != null) {
                            HtmlModifiedDetectRunnable.this.mListener.onDetectHtmlNotFound();
                        }
                    }
                });
            } else if (this.mListener != null) {
                this.mListener.onDetectHtmlNotFound();
            }
        }

        private void onDetectModified(final boolean isModified) {
            if (this.mDipatchHandler != null) {
                this.mDipatchHandler.post(new Runnable() {
                    public void run() {
                        if (HtmlModifiedDetectRunnable.this.mListener != null) {
                            HtmlModifiedDetectRunnable.this.mListener.onDetectModified(isModified);
                        }
                    }
                });
            } else if (this.mListener != null) {
                this.mListener.onDetectModified(isModified);
            }
        }
    }

    public static interface HtmlModifiedDetectListener {
        void onDetectException(Exception exception);

        void onDetectHtmlNotFound();

        void onDetectModified(boolean isModified);
    }

    public HtmlModifiedDetect(String url, Context context) {
        this.mRunnable = new HtmlModifiedDetectRunnable(context, url);
    }

    public void detect(HtmlModifiedDetectListener listener) {
        // Looper of the calling thread, which is null on a plain worker thread. Callbacks are
        // routed back to it only when there is a listener to call.
        Looper looper = Looper.myLooper();
        Handler handler = null;
        if (listener != null && looper != null) {
            handler = new Handler(looper);
        }
        this.mRunnable.setHtmlModifiedDetectHandler(handler);
        this.mRunnable.setHtmlModifiedDetectListener(listener);
        LocVerThreadPool.instance().postRunnable(this.mRunnable);
    }

    public void cancelDetect() {
        if (this.mRunnable != null) {
            this.mRunnable.cancelRunnable();
        }
    }

    /**
     * Reads the entry stored under the bare URL, not the Last-Modified entry. An absent or empty
     * value counts as not loaded.
     */
    public static boolean isLoadedBefore(Context context, String url) {
        return !TextUtils.isEmpty(context.getSharedPreferences(sharedpreferences, 0).getString(url, ""));
    }

    public static void storeUrlForKey(Context context, String key, String url) {
        storeVauleForKey(context, key, url);
    }

    public static String getUrlForKey(Context context, String key) {
        return getValueForKey(context, key);
    }

    /**
     * commit writes synchronously and returns only after the file is saved. Mode 0 keeps the file
     * private to the app.
     */
    public static void storeVauleForKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedpreferences, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Strings and longs share one file, so each key must be read back with the type it was written
     * with.
     */
    public static void storeVauleForKey(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedpreferences, 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static String getValueForKey(Context context, String key) {
        return context.getSharedPreferences(sharedpreferences, 0).getString(key, "");
    }

    public static long getValueForKey(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(sharedpreferences, 0).getLong(key, defaultValue);
    }
}
