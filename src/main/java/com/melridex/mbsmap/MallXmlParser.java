/*
 * Turns a mall list DOM document into MBSMallItemInfo objects, one per "mall" element in document
 * order, and a list of their type numbers that starts with a fixed 0 entry. A root attribute,
 * whose name comes from StringDecoder, is passed to the cookie store as its base URL before the
 * malls are read. parseDocument returns false for a null document, a missing root or any
 * exception, such as a type that is not an integer.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MallXmlParser {

	public MallXmlParser() {
	}

	protected final ArrayList getMalls() {
		return malls;
	}

	private String baseUrl = null;
	private ArrayList malls = null;
	private ArrayList mtypes = null;

	protected final boolean parseDocument(final Document doc) {
		if (doc == null) {
			return false;
		}
		// Clears in place, so a list returned earlier by getMalls empties too.
		if (malls != null && !malls.isEmpty()) {
			malls.clear();
		}

		mtypes = new ArrayList();
		mtypes.add(0, Integer.valueOf(0));

		Element rootElement = null;
		try {
			rootElement = doc.getDocumentElement();
			if (rootElement == null) {
				return false;
			}

			baseUrl = rootElement.getAttribute(StringDecoder.decode("YmFzZXVybA"));
			if (baseUrl != null)
				AppSupport.cookieStore.setBaseUrl(baseUrl);

			final NodeList nodeList = rootElement.getElementsByTagName("mall");
			final int len = nodeList.getLength();
			for (int i = 0; i < len; i++) {
				final Element childElement = (Element) nodeList.item(i);
				MBSMallItemInfo mall = new MBSMallItemInfo();
				mall.mId = childElement.getAttribute("id");
				mall.mLat = childElement.getAttribute("lat");
				mall.mLng = childElement.getAttribute("lng");
				mall.mNm = childElement.getAttribute("nm");
				mall.mLogo = childElement.getAttribute("logo");
				mall.mtype = childElement.getAttribute("type");
				if (mall != null) {
					if (malls == null) {
						malls = new ArrayList();
					}
					mtypes.add(Integer.valueOf(mall.mtype));
					malls.add(mall);
				}
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	protected final ArrayList getMtypes() {
		return mtypes;
	}
}
