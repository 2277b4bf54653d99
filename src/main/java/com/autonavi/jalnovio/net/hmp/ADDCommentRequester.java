/*
 * Sends a user comment on a place as an HMP request with command 222, and returns the server's
 * reply field as a string. The request body is a fixed sequence of encoded strings with a two-byte
 * grade in the middle. The response is read as two strings in order: the session key, which is
 * discarded, then the reply value.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.jalnovio.notify.CommentInformation;

import java.io.IOException;
import java.io.InputStream;

public class ADDCommentRequester extends
        HttpTaskHmp<CommentInformation, Object> {

    public ADDCommentRequester(Context context, CommentInformation input) {
        super(context, input);
    }

    @Override
    protected boolean isNeedSessionKey() {
        // Returning true marks this command as one that carries the session key, which serialize
        // places at the front of the body.
        return true;
    }

    @Override
    public short getCommandId() {
        return 222;
    }

    @Override
    protected byte[] serialize(CommentInformation input, String sessionKey) {
        byte[] key = null;

        key = ConvertHelper.getBstrData(sessionKey);

        int size = 0;

        size += key.length;

        byte[] mAddr = ConvertHelper.getBstrData(input.mAddr);
        size += mAddr.length;

        byte[] mId = ConvertHelper.getBstrData(input.mId);
        size += mId.length;

        byte[] mCityCode = ConvertHelper.getBstrData(input.mCityCode);
        size += mCityCode.length;

        byte[] mSceneryName = ConvertHelper.getBstrData(input.mSceneryName);
        size += mSceneryName.length;

        // 用来加载评分grade
        size += 2;

        byte[] mContent = ConvertHelper.getBstrData(input.mContent);
        size += mContent.length;

        byte[] data = new byte[size];
        int offset = 0;
        System.arraycopy(key, 0, data, offset, key.length);
        offset += key.length;
        System.arraycopy(mAddr, 0, data, offset, mAddr.length);
        offset += mAddr.length;
        System.arraycopy(mId, 0, data, offset, mId.length);
        offset += mId.length;
        System.arraycopy(mCityCode, 0, data, offset, mCityCode.length);
        offset += mCityCode.length;
        System.arraycopy(mSceneryName, 0, data, offset, mSceneryName.length);
        offset += mSceneryName.length;
        // The grade is narrowed to a short and written big-endian in two bytes. Values outside the
        // short range do not survive the cast.
        ConvertHelper.writeNetShort(data, (short) input.mGrade, offset);
        offset += 2;
        System.arraycopy(mContent, 0, data, offset, mContent.length);
        offset += mContent.length;

        return data;
    }

    @Override
    protected String deserialize(InputStream is) throws IOException,
            HmpProtocolException {

        // The fields are read in stream order, so the session key must be consumed even though it
        // is unused. Any failure, including a runtime error, becomes an HmpProtocolException that
        // carries the original throwable's text.
        try {
            @SuppressWarnings("unused")
            String sessionKey = ProtocolHelper.getHmpString(is);
            String mGrade = ProtocolHelper.getHmpString(is);

            return mGrade;
        } catch (Throwable throwable) {
            throw new HmpProtocolException(
                    ThrowableHelper.getThrowableString(throwable));
        }
    }
}
