package com.autonavi.minimap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * 记录存活的界面：创建时压入CmapActivityStack，BaseActivity另加入MapStatic.activityList（推送在其上弹框、打开页面），
 * 销毁时移出列表，在栈顶时出栈
 */
public class CmapActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		CmapActivityStack.get().addActivity(activity.getClass().getName());
		if (activity instanceof BaseActivity) {
			MapStatic.activityList.add(activity);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		MapStatic.activityList.remove(activity);
		if (activity.getClass().getName().equals(CmapActivityStack.get().getCurrentActivity())) {
			CmapActivityStack.get().popActivity();
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
