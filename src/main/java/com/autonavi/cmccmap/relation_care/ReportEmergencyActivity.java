package com.autonavi.cmccmap.relation_care;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.autonavi.cmccmap.R;
import com.autonavi.minimap.base.FragmentRouterActivity;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

/**
 * 亲情关爱：被关爱人授权状态变化（点击授权推送打开），内容是亲情关爱的授权/上报页面。
 */
public class ReportEmergencyActivity extends FragmentRouterActivity {
    private static final String REPORT_URL = "http://127.0.0.1:18080/web/relationcare/report.html";

    public static void openMe(Context context, String relationId, String nickname, String child, String priStats,
            boolean fromPush) {
        Intent intent = new Intent(context, ReportEmergencyActivity.class);
        intent.putExtra("relationId", relationId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("child", child);
        intent.putExtra("pri_stats", priStats);
        if (fromPush) {
            // 从推送的广播打开，没有 Activity 栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_frag_layout);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String url = Uri.parse(REPORT_URL).buildUpon()
                    .appendQueryParameter("relationId", intent.getStringExtra("relationId"))
                    .appendQueryParameter("child", intent.getStringExtra("child"))
                    .appendQueryParameter("pri_stats", intent.getStringExtra("pri_stats"))
                    .build().toString();
            goFragment(PoiWebFragment.newInstanceWithTitleBar(url, intent.getStringExtra("nickname"), "yes"),
                    "PoiWebFragment.tag", "PoiWebFragment.tag");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
