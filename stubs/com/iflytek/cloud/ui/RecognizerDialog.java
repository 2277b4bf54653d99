// Stand-in for the iFlytek voice input dialog (not served): there is no microphone here; show() hands the listener the
// next words a caller queued with say(), as one last result in the SDK's JSON ({"ws":[{"cw":[{"w":words}]}]}), and
// reports ERROR_ENGINE_UNAVAILABLE only when nothing is queued.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RecognizerDialog extends Dialog {
    private static final Queue<String> sSaid = new ConcurrentLinkedQueue<String>();
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    /** The user says words into the phone; the next dialog shown hears them. */
    public static void say(String words) {
        sSaid.add(words);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    @Override
    public void show() {
        if (listener == null) {
            return;
        }
        String words = sSaid.poll();
        if (words == null) {
            listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_UNAVAILABLE, "语音识别不可用"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", words);
            listener.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(
                    new JSONObject().put("cw", new JSONArray().put(word)))).toString()), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
