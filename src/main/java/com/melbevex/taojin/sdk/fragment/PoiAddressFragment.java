/*
 * A form fragment for entering a POI's name, address, phone and info, checking the name against
 * existing nearby POIs, and saving or submitting the result. A name check runs ShangjinStreetTask,
 * whose reply reaches mStreetHandler; initTab filters the streets and starts one ShangjinPoiTask
 * per street, and mPoiHandler counts those replies and flags a matching name. setButton enables
 * save and commit from mLocatePass, the name, the pictures and SameName. save and commit build a
 * PreReportVo with getPreReportVo and hand it to SaveTask or CommitPoiTask, whose results arrive
 * on SaveHandler and ShangbaoHandler. The host must call setmBzType and setmPoiListener, and call
 * setReportVO only after onCreateView has run.
 */
package com.melbevex.taojin.sdk.fragment;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PoiVo;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.bean.StreetVo;
import com.melbevex.taojin.sdk.data.ReportDatabase;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.task.CommitPoiTask;
import com.melbevex.taojin.sdk.task.SaveTask;
import com.melbevex.taojin.sdk.task.ShangjinPoiTask;
import com.melbevex.taojin.sdk.task.ShangjinStreetTask;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.view.ShowLoadingDialog;
import com.melbevex.taojin.sdk.views.view.showDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class PoiAddressFragment extends Fragment implements View.OnClickListener  {

	private View view;
	private EditText mNameEditText;
	private EditText mAddressEditText;
	private EditText mTelEditText;
	private EditText mInfoEditText;
	private TextView mErrorTextView ;

	private Button mTestButton;
	private Button mSaveButton;
	private Button mCommitButton;
	private ProgressBar mLoadingProgressBar;

	/**
	 * Set in onDestroy; every handler checks it first and drops its message, so late task results
	 * never touch this fragment's views.
	 */
	private boolean mFinishded = false;
	private PoiListener mPoiListener;
	/**
	 * Supplied by the host through setmPOIBitmapList; when null or empty, save and commit stay
	 * disabled for editable reports, and getPreReportVo takes its no-picture branch.
	 */
	private List<Bitmap> mPOIBitmapList;
	/**
	 * Location check result from the host; while false, setButton disables both buttons whatever
	 * else holds.
	 */
	private boolean mLocatePass = false;
	/**
	 * The streets kept by initTab; its size is how many POI replies mPoiHandler waits for before
	 * showing the final state.
	 */
	private List<StreetVo> voNew;
	private ImageView mState,mDele;
	/**
	 * True while the name is unchecked or matched an existing POI; name edits and matches set it,
	 * and only initTab clears it.
	 */
	private boolean SameName = false;
	private boolean mIsEditable = true;
	/**
	 * Number of POI replies received since the last test() call.
	 */
	private int mRoadSize = 0;
	private String mPoiPrice = "0.0";

	/**
	 * Receives the CommitPoiTask result; onDestroy removes its pending messages and then drops it.
	 */
	private ShangbaoHandler shangbaoHnadler = new ShangbaoHandler();
	public interface PoiListener {

		public void commit();

		public void save();
		
		public void test();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept because initView looks up every widget from it; the public
		// setters touch those widgets, so they need this to have run first.
		view = inflater.inflate(R.layout.poiaddress_layout, container, false);
		initView();
		return view;
	}

	@Override
	public void onDestroy() {
		mFinishded = true;
		if(shangbaoHnadler!=null){
			shangbaoHnadler.removeCallbacksAndMessages(null);
		}
		shangbaoHnadler = null;
		
		super.onDestroy();
	}
	/**
	 * Buttons start disabled with the disabled background, and the state icon, clear icon and
	 * progress bar start hidden until the name changes.
	 */
	private void initView() {
		mErrorTextView = (TextView) view.findViewById(R.id.id_photoerror);
		mNameEditText = (EditText) view.findViewById(R.id.id_poiname);
		mAddressEditText = (EditText) view.findViewById(R.id.id_address);
		mTelEditText = (EditText) view.findViewById(R.id.id_tel);
		mInfoEditText = (EditText) view.findViewById(R.id.id_info);
		mTestButton = (Button) view.findViewById(R.id.id_test);
		mSaveButton = (Button) view.findViewById(R.id.id_save);
		mCommitButton = (Button) view.findViewById(R.id.id_commit);
		mState = (ImageView) view.findViewById(R.id.id_state);
		mState.setVisibility(View.GONE);
		mDele = (ImageView) view.findViewById(R.id.id_clear);
		mDele.setVisibility(View.GONE);
		mDele.setOnClickListener(this);
		mTestButton.setEnabled(false);
		mTestButton.setBackgroundResource(R.drawable.button_enabled);
		mTestButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
		mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.id_loading);
		mLoadingProgressBar.setVisibility(View.GONE);
		mSaveButton.setBackgroundResource(R.drawable.button_enabled);
		mCommitButton.setBackgroundResource(R.drawable.button_enabled);
		mSaveButton.setEnabled(false);
		mCommitButton.setEnabled(false);
		mNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mDele.setVisibility(View.INVISIBLE);
				// For every type except "4", an edit invalidates the previous check: SameName goes
				// true, which keeps type "2" from saving until a new check passes.
				if(!mBzType.equalsIgnoreCase("4")){
					SameName = true;
					mTestButton.setVisibility(View.VISIBLE);
					mLoadingProgressBar.setVisibility(View.INVISIBLE);
					mState.setVisibility(View.INVISIBLE);
					mErrorTextView.setVisibility(View.GONE);
					if (!s.toString().equalsIgnoreCase("")) {
						mState.setImageResource(R.drawable.attention);
						mState.setVisibility(View.VISIBLE);
						mTestButton.setEnabled(true);
						mTestButton.setBackgroundResource(R.drawable.bluebutton_background);
					} else {
						mTestButton.setEnabled(false);
						mTestButton.setBackgroundResource(R.drawable.button_enabled);
					}
				} else {
					mTestButton.setVisibility(View.GONE);
					mState.setVisibility(View.GONE);
					mLoadingProgressBar.setVisibility(View.GONE);
				}
				

				// The clear icon is shown for any non-empty name, whatever the type.
				if (!s.toString().equalsIgnoreCase("")) {
					mDele.setVisibility(View.VISIBLE);
				}
				setButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with a non-empty name starts the same check as the check button, so
				// setmPoiListener must have been called by then.
				if(!mBzType.equalsIgnoreCase("4")){
					if (!hasFocus && !mNameEditText.getEditableText().toString().equalsIgnoreCase("")) {

						test();
						mPoiListener.test();
						mLoadingProgressBar.setVisibility(View.VISIBLE);
						mState.setVisibility(View.GONE);
						mErrorTextView.setVisibility(View.GONE);
						
					}
				}
				
			}
			
		});
		
		mNameEditText.clearFocus();
		mTelEditText.clearFocus();
		mInfoEditText.clearFocus();
		mAddressEditText.clearFocus();
	}

	private List<StreetVo> mStreet;

	/**
	 * Resets the reply counter, then fetches streets; above API level 10 the task runs on a new
	 * cached thread pool, otherwise through plain execute.
	 */
	private void test() {
		mRoadSize = 0;

		if (Constants.getApiLevel() > 10) {
			new ShangjinStreetTask(mStreetHandler, true)
					.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			new ShangjinStreetTask(mStreetHandler, true).execute();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mStreetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is taken as a JSON string; with no streets the spinner is hidden but the
			// state icon stays hidden and the buttons are not re-evaluated.
			if (mFinishded) {
				return;
			}

			String jsonResult = (String) msg.obj;

			mStreet = GsonParse.getStreetVO(jsonResult);
			if (mStreet == null || mStreet.size() <= 0) {
				mLoadingProgressBar.setVisibility(View.GONE);
				
			} else {
				initTab(mStreet);
			}

			super.handleMessage(msg);
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mPoiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mFinishded) {
				return;
			}

			// Every reply is counted, even an empty or unparsable one, so the final state still
			// appears after voNew.size() replies.
			mRoadSize++;
			String jsonResult = (String) msg.obj;
			List<PoiVo> Voitem = GsonParse.getPoiVO(jsonResult);
			if(Voitem != null && Voitem.size()>0){
				for(PoiVo vo:Voitem){
					// A match is a case-sensitive substring test: typed "Cafe" matches an existing
					// "Blue Cafe", which marks the name as taken.
					if(vo.getPoiName().contains(mNameEditText.getText().toString())){
						SameName = true;
						mState.setImageResource(R.drawable.attention);
						mErrorTextView.setVisibility(View.VISIBLE);
						
					}
				}
			}

			// Only the reply that brings the count to voNew.size() sets the final state, e.g. the
			// third of three streets; if any reply matched, the icon stays on attention and the
			// buttons stay disabled.
			if (mRoadSize == voNew.size()) {
				mLoadingProgressBar.setVisibility(View.GONE);
				mState.setVisibility(View.VISIBLE);
				if (!SameName) {
					mState.setImageResource(R.drawable.pass);
					mErrorTextView.setVisibility(View.GONE);
					setButton();
				}
			}

			super.handleMessage(msg);
		}

	};
	

	/**
	 * Clears SameName before fanning out, so a pass needs no match from any street; streets whose
	 * name starts with the fixed prefix literal are left out.
	 */
	private void initTab(List<StreetVo> vo) {
		voNew = new ArrayList<StreetVo>();
		SameName = false;
		for (int i = 0; i < vo.size(); i++) {
			if (!vo.get(i).getStreetName().startsWith("无名路")) {
				voNew.add(vo.get(i));
			}

		}
		// With no streets left, no POI task runs and the check passes at once.
		if (voNew.isEmpty()) {
			mLoadingProgressBar.setVisibility(View.GONE);
			mState.setImageResource(R.drawable.pass);
			mState.setVisibility(View.VISIBLE);
			mErrorTextView.setVisibility(View.GONE);
			setButton();
		}
		// One ShangjinPoiTask per kept street, given that street's road-id list; every reply goes
		// to mPoiHandler.
		for (int i = 0; i < voNew.size(); i++) {
			if (Constants.getApiLevel() > 10) {
				new ShangjinPoiTask(mPoiHandler, "1", getActivity())
						.executeOnExecutor(Executors.newCachedThreadPool(),
								voNew.get(i).getRoadIdList());
			} else {
				new ShangjinPoiTask(mPoiHandler, "1", getActivity())
						.execute(voNew.get(i).getRoadIdList());
			}
		}
		
		
	}
	
	/**
	 * Type "2" needs a passed location, a non-empty name, at least one picture and SameName false;
	 * other types need a passed location and either a non-editable report or a name plus a
	 * picture. Example: type "1", editable, name filled, no pictures gives disabled.
	 */
	public void setButton() {
		boolean isEnabled = false;
		if(mLocatePass){
			if (mBzType.equalsIgnoreCase("2")) {
				if ((mNameEditText.getText().length() != 0) && (mPOIBitmapList != null) && (mPOIBitmapList.size() >0 ) && !SameName) {
					isEnabled = true;
				}
			} else {
				// Non-editable reports only need a passed location check
				if (!mIsEditable || ((mNameEditText.getText().length() != 0) && (mPOIBitmapList != null) && (mPOIBitmapList.size() >0 ))) {
					isEnabled = true;
				}
			}
		}
		
		
		if (isEnabled) {
			mSaveButton.setBackgroundResource(R.drawable.bluebutton_background);
			mCommitButton
					.setBackgroundResource(R.drawable.bluebutton_background);
		} else {
			mSaveButton.setBackgroundResource(R.drawable.button_enabled);
			mCommitButton.setBackgroundResource(R.drawable.button_enabled);
		}
		
		mSaveButton.setEnabled(isEnabled);
		mCommitButton.setEnabled(isEnabled);
		
		
	}

	/**
	 * Turning editing off resets the name from reportVO, so setReportVO must have been called
	 * first.
	 */
	public void setEdit(boolean bl){
		mIsEditable = bl;
		mNameEditText.setEnabled(bl);
		mAddressEditText.setEnabled(bl);
		mTelEditText.setEnabled(bl);
		mInfoEditText.setEnabled(bl);
		if(mIsEditable){
			mDele.setVisibility(View.VISIBLE);
		} else {
			mNameEditText.setText(reportVO.getPoiName());
			mDele.setVisibility(View.INVISIBLE);
		}
		
	}

	public Button getmSaveButton() {
		return mSaveButton;
	}

	public Button getmCommitButton() {
		return mCommitButton;
	}
	
	public Button getmTestButton() {
		return mTestButton;
	}

	public void setmPoiListener(PoiListener pl) {
		mPoiListener = pl;
	}

	/**
	 * Re-evaluates the buttons at once, since the picture count is part of the enable rule.
	 */
	public void setmPOIBitmapList(List<Bitmap> poiBitmapList) {
		mPOIBitmapList = poiBitmapList;
		setButton();
	}
	private String mBzType = "";
	/**
	 * Compared case-insensitively with "2" and "4"; the default empty string matches neither, so
	 * it should be set before the user types.
	 */
	public void setmBzType(String type){
		mBzType = type;
	}

	public void setmLocatePass(boolean mLocatePass) {
		this.mLocatePass = mLocatePass;
		setButton();
	}

	private PreReportVo reportVO;
	private ShowLoadingDialog mLoadingDialog;
	@Override
	public void onClick(View v) {
		// Dispatches by view id; the check button does the same work as losing focus on the name.
		int max = v.getId();
		if(max == R.id.id_commit){
			commit();
		}
		if(max == R.id.id_save){
			save();
		}
		if(max == R.id.id_test){
			test();
			mPoiListener.test();
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			mState.setVisibility(View.GONE);
			mErrorTextView.setVisibility(View.GONE);
		}
		// Emptying the name fires the text watcher, which hides the clear icon and disables the
		// check button.
		if(max == R.id.id_clear ){
			mNameEditText.setText("");
			setButton();
		}
	}
	

	/**
	 * Builds or updates reportVO and stamps it with the current time; for types other than "4"
	 * without pictures it returns null.
	 */
	public PreReportVo getPreReportVo() {
		if (reportVO == null) {
			reportVO = new PreReportVo();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String mTime = sdf.format(date);
		// Type "4" with pictures stores coordinates and pictures with code "6" and price "0.3";
		// without them, code "1" with mErrorDesc and price "0.0". Either branch overwrites the
		// mPoiPrice value set just above.
		if (mBzType.equalsIgnoreCase("4")) {
			reportVO.setPoiPrice(mPoiPrice);
			if(mPOIBitmapList!=null&& mPOIBitmapList.size()>0){
				reportVO.setMapX(String.valueOf(Constants.getMAP_LOCATION_X()));
				reportVO.setMapY(String.valueOf(Constants.getMAP_LOCATION_Y()));
				reportVO.setPic(mPOIBitmapList);
				reportVO.setGpsX(String.valueOf(Constants.getGPS_LOCATION_X()));
				reportVO.setGpsY(String.valueOf(Constants.getGPS_LOCATION_Y()));
				reportVO.setErrorCode("6");
				reportVO.setErrorDesc(getActivity().getString(R.string.errordesc));
				reportVO.setPoiPrice("0.3");
			} else {
				reportVO.setErrorCode("1");
				reportVO.setErrorDesc(mErrorDesc);
				reportVO.setPoiPrice("0.0");
			}
			
			// Any filled field that differs from the stored report replaces the code with "2" and
			// a fixed description.
			if(IsEditName()){
				reportVO.setErrorDesc(getActivity().getString(R.string.error_type_6));
				reportVO.setErrorCode("2");
			}	
			
			
		} else {
			// The id comes from the current time in milliseconds only when missing, so re-saving
			// keeps it; ShangbaoHandler later uses it to delete the stored row and the picture
			// folder.
			if (mPOIBitmapList != null && mPOIBitmapList.size() >0 ) {
				if(reportVO.getPoiId()==null||reportVO.getPoiId().equalsIgnoreCase("")){
					reportVO.setPoiId(String.valueOf(System.currentTimeMillis()));
				}
				reportVO.setPoiPrice("0.5");
				reportVO.setPoiName(mNameEditText.getText().toString());
				reportVO.setMapX(String.valueOf(Constants.getMAP_LOCATION_X()));
				reportVO.setMapY(String.valueOf(Constants.getMAP_LOCATION_Y()));
				reportVO.setPic(mPOIBitmapList);
				reportVO.setGpsX(String.valueOf(Constants.getGPS_LOCATION_X()));
				reportVO.setGpsY(String.valueOf(Constants.getGPS_LOCATION_Y()));
			} else {
				// With no pictures the report is dropped and editing is marked off, so the field
				// copy below is skipped; setButton then treats the report as non-editable.
				mIsEditable = false;
				reportVO = null;
			}
			
		}
		// Only non-empty fields overwrite, so clearing a field keeps the value stored before.
		if (mIsEditable) {
			if (!mNameEditText.getText().toString().equalsIgnoreCase("")) {
				reportVO.setPoiName(mNameEditText.getText().toString());
			}

			if (!mAddressEditText.getText().toString().equalsIgnoreCase("")) {
				reportVO.setAddress(mAddressEditText.getText().toString());
			}

			if (!mTelEditText.getText().toString().equalsIgnoreCase("")) {
				reportVO.setTel(mTelEditText.getText().toString());
			}

			if (!mInfoEditText.getText().toString().equalsIgnoreCase("")) {
				reportVO.setInfo(mInfoEditText.getText().toString());
			}

		} 
		if(reportVO != null){
			reportVO.setRoadId(Constants.getROADID());
			reportVO.setBzType(mBzType);
			
			reportVO.setmTime(mTime);

		}
		
		
		return reportVO;

	}
	
	/**
	 * Compares each non-empty field case-insensitively with reportVO; empty fields never count,
	 * and "abc" against stored "ABC" is no change. reportVO must be non-null.
	 */
	private boolean IsEditName(){
		if(!mNameEditText.getText().toString().equalsIgnoreCase("")){
			if (!mNameEditText.getText().toString().equalsIgnoreCase(reportVO.getPoiName())) {
				return true;
			}
		}
		
		if(!mAddressEditText.getText().toString().equalsIgnoreCase("")){
			if (!mAddressEditText.getText().toString().equalsIgnoreCase(reportVO.getAddress())) {
				return true;
			}
		}
		
		
		if(!mTelEditText.getText().toString().equalsIgnoreCase("")){
			if (!mTelEditText.getText().toString().equalsIgnoreCase(reportVO.getTel())) {
				return true;
			}
		}
		
		if(!mInfoEditText.getText().toString().equalsIgnoreCase("")){
			if (!mInfoEditText.getText().toString().equalsIgnoreCase(reportVO.getInfo())) {
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Each call gets its own SaveHandler; a null report only refreshes the buttons.
	 */
	private void save(){
		SaveHandler mSaveHandler = new SaveHandler();
		PreReportVo vo = getPreReportVo();
		if (vo != null) {
			SaveTask mSaveTask = new SaveTask(getActivity(),mSaveHandler, vo);
			if (Constants.getApiLevel() > 10) {
				mSaveTask.executeOnExecutor(Executors.newCachedThreadPool(), vo);
			} else {
				mSaveTask.execute(vo);
			}
		} else {
			setButton();
		}
	}
	private PreReportVo mPreReportVo;
	/**
	 * The loading dialog opens first and ShangbaoHandler dismisses it; an editable report whose
	 * pictures CommonUtil.savePic cannot save (-1) stops here.
	 */
	private void commit(){
		mLoadingDialog = new ShowLoadingDialog(getActivity(),
				getResources().getString(R.string.loading));
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.show();
		mPreReportVo = getPreReportVo();
		if (mIsEditable && CommonUtil.savePic(mPreReportVo) == -1) {
			mLoadingDialog.dismiss();
			return;
		}
		if (mPreReportVo != null) {
			CommitPoiTask commitTask = new CommitPoiTask(getActivity(),
					shangbaoHnadler);
			if (Constants.getApiLevel() > 10) {
				commitTask.executeOnExecutor(Executors.newCachedThreadPool(),
						mPreReportVo);
			} else {
				commitTask.execute(mPreReportVo);
			}
		} else {
			mLoadingDialog.dismiss();
			setButton();
		}
	}

	/**
	 * Must run after onCreateView; setting the name fires the text watcher and resets the check
	 * state.
	 */
	public void setReportVO(PreReportVo reportVO) {
		this.reportVO = reportVO;
		mNameEditText.setText(reportVO.getPoiName());
		mAddressEditText.setText(reportVO.getAddress());
		mTelEditText.setText(reportVO.getTel());
		mInfoEditText.setText(reportVO.getInfo());
		
		
	}

	@SuppressLint("HandlerLeak")
	public class SaveHandler extends Handler {
		protected SaveHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFinishded) {
				return;
			}
			showDialog dialog;
			if (msg.arg1 == 0) {
				dialog = new showDialog(getActivity(), ContextCompat
						.getDrawable(getActivity(), R.drawable.success),
						getActivity().getResources()
								.getString(R.string.savesuccess),
						getActivity().getResources().getString(
								R.string.savesuccessInfo));
				

			} else if (msg.arg1 == 1) {
				dialog = new showDialog(getActivity(), ContextCompat
						.getDrawable(getActivity(), R.drawable.failed),
						getActivity().getResources()
								.getString(R.string.savefailed),
						getActivity().getResources().getString(
								R.string.savefailedInfo1));
				

			} else {
				dialog = new showDialog(getActivity(), ContextCompat
						.getDrawable(getActivity(), R.drawable.failed),
						getActivity().getResources()
								.getString(R.string.savefailed),
						getActivity().getResources().getString(
								R.string.savefailedInfo2));
				

			}
			dialog.setmPoiListener(mPoiListener);
			dialog.setmType(1);
			dialog.show();
		}
	}
	private String mErrorDesc = "";

	@SuppressLint("HandlerLeak")
	public class ShangbaoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (mFinishded) {
				return;
			}
			mLoadingDialog.dismiss();
			String result = (String) msg.obj;
			// Failure is a result starting with "103", containing "-1" to "-4" anywhere, or empty;
			// e.g. "x-12" counts as failure because it contains "-1".
			if (result.startsWith("103") || result.contains("-1")
					|| result.contains("-2") || result.contains("-3")
					|| result.contains("-4") || result.equalsIgnoreCase("")) {
				showDialog dialog = new showDialog(getActivity(),
						ContextCompat.getDrawable(getActivity(),
								R.drawable.failed),
						getActivity().getResources().getString(
								R.string.commitfailed), getActivity()
								.getResources().getString(
										R.string.commitinfo2));
				dialog.show();
			} else {

				showDialog dialog = new showDialog(getActivity(),
						ContextCompat.getDrawable(getActivity(),
								R.drawable.success),
						getActivity().getResources().getString(
								R.string.commitsuccess), getActivity()
								.getResources().getString(
										R.string.commitinfo));
				dialog.setmPoiListener(mPoiListener);
				dialog.setmType(2);
				dialog.show();
				
				// On success the report's row is removed from report_db_table by poiId.
				ReportDatabase dbHelper = new ReportDatabase(getActivity());

				SQLiteDatabase db = dbHelper.getWritableDatabase();

				db.delete("report_db_table", "_poiid=?",
						new String[] { mPreReportVo.getPoiId() });
				dbHelper.close();

				// Remove the locally cached pictures of the committed POI
				try {
					// Picture files are deleted from external storage, then the folder itself; any
					// exception, such as a null listFiles for a missing folder, is ignored.
					File file = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/jiebian/pic/" + mPreReportVo.getPoiId());
					File files[] = file.listFiles();

					for (int index = 0; index < files.length; index++) {
						files[index].delete();
					}
					file.delete();
				} catch (Exception e) {

				}

				dbHelper.close();
				db.close();

			}
		}
	}
	/**
	 * Used as the error description for type "4" reports without pictures.
	 */
	public void setmErrorDesc(String mErrorDesc) {
		this.mErrorDesc = mErrorDesc;
	}
	public String getmErrorDesc() {
		return mErrorDesc;
	}

}
