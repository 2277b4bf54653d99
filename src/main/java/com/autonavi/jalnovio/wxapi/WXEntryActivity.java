/*
 * Receives WeChat SDK callbacks for a share and turns each response into local broadcasts built by
 * ShareIntentFactory under the key WECHAT. onCreate and onNewIntent hand the delivered intent to
 * the SDK, which reports back through onResp. onResp sends an end broadcast, then one result
 * broadcast, and closes the activity.
 */
package com.autonavi.jalnovio.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.autonavi.jalnovio.R;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.ShareIntentFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseShareActivity implements IWXAPIEventHandler {

    /**
     * The same id is passed to createWXAPI and to registerApp.
     */
    private final String APP_ID = "YOUR_WECHAT_APP_ID";


    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        mApi.registerApp(APP_ID);
        // Passing this as the handler routes the parsed request or response to onReq or onResp.
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this delivery rather than
        // the first launch.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public String getShareKey() {
        return "WECHAT";
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The end broadcast is sent for every response code, and always before the result
        // broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                ShareIntentFactory.createEndIntent(getShareKey())
        );

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://分享成功
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        ShareIntentFactory.createSuccessIntent(getShareKey())
                );
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://分享被取消
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        ShareIntentFactory.createCancelIntent(getShareKey())
                );
                break;
            // A denied authorization and any code not listed here are both reported as failure.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://被拒绝
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        ShareIntentFactory.createFailedIntent(getShareKey())
                );
                break;
            default://其他错误
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        ShareIntentFactory.createFailedIntent(getShareKey())
                );
                break;
        }
        // The activity closes after any response, whatever its code.
        finish();
    }
}
