/*
 * Fetches an access token with a blocking GET whose URL ends in a secret read from private shared
 * preferences, then parses the XML reply and keeps the token, its expiry and the fetch time in
 * fields. The secret is read once and then reused from its field. A failed request returns null at
 * once, while a reply that will not parse returns whatever token an earlier call stored.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class AccessTokenManager {

	String accessSecret = null;
	String accessToken = null;
	/**
	 * -1 marks that no expiry or fetch time is known yet.
	 */
	int expireSeconds = -1;
	int fetchedAt = -1;

	public final String fetchAccessToken() {
		
		Context context = AppSupport.cookieStore.getContext();
		if (accessSecret == null) {
			SharedPreferences sp = context
					.getSharedPreferences("singleton_values",
							Context.MODE_PRIVATE);
			accessSecret = sp.getString("access_id_secret", null);
		}
		
		String sec = accessSecret;
		String url = StringDecoder.decode("YWNjZXNzX3Rva2VuP2NsaWVudF9pZD0") + sec;
		MBSConnection conn = new MBSConnection();
		FetchResult fetchResult = new FetchResult();
		InputStream is = conn.syncGet(url, fetchResult);
		if (is == null) {
			return null;
		}

		Document doc = null;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (SAXException e) {
		} catch (IOException e) {
		} catch (ParserConfigurationException pce) {
		} catch (FactoryConfigurationError ee) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		if (doc != null) {
			try {
				final Element rootElement = doc.getDocumentElement();
				if (rootElement != null) {
					accessToken = rootElement.getAttribute("value");
					String expireStr = rootElement.getAttribute("expired");
					// getAttribute gives an empty string, not null, for a missing attribute, so a
					// missing expiry makes Integer.valueOf throw and the catch below clears the
					// token.
					if (expireStr != null) {
						expireSeconds = Integer.valueOf(expireStr);
						// Wall-clock seconds since the epoch, narrowed to int.
						fetchedAt = (int) (System.currentTimeMillis() / 1000L);
					}
				}
			} catch (Exception ex) {
				accessToken = null;
				expireSeconds = -1;
			}
		}

		if (accessToken == null) {
			return null;
		}

		return accessToken;
	}
}
