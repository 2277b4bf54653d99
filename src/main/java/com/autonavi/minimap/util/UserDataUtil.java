/*
 * Keeps app files under Android's internal files and cache folders and stores key/value settings
 * in XML property files there. Path helpers join a caller's name onto those roots and create the
 * folder when it is absent. add and getString resolve the folder and file name the same way and
 * load the whole XML file into the shared properties field; add then rewrites the full file. The
 * typed overloads convert through strings, and any file error is swallowed, so callers see only
 * false or null.
 */
package com.autonavi.minimap.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UserDataUtil {
    
    /**
     * Default file name used when add or getString get a null or blank name.
     */
    private final String CONFIG_FILE="config";
    
        private Context context;
        /**
         * Replaced with a fresh Properties on every add or getString call, so it reflects only the
         * file handled last.
         */
        private Properties properties;
        
        public UserDataUtil(Context context){
            this.context=context;
        }
    /**
     * 获得公共的存储路径
     * @return 
     */
    public String getPublicDir(){
        return context.getFilesDir().getAbsolutePath();
    }
    
    /**
     * 获得公共的缓存路径
     * @return 
     */
    public String getPublicCache(){
        return context.getCacheDir().getAbsolutePath();
    }
    
    /**
     * 获取cache目录下的文件夹
     * @param name 文件夹
     * @return 
     */
    public String getUserCache(String name){
        // Example: name "maps" gives "<cacheDir>/maps". The path is returned whether or not mkdir
        // succeeded, and mkdir creates only the last path element.
        String dir=context.getCacheDir().getAbsoluteFile()+"/"+name;
        File file=new File(dir);
        if(!file.exists()||!file.isDirectory()){
            file.mkdir();
        }
        return dir;
    }
    
    /**
     * 获取files目录下的文件夹
     * @param name     文件夹
     * @return 
     */
    public String getUserDir(String name){
        String dir=context.getFilesDir().getAbsoluteFile()+"/"+name;
        File file=new File(dir);
        if(!file.exists()||!file.isDirectory()){
            file.mkdir();
        }
        return dir;
    }
    
    /**
     * 删除files目录下的文件filePath
     * @param filePath 
     */
    public void clearUserDir(String filePath){
        String dir=context.getFilesDir().getAbsoluteFile()+"/"+filePath;
        File file=new File(dir);
        if(file.exists()){
            deleteFile(file);
        }
    }
    /**
     * 删除cache目录下的文件filePath
     * @param filePath 
     */
    public void clearUserCache(String filePath){
        String dir=context.getCacheDir().getAbsoluteFile()+"/"+filePath;
        File file=new File(dir);
        if(file.exists()){
            deleteFile(file);
        }
    }
    /**
     * 递归删除文件或文件夹
     * @param file 
     */
   private void deleteFile(File file){  
         // Children are deleted first because File.delete removes a directory only once it is
         // empty.
         if(file!=null&&file.isDirectory()){  
             File []fileList=file.listFiles();  
             for(int i=0;i<fileList.length;i++){  
                 deleteFile(fileList[i]);  
             }  
         }  
         if(file!=null){
             file.delete();
         }
   }
    
    public boolean add(String dir, String name, String key, String value) {
        if (name == null || name.trim().equals("")) {
            name = CONFIG_FILE;
        }
        if (dir == null || dir.trim().equals("")) {
            // A blank dir puts the file directly in the files folder; otherwise getUserDir creates
            // files/<dir> first. For example, add("user", null, "k", "v") writes
            // "<filesDir>/user/config".
            name = getPublicDir() + "/" + name;
        } else {
            name = getUserDir(dir) + "/" + name;
        }
        File file = new File(name);
        boolean res = false;
        try {
            properties = new Properties();
            // An existing file is loaded first so that its other keys survive the rewrite; a
            // missing file starts from an empty set.
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    properties.loadFromXML(inputStream);
                } finally {
                    inputStream.close();
                }
            }
            // setProperty throws NullPointerException for a null key or value, and the catch turns
            // that into a false result.
            properties.setProperty(key, value);
            // Opening the stream truncates the file, so the whole merged set is written back as
            // UTF-8 XML.
            OutputStream outputStream = new FileOutputStream(file);
            try {
                properties.storeToXML(outputStream, null, "UTF-8");
            } finally {
                outputStream.close();
            }
            res = true;
        } catch (Exception e) {
        }
        return res;
    }

    public boolean add(String dir, String name, String key, boolean value) {
        // Values are stored in their string form; for example, true becomes "true" and 2.5f
        // becomes "2.5".
        return add(dir, name, key, value + "");
    }

    public boolean add(String dir, String name, String key, int value) {
        return add(dir, name, key, value + "");
    }

    public boolean add(String dir, String name, String key, float value) {
        return add(dir, name, key, value + "");
    }

    public boolean add(String dir, String name, String key, double value) {
        return add(dir, name, key, value + "");
    }

    public boolean add(String dir, String name, String key, short value) {
        return add(dir, name, key, value + "");
    }

    public String getString(String dir, String name, String key) {
        if (name == null || name.trim().equals("")) {
            name = CONFIG_FILE;
        }
        if (dir == null || dir.trim().equals("")) {
            name = getPublicDir() + "/" + name;
        } else {
            // Reading with a non-blank dir still creates that folder through getUserDir.
            name = getUserDir(dir) + "/" + name;
        }
        File file = new File(name);
        properties = new Properties();
        String res = null;
        try {
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    properties.loadFromXML(inputStream);
                } finally {
                    inputStream.close();
                }
            }
            // Null when the key is absent, when the file is missing, or when loading throws.
            res = properties.getProperty(key);
        } catch (Exception e) {
        }
        return res;
    }
    
    public int getInt(String dir, String name, String key) {
        // A missing key gives null, and parseInt then throws NumberFormatException. A value
        // written through the float add, such as "2.5", also fails here.
        return Integer.parseInt(getString(dir, name, key));
    }

    public float getFloat(String dir, String name, String key) {
        // Float.parseFloat and Double.parseDouble throw NullPointerException when getString
        // returns null.
        return Float.parseFloat(getString(dir, name, key));
    }

    public double getDouble(String dir, String name, String key) {
        return Double.parseDouble(getString(dir, name, key));
    }

    public boolean getBoolean(String dir, String name, String key) {
        // Boolean.parseBoolean returns false for null and for any text other than "true" in any
        // case, so a missing key reads as false.
        return Boolean.parseBoolean(getString(dir, name, key));
    }

}
