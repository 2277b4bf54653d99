package com.autonavi.cmccmap.act;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.act.LiChengFragment;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.base.FragmentRouterActivity;

/**
 * 单独打开的“里程”页面（网页中的里程入口），内容是 LiChengFragment。
 */
public class LiChengActivity extends FragmentRouterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_frag_layout);
        if (savedInstanceState == null) {
            goFragment(LiChengFragment.newInstance(), "LiChengFragment", "LiChengFragment");
        }
    }

    /** 页面查询 POI、公交线路时的等待框 */
    @Override
    protected Dialog onCreateDialog(int id) {
        return CmccWaitingDialogBuilder.buildWaitingDialog(this, "正在获取...", true, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
