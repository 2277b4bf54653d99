/*
 * Small array helpers: copying ints into a list of Integers, and concatenating generic arrays
 * either at the end or spliced in at an index.
 */
package com.autonavi.cmccmap.net.utils;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static void toIntList(List<Integer> values, int[] datasource) {
        for (int val : datasource)
            values.add(Integer.valueOf(val));
    }

    /**
     * 数组拼接方法
     * @param first 原始数组
     * @param rest 追加数组
     * */
    public static <T> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // Arrays.copyOf keeps the component type of first, so the result has first's runtime array
        // type.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
    
    
    public static <T> T[] concat(T[] first, int index, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        
        T[] result = Arrays.copyOf(first, totalLength);
        // 区域后移
        for (int i = 0 ;i < first.length;i++) {
            if (i>=index) {
                // Moves the elements from index onward to the tail. For example, first [a,b,c]
                // with index 1 and rest [x,y] becomes [a,b,c,b,c] here, then [a,x,y,b,c] after the
                // copy below.
                result[i+totalLength-first.length] = first[i];
            }
        }
        int offset = index;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
