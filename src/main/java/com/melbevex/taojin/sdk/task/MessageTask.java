/*
 * Downloads a message list in the background, parses it with GsonParse.getMessage, and sends it to
 * the Handler as msg.obj, with null standing for no messages or a failed request.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.MessageVO;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageTask extends AsyncTask<Void, Void, List<MessageVO>> {
	private Handler mHandler;
	private Context mContext;

	public MessageTask(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected List<MessageVO> doInBackground(Void... arg0) {
		List<MessageVO> ms = new ArrayList<MessageVO>();
		try {
			String request = RequestManager.getMessage();
			ms = GsonParse.getMessage(request);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An empty list, a null parse result and a caught exception (which leaves the initial
		// empty list) all collapse to null, so the handler only needs a null check.
		if (ms != null && ms.size() != 0) {
			return ms;
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<MessageVO> obj) {
		// With no handler the result is dropped instead of throwing.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(obj);
	}

}
