package com.zenvivio.broadcast;

import com.zenvivio.entity.geo.EyeLocation;

import java.util.ArrayList;

/**
 * Callbacks from BroadcastEngine: near-list changes on its Handler thread and spoken text.
 */
public interface EyeDataListener {
	public void onNearDataChanged(ArrayList<EyeLocation> neardata);

	/**
	 * 文本方式提示
	 * @param text 提示文本
	 */
	public void onVoiceText(String text);
}
