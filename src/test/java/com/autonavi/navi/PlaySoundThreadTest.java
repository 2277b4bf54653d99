package com.autonavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.tts.TtsService.TTSController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Navigation voice: the texts queued go to the speech engine one at a time, first in first out, each reported finished. */
@RunWith(RobolectricTestRunner.class)
public class PlaySoundThreadTest {

    @Test
    public void textsAreSpokenInTheOrderQueued() throws Exception {
        TTSController.initContext(RuntimeEnvironment.getApplication()); // as the app's start does
        List<String> heard = new CopyOnWriteArrayList<>();
        PlaySoundThread.PlaySoundListener listener = new PlaySoundThread.PlaySoundListener() {
            public void onPlaySoundFinished(String str) {
                heard.add("finished " + str);
            }

            public void SpeechSynthesizerError(int errorCode) {
                heard.add("error " + errorCode);
            }
        };
        PlaySoundThread voice = new PlaySoundThread(RuntimeEnvironment.getApplication());
        voice.playSound("前方300米右转", listener);
        voice.playSound("前方500米左转", listener);
        voice.start();
        for (int i = 0; i < 100 && !heard.contains("finished 前方500米左转"); i++) {
            Thread.sleep(20);
        }
        voice.interrupt();

        assertEquals(Arrays.asList("前方300米右转", "前方500米左转"), SpeechSynthesizer.spoken());
        assertTrue(heard.toString(), heard.indexOf("finished 前方300米右转") == 0
                && heard.indexOf("finished 前方500米左转") > 0 && !heard.toString().contains("error"));
    }
}
