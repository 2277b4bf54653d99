/*
 * Keeps a capped list of saved routes in memory and persists it as an XML file on the SD card. The
 * list is loaded lazily from the file the first time it is read while empty. Adding, looking up
 * and deleting items only change the in-memory list, and saveToFile must be called to write it
 * back. Saving serializes every item under an items root, then replaces the file. Loading pulls
 * each item element back into a RouteItem.
 */
package com.autonavi.minimap.save.helper;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlRouteHelper {
    /**
     * Holds the single shared helper, which getInstance creates lazily.
     */
    private static XmlRouteHelper instance = null;
    
    public static final String FILE_NAME = "route_save_cookie.xml";
    public static final String FILE_PATH = "jalnovio/favor";
    private File file_data;
    private ArrayList<RouteItem> list_data;
    private Context context_;
    /**
     * Upper bound on stored routes; addRouteItem drops the entry at index 0 once the list grows
     * past it.
     */
    public final int MaxCount = 15;
    /**
     * Set while the parser is inside an item element, so only child tags of an item are handed to
     * the item parser.
     */
    private Boolean startEntryElementFlag = false;
    
    private XmlRouteHelper (Context context) {
        context_ = context;
        
        if (null == file_data) {
            file_data = FileOperateUtils.createSDCardFile(context_, FILE_PATH, FILE_NAME);
        }
        if (null == list_data) {
            list_data = new ArrayList<RouteItem>();
        }
    }
    
    /**
     * The context passed on the first call is kept for the life of the instance; contexts passed
     * in later calls are ignored.
     */
    public static XmlRouteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new XmlRouteHelper(context);
        }
        return instance;
    }
    
    /**
     * @返回 获取所有数据的集合
     * */
    public ArrayList<RouteItem> getAllRouteData(){
        // Reads the file only when the in-memory list is empty, so once items exist the list is
        // the source of truth until saved.
        if (list_data.size() <=0 && file_data.exists()) {
            parseXMLData();
        }
        return list_data;
    }
    
    /**保存所有数据到缓存中
     * @返回 存储成功，true，失败，false
     * */
    public boolean saveToFile(){
        boolean isSaved = false;
        String xmlTxt;
        // An empty list still serializes to an items root with no children, so saving it rewrites
        // the file with no routes.
        if (null != list_data) {//有保存的数据
            xmlTxt = writeAllItemsToXml();
            if (null != xmlTxt && xmlTxt.length() > 0) {
                isSaved = writeToFile(xmlTxt);
            }
        }
        return isSaved;
    }
    
    /**删除所有缓存数据
     * */
    public void deleteAllItems(){
        if (null != list_data) {
            list_data.clear();
        }
        if (file_data.exists()) {
            file_data.delete();
        }
    }
    
    /**判断是否保存过
     * @返回 有保存:下标；未保存，-1
     * */
    public int hasSaved(String routeName,int routeType) {
        int result = -1;
        int count = list_data.size();
        // An empty list may mean nothing has been loaded yet, so the file is read before
        // searching.
        if (count <=0) {
            getAllRouteData();
            count = list_data.size();
        }
        RouteItem routeItem;
        for (int i = 0; i < count; i++) {
            routeItem = list_data.get(i);
            
            // A match needs both the same name and the same method; a route saved under another
            // method counts as a separate entry.
            if(routeItem.route_name.equals(routeName)&&routeItem.method==routeType){
                result = i;
                break;
            }
        }
        return result;
    }
    
    /**添加数据到缓存中
     * @返回 添加的下标，-1则添加失败
     * */
    public int addRouteItem(RouteItem routeItem){
        int index = -1;
        if (null == routeItem) {//添加失败
            return index;
        }
        //判断是否保存过
        int hasSavedIndex = hasSaved(routeItem.route_name,routeItem.method);
        // New items get the current size as both their returned index and their id string.
        index = list_data.size();
        if (hasSavedIndex == -1) {
            routeItem.id = index+"";
            list_data.add(routeItem);
        }else{//保存过
            index = hasSavedIndex;
        }
        
        //删除第一个元素
        if (list_data.size()>MaxCount) {
            list_data.remove(0);
            index--;
        }
        return index;
    }
    
    /**删除指定下标的元素
     * */
    public void deleteRouteItem(int index){
        if (null == list_data || index<0||index>=list_data.size()) {
            return;
        }
        list_data.remove(index);
    }
    
    /**将数据转换成xml数据
     * */
    private String writeAllItemsToXml(){
        XmlSerializer serializer = Xml.newSerializer();//实例化一个XmlSerializer
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Declares utf-8 here to match the encoding parseXMLData passes to the parser when
            // reading the file back.
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "items");
            RouteItem routeItem;
            for (int i = 0; i < list_data.size(); i++) {
                routeItem = list_data.get(i);
                if (null != routeItem) {
                    // Each item writes its own element through XmlRouteItemUtils, and null entries
                    // are skipped.
                    XmlRouteItemUtils.addToXML(serializer,routeItem);
                }
            }
            serializer.endTag("", "items");
            serializer.endDocument();
            
            return writer.toString();
        } catch (Exception e) {
            // Serializer errors are rethrown unchecked, so saveToFile does not return false for
            // them.
            throw new RuntimeException(e);
        }
    }
    
    /**写入文件
     * */
    private boolean writeToFile(String xmlTxt){
        boolean result = false;
        // The old file is removed first because createNewFile returns false when the file already
        // exists.
        if (file_data.exists()) {
            file_data.delete();
        }
        try {
            result = file_data.createNewFile();
            if (result) {//文件创建成功
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file_data);
                    OutputStreamWriter writer = new OutputStreamWriter(fos);
                    try {
                        writer.write(xmlTxt);
                        writer.close();
                        fos.close();
                        // Only a completed write and close reports success; a failed create, open
                        // or write returns false.
                        result = true;
                    } catch (IOException e) {
                        result = false;
                        try {
                            fos.close();
                        } catch (IOException e2) {
                        }
                    }
                } catch (FileNotFoundException e1) {
                    result = false;
                }
            }
        } catch (IOException e1) {
            result = false;
        }
        return result;
    }
    
    
    /**开始解析xml数据
     * */
    private void parseXMLData() {
        if (null != file_data) {
            InputStream inStream;
            try {
                inStream = new FileInputStream(file_data);
                XmlPullParser xmlPullParser;
                try {
                    xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                    xmlPullParser.setInput(inStream, "UTF-8");
                    int event = xmlPullParser.getEventType();
                    String tagName = "";
                    RouteItem routeItem = null;
                    // Walks the pull events until the end of the document; START_DOCUMENT clears
                    // the list so the loaded items replace what was in memory.
                    while (event != XmlPullParser.END_DOCUMENT) {
                        
                        switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            if (null == list_data) {
                                list_data = new ArrayList<RouteItem>();
                            }else{
                                list_data.clear();
                            }
                            break;
                        case XmlPullParser.START_TAG:
                            tagName = xmlPullParser.getName();
                            if (tagName.equalsIgnoreCase("item")) {//一个数据对象开始
                                routeItem = new RouteItem();
                                // route_type is read from the item's attribute, and generateKeyId
                                // is called before any child values are filled in.
                                routeItem.route_type = XmlRouteItemUtils.strToInteger(xmlPullParser.getAttributeValue("", "route_type"));
                                xmlPullParser.getAttributeValue("", "id");
                                routeItem.generateKeyId();
                                startEntryElementFlag = true;
                            }else if (startEntryElementFlag) {//解析数据
                                // Child tags of an open item are handed to XmlRouteItemUtils,
                                // which fills the current routeItem from the tag.
                                XmlRouteItemUtils.initDataFromXML(xmlPullParser, tagName, routeItem);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            tagName = xmlPullParser.getName();
                            // The item is added only when its closing tag is reached, so an item
                            // cut off by a parse error is not kept.
                            if (tagName.equalsIgnoreCase("item") && startEntryElementFlag) {
                                list_data.add(routeItem);
                                startEntryElementFlag = false;
                            }
                            break;
                        default:
                            break;
                        }
                       
                        try {
                            event = xmlPullParser.next();
                        } catch (IOException e) {
                            // A read error ends parsing and keeps the items read so far.
                            break;
                        }
                    }
                    
                } catch (XmlPullParserException e) {
                    
                } finally{
                    // The stream is closed whether or not parsing fails; a parser exception also
                    // keeps the items already added.
                    if (null != inStream) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                
            }
        }
    }
}
