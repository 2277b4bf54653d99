package com.autonavi.minimap;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 短音效：按序号载入raw资源中的声音
 */
public class SoundManager {

	private SoundPool mSoundPool;

	private Context mContext;

	/** 序号到SoundPool声音id */
	private final SparseIntArray mSounds = new SparseIntArray();

	public void initSounds(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public void addSound(int index, int soundId) {
		mSounds.put(index, mSoundPool.load(mContext, soundId, 1));
	}
}
