/*
 * Reports each analytics event at most once per key: a subclass maps an object to a key, and each
 * mon* method forwards to the shared ChaMaUtil only when that key is unseen. monEvent, monKVEvent
 * and monEventStart share one seen set, so whichever runs first for a key is the only one sent
 * until clear(). monEventEnd keeps a separate set. init() runs inside the base constructor, before
 * subclass field initializers, so it may only touch base-class fields.
 */
package com.autonavi.minimap.chama;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @param <TKey>
 *            Cham的原始对象的key，String或objectId，通过这个Key来判断是否统计过
 * @param <TObj>
 *            Cham原始的对象
 */
public abstract class SingleOnceChama<TKey, TObj> {
	private ChaMaUtil mChaMaUtil = ChaMaUtil.instance();

	/**
	 * Keys already sent by monEvent, monKVEvent or monEventStart; the ConcurrentHashMap backing
	 * rejects nulls, so processObjectKey must never return null.
	 */
	protected Set<TKey> mExistingChamKeySet = Collections
			.newSetFromMap(new ConcurrentHashMap<TKey, Boolean>());

	private final Set<TKey> mEndedChamKeySet = Collections
			.newSetFromMap(new ConcurrentHashMap<TKey, Boolean>());

	/**
	 * Copying the seeded keys into the ended set suppresses them for monEventEnd too.
	 */
	protected SingleOnceChama() {
		init();
		mEndedChamKeySet.addAll(mExistingChamKeySet);
	}

	protected abstract void init();

	protected abstract TKey processObjectKey(TObj obj);

	public void monEvent(Context context, TObj obj,
			String eventLabel, String eventAction, String eventCategory,
			String eventName, String eventValue, String refPageForward,
			String refPageBackward, String eventKey) {
		// Example with POIChaMa: a POI with mId "42" sends on the first call and records "42";
		// later monEvent or monEventStart calls for that POI send nothing.
		TKey key = processObjectKey(obj);
		if (!mExistingChamKeySet.contains(key)) {
			mChaMaUtil.monEvent(context, eventLabel, eventAction,
					eventCategory, eventName, eventValue, refPageForward,
					refPageBackward, eventKey);
			mExistingChamKeySet.add(key);
		}
	}

	public void monKVEvent(Context context, TObj obj,
			String eventLabel, String eventAction, Map<String, String> kvs, String eventCategory,
			String eventName, String eventValue,
			String refPageForward, String refPageBackward,
			String eventKey) {
		TKey key = processObjectKey(obj);
		if (!mExistingChamKeySet.contains(key)) {
			mChaMaUtil.monKVEvent(context, eventLabel, eventAction,kvs, 
					eventCategory, eventName, eventValue, refPageForward,
					refPageBackward, eventKey);
			mExistingChamKeySet.add(key);
		}
	}

	public void monEventStart(Context context, TObj obj,
			String eventLabel, String eventAction,
			String eventCategory, String eventName, String eventValue,
			String refPageForward, String refPageBackward,
			String otherData) {
		TKey key = processObjectKey(obj);
		if (!mExistingChamKeySet.contains(key)) {
			mChaMaUtil.monEventStart(context, eventLabel, eventAction,
					eventCategory, eventName, eventValue, refPageForward,
					refPageBackward, otherData);
			mExistingChamKeySet.add(key);
		}
	}

	/**
	 * Uses its own key set, so the end event is sent once per key even after a start for it. The
	 * keys init() pre-seeds are never reported here either.
	 */
	public void monEventEnd(Context context, TObj obj,
			String eventLabel, String otherData) {
		TKey key = processObjectKey(obj);
		if (!mEndedChamKeySet.contains(key)) {
			mChaMaUtil.monEventEnd(context, eventLabel, otherData);
			mEndedChamKeySet.add(key);
		}
	}

	/**
	 * Repeats the constructor's seeding after emptying both sets, so pre-seeded keys stay
	 * suppressed after a reset.
	 */
	public void clear() {
		mExistingChamKeySet.clear();
		mEndedChamKeySet.clear();
		init();
		mEndedChamKeySet.addAll(mExistingChamKeySet);
	}

}
