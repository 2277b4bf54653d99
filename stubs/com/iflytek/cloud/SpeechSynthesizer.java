// Stand-in for the iFlytek speech synthesizer (not served): there is no TTS engine here; init and every speak request fail with ERROR_ENGINE_UNAVAILABLE and nothing is spoken.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(SpeechError.ERROR_ENGINE_UNAVAILABLE);
        }
        return new SpeechSynthesizer();
    }

    /** "params" with a null value clears all parameters */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** returns the error code; the listener is told the synthesis ended with that error */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) {
            listener.onCompleted(new SpeechError(SpeechError.ERROR_ENGINE_UNAVAILABLE, "语音合成引擎不可用"));
        }
        return SpeechError.ERROR_ENGINE_UNAVAILABLE;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
