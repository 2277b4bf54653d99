/*
 * Shows the about screen. The base fragment supplies the layout through getLayoutResource and
 * later calls initializeView, which hands the content view to initView. initView makes the title
 * bar's back action call goBack and fills the version text from the installed package info.
 */
package com.autonavi.jalnovio.act;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

/**
 * 关于界面
 */
public class AboutSoftFragment extends BaseFragment {

	public final static String TAG_FRAGMENT = "AboutSoftFragment";
	private MineTitleBarLayout mTitleBar = null;
	private TextView mTxtVersion;

	public static AboutSoftFragment newIntance() {
		AboutSoftFragment fragment = new AboutSoftFragment();
		return fragment;
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.aboutsoft;
	}

	/**
	 * Looks up this app's installed package info and returns versionName at index 0 and
	 * versionCode as text at index 1. If the lookup throws NameNotFoundException, info stays null
	 * and two empty strings are returned, so callers can read both slots without checks. It needs
	 * an attached activity.
	 */
	public String[] getVersion() {
		PackageManager manager = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info == null) {
			return new String[] { "", "" };
		}
		return new String[] { info.versionName, info.versionCode + "" };
	}

	private void initView(View v) {
		mTitleBar = (MineTitleBarLayout) v.findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

			@Override
			public void onGoBack() {
				goBack();
			}
		});
		mTxtVersion = (TextView) v.findViewById(R.id.version);
		String[] version = getVersion();

		// With versionName "2.1" and versionCode 35 this gives "2.1 (" + version string + ".35-" +
		// type string + ")".
		mTxtVersion.setText(version[0] + " (" + getString(R.string.version)
				+ "." + version[1] + "-" + getString(R.string.type) + ")");

	}

	@Override
	protected void initializeView(View contentView, Bundle savedInstanceState) {
		initView(contentView);
	}




}
