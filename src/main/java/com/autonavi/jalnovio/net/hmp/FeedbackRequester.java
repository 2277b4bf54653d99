/*
 * Sends a feedback title and content under command 0x0072. The body is the line string, the title
 * and the content, each encoded with getBstrData and concatenated with no other framing. The reply
 * carries a single string that is only logged, so a successful call yields null as its result.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.jalnovio.notify.Feedback;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackRequester extends HttpTaskHmp<Feedback, Object> 
{
	private final static String LOG_TAG = FeedbackRequester.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	public FeedbackRequester (Context context, Feedback objRequest) 
	{
		super (context, objRequest);
	}

	@Override
	public short getCommandId () 
	{
		return (short)0x0072;
	}

	@Override
	protected byte[] serialize (Feedback param, String line) 
	{
		byte [] uidData 		= ConvertHelper.getBstrData(line);
		// total accumulates the length of each encoded part, so the buffer holds all three parts
		// exactly with no spare bytes.
		int total 				= uidData.length;
		String title = param.title;
		byte [] titleData 		= ConvertHelper.getBstrData(title);
		total += titleData.length;
        String content = param.content;
		byte [] contentData 		= ConvertHelper.getBstrData(content);
		total += contentData.length;

		byte [] data = new byte[total];
		int nStart = 0;

		System.arraycopy(uidData, 0, data, nStart, uidData.length);
		nStart += uidData.length;

		System.arraycopy(titleData, 0, data, nStart, titleData.length);
		nStart += titleData.length;

		System.arraycopy(contentData, 0, data, nStart, contentData.length);
		nStart += contentData.length;

		logger.debug("[GetSetFeedback request]" + " key: " + line + " title: " + title + " content: " + content);

		return data;
	}

	@Override
	protected Object deserialize (InputStream in) throws IOException, HmpProtocolException 
	{
		try
		{
			// The reply string is consumed and logged only. Returning null is the normal success
			// value, so callers cannot tell success from result by a non-null value.
			String key = ProtocolHelper.getHmpString(in);
			logger.debug("[GetSetFeedback response]" + " key: " + key);
			return null;
		}
		catch (Throwable e) 
		{
			// Any failure while reading is rethrown as HmpProtocolException with the throwable's
			// text.
			throw new HmpProtocolException (ThrowableHelper.getThrowableString(e));
		}		
	}
}
