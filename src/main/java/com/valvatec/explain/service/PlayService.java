package com.valvatec.explain.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.valvatec.explain.bean.ScenicDetail;
import com.valvatec.explain.help.PathConstants;

import java.io.File;

/**
 * 讲解音频播放：extra "url" 为要播放的音频；否则播放 extra "data" 景点的介绍音频，已缓存时用本地文件
 */
public class PlayService extends Service {
	private static final String TAG = "PlayService";
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String source = intent == null ? null : intent.getStringExtra("url");
		ScenicDetail detail = intent == null ? null : (ScenicDetail) intent.getSerializableExtra("data");
		if (source == null && detail != null && detail.getVoice() != null) {
			File cached = new File(PathConstants.ROOT_AMR_CACHE_PATH + File.separator + detail.getScenicId() + "_zh-cn",
					detail.getVoice().substring(detail.getVoice().lastIndexOf("/") + 1));
			source = cached.exists() ? cached.getAbsolutePath() : detail.getVoice();
		}
		if (source != null) {
			play(source);
		}
		return START_NOT_STICKY;
	}

	private void play(String source) {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		}
		try {
			player.reset();
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "play " + source + " failed", e);
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
