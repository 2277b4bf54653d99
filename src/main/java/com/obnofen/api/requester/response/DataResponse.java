package com.obnofen.api.requester.response;

/**
 * A service reply: the HTTP status (0 when no reply came) and the data read from it.
 */
public class DataResponse<T> {
    private final int mRespCode;
    private final T mResultData;

    public DataResponse(int respCode, T resultData) {
        mRespCode = respCode;
        mResultData = resultData;
    }

    public int getRespCode() {
        return mRespCode;
    }

    public T getResultData() {
        return mResultData;
    }
}
