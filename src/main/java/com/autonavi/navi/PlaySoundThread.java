/*
 * Speaks queued text through a TTS engine on a single background thread. Callers enqueue strings
 * with playSound from any thread; run() takes them off a shared LinkedList in FIFO order, waits on
 * the list's monitor while it is empty, and speaks each one. stopPlaySound stops the current
 * speech and drops the queue without ending the thread, while interrupt() ends the thread. Queued
 * text is played only after the thread has been started.
 */
package com.autonavi.navi;

import android.content.Context;

import com.iflytek.tts.TtsService.TTSController;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaySoundThread extends Thread {
    private static final String LOG_TAG = PlaySoundThread.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Guarded by its own monitor, which is also the object that wait and notifyAll use to wake
     * run().
     */
    private final LinkedList<SoundHolder> mSoundHolderList = new LinkedList<SoundHolder>();
    private TTSController mTts = null;
    private Context mContext = null;

    public PlaySoundThread(Context context) {
        super("PlaySoundThread");
        mContext = context;
        // The TTS singleton is fetched and initialised in the constructor, on the creating thread
        // rather than in run().
        mTts = TTSController.getInstance();
        mTts.init();
    }

    public void run() {
        while (!isInterrupted()) {
            SoundHolder holder = null;

                synchronized (mSoundHolderList) {
                    // This is an if rather than a loop, so a wake-up that leaves the list empty
                    // makes poll() return null; the holder is then skipped and the loop re-checks
                    // isInterrupted().
                    if (mSoundHolderList.size() < 1) {
                        try {
                            mSoundHolderList.wait();
                        } catch (InterruptedException e) {
                            logger.debug(e.getMessage(), e);
                            // An interrupt during the wait ends the thread; the queue has already
                            // been cleared by the overridden interrupt().
                            return;
                        }
                    }

                    holder = mSoundHolderList.poll();
                }

                if (holder == null) {
                } else if (holder.getSoundString() == null) {
                } else {
                    mTts.playText(holder.getSoundString(), holder.getPlaySoundListener());
                    // onPlaySoundFinished fires right after playText returns, with the same
                    // string, and the listener is also passed to playText itself.
                    if (holder.getPlaySoundListener() != null) {
                        holder.getPlaySoundListener().onPlaySoundFinished(holder.getSoundString());
                    }
                }

        }
    }

    public void playSound(String str, PlaySoundListener listener) {
        synchronized (mSoundHolderList) {
            mSoundHolderList.add(new SoundHolder(str, listener));
            mSoundHolderList.notifyAll();
        }
    }

    public void stopPlaySound() {
        mTts.stopSpeaking();
        clearThread();
    }

    @Override
    public void interrupt() {
        // Sets the flag first, then clears the queue and notifies, so a waiting run() wakes and
        // exits; items not yet taken are dropped.
        super.interrupt();
        synchronized (mSoundHolderList) {
            mSoundHolderList.clear();
            mSoundHolderList.notifyAll();
        }
    }

    public void clearThread() {
        synchronized (mSoundHolderList) {
            mSoundHolderList.clear();
        }
    }

    public interface PlaySoundListener {
        public void onPlaySoundFinished(String str);

        /** 语音合成出错，errorCode 为合成引擎的错误码 */
        public void SpeechSynthesizerError(int errorCode);
    }

    static class SoundHolder {
        private String soundStr = null;
        private PlaySoundListener listener = null;

        public SoundHolder(String soundStr, PlaySoundListener listener) {
            super();
            this.soundStr = soundStr;
            this.listener = listener;
        }

        public String getSoundString() {
            return soundStr;
        }

        public PlaySoundListener getPlaySoundListener() {
            return listener;
        }
    }
}
