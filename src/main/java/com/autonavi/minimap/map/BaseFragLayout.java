/*
 * Serves as the base for map-screen layouts tied to one FragmentActivity. The fragment navigation
 * methods hand the activity's support fragment manager to GoFragmentHelper, and postUIThread
 * queues work on the main looper. Every IMapLayout lifecycle, camera, touch, key and dialog
 * callback has an empty or neutral body. Subclasses therefore override only the hooks they need,
 * plus the abstract visibility pair.
 */
package com.autonavi.minimap.map;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obnofen.api.maps.model.CameraPosition;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;

public abstract class BaseFragLayout implements IFragmentRouter, IMapLayout {
    /**
     * Bound to the main looper when the field is initialised, so a layout built on any thread
     * still delivers posted work to the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected FragmentActivity mActivity;

    public BaseFragLayout(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public abstract boolean isVisible();

    public abstract void setVisible(int visibility);

    @Override
    public void goFragment(Fragment fragment, String tag, String backStack) {
        // The three methods that show fragments all pass R.id.container, so fragments routed
        // through any layout land in that same container view.
        GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container,
                fragment, tag, backStack);
    }

    @Override
    public void goFragment(Fragment fragment, String tag, String backStack, int animType) {
        GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container,
                fragment, tag, backStack, animType);
    }

    @Override
    public void addFragment(Fragment fragment, String tag, String backStack) {
        GoFragmentHelper.addFragment(mActivity.getSupportFragmentManager(), R.id.container,
                fragment, tag, backStack);
    }

    @Override
    public void backFragmentByBackStack(String backStack, int flag) {
        GoFragmentHelper.backFragmentByBackStack(mActivity.getSupportFragmentManager(),
                backStack, flag);
    }

    @Override
    public void goBackFragment() {
        GoFragmentHelper.goBackFragment(mActivity.getSupportFragmentManager());
    }

    /**
     * Always queues the runnable through post, even when called on the main thread, so it runs
     * after the current message finishes rather than inline.
     */
    public void postUIThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        // Returning false means a caller sees the permission result as unhandled unless a subclass
        // overrides this.
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A null dialog is the default for every id; a subclass overrides this to supply one.
        return null;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False leaves the key event unconsumed by default.
        return false;
    }

    @Override
    public void onAppExit() {

    }

}
