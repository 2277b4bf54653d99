/*
 * Shows the locally saved reports that are waiting to be sent. In batch-edit mode the user checks
 * entries and then deletes them through ToreportDeleteTask or commits them one at a time through
 * CommitPoiListTask. Task results come back as Messages to three main-thread handlers: mHandler
 * rebuilds the list, deleteHandler tracks delete progress, and obtainHandler drives the commit
 * sequence. commit() sends the first checked entry. Each reply to obtainHandler removes that entry
 * and sends the next one, until commitNo reaches commitCount. The commit state lives in
 * commitCount, commitNo, mIndex, mPreReportVo and AllSuccess. After a successful commit, the
 * entry's local picture folder and database row are removed.
 */
package com.melbevex.taojin.sdk.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.data.ReportDatabase;
import com.melbevex.taojin.sdk.data.RoadIdNameDB;
import com.melbevex.taojin.sdk.task.CommitPoiListTask;
import com.melbevex.taojin.sdk.task.LogCommitTask;
import com.melbevex.taojin.sdk.task.ToreportDeleteTask;
import com.melbevex.taojin.sdk.task.ToreportTask;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.adapter.ToReportListAdapter;
import com.melbevex.taojin.sdk.views.view.MyCacheSelectView;
import com.melbevex.taojin.sdk.views.view.ShowAlertDialog;
import com.melbevex.taojin.sdk.views.view.showDialog;
import com.melbevex.taojin.sdk.views.view.showProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class MyToReportFragment extends Fragment implements
		ToReportListAdapter.CheckListener, MyCacheSelectView.MyToReportListener, ShowAlertDialog.DialogListener {

	private ListView mListView;
	private ToReportListAdapter mAdapter;
	private List<PreReportVo> mData;
	private TextView mTextView;
	private MyCacheSelectView mMyCacheSelectView;
	/**
	 * Set back to true at the start of each commit and cleared by any failure reply; chooses
	 * between the success and failure summary dialogs.
	 */
	private boolean AllSuccess = true;
	private int commitCount = 0; //提交数量
	/**
	 * Set to 1 when the first task goes out and raised before each later send, so it matches
	 * commitCount exactly when the last awaited reply arrives.
	 */
	private int commitNo = 0; // 当前提交数量
	private showProgressDialog mshowProgressDialog;
	/**
	 * Position in mData of the entry being committed, as returned by getIndex(), or -1 when no
	 * checked entry is left.
	 */
	private int mIndex = 0;
	/**
	 * Entry whose commit is in flight; obtainHandler reads its bzType and ids after a success
	 * reply.
	 */
	private PreReportVo mPreReportVo;
	private CommitPoiListTask mCommitPoiListTask;
	private MyToReportListener mMyToReportListener;
	
	/**
	 * Static because the static log() passes it to LogCommitTask; it only reads the result string.
	 */
	private static  Handler mLogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		 String result = (String) msg.obj;
		
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mypoi_layout, container, false);
		mListView = (ListView) view.findViewById(R.id.ListView);
		mTextView = (TextView) view.findViewById(R.id.id_nodata);
		mTextView.setText(getActivity().getResources().getString(R.string.my_toreportnull));
		mMyCacheSelectView = (MyCacheSelectView) view.findViewById(R.id.id_myCacheSelectView);
		mMyCacheSelectView.setMyToReportListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		// Reloads the list on every resume, which also leaves batch-edit mode through initData().
		fresh();
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued commit steps, including ones obtainHandler posted to itself, so they do not
		// run after the views are gone.
		if (obtainHandler != null) {
			obtainHandler.removeCallbacksAndMessages(null);
		}
	}
	
	public void fresh() {
		// ToreportTask reports back through mHandler.
		new ToreportTask(mHandler, getActivity()).start();
	}

	// 初始化数据
	private void initData() {
		// A new adapter is built only when the load returned rows, so it wraps the new list
		// instance.
		if (mData != null && mData.size() != 0) {
			mAdapter = new ToReportListAdapter(mData,getActivity(), this);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		}
		// Every reload ends with checkboxes hidden and the selection bar gone.
		mAdapter.setmIsCheck(false);
		mMyCacheSelectView.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// arg1 == 1 means obj holds the loaded list; any other value shows the empty-text
				// view instead.
				if (msg.arg1 == 1) {
					mData = (List<PreReportVo>) msg.obj;
					initData();
				} else {
					mListView.setVisibility(View.GONE);
					mTextView.setVisibility(View.VISIBLE);
					mAdapter = null;
					// With mAdapter now null, setManager() only hides the selection bar.
					setManager();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * 批量编辑
	 */
	public void setManager() {
		
		// Toggles batch-edit mode: it turns on only when the bar is hidden and there are rows, and
		// any other state turns it off.
		if (mAdapter != null) {
			if (mMyCacheSelectView.getVisibility() == View.GONE && mData.size() != 0) {
				mAdapter.setmIsCheck(true);
				mMyCacheSelectView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			
			} else {
				mAdapter.setmIsCheck(false);
				mMyCacheSelectView.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mMyCacheSelectView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a View visibility constant, so VISIBLE tells a caller that batch-edit mode is on.
	 */
	public int getSelectView() {
		return mMyCacheSelectView.getVisibility();

	}

	/***************************************按钮点击效果*************************************************/
	@Override
	public void onChecked() {
		// 勾选状态变化时无需处理
	}
	
	@Override
	public void all() {
		// 全选接口回调在这里，全选按钮点击时就会在这里。
		if(mAdapter != null){
			// Marks every row through the adapter; the rows' isIsCheck() flags are what delete()
			// and commit() read.
			mAdapter.setAllCheck(true);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void noall() {
		if(mAdapter != null){
			mAdapter.setmIsNoAllCheck(true);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The checked entries are counted here only to pick the dialog text; the actual deletion
	 * starts in sure() when the user confirms.
	 */
	@Override
	public void delete() {
		// 删除按钮点击时就会在这里。
		if (mData != null && mData.size() > 0) {
			log("开始删除 "+" mData： "+mData.size()); 
			List<PreReportVo> list = new ArrayList<PreReportVo>();
			for (PreReportVo preReportVo:mData) {
				if (preReportVo.isIsCheck()) {
					list.add(preReportVo);
				}
			}
			log("开始删除 "+" list： "+list.size()); 
			String msg ="";
			if(list != null && list.size() > 0){
				msg = getActivity().getString(R.string.delete_sure);
			}else{
				msg = getActivity().getString(R.string.delete_null);
			}
			ShowAlertDialog mAlertDialog = new ShowAlertDialog(getActivity(),
					getActivity().getString(R.string.my_money5), msg, true);
			mAlertDialog.setmDialogListener(this);
			mAlertDialog.show();
		}
	}

	@Override
	public void commit() {
		// 提交按钮点击时就会在这里。
		AllSuccess = true;
		commitCount = 0;
		// The count is taken first, because it sizes the progress dialog and tells obtainHandler
		// which reply is the last.
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				if(mData.get(i).isIsCheck()){
					commitCount ++;
				}
			}
			log("开始提交 "+" commitCount: "+commitCount+"   mData: "+mData.size());
			if(commitCount > 0){
				commitNo = 1;
				mshowProgressDialog = new showProgressDialog(getActivity(),commitCount ,getResources().getString(R.string.commiting));
				mshowProgressDialog.show();
				// Cannot return -1 here, because commitCount > 0 guarantees at least one checked
				// entry.
				mIndex = getIndex();
				mPreReportVo = mData.get(mIndex);
				if (mPreReportVo.isIsCheck()) {
					mCommitPoiListTask = new CommitPoiListTask(getActivity(), obtainHandler);
					// executeOnExecutor exists from API 11; a fresh cached pool lets the task run
					// alongside other AsyncTasks.
					if (Constants.getApiLevel() > 10) {
						mCommitPoiListTask.executeOnExecutor(Executors.newCachedThreadPool(),mPreReportVo);
					} else {
						mCommitPoiListTask.execute(mPreReportVo);
					}
				}
			}else{
				String msg ="";
					msg = getActivity().getString(R.string.commit_null);
				ShowAlertDialog mAlertDialog = new ShowAlertDialog(getActivity(),
						getActivity().getString(R.string.my_money5), msg, true);
				mAlertDialog.setmDialogListener(this);
				mAlertDialog.show();
			}
		}
	}
	
	/**
	 * Returns the first checked position or -1. For example, check flags [false, true, true] give
	 * 1.
	 */
	private int getIndex(){
		int index = -1;
		if(mData.size() >0){
			for(int i=0;i<mData.size();i++){
				if(mData.get(i).isIsCheck()){
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * The checked entries are gathered again at confirm time and handed to ToreportDeleteTask; the
	 * progress dialog is sized to their count.
	 */
	@Override
	public void sure(String msg) {
		// 确定按钮点击时就会在这里。
		
		log("开始删除");
		
		
		if (mData != null && mData.size() > 0) {
		
			log("开始删除 "+" mData： "+mData.size());
			List<PreReportVo> list = new ArrayList<PreReportVo>();
			for (PreReportVo preReportVo:mData) {
				if (preReportVo.isIsCheck()) {
					list.add(preReportVo);
				}
			}
			
			log("开始删除 "+" list： "+list.size());
			if(list != null && list.size() > 0){
				mshowProgressDialog = new showProgressDialog(getActivity(),list.size() ,getResources().getString(R.string.delete));
				mshowProgressDialog.show();
				if (Constants.getApiLevel() > 10) {
					new ToreportDeleteTask(list,deleteHandler,getActivity()).executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					new ToreportDeleteTask(list,deleteHandler,getActivity()).execute();
				}
			}
		}
	}

	/** 删除回调 */
	public Handler deleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// what == 0 is a progress step with the count done in arg1; any other value means
				// the delete finished, so it shows success and reloads the list.
				if (msg.what == 0) {
					mshowProgressDialog.update(msg.arg1);
				} else {
					mshowProgressDialog.dismiss();
					showDialog showDialog = new showDialog(
							getActivity(),
							ContextCompat.getDrawable(getActivity(),
									R.drawable.success), getActivity()
									.getResources().getString(R.string.deletesuccess), "");
					showDialog.show();
					mData.clear();
					mMyCacheSelectView.setVisibility(View.GONE);
					new ToreportTask(mHandler, getActivity()).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * A reply with what == 0 is a failure, whether from CommitPoiListTask or self-posted below;
	 * any other value is a success for mPreReportVo.
	 */
	private Handler obtainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				AllSuccess = false;
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.commitfailed),
						Toast.LENGTH_SHORT).show();
			} else {
				// For bzType "2" or "4", the picture folder and report_db_table row are keyed by
				// poiId; for all other types, the pjd folder and rnd_db_table row are keyed by
				// roadId.
				if (mPreReportVo.getBzType().equalsIgnoreCase("2")||mPreReportVo.getBzType().equalsIgnoreCase("4")) {
					delePoiFile(mPreReportVo.getPoiId());
					deletePoiDB(mPreReportVo.getPoiId());
				} else {
					deleFile(mPreReportVo.getRoadId());
					deleStreetDB(mPreReportVo.getRoadId());
					}
				Toast.makeText(getActivity(), getActivity().getString(R.string.commitsuccess), Toast.LENGTH_SHORT).show();
			}
				log("提交完成 commitCount： "+commitCount+"commitNo:  "+commitNo);
				mshowProgressDialog.update(commitNo);
			// The last reply ends the batch. For example, with commitCount 3, commitNo is 1, 2 and
			// then 3, and the third reply lands here.
			if (commitNo == commitCount) {
				mshowProgressDialog.dismiss();
				mPreReportVo = null;
				mCommitPoiListTask = null;
				showDialog showDialog;
				if(AllSuccess){
					showDialog = new showDialog(
							getActivity(),
							ContextCompat.getDrawable(getActivity(),
									R.drawable.success), getActivity()
									.getResources().getString(R.string.commitsuccess), getActivity()
									.getResources().getString(R.string.commitinfo));
				}else{
					showDialog = new showDialog(
							getActivity(),
							ContextCompat.getDrawable(getActivity(),
									R.drawable.success), getActivity()
									.getResources().getString(R.string.commitfailed), getActivity()
									.getResources().getString(R.string.commitinfo3));
				}
				showDialog.setmMyToReportListener(mMyToReportListener);
				// The dialog gets the outer listener and type 4, so it can call back into the host
				// after the summary.
				showDialog.setmType(4);
				showDialog.show();
				mData.clear();
				Constants.setISREPORT(true);
				mMyCacheSelectView.setVisibility(View.GONE);
				new ToreportTask(mHandler, getActivity()).start();			
			} else {
				// The finished entry is removed, so getIndex() then returns the next checked one.
				// A failed entry is removed from the displayed list too.
				if (mData.size() > 0) {
					mData.remove(mIndex);
				}
				mAdapter.notifyDataSetChanged();
				mIndex = getIndex();
				mPreReportVo = null;
			
				if(mData.size() > 0 && mIndex != -1){
					mPreReportVo = mData.get(mIndex);
				}
				
				// Raised before the next send, so commitNo names the reply now awaited.
				commitNo++;
				
				if (mPreReportVo != null && mPreReportVo.isIsCheck()) { 
					mCommitPoiListTask = new CommitPoiListTask(getActivity(), obtainHandler);
					if (Constants.getApiLevel() > 10) {
						mCommitPoiListTask.executeOnExecutor(Executors.newCachedThreadPool(),mPreReportVo);
					} else {
						mCommitPoiListTask.execute(mPreReportVo);
					} 
				} else {
					// No checked entry is left before commitNo reached commitCount, so a failure
					// is posted to this handler to keep counting until the batch closes.
					Message obMessage = obtainHandler.obtainMessage();
					obMessage.what = 0;
					obtainHandler.sendMessage(obMessage);	
				}
			}
		}
	};

	public void setmMyToReportListener(MyToReportListener mMyToReportListener) {
		this.mMyToReportListener = mMyToReportListener;
	}

	public interface MyToReportListener {
		void success();
	}
	
	/**
	 * 提交log
	 * 
	 * @param message
	 */
	private static void log(String message) {
		if (Constants.getApiLevel() > 10) {
			new LogCommitTask(mLogHandler).executeOnExecutor(Executors.newCachedThreadPool(),
					message);
		} else {
			new LogCommitTask(mLogHandler).execute(message);
		}
	}

	/**
	 * 删除路况上报的图片
	 * @param roadId
	 */
	private void deleFile(String roadId) {
		// Road pictures sit in one folder per roadId under jiebian/pjd on external storage; its
		// files are deleted before the folder itself.
		String path = Environment.getExternalStorageDirectory().toString()+"/jiebian/pjd/"+roadId;
		File folder = new File(path);
		if (folder.exists()) {
			File[] children= folder.listFiles();
			if(children.length!=0){
				for(File child:children){
					child.delete();
				}
			}
			folder.delete();
		}
	}
	
	private void delePoiFile(String poiId) {
		// Runs only while external storage is mounted; otherwise the POI pictures under
		// jiebian/pic are left in place.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().toString()+"/jiebian/pic/" + poiId;
			File folder = new File(path);
			if (folder.exists()) {
			File[] children = folder.listFiles();
				for (File child:children) {
					child.delete();
				}
				folder.delete();
			}
		}
	}

	/**
	 * 删除兴趣点数据库信息
	 * 
	 * @param poiId
	 */
	private void deletePoiDB(String poiId) {
		// Database errors are printed and ignored, so the commit flow continues.
		try {
			ReportDatabase reportDatabase = new ReportDatabase(getActivity());
			SQLiteDatabase poiDatabase = reportDatabase.getWritableDatabase();
			poiDatabase.delete("report_db_table",
					"_poiid=?", new String[] { poiId });
			reportDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除道路数据库信息
	 * 
	 * @param roadId
	 */
	private void deleStreetDB(String roadId) {
		// Unlike deletePoiDB, there is no catch here, so an exception reaches obtainHandler.
		RoadIdNameDB streetDb = new RoadIdNameDB(getActivity());
		SQLiteDatabase db = streetDb.getWritableDatabase();
		db.delete("rnd_db_table",
				"_roadid=?", new String[] { roadId });
		streetDb.close();
	}
}
