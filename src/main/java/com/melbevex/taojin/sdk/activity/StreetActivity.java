package com.melbevex.taojin.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.fragment.LocationFragment;
import com.melbevex.taojin.sdk.fragment.StreetStepOneFragment;
import com.melbevex.taojin.sdk.fragment.StreetStepThreeFragment;
import com.melbevex.taojin.sdk.fragment.StreetStepTwoFragment;
import com.melbevex.taojin.sdk.fragment.TittleFragment;

/**
 * 拍拍街：为"toreport"中的路段（SectionVo）依次拍起点、沿途、终点照片。
 * 上一步有照片后下一步才可拍；定位校验结果同时传给三步。
 */
public class StreetActivity extends FragmentActivity implements
		LocationFragment.LocationListener, TittleFragment.OnChangeListener,
		StreetStepOneFragment.PhotoOneListener, StreetStepTwoFragment.PhototwoListener,
		StreetStepThreeFragment.PhotoThreeListener {

	private SectionVo mVO;
	private TittleFragment mTittleFragment;
	private LocationFragment mLocationFragment;
	private StreetStepOneFragment mStepOneFragment;
	private StreetStepTwoFragment mStepTwoFragment;
	private StreetStepThreeFragment mStepThreeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.street_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		mVO = (SectionVo) getIntent().getSerializableExtra("toreport");
		initView();
	}

	private void initView() {
		mTittleFragment = (TittleFragment) getSupportFragmentManager().findFragmentById(R.id.id_tittle);
		mTittleFragment.setmTittle(getResources().getString(R.string.street_tittle));
		mTittleFragment.setType(3);
		mTittleFragment.setmOnChangeListener(this);
		mStepOneFragment = (StreetStepOneFragment) getSupportFragmentManager().findFragmentById(R.id.id_streetstepone);
		mStepOneFragment.setmVO(mVO);
		mStepOneFragment.setIsenable(true);
		mStepOneFragment.setmPhotoOneListener(this);
		mStepTwoFragment = (StreetStepTwoFragment) getSupportFragmentManager().findFragmentById(R.id.id_streetsteptwo);
		mStepTwoFragment.setmVO(mVO);
		mStepTwoFragment.setmPhototwoListener(this);
		mStepThreeFragment = (StreetStepThreeFragment) getSupportFragmentManager().findFragmentById(R.id.id_streetstepthree);
		mStepThreeFragment.setmVO(mVO);
		mStepThreeFragment.setmPhotoThreeListener(this);
		mLocationFragment = (LocationFragment) getSupportFragmentManager().findFragmentById(R.id.id_location);
		mLocationFragment.setmIsStreet(true);
		mLocationFragment.setmLocationListener(this);
	}

	@Override
	public void location(boolean locatePass) {
		mStepOneFragment.setmLocatepass(locatePass);
		mStepTwoFragment.setmLocatepass(locatePass);
		mStepThreeFragment.setmLocatepass(locatePass);
	}

	// 第一步的上报ID也用于后两步
	@Override
	public void Id(String id) {
		mStepTwoFragment.setmId(id);
		mStepThreeFragment.setmId(id);
	}

	@Override
	public void photoone(boolean enable) {
		mStepTwoFragment.setIsenable(enable);
	}

	@Override
	public void phototwo(boolean state) {
		mStepThreeFragment.setIsenable(state);
	}

	@Override
	public void photothree(boolean ishas) {
		mStepThreeFragment.setButton(ishas);
	}

	@Override
	public void onfinish() {
		finish();
	}

	@Override
	public void back() {
		finish();
	}

	@Override
	public void help() {
		startActivity(new Intent(StreetActivity.this, PoiUpHelpActivity.class));
	}

	@Override
	public void mangage() {
	}

	@Override
	public void map() {
	}
}
