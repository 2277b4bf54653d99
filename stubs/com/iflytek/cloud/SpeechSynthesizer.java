// Stand-in for the iFlytek speech synthesizer (not served): a plain speaker. It starts at once, takes each text and
// reports it spoken through the listener (begin, buffered and played to 100 %, completed with no error); the texts
// said are kept in order, as a listener nearby hears them (spoken()).
package com.iflytek.cloud;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechSynthesizer {
    /** the code of a call that worked */
    private static final int SUCCESS = 0;
    private static final List<String> sSpoken = new CopyOnWriteArrayList<String>();
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(SUCCESS);
        }
        return new SpeechSynthesizer();
    }

    /** The texts spoken so far, in order. */
    public static List<String> spoken() {
        return Collections.unmodifiableList(sSpoken);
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

    /** speaks text, telling the listener as it goes; returns the error code, SUCCESS */
    public int startSpeaking(String text, SynthesizerListener listener) {
        int length = text == null ? 0 : text.length();
        if (listener != null) {
            listener.onSpeakBegin();
            listener.onBufferProgress(100, 0, length, null);
        }
        sSpoken.add(text);
        if (listener != null) {
            listener.onSpeakProgress(100, 0, length);
            listener.onCompleted(null);
        }
        return SUCCESS;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
