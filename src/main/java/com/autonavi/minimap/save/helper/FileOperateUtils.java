/*
 * Static helpers for locating files and moving whole strings between files and memory. The create
 * methods only build directories and return a File path, without creating the file itself. Both
 * readers return an empty string instead of failing, and reading and writing use the platform
 * default charset.
 */
package com.autonavi.minimap.save.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.IOUtils;

public class FileOperateUtils {

	/**
	 * 在sdcard下创建文件
	 * 
	 * @param context
	 *            上下文
	 * @param dirName
	 *            路径名称 /dirName/xxxx.txt
	 * @param fileName
	 *            文件名称 xxx.txt
	 * @return File
	 */
	public static File createSDCardFile(Context context,String dirName,String fileName){
		File file = null;
		String rootPath = null;
		try {
			// External storage is used only when it is mounted; otherwise the app's internal files
			// directory is used. Any exception yields null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				rootPath = Environment.getExternalStorageDirectory().getPath();
			}else {
				rootPath = context.getFilesDir().getPath();
			}
			File dirFile = new File(rootPath, dirName);
			if (!dirFile.exists()) {//判断目录是否存在
				dirFile.mkdirs();
			}
			file = new File(dirFile, fileName);
		} catch (Exception e) {}
		return file;
	}
	
	/**
	 * 在Files下创建文件
	 * @param context
	 * @param dirName
	 * @param fileName
	 * @return 
	 */
	public static File createFile(Context context,String dirName,String fileName){
		File file = null;
		// A null or empty dirName places the file directly in the files directory; neither branch
		// creates the file itself.
		File filePath = context.getFilesDir();
		if(!filePath.exists()){
			filePath.mkdir();
		}
		if (dirName != null && dirName.length() != 0) {
			File dirFile = new File(filePath, dirName);
			if (!dirFile.exists()) {//判断目录是否存在
				dirFile.mkdirs();
			}
			filePath = dirFile;
		}
		file = new File(filePath, fileName);
		return file;
	}
	
	
	/**
	 * 从文件中读取字符串
	 * @param file
	 * @return String
	 */
	public static String readStrFromFile(File file) {
		if (file == null) {
			return "";
		}
		if (!file.exists()) {
			return "";
		}
		byte[] bArray = null;
		String str = "";
		FileInputStream constrea = null;
		try {
			constrea = new FileInputStream(file);
			// The buffer is sized from the file length up front and filled in 1024-byte chunks; a
			// zero-length file leaves the array empty and returns "".
			int iLen = (int) file.length();
			if (iLen != -1) {
				bArray = new byte[iLen];
				byte[] tmp = new byte[1024];
				int offset = 0, read = 0;
				while ((read = constrea.read(tmp)) > 0) {
					System.arraycopy(tmp, 0, bArray, offset, read);
					offset += read;
				}
			}
			constrea.close();
			if (bArray != null && bArray.length > 0) {
				// Decoded with the platform default charset.
				str = new String(bArray);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			IOUtils.closeQuietly(constrea);
		}
		return str;
	}
	
	
	/**
     * 逐字符读取文件内容为字符串
     * @param file
     * @return
     */
    public static String readStrFromFile0(File file){
    	if (file == null) {
    		return "";
		}
    	if (file.exists()==false) {
			return "";
		}
    	String s = "";
    	FileInputStream instream = null;
    	InputStreamReader inputreader = null;
		try {
			instream = new FileInputStream(file);   
			inputreader = new InputStreamReader(instream);   
			StringBuffer buffer = new StringBuffer();   
			//逐字符读取   
			int c = -1;
			// Reads one char at a time through the default-charset reader.
			while (( c= inputreader.read())!= -1) {   
				buffer.append((char)c);   
			}   
			inputreader.close();
			instream.close();   
			s = buffer.toString();   
		} catch (java.io.FileNotFoundException e) {}   
		catch (IOException e){}
		finally {
			IOUtils.closeQuietly(inputreader);
			IOUtils.closeQuietly(instream);
		}
		return s;
    }
    
    /**
     * 写文件并创建新文件 使用默认编码写入
     * @param file
     * @param str
     * @return
     */
	public static boolean writeToFile(File file, String str) {
		FileOutputStream out=null;
		// Deletes and then calls createNewFile; a false from createNewFile is returned as failure
		// before anything is written.
		if (file.exists()) {
			file.delete();
		}
		try {
			boolean f =file.createNewFile();
			if (!f) {
				return f;
			}
		} catch (IOException e1) {
			return false;
		}
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			return false;
		}
		OutputStreamWriter sOut = new OutputStreamWriter(out);
		try {
			sOut.write(str);
			sOut.close();
			out.close();
		} catch (IOException e) {
			return false;
		} finally {
			IOUtils.closeQuietly(sOut);
			IOUtils.closeQuietly(out);
		}
		return true;
	}
    
    

}
