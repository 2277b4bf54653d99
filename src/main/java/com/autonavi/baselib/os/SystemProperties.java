package com.autonavi.baselib.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** 
 *  目标类：SystemProperties<br>
 *  功能概述: 执行shell命令工具类<br> 
 *
*/
public class  SystemProperties {

	
	/**
	 * 功能描述：获取系统属性<br>
	 * 详细描述：通过命令”getprop key“得到相应的属性。<br>
	 *
	 * @param key 需要获取的属性对应key值
	 * 
	 * @return 在该系统中指定key对应的属性
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public static String getProperty(String key) throws IOException, InterruptedException {
		// The key is concatenated into the command, and Runtime.exec splits it on whitespace.
		String cmd = "getprop " + key;
		return execCommand(cmd);
	}

	
	/**
	 * 功能描述：执行shell命令<br>
	 * 详细描述：执行传进的命令字符串，成功时返回输出的第一行<br>
     *
	 * @param cmd 需要执行的命令字符串
	 * @return 执行cmd的返回结果
	 * @throws InterruptedException 
	 * @throws IOException 
	 * 
	 */
	private static String execCommand(String cmd) throws IOException, InterruptedException {
		// Stays null when the command exits non-zero. Otherwise only the first output line is
		// returned.
		String result = null;
        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(cmd);
        try {
        
        // Blocks until the process exits. Interruption propagates to the caller.
        if (process.waitFor() == 0) {//成功
            InputStream is = process.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            try {
            	result = reader.readLine();
			} finally {
				is.close();
			}
        }
        } finally {
            process.destroy();
        }
        return result;
	}

}
