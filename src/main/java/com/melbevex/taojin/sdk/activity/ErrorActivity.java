/*
 * Screen for reporting an error on an existing point of interest, wiring the fragments declared in
 * the layout to this activity as their listener. The PreReportVo passed under "toreport" fills the
 * error-location fragment. When the record is present, it also fills the address, photo and no-POI
 * fragments and the POI fields in Constants. The no-POI fragment's check result arrives in
 * checkErrorCode, which sets whether the address fragment is editable and which error text it
 * holds, and the location and photo callbacks likewise feed the address fragment. Each onResume
 * checks the camera and storage permissions and opens PermissionsActivity when any of them is
 * missing.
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
import com.melbevex.taojin.sdk.fragment.ErrorFragment;
import com.melbevex.taojin.sdk.fragment.LocationFragment;
import com.melbevex.taojin.sdk.fragment.NoPoiFragment;
import com.melbevex.taojin.sdk.fragment.PoiAddressFragment;
import com.melbevex.taojin.sdk.fragment.PoiPhotoFragment;
import com.melbevex.taojin.sdk.fragment.TittleFragment;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.PermissionsChecker;

public class ErrorActivity extends FragmentActivity implements
		LocationFragment.LocationListener, NoPoiFragment.CheckListener,
		PoiAddressFragment.PoiListener, PoiPhotoFragment.PoiPhotoListener,TittleFragment.OnChangeListener {
	Toolbar mTToolbar;
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int REQUEST_CODE = 0; // 请求码
	private Fragment mErrorLocationFragment;
	private Fragment mNoPoiFragment;
	private Fragment mLocationFragment;
	private Fragment mTittleFragment;
	private Fragment mPoiAddressFragment;
	private Fragment mPoiPhotoFragment;

	private PreReportVo mPoiVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏

		initData();
		initView();

		// The checker is created after initView but still before onResume, which Android only
		// calls once onCreate returns.
		mPermissionsChecker = new PermissionsChecker(this);
	}

	private void initData() {
		// It is read once, and initView hands the same object to several fragments.
		mPoiVo = (PreReportVo) getIntent().getSerializableExtra("toreport");

	}

	/**
	 * Fragments are found by id in error_layout, so this must run after setContentView.
	 */
	private void initView() {
		// 头部
		mTittleFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_title);
		((TittleFragment) mTittleFragment).setmTittle(getString(R.string.errorpoi_tittle));
		((TittleFragment) mTittleFragment).setType(3);
		((TittleFragment) mTittleFragment).getView().setBackgroundResource(R.color.white);
		((TittleFragment) mTittleFragment).setmOnChangeListener(this);
		// 地址信息
		mErrorLocationFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_errorlocation);
		((ErrorFragment) mErrorLocationFragment).setAddress(
				mPoiVo.getPoiId(), mPoiVo.getPoiName(), mPoiVo.getAddress(),
				mPoiVo.getRoadId());
		// 查询
		mNoPoiFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_nopoi);
		((NoPoiFragment) mNoPoiFragment).setmCheckListener(this);
		//照片
		mPoiPhotoFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_poiphoto);
		((PoiPhotoFragment) mPoiPhotoFragment).setmPoiPhotoListener(this);

		//提交
		mPoiAddressFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_poiaddress);
		((PoiAddressFragment) mPoiAddressFragment).setmBzType("4");
		((PoiAddressFragment) mPoiAddressFragment).setmPoiListener(this);
// With a record, the address, photo and no-POI fragments each receive it or its POI id.
if(mPoiVo !=null){
	((PoiAddressFragment) mPoiAddressFragment).setReportVO(mPoiVo);
	// Copy the record's id, name, address, road id and POI coordinates into the shared static
	// fields of Constants.
	Constants.setPoiId(mPoiVo.getPoiId());
	Constants.setPoiAddress(mPoiVo.getAddress());
	Constants.setPoiName(mPoiVo.getPoiName());
	Constants.setROADID(mPoiVo.getRoadId());
	Constants.setPoiX(mPoiVo.getPoiX());
	Constants.setPoiY(mPoiVo.getPoiY());
	((PoiPhotoFragment) mPoiPhotoFragment)
			.setmPoiId(mPoiVo.getPoiId());
	((NoPoiFragment) mNoPoiFragment).setReportVO(mPoiVo);
}
		mLocationFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_location);
		((LocationFragment) mLocationFragment).setmLocationListener(this);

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
		// Only result code 1 for request 0 closes the page; otherwise the next onResume repeats
		// the check.
		if (requestCode == REQUEST_CODE
				&& resultCode == 1) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void back() {
		finish();
	}

	@Override
	public void help() {
		startActivity(new Intent(ErrorActivity.this,
				PoiUpHelpActivity.class));
	}

	/**
	 * Passes the location fragment's pass flag straight to the address fragment.
	 */
	@Override
	public void location(boolean locatePass) {
		((PoiAddressFragment) mPoiAddressFragment).setmLocatePass(locatePass);
	}

	/**
	 * Re-reads the photo fragment's bitmap list on each callback and hands it to the address
	 * fragment.
	 */
	@Override
	public void poiphoto() {
		((PoiAddressFragment) mPoiAddressFragment)
				.setmPOIBitmapList(((PoiPhotoFragment)mPoiPhotoFragment).getmBitmapList());
	}

	/**
	 * If hasError is true, the address fragment becomes non-editable and holds errorDesc; if it is
	 * false, the fragment becomes editable. setButton runs after both setters so that it works
	 * with the new values.
	 */
	@Override
	public void checkErrorCode(boolean hasError, String errorDesc) {
		((PoiAddressFragment) mPoiAddressFragment).setEdit(!hasError);
		((PoiAddressFragment) mPoiAddressFragment).setmErrorDesc(errorDesc);
		((PoiAddressFragment) mPoiAddressFragment).setButton();
	}

	/**
	 * Commit and save both just close the screen.
	 */
	@Override
	public void commit() {
		//提交
		finish();
	}

	@Override
	public void save() {
		//本地暂存
		finish();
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
