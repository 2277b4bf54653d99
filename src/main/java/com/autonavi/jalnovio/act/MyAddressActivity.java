/*
 * Hosts MyAddressFragment in base_frag_layout. Chosen addresses come back from
 * PositionSearchFragment and are saved as home or company. Key events and activity results go to
 * the fragment currently in the container.
 */
package com.autonavi.jalnovio.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.ui.PositionSearchFragment;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MyAddressFragment;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class MyAddressActivity extends BaseActivity implements PositionSearchFragment.OnCommonAddressDoneListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_frag_layout);
        // Adds the fragment only when the manager holds none, so fragments restored after
        // recreation are not added twice.
        if(getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() <= 0){
            goFragment(MyAddressFragment.newInstance(), "MyAddressFragment", "MyAddressFragment");
        }
    }

    @Override
    protected  void handleIntent(Intent intent){

    }

    @Override
    public void onCommonAddressDone(POI poi, int reqcode) {
        if(poi == null){
            return;
        }

        // Request code 0 saves the POI as home and 1 as company; other codes, like a null POI, are
        // ignored.
        if(reqcode == 0){
            SetMyHome(this, poi);
        }else if(reqcode == 1){
            SetMyCompany(this, poi);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        BaseFragment baseFragment = getCurrentTopBaseFragment();
        // A top BaseFragment consumes the key only if it opts in through isInterceptKeyEvent and
        // its own onKeyDown returns true.
        if(baseFragment != null && baseFragment.isInterceptKeyEvent() && baseFragment.onKeyDown(keyCode, event)){
            return true;  //interceptKeyEvent
        }
        // With more than one back stack entry the base class handles the key; otherwise back
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Fragment getCurrentTopFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public BaseFragment getCurrentTopBaseFragment(){
        Fragment fragment = getCurrentTopFragment();
        if(fragment == null || !(fragment instanceof BaseFragment)){
            return null;
        }

        return (BaseFragment)fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the top fragment first, so a request started from the activity
        // still reaches the fragment showing it.
        Fragment fragment = getCurrentTopFragment();
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
