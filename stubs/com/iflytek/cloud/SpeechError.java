// Stand-in for the iFlytek speech SDK error (not served).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** no speech engine is available on this machine */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
