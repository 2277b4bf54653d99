/*
 * Static helpers for joining, matching and parsing strings, reading JSON values with defaults, and
 * splitting bus-line names into their parts.
 */
package com.obdetra.jalnovio.utils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    public static class BusNameBean{
        public String prefix = "";
        public String bracketed = "";
        public String original = "";
        public String route = "";
        public String suffix = "";

        public BusNameBean(String original, String prefix, String bracketed, String route, String suffix) {
            this.prefix = prefix;
            this.bracketed = bracketed;
            this.original = original;
            this.route = route;
            this.suffix = suffix;
        }
    }
    /**
     * Kilometres.
     */
    public static double earthRadius = 6378.137d;

    /**
     * A single element is returned as it is; otherwise the separator is added after each element
     * and the last one is cut off. Example: {"a","b"} with "," gives "a,b", and an empty array
     * gives "".
     */
    public static String joinArray(String[] result, String s) {
        String str;
        if (result.length == 1) {
            str = result[0];
        } else {
            StringBuilder builder = new StringBuilder();
            for (String restaurant : result) {
                builder.append(restaurant + s);
            }
            str = builder.length() > 0 ? builder.substring(0, builder.length() - s.length()) : "";
        }
        return str;
    }

    /**
     * 验证是否是纯英文
     */
    public static boolean isAlphabetic(String s) {
        return matchesRegex(s, "^[a-zA-Z]+$");
    }

    /**
     * 使用正则表达式验证字符串
     */
    public static boolean matchesRegex(String s, String regex) {
        // Compiles the pattern on every call; matches() requires the entire string to match, not
        // just a part of it.
        Pattern trimmer = Pattern.compile(regex);
        return trimmer.matcher(s).matches();
    }

    /**
     * 获取第一个数字的位置
     */
    public static int indexOfFirstDigit(String s) {
        // Only ASCII 0-9 count. Example: "K12" gives 1, and a string with no digit gives -1.
        int result = -1;
        final String digitPattern = "[0-9]";
        Pattern pattern = Pattern.compile(digitPattern);

        Matcher matcher = pattern.matcher(s);
        if(matcher.find()) {
            result = matcher.start();
        }
        return result;
    }
    /**
     * 验证是否是数字
     */
    public static boolean isDigits(String s) {
        // Whole-string match, so "" and "12a" give false.
        return matchesRegex(s, "\\d+");
    }

    public static String joinIterable(Iterable<String> strings, String s) {
        StringBuilder result = new StringBuilder("");
        for (Iterator iterator = strings.iterator(); iterator.hasNext(); ) {
            Object string = iterator.next();
            // Elements are joined by string concatenation, so a null element appears as "null"; an
            // empty iterable gives "".
            result.append(string + s);
        }

        String resultString;
        if (result.length() > 0) {
            resultString = result.substring(0, result.length() - s.length());
        } else {
            resultString = result.toString();
        }
        return resultString;
    }

    /**
     * Get a jsonObject's string or "".
     */
    public static String getStringOrEmpty(JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, "");
    }

    /**
     * Get a jsonObject's string or default value.
     */
    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        // If the key is missing or getString throws, the default is returned; a null default
        // becomes "", so these failure paths never return null.
        String result = defaultValue;
        if (jsonObject.has(key)) {
            try {
                result = jsonObject.getString(key);
            } catch (JSONException e) {
                if (result == null) {
                    result = "";
                }
            }
        } else {
            if (result == null) result= "";
        }

        return result;
    }

    /**
     * Determine whether two <b>nullable</b> CharSequence objects are equals.
     *
     * @param a first object
     * @param b second object
     * @return true if equals
     */
    public static boolean equalsNullable(CharSequence a, CharSequence b) {
        boolean equal = false;
        if (a == null && b == null) {
            equal = true;
        } else if (a != null && b == null) {
            equal = false;
        } else if (a == null && b != null) {
            equal = false;
        } else {
            // Delegates to a.equals(b), so a String compared with a StringBuilder of the same
            // characters gives false.
            equal = a.equals(b);
        }
        return equal;
    }


    /**
     * This expects the form prefix(route--suffix). For example, "12(A--B)" gives prefix "12",
     * bracketed "A--B", route "A" and suffix "B". A name without "--" is all prefix, for example
     * "1路" gives prefix "1路" and empty parts. Null or empty input returns null.
     */
    public static BusNameBean parseBusName(String name) {
        if (name == null || "".equals(name)) return null;

        String name2 = name;
        String prefix = "";
        String bracketed = "";
        String route = "";
        String suffex = "";

        int dashIndex = name2.indexOf("--");
        // With no "--", the whole name becomes the prefix and the other parts are empty.
        if (dashIndex < 0) return new BusNameBean(name, name, "", "", "");
        int prefixIndex = 0;
        int stack = 0;
        char endChar;
        // Scan back from "--" to the matching opening bracket
        for (int tmp=dashIndex;tmp>0;tmp--) {
            endChar = name2.charAt(tmp);
            if (endChar=='(' || endChar=='（') {
                if (stack==0) {
                    prefixIndex = tmp;
                    break;
                }
                stack--;
            } else if (endChar==')' || endChar=='）') {
                stack++;
            }
        }

        prefix = name2.substring(0, prefixIndex);
        // bracketed and suffix both drop the last character of the name, which is taken to be the
        // closing bracket. Trace "12(A--B)": dashIndex 4, prefixIndex 2, bracketed is
        // substring(3,7) "A--B", suffix is substring(6,7) "B".
        bracketed = name2.substring(prefixIndex+1,name2.length()-1);
        route = name2.substring(prefixIndex+1,dashIndex);
        suffex = name2.substring(dashIndex+2,name2.length()-1);

        return new BusNameBean(name, prefix, bracketed, route, suffex);
    }

    public static boolean isBlank(CharSequence cs) {
        return isBlankWithSpaces(cs, true);
    }

    /**
     * Null or "" is always blank. With isSpaceIgnore, only ASCII spaces are ignored, so "  " is
     * blank but "\t" is not; without it, any non-empty text is not blank.
     */
    public static boolean isBlankWithSpaces(CharSequence cs, boolean isSpaceIgnore) {
        if (cs == null) {
            return true;
        }

        String string = cs.toString();
        if (string.isEmpty()) {
            return true;
        } else {
            if (isSpaceIgnore) {
                return "".equals(string.replace(" ", ""));
            } else {
                return false;
            }
        }
    }

    /**
     * A six-character code keeps its first four characters and ends in "00", for example "110105"
     * becomes "110100"; codes of any other length are returned unchanged.
     */
    public static String normalizeAdcode(String adCode) {
        String result = adCode;
        if (adCode.length() == 6) {
            result = adCode.substring(0,4) + "00";
        }
        return result;
    }

}
