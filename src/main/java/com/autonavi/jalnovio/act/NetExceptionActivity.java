/*
 * Shows a full-screen prompt after a retryable network failure and reports the user's answer
 * through a NetExceptionSync.Notifier fetched from DmDataStorage by the key in the
 * NETEXCEPTIONNOTIFIER extra. Retry calls onRetry and closes the prompt; exit or back calls
 * onCanceled and brings MapActivity forward with exit extras; settings only opens the system
 * settings and leaves the prompt up. If no notifier is found it stays null and only the navigation
 * steps run.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.net.msp.NetExceptionSync;
import com.autonavi.minimap.MapActivity;

/**
 * 功能 : 接收遭遇可重试网络异常的通知
 * 负责用户响应，并通知mNetExceptionNotifier
 */
public class NetExceptionActivity extends Activity {

    public static final String NETEXCEPTIONNOTIFIER = "netExceptionNotifier";
    private NetExceptionSync.Notifier mNetExceptionNotifier = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        quitSoft();
    }

    /**
     * The intent carries only a key; the object stored under it is cast, so it must implement
     * NetExceptionSync.Notifier.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String key = intent.getStringExtra(NETEXCEPTIONNOTIFIER);
            if (key != null) {
                mNetExceptionNotifier = (NetExceptionSync.Notifier) DmDataStorage.getInstance().getData(key);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.net_exception_tip);

        findViewById(R.id.net_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goSettingActivity();
            }
        });
        findViewById(R.id.retry_token).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNetExceptionNotifier != null) {
                    mNetExceptionNotifier.onRetry();
                }
                NetExceptionActivity.this.finish();
            }
        });
        findViewById(R.id.exit_soft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quitSoft();
            }
        });
    }

    private void goSettingActivity() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    private void quitSoft() {
        // 强制退出
        if (mNetExceptionNotifier != null) {
            mNetExceptionNotifier.onCanceled();
        }

        toActivityForExit();

    }

    /**
     * If MapActivity is already in the task, CLEAR_TOP with SINGLE_TOP closes the activities above
     * it, this one included, and hands it this intent instead of creating a new instance.
     */
    private void toActivityForExit() {
        String className = MapActivity.class.getName();
        Intent intent = new Intent(NetExceptionActivity.this, MapActivity.class);
        intent.putExtra("toHome", true);
        intent.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("dataChanged", true);
        intent.putExtra("pushToStack", true);
        startActivity(intent);
    }

}
