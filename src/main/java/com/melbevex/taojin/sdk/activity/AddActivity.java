/*
 * Screen for adding a point of interest, assembled from fragments declared in the layout and wired
 * to this activity as their listener. The title fragment's buttons route to back, commit, save and
 * help. The location and photo fragments report to location and poiphoto, which push their results
 * into the address fragment. An optional PreReportVo passed under "toreport" pre-fills the address
 * and photo fragments and the map coordinates held in Constants. Each onResume checks the camera
 * and storage permissions and opens PermissionsActivity when any of them is missing.
 */
package com.melbevex.taojin.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.fragment.LocationFragment;
import com.melbevex.taojin.sdk.fragment.PoiAddressFragment;
import com.melbevex.taojin.sdk.fragment.PoiPhotoFragment;
import com.melbevex.taojin.sdk.fragment.TittleFragment;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.PermissionsChecker;

public class AddActivity extends FragmentActivity implements
		LocationFragment.LocationListener,
		PoiAddressFragment.PoiListener, PoiPhotoFragment.PoiPhotoListener,TittleFragment.OnChangeListener {

	Toolbar mTToolbar;
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	/**
	 * These are checked together on every resume, and one missing entry is enough to open
	 * PermissionsActivity.
	 */
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int REQUEST_CODE = 0; // 请求码

	private Fragment mTittleFragment;
	private Fragment mPoiAddressFragment;
	private Fragment mLocationFragment;
	private Fragment mPoiPhotoFragment;
	private PreReportVo mPoiVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		// The checker is built here, before the first onResume that uses it.
		mPermissionsChecker = new PermissionsChecker(this);
		initData();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			startPermissionsActivity();
		}
	}

	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE,
				PERMISSIONS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); // 拒绝时，关闭页面，缺少主要权限，无法运行
		// Only result code 1 for this request closes the page; any other result leaves it open,
		// and the next onResume checks again.
		if (requestCode == REQUEST_CODE
				&& resultCode == 1) {
			finish();
		}
	}

	private void initData() {
		// This is null when the extra is absent, which selects the new-POI branch in initView.
		mPoiVo = (PreReportVo) getIntent().getSerializableExtra("toreport");
	}


	/**
	 * Fragments are looked up by layout id, so this must run after setContentView, and each cast
	 * assumes the layout declares that fragment type.
	 */
	private void initView() {
		mTittleFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_tittle);
		((TittleFragment) mTittleFragment).setmTittle(getResources().getString(
				R.string.addpoi_tittle));
		((TittleFragment) mTittleFragment).setType(3);
		((TittleFragment) mTittleFragment).getView().setBackgroundResource(R.color.white);
		((TittleFragment) mTittleFragment).setmOnChangeListener(this);
		mPoiPhotoFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_poiphoto);
		((PoiPhotoFragment) mPoiPhotoFragment).setmPoiPhotoListener(this);
		((PoiPhotoFragment) mPoiPhotoFragment)
				.setType(getResources().getString(R.string.poitype_up));
		mLocationFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_location);
		((LocationFragment) mLocationFragment).setmLocationListener(this);
		mPoiAddressFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_poiaddress);
		((PoiAddressFragment) mPoiAddressFragment).setmPoiListener(this);
		((PoiAddressFragment) mPoiAddressFragment).setmBzType("2");
		if(mPoiVo !=null){
			((PoiAddressFragment) mPoiAddressFragment).setReportVO(mPoiVo);
			// Store the record's map coordinates in the shared static fields of Constants.
			Constants.setMAP_LOCATION_X(Double.valueOf(mPoiVo.getMapX()));
			Constants.setMAP_LOCATION_Y(Double.valueOf(mPoiVo.getMapY()));
			((PoiPhotoFragment) mPoiPhotoFragment)
					.setmPoiId(mPoiVo.getPoiId());
		}else{
			// Without a record, the photo fragment gets the current time in milliseconds, as a
			// decimal string, for its POI id.
			String n =String.valueOf(System.currentTimeMillis());
			((PoiPhotoFragment) mPoiPhotoFragment)
					.setmPoiId(String.valueOf(System.currentTimeMillis()));
		}
	}

	@Override
	public void back() {
		finish();
	}

	/**
	 * Both commit and save only close the screen here.
	 */
	@Override
	public void commit() {
		// 提交
		finish();
	}

	@Override
	public void help() {
		// 帮助
		startActivity(new Intent(AddActivity.this,
				PoiUpHelpActivity.class));
	}

	@Override
	public void save() {
		// 本地暂存
		finish();
	}
	@Override
	public void location(boolean locatePass) {
		((PoiAddressFragment) mPoiAddressFragment).setmLocatePass(locatePass);
	}

	/**
	 * Copies the photo fragment's current bitmap list into the address fragment each time the
	 * photo fragment calls back.
	 */
	@Override
	public void poiphoto() {
		((PoiAddressFragment) mPoiAddressFragment)
				.setmPOIBitmapList(((PoiPhotoFragment) mPoiPhotoFragment)
						.getmBitmapList());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void test() {
	}

	@Override
	public void map() {
	}

	@Override
	public void mangage() {
	}
}
