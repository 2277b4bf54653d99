/*
 * Loads the mbsutils native library at class initialization; copyFile returns the boolean result
 * of the native copy.
 */
package com.melridex.mbsmap;

public class NativeBridge {
   
	static {
		System.loadLibrary("mbsutils");
	} 	
    
    public static boolean copyFile(String inputFilePath, String outputFilePath){
       return bJNI(inputFilePath, outputFilePath);
    }
   
    private static native boolean aJNI(String inputFilePath, String outputFilePath);
    
    private static native boolean bJNI(String inputFilePath, String outputFilePath);

}
