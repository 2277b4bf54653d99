package com.autonavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.tts.TtsService.TTSController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Navigation voice: a text goes to the speech engine; when the engine cannot speak, its error reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaySoundThreadTest {

    @Test
    public void anEngineThatCannotSpeakReportsItsErrorAndFinishesTheText() throws Exception {
        TTSController.initContext(RuntimeEnvironment.getApplication()); // as the app's start does
        List<String> heard = new CopyOnWriteArrayList<>();
        PlaySoundThread voice = new PlaySoundThread(RuntimeEnvironment.getApplication());
        voice.start();

        voice.playSound("前方300米右转", new PlaySoundThread.PlaySoundListener() {
            public void onPlaySoundFinished(String str) {
                heard.add("finished " + str);
            }

            public void SpeechSynthesizerError(int errorCode) {
                heard.add("error " + errorCode);
            }
        });
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(20);
        }
        voice.interrupt();

        assertTrue(heard.size() >= 2);
        assertEquals("error 21001", heard.get(0));
        assertEquals("finished 前方300米右转", heard.get(1));
    }
}
