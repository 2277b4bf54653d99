/*
 * Builds a POI correction form inside the host activity's poi_error_location_layout and submits it
 * as a UserPunctutionInfo. The constructor inflates the form, wires the title bar and reads
 * correctID and errorinfo from the activity's intent extras. correctID (nIndex) picks one section
 * to show: phone (1), address (2), photo (3) or other info (4). Text watchers and onActivityResult
 * toggle the title bar's right button, which calls commit; commit copies the POI fields plus the
 * section's input and hands them to request, which shows a progress dialog and finishes the
 * activity once send reports success. The back action goes through cancelDialog, which asks for
 * confirmation only when checkoutinfo finds entered data.
 */
package com.autonavi.minimap;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp.CommandCode;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.net.hmp.UserPunctutionRequester;
import com.autonavi.cmccmap.notify.UserPunctutionInfo;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightBtnTitleBar;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.poidetail.PoiDetailUserP;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.jalnovio.permissionchecker.PermissionRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;

public class PoiReportLayout implements View.OnClickListener,
		MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {
	
	/**
	 * Progress dialog created by request and dismissed by the listener in send.
	 */
	ProgressBarStyleDialog mDialog;

	/**
	 * Request code given by pickPhoto to startActivityForResult and matched in onActivityResult.
	 */
	public static final int ARBLUM_RETURN = 161;
	/**
	 * Request code used by capturePicture for the camera and matched in onActivityResult.
	 */
	public static final int PHOTOGRAPH_RETURN = 160;
	/**
	 * Request code passed to PermissionRequestor when the camera permission has to be asked for.
	 */
	public static final int PERMISSION_REQ_CAMERA = 1;
	
	
	public static final String imagePath = "/jalnovio/image";
	public static final String imagename = "tempImagename.JPG";
	
	public static String currentName;
	
	LinearLayout mLayoutgetPos;	//选点
	EditText edit_poiName,edit_aliases;	//poi名称和别名
	EditText edit_tow,edit_street,edit_grate;//乡镇，道路/门牌号
	EditText edit_tellname;	//电话名
	private View mCamrastart,collect_photoalbum,collect_delete;
	private ImageView mPicView;
	private TextView mPicText;
	EditText edit_otherinfo;//其他信息提交
	
	/**
	 * Section selector from the correctID extra; 0, which Bundle.getInt returns when the extra is
	 * missing, shows no section and makes checkoutinfo return false.
	 */
	private int nIndex = 0;
	/**
	 * Error type from the errorinfo extra, sent by commit as poi_error_type; Bundle.getString
	 * gives null when the extra is missing, replacing the empty default.
	 */
	private String sErrorinfo = "";
	LinearLayout mLayout=null;
	BaseActivity mainActivity;
	private Handler mhandler = new Handler();
	RightBtnTitleBar mTitleBar = null;
	
	/**
	 * The POI being corrected; commit copies its coordinates, name, address, phone and id into the
	 * report only when it is non-null.
	 */
	POI mCurPOI;

	 /**
	  * The host activity's content view must already contain poi_error_location_layout, since
	  * initViewtoBase looks the root up there.
	  */
	 public PoiReportLayout(BaseActivity baseactivity,POI poi) {
		mCurPOI = poi;
		mainActivity = baseactivity;
		initViewtoBase();
	}
	
	/**
	 * setBottomEventButton runs first so mTitleBar is set and the submit button starts disabled
	 * before any section or watcher uses it; the form is attached to the root last.
	 */
	private void initViewtoBase(){
		LinearLayout rootView=(LinearLayout) mainActivity.findViewById(R.id.poi_error_location_layout);
		// Inflated with a null parent so it can be added below with explicit fill-parent layout
		// params.
		mLayout = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.correct_point_location, null);
		setBottomEventButton();
		InitContentSelf();
		rootView.addView(mLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	

	private void InitContentSelf(){
		Intent mintent = mainActivity.getIntent();
		// Without an intent or extras, nIndex stays 0 and no section is made visible.
		if(mintent!=null){
			Bundle mBundle = mintent.getExtras();
			if(mBundle!=null){
				nIndex = mBundle.getInt("correctID");
				sErrorinfo = mBundle.getString("errorinfo");
				InitLayoutselByIndex();
			}
		}
		
	}
	
	/*设置标题栏的返回和提交按钮*/
	public void setBottomEventButton(){
		// The submit button starts disabled; watchers and picture results enable it later.
		mTitleBar = (RightBtnTitleBar)mLayout.findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setRightBtnEnable(false);
		mTitleBar.setBtnOnclickListenner(this);
	}
	
	/*根据传入的,填充Layout组件*/
	private void  InitLayoutselByIndex(){
		// Each case makes exactly one section visible and stores its widgets in fields; the
		// widgets of hidden sections stay null, which is why later handlers check them before use.
		switch (nIndex) {
		case 1:
			initTellUpdateLayout();
			
			break;
			
		case 2:
			initAddressLayout();
			
			break;
			
		case 3:
			initPhotoScreenLayout();
			
			break;
			
		case 4:
			initOtherInfoLayout();
			
			break;
			
		default:
			
			break;
		}
		mLayout.postInvalidate();
	}
	
	/**
	 * Sets mLayoutgetPos, which onClick compares against and onActivityResult reads to relabel the
	 * row once a point is returned.
	 */
	public void InitPoiselectLayout(){
		mLayout.findViewById(R.id.correct_location_layout).setVisibility(View.VISIBLE);
		mLayoutgetPos = (LinearLayout) mLayout.findViewById(R.id.correct_location_btn);
		mLayoutgetPos.setOnClickListener(this);
		
	}
	
	/**
	 * The current phone is shown only as a hint, so the field starts empty;
	 * collectPhoneTextWatcher compares later input with mCurPOI.mTel to decide whether submit is
	 * enabled.
	 */
	private void initTellUpdateLayout(){
		LinearLayout mPoiNameLayout = (LinearLayout)mLayout.findViewById(R.id.correct_tell_layout);
		mPoiNameLayout.setVisibility(View.VISIBLE);
		edit_tellname = ((EditText)mPoiNameLayout.findViewById(R.id.correct_tell_edit));
		if(mCurPOI!=null && !mCurPOI.mTel.equals("")){
			edit_tellname.setHint(mCurPOI.mTel);
		}
		ImageView edit_img = (ImageView)mPoiNameLayout.findViewById(R.id.correct_tell_edit_img);
		collectPhoneTextWatcher watcher = new collectPhoneTextWatcher(edit_img);
		edit_tellname.addTextChangedListener(watcher);
	}
	
	/**
	 * Each of the three address fields gets its own collectTextWatcher tied to its clear icon, and
	 * every change then runs addressInputHandleEvent through handleInputEventByIndex.
	 */
	private void initAddressLayout(){
		LinearLayout mAddressLayout = (LinearLayout)mLayout.findViewById(R.id.correct_right_address_layout);
		mAddressLayout.setVisibility(View.VISIBLE);
		/*判断地址的文本变化*/
		edit_tow = ((EditText)mAddressLayout.findViewById(R.id.correct_township_edit));
		ImageView img = (ImageView) mAddressLayout.findViewById(R.id.correct_township_edit_img);
		collectTextWatcher watcher2 = new collectTextWatcher(img);
		edit_tow.addTextChangedListener(watcher2);
		
		edit_street = ((EditText)mAddressLayout.findViewById(R.id.corret_street_edit));
		img = (ImageView) mAddressLayout.findViewById(R.id.corret_street_editimg);
		watcher2 = new collectTextWatcher(img);
		edit_street.addTextChangedListener(watcher2);
		
		edit_grate = ((EditText)mAddressLayout.findViewById(R.id.correct_gate_edit));
		img = (ImageView) mAddressLayout.findViewById(R.id.correct_gate_editimg);
		watcher2 = new collectTextWatcher(img);
		edit_grate.addTextChangedListener(watcher2);
	}
	
	/**
	 * Camera, album and delete clicks all go to onClick; mPicView and mPicText are swapped by
	 * setImage and by the delete branch.
	 */
	private void initPhotoScreenLayout(){
		LinearLayout mCamraLayout = (LinearLayout)mLayout.findViewById(R.id.correct_pospictrue_layout);
		mCamraLayout.setVisibility(View.VISIBLE);
		mCamrastart = mCamraLayout.findViewById(R.id.collect_camra_start);
		mCamrastart.setOnClickListener(this);
		collect_photoalbum = mCamraLayout.findViewById(R.id.collect_photoalbum);
		collect_photoalbum.setOnClickListener(this);
		collect_delete = mCamraLayout.findViewById(R.id.collect_delete);
		collect_delete.setOnClickListener(this);
		mPicView = (ImageView)mCamraLayout.findViewById(R.id.collect_camra_pic_bg);
		mPicText = (TextView)mCamraLayout.findViewById(R.id.collect_camra_pic_text);
	}

	/**
	 * The single text field's watcher leads to otherinfohandleInputEvent on every change.
	 */
	private void initOtherInfoLayout(){
		LinearLayout InfoLayout = (LinearLayout)mLayout.findViewById(R.id.correct_otherinfo_layout);
		InfoLayout.setVisibility(View.VISIBLE);		
		edit_otherinfo = ((EditText)InfoLayout.findViewById(R.id.correct_info_edit));
		ImageView img = (ImageView) InfoLayout.findViewById(R.id.correct_info_edit_img);
		collectTextWatcher watcher2 = new collectTextWatcher(img);
		edit_otherinfo.addTextChangedListener(watcher2);
	}
	
	/**
	 * Views are matched by identity against the fields set up by the active section; fields of
	 * hidden sections stay null, hence the null check before each equals.
	 */
	public void onClick(View v) {
		if(mLayoutgetPos!=null && mLayoutgetPos.equals(v)){	/*提交经纬度信息*/
			setCorrectLocation();
		}else if(mCamrastart != null && mCamrastart.equals(v)){
			// 已有相机权限时直接拍照，否则先申请权限
			if (!PermissionRequestor.requestMissingPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, PERMISSION_REQ_CAMERA)) {
				capturePicture();
			}
		}else if(collect_photoalbum !=null && collect_photoalbum.equals(v)){
			pickPhoto();
		}else if(collect_delete !=null && collect_delete.equals(v) ){
			// Delete returns the photo section to its empty state: the bitmap is detached from the
			// view before recycling so the view never draws a recycled bitmap, and photo becomes
			// null so checkoutinfo and commit see no picture.
			collect_delete.setVisibility(View.GONE);
			mPicView.setImageBitmap(null);
			if(photo!=null &&!photo.isRecycled())photo.recycle();
			photo = null;
			mPicText.setVisibility(View.VISIBLE);
			setCommitEnable(false);
		}
		
	}
	
	/**
	 * With unsaved input, a confirm dialog finishes the activity only on its positive button; with
	 * none, the activity finishes at once and the soft keyboard is hidden from the focused view.
	 */
	public void cancelDialog(){
		if(checkoutinfo()){
			CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory()
					.getDialog(1, mainActivity);
			dialog.setTitle("温馨提示");
			dialog.setMsg("要放弃对该地点的纠错吗？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mainActivity.finishActivity();
				}
			});
			dialog.setNegativeButton("取消");
			mainActivity.showDialog(dialog);
		}else{
			mainActivity.finishActivity();			
			View focusView = mainActivity.getCurrentFocus();
			if (focusView != null) {

				InputMethodManager imm = (InputMethodManager) mainActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						mainActivity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Tells whether there is input worth confirming before leaving. Text sections need binputflag
	 * as well as a non-empty field; the photo section counts only a held bitmap. Because && binds
	 * tighter than ||, section 2 returns true for a picked geopoint even when all three fields are
	 * empty.
	 */
	public boolean checkoutinfo(){
		boolean bcheck=false;
		switch(nIndex){
		case 1:
			if((binputflag && (edit_tellname!=null && !edit_tellname.getText().toString().equals("")))){
				bcheck = true;
			}
			break;
		case 2:
			if(geopoint!=null || binputflag && ((edit_tow!= null  && !edit_tow.getText().toString().equals(""))
					||(edit_street!= null  && !edit_street.getText().toString().equals(""))
							||(edit_grate!= null  && !edit_grate.getText().toString().equals(""))))
						{
				bcheck = true;
			}
			break;
		case 3:
			if(photo != null ){
				bcheck = true;
			}
			break;
		case 4:
			if(binputflag && edit_otherinfo!= null  && !edit_otherinfo.getText().toString().equals("") ){
				bcheck = true;
			}	
			break;
		default:
				bcheck = false;
			break;
		}
		
		return bcheck;
	}
	
	private void setCommitEnable(boolean able){
		mTitleBar.setRightBtnEnable(able);
	}
	
	/*根据输入的改变,处理提交按钮的显示和隐藏*/
	private void handleInputEventByIndex(){
		// Only sections 2 and 4 recheck their fields here; section 1 relies on
		// collectPhoneTextWatcher's own check and section 3 has no text field.
		switch(nIndex){
		case 2:
			addressInputHandleEvent();
			break;
		case 4:
			otherinfohandleInputEvent();
			break;
		}
	}
	
	public TextWatcher aliasesWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			binputflag = true;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				mTitleBar.setRightBtnEnable(true);
			} else {
				mTitleBar.setRightBtnEnable(false);
			}

		}
	};

	/**
	 * Set by any watcher's onTextChanged and never cleared in this class; checkoutinfo requires it
	 * before counting text as input.
	 */
	boolean binputflag = false;
	/**
	 * Toggles the field's clear icon on the raw text length, spaces included, then lets the
	 * section handler set the submit button, which ignores spaces. Example: typing one space shows
	 * the icon but section 2 or 4 keeps submit disabled.
	 */
	public class collectTextWatcher implements TextWatcher{
		 ImageView imageview;
		
		public  collectTextWatcher (ImageView img) {
			imageview = img;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			binputflag = true;
			String changeValue = s.toString();	
			if(imageview !=null ){
				if(changeValue.length()>0 ){
				imageview.setVisibility(View.VISIBLE);
				}
				else{
					imageview.setVisibility(View.GONE);
				}
			}
			
			handleInputEventByIndex();
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	}
	
	/**
	 * Shows the icon and enables submit only when the text differs from the POI's current phone.
	 * Example: with mTel "123", typing "123" disables submit, while clearing the field to ""
	 * enables it.
	 */
	public class collectPhoneTextWatcher implements TextWatcher {

		public collectPhoneTextWatcher(ImageView imgview) {
			imageview = imgview;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			binputflag = true;
		}

		public void afterTextChanged(final Editable s) {
			boolean bcheckvalue = true;
			if(!s.toString().equals(mCurPOI.mTel)){
				bcheckvalue = true;
			}else{
				bcheckvalue = false;
			}
			
			if(imageview!= null){
				if(bcheckvalue){
					imageview.setVisibility(View.VISIBLE);
				}else{
					imageview.setVisibility(View.GONE);
				}
			}
			
			setCommitEnable(bcheckvalue);
		}

		ImageView imageview;
	}

	/**
	 * Spaces are stripped first, so submit is enabled when at least one field holds a non-space
	 * character. If any field is still null, this call only fetches the three fields and leaves
	 * the button unchanged; the check happens on the next change.
	 */
	private void addressInputHandleEvent() {
		if (edit_tow != null && edit_street != null && edit_grate != null) {
			String sTow = edit_tow.getText().toString();
			sTow = sTow.replace(" ", "");
			String sStreet = edit_street.getText().toString();
			sStreet = sStreet.replace(" ", "");
			String sGrate = edit_grate.getText().toString();
			sGrate = sGrate.replace(" ", "");
			if (sTow.length() <= 0 && sStreet.length() <= 0
					&& sGrate.length() <= 0) {
				setCommitEnable(false);
			} else {
				setCommitEnable(true);
			}
		} else {
			LinearLayout mAddressLayout = (LinearLayout)mLayout.findViewById(R.id.correct_right_address_layout);
			edit_tow = (EditText)mAddressLayout.findViewById(R.id.correct_township_edit);
			edit_street = (EditText)mAddressLayout.findViewById(R.id.corret_street_edit);
			edit_grate = (EditText)mAddressLayout.findViewById(R.id.correct_gate_edit);
		}
	}

	/*填写其他信息事件处理*/
	private void otherinfohandleInputEvent() {
		// A null field is only looked up on this call; the submit button is set from the trimmed
		// text on the next change.
		if (edit_otherinfo == null) {
			LinearLayout InfoLayout = (LinearLayout)mLayout.findViewById(R.id.correct_otherinfo_layout);
			edit_otherinfo = (EditText)InfoLayout.findViewById(R.id.correct_info_edit);
		} else {
			String sotherinfo = edit_otherinfo.getText().toString();
			sotherinfo = sotherinfo.replace(" ", "");
			if (sotherinfo.length() > 0) {
				setCommitEnable(true);
			} else {
				setCommitEnable(false);
			}
		}
	}

	/**
	 * Point returned by the location picker; it is kept across results and checkoutinfo counts it
	 * as address input.
	 */
	GeoPoint geopoint;
	/**
	 * The host activity has to forward its results here. Each request code is checked on its own,
	 * and every branch that gets a bitmap shows it, hides the placeholder text, shows delete and
	 * enables submit.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The location picker has to answer with 100 as both request and result code and put the
		// point under centerPoint.
		if (requestCode == 100 && resultCode == 100) {
			geopoint = (GeoPoint) data.getSerializableExtra("centerPoint");
		} 
		// Runs on every result while in section 2 once a point is held, not only on the picker's
		// own result.
		if(nIndex==2 && geopoint!= null){
			TextView poitext = (TextView)mLayoutgetPos.findViewById(R.id.txt_pos);
			poitext.setText("重新选点");
			mLayoutgetPos.findViewById(R.id.correct_pos_button_img).setVisibility(View.VISIBLE);
			if(geopoint!=null){
				setCommitEnable(true);
			}else{

				setCommitEnable(false);
			}
		}
		
		// Camera result: a data Uri means PictureManager holds the captured bitmap, otherwise a
		// thumbnail comes in the data extra. A null intent also falls back to PictureManager; when
		// it has no bitmap, only a toast appears and submit stays as it was.
		if (requestCode == PHOTOGRAPH_RETURN && resultCode == mainActivity.RESULT_OK) {

			if (data != null) {
				if(data.getData()!=null){
					photo = PictureManager.getInstance().getCameraBitmap();
				}else{
					Bundle testbundle = data.getExtras();
					photo = (Bitmap) testbundle.getParcelable("data");
					
				}
				setImageBimap();
				mPicText.setVisibility(View.GONE);
				collect_delete.setVisibility(View.VISIBLE);
				setCommitEnable(true);
			} else {
				photo = PictureManager.getInstance().getCameraBitmap();
				if (photo != null) {
					mPicView.setImageBitmap(photo);
					mPicText.setVisibility(View.GONE);
					collect_delete.setVisibility(View.VISIBLE);
					setCommitEnable(true);
				} else {
					Toast.makeText(mainActivity, "没有图片，请重新拍摄", Toast.LENGTH_LONG).show();
				}
			}
		}

		// Album result: a Uri is handed to PictureManager.setImageFromUri and photo is not updated
		// here; only an intent without a Uri is read for a data bitmap and shown directly.
		if (requestCode == ARBLUM_RETURN && resultCode == mainActivity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();

			if (selectedImage != null) {
				PictureManager.getInstance().setImageFromUri(selectedImage, mainActivity);
			}else{
				Bundle testbundle1 = data.getExtras();
				photo = (Bitmap) testbundle1.getParcelable("data");
				setImage();
			}

		}
		//返回图片
		if (requestCode == 10 && resultCode == -1) {
			photo = (Bitmap) data.getExtras().getParcelable("data");
			if (photo != null) {
				setImage();
			}
		}
	}

	/**
	 * Bitmap held for the photo section; commit compresses it and the delete branch recycles it.
	 */
	Bitmap photo;

	private void setImage() {
		setImageBimap();
		mPicText.setVisibility(View.GONE);
		collect_delete.setVisibility(View.VISIBLE);
		setCommitEnable(true);
	}

	/**
	 * Sends the report under the progress dialog; cancelling the dialog does nothing. Once the
	 * report is taken the activity finishes.
	 */
	public void request(UserPunctutionInfo info, boolean haspic) {

		// Dialog factory id 3 has to yield a ProgressBarStyleDialog for this cast.
		mDialog = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(
				3, mainActivity);
		mDialog.setMsg("提交中，请稍后");
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});
		mDialog.show();
		// Only a successful send finishes the activity; on failure the form stays open for another
		// try.
		send(mainActivity, info, mDialog, new Runnable() {
			public void run() {
				mainActivity.finishActivity();
			}
		});
	}

	/**
	 * Sends a report to the HMP server. The dialog is dismissed when the answer comes; a toast says
	 * whether the report was taken, and only then does done run, when given.
	 */
	public static void send(final Context context, UserPunctutionInfo info, final Dialog dialog, final Runnable done) {
		// Both callbacks dismiss the dialog and show toasts, and the calling thread's looper is
		// passed along for delivering them.
		new UserPunctutionRequester(context, info).request(new HttpTaskHmp.HmpListener<Object>() {
			public void onFinished(int httpStatusCode, CommandCode hmpCode, Object result) {
				// Success needs both HTTP 200 and HMP code ok; HTTP 200 with any other HMP code
				// still shows commitfailed.
				boolean taken = httpStatusCode == HttpURLConnection.HTTP_OK && hmpCode == CommandCode.ok;
				dialog.dismiss();
				Toast.makeText(context, taken ? R.string.commitsuccess : R.string.commitfailed, Toast.LENGTH_SHORT).show();
				if (taken && done != null) {
					done.run();
				}
			}

			// On an IO failure done is never run.
			public void onIOException(IOException e) {
				dialog.dismiss();
				Toast.makeText(context, R.string.commitfailed, Toast.LENGTH_SHORT).show();
			}
		}, Looper.myLooper());
	}

	/**
	 * Section 1 validates the phone and returns without sending on a bad value; section 3 with a
	 * photo sends the compressed picture and returns early; every other path sends with haspic
	 * false.
	 */
	public void commit() {
		/* 判断输入或者选点的信息 */
		UserPunctutionInfo mInfo = new UserPunctutionInfo();
		 mInfo.setPoi_error_type(sErrorinfo);		//添加纠错的类型
		if (mCurPOI != null) {
			mInfo.setPoi_pixelX(mCurPOI.getX());
			mInfo.setPoi_pixelY(mCurPOI.getY());
			mInfo.setPoi_name(mCurPOI.getCustomName());
			mInfo.setPoi_address(mCurPOI.getmAddr());
			mInfo.setTel(mCurPOI.getTel());
			mInfo.setPoiid(mCurPOI.getmId());
		}
		String strinfo ; 
		switch (nIndex){
			case 1:
				if(edit_tellname!=null){
					TelphoneCode code = judgePhone(edit_tellname.getText().toString());
					if( code == TelphoneCode.SUCCESS){
						mInfo.setCorrect_info(edit_tellname.getText().toString());
					}else if( code == TelphoneCode.OVER_FIFTEEN_WORDS){
						Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.tel_over_fifteen_words), Toast.LENGTH_LONG).show();
						return;
					}else if( code == TelphoneCode.OVER_FIVE_TEL){
						Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.tel_over_five_error), Toast.LENGTH_LONG).show();
						return;
					}
						
				}
				break;
			case 2:
				// Address parts are joined with no separator: town "A", street "B" and gate "12"
				// give "AB12".
				strinfo = "";
				if(edit_tow!=null){
					strinfo = edit_tow.getText().toString();
				}
				
				if(edit_street!=null){
					strinfo += edit_street.getText().toString();
				}
				
				if(edit_grate!=null){
					strinfo += edit_grate.getText().toString();
				}
				
				mInfo.setCorrect_info(strinfo);
				break;
			case 3:
				if(photo!=null){
					byte[] tempfile = PoiDetailUserP.getBitmapByte(photo);
					// The uncompressed byte length is sent along with the compressed bytes.
					mInfo.setUncompress_length(tempfile.length);
					mInfo.setCompress_pic(PoiDetailUserP.bitmapTozip(tempfile));
						
					request(mInfo,true);
					return;
				}
				// Without a photo, section 3 still sends a report carrying only the POI fields.
				break;
			case 4:
				if(edit_otherinfo!=null){
					mInfo.setCorrect_info(edit_otherinfo.getText().toString());
				}
				break;
			
		}
		request(mInfo,false);
	}


	/*判断电话的正确性*/	
	public  enum TelphoneCode{
		SUCCESS,
		OVER_FIFTEEN_WORDS,
		OVER_FIVE_TEL
	}
	/**
	 * Full-width semicolons are turned into ASCII ones before splitting. The part count is checked
	 * before lengths: six short parts give OVER_FIVE_TEL, and a part of 16 characters among five
	 * gives OVER_FIFTEEN_WORDS. split drops trailing empty parts, so "1;2;3;4;5;" still counts
	 * five.
	 */
	public static TelphoneCode judgePhone(String pho)
	{
		//多个号码以；或;隔开
		if(pho.equals(""))
		{
			return TelphoneCode.SUCCESS;
		}
		else  
		{
			String[] pArray = pho.replaceAll("；",";").split(";");
			if(pArray.length<=5)
			{
				for(int i=0;i<pArray.length;i++){
					if(pArray[i].length()>15)
					{					    
						return TelphoneCode.OVER_FIFTEEN_WORDS;
					}
				}
				return TelphoneCode.SUCCESS;
			}
			else
			{
				return TelphoneCode.OVER_FIVE_TEL;
			}
		}	
	}

	/*拍照片*/
	public void  capturePicture(){
		// Needs mounted external storage; a missing camera app surfaces as
		// ActivityNotFoundException and only a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			try {
				PictureManager.getInstance().startCamera(mainActivity, PHOTOGRAPH_RETURN); 
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mainActivity, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(mainActivity, "没有储存卡", Toast.LENGTH_LONG).show();
		}

	}
	
	/*从手机相册中选择图片*/
	public void pickPhoto(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		mainActivity.startActivityForResult(intent, ARBLUM_RETURN);
	}
	
	private void setCorrectLocation(){

	}

	
	public void commitPosError(){
		if(nIndex==2&&mCurPOI!=null){
		
		}
	}
		


	public void setImageBimap() {
		// A null or recycled bitmap is skipped, so a photo removed by the delete branch is never
		// drawn.
		if(mPicView!=null&&photo!=null&&!photo.isRecycled()){
			mPicView.setImageBitmap(photo);
		}
		
	}
	
	@Override
	public void onGoBack() {
		// The title bar's back action goes through the confirmation logic in cancelDialog.
		cancelDialog();
	}

	@Override
	public void onRightBtnClicked(View v) {
		// The right title-bar button is the submit button.
		commit();
	}

}
