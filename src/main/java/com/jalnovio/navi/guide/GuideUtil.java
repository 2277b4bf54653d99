/*
 * Turns navigation state into hint decisions and hint text. computeSpeed and computeDistance read
 * values from a VNaviDataManager, with a different source when naviType is 128. isSpeedHintNeeded
 * combines that speed with a stepped-down distance from mapDistanceLevel to decide whether a hint
 * of a given length still fits before the next point. buildNaviText and buildNaviTextAlt walk an
 * array of hint codes, inserting formatted distance text or phrases looked up in HintTable by code
 * plus 1000. The other static helpers convert digits and full-width characters and map numeric
 * ranges to sign codes; the class keeps no state besides the public isHintEnabled flag.
 */
package com.jalnovio.navi.guide;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.geometry.NetworkUtils;
import com.jalnovio.navi.log.AppLogger;

public final class GuideUtil {
    public static boolean isHintEnabled = true;

    /**
     * When naviType is 128, currentSpeed is ignored and the result is simSpeedStep times
     * simSpeedScale times 10; otherwise currentSpeed is converted, so 72 becomes 72*1000/3600 =
     * 20.
     */
    public static float computeSpeed(VNaviDataManager dm) {
        float speed = dm.currentSpeed;
        if (128 == dm.naviType) {
            speed = dm.simSpeedStep * dm.simSpeedScale * 10.0F;
        } else {
            // km/h -> m/s
            speed = speed * 1000.0F / 3600.0F;
        }
        return speed;
    }

    /**
     * Returns currentSpeed unchanged, or simDisplaySpeed cast to float when naviType is 128;
     * neither case applies a unit conversion.
     */
    public static float computeDistance(VNaviDataManager dm) {
        float distance = dm.currentSpeed;
        if (128 == dm.naviType) {
            distance = (float) dm.simDisplaySpeed;
        }
        return distance;
    }

    /**
     * Decides whether hintText can still be played: the reduced distance divided by speed and
     * scaled by 1000, minus 257 per character of the hint, must stay positive. status is only
     * written to the log.
     */
    public static boolean isSpeedHintNeeded(VNaviDataManager dm, String hintText,
                                            PlayState state, NaviStatus status) {
        if (hintText == null) {
            AppLogger.getInstance().d(" navi 速度：Trfstr NULL");
            return false;
        }
        float speed = computeSpeed(dm);
        // A zero speed returns true before the division is reached, so a stopped vehicle allows
        // any non-null hint.
        if (speed == 0.0f) {
            AppLogger.getInstance().d(" navi 速度：Speed = 0");
            return true;
        } else {
            float playDistance;
            int distToManeuver = mapDistanceLevel(state.distanceToNext);
            AppLogger.getInstance().d(" navi 速度 ：" + speed + "," + hintText + "," + status.state + "," + distToManeuver);
            // A value of -1 means distanceToNext was 80 or less, leaving no usable distance.
            if (distToManeuver == -1) {
                AppLogger.getInstance().d(" navi 速度：m_iCurToNextDis = -1");
                return false;
            }
            // Example: distanceToNext 600 gives level 70; at speed 20 that is 3500, and a
            // 10-character hint subtracts 2570, leaving 930, so the method returns true.
            playDistance = ((float) distToManeuver / speed) * 1000.0f;
            playDistance -= hintText.length() * 257.0F;
            AppLogger.getInstance().d(" navi 速度：" + playDistance);
            if (playDistance <= 0.0f) {
                return false;
            }
            return true;
        }
    }

    /**
     * Concatenates text for each code in order: 400 becomes the formatted remainDist, 0 and codes
     * of 1000 or more are skipped, and any other code is looked up as code+1000 in HintTable. One
     * failed lookup discards everything and returns null, as does an empty result. Example: {400,
     * 5} gives the distance text followed by the phrase for key 1005.
     */
    public static String buildNaviText(int[] codes, int remainDist, boolean isHalfOnly) {
        if (codes == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        boolean hasRoadType = false;
        for (int i = 0; i < codes.length; i++) {
            // Once a 20 is seen, hasRoadType stays true for every later code and is passed on to
            // the lookup.
            if (codes[i] == 20) {
                hasRoadType = true;
            }
            // With remainDist -1, a 400 falls through to the lookup branch and asks for key 1400,
            // which HintTable lacks, so the whole text becomes null.
            if (codes[i] == 400 && remainDist != -1) {
                String distText = NetworkUtils.formatDistanceChinese(remainDist, isHalfOnly);
                // A null from the formatter is turned into an empty string, because
                // StringBuffer.append would otherwise write the word null.
                if (distText == null || distText.equals("")) {
                    distText = "";
                }
                sb.append(distText);
            } else if (codes[i] < 1000 && codes[i] != 0) {
                String guide = getGuideText(codes[i], hasRoadType);
                if (guide == null) {
                    return null;
                }
                sb.append(guide);
            }
        }
        if (sb == null || sb.toString().equals("")) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Same walk as buildNaviText, differing only in calling getGuideTextAlt, which resolves codes
     * by the same code+1000 lookup.
     */
    public static String buildNaviTextAlt(int[] codes, int remainDist, boolean isHalfOnly) {
        if (codes == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        boolean hasRoadType = false;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == 20) {
                hasRoadType = true;
            }
            if (codes[i] == 400 && remainDist != -1) {
                String distText = NetworkUtils.formatDistanceChinese(remainDist, isHalfOnly);
                if (distText == null || distText.equals("")) {
                    distText = "";
                }
                sb.append(distText);
            } else if (codes[i] < 1000 && codes[i] != 0) {
                String guide = getGuideTextAlt(codes[i], hasRoadType);
                if (guide == null) {
                    return null;
                }
                sb.append(guide);
            }
        }
        if (sb == null || sb.toString().equals("")) {
            return null;
        }
        return sb.toString();
    }

    public static int maxOfFour(int a, int b, int c, int d) {
        int result = a;
        if (b > result) {
            result = b;
        }
        if (c > result) {
            result = c;
        }
        if (d > result) {
            return d;
        }
        return result;
    }

    /**
     * Hint codes are offset by 1000 to match HintTable keys, so code 5 reads key 1005.
     */
    public static String getGuideText(int code, boolean hasRoadType) {
        return HintTable.getHintText(code + 1000);
    }

    public static String getGuideTextAlt(int code, boolean hasRoadType) {
        return HintTable.getHintText(code + 1000);
    }

    public static String normalizeText(String input, boolean switchToHalfWidth) {
        if (input == null) {
            return null;
        }
        return switchToHalfWidth ? toHalfWidth(input) : input;
    }

    /**
     * Replaces each decimal digit with its Chinese reading, using 幺 for one, and copies every
     * other character. A lone + or - passes isNumeric but fails parseInt, so the catch copies it
     * unchanged. Example: "A10" becomes "A幺零".
     */
    public static String digitsToChinese(String input) {
        if (input == null) {
            return null;
        }
        String result = "";
        int len = input.length();
        for (int i = 0; i < len; i++) {
            String ch = input.substring(i, i + 1);
            if (!isNumeric(ch)) {
                result = result + ch;
            } else {
                int idx = 0;
                try {
                    idx = Integer.parseInt(ch);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = result + ch;
                    continue;
                }
                result = result + "零幺二三四五六七八九".charAt(idx);
            }
        }
        return result;
    }

    /**
     * Accepts an optional sign followed by an integer, a decimal, or a dot with digits; because
     * the last alternative is optional, a bare sign also matches.
     */
    public static boolean isNumeric(String input) {
        return input.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    /**
     * Maps the ideographic space U+3000 to an ASCII space and the full-width forms U+FF01 to
     * U+FF5E to ASCII 0x21 to 0x7E by subtracting 65248; all other characters are kept.
     */
    public static String toHalfWidth(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Subtracts the first of 530, 230 or 80 that the distance exceeds: 600 gives 70, 300 gives 70,
     * 100 gives 20, and 80 or less gives -1.
     */
    public static int mapDistanceLevel(int distance) {
        if (distance - 530 > 0) {
            return distance - 530;
        }
        if (distance - 230 > 0) {
            return distance - 230;
        }
        if (distance - 80 > 0) {
            return distance - 80;
        }
        return -1;
    }

    /**
     * Returns a code only for speeds inside the listed bands; speeds between bands, such as 9 or
     * 25, give -1, while 191 to 229 give 55.
     */
    public static int mapSpeedLevel(int speed, int threshold) {
        if (speed <= 2) {
            return -1;
        }
        if (speed > 2 && speed <= 8) {
            return 288;
        }
        if (speed > 10 && speed <= 20) {
            return 700;
        }
        if (speed > 40 && speed <= 70) {
            return 265;
        }
        if (speed > 100 && speed <= 130) {
            return 4;
        }
        if (speed <= 190 || speed >= 230) {
            return -1;
        }
        return 55;
    }

    /**
     * Each band's lower bound is exclusive, so values such as 125, 175 or 1500 match no band and
     * reach the final check, returning -1. Example: 300 returns 5 and 10000 returns 270.
     */
    public static int mapDistanceToSign(int distance) {
        if (distance <= 3) {
            return -1;
        }
        if (distance > 3 && distance <= 74) {
            return 265;
        }
        if (distance > 74 && distance <= 124) {
            return 4;
        }
        if (distance > 125 && distance <= 174) {
            return 280;
        }
        if (distance > 175 && distance <= 224) {
            return 55;
        }
        if (distance > 225 && distance <= 274) {
            return 281;
        }
        if (distance > 275 && distance <= 349) {
            return 5;
        }
        if (distance > 350 && distance <= 449) {
            return 6;
        }
        if (distance > 450 && distance <= 549) {
            return 57;
        }
        if (distance > 550 && distance <= 649) {
            return 8;
        }
        if (distance > 650 && distance <= 749) {
            return 9;
        }
        if (distance > 750 && distance <= 849) {
            return 59;
        }
        if (distance > 850 && distance <= 949) {
            return 10;
        }
        if (distance > 950 && distance <= 1499) {
            return 1;
        }
        if (distance > 1500 && distance <= 2499) {
            return 2;
        }
        if (distance > 2500 && distance <= 3499) {
            return 262;
        }
        if (distance > 3500 && distance <= 4499) {
            return 263;
        }
        if (distance > 4500 && distance <= 5499) {
            return 264;
        }
        if (distance > 5500 && distance <= 6499) {
            return 266;
        }
        if (distance > 6500 && distance <= 7499) {
            return 267;
        }
        if (distance > 7500 && distance <= 8499) {
            return 268;
        }
        if (distance > 8500 && distance <= 9499) {
            return 269;
        }
        if (distance <= 9500 || distance > 10499) {
            return -1;
        }
        return 270;
    }

    /**
     * Maps roadLevel to a sign code by range; values outside every listed range, including 61 to
     * 90, give -1. Example: 1000 returns 1.
     */
    public static int mapRoadSignCode(int roadLevel, int speedLevel) {
        if (roadLevel <= 3) {
            return -1;
        }
        if (roadLevel > 3 && roadLevel <= 60) {
            return 288;
        }
        if (roadLevel > 90 && roadLevel <= 110) {
            return 265;
        }
        if (roadLevel > 120 && roadLevel <= 170) {
            return 4;
        }
        if (roadLevel > 190 && roadLevel <= 250) {
            return 55;
        }
        if (roadLevel > 470 && roadLevel < 550) {
            return 57;
        }
        if (roadLevel > 900 && roadLevel < 1100) {
            return 1;
        }
        if (roadLevel > 1900 && roadLevel < 2100) {
            return 2;
        }
        return -1;
    }
}
