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
 * 亲情关爱：查看被关爱人的区域预警（点击预警推送打开），内容是亲情关爱的预警页面。
 */
public class CheckEmergencyRegionActivity extends FragmentRouterActivity {
    private static final String WARN_URL = "http://127.0.0.1:18080/web/relationcare/warn.html";

    public static void openMe(Context context, String relationId, String warnId, String nickname, String child,
            boolean fromPush) {
        Intent intent = new Intent(context, CheckEmergencyRegionActivity.class);
        intent.putExtra("relationId", relationId);
        intent.putExtra("warnId", warnId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("child", child);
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
            String url = Uri.parse(WARN_URL).buildUpon()
                    .appendQueryParameter("relationId", intent.getStringExtra("relationId"))
                    .appendQueryParameter("warnId", intent.getStringExtra("warnId"))
                    .appendQueryParameter("child", intent.getStringExtra("child"))
                    .build().toString();
            goFragment(PoiWebFragment.newInstanceWithTitleBar(url, intent.getStringExtra("nickname") + "的区域预警", "yes"),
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
