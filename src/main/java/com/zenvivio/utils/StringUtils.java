/*
 * Static helpers for phone-number and character-class checks, 14-digit timestamp parsing,
 * great-circle distance in kilometres, a 0–360 bearing, JSON reads with a default, splitting a bus
 * line key, and normalising six-digit region codes. The methods are independent except for three
 * chains: the phone checks build on isNullOrBlank and isMobile, the digit and letter checks build
 * on regexMatch, and getDistance uses rad and the mutable public EARTH_RADIUS. BusNameBean carries
 * buildBusNameBean's result.
 */
package com.zenvivio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类
 *
 */

public class StringUtils {

    /**
     * A single item is returned untouched. Otherwise every item is followed by sep and the
     * trailing sep is cut, so {"a","b"} with "," builds "a,b," and returns "a,b". An empty array
     * yields "" because Math.max keeps the end at 0.
     */
    public static String join(String[] items, String sep) {
        if (items.length == 1) {
            return items[0];
        }

        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(item + sep);
        }

        return sb.substring(0, Math.max(0, sb.length() - sep.length()));
    }

    public static String[] flatStringArray(CharSequence[] cs) {
        String[] pre = new String[cs.length];
        int i = 0;
        for (CharSequence c : cs) {
            pre[i] = c.toString();
            i++;
        }
        return pre;
    }

    /**
     * 判断字符串是否是一个手机号
     *
     * @param src 源字符串
     */
    public static boolean isMobile(String src) {
        // Only null or empty input, a length of 11 and a leading "1" are checked; the other ten
        // characters are not examined.
        if (isNullOrBlank(src))
            return false;

        if (src.length() != 11)
            return false;

        if (!src.substring(0, 1).equals("1"))
            return false;

        return true;
    }

    /**
     * matches() requires the whole string to fit the regex, so "\\d+" rejects "12a". The pattern
     * is compiled anew on each call.
     */
    public static boolean regexMatch(String src, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(src);
        return matcher.matches();
    }

    public static boolean isAllNumber(String src) {
        return regexMatch(src, "\\d+");
    }

    /**
     * 判断字符串是全部为字母
     */
    public static boolean isAllLetter(String src) {
        // Accepts ASCII letters only and rejects the empty string, since + needs at least one
        // character.
        return regexMatch(src, "^[a-zA-Z]+$");
    }

    /**
     * 返回字符串中首个数字出现的下标位置,没有则返回-1
     *
     * @param src 源字符串
     */
    public static int firstNumIndex(String src) {
        // Only ASCII digits count, so "ab3c" returns 2.
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            return matcher.start();
        }
        return -1;
    }

    /**
     * 判断是否是一个移动的手机号
     *
     * @param src 源字符串
     */
    public static boolean isCMCCMobile(String src) {
        if (isNullOrBlank(src))
            return false;

        if (src.length() != 11)
            return false;

        if (!isMobile(src))
            return false;

        // isMobile has already ensured 11 characters starting with 1, so the first three
        // characters are compared against a fixed prefix list; "13812345678" gives "138" and true.
        String mobile_fifth_number = src.substring(0, 3);

        return mobile_fifth_number.equals("134")
                || mobile_fifth_number.equals("135")
                || mobile_fifth_number.equals("136")
                || mobile_fifth_number.equals("137")
                || mobile_fifth_number.equals("138")
                || mobile_fifth_number.equals("139")
                || mobile_fifth_number.equals("150")
                || mobile_fifth_number.equals("151")
                || mobile_fifth_number.equals("152")
                || mobile_fifth_number.equals("157")
                || mobile_fifth_number.equals("158")
                || mobile_fifth_number.equals("159")
                || mobile_fifth_number.equals("182")
                || mobile_fifth_number.equals("183")
                || mobile_fifth_number.equals("187")
                || mobile_fifth_number.equals("188");
    }

    /**
     * 判断字符串是否为空，null或长度为0
     *
     * @return 空（null或长度为0）返回true，否则false
     */
    public static boolean isNullOrBlank(String str) {
        // A string of spaces is not blank here, unlike isEmpty, which strips spaces by default.
        if (null == str)
            return true;
        else if (str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * 判断字符串是否为空，为空则返回true
     */
    public static boolean isEmpty(CharSequence str) {
        return isEmpty(str, true);
    }

    /**
     * 判断字符串是否为空，为空则返回true
     *
     * @param trimWhiteSpace 为true时，只含空格的字符串也视为空
     */
    public static boolean isEmpty(CharSequence str, boolean trimWhiteSpace) {
        if (str == null) {
            return true;
        }
        String s = str.toString();
        if (s.isEmpty()) {
            return true;
        }
        // Only the space character is removed, so "   " counts as empty while "\t" does not.
        if (trimWhiteSpace && "".equals(s.replace(" ", ""))) {
            return true;
        }
        return false;
    }

    /**
     * 时间转换
     * 时间格式为14位，年4位+月+日+时+分+秒
     */
    public static long getTime(String time) {
        // A null or non-14-character input returns the current time instead of failing, but a
        // 14-character string with non-digits makes parseInt throw NumberFormatException. Fields
        // are read as yyyyMMddHHmmss in the default time zone, and the month is reduced by one
        // because Calendar months start at 0.
        if (null == time || time.length() != 14) {
            return System.currentTimeMillis();
        }
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String day = time.substring(6, 8);
        String hour = time.substring(8, 10);
        String minute = time.substring(10, 12);
        String second = time.substring(12, 14);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        cal.set(Calendar.MINUTE, Integer.parseInt(minute));
        cal.set(Calendar.SECOND, Integer.parseInt(second));
        return cal.getTimeInMillis();
    }

    /**
     * This radius is in kilometres, unlike MapTools' radius in metres. The field is public and
     * non-final, so assigning it rescales every later getDistance result.
     */
    public static double EARTH_RADIUS = 6378.137;

    public static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * GPS坐标点1[lat1、lon1]与GPS坐标点2[lat2、lon2]之间的直线距离，单位（km）
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula: s is the squared sine of half the central angle, so one degree of
        // latitude along a meridian gives about 6378.137 × π/180 ≈ 111.32 km.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2);
        return 2 * Math.asin(Math.sqrt(s)) * EARTH_RADIUS;
    }

    /**
     * DecimalFormat rounds half-even and drops trailing zeros. With decimal true, 3.46 gives "3.5"
     * and 3.0 gives "3"; with decimal false, 2.5 gives "2".
     */
    public static String decimalFormat(double val, boolean decimal) {
        DecimalFormat df = null;
        if (decimal) {
            df = new DecimalFormat("#.#"); //保留一位小数
        } else {
            df = new DecimalFormat("#"); //不保留小数
        }
        return df.format(val);
    }

    /**
     * 获取应用签名
     *
     * @return 签名字符串，获取失败时返回null
     */
    public static String getSignature(Context ctx) {
        // Returns the first signing certificate as the hex text from Signature.toChars; null
        // results only from a NameNotFoundException in the package lookup.
        PackageInfo pi;
        String Md5Signature = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature s = pi.signatures[0];
            Md5Signature = new String(s.toChars());
        } catch (PackageManager.NameNotFoundException e1) {
        }

        return Md5Signature;
    }

    /**
     * 计算起始坐标到终点坐标旋转的角度
     *
     * @param longitude1 起始坐标的经度
     * @param latitude1  起始坐标的纬度
     * @param longitude2 终点坐标的经度
     * @param latitude2  终点坐标的纬度
     */
    public static double GetJiaoDu(double longitude1, double latitude1,
                                   double longitude2, double latitude2) {
        // Returns the clockwise angle from north, in degrees, from the first point to the second;
        // longitudes come before latitudes in the parameters. Equal latitudes give 90 (east), 270
        // (west) or −1 for identical points. Otherwise atan gives a first-quadrant angle x, which
        // becomes 180−x for south-east, 180+x for south-west and 360−x for north-west; due north
        // yields 0.
        double jiaodu = 0;
        longitude1 = longitude1 / 180 * Math.PI;
        latitude1 = latitude1 / 180 * Math.PI;
        longitude2 = longitude2 / 180 * Math.PI;
        latitude2 = latitude2 / 180 * Math.PI;
        // 纬度相等
        if (latitude1 == latitude2) {
            if (longitude1 > longitude2) {
                jiaodu = 90;
                return jiaodu + 180;
            } else if (longitude1 < longitude2) {
                jiaodu = 90;
                return jiaodu;
            } else {
                jiaodu = -1; // 无意义
                return jiaodu;
            }
        }
        // 余弦定理
        double fenzi = (Math.pow(Math.sin(Math.abs(latitude1 - latitude2) / 2), 2))
                * 4;
        double fenmu = Math.pow(Math.sin(Math.abs(longitude1 - longitude2) / 2)
                * (Math.cos(latitude1) - Math.cos(latitude2)), 2);
        double jiajiao = ((Math.sin(Math.abs(longitude1 - longitude2) / 2)) * (Math
                .cos(latitude2) + Math.cos(latitude1)))
                / Math.sqrt(fenzi - fenmu);
        jiajiao = Math.atan(jiajiao);
        jiaodu = jiajiao / Math.PI * 180;

        if (latitude1 > latitude2) {
            if (longitude1 > longitude2) {
                jiaodu = 180 + jiaodu;
            } else {
                jiaodu = 180 - jiaodu;
            }
        } else if (longitude1 > longitude2) {
            jiaodu = 360 - jiaodu;
        }
        return jiaodu;
    }

    /**
     * 从json中获取某个值，获取一个防空值
     *
     * @param defaultValue 为null时，如果没有取到给定key对应的值，返回""
     * @return 成功时返回key对应的值，如果key不存在或其它失败信息，则返回 defaultValue，
     * 前提defaultValue不为null时,如果defaultValue为null时，返回""
     */
    public static  String getSafeStringByJson(JSONObject jobject, String key, String defaultValue) {
        // A missing key or a JSONException from getString returns defaultValue, with a null
        // default replaced by "", so those paths never return null. jobject must not be null.
        if (jobject.has(key)) {
            try {
                return jobject.getString(key);
            } catch (JSONException e) {
                return defaultValue == null ? "" : defaultValue;
            }
        } else {
            return defaultValue == null ? "" : defaultValue;
        }
    }

    public static String getSafeStringByJson(JSONObject jobject, String key){
        return getSafeStringByJson(jobject,key,"");
    }

    public static class BusNameBean {
        public String busName = "";
        public String busDesc = "";
        public String keyName = "";
        public String startName = "";
        public String endName = "";

        /**
         * The constructor takes keyName first, an order different from the field declarations.
         */
        public BusNameBean(String keyName, String busName, String busDesc, String startName, String endName) {
            this.busName = busName;
            this.busDesc = busDesc;
            this.keyName = keyName;
            this.startName = startName;
            this.endName = endName;
        }
    }

    /**
     * 获取公交名称等信息
     *
     * @return BusNameBean 公交信息，如果key为空，则返回为null
     */
    public static BusNameBean buildBusNameBean(String key) {
        // Expects a key shaped like name(start--end) whose last character closes the bracket; a
        // null or empty key returns null.
        if (key == null || key.equals("")) {
            return null;
        }
        //公交名称 ,支持（）内嵌套()
        String lineName = "";
        //公交描述
        String structName = "";
        //起始站
        String startStation = "";
        //终点站
        String endStation = "";

        //从"--"处向前查找与之匹配的左括号，得到公交名的结束位置
        int oBracketCount = 0;
        // From the first "--" the scan walks left, counting closing brackets (ASCII or full-width)
        // so that nested pairs are skipped, and stops at the unmatched opening one. For "1路(A--B)"
        // it stops at index 2, giving line "1路", description "A--B", start "A" and end "B"; for
        // "X(A(东)--B)" the start station is "A(东)".
        int lineEndIdx = key.indexOf("--");
        int lineStartIdx = lineEndIdx;
        while (lineStartIdx > 0) {
            char c = key.charAt(lineStartIdx);
            if (c == '(' || c == '（') {
                if (oBracketCount == 0) {
                    break;
                } else {
                    oBracketCount--;
                }
            } else if (c == ')' || c == '）') {
                oBracketCount++;
            }
            lineStartIdx--;
        }
        // Without "--" the index is −1 and substring throws StringIndexOutOfBoundsException. If no
        // opening bracket is found, the scan stops at 0 without examining it and the line name
        // comes out empty.
        lineName = key.substring(0, lineStartIdx);
        structName = key.substring(lineStartIdx + 1, key.length() - 1);
        startStation = key.substring(lineStartIdx + 1, lineEndIdx);
        endStation = key.substring(lineEndIdx + 2, key.length() - 1);
        BusNameBean bnb = new BusNameBean(key, lineName, structName, startStation, endStation);

        return bnb;
    }

    /**
     * 获取修正过的区域码,区域码为6位，末尾两位都修正为00
     *
     * @param cityCode 城市行政码
     */
    public static String getAdminCityCode(String cityCode) {
        // Six-character codes have their last two characters replaced, so "310115" becomes
        // "310100"; any other length is returned unchanged.
        if (cityCode.length() == 6) {
            cityCode = cityCode.substring(0, 4) + "00";
        }
        return cityCode;
    }


}
