package com.autonavi.minimap.searchhistory;

import static org.junit.Assert.assertEquals;

import com.autonavi.dataset.dao.searchhistory.HistoryWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search history: newest first, a word once, at most 20 shown, dish history kept apart. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryRecoderTest {

    private static List<String> words() {
        List<String> words = new ArrayList<>();
        for (HistoryWord word : SearchHistoryRecoder.getInstance().getWords()) {
            words.add(word.getWord());
        }
        return words;
    }

    @Test
    public void wordsAreKeptOnceNewestFirst() throws Exception {
        SearchHistoryRecoder history = SearchHistoryRecoder.getInstance();
        DishSearchHistoryRecoder.getInstance().saveWord("水煮鱼");
        for (String word : new String[] {"天安门", "加油站", "天安门"}) {
            history.saveWord(word);
            Thread.sleep(2);
        }
        assertEquals(List.of("天安门", "加油站"), words());

        history.delWord("加油站");
        assertEquals(List.of("天安门"), words());
        for (int i = 0; i < 25; i++) {
            history.saveWord("词" + i);
        }
        assertEquals(26, history.count());
        assertEquals(20, words().size());

        history.clearHistory();
        assertEquals(0, history.count());
        assertEquals("水煮鱼", DishSearchHistoryRecoder.getInstance().getWords().get(0).getWord());
    }
}
