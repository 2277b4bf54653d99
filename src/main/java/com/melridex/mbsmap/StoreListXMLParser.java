package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a mall's store page: one "store" element per store, with its category in "type". Stores
 * keep document order; the grouped labels mark where each first letter of the alias (or name)
 * starts.
 */
public class StoreListXMLParser {
	/** Category that stands for every store. */
	private static final String TYPE_ALL = "全部";

	private boolean isMelriDex = false;
	private ArrayList<MBSStoreItemInfo> stores = null;
	private ArrayList<String> types = null;
	private ArrayList<String> storeTypes = null;

	/**
	 * With the flag set, the category list starts with TYPE_ALL.
	 */
	public void setIsMelriDex(boolean flag) {
		isMelriDex = flag;
	}

	/**
	 * Returns false for a null document or any parse error. reset drops the stores of an earlier
	 * page; otherwise they are kept and the page is added.
	 */
	public boolean parseStore(Document doc, boolean reset) {
		if (doc == null) {
			return false;
		}
		if (reset || stores == null) {
			stores = new ArrayList<MBSStoreItemInfo>();
			storeTypes = new ArrayList<String>();
		}
		try {
			Element root = doc.getDocumentElement();
			if (root == null) {
				return false;
			}
			NodeList list = root.getElementsByTagName(MBSStoreItemInfo.STORE_ENTITY_NAME);
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				MBSStoreItemInfo item = new MBSStoreItemInfo();
				item.mId = e.getAttribute("id");
				item.mNm = e.getAttribute("nm");
				item.mLogo = e.getAttribute("logo");
				item.mFocuscount = e.getAttribute(MBSStoreItemInfo.STORE_FOCUSCOUNT);
				item.mAlias = e.getAttribute("alias");
				item.mFrno = e.getAttribute(MBSStoreItemInfo.STORE_FRNO);
				item.mFrnm = e.getAttribute(MBSStoreItemInfo.STORE_FRNM);
				item.mRno = e.getAttribute(MBSStoreItemInfo.STORE_RNO);
				stores.add(item);
				storeTypes.add(e.getAttribute("type"));
			}
		} catch (Exception ex) {
			return false;
		}
		types = new ArrayList<String>();
		if (isMelriDex) {
			types.add(TYPE_ALL);
		}
		for (String type : storeTypes) {
			if (type.length() > 0 && !types.contains(type)) {
				types.add(type);
			}
		}
		return true;
	}

	public ArrayList<MBSStoreItemInfo> getStoreList() {
		return stores;
	}

	public ArrayList<String> getStoreType() {
		return types;
	}

	/**
	 * A new list of the stores of that category; TYPE_ALL or null gives every store.
	 */
	public ArrayList<MBSStoreItemInfo> getStoreListByType(String type) {
		ArrayList<MBSStoreItemInfo> result = new ArrayList<MBSStoreItemInfo>();
		if (stores == null) {
			return result;
		}
		for (int i = 0; i < stores.size(); i++) {
			if (type == null || TYPE_ALL.equals(type) || type.equals(storeTypes.get(i))) {
				result.add(stores.get(i));
			}
		}
		return result;
	}

	public ArrayList<MBSGroupedItem> getGroupedLabels() {
		ArrayList<MBSGroupedItem> labels = new ArrayList<MBSGroupedItem>();
		if (stores == null) {
			return labels;
		}
		char last = 0;
		for (int i = 0; i < stores.size(); i++) {
			MBSStoreItemInfo item = stores.get(i);
			String key = item.mAlias != null && item.mAlias.length() > 0 ? item.mAlias : item.mNm;
			char label = key == null || key.length() == 0 ? '#' : Character.toUpperCase(key.charAt(0));
			if (label != last) {
				labels.add(new MBSGroupedItem(label, i));
				last = label;
			}
		}
		return labels;
	}
}
