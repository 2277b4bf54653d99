package com.melridex.mbsmap;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Parses the mall list page of a city (tag = city code) into the manager and tells the mall
 * listeners that are still alive.
 */
final class MallListResponseHandler implements MBSConnectionAsycCallbackListener {
	private final MallListManager manager;

	MallListResponseHandler(MallListManager manager) {
		this.manager = manager;
	}

	private ArrayList liveListeners() {
		ArrayList live = new ArrayList();
		if (manager.listeners != null) {
			for (Object obj : manager.listeners) {
				Object listener = obj == null ? null : ((SoftReference) obj).get();
				if (listener != null) {
					live.add(listener);
				}
			}
		}
		return live;
	}

	@Override
	public void onFailure(String tagName) {
		manager.loading = false;
		for (Object listener : liveListeners()) {
			((MallListDataUpdatedCallback) listener).onMallListDataUpdateFailure(tagName);
		}
	}

	@Override
	public void onSuccess(Document document, String tagName) {
		if (manager.mallParser == null) {
			manager.mallParser = new MallXmlParser();
		}
		// a city without malls goes the failure way: the manager asks again while its list is empty
		if (!manager.mallParser.parseDocument(document) || manager.mallParser.getMalls() == null
				|| manager.mallParser.getMalls().isEmpty()) {
			onFailure(tagName);
			return;
		}
		manager.mallList = manager.mallParser.getMalls();
		manager.typeList = manager.mallParser.getMtypes();
		manager.loading = false;
		for (Object listener : liveListeners()) {
			((MallListDataUpdatedCallback) listener).onMallListDataUpdateSuccess(tagName);
		}
	}

	@Override
	public void onSuccess(InputStream inputStream, String tagName) {
	}

	@Override
	public void onSuccess(String tagName) {
	}

	@Override
	public void onSuccess(String str, String tagName) {
	}
}
