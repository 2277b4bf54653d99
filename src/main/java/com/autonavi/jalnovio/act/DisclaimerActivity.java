/*
 * Shows the disclaimer text as HTML with accept and decline buttons. Accepting sets the disclaimer
 * flag to false, stores the show-next-time choice, clears the first-start flag for this version,
 * then opens MapActivity and finishes. Declining sets the CMCCLeaded flag to false and the
 * disclaimer flag to true, then kills the process. Back also kills the process.
 */
package com.autonavi.jalnovio.act;

import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.config.ShowNextTimeConfig;
import com.autonavi.minimap.MapActivity;

/**
 * 免责声明界面
 */
public class DisclaimerActivity extends FragmentActivity implements View.OnClickListener {
    private View mBtYes = null;
    private View mBtNo = null;
    CheckBox mShowNextTimeBox = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);

        // 显示提示信息
        TextView textBody = (TextView) findViewById(R.id.textDialog);
        textBody.setText(Html.fromHtml(this.getString(R.string.body_dial)));

        mBtYes = findViewById(R.id.btYes);
        mBtYes.setOnClickListener(this);
        mBtNo = findViewById(R.id.btNo);
        mBtNo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btYes:
                DisclaimerConfig.instance().setConfig(false);
                // The stored show-next-time value is the inverse of the checkbox. While the box is
                // null, true is stored.
                if (mShowNextTimeBox != null && mShowNextTimeBox.isChecked()) {
                    ShowNextTimeConfig.instance().setConfig(false);
                } else {
                    ShowNextTimeConfig.instance().setConfig(true);
                }

                AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
                if (config.isFirstStartThisVersion(true)) {
                    config.setFirstStartThisVersion(false);
                }
                goToMapAct();
                finish();
                break;
            case R.id.btNo:
                AutoNaviSettingConfig.instance().setCMCCLeaded(false);
                DisclaimerConfig.instance().setConfig(true);


                killMe();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The process is killed after the normal back handling, which finishes the activity first.
        killMe();
    }

    private void goToMapAct() {
        // The launching intent is reused with only its target class changed, so its extras and
        // flags carry over to MapActivity.
        startActivity(getIntent().setClass(this, MapActivity.class));
    }

    private void killMe() {
        Process.killProcess(Process.myPid());
    }
}
