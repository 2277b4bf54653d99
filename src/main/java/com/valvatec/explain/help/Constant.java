/*
 * Holds the server host, audition time, period and charsets as static values, which init fills
 * from config.properties in the app assets. Until init succeeds, host stays null, and callers use
 * that as the "not loaded" test.
 */
package com.valvatec.explain.help;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class Constant {
	private final static String TAG = "Constant";

	public static String host;
	
	public static long auditionTime;
	
	public static long PERIOD;
	
	public static String fileCharest = "ISO-8859-1";
	public static String defaultCharset = "UTF-8";

	public static void init(Context context) {
		Properties prop = new Properties();
		// If the asset is missing, the error is only printed and the properties stay empty, so the
		// next block fails.
		try (InputStream in = context.getAssets().open("config.properties")) {
			prop.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
				// A missing key throws and is only logged. Fields assigned before that point keep
				// their new values and the later ones keep their old values.
				boolean isDebug = prop.getProperty("IS_DEBUG").equals("TRUE");
				if(isDebug){
					host = prop.getProperty("TEST_HOST");
				}else{
					host = prop.getProperty("RELEASE_HOST");
				}
				
				auditionTime =  Long.valueOf(prop.getProperty("AUDITION_TIME"));
				fileCharest = prop.getProperty("FILE_CHARSET");
				defaultCharset = prop.getProperty("DEFAULT_CHARSET");
				PERIOD = Long.parseLong(prop.getProperty("PERIOD"));
			} catch (Exception e) {
				Log.i(TAG, "config.properties 配置异常");
			} 
			
	}

}
