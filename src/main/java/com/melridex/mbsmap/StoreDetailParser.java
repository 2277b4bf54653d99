/*
 * Reads one store detail document into a StoreDetailInfo: id, position and phone from the root,
 * name, logo and brief from a single brand element, and name, address and coordinates from a
 * single mall element. Zero or several brand or mall elements leave those fields null. After a
 * successful read, a root attribute whose name comes from StringDecoder is saved to the cookie
 * store as the base URL.
 */
package com.melridex.mbsmap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StoreDetailParser {
	
	private StoreDetailInfo storeInfo = null;

	public StoreDetailInfo getStoreInfo() {
		return storeInfo;
	}
	
	public boolean parse(final Document doc) {

		if (doc == null) {
			return false;
		}
		
		// Parses only once: after the first document, later calls return true and keep the first
		// result.
		if (storeInfo != null) {
			return true;
		}

		Element rootElement = null;
		NodeList nodeList;
		Element childElement;
		String baseUrlStr = null;
		try {
			rootElement = doc.getDocumentElement();
			if (rootElement == null) {
				return false;
			}

			storeInfo = new StoreDetailInfo();
			storeInfo.id = rootElement.getAttribute("id");
			storeInfo.mPos = rootElement.getAttribute("pos");
			storeInfo.mTel = rootElement.getAttribute("tel");
			baseUrlStr = rootElement.getAttribute(StringDecoder.decode("YmFzZXVybA"));

			nodeList = rootElement.getElementsByTagName("brand");
			if (nodeList != null && nodeList.getLength() == 1) {
				childElement = (Element) nodeList.item(0);
				if (childElement != null) {
					storeInfo.mBrandNm = childElement.getAttribute("nm");
					storeInfo.mLogo = childElement.getAttribute("logo");
					storeInfo.mBrandBrief = childElement.getAttribute("brief");
				}
			}

			nodeList = rootElement.getElementsByTagName("mall");
			if (nodeList != null && nodeList.getLength() == 1) {
				childElement = (Element) nodeList.item(0);
				if (childElement != null) {
					storeInfo.mMallNm = childElement.getAttribute("nm");
					storeInfo.mMallAddr = childElement.getAttribute("addr");
					storeInfo.lat = childElement.getAttribute("lat");
					storeInfo.lng = childElement.getAttribute("lng");
				}
			}

		} catch (Exception ex) {
			return false;
		}

		if (baseUrlStr != null)
			AppSupport.cookieStore.saveBaseUrl(baseUrlStr);

		return true;
	}
}
