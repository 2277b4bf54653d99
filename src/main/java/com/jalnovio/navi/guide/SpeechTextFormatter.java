/*
 * Prepares place and road text for speech. replaceSlash turns every slash into a comma.
 * spaceDigits calls replaceSlash first, then puts a space before each digit of runs longer than
 * one digit. hasNoBridge tests for the character 桥. Every public method is static; getInstance
 * lazily creates one shared object that holds no state of its own.
 */
package com.jalnovio.navi.guide;

import java.util.regex.Pattern;

 /**
  * <p> SpeechTextFormatter
  */
  public final class SpeechTextFormatter {
     private static SpeechTextFormatter instance;
 
     public static SpeechTextFormatter getInstance() {
         if (instance == null) {
             instance = new SpeechTextFormatter();
         }
         return instance;
     }
 
     /**
      * / -> ,
      */
     public static String replaceSlash(String text) {
         // A null text comes back as null instead of throwing.
         if (text == null) return null;
         return text.replace("/", ",");
     }
 
     /**
      * 数字加空格（用于播报拆分）
      */
     public static String spaceDigits(String text, boolean isFrankFurt) {
         // Null input returns null before any scanning.
         if (text == null) return null;
 
         // The pattern is only tested on one-character strings, so it matches exactly the ASCII
         // digits 0 to 9.
         Pattern pattern = Pattern.compile("[0-9]*");

         char[] chars = text.toCharArray();
         char[] symbolsArr = "(".toCharArray();
         char[] symbols2Arr = "\uff08".toCharArray();
         char[] closeArr = ")".toCharArray();
         char[] close2Arr = "\uff09".toCharArray();
         char[] zeroArr = "0".toCharArray();

         String unbracketed = "";
         int[] beginInts = {-1, -1, -1, -1, -1};
         int[] finishInts = new int[5];
 
         int[] leftIndex = new int[16];
         int[] rightIndex = new int[16];
         int counter = 0;
         int leftCount = 0;
         // 记录括号位置
         for (int i = 0; i < chars.length; i++) {
             if (counter < rightIndex.length) {
                 rightIndex[counter] = leftCount;
             }
             if ((chars[i] == symbolsArr[0]) || (chars[i] == symbols2Arr[0])) {
                 if (counter < leftIndex.length) {
                     leftIndex[counter] = i;
                     counter++;
                 }
             }
             if ((chars[i] == closeArr[0]) || (chars[i] == close2Arr[0])) {
                 leftCount = i + 1;
             }
         }
         for (int m = 0; m < counter; m++) {
             try {
                 int startIndex = rightIndex[m];
                 int finishIndex = leftIndex[m];
                 if ((startIndex == 0) && (finishIndex == 0)) {
                     continue;
                 }
                 unbracketed += text.substring(startIndex, finishIndex);
             } catch (Exception e) {
                 e.printStackTrace();
                 break;
             }
         }
         try {
             String replacement = unbracketed + text.substring(leftCount, text.length());
         } catch (Exception e2) {
             e2.printStackTrace();
         }
         // The scan reuses counter as the run slot index. For at most five runs,
         // beginInts[counter] ends up holding the index of the run's last digit and
         // finishInts[counter] its digit count.
         counter = 0;
         char[] str = replaceSlash(text).toCharArray();
         int tempChar = 0;
         // 统计连续数字的位置和长度
         for (int i = 0; i < str.length; i++) {
             if (pattern.matcher(String.valueOf(str[i])).matches()) {
                 if ((beginInts[counter] == -1) && (str[i] == zeroArr[0])) {
                     beginInts[counter] = -1;
                 } else {
                     if (i != 0) {
                         char prevChar = str[i - 1];
                         if (Character.isLowerCase(prevChar) || Character.isUpperCase(prevChar)) {
                             beginInts[counter] = -1;
                         }
                     }
                 }
                 // A digit directly after the previous digit, or one that opens an empty slot
                 // (begin -1), raises the count; begin then moves to this digit.
                 if (((i - beginInts[counter]) == 1) || (beginInts[counter] == -1)) {
                     finishInts[counter] += 1;
                 } else {
                     beginInts[counter] = -1;
                 }
                 beginInts[counter] = i;
             } else if (String.valueOf(str[i]).equals("号")) {
                 // A 号 right after a digit discards the current run (count 0, begin -1) without
                 // moving to the next slot, so text such as 12号 is left unspaced.
                 if ((beginInts[counter] != -1) && ((i - beginInts[counter]) == 1)) {
                     finishInts[counter] = 0;
                     beginInts[counter] = -1;
                 }
             } else if ((beginInts[counter] != -1) && ((i - beginInts[counter]) == 1)) {
                 counter++;
                 if (counter >= beginInts.length) {
                     break;
                 }
             }
         }
         int k = 0;
         if ((finishInts == null) || (beginInts == null)) {
             return String.valueOf(str);
         }
         // k is the number of extra characters: one space per digit in each run longer than one
         // digit. Runs of zero or one digit add nothing.
         for (int run = 0; run < beginInts.length; run++) {
             if (finishInts[run] != 1) {
                 k += finishInts[run];
             }
         }

         char[] betweenArr = new char[str.length + k];
         tempChar = 0;
         counter = 0;

         // Example: in 前方12公里 the run ends at index 3 with count 2, so k is 2, and the
         // nine-character result is 前方 1 2公里.
         for (int i = 0; i < str.length; i++) {
             // counter moves to the next slot at the first character past the current run's last
             // digit.
             if (counter < beginInts.length && i > beginInts[counter] && beginInts[counter] > -1) {
                 counter++;
             }
             // Runs after the fifth are not counted in k and are copied unchanged.
             if (counter >= beginInts.length || (counter < finishInts.length &&
                     (i < beginInts[counter] - finishInts[counter] || finishInts[counter] <= 1))) {
                 // Characters of runs with a count of 0 or 1, and characters more than one
                 // position before a run's first digit, are copied as they are.
                 if (tempChar >= 0 && tempChar < betweenArr.length) {
                     betweenArr[tempChar++] = str[i];
                 }
                 continue;
             }
             // Each digit of a counted run takes two slots: a space, then the digit.
             if (pattern.matcher(String.valueOf(str[i])).matches()) {
                 if (tempChar >= 0 && tempChar < betweenArr.length - 1) {
                     betweenArr[tempChar++] = " ".toCharArray()[0];
                     betweenArr[tempChar] = str[i];
                 }
             } else {
                 // The character just before a run is written here without a space; tempChar still
                 // advances below.
                 if (tempChar >= 0 && tempChar < betweenArr.length) {
                     betweenArr[tempChar] = str[i];
                 }
             }
             tempChar++;
         }
         return String.valueOf(betweenArr);
     }
 
     /**
      * 判断是否不含"桥"
      */
     public static boolean hasNoBridge(String place) {
         // A null place throws NullPointerException at toCharArray. Otherwise the result is true
         // exactly when 桥 does not occur.
         char[] p1s = place.toCharArray();
         if (!place.contains("桥")) {
             return true;
         }
         return false;
     }

 }
