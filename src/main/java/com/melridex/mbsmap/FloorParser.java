/*
 * Turns each floor element of a parsed XML document into a FloorInfo in floors. For mall documents
 * it also reads a decoded base URL attribute from the root and appends each floor's image URLs to
 * imageUrls, padded or capped to four slots per floor. Any exception returns false and leaves the
 * lists partly filled. A non-mall call leaves baseUrl and imageUrls as the last call left them.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FloorParser {
	 ArrayList floors = null;
	 ArrayList imageUrls = null;
	 String baseUrl = null;
	 
	 protected final boolean parseFloors(Document doc, boolean isMall){
		if(null == doc) return false;
		// The old list is emptied before it is replaced, so a caller still holding that reference
		// sees it empty.
		if(null != floors && floors.size()>0) floors.clear();
		floors = new ArrayList();
		Element topElem = null;
        try{
        	 topElem = doc.getDocumentElement();
        	 if(null == topElem) return false;
        	 if(isMall){
        		 baseUrl = topElem.getAttribute(StringDecoder.decode("YmFzZXVybA"));
        		 if(null != imageUrls){
        		     imageUrls.clear();
        		 }else{
        			 imageUrls = new ArrayList();
        	     }
        	 }
        	 NodeList floorList = topElem.getElementsByTagName("floor");
        	 for(int i=0;i<floorList.getLength();i++){
        		 Element elem = (Element)floorList.item(i);
        		 FloorInfo floorInfo = new FloorInfo();
        		 floorInfo.mId = elem.getAttribute("id");
        		 floorInfo.mNm = elem.getAttribute("nm");
        		 floorInfo.mBrief = elem.getAttribute("brief");  
        		 String zoom = elem.getAttribute("zoom");
        		 // zoom holds "min,max", e.g. "12,18" gives mMinZoom "12" and mMaxZoom "18"; a
        		 // value without a comma throws on res[1]. A non-numeric nar value also throws,
        		 // and both return false through the catch.
        		 if(null != zoom && !zoom.equals("")){
        		     String[] res = zoom.split(",");
        		     floorInfo.mMinZoom = res[0];
        		     floorInfo.mMaxZoom = res[1];
        		 }
        		 floorInfo.mZoomOrg = elem.getAttribute("zoom-org");
        		 floorInfo.mX = elem.getAttribute("x");
        		 floorInfo.mY = elem.getAttribute("y");
        		 floorInfo.mCX = elem.getAttribute("cx");
        		 floorInfo.mCY = elem.getAttribute("cy");
        		 String nar = elem.getAttribute("nar");
        		 if(null != nar && !nar.equals(""))
        		      floorInfo.mNar = Float.valueOf(nar);
        		 if(null != floorInfo){
        			 if(null == floors) floors = new ArrayList();
        			 floors.add(floorInfo);
        		 }
        		 if(!isMall) continue;
        		 NodeList imgList = elem.getElementsByTagName("img");
        		 if(null != imgList){
        			 int count = imgList.getLength();
        			 // A floor with 2 images adds url1, url2, null, null; one with 6 adds only the
        			 // first four.
        			 if(count>4) count = 4;
        			 for(int j=0;j<count;j++){
        	        	Element imgElem = (Element)imgList.item(j);
        	        	String url = imgElem.getAttribute("url");
        	            if(null != url) imageUrls.add(url);
        	         }
        			 if(count<4){
        				 int left = 4-count;
        				 for(int k=0;k<left;k++){
        					 imageUrls.add(null);
        				 }
        			 }        		 
        		 }
        	 }
        	 return true;
        }catch(Exception e){
		     return false;
		 }	
	}

}
