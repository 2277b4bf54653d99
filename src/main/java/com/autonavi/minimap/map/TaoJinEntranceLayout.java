/*
 * Drives a single TaoJin entrance view. A tap first requests the phone-state permission if it is
 * missing, then forces a login, and on success emits the "addmap" TaoJin function. Request code 3
 * ties onClick to onRequestPermissionsResult.
 */
package com.autonavi.minimap.map;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.jalnovio.login.LoginManager;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;

public class TaoJinEntranceLayout extends BaseFragLayout implements View.OnClickListener {

    /** 淘金入口 */
    private View mTaoJinView;

    public TaoJinEntranceLayout(FragmentActivity activity, View taojinView) {
        super(activity);
        initView(taojinView);
    }

    private void initView(View taojinView) {
        mTaoJinView = taojinView;
        mTaoJinView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setVisible(int visible) {
        mTaoJinView.setVisibility(visible);
    }

    @Override
    public boolean isVisible() {
        return mTaoJinView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mTaoJinView)) {
            String[] perms = new String[]{
                    Manifest.permission.READ_PHONE_STATE
            };
            // A true result defers entry to onRequestPermissionsResult, so this request code must
            // match the case there.
            if(!PermissionRequestor.requestMissingPermissions(mActivity, perms, 3))
                goTaoJin();
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean ret = true;
        switch (requestCode) {
            case 3:
                // Any denied permission skips entry; other request codes go to the base class,
                // whose result is returned.
                if(!PermissionChecker.hasDeniedResult(grantResults)){
                    goTaoJin();
                }
                break;
            default:
                ret = super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return ret;
    }

    private void goTaoJin(){
        // A failed login does nothing, so the user stays on the map.
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                TaoJinDataProvider.getInstance().taoJinFunctionEmitter("addmap",getActivity(),null);
            }

            @Override
            public void onLoginFailed() {

            }
        });
    }

}
