package com.valvatec.explain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvatec.explain.GuideSDK;
import com.valvatec.explain.bean.MissionaryPoint;
import com.valvatec.explain.bean.ScenicDetail;
import com.valvatec.explain.help.Constant;
import com.valvatec.explain.help.DialogView;
import com.valvatec.explain.help.MResource;
import com.valvatec.explain.interfaces.IAuditionCallBack;
import com.valvatec.explain.service.PlayService;

/**
 * 景点语音导览页：播放景点介绍，点讲解点播放其讲解。非付费用户试听 Constant.auditionTime 秒后停止播放、
 * 回调试听结束并关闭页面
 */
public class DarwinScenicSpotActivity extends BaseActivity {
	protected ScenicDetail detail;
	private final Handler handler = new Handler();

	private final Runnable auditionEnd = new Runnable() {
		@Override
		public void run() {
			stopService(new Intent(DarwinScenicSpotActivity.this, PlayService.class));
			IAuditionCallBack callBack = GuideSDK.getInstance().getAuditionCallBack();
			if (callBack != null) {
				callBack.auditionFinish();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GuideSDK 打开本页时没有关闭加载框
		DialogView.loadingHide();
		detail = (ScenicDetail) getIntent().getSerializableExtra("data");
		if (detail == null) {
			finish();
			return;
		}
		setContentView(MResource.getIdByName(getApplication(), "layout", "explain_scenic_spot"));
		setTitle(detail.getName());
		ListView points = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "explain_points"));
		points.setAdapter(new ArrayAdapter<MissionaryPoint>(this, android.R.layout.simple_list_item_1, detail.getChildren()));
		points.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent play = new Intent(DarwinScenicSpotActivity.this, PlayService.class);
				play.putExtra("url", detail.getChildren().get(position).getVtg_resource_url());
				startService(play);
			}
		});

		Intent play = new Intent(this, PlayService.class);
		play.putExtra("data", detail);
		startService(play);
		if (!GuideSDK.getInstance().isPayer()) {
			handler.postDelayed(auditionEnd, Constant.auditionTime * 1000);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(auditionEnd);
		stopService(new Intent(this, PlayService.class));
		super.onDestroy();
	}
}
