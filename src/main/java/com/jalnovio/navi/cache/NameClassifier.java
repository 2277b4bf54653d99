/*
 * Sorts an image into a category from 0 to 5 by string length and, for 8-character strings, by the
 * leading digit. Length 9 gives 2, length 11 gives 5 and other lengths give 0; a leading 7 gives
 * 3, and a leading 6 or 9 gives 4. classifyRecord reads the item's key and, for a leading 8, picks
 * 0 or 1 by whether the item's name starts with a digit. classifyName applies the same table to a
 * single string.
 */
package com.jalnovio.navi.cache;

import java.util.regex.Pattern;

/**
 * 名称分类：按 key 的长度和首位数字把名称分为 0~5 类。
 */
public final class NameClassifier {

    static public int  classifyRecord(ImageItem temp) {
        String name = temp.key;
        String namePng = temp.name;
        if (name.length() == 8) {
            //取首位尝试转数字，失败按 0 处理
            String type = "";
            int type_int = 0;
            if (name.length() > 1) {
                type = name.substring(0, 1);
                try {
                    // A non-digit first character fails to parse and leaves type_int at 0, which
                    // reaches the final else and gives 0.
                    type_int = Integer.parseInt(type);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if(type_int==8){
                    // A name of one character or less skips this test and reaches the closing
                    // return 0; e.g. key 81234567 with name a1 gives 1, and with name 12 gives 0.
                    if (namePng.length() > 1) {
                        String nameType = namePng.substring(0, 1);
                        if( Pattern.compile("[0-9]*").matcher(nameType).matches()){
                            return 0;
                        }else{
                            return 1;
                        }

                    }
                }else if(type_int==7){
                    return 3;
                }else if(type_int ==6
                        || type_int ==9){
                    return 4;
                }else{
                    return 0;
                }
            }
        }else if (name.length() == 9){
            return 2;
        }else if ((name.length() == 11)){
            return 5;
        }
        return 0;

    }

    static public int classifyName(String name) {
        if (name.length() == 8) {
            //取首位尝试转数字，失败按 0 处理
            String type = "";
            int type_int = 0;
            if (name.length() > 1) {
                type = name.substring(0, 1);
                try {
                    type_int = Integer.parseInt(type);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The character tested below is the leading 8 of the same string, so this branch
                // returns 0.
                if(type_int==8){
                    if (name.length() > 1) {
                        String nameType = name.substring(0, 1);
                        if( Pattern.compile("[0-9]*").matcher(nameType).matches()){
                            return 0;
                        }else{
                            return 1;
                        }

                    }
                }else if(type_int==7){
                    return 3;
                }else if(type_int ==6
                        || type_int ==9){
                    return 4;
                }else{
                    return 0;
                }
            }
        }else if (name.length() == 9){
            return 2;
        }else if ((name.length() == 11)){
            return 5;
        }
        return 0;

    }

}
