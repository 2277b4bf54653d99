package com.autonavi.minimap.map;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.autonavi.cmccmap.ui.fragment.OneBoxSearchFragment;

import java.util.ArrayList;

/**
 * 语音输入：录入一句话后以其为关键字打开搜索页。
 * 录音权限的申请码为2，由所在Fragment把结果记入“Permissions”偏好的RECORD_AUDIO。
 */
public class VoiceRouterMapLayout extends BaseFragLayout {

	private static final int REQUEST_RECORD_AUDIO = 2;

	private static final int REQUEST_VOICE = 0x7601;

	private final Fragment mFragment;

	public VoiceRouterMapLayout(FragmentActivity activity, Fragment fragment) {
		super(activity);
		mFragment = fragment;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setVisible(int visibility) {
	}

	public void makeVoiceInput() {
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			String asked = mActivity.getSharedPreferences("Permissions", 0).getString("RECORD_AUDIO", null);
			if ("false".equals(asked)) {
				Toast.makeText(mActivity, "没有录音权限，无法使用语音输入", Toast.LENGTH_SHORT).show();
			} else {
				mFragment.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
			}
			return;
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		try {
			mFragment.startActivityForResult(intent, REQUEST_VOICE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "没有可用的语音识别", Toast.LENGTH_SHORT).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_VOICE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (results != null && !results.isEmpty()) {
			goFragment(OneBoxSearchFragment.newInstance(results.get(0)), "OneBoxSearchFragment",
					"OneBoxSearchFragment", 2);
		}
	}
}
