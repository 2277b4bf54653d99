/*
 * Holds static lookup tables for point-of-interest categories, along with small helpers that read
 * them. The tables are label arrays, parallel arrays of pipe-separated category codes, Android
 * string resource ids and drawable ids. The label helpers choose a table by testing the resource
 * configuration's locale against simplified and traditional Chinese. They translate between tables
 * purely by row and column position, so tables that are used together must keep matching shapes.
 * The category helpers resolve the R.string ids in categoryLeftList and categoryChildList through
 * a Context at call time. getIcon maps a category code to a drawable, trying the special prefix
 * maps before the two-character first-class maps. No method writes to any table; the maps are
 * filled once when the class initializes.
 */
package com.autonavi.minimap.data;

import android.content.Context;

import com.autonavi.jalnovio.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every helper is static and needs no instance. Only the pion field and the inner class pioname
 * belong to instances.
 */
public class PoiCategories {
    /**
     * Nine escaped labels. This array and KeywordTypes_Left differ only at index 1; every other
     * position holds the same string in both.
     */
    public static final String[] KeywordTypes_Left_server = {"\u9910\u996e\u670d\u52a1", "\u5bbe\u9986", "\u4f11\u95f2\u5a31\u4e50", "\u4ea4\u901a", "\u94f6\u884c", "\u751f\u6d3b", "\u8d2d\u7269", "\u6c7d\u8f66\u670d\u52a1", "\u516c\u5171\u8bbe\u65bd"};
    /**
     * Same length and order as KeywordTypes_Left_server, except for the entry at index 1.
     */
    public static final String[] KeywordTypes_Left = {"\u9910\u996e\u670d\u52a1", "\u4f4f\u5bbf", "\u4f11\u95f2\u5a31\u4e50", "\u4ea4\u901a", "\u94f6\u884c", "\u751f\u6d3b", "\u8d2d\u7269", "\u6c7d\u8f66\u670d\u52a1", "\u516c\u5171\u8bbe\u65bd"};
    /**
     * Eleven drawable ids, the same count as KeywordTypes_cn. No method in this class reads this
     * array or pairs it with a label.
     */
    public static final int[] KeywordTypes_icon = {R.drawable.v2_item_wlan, R.drawable.v2_item_catering, R.drawable.v2_item_sports, R.drawable.v2_item_traffic, R.drawable.v2_item_banking, R.drawable.v2_item_stay, R.drawable.v2_item_live, R.drawable.v2_item_shopping, R.drawable.v2_item_car, R.drawable.v2_item_comm, R.drawable.v2_item_cmcc};
    /**
     * Eleven top-level labels, returned by getKeywordtypes when the locale equals
     * Locale.SIMPLIFIED_CHINESE. KeywordTypeList_cn has one row for each of these positions.
     */
    public static final String[] KeywordTypes_cn = {"\u79fb\u52a8WLAN", "\u9910\u996e\u670d\u52a1", "\u4ea4\u901a", "\u4f11\u95f2\u5a31\u4e50", "\u4f4f\u5bbf", "\u8d2d\u7269", "\u6c7d\u8f66\u670d\u52a1", "\u516c\u5171\u8bbe\u65bd", "\u94f6\u884c", "\u751f\u6d3b", "\u79fb\u52a8\u8425\u4e1a\u5385"};
    /**
     * Five labels kept apart from the locale tables; no method here selects or translates them.
     */
    public static final String[] keywordTypeListTop = {"\u9910\u996e\u670d\u52a1", "\u9152\u5e97", "\u516c\u4ea4\u7ad9", "\u94f6\u884c", "\u5ba4\u5185\u56fe"};
    /**
     * Eleven rows with lengths 1, 9, 8, 9, 6, 5, 5, 4, 9, 11 and 1. KeywordCodeList_cn has exactly
     * this shape. getKeywordDispaly and findKeywordDisplayFully index this table with positions
     * found in the other locale tables. Reordering or shortening a row here without the same
     * change in _tw, _en and the code table breaks those translations or throws
     * ArrayIndexOutOfBoundsException. Cell [0][0] is what getDefaultKeyword returns.
     */
    public static final String[][] KeywordTypeList_cn = {new String[]{"\u5168\u90e8"}, new String[]{"\u5168\u90e8", "\u4e2d\u9910\u5385", "\u5916\u56fd\u9910\u5385", "\u5feb\u9910\u5385", "\u5496\u5561\u5385", "\u86cb\u7cd5\u623f", "\u80af\u5fb7\u57fa", "\u9ea6\u5f53\u52b3", "\u5fc5\u80dc\u5ba2"}, new String[]{"\u52a0\u6cb9\u7ad9", "\u505c\u8f66\u573a", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u957f\u9014\u6c7d\u8f66\u7ad9", "\u98de\u673a\u573a", "\u706b\u8f66\u7ad9", "\u706b\u8f66\u7968\u4ee3\u552e\u70b9"}, new String[]{"\u7535\u5f71\u9662", "KTV", "\u6d17\u6d74", "\u7f51\u5427", "\u53f0\u7403\u5385", "\u9152\u5427", "\u8336\u827a\u9986", "\u5496\u5561\u5385", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5bbe\u9986\u9152\u5e97", "\u5feb\u6377\u9152\u5e97", "\u65c5\u9986\u62db\u5f85\u6240", "\u4e09\u661f\u7ea7", "\u56db\u661f\u7ea7", "\u4e94\u661f\u7ea7"}, new String[]{"\u767e\u8d27\u5546\u53a6", "\u8d85\u5e02\u3001\u4fbf\u5229\u5e97", "\u5bb6\u5177\u5efa\u6750", "\u4e66\u5e97", "\u4f53\u80b2\u7528\u54c1"}, new String[]{"\u52a0\u6cb9\u7ad9", "\u6d17\u8f66\u573a", "\u6c7d\u8f66\u7ef4\u4fee", "\u6c7d\u8f66\u79df\u8d41", "\u6c7d\u8f66\u670d\u52a1"}, new String[]{"\u516c\u5171\u5395\u6240", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5168\u90e8", "ATM", "\u62db\u5546\u94f6\u884c", "\u5de5\u5546\u94f6\u884c", "\u4e2d\u56fd\u94f6\u884c", "\u5efa\u8bbe\u94f6\u884c", "\u519c\u4e1a\u94f6\u884c", "\u4ea4\u901a\u94f6\u884c", "\u90ae\u653f\u50a8\u84c4"}, new String[]{"\u90ae\u5c40", "\u56fe\u4e66\u9986", "\u5b66\u6821", "\u836f\u5e97", "\u533b\u9662\u3001\u8bca\u6240", "\u79fb\u52a8\u8425\u4e1a\u5385", "\u8054\u901a\u8425\u4e1a\u5385", "\u7535\u4fe1\u8425\u4e1a\u5385", "\u7f8e\u5bb9\u7f8e\u53d1", "\u6444\u5f71\u51b2\u5370", "\u516c\u5171\u5395\u6240"}, new String[]{"\u5168\u90e8"}};
    /**
     * getKeywordtypes returns this array when the locale equals Locale.TRADITIONAL_CHINESE. It
     * keeps the eleven-entry length of KeywordTypes_cn.
     */
    public static final String[] KeywordTypes_tw = {"\u79fb\u52a8WLAN", "\u9910\u996e\u670d\u52a1", "\u4ea4\u901a", "\u4f11\u95f2\u5a31\u4e50", "\u4f4f\u5bbf", "\u8d2d\u7269", "\u6c7d\u8f66\u670d\u52a1", "\u516c\u5171\u8bbe\u65bd", "\u94f6\u884c", "\u751f\u6d3b", "\u79fb\u52a8\u8425\u4e1a\u5385"};
    /**
     * Returned for Locale.TRADITIONAL_CHINESE. Its row and column positions must line up with
     * KeywordTypeList_cn, because both translation helpers carry an [i][j] position from one table
     * to the other.
     */
    public static final String[][] KeywordTypeList_tw = {new String[]{"\u5168\u90e8"}, new String[]{"\u5168\u90e8", "\u4e2d\u9910\u5385", "\u5916\u56fd\u9910\u5385", "\u5feb\u9910\u5385", "\u5496\u5561\u5385", "\u86cb\u7cd5\u623f", "\u80af\u5fb7\u57fa", "\u9ea6\u5f53\u52b3", "\u5fc5\u80dc\u5ba2"}, new String[]{"\u52a0\u6cb9\u7ad9", "\u505c\u8f66\u573a", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u957f\u9014\u6c7d\u8f66\u7ad9", "\u98de\u673a\u573a", "\u706b\u8f66\u7ad9", "\u706b\u8f66\u7968\u4ee3\u552e\u70b9"}, new String[]{"\u7535\u5f71\u9662", "KTV", "\u6d17\u6d74", "\u7f51\u5427", "\u53f0\u7403\u5385", "\u9152\u5427", "\u8336\u827a\u9986", "\u5496\u5561\u5385", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5bbe\u9986\u9152\u5e97", "\u5feb\u6377\u9152\u5e97", "\u65c5\u9986\u62db\u5f85\u6240", "\u4e09\u661f\u7ea7", "\u56db\u661f\u7ea7", "\u4e94\u661f\u7ea7"}, new String[]{"\u767e\u8d27\u5546\u53a6", "\u8d85\u5e02\u3001\u4fbf\u5229\u5e97", "\u5bb6\u5177\u5efa\u6750", "\u4e66\u5e97", "\u4f53\u80b2\u7528\u54c1"}, new String[]{"\u52a0\u6cb9\u7ad9", "\u6d17\u8f66\u573a", "\u6c7d\u8f66\u7ef4\u4fee", "\u6c7d\u8f66\u79df\u8d41", "\u6c7d\u8f66\u670d\u52a1"}, new String[]{"\u516c\u5171\u5395\u6240", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5168\u90e8", "ATM", "\u62db\u5546\u94f6\u884c", "\u5de5\u5546\u94f6\u884c", "\u4e2d\u56fd\u94f6\u884c", "\u5efa\u8bbe\u94f6\u884c", "\u519c\u4e1a\u94f6\u884c", "\u4ea4\u901a\u94f6\u884c", "\u90ae\u653f\u50a8\u84c4"}, new String[]{"\u90ae\u5c40", "\u56fe\u4e66\u9986", "\u5b66\u6821", "\u836f\u5e97", "\u533b\u9662\u3001\u8bca\u6240", "\u79fb\u52a8\u8425\u4e1a\u5385", "\u8054\u901a\u8425\u4e1a\u5385", "\u7535\u4fe1\u8425\u4e1a\u5385", "\u7f8e\u5bb9\u7f8e\u53d1", "\u6444\u5f71\u51b2\u5370", "\u516c\u5171\u5395\u6240"}, new String[]{"\u5168\u90e8"}};
    /**
     * Fallback top-level labels, returned for every locale that equals neither Chinese constant.
     */
    public static final String[] KeywordTypes_en = {"\u79fb\u52a8WLAN", "\u9910\u996e\u670d\u52a1", "\u4ea4\u901a", "\u4f11\u95f2\u5a31\u4e50", "\u4f4f\u5bbf", "\u8d2d\u7269", "\u6c7d\u8f66\u670d\u52a1", "\u516c\u5171\u8bbe\u65bd", "\u94f6\u884c", "\u751f\u6d3b", "\u79fb\u52a8\u8425\u4e1a\u5385"};
    /**
     * Fallback sub-label table for any other locale, with the same positional contract as
     * KeywordTypeList_cn. findKeywordDisplayFully searches it last.
     */
    public static final String[][] KeywordTypeList_en = {new String[]{"\u5168\u90e8"}, new String[]{"\u5168\u90e8", "\u4e2d\u9910\u5385", "\u5916\u56fd\u9910\u5385", "\u5feb\u9910\u5385", "\u5496\u5561\u5385", "\u86cb\u7cd5\u623f", "\u80af\u5fb7\u57fa", "\u9ea6\u5f53\u52b3", "\u5fc5\u80dc\u5ba2"}, new String[]{"\u52a0\u6cb9\u7ad9", "\u505c\u8f66\u573a", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u957f\u9014\u6c7d\u8f66\u7ad9", "\u98de\u673a\u573a", "\u706b\u8f66\u7ad9", "\u706b\u8f66\u7968\u4ee3\u552e\u70b9"}, new String[]{"\u7535\u5f71\u9662", "KTV", "\u6d17\u6d74", "\u7f51\u5427", "\u53f0\u7403\u5385", "\u9152\u5427", "\u8336\u827a\u9986", "\u5496\u5561\u5385", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5bbe\u9986\u9152\u5e97", "\u5feb\u6377\u9152\u5e97", "\u65c5\u9986\u62db\u5f85\u6240", "\u4e09\u661f\u7ea7", "\u56db\u661f\u7ea7", "\u4e94\u661f\u7ea7"}, new String[]{"\u767e\u8d27\u5546\u53a6", "\u8d85\u5e02\u3001\u4fbf\u5229\u5e97", "\u5bb6\u5177\u5efa\u6750", "\u4e66\u5e97", "\u4f53\u80b2\u7528\u54c1"}, new String[]{"\u52a0\u6cb9\u7ad9", "\u6d17\u8f66\u573a", "\u6c7d\u8f66\u7ef4\u4fee", "\u6c7d\u8f66\u79df\u8d41", "\u6c7d\u8f66\u670d\u52a1"}, new String[]{"\u516c\u5171\u5395\u6240", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5168\u90e8", "ATM", "\u62db\u5546\u94f6\u884c", "\u5de5\u5546\u94f6\u884c", "\u4e2d\u56fd\u94f6\u884c", "\u5efa\u8bbe\u94f6\u884c", "\u519c\u4e1a\u94f6\u884c", "\u4ea4\u901a\u94f6\u884c", "\u90ae\u653f\u50a8\u84c4"}, new String[]{"\u90ae\u5c40", "\u56fe\u4e66\u9986", "\u5b66\u6821", "\u836f\u5e97", "\u533b\u9662\u3001\u8bca\u6240", "\u79fb\u52a8\u8425\u4e1a\u5385", "\u8054\u901a\u8425\u4e1a\u5385", "\u7535\u4fe1\u8425\u4e1a\u5385", "\u7f8e\u5bb9\u7f8e\u53d1", "\u6444\u5f71\u51b2\u5370", "\u516c\u5171\u5395\u6240"}, new String[]{"\u5168\u90e8"}};
    /**
     * Each entry packs several six-digit codes separated by '|'. A single-code entry such as
     * "1507" has no separator. These are the same code format that getIcon matches by prefix.
     */
    public static final String[] keywordCodeListTop = {"050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123|050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310|050200|050201|050202|050203|050204|050205|050206|050207|050208|050209|050210|050211|050212|050213|050214|050215|050216|050217", "100100|100101|100102|100103|100104|100105|100200|100201", "1507", "160100|160101|160102|160103|160104|160105|160106|160107|160108|160109|160110|160111|160112|160113|160114|160115|160116|160117|160118|160119|160120|160121|160122|160123|160124|160125|160126|160127|160128|160129|160130|160131|160132|160133|160134|160135|160136|160137|160138|160139|160140|160141|160142|160143|160144|160145|160146|160147|160148"};
    /**
     * Nineteen grid labels, one for each entry of keyword_gridTpes_code at the same index.
     */
    public static final String[] keyword_gridTypes_cn = {"\u79fb\u52a8WLAN", "\u4e2d\u9910\u5385", "\u5feb\u9910\u5385", "\u5bbe\u9986\u9152\u5e97", "\u5feb\u6377\u9152\u5e97", "ATM", "\u79fb\u52a8\u8425\u4e1a\u5385", "\u8d85\u5e02\u3001\u4fbf\u5229\u5e97", "\u836f\u5e97", "\u516c\u5171\u5395\u6240", "\u52a0\u6cb9\u7ad9", "\u505c\u8f66\u573a", "\u516c\u4ea4\u7ad9", "\u9152\u5427", "\u5496\u5561\u5385", "\u6d17\u6d74", "\u7f51\u5427", "KTV", "\u7535\u5f71\u9662"};
    /**
     * Nineteen code strings, parallel by index to keyword_gridTypes_cn. For example, index 12 is
     * "1507", which getIcon maps through the special key "1507". Index 11 starts with "150903",
     * which the special key "1509" catches before the first-class key "15".
     */
    public static final String[] keyword_gridTpes_code = {"777666", "050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123", "050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310", "100100|100101|100102|100103|100104|100105", "100105", "160300|160301|160302|160303|160304|160305|160306|160307|160308|160309|160310|160311|160312|160313|160314|160315|160316|160317|160318|160319|160320|160321|160322|160323|160324|160325|160326|160327|160328|160329|160330|160331|160332|160333|160334|160335|160336|160337|160338|160339|160340|160341|160342|160343|160344|160345", "070603", "060400|060401|060402|060403|060404|060405|060406|060407|060408|060409|060410|060411|060412|060413|060414|060415", "090601", "200300", "010100|101101|192102|283103|374104|465105|556106|647107|738108|829109|920110|1011111", "150903|150904|150905|150906", "1507", "080304", "050500|050501|050502|050503|050504", "071400", "080308", "080302", "080601"};
    /**
     * Cell [i][j] holds the codes for label KeywordTypeList_cn[i][j]; the row lengths match cell
     * for cell. The first cell of a multi-code row can be the union of later cells. In row 1, cell
     * 0 concatenates the 0501, 0503 and 0502 code runs that appear separately in cells 1 to 3.
     */
    public static final String[][] KeywordCodeList_cn = {new String[]{"777666"}, new String[]{"050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123|050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310|050200|050201|050202|050203|050204|050205|050206|050207|050208|050209|050210|050211|050212|050213|050214|050215|050216|050217", "050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123", "050200|050201|050202|050203|050204|050205|050206|050207|050208|050209|050210|050211|050212|050213|050214|050215|050216|050217", "050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310", "050500|050501|050502|050503|050504", "050800", "050301", "050302", "050303"}, new String[]{"010100|101101|192102|283103|374104|465105|556106|647107|738108|829109|920110|1011111", "150903|150904|150905|150906", "1507", "150500|150600", "150400", "150100", "150200", "070302"}, new String[]{"080601", "080302", "071400", "080308", "080113", "080304", "050600", "050500|050501|050502|050503|050504", "110100|110101|110102|110103|110104|110105|110200|110201|110202|110203|110204|110205|110206|110207|110208"}, new String[]{"100100|100101|100102|100103|100104|100105", "100105", "100200|100201", "100104", "100103", "100102"}, new String[]{"060100|060101|060102", "060400|060401|060402|060403|060404|060405|060406|060407|060408|060409|060410|060411|060412|060413|060414|060415", "060600|060601|060602|060603|060604|060605|060606", "061205", "060900|060901|060902|060903|060904|060905|060906|060907"}, new String[]{"010100|101101|192102|283103|374104|465105|556106|647107|738108|829109|920110|1011111", "010500", "030000|030100|030200|030201|030202|030203|030204|030205|030206|030300|030301|030302|030303|030400|030401|030500|030501|030502|030503|030504|030505|030506|030507|030508|030700|030701|030702|030800|030801|030802|030803|030900|031000|031004|031005|031100|031101|031102|031103|031104|031200|031300|031301|031302|031400|031500|031501|031600|031601|031700|031800|031900|031902|031903|031904|032000|032100|032200|032300|032400|032401|032500|032600|032601|032602", "010900|010901", "010000|010400|010500|010600|010700|010800|010900|010901|011000"}, new String[]{"200300", "1507", "150500|150600", "110100|110101|110102|110103|110104|110105|110200|110201|110202|110203|110204|110205|110206|110207|110208"}, new String[]{"160100|160101|160102|160103|160104|160105|160106|160107|160108|160109|160110|160111|160112|160113|160114|160115|160116|160117|160118|160119|160120|160121|160122|160123|160124|160125|160126|160127|160128|160129|160130|160131|160132|160133|160134|160135|160136|160137|160138|160139|160140|160141|160142|160143|160144|160145|160146|160147|160148|160149|160150|160151|160152", "160300|160301|160302|160303|160304|160305|160306|160307|160308|160309|160310|160311|160312|160313|160314|160315|160316|160317|160318|160319|160320|160321|160322|160323|160324|160325|160326|160327|160328|160329|160330|160331|160332|160333|160334|160335|160336|160337|160338|160339|160340|160341|160342|160343|160344|160345", "160109", "160105", "160104", "160106", "160107", "160108", "160139"}, new String[]{"070400", "140500", "141200|141201|141202|141203|141204|141205|141206", "090601", "090100|090101|090102|090200|090201|090202|090203|090204|090205|090206|090207|090208|090209|090210|090211|090300", "070603", "070604", "070601", "071100", "071300", "200300"}, new String[]{"070603"}};
    /**
     * Nine rows, and each begins with the same escaped string found at KeywordTypeList_cn[0][0].
     * The rows do not follow the order of the eleven-row locale tables, so positions cannot be
     * carried between this table and those.
     */
    public static final String[][] KeywordTypeList_mj = {new String[]{"\u5168\u90e8", "\u4e2d\u9910\u5385", "\u897f\u9910\u5385", "\u5feb\u9910\u5385", "\u5496\u5561\u5385", "\u86cb\u7cd5\u623f", "\u80af\u5fb7\u57fa", "\u9ea6\u5f53\u52b3", "\u5fc5\u80dc\u5ba2", "\u5409\u91ce\u5bb6"}, new String[]{"\u5168\u90e8", "\u4e94\u661f\u7ea7", "\u56db\u661f\u7ea7", "\u4e09\u661f\u7ea7", "\u5bbe\u9986\u9152\u5e97", "\u5feb\u6377\u9152\u5e97", "\u65c5\u9986\u62db\u5f85\u6240"}, new String[]{"\u5168\u90e8", "\u7535\u5f71\u9662", "KTV", "\u6d17\u6d74", "\u7f51\u5427", "\u53f0\u7403\u5385", "\u9152\u5427", "\u8336\u827a\u9986", "\u5496\u5561\u5385", "\u516c\u56ed\u666f\u70b9"}, new String[]{"\u5168\u90e8", "\u52a0\u6cb9\u7ad9", "\u505c\u8f66\u573a", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u957f\u9014\u6c7d\u8f66\u7ad9", "\u98de\u673a\u573a", "\u706b\u8f66\u7ad9", "\u706b\u8f66\u7968\u4ee3\u552e\u70b9", "\u6d17\u8f66\u573a"}, new String[]{"\u5168\u90e8", "ATM", "\u62db\u5546\u94f6\u884c", "\u5de5\u5546\u94f6\u884c", "\u4e2d\u56fd\u94f6\u884c", "\u5efa\u8bbe\u94f6\u884c", "\u519c\u4e1a\u94f6\u884c", "\u4ea4\u901a\u94f6\u884c", "\u90ae\u653f\u50a8\u84c4", "\u534e\u590f\u94f6\u884c"}, new String[]{"\u5168\u90e8", "\u90ae\u5c40", "\u56fe\u4e66\u9986", "\u5b66\u6821", "\u836f\u5e97", "\u533b\u9662\u3001\u8bca\u6240", "\u79fb\u52a8\u8425\u4e1a\u5385", "\u8054\u901a\u8425\u4e1a\u5385", "\u7535\u4fe1\u8425\u4e1a\u5385", "\u7f8e\u5bb9\u7f8e\u53d1", "\u6444\u5f71\u51b2\u5370", "\u516c\u5171\u5395\u6240", "\u65c5\u884c\u793e"}, new String[]{"\u5168\u90e8", "\u767e\u8d27\u5546\u53a6", "\u8d85\u5e02\u3001\u4fbf\u5229\u5e97", "\u5bb6\u5177\u5efa\u6750", "\u4e66\u5e97", "\u4f53\u80b2\u7528\u54c1", "\u6237\u5916\u7528\u54c1"}, new String[]{"\u5168\u90e8", "\u52a0\u6cb9\u7ad9", "\u6d17\u8f66\u573a", "\u6c7d\u8f66\u7ef4\u4fee", "\u6c7d\u8f66\u79df\u8d41", "\u6c7d\u8f66\u670d\u52a1", "\u505c\u8f66\u573a"}, new String[]{"\u5168\u90e8", "\u516c\u5171\u5395\u6240", "\u516c\u4ea4\u7ad9", "\u5730\u94c1\u8f7b\u8f68", "\u516c\u56ed\u666f\u70b9", "\u79fb\u52a8WLAN", "\u79fb\u52a8\u8425\u4e1a\u5385"}};
    /**
     * Nine rows of pipe-separated codes in the same format as KeywordCodeList_cn. No helper in
     * this class reads this table.
     */
    public static final String[][] KeywordCodeList_mj = {new String[]{"050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123", "050200|050201|050202|050203|050204|050205|050206|050207|050208|050209|050210|050211|050212|050213|050214|050215|050216|050217", "050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310", "050500|050501|050502|050503|050504", "050800", "050301", "050302", "050303"}, new String[]{"100102", "100103", "100104", "100100|100101|100102|100103|100104|100105", "100105", "100200|100201"}, new String[]{"080601", "080302", "071400", "080308", "080113", "080304", "050600", "050500|050501|050502|050503|050504", "110100|110101|110102|110103|110104|110105|110200|110201|110202|110203|110204|110205|110206|110207|110208"}, new String[]{"010100|101101|192102|283103|374104|465105|556106|647107|738108|829109|920110|1011111", "150903|150904|150905|150906", "1507", "150500|150600", "150400", "150100", "150200", "070302"}, new String[]{"160300|160301|160302|160303|160304|160305|160306|160307|160308|160309|160310|160311|160312|160313|160314|160315|160316|160317|160318|160319|160320|160321|160322|160323|160324|160325|160326|160327|160328|160329|160330|160331|160332|160333|160334|160335|160336|160337|160338|160339|160340|160341|160342|160343|160344|160345", "160109", "160105", "160104", "160106", "160107", "160108", "160139"}, new String[]{"070400", "140500", "141200|141201|141202|141203|141204|141205|141206", "090601", "090100|090101|090102|090200|090201|090202|090203|090204|090205|090206|090207|090208|090209|090210|090211|090300", "070603", "070604", "070601", "071100", "071300", "200300"}, new String[]{"060100|060101|060102", "060400|060401|060402|060403|060404|060405|060406|060407|060408|060409|060410|060411|060412|060413|060414|060415", "060600|060601|060602|060603|060604|060605|060606", "061205", "060900|060901|060902|060903|060904|060905|060906|060907"}, new String[]{"010100|101101|192102|283103|374104|465105|556106|647107|738108|829109|920110|1011111", "010500", "030000|030100|030200|030201|030202|030203|030204|030205|030206|030300|030301|030302|030303|030400|030401|030500|030501|030502|030503|030504|030505|030506|030507|030508|030700|030701|030702|030800|030801|030802|030803|030900|031000|031004|031005|031100|031101|031102|031103|031104|031200|031300|031301|031302|031400|031500|031501|031600|031601|031700|031800|031900|031902|031903|031904|032000|032100|032200|032300|032400|032401|032500|032600|032601|032602", "010900|010901", "010000|010400|010500|010600|010700|010800|010900|010901|011000"}, new String[]{"200300", "1507", "150500|150600", "110100|110101|110102|110103|110104|110105|110200|110201|110202|110203|110204|110205|110206|110207|110208"}};
    /**
     * Ten raw string resource ids. Callers must resolve them through Resources, as the category
     * helpers below do for the other id tables.
     */
    public static final int[] categoryTopList = {R.string.food, R.string.hotel, R.string.entertainment, R.string.tour, R.string.gas_station, R.string.shopping, R.string.bank, R.string.medical_care, R.string.payment_hall, R.string.government_office};
    /**
     * Thirteen string ids, resolved by getCategoryGroupList. Index i names the group whose
     * children sit in row i of categoryChildList.
     */
    public static final int[] categoryLeftList = {R.string.facility_around, R.string.public_transportation, R.string.food, R.string.entertainment, R.string.bank, R.string.hotel, R.string.shopping, R.string.tour, R.string.medical_care, R.string.education_for_employment, R.string.payment_hall, R.string.government_office, R.string.micro_living};
    /**
     * Thirteen rows to match categoryLeftList, with lengths 5, 4, 8, 7, 7, 7, 4, 5, 4, 4, 4, 4 and
     * 10. Every row starts with R.string.all, so index 0 of any resolved row is that label.
     * getCategoryChildListById takes its groupIndex against this outer dimension.
     */
    public static final int[][] categoryChildList = {new int[]{R.string.all, R.string.gas_station, R.string.park, R.string.car_wash, R.string.garage}, new int[]{R.string.all, R.string.bus_subway, R.string.coach_station, R.string.tickets_on_sale}, new int[]{R.string.all, R.string.chinese_food, R.string.coffee_house, R.string.tea_shop, R.string.kfc, R.string.mcdonald, R.string.pizza_hut, R.string.yoshinoya}, new int[]{R.string.all, R.string.bath, R.string.internet_bar, R.string.sports_venues, R.string.ktv, R.string.bar, R.string.cinema}, new int[]{R.string.all, R.string.atm, R.string.icbc, R.string.abc, R.string.cbc, R.string.bc, R.string.bcm}, new int[]{R.string.all, R.string.guest_house, R.string.ru_jia, R.string.jin_jiang, R.string.han_ting, R.string.wen_hua, R.string.su8}, new int[]{R.string.all, R.string.market_place, R.string.supermarket, R.string.market}, new int[]{R.string.all, R.string.view_spot, R.string.holiday_village, R.string.travel_agency, R.string.cultural_hall}, new int[]{R.string.all, R.string.hospital, R.string.drugstore, R.string.pet_hospital}, new int[]{R.string.all, R.string.school, R.string.kindergarten, R.string.job_market}, new int[]{R.string.all, R.string.cmcc, R.string.unicom, R.string.chinanet}, new int[]{R.string.all, R.string.urban_government, R.string.marriage_registry, R.string.police_station}, new int[]{R.string.all, R.string.post, R.string.public_toilet, R.string.beauty_salon, R.string.funeral_home, R.string.caipiao_station, R.string.photography, R.string.insurance, R.string.securities, R.string.news_media}};
    /**
     * Five standalone labels; nothing in this class pairs them with a code array.
     */
    public static final String[] poidetail_keyword_Types = {"\u516c\u4ea4\u5730\u94c1\u7ad9", "\u505c\u8f66\u573a", "\u52a0\u6cb9\u7ad9", "\u9910\u996e", "\u5bbe\u9986\u9152\u5e97"};

    /**
     * An instance field sized for 1000 entries. Creating the array allocates only the slots, and
     * each slot stays null until a pioname is stored there.
     */
    pioname[] pion = new pioname[1000];

    /**
     * A non-static inner class, so each instance is tied to an enclosing PoiCategories object. Its
     * fields start as 0 and empty strings, never null.
     */
    class pioname {

        int id = 0;
        String title = "";
        String name = "";

        pioname() {
        }
    }

    /**
     * Resolves row groupIndex of categoryChildList to text in the context's current
     * configuration. groupIndex must be in 0..categoryChildList.length-1, otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     * Resources.getString throws Resources.NotFoundException for an id it cannot find.
     */
    public static String[] getCategoryChildListById(Context context, int groupIndex) {
        // The result is sized from the chosen row. groupIndex 0 yields five labels, and the first
        // is the text for R.string.all.
        String[] labels = new String[categoryChildList[groupIndex].length];
        for (int j = 0; j < categoryChildList[groupIndex].length; j++) {
            // Text is looked up on every call and never cached, so after a configuration change
            // such as a new locale the next call returns the new text.
            labels[j] = context.getResources().getString(categoryChildList[groupIndex][j]);
        }
        // The caller gets a fresh array on each call, so writing into it leaves categoryChildList
        // untouched.
        return labels;
    }

    /**
     * Builds a jagged array with the same outer length (13) and row lengths as categoryChildList.
     * The result equals calling getCategoryChildListById for every index from 0 to 12 and
     * collecting the rows.
     */
    public static String[][] getCategoryChildList(Context context) {
        // Rows are left unallocated here and each one is sized just below. Without that step a row
        // would stay null.
        String[][] labels = new String[categoryChildList.length][];
        for (int i = 0; i < categoryChildList.length; i++) {
            labels[i] = new String[categoryChildList[i].length];
            for (int j = 0; j < categoryChildList[i].length; j++) {
                // Resolves each id through the context's current Resources. An id with no string
                // behind it throws Resources.NotFoundException and aborts the whole build.
                labels[i][j] = context.getResources().getString(categoryChildList[i][j]);
            }
        }
        return labels;
    }

    /**
     * Resolves the thirteen group ids in order, so label i of the result heads row i of
     * getCategoryChildList.
     */
    public static String[] getCategoryGroupList(Context context) {
        String[] labels = new String[categoryLeftList.length];
        for (int i = 0; i < categoryLeftList.length; i++) {
            labels[i] = context.getResources().getString(categoryLeftList[i]);
        }
        return labels;
    }

    /**
     * Returns one of three shared static arrays, not a copy, so a caller that writes into the
     * result changes it for every later caller.
     */
    public static String[] getKeywordtypes(Context context) {
        // Configuration.locale is the older single-locale field; its value decides the table.
        Locale locale = context.getResources().getConfiguration().locale;
        // Locale.equals compares language, country, variant, script and extensions. Only an exact
        // zh_CN gets _cn and only an exact zh_TW gets _tw. Plain zh, zh_HK, or zh_CN with a script
        // set all fall through to _en.
        return locale.equals(Locale.SIMPLIFIED_CHINESE) ? KeywordTypes_cn : locale.equals(Locale.TRADITIONAL_CHINESE) ? KeywordTypes_tw : KeywordTypes_en;
    }

    /**
     * Uses the same locale test as getKeywordtypes over the two-dimensional tables. It also
     * returns the shared static table itself rather than a copy.
     */
    public static String[][] getKeywordtypeList(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // zh_CN picks KeywordTypeList_cn, zh_TW picks KeywordTypeList_tw, and any other locale
        // picks KeywordTypeList_en.
        return locale.equals(Locale.SIMPLIFIED_CHINESE) ? KeywordTypeList_cn : locale.equals(Locale.TRADITIONAL_CHINESE) ? KeywordTypeList_tw : KeywordTypeList_en;
    }

    /**
     * Maps a label from the current locale's table back to the KeywordTypeList_cn entry at the
     * same position. Labels repeat across rows, so the first match in row-then-column order
     * decides the position. If label is absent it is returned unchanged. A null label never
     * matches and is returned as-is.
     */
    public static String getKeywordDispaly(Context context, String label) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Searches only the current locale's table, so a label written in another locale's table
        // is not found here and comes back unchanged.
        String[][] keywordtypeList = getKeywordtypeList(context);
        for (int i = 0; i < keywordtypeList.length; i++) {
            for (int j = 0; j < keywordtypeList[i].length; j++) {
                // equals is called on the table entry, not on label, so no table cell may be null.
                // A null cell would throw before any match is made.
                if (keywordtypeList[i][j].equals(label)) {
                    // The position comes from the locale table. KeywordTypeList_cn must have at
                    // least that row and column; with the current shapes, cell [10][0] maps to
                    // KeywordTypeList_cn[10][0].
                    return KeywordTypeList_cn[i][j];
                }
            }
        }
        return label;
    }

    /**
     * Returns a drawable id for a category code by prefix match. active selects the "_p" maps
     * instead of the plain ones. Special keys are tried before first-class keys, so "010100" gets
     * the PoiCategorySpecial icon for "0101" rather than the one for "01". Likewise "150200" is
     * caught by the special map, while "150300" falls through to "15". HashMap iteration order is
     * unspecified, so the result only stays well defined while no key in a map is a prefix of
     * another key in the same map. A null code throws NullPointerException. An empty or unmatched
     * code gets the default icon.
     */
    public static int getIcon(String code, boolean active) {
        // The active flag picks the map pair ending in P, whose values are the _p drawables;
        // otherwise the plain pair is used. Both branches apply the same two-stage order.
        if (active) {
            // Special keys are 4 to 8 characters long, always longer than the two-character
            // first-class keys, so a more specific prefix is tried first. For example, "150903"
            // starts with "1509" and returns map_icon_tingchechang_p.
            for (Map.Entry<String, Integer> entry : PoiCategorySpecialP.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                if (code.startsWith(key)) {
                    return value;
                }
            }
            // Reached only when no special key matched. For example, "050101" matches no special
            // key, so it lands here and returns the value stored for "05".
            for (Map.Entry<String, Integer> entry : PoiCategoryFirstClassP.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                code.split(";");
                if (code.startsWith(key)) {
                    return value;
                }
            }
            // Returned when neither map matched. An empty code also ends here, because
            // "".startsWith of any non-empty key is false.
            return R.drawable.map_icon_default_p;
        }
        // The inactive path repeats the active order over the plain maps. For example, "160301" is
        // caught by the special key "1603" and returns map_icon_zidongqukuanji.
        for (Map.Entry<String, Integer> entry : PoiCategorySpecial.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            if (code.startsWith(key)) {
                return value;
            }
        }
        // For example, "200300" has no special prefix, so it reaches this loop and returns the
        // value for "20", map_icon_gonggongsheshi.
        for (Map.Entry<String, Integer> entry : PoiCategoryFirstClass.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            if (code.startsWith(key)) {
                return value;
            }
        }
        // Codes whose first two characters are, for example, "21" or "98" match no key in either
        // map and end here.
        return R.drawable.map_icon_default;
    }

    /**
     * The context parameter is not read.
     */
    public static String getDefaultKeyword(Context context) {
        // Always returns cell [0][0] of the _cn table, whatever the locale. This is the same
        // string that begins every row of KeywordTypeList_mj.
        return KeywordTypeList_cn[0][0];
    }

    /**
     * The reverse of getKeywordDispaly. It finds label in the _cn table, then the _tw table, then
     * the _en table, and returns the current locale's entry at that position. The first table
     * containing label wins. Because the lookup is positional, every table must be at least as
     * large as the one searched in each dimension. Unmatched input is returned unchanged.
     */
    public static String findKeywordDisplayFully(Context context, String label) {
        context.getResources().getConfiguration();
        // The current locale's table is where the found position is read back; the three tables
        // below are only searched.
        String[][] keywordtypeList = getKeywordtypeList(context);
        // _cn is searched before _tw and _en, so a label that appears in several tables resolves
        // through its first _cn position in row-then-column order.
        for (int i = 0; i < KeywordTypeList_cn.length; i++) {
            for (int j = 0; j < KeywordTypeList_cn[i].length; j++) {
                if (KeywordTypeList_cn[i][j].equals(label)) {
                    // The [i][j] found in the search table is read from the locale table, so that
                    // table must have that row and column as well.
                    return keywordtypeList[i][j];
                }
            }
        }
        // Runs only when label is absent from every cell of KeywordTypeList_cn.
        for (int i = 0; i < KeywordTypeList_tw.length; i++) {
            for (int j = 0; j < KeywordTypeList_tw[i].length; j++) {
                if (KeywordTypeList_tw[i][j].equals(label)) {
                    return keywordtypeList[i][j];
                }
            }
        }
        // Runs only when label is in neither the _cn table nor the _tw table.
        for (int i = 0; i < KeywordTypeList_en.length; i++) {
            for (int j = 0; j < KeywordTypeList_en[i].length; j++) {
                if (KeywordTypeList_en[i][j].equals(label)) {
                    return keywordtypeList[i][j];
                }
            }
        }
        // No table contains the label, including the null case, because every comparison calls
        // equals on a table cell.
        return label;
    }

    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer while the class initializes. The final modifier fixes only the reference, so a
     * put from elsewhere would change getIcon results for every caller.
     */
    public static final Map<String, Integer> PoiCategorySpecial = new HashMap<String, Integer>() {
        {
            put("0101", R.drawable.map_icon_jiayouzhan);
            put("070603", R.drawable.map_icon_zhongguoyidong);
            put("150104", R.drawable.map_icon_feijichang);
            // The full six-digit key matches only codes starting with "150200". "150300" falls
            // through to the first-class key "15".
            put("150200", R.drawable.map_icon_huochezhan);
            put("150400", R.drawable.map_icon_changtuqichezhan);
            put("1505", R.drawable.map_icon_ditiezhan);
            put("1507", R.drawable.map_icon_gongjiaochezhanxiangguan);
            // This key shares its drawable with "1507", so both prefixes draw the same icon.
            put("9999", R.drawable.map_icon_gongjiaochezhanxiangguan);
            put("1509", R.drawable.map_icon_tingchechang);
            put("1601", R.drawable.map_icon_yinhang);
            put("1603", R.drawable.map_icon_zidongqukuanji);
            put("1503", R.drawable.map_icon_gangkou);
            put("0603", R.drawable.map_icon_jiayongdianzi);
            // The only key that contains letters. It matches codes starting with "000000DD", which
            // no first-class key covers.
            put("000000DD", R.drawable.icon_wg);
        }
    };
    /**
     * Keys "01" to "20", plus "22", "97" and "99". All have two characters, so none is a prefix of
     * another and iteration order cannot change the match.
     */
    public static final Map<String, Integer> PoiCategoryFirstClass = new HashMap<String, Integer>() {
        {
            put("01", R.drawable.map_icon_qichefuwu);
            put("02", R.drawable.map_icon_qichexiaoshou);
            put("03", R.drawable.map_icon_qicheweixiu);
            put("04", R.drawable.map_icon_motuochefuwu);
            put("05", R.drawable.map_icon_canyinfuwu);
            put("06", R.drawable.map_icon_gouwufuwu);
            put("07", R.drawable.map_icon_shenghuofuwu);
            put("08", R.drawable.map_icon_tiyufuwu);
            put("09", R.drawable.map_icon_yiliaofuwu);
            put("10", R.drawable.map_icon_zhusufuwu);
            put("11", R.drawable.map_icon_fengjingmingsheng);
            put("12", R.drawable.map_icon_shangwuzhuzhai);
            put("13", R.drawable.map_icon_zhengfujigou);
            put("14", R.drawable.map_icon_kejiaowenhua);
            put("15", R.drawable.map_icon_jiaotongsheshifuwu);
            put("16", R.drawable.map_icon_jinrongbaoxian);
            put("17", R.drawable.map_icon_gongsiqiye);
            put("18", R.drawable.map_icon_daolufushusheshi);
            put("19", R.drawable.map_icon_dimingdizhi);
            put("20", R.drawable.map_icon_gonggongsheshi);
            // These three keys map to map_icon_default, the same drawable getIcon returns when
            // nothing matches. A code starting with "22" gets the same icon either way.
            put("22", R.drawable.map_icon_default);
            put("97", R.drawable.map_icon_default);
            put("99", R.drawable.map_icon_default);
        }
    };
    /**
     * Has the same fourteen keys as PoiCategorySpecial, with the _p drawables as values. If a key
     * is added to only one of the two maps, a code gets a different category of icon depending on
     * getIcon's active flag.
     */
    public static final Map<String, Integer> PoiCategorySpecialP = new HashMap<String, Integer>() {
        {
            put("0101", R.drawable.map_icon_jiayouzhan_p);
            put("070603", R.drawable.map_icon_zhongguoyidong_p);
            put("150104", R.drawable.map_icon_feijichang_p);
            put("150200", R.drawable.map_icon_huochezhan_p);
            put("150400", R.drawable.map_icon_changtuqichezhan_p);
            put("1505", R.drawable.map_icon_ditiezhan_p);
            put("1507", R.drawable.map_icon_gongjiaochezhanxiangguan_p);
            put("9999", R.drawable.map_icon_gongjiaochezhanxiangguan_p);
            put("1509", R.drawable.map_icon_tingchechang_p);
            put("1601", R.drawable.map_icon_yinhang_p);
            put("1603", R.drawable.map_icon_zidongqukuanji_p);
            put("1503", R.drawable.map_icon_gangkou_p);
            put("0603", R.drawable.map_icon_jiayongdianzi_p);
            // For this key the active value is map_icon_wg, while the inactive map stores icon_wg.
            put("000000DD", R.drawable.map_icon_wg);
        }
    };
    /**
     * Has the same twenty-three keys as PoiCategoryFirstClass, mapped to _p drawables, and is
     * consulted only when active is true.
     */
    public static final Map<String, Integer> PoiCategoryFirstClassP = new HashMap<String, Integer>() {
        {
            put("01", R.drawable.map_icon_qichefuwu_p);
            put("02", R.drawable.map_icon_qichexiaoshou_p);
            put("03", R.drawable.map_icon_qicheweixiu_p);
            put("04", R.drawable.map_icon_motuochefuwu_p);
            put("05", R.drawable.map_icon_canyinfuwu_p);
            put("06", R.drawable.map_icon_gouwufuwu_p);
            put("07", R.drawable.map_icon_shenghuofuwu_p);
            put("08", R.drawable.map_icon_tiyufuwu_p);
            put("09", R.drawable.map_icon_yiliaofuwu_p);
            put("10", R.drawable.map_icon_zhusufuwu_p);
            put("11", R.drawable.map_icon_fengjingmingsheng_p);
            put("12", R.drawable.map_icon_shangwuzhuzhai_p);
            put("13", R.drawable.map_icon_zhengfujigou_p);
            put("14", R.drawable.map_icon_kejiaowenhua_p);
            put("15", R.drawable.map_icon_jiaotongsheshifuwu_p);
            put("16", R.drawable.map_icon_jinrongbaoxian_p);
            put("17", R.drawable.map_icon_gongsiqiye_p);
            put("18", R.drawable.map_icon_daolufushusheshi_p);
            put("19", R.drawable.map_icon_dimingdizhi_p);
            put("20", R.drawable.map_icon_gonggongsheshi_p);
            // As in the plain map, these keys give the same drawable as the active-path fallback,
            // map_icon_default_p.
            put("22", R.drawable.map_icon_default_p);
            put("97", R.drawable.map_icon_default_p);
            put("99", R.drawable.map_icon_default_p);
        }
    };
}
