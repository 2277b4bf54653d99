// Stand-in for the iFlytek voice input dialog (not served): there is no recognizer here, so show() reports ERROR_ENGINE_UNAVAILABLE to the listener and nothing is shown or recognised.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(SpeechError.ERROR_ENGINE_UNAVAILABLE);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_UNAVAILABLE, "语音识别不可用"));
        }
    }
}
