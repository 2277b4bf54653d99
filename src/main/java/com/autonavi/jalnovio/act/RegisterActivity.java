/*
 * Hosts the registration form that LoginManager builds inside a scroll view, and reports its
 * outcome to a RegisterSync.Notifier. The notifier is looked up in DmDataStorage under the key
 * passed as the "registerNotifier" extra. The form's listener callbacks land here: onSuccess
 * reports ResultCode.ok, onCancel reports a cancel, and onDestroy reports a cancel if neither has
 * run. mNeedAlarm decides whether a toast appears when the window loses focus; onResume sets it,
 * and user actions, Back/Home keys and leave hints clear it. The activity finishes itself whenever
 * it is stopped.
 */
package com.autonavi.jalnovio.act;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RegisterViewHolder;
import com.autonavi.jalnovio.net.msp.RegisterSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.base.FragmentRouterActivity;

import java.util.List;

public class RegisterActivity extends FragmentRouterActivity implements RegisterViewHolder.OnLoginListenner,
        MineTitleBarLayout.OnBackClickListener {
    public static final String KEY_EXIT_APP = "RegisterActivity_Exit_App";

    private RegisterSync.Notifier mRegisterNotifier;
    /**
     * Set once the notifier has received a result, so onDestroy does not report a second outcome.
     */
    private boolean mHasNotified;
    private MineTitleBarLayout mTitlebar;
    private RegisterViewHolder mRegisterViewHolder;

    /**
     * True while a loss of window focus should raise the alert toast; cleared whenever the loss
     * follows the user's own action.
     */
    private boolean mNeedAlarm = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleData();
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        setContentView(R.layout.register_login);

        ScrollView loginContent = (ScrollView) findViewById(R.id.login_content);
        mTitlebar = (MineTitleBarLayout) findViewById(R.id.mtitlebar);
        mTitlebar.setOnBackClickListener(this);
        mTitlebar.setTitleName(getResources().getString(R.string.sns_login_button));

        // On recreation, the holder receives the same bundle it filled in onSaveInstanceState.
        mRegisterViewHolder = LoginManager.instance().createRegisterDialog(this, savedInstanceState);
        loginContent.addView(mRegisterViewHolder.getView());
    }

    /**
     * 返回当前最上层任务的顶部 Activity 是否属于本应用.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the frontmost task is requested; an empty list yields false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            return topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNeedAlarm = true;
    }

    @Override
    protected void onDestroy() {
        // Covers exits that bypass onSuccess and onCancel, such as being stopped, so a waiting
        // notifier still receives a cancel.
        if (mRegisterNotifier != null && !mHasNotified) {
            mRegisterNotifier.onCanceled();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example via Home, therefore ends registration and leads to the
        // cancel report in onDestroy.
        finish();
    }

    private void handleData() {
        String key = getIntent().getStringExtra("registerNotifier");
        if (key != null) {
            mRegisterNotifier = (RegisterSync.Notifier) DmDataStorage.getInstance().getData(key);
            mHasNotified = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so Back never finishes the activity directly; the holder decides
        // what happens.
        if (mRegisterViewHolder != null) {
            mRegisterViewHolder.onBackPressed(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When fragments are on the back stack, Back pops one and is consumed without touching the
        // alarm flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            // Only the first press counts, since a held key repeats with a growing repeat count.
            mNeedAlarm = false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Example: another window takes focus while the user is only looking at the form, so the
        // toast shows; if the user tapped Login first, the flag is already cleared and nothing
        // shows.
        if (!hasFocus && mNeedAlarm) {
            Toast.makeText(this, R.string.map_activity_alert, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user navigates away, for instance with Home, before focus is lost.
        mNeedAlarm = false;
        super.onUserLeaveHint();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRegisterViewHolder != null) {
            mRegisterViewHolder.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onGoBack() {
        // Sends the title bar's back arrow through the same holder-driven path as the Back key.
        onBackPressed();
    }

    @Override
    public void onIgnore(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onLogin(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onGetCheckCode(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onFreeRegister(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onForgotCode(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onInternetLogin(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onSuccess() {
        // finish only schedules destruction, so onDestroy runs after mHasNotified is set and does
        // not also send a cancel.
        finish();
        if (mRegisterNotifier != null) {
            mRegisterNotifier.onFinished(ResultCode.ok);
            mHasNotified = true;
        }
        mNeedAlarm = false;
    }

    @Override
    public void onCancel() {
        if (mRegisterNotifier != null) {
            // Both flags change only when a notifier exists; without one, the alarm flag stays
            // set.
            mRegisterNotifier.onCanceled();
            mHasNotified = true;
            mNeedAlarm = false;
        }
        finish();
    }
}
