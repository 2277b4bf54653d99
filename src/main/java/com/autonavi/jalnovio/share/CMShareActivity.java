/*
 * Shows the signed-in user's received location shares in a list paged ten at a time, and offers a
 * manage mode for selecting and deleting shares. On create or on a new intent, a ShareAsyncTask
 * fetches the current page in the background and refills the lists. Paging, marking as read and
 * deleting each use a CMShareOperationRequestor callback request behind a cancellable waiting
 * dialog. The two list fields are final and are handed to CMShareAdapter by reference, so each
 * refresh changes them in place and then calls the notify methods to update the list, footers and
 * title bar. mMode decides which footer is shown, whether rows show checkboxes, and whether
 * tapping a row opens the share.
 */
package com.autonavi.jalnovio.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.global.CMNetWorkTools;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp.CommandCode;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp.HmpListener;
import com.autonavi.cmccmap.notify.NotifierHelper;
import com.autonavi.jalnovio.share.data.CMShare;
import com.autonavi.jalnovio.share.net.CMShareOperationRequestor;
import com.autonavi.jalnovio.share.net.CMShareOperationRequestor.CMShareOperationInput;
import com.autonavi.jalnovio.share.net.CMShareOperationRequestor.CMShareOperationOutput;
import com.autonavi.jalnovio.system.CMContactsManager;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMShareActivity extends Activity{
	private final static Logger logger = LoggerFactory.getLogger("CMShareActivity");
	
	/**
	 * Indexed by Date.getMonth(), which runs from 0 to 11, so January is slot 0 and December is
	 * slot 11.
	 */
	static private final int[] IMGRESOURCEIDMONTH = new int[] {
	    R.drawable.mon_jan, R.drawable.mon_feb, R.drawable.mon_mar,
	    R.drawable.mon_apr, R.drawable.mon_may, R.drawable.mon_jun, 
	    R.drawable.mon_jul, R.drawable.mon_aug, R.drawable.mon_sept, 
	    R.drawable.mon_oct, R.drawable.mon_nov,	R.drawable.mon_dec };
    
	/**
	 * One image per decimal digit from 0 to 9; a row's day of month is drawn as two of these, tens
	 * digit first.
	 */
	static private final int[] IMGRESOURCEIDNUMBER = new int[] {
	    R.drawable.day_zero, R.drawable.day_one, R.drawable.day_two,
	    R.drawable.day_three, R.drawable.day_four, R.drawable.day_five, 
	    R.drawable.day_six, R.drawable.day_seven, R.drawable.day_eight, 
	    R.drawable.day_nine } ;
	
	public static final String IS_NEED_RELODE_DATA = "dataChanged";
    
    /**
     * Display mode shows the paging footer and opens a share when its row is tapped; manage mode
     * shows checkboxes and the select and delete footer.
     */
    static private final int SHARE_DISPLAY_MODE = 0;
    
    static private final int SHARE_MANAGE_MODE = 1;
    
    /**
     * The two tag values are stored on the select-all button by notifyManageFooterViewChanged and
     * read back in onClick to decide whether the next tap selects all rows or clears the
     * selection.
     */
    static private final String SELECT_ALL_BUTTON_TAG = "select_all";
    
    static private final String CANCEL_SELECT_ALL_BUTTON_TAG = "cancel_select_all";
    
    /**
     * Page size used both for every query request and by calPageCount.
     */
    private static final int QUERY_PAGE_MAX_NUMBER =10;
    
    private CMContactsManager mShareManager;
	
    private CMShareAdapter mShareAdapter;
    
    private CommonWhiteTitleBarLayout titlebar;
    
    private TextView mNoContentTextView;
    
    private ListView mContentListView;
    
    private ImageView mDividerImageView;
    
    private View mPagingFooterView;
    
    private Button mLastPageButton;
    
    private TextView mDesTextView;
    
    private Button mNextPageButton;
    
    private View mManagerFooterView;
    
    private Button mSelectAllButton;
    
    private Button mSelectOtherButton;
    
    private Button mDeleteSeletedButton;
    
    /**
     * Total number of shares the server reports across all pages, not the size of mShareList;
     * paging and the page label derive from it.
     */
    private int mShareTotalCount = 0;
    
    /**
     * The page shown, counted from 1. It changes only after a query returns data, or is clamped
     * when a requested page comes back empty.
     */
    private int mCurrentPage = 1;    
    
    /**
     * Holds only the shares on the current page. The adapter keeps this exact instance, so it must
     * be cleared and refilled, never reassigned.
     */
    private final List<CMShare> mShareList = new ArrayList<CMShare>();
    
    /**
     * Subset of mShareList chosen in manage mode; the adapter shares this instance too and adds or
     * removes entries through its checkbox listener.
     */
    private final List<CMShare> mSelectedShareList = new ArrayList<CMShare>();
    
    private int mMode = SHARE_DISPLAY_MODE;
    
    /**
     * The single background sync being tracked; initData and goBack cancel it before replacing or
     * dropping it.
     */
    private ShareAsyncTask mAsycTask = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_share_main_view);
		
		// Must run before initView and initData, because building share names during a sync calls
		// mShareManager.
		mShareManager = CMContactsManager.instance();
		
		initView();
		
		initData();
	}
	
	@Override
    protected void onResume() {
		// Clears the unread-share flag while this screen is showing; goBack sets it again if
		// unread shares remain when the user leaves.
		NotifierHelper.mbShareMessage = false;
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Each new intent to an existing instance triggers a fresh sync of the current page.
		initData();
	}

	private void initView(){
		titlebar = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
		
		// Back in manage mode only returns to display mode; otherwise goBack leaves the screen.
		titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			
			@Override
			public void onGoBack() {
				if (mMode == SHARE_MANAGE_MODE) {
					changeShareMode(SHARE_DISPLAY_MODE);
				} else {
					goBack();
				}
			}
		});
		
		// The right button only enters manage mode; notifyDisplayDataSetChanged disables it when
		// the list is empty, and manage mode hides it.
		titlebar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
			
			@Override
			public void onRightBtnClicked(View v) {
				if (mMode == SHARE_DISPLAY_MODE) {
					changeShareMode(SHARE_MANAGE_MODE);
				} 
			}
		});

		mNoContentTextView = (TextView)findViewById(R.id.no_content_textview);
		
		mContentListView = (ListView)findViewById(R.id.content_listview);
		
		mContentListView.setOnItemClickListener(mOnItemClickListener);
		
		mDividerImageView = (ImageView)findViewById(R.id.divider_imageview);
		
		mPagingFooterView = findViewById(R.id.bottom_paging_view);
		
		mLastPageButton = (Button)mPagingFooterView.findViewById(R.id.paging_last_page_button);
		
		mLastPageButton.setOnClickListener(mOnClickListener);
		
		mDesTextView = (TextView)mPagingFooterView.findViewById(R.id.paging_des_textview);
		
		mNextPageButton = (Button)mPagingFooterView.findViewById(R.id.paging_next_page_button);
		
		mNextPageButton.setOnClickListener(mOnClickListener);
		
		mManagerFooterView = findViewById(R.id.bottom_manage_view);
		
		mSelectAllButton = (Button)mManagerFooterView.findViewById(R.id.manage_select_all_button);
		
		mSelectAllButton.setOnClickListener(mOnClickListener);
		
		mSelectOtherButton = (Button)mManagerFooterView.findViewById(R.id.manage_select_other_button);
		
		mSelectOtherButton.setOnClickListener(mOnClickListener);
		
		mDeleteSeletedButton = (Button)mManagerFooterView.findViewById(R.id.manage_delete_selected_button);
		
		mDeleteSeletedButton.setOnClickListener(mOnClickListener);
		
		// The adapter is built only after the list fields exist, because its constructor grabs
		// them through getShareList and getSelectedShareList.
		mShareAdapter = new CMShareAdapter(this);
		
		mContentListView.setAdapter(mShareAdapter);
	}
	
	/**
	 * Counts as logged in only when all five checks pass: user info exists with a token, and
	 * request info exists with a session id that has not expired.
	 */
	private boolean checkUserHaveLogin() {
		UserInfo userInfo = UserInfoManager.instance().getUserInfo();
		
		RequestInfo requestInfo = LoginManager.instance().getRequestInfo();
		
		if (userInfo != null && userInfo.getToken() != null && 
				requestInfo != null && requestInfo.getXSessionId() != null && !requestInfo.isSessionExpired()) {
			return true;
		} else {
			return false;
		}
	}
	
	private void initData(){
		// Removes any pending share notification on each entry, whether or not the user is logged
		// in.
		NotifierHelper.cancelShareNotification(this);
		
		if (checkUserHaveLogin()) {
			// Cancelling the old task first keeps one sync in flight, so an older result cannot
			// overwrite a newer one.
			if (mAsycTask != null){
	    		mAsycTask.cancelTask();
	    		mAsycTask = null;
	    	}
	    	
	    	mAsycTask = new ShareAsyncTask();
	    	mAsycTask.execute("");
		} else {
			// With no login no request is made; the views are refreshed from whatever mShareList
			// holds, which is empty on first creation and shows the no-content text.
			Toast.makeText(this,"您还未登录，登录后可查看我收到的分享！", Toast.LENGTH_LONG).show();
			
			notifyDisplayDataSetChanged();
		}
		
	}
	
	/**
	 * Returns true when back was handled by leaving manage mode, and false when the activity is
	 * finishing.
	 */
	protected boolean goBack(){
		if (mShareList != null) {
			boolean isHasNoRead = false;
			
			// Any unread share on the page raises the global unread flag so other screens still
			// see pending shares after this one closes.
			for (CMShare share : mShareList) {
				if (!share.isRead()) {
					isHasNoRead = true;
					break;
				}
			}
			
			if (isHasNoRead) {
				NotifierHelper.mbShareMessage = true;
			}
		}
		
		if (mSelectedShareList != null) {
			boolean isHasNoRead = false;
			
			for (CMShare share : mSelectedShareList) {
				if (!share.isRead()) {
					isHasNoRead = true;
					break;
				}
			}
			
			if (isHasNoRead) {
				NotifierHelper.mbShareMessage = true;
			}
		}
		
		boolean isBackProcessed = true;
		
		// In manage mode back drops the selection and returns to display mode instead of closing
		// the screen.
		if (mMode == SHARE_MANAGE_MODE) {
			mSelectedShareList.clear();
			
			changeShareMode(SHARE_DISPLAY_MODE);
		} else {
			// Cancelling the sync before finishing stops its onPostExecute from refilling lists
			// and showing toasts for a closed screen.
			if (mAsycTask != null){
				mAsycTask.cancelTask();
				
				mAsycTask = null;
			}
			
			clearData();
			
			isBackProcessed = false;
			
			CMShareActivity.this.finish();
		}
		
		return isBackProcessed;
	}
	
	private List<CMShare> getShareList(){ 
		return mShareList;
	}
	
	private List<CMShare> getSelectedShareList(){ 
		return mSelectedShareList;
	}
	
	/**
	 * Runs on the calling thread, resolving each share's phone number through the contacts manager
	 * and storing the display line on the share itself. An empty phone falls back to the generic
	 * friend label.
	 */
	private void asyncSharePersonName(){
		for (CMShare share : mShareList) {
			String sharePersonPhone = share.getSharePerson(); 
			
			String sharePersonName = "朋友";
			
			if (!TextUtils.isEmpty(sharePersonPhone)) {
				sharePersonName = mShareManager.queryPersonName(sharePersonPhone);
			}
			
			String shareMessage = sharePersonName + "分享给我的位置";
			
			share.setSharePersonName(shareMessage);
		}
	}
	
	/**
	 * Shows the paging footer only when there are two or more pages. For example, with 25 shares
	 * and page 3 the label reads 第 3 / 3 页, previous is enabled and next is disabled.
	 */
	private void notifyPagingFooterViewChanged(){
		int pageCount = calPageCount(mShareTotalCount);
		
		if (pageCount > 1) {
			mDividerImageView.setVisibility(View.VISIBLE);
			mPagingFooterView.setVisibility(View.VISIBLE);
			
			mDesTextView.setText("第 " + mCurrentPage + " / " + pageCount + " 页");
			
			if (mCurrentPage == 1) {
				mLastPageButton.setEnabled(false);
			} else {
				mLastPageButton.setEnabled(true);
			}
			
			if (pageCount == mCurrentPage) {
				mNextPageButton.setEnabled(false);
			} else {
				mNextPageButton.setEnabled(true);
			}
		} else {
			mDividerImageView.setVisibility(View.GONE);
			mPagingFooterView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty list hides the ListView with INVISIBLE and disables the manage button, so manage
	 * mode can't be entered with nothing to select.
	 */
	private void notifyDisplayDataSetChanged(){
		if (mShareList.size() > 0) {
			mContentListView.setVisibility(View.VISIBLE);
			mNoContentTextView.setVisibility(View.GONE);
			
			titlebar.setRightBtnEnable(true);
		} else {
			mNoContentTextView.setVisibility(View.VISIBLE);
			mContentListView.setVisibility(View.INVISIBLE);
			
			titlebar.setRightBtnEnable(false);
		}
		
		// The adapter is only notified while the list is visible; a hidden list is redrawn when it
		// becomes visible again.
		if (mShareAdapter != null && mContentListView.getVisibility() == View.VISIBLE) {
			mShareAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Delete is enabled only when something is selected. When the selection size equals the page
	 * size, the button switches to cancel-select-all, which includes the case where both lists are
	 * empty.
	 */
	private void notifyManageFooterViewChanged(){
		if (mSelectedShareList.size() < 1) {
			mDeleteSeletedButton.setEnabled(false);
		} else {
			mDeleteSeletedButton.setEnabled(true);
		}
		
		if (mSelectedShareList.size() == mShareList.size()) {
			mSelectAllButton.setTag(CANCEL_SELECT_ALL_BUTTON_TAG);
			
			mSelectAllButton.setText("取消全选");
		} else {
			mSelectAllButton.setTag(SELECT_ALL_BUTTON_TAG);
			
			mSelectAllButton.setText("全选");
		}
	}
	
	private void notifyManageDataSetChanged(){
		if (mShareAdapter != null && mContentListView.getVisibility() == View.VISIBLE) {
			mShareAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets mMode first, because the adapter and the notify methods read it when rows are redrawn.
	 */
	private void changeShareMode(int mode){
		mMode = mode;
		
		if (mMode == SHARE_DISPLAY_MODE) {
			titlebar.setRightBtnVisibility(View.VISIBLE);
			
			// Leaving manage mode shows the paging footer again only when there is more than one
			// page, then refreshes the rows so their checkboxes hide.
			if (calPageCount(mShareTotalCount) > 1) {
				mDividerImageView.setVisibility(View.VISIBLE);
			
				mPagingFooterView.setVisibility(View.VISIBLE);
				
				notifyPagingFooterViewChanged();
			} else {
				mDividerImageView.setVisibility(View.GONE);
			
				mPagingFooterView.setVisibility(View.GONE);
			}
			
			mManagerFooterView.setVisibility(View.GONE);
			
			notifyDisplayDataSetChanged();
		} else if (mMode == SHARE_MANAGE_MODE) {
			// Manage mode hides paging so the page can't change while rows are selected; the
			// divider always shows above the manage footer.
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			
			mPagingFooterView.setVisibility(View.GONE);
			
			mDividerImageView.setVisibility(View.VISIBLE);
			
			mManagerFooterView.setVisibility(View.VISIBLE);
			
			notifyManageDataSetChanged();
			
			notifyManageFooterViewChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (mMode == SHARE_MANAGE_MODE) {
			changeShareMode(SHARE_DISPLAY_MODE);
		} else {
			super.onBackPressed();
		}
	}
	
	private void clearData(){
		mShareTotalCount = 0;
		
		mShareList.clear();
		
		mSelectedShareList.clear();
	}
	
	/**
	 * The share object opens itself on the map using this activity as its context.
	 */
	private void showPOIOnMap(CMShare share){
		share.showShareOnMap(CMShareActivity.this);
	}
	
	/**
	 * page is an offset, -1 for previous and +1 for next, added to mCurrentPage only in the
	 * request. mCurrentPage itself changes only when the callback succeeds, so a failed or aborted
	 * request leaves the current page as it was.
	 */
	private void queryShareAync(final int page){
		CMShareOperationOutput shareOutput = null;
		
		try {
			shareOutput = CMShareOperationRequestor.buildQueryOperation(mCurrentPage + page, QUERY_PAGE_MAX_NUMBER);
		} catch (JSONException e) {
			logger.debug(e.getMessage());
			
			Toast.makeText(CMShareActivity.this,"请求参数出错！", Toast.LENGTH_SHORT).show();
		}
		
		if (shareOutput != null) {
			final CMShareOperationRequestor operationRequestor = new CMShareOperationRequestor(CMShareActivity.this, shareOutput);
			
			final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
			
			dialog.setCanceledOnTouchOutside(false);
	           
			// Cancelling the dialog aborts the request; onIOException then checks isAborted and
			// skips the failure toast.
			dialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dlg) {
					dlg.dismiss();
	               operationRequestor.abort();
				}
			});
			
			dialog.setWaitingMessage("正在获取...");
			
			operationRequestor.request(new HmpListener<CMShareOperationInput>() {

				@Override
				public void onFinished(int statusCode, CommandCode command,
						CMShareOperationInput result) {
					// Any non-200 status or non-ok command is turned into an IOException and
					// routed to onIOException, so server errors share the network failure path.
					if (statusCode == 200 && command == CommandCode.ok) {
						dialog.dismiss();
						
						// An empty page leaves the shown rows unchanged; only the total and the
						// page pointer are corrected. For example, a total of 25 moves
						// mCurrentPage to 3, and a toast names the direction that ran out.
						if (result.mShareList.size() == 0) {
							mShareTotalCount = result.mTotalCount;
							
							mCurrentPage = calPageCount(mShareTotalCount);
							
							if (page > 0) {
								Toast.makeText(CMShareActivity.this, "没有下一页了!", Toast.LENGTH_SHORT).show();
							} else if (page < 0) {
								Toast.makeText(CMShareActivity.this, "没有上一页了!", Toast.LENGTH_SHORT).show();
							} 
							
							notifyPagingFooterViewChanged();
						} else {
							// Clearing first also drops any selection, then the new page replaces
							// the old rows.
							clearData();
							
							mShareTotalCount = result.mTotalCount;
							
							mShareList.addAll(result.mShareList);
							
							asyncSharePersonName();
							
							mCurrentPage = mCurrentPage + page;
							
							notifyPagingFooterViewChanged();
							
							notifyDisplayDataSetChanged();
						}
					} else {
						onIOException(new IOException("server error: http status code:" + statusCode 
    	    					+ ", hmpCode:" + command));
					}
				}

				@Override
				public void onIOException(IOException ioException) {
					dialog.dismiss();
					
					if (!operationRequestor.isAborted()) {
						logger.debug(ioException.getMessage());
						
						Toast.makeText(CMShareActivity.this,"获取分享信息失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
			}, Looper.myLooper());
			
			// The request call comes first and only starts the request; the dialog is then shown
			// while it runs.
			dialog.show();
		}
	}
	
	/**
	 * holder is the tapped row's ViewHolder. On success the row is restyled in place as read,
	 * without redrawing the adapter, then the share is marked read locally and opened.
	 */
	private void updateShareAync(final CMShare share, final ViewHolder holder){
		CMShareOperationOutput shareOutput = null;
		
		try {
			shareOutput = CMShareOperationRequestor.buildUpdateOperation(share);
		} catch (JSONException e) {
			logger.debug(e.getMessage());
			
			Toast.makeText(CMShareActivity.this,"请求参数出错！", Toast.LENGTH_SHORT).show();
		}
		
		if (shareOutput != null) {
			final CMShareOperationRequestor operationRequestor = new CMShareOperationRequestor(CMShareActivity.this,shareOutput);
			
			final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
			
			dialog.setCanceledOnTouchOutside(false);
	           
			dialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dlg) {
					dlg.dismiss();
	               operationRequestor.abort();
				}
			});
			
			dialog.setWaitingMessage("正在打开...");
			
			operationRequestor.request(new HmpListener<CMShareOperationInput>() {

				@Override
				public void onFinished(int statusCode, CommandCode command,	CMShareOperationInput result) {
					if (statusCode == 200 && command == CommandCode.ok) {
						dialog.dismiss();
						
						holder.mSharePersonTextView.setTextColor(getResources().getColor(R.color.black_font));
						
						holder.mSharePersonTextView.getPaint().setFakeBoldText(false);
						
						// Light grey for a read row's name text; getView uses Color.GRAY for the
						// same state.
						holder.mShareNameTextView.setTextColor(0xff888888);
						
						share.setRead(true);
						
						showPOIOnMap(share);
					} else {
						onIOException(new IOException("server error: http status code:" + statusCode 
    	    					+ ", hmpCode:" + command));
					}
				}

				@Override
				public void onIOException(IOException ioException) {
					dialog.dismiss();
					
					if (!operationRequestor.isAborted()) {
						logger.debug(ioException.getMessage());
						
						Toast.makeText(CMShareActivity.this,"打开分享信息失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
			}, Looper.myLooper());
			
			dialog.show();
		}
	}
	
	/**
	 * Sends all of mSelectedShareList in one request. Nothing is removed locally until the server
	 * confirms.
	 */
	private void deleteShareAync(){
		CMShareOperationOutput shareOutput = null;
		
		try {
			shareOutput = CMShareOperationRequestor.buildDeleteOperation(mSelectedShareList);
		} catch (JSONException e) {
			logger.debug(e.getMessage());
			
			Toast.makeText(CMShareActivity.this,"请求参数出错！", Toast.LENGTH_SHORT).show();
		}
		
		if (shareOutput != null) {
			final CMShareOperationRequestor operationRequestor = new CMShareOperationRequestor(CMShareActivity.this,shareOutput);
			
			final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
			
			dialog.setCanceledOnTouchOutside(false);
	           
			dialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dlg) {
					dlg.dismiss();
	               operationRequestor.abort();
				}
			});
			
			dialog.setWaitingMessage("正在删除...");
			
			operationRequestor.request(new HmpListener<CMShareOperationInput>() {

				@Override
				public void onFinished(int statusCode, CommandCode command,	CMShareOperationInput result) {
					if (statusCode == 200 && command == CommandCode.ok) {
						dialog.dismiss();
						
						mShareList.removeAll(mSelectedShareList);
						
						mSelectedShareList.clear();
						
						// mShareTotalCount still holds the count from before the delete. For
						// example, 15 shares means 2 pages, so the current page is fetched again
						// to refill the rows the delete freed.
						int pageCount = calPageCount(mShareTotalCount);
						
						if (pageCount > 1) {
							notifyManageDataSetChanged();
							
							notifyManageFooterViewChanged();
							
							afterDeleteAutoQuery();
						} else {
							// On a single page no refetch is needed; if the page is now empty,
							// display mode takes over and shows the no-content text.
							if (mShareList.isEmpty()) {
								changeShareMode(SHARE_DISPLAY_MODE);
							} else {
								notifyManageDataSetChanged();
								
								notifyManageFooterViewChanged();
							}
						}
					} else {
						onIOException(new IOException("server error: http status code:" + statusCode 
    	    					+ ", hmpCode:" + command));
					}
				}

				@Override
				public void onIOException(IOException ioException) {
					dialog.dismiss();
					
					if (!operationRequestor.isAborted()) {
						logger.debug(ioException.getMessage());
						
						Toast.makeText(CMShareActivity.this,"删除分享信息失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
			}, Looper.myLooper());
			
			dialog.show();
		}
	}
	
	/**
	 * Fetches mCurrentPage again after a delete while staying in manage mode, so the footers and
	 * checkboxes keep working on the new rows.
	 */
	private void afterDeleteAutoQuery(){
        CMShareOperationOutput shareOutput = null;
		
		try {
			shareOutput = CMShareOperationRequestor.buildQueryOperation(mCurrentPage, QUERY_PAGE_MAX_NUMBER);
		} catch (JSONException e) {
			logger.debug(e.getMessage());
			
			Toast.makeText(CMShareActivity.this,"请求参数出错！", Toast.LENGTH_SHORT).show();
		}
		
		if (shareOutput != null) {
			final CMShareOperationRequestor operationRequestor = new CMShareOperationRequestor(CMShareActivity.this, shareOutput);
			
			final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
			
			dialog.setCanceledOnTouchOutside(false);
	           
			dialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dlg) {
					dlg.dismiss();
	               operationRequestor.abort();
				}
			});
			
			dialog.setWaitingMessage("正在更新列表...");
			
			operationRequestor.request(new HmpListener<CMShareOperationInput>() {

				@Override
				public void onFinished(int statusCode, CommandCode command,
						CMShareOperationInput result) {
					if (statusCode == 200 && command == CommandCode.ok) {
						dialog.dismiss();
						
						if (result.mShareList.size() == 0) {
							// An empty first page means nothing is left, so the data is cleared
							// and display mode shows the no-content text.
							if (mCurrentPage == 1) {
								clearData();
								
								changeShareMode(SHARE_DISPLAY_MODE);
							} else {
								// An empty later page means the delete removed its last rows. The
								// page is clamped to the new last page and fetched again; for
								// example, a total of 20 moves page 3 to page 2. Math.max keeps
								// the page at 1 or more when the total is 0.
								mShareTotalCount = result.mTotalCount;
								
								mCurrentPage = Math.max(1, calPageCount(mShareTotalCount));
								
								afterDeleteAutoQuery();
							}
						} else {
							clearData();
							
							mShareTotalCount = result.mTotalCount;
							
							mShareList.addAll(result.mShareList);
							
							asyncSharePersonName();
							
							notifyManageDataSetChanged();
							
							notifyManageFooterViewChanged();
						}
					} else {
						onIOException(new IOException("server error: http status code:" + statusCode 
    	    					+ ", hmpCode:" + command));
					}
				}

				@Override
				public void onIOException(IOException ioException) {
					dialog.dismiss();
					
					if (!operationRequestor.isAborted()) {
						logger.debug(ioException.getMessage());
						
						Toast.makeText(CMShareActivity.this,"更新列表失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
			}, Looper.myLooper());
			
			dialog.show();
		}
	}
    
    /**
     * Rounds up integer division by the page size: 25 gives 2 + 1 = 3, 20 gives 2 + 0 = 2, and 0
     * gives 0.
     */
    private int calPageCount(int totalCount){    	
    	return totalCount / QUERY_PAGE_MAX_NUMBER + (totalCount % QUERY_PAGE_MAX_NUMBER == 0? 0: 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes the back key, so goBack decides alone between leaving manage
    	// mode and finishing.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		goBack();
    		
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// position indexes mShareList directly, because the adapter serves rows from the same
			// list.
			CMShare share = mShareList.get(position);
			
			ViewHolder holder = (ViewHolder)view.getTag();
			
			// Taps in manage mode do nothing; selection there goes only through the row
			// checkboxes.
			if (mMode == SHARE_DISPLAY_MODE) {
				// Unread shares are first marked read on the server, and opened only after that
				// succeeds; read shares open at once.
				if (!share.isRead()) {
					updateShareAync(share, holder);
				} else {
					showPOIOnMap(share);
				}
			} 
		}
    	
    };
    
    private OnClickListener mOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
            case R.id.paging_last_page_button:
            	queryShareAync(-1);
				break;
			case R.id.paging_next_page_button:
				queryShareAync(1);
				break;
			case R.id.manage_select_all_button:
				// The tag set by notifyManageFooterViewChanged decides what this tap does: fill
				// the selection with every row on the page, or empty it.
				if (SELECT_ALL_BUTTON_TAG.equals(v.getTag())) {
					mSelectedShareList.clear();
					
					mSelectedShareList.addAll(mShareList);
				} else if (CANCEL_SELECT_ALL_BUTTON_TAG.equals(v.getTag())) {
					mSelectedShareList.clear();
				}
				
				notifyManageDataSetChanged();
				
				notifyManageFooterViewChanged();
				break;
			case R.id.manage_select_other_button:
				// Inverts the selection within the current page. For example, with rows A, B and C
				// and A selected, the selection becomes B and C.
				List<CMShare> selectedShareList = new ArrayList<CMShare>();
				
				for (CMShare share : mShareList) {
					if (!mSelectedShareList.contains(share)) {
						selectedShareList.add(share);
					}
				}
				
				mSelectedShareList.clear();
				
				mSelectedShareList.addAll(selectedShareList);
				
				notifyManageDataSetChanged();
				
				notifyManageFooterViewChanged();
				break;
			case R.id.manage_delete_selected_button:
				showConfirmDialog();
				break;
			default:
				break;
			}
		}
		
		// Deletion starts only from the confirm button; the cancel button passes null, so it gets
		// no extra handler.
		private void showConfirmDialog(){
			CmccDialogBuilder.buildCommonDialog(CMShareActivity.this, R.string.caution, 
					R.string.cm_share_manage_page_delete_tip, R.string.Cancel, R.string.delete,
	                null, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							deleteShareAync();
						}
	                	
	                }).show();
		}
    	
    };
	
	/**
	 * Background sync of mCurrentPage. doInBackground makes a blocking request off the UI thread
	 * and only records the result and error flags; onPostExecute reads those flags on the UI
	 * thread and is the only place the lists and views change.
	 */
	class ShareAsyncTask extends AsyncTask<String, String, String> {
    	private CustomWaitingDialog mProgressDlg = null;

    	/**
    	 * Set by cancelTask, so a result that still reaches onPostExecute is dropped.
    	 */
    	private boolean isCanceled = false;

    	private boolean isIOException = false;

    	private boolean isJSONException = false;

    	/**
    	 * Filled only on the success path; onPostExecute reads it only when neither error flag is
    	 * set.
    	 */
    	private CMShareOperationInput mShareInput = null;

    	private ShareAsyncTask(){

    	}

    	@Override
    	protected void onPreExecute() {
    		// The waiting dialog is shown before the background work starts and is dismissed in
    		// onPostExecute or in cancelTask.
    		mProgressDlg = CmccWaitingDialogBuilder.buildWaitingDialog(CMShareActivity.this);
    		
    		mProgressDlg.setWaitingMessage("正在同步...");
    		
    		mProgressDlg.show();
    	}

    	@Override
    	protected String doInBackground(String... params) {
    		
    		try{
    			CMShareOperationOutput operationOutput = CMShareOperationRequestor.buildQueryOperation(mCurrentPage, QUERY_PAGE_MAX_NUMBER);
    			
    			CMShareOperationRequestor operationRequestor = new CMShareOperationRequestor(CMShareActivity.this, operationOutput);
    			
    			HttpResponseHmp response = operationRequestor.request();
    			
    			if (response.getStatusCode() == 200 && response.getHmpCode() == HttpResponseHmp.CommandCode.ok) {
    				// The result is kept here. The list is replaced and views are refreshed
    				// later in onPostExecute on the UI thread.
    				mShareInput = operationRequestor.getOutput();
    			} else {
    				// A bad status or command is raised as an IOException so it is handled by the
    				// same catch and flag as a network failure.
    				throw new IOException("server error: http status code:" + response.getStatusCode() 
	    					+ ", hmpCode:" + response.getHmpCode());
    			}
    		} catch(IOException e){
    			logger.debug(e.getMessage());
    			isIOException = true;
    		} catch(JSONException e){
    			logger.debug(e.getMessage());
    			isJSONException = true;
    		}
    		
    		// The return value carries no data; the result travels through the fields above.
    		return "";
    	}

    	@Override
    	protected void onPostExecute(String noResult) {

    		if(mProgressDlg != null) {
    			mProgressDlg.dismiss();
    		}

    		if(isJSONException) {    			
    			Toast.makeText(CMShareActivity.this, "请求参数出错！", Toast.LENGTH_SHORT).show();
    		}

    		if(isIOException){
    			// The failure toast tells a server failure apart from having no network connection
    			// at all.
    			if(CMNetWorkTools.isNetWorkAvailable(CMShareActivity.this)){
    				Toast.makeText(CMShareActivity.this, "同步失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    			}else{
    				Toast.makeText(CMShareActivity.this, "网络暂时无法链接，请稍候重试！", Toast.LENGTH_SHORT).show();
    			}
    		}

    		// Only a clean, uncancelled run replaces the list. It does so in place, because the
    		// adapter holds mShareList.
    		if(!isJSONException && !isIOException && !isCanceled){
    			clearData();
    			
    			mShareTotalCount = mShareInput.mTotalCount;
    			
    			mShareList.addAll(mShareInput.mShareList);
    			
    			if (mShareList.size() > 0) {
    				asyncSharePersonName();
    			}
    			
    			Toast.makeText(CMShareActivity.this, "同步成功！", Toast.LENGTH_SHORT).show();
    			
    			notifyPagingFooterViewChanged();    			
    			
    			notifyDisplayDataSetChanged();
    		}
    	}

    	/**
    	 * Sets the flag before asking AsyncTask to cancel, and closes the dialog at once instead
    	 * of waiting for onPostExecute.
    	 */
    	public void cancelTask(){
    		isCanceled = true;

    		this.cancel(true);

    		if(mProgressDlg != null) {
    			mProgressDlg.dismiss();
    		}
    	}
    }
    
	/**
	 * Child views of one list row, cached as the row view's tag so recycled rows skip findViewById
	 * and a row tap can restyle its row.
	 */
	static class ViewHolder{
    	public CheckBox mShareSelectedCheckBox;    
    	public TextView mSharePersonTextView;
    	public ImageView mShareTimeMonImageView;
    	public ImageView mShareTimeDayOneImageView;
    	public ImageView mShareTimeDayTwoImageView;
    	public TextView mShareNameTextView;

    	private ViewHolder(){
    	}
    }
    
    /**
     * Serves rows from the activity's own mShareList and mSelectedShareList instances, so the
     * activity's in-place changes show after notifyDataSetChanged without handing over new data.
     */
    class CMShareAdapter extends BaseAdapter{
    	private Context mContext;
    	
    	private List<CMShare> mAdapterShareList;
    	
    	private List<CMShare> mAdapterSelectedShareList;
    	
    	/**
    	 * Reads the share from the checkbox tag that getView sets, updates the shared selection
    	 * list, and refreshes the delete and select-all buttons.
    	 */
    	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				CMShare share = (CMShare)buttonView.getTag();
				
				if (isChecked) {
					mAdapterSelectedShareList.add(share);
				} else {
					mAdapterSelectedShareList.remove(share);
				}
				
				notifyManageFooterViewChanged();
			}
    		
    	};
    	
    	/**
    	 * Keeps the activity's list instances rather than copies, which is why the activity never
    	 * reassigns those fields.
    	 */
    	public CMShareAdapter(Context context){
    		mContext = context;
    		
    		mAdapterShareList = getShareList();
    		
    		mAdapterSelectedShareList = getSelectedShareList();
    	}

    	@Override
    	public int getCount() {
    		return mAdapterShareList.size();
    	}

    	@Override
    	public Object getItem(int position) {    		
    		return mAdapterShareList.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		CMShare item = mAdapterShareList.get(position);
    		
    		if (convertView == null) {
    			convertView = View.inflate(mContext, R.layout.cm_share_list_item_view, null);
    			
    			ViewHolder rViewHolder = new ViewHolder();

    			rViewHolder.mShareSelectedCheckBox = (CheckBox)convertView.findViewById(R.id.share_item_select_checkbox);

    			rViewHolder.mSharePersonTextView = (TextView)convertView.findViewById(R.id.share_person_textview);

    			rViewHolder.mShareTimeMonImageView = (ImageView)convertView.findViewById(R.id.share_month_imageview);
    			rViewHolder.mShareTimeDayOneImageView = (ImageView)convertView.findViewById(R.id.share_day_one_imageview);
    			rViewHolder.mShareTimeDayTwoImageView = (ImageView)convertView.findViewById(R.id.share_day_two_imageview);
    			
    			rViewHolder.mShareNameTextView = (TextView)convertView.findViewById(R.id.share_name_textview);

    			convertView.setTag(rViewHolder);
    		}

    		// Read back from the tag, so newly inflated and recycled rows are handled the same
    		// way.
    		ViewHolder holder = (ViewHolder) convertView.getTag();
    		
    		if (mMode == SHARE_DISPLAY_MODE) {
    			holder.mShareSelectedCheckBox.setVisibility(View.GONE);
    		} else {
    			holder.mShareSelectedCheckBox.setVisibility(View.VISIBLE);
        		
    			// The tag must be refreshed on every bind, because a recycled checkbox still holds
    			// the share of its previous row.
    			holder.mShareSelectedCheckBox.setTag(item);
    		
    			// detach the listener so restoring the checked state does not alter the selection
    			holder.mShareSelectedCheckBox.setOnCheckedChangeListener(null);
    		
    			if (mAdapterSelectedShareList.contains(item)) {
    			    holder.mShareSelectedCheckBox.setChecked(true);
    		    } else {
    		    	holder.mShareSelectedCheckBox.setChecked(false);
    		    }
    		
    		    holder.mShareSelectedCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
    		}
    		    		
    		// Unread rows are drawn bold and blue; read rows are black and grey, matching what
    		// updateShareAync applies after marking a share read.
    		if (item.isRead()) {
    			holder.mSharePersonTextView.setTextColor(getResources().getColor(R.color.black_font));
    			
    			holder.mSharePersonTextView.getPaint().setFakeBoldText(false);
    			
    			holder.mShareNameTextView.setTextColor(Color.GRAY);
    		} else {
    			holder.mSharePersonTextView.setTextColor(0xff1c7af7);
    			
    			holder.mSharePersonTextView.getPaint().setFakeBoldText(true);
    			
    			holder.mShareNameTextView.setTextColor(0xff1c7af7);
    		}
    		
    		holder.mSharePersonTextView.setText(item.getSharePersonName());

    		Date sharedDate = item.getShareDate();
    		
    		// Date.getMonth() returns 0 to 11, which maps straight onto IMGRESOURCEIDMONTH.
    		// getDate() returns the day of month, split into two digits: day 27 gives images 2 and
    		// 7, and day 5 gives 0 and 5.
    		int month = sharedDate.getMonth();
    		
    		int day = sharedDate.getDate();
    		
    		int dayTen = day / 10;
    		
    		int dayOne = day % 10;
    		
    		holder.mShareTimeMonImageView.setImageResource(getMonthResourceId(month));
    		
    		holder.mShareTimeDayOneImageView.setImageResource(getDayResourceId(dayTen));
    		
    		holder.mShareTimeDayTwoImageView.setImageResource(getDayResourceId(dayOne));
    		
    		holder.mShareNameTextView.setText(item.getShareName());

    		return convertView;
    	}
    	
    	private int getMonthResourceId(int month){
    		return IMGRESOURCEIDMONTH[month];
    	}
    	
    	private int getDayResourceId(int day){
    		return IMGRESOURCEIDNUMBER[day];
    	}
    }
}
