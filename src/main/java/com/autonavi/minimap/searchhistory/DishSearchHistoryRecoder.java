/*
 * Records dish-search history as type 2 rows in the shared search-history table, and each call
 * opens a fresh data service. Saving goes through saveUniqueByName, so saving a word that already
 * exists only refreshes its timestamp. Delete, clear and load all filter on type 2, so one-box
 * rows are never touched.
 */
package com.autonavi.minimap.searchhistory;

import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.dataset.dao.searchhistory.HistoryWordDao;

import java.util.List;

import org.greenrobot.greendao.Property;

public class DishSearchHistoryRecoder {
    /**
     * Created eagerly at class load; it holds no state, so the single instance only groups the
     * calls.
     */
    private static DishSearchHistoryRecoder self = new DishSearchHistoryRecoder();

    public static DishSearchHistoryRecoder getInstance() {
        return self;
    }

    public void saveWord(String word) {
        HistoryWord historyWord = new HistoryWord(null, null, word,
                Integer.valueOf(SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE), null, null, null, null, null, null, null, null, null);
        saveWord(historyWord);
    }

    /**
     * 删除单条历史记录
     */
    public void delWord(String historyWord) {
        SearchHistoryDataService.newInstance().delete(
                new Property[] { HistoryWordDao.Properties.Word,
                        HistoryWordDao.Properties.Type }, new Object[] {
                        historyWord, Integer.valueOf(SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE) });
    }

    /**
     * 清除全部历史记录
     */
    public void clearHistory() {
        SearchHistoryDataService.newInstance().deleteAll(
                HistoryWordDao.Properties.Type, Integer.valueOf(SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE));
    }

    private void saveWord(HistoryWord word) {
        SearchHistoryDataService service = SearchHistoryDataService
                .newInstance();
        service.saveUniqueByName(word);
    }

    public List<HistoryWord> getWords() {
        // Returned newest first by Date; unlike the one-box recorder, the list is not capped.
        return SearchHistoryDataService.newInstance().loadOrderByTime(
                SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE);
    }
}
