/*
 * Converts search-history records and online suggestion results into SuggestBean items and merges
 * the two lists. mixHistoryAndSuggestToSuggestBean caps and filters history by the typed key. It
 * then uses mixStringToSuggestBean, which drops history words repeated among the suggestions and
 * appends the converted suggestions after the remaining history. Finally it stamps each result
 * with the key's match position for highlighting. Null or empty inputs give empty arrays rather
 * than null.
 */
package com.autonavi.jalnovio.ui.util;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.location_search.PoiQueryBean;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 联想数据实体变参工具类
 * 1.搜索历史数据变换
 * 2.搜索联想数据变换
 */
public class SuggestBeanUtil {

    /**
     * Limits the history records considered when suggestions exist. With no suggestions, all
     * history records are used.
     */
    public static final int DEFAULT_HISTORY_COUNT = 3;

    /**
     * 搜索历史实体转为搜索联想实体
     * @param historyWord
     * @return
     */

    public static SuggestBean parseHistory2SuggestBean(HistoryWord historyWord){
        SuggestBean suggestBean = new SuggestBean();
        // Only type 3 becomes history_poi and copies location, address and POI id. Types 1, 2 and
        // any other value all become plain history carrying only the word.
        int type = historyWord.getType();
        suggestBean.setWord(historyWord.getWord());
        if(3==type){
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history_poi);
            suggestBean.setCountryName(historyWord.getCountryName());
            suggestBean.setCityName(historyWord.getCityName());
            suggestBean.setCityCode(historyWord.getCityCode());
            suggestBean.setProvinceName(historyWord.getProvinceName());
            suggestBean.setLocation(new LatLng(historyWord.getLat(), historyWord.getLon()));
            // The point is stored twice: once as a LatLng and once as the GeoPoint pixel form from
            // NaviUtilTools.
            suggestBean.setLocationPt(NaviUtilTools.latLongToPixels(historyWord.getLat(),
                    historyWord.getLon()));
            suggestBean.setAddress(historyWord.getAddress());
            suggestBean.setIdentification(historyWord.getIdentification());
            suggestBean.setPoiID(historyWord.getPoiId());
        }else if(1==type){
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history);
        }else if(2==type){
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history);
        } else {
            suggestBean.setWordType(SuggestBean.WORD_TYPE.history);
        }
        return suggestBean;
    }

    /**
     * 搜索历史实体LIST数据转为搜索联想实体数组
     * @param historyWords
     * @return
     */
    public static SuggestBean[] parseHistory2SuggestBean(List<HistoryWord> historyWords) {

        SuggestBean[] suggestBeans = null;
        if(historyWords == null || historyWords.size() == 0) {
            suggestBeans =  new SuggestBean[0];
        } else {
            // Output keeps list order with one bean per record, so the length equals
            // historyWords.size(). A null record makes the single-record overload throw.
            suggestBeans = new SuggestBean[historyWords.size()];
            int count = historyWords.size();
            for (int i = 0; i < count; i++) {
                suggestBeans[i] = parseHistory2SuggestBean(historyWords.get(i));
            }
        }
        return suggestBeans;
    }

    /**
     * 搜索联想实体LIST数据转为搜索联想实体
     * @param poiQueryBean
     * @return
     */
    public static SuggestBean poiQueryBeanToSuggestBean(PoiQueryBean poiQueryBean){
        SuggestBean suggestBean = new SuggestBean();
        suggestBean.setWord(poiQueryBean.getWordName());
        suggestBean.setAddress(poiQueryBean.getAddress());
        suggestBean.setCityCode(poiQueryBean.getCityCode());
        suggestBean.setProvinceName(poiQueryBean.getProvinceName());
        suggestBean.setCityName(poiQueryBean.getCityName());
        suggestBean.setCountryName(poiQueryBean.getCountryName());
        suggestBean.setIdentification(poiQueryBean.getIdentification());
        // Read as "lat,lon" with latitude first, so "39.9,116.4" gives lat 39.9 and lon 116.4.
        // Parts after the second are ignored, a single part is skipped, and a non-numeric part
        // makes parseDouble throw NumberFormatException.
        String xys = poiQueryBean.getXys();
        if (!StringUtils.isBlank(xys)) {
            String[] xyss = xys.split("\\,");
            if (xyss != null && xyss.length > 1) {
                double lat = Double.parseDouble(xyss[0]);
                double lon = Double.parseDouble(xyss[1]);
                suggestBean.setLocationPt(NaviUtilTools.latLongToPixels(lat, lon));
                suggestBean.setLocation(new LatLng(lat, lon));
            }
        }
        // A blank or one-part xys leaves the location unset, so both forms fall back to (0, 0) and
        // callers always get non-null location values.
        if (suggestBean.getLocation() == null) {
            suggestBean.setLocation(new LatLng(0, 0));
        }
        if(suggestBean.getLocationPt()==null){
            suggestBean.setLocationPt(new GeoPoint(0,0));
        }
        String identification = poiQueryBean.getIdentification();
        // "HotWord" in any letter case marks a plain keyword (webword) with no POI id. Every other
        // identification, including null, is treated as a POI.
        if("HotWord".equalsIgnoreCase(identification)){
            suggestBean.setWordType(SuggestBean.WORD_TYPE.webword);
        }else{
            suggestBean.setWordType(SuggestBean.WORD_TYPE.webpoi);
            suggestBean.setPoiID(poiQueryBean.getPoiID());
        }


        return suggestBean;
    }

    /**
     * 搜索联想实体LIST数据转为搜索联想实体数组
     * @param poiQueryBeans
     * @return
     */
    public static SuggestBean[] parseSuggests2SuggestBean(List<PoiQueryBean> poiQueryBeans) {
        SuggestBean[] suggestBeans = null;
        if(poiQueryBeans==null || poiQueryBeans.size()==0){
            suggestBeans = new SuggestBean[0];
        }else{
            List<SuggestBean> suggestList = new LinkedList<SuggestBean>();
            // Null entries are skipped, so the result can be shorter than the input list.
            for (PoiQueryBean poiQueryBean : poiQueryBeans) {
                if(poiQueryBean==null){
                    continue;
                }
                suggestList.add(poiQueryBeanToSuggestBean(poiQueryBean));
            }
            suggestBeans = suggestList.toArray(new SuggestBean[suggestList.size()]);
        }
        return suggestBeans;
    }

    /**
     * 将历史纪录和搜索联想组合
     * @param historyWords 搜索历史
     * @param poiQueryBeans 搜索联想
     * @return
     */
    public static SuggestBean[] mixStringToSuggestBean(List<HistoryWord> historyWords, List<PoiQueryBean> poiQueryBeans) {

        int historyCount = historyWords == null ? 0 : historyWords.size();
        int suggestCount = poiQueryBeans == null ? 0 : poiQueryBeans.size();
        SuggestBean[] suggestBeans = null;
        if(historyCount+suggestCount==0){
            suggestBeans = new SuggestBean[0];
        } else {
            List<SuggestBean> combineList = new LinkedList<SuggestBean>();
            if(historyWords!=null){
                // History goes first, so in the merged result history rows always come before
                // suggestions.
                combineList.addAll(Arrays.asList(parseHistory2SuggestBean(historyWords)));
            }
            if(poiQueryBeans==null){
                suggestBeans = combineList.toArray(new SuggestBean[combineList.size()]);
            }else{
                // Dedupe matches on exact words. For history [a, b] and suggestions [b, c],
                // history b is removed and the result is [a, b, c], with b taken from the
                // suggestion. Repeats within the suggestions themselves are kept.
                Set<String> wordSet = new HashSet<String>();
                int size = poiQueryBeans.size();
                for(int i=0;i<size;i++){
                    wordSet.add(poiQueryBeans.get(i).getWordName());
                }
                Iterator<SuggestBean> iterator = combineList.iterator();
                while (iterator.hasNext()){
                    SuggestBean suggestBean = iterator.next();
                    if(wordSet.contains(suggestBean.getWord())){
                        iterator.remove();
                    }
                }
                combineList.addAll(Arrays.asList(parseSuggests2SuggestBean(poiQueryBeans)));

                suggestBeans =  combineList.toArray(new SuggestBean[combineList.size()]);
            }

        }
        return suggestBeans;
    }

    /**
     * 根据搜索联想对象类型获得联想提示的图标
     * @param suggestBean
     * @return
     */
    public static int getSuggestBeanTitleImage(SuggestBean suggestBean) {
        int imageResource;
        // history and history_poi share the clock icon, and every other type uses the suggestion
        // icon.
        if (suggestBean.getWordType().equals(SuggestBean.WORD_TYPE.history) || suggestBean.getWordType().equals(SuggestBean.WORD_TYPE.history_poi)) {
            imageResource = R.drawable.v3_icon_shijian;
        } else {
            imageResource = R.drawable.thinkword;
        }
        return imageResource;
    }

    /**
     * 将历史记录和搜索联想转为搜索联想实体
     * @param historyWords
     * @param suggests
     * @param key
     * @return
     */
    public static SuggestBean[] mixHistoryAndSuggestToSuggestBean(List<HistoryWord> historyWords, List<PoiQueryBean> suggests, String key) {

        int realHistoryCount = 0;
        // With suggestions present, history is cut to the first DEFAULT_HISTORY_COUNT records, so
        // 5 records become 3. Without suggestions, every record is kept.
        if (suggests != null && suggests.size() > 0) {
            if(historyWords==null){
                realHistoryCount = 0;
            }else if (historyWords.size() > DEFAULT_HISTORY_COUNT) {
                realHistoryCount = DEFAULT_HISTORY_COUNT;
            } else {
                realHistoryCount = historyWords.size();
            }
        } else {
            realHistoryCount = historyWords==null ? 0 : historyWords.size();
        }
        SuggestBean[] suggestBeans = null;
        if (realHistoryCount == 0) {
            suggestBeans = parseSuggests2SuggestBean(suggests);
        } else {
            List<HistoryWord> filterHistoryWords = new LinkedList<HistoryWord>();
            // Keeps only records whose word contains key as a substring. The cap applies before
            // this filter, so with 5 records only the first 3 are tested, and a match in the
            // fourth never appears.
            for (int i = 0; i < realHistoryCount; i++) {
                HistoryWord word = historyWords.get(i);
                if (word.getWord().indexOf(key)>=0) {
                    filterHistoryWords.add(word);
                }
            }
            // If no history matches, the result is built from suggestions alone, as it would be
            // with no history at all.
            if (filterHistoryWords.size() == 0) {
                suggestBeans = parseSuggests2SuggestBean(suggests);
            } else {
                suggestBeans = mixStringToSuggestBean(filterHistoryWords, suggests);
            }
        }
        // For word "abcd" and key "cd", matchIndex is 2 and matchLength is 2. A word without the
        // key gets matchIndex -1, but matchLength is still the key length.
        int count =  suggestBeans.length;
        for (int i=0;i<count;i++){
            SuggestBean suggestBean = suggestBeans[i];
            suggestBean.setMatchIndex(suggestBean.getWord().indexOf(key));
            suggestBean.setMatchLength(key.length());
        }
        return suggestBeans;
    }
}
