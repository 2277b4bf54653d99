/*
 * Records one-box search history, which spans plain words (type 1) and POI words (type 3) in the
 * shared table. Every save first removes the same word under either type and then inserts a fresh
 * row, so each word appears once and moves to the top. Reads and the count cover both types, while
 * delWord only removes type 1 rows.
 */
package com.autonavi.minimap.searchhistory;

import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.dataset.dao.searchhistory.HistoryWordDao;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class SearchHistoryRecoder {
    private static SearchHistoryRecoder self = new SearchHistoryRecoder();

    public static SearchHistoryRecoder getInstance() {
        return self;
    }

    public void saveWord(String word) {
        HistoryWord historyWord = new HistoryWord(null, null, word,
                Integer.valueOf(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX), null, null, null, null, null, null, null, null, null);
        saveWord(historyWord);
    }

    /**
     * History suggestions are not saved again, and web words become plain type 1 entries. Web POIs
     * keep their place, address and ids as type 3 entries; any other word type is ignored.
     */
    public void saveWord(SuggestBean bean) {
        if (bean == null)
            return;
        SuggestBean.WORD_TYPE type = bean.getWordType();
        if (type.equals(SuggestBean.WORD_TYPE.history)) {
            return;
        } else if (type.equals(SuggestBean.WORD_TYPE.webword)) {
            saveWord(bean.getWord());
        } else if (type.equals(SuggestBean.WORD_TYPE.webpoi)) {
            saveWord(new HistoryWord(null, null, bean.getWord(),
                    Integer.valueOf(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD), bean.getCountryName(),
                    bean.getCityName(), bean.getCityCode(), bean.getProvinceName(),
                    Double.valueOf(bean.getLocation().latitude), Double.valueOf(bean.getLocation().longitude),
                    bean.getAddress(), bean.getIdentification(), bean.getPoiID()));
        }
    }

    /**
     * 删除单条历史记录
     */
    public void delWord(String historyWord) {
        SearchHistoryDataService.newInstance().delete(
                new Property[] { HistoryWordDao.Properties.Word,
                        HistoryWordDao.Properties.Type }, new Object[] {
                        historyWord, SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX });
    }

    /**
     * 清除全部历史记录
     */
    public void clearHistory() {
        // The literals 1 and 3 equal the ONEBOX and ONEBOX_POIWORD codes.
        SearchHistoryDataService.newInstance().getQueryBuilder()
                .whereOr(HistoryWordDao.Properties.Type.eq(1), HistoryWordDao.Properties.Type.eq(3)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private void saveWord(HistoryWord word) {
        SearchHistoryDataService service = SearchHistoryDataService.newInstance();

        QueryBuilder<HistoryWord> qb = service.getQueryBuilder();
        // Deleting across both types means that saving "cafe" as a POI after saving it as a plain
        // word leaves only the POI row, stamped with the current time.
        qb.whereOr(
                qb.and(HistoryWordDao.Properties.Type.eq(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX),
                        HistoryWordDao.Properties.Word.eq(word.getWord())),
                qb.and(HistoryWordDao.Properties.Type.eq(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD),
                        HistoryWordDao.Properties.Word.eq(word.getWord()))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The date is set here rather than by the caller, so the inserted row sorts first in
        // getWords.
        word.setDate(System.currentTimeMillis());
        service.insert(word);
    }

    public long count() {
        return SearchHistoryDataService.newInstance()
                .countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX,
                        SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD);
    }

    public List<HistoryWord> getWords() {
        List<HistoryWord> ret = SearchHistoryDataService.newInstance().loadOrderByTime(
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX, SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD);
        // Keeps at most the 20 newest entries; with 25 stored rows, rows 0 to 19 are returned.
        return ret.size() >= 20 ? ret.subList(0, 20) : ret;
    }
}
