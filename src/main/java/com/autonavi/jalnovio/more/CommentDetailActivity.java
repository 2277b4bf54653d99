/*
 * Shows the comments for a POI passed in the launch intent, loading them from the server one page
 * of ten at a time. onCreate builds the views, reads the POI and requests page 1. Each successful
 * response goes to makeCommentList, which appends the page to one list kept across requests,
 * refreshes the adapter that shares that list and sets the footer button from getMoreBtnType. The
 * footer button requests the next page by the same path, while the header buttons close the screen
 * or open the screen for adding a comment.
 */
package com.autonavi.jalnovio.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.net.hmp.GETCommentRequester;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.notify.CommentRequestParam;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.io.IOException;

/**点评详情
 * 
 *
 */
public class CommentDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton commentMoreBack = null;//返回

	private TextView commentMoreADD = null;//添加点评

	private ListView commentDetailList = null;//点评详情列表

	private View moreComment = null;//更多

	private Button commentShowMore = null;//显示更多点评

	private CommentDetailAdapter listAdapter = null;

	/**
	 * Holds every page received so far; it is created from the first successful response and keeps
	 * that response's resultCode, message and totalSize for all later pages.
	 */
	private GETCommentRequester.CommentResponseInfo commentResponse = null;
	
    //点评信息
	private POI mPoi = null;

	//当前页索引
	private int cur_IndexPage = 0;
	//**每页个数
	private final int PAGESIZE = 10;
	//当前item总数
	private int cur_Size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		handleIntent(this.getIntent());
		//获取点评
		requesterCommenInformation(cur_IndexPage + 1, PAGESIZE);
	}

	private void initView() {
		this.setContentView(R.layout.comment_more_view);

		commentMoreBack = (ImageButton) this.findViewById(R.id.comment_goback);
		commentMoreADD = (TextView) this.findViewById(R.id.comment_conmit);
		commentDetailList = (ListView) this
				.findViewById(R.id.more_comment_list);
		// Disabling the list means its rows take no clicks; they only display comments.
		commentDetailList.setEnabled(false);
		
		//更多点评footer
		moreComment = this.getLayoutInflater().inflate(
				R.layout.more_comment_layout, null);
		commentShowMore = (Button) moreComment
				.findViewById(R.id.showMoreComment);
		commentShowMore.setOnClickListener(this);
		
		commentMoreBack.setOnClickListener(this);
		commentMoreADD.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_goback:
			goBack();
			break;
		case R.id.comment_conmit:
			addComment();
			break;
		case R.id.showMoreComment:
			showMoreComment();
			break;
		}

	}
	
	/**
	 * 添加详情
	 */
	private void addComment() {
		CommentPOIActivity.startCommentPOIActivity(this, mPoi);
	}

/**
 * 显示更多消息
 */
	public void showMoreComment() {
		// Requests the next page when nothing has loaded yet, or when the kept response has a
		// list; a kept response with a null list sends nothing.
		if (this.commentResponse == null) {
			requesterCommenInformation(cur_IndexPage + 1, PAGESIZE);
		} else if (this.commentResponse.commentList != null) {
			requesterCommenInformation(cur_IndexPage + 1, PAGESIZE);
		}
	}

	/*上一个界面跳处理跳转intent*/
	@Override
	protected void handleIntent(Intent intent) {
		// Reads the POI stored under the extra key "CommentPOi"; every request takes its id and
		// city code, so this must run before the first request in onCreate.
		Bundle bundle = intent.getExtras();
		mPoi = (POI) bundle.getSerializable("CommentPOi");
	}

	@Override
	protected boolean goBack() {
		this.finish();
		return super.goBack();
	}
	
	//请求点评
	private void requesterCommenInformation(int indexPage, int pageSize) {
		CommentRequestParam pram = new CommentRequestParam();
		pram.mId = mPoi.mId;
		pram.mCityCode = mPoi.mCityCode;//city code
		// Both values are narrowed to short, so a page index above 32767 would wrap to a negative
		// number.
		pram.mIndexPage = (short) indexPage;//索引
		pram.mPageSize = (short) pageSize;//页面数

		final GETCommentRequester requester = new GETCommentRequester(this,
				pram);
		final ProgressBarStyleDialog progressDialog = (ProgressBarStyleDialog) App
				.getDialogFactory().getDialog(3,
						this);
		progressDialog.setMessage("正在获取评论信息……");
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {// 请求取消
				// Cancelling the dialog aborts the request; onIOException checks isAborted, so an
				// aborted request shows no error toast.
				requester.abort();
			}
		});
		showDialog(progressDialog);

		// Callbacks arrive on the calling thread's looper, the main thread here, so they can
		// update views directly.
		requester.request(new HttpTaskHmp.HmpListener<Object>() {
			// 请求完成
			public void onFinished(int rcode, HttpResponseHmp.CommandCode code, Object data) {
				dismissDialog(progressDialog);

				if (rcode == 200 && code == HttpResponseHmp.CommandCode.ok) {
					makeCommentList((GETCommentRequester.CommentResponseInfo) data);// 创建点评列表显示
				} else {
					showToast("获取信息失败！");
				}
			}

			// 网络连接失败
			public void onIOException(IOException exception) {
				dismissDialog(progressDialog);
				if (requester.isAborted()) {
					return;
				}
				showToast("网络连接失败，请稍后重试。");
			}
		}, Looper.myLooper());
	}

	/**
	 * 创建评论列表
	 * 
	 * @param info
	 */
	@SuppressWarnings("unchecked")
	private void makeCommentList(GETCommentRequester.CommentResponseInfo info) {
		// Only the first successful response creates the accumulator, so totalSize stays as that
		// response reported it.
		if (null == commentResponse) {
			commentResponse = new GETCommentRequester.CommentResponseInfo();
			commentResponse.resultCode = info.resultCode;
			commentResponse.message = info.message;
			commentResponse.totalSize = info.totalSize;
		}

		commentResponse.curPageSize = info.curPageSize;
		commentResponse.commentList.addAll(info.commentList);

		// If the merged list is empty, nothing below runs and the page index is unchanged, so the
		// next request asks for the same page again.
		if (commentResponse.commentList.size() > 0) {
			if (listAdapter == null) {
				listAdapter = new CommentDetailAdapter(this,
						commentResponse.commentList);
				// The footer is added once, before setAdapter, and the adapter holds this same
				// list, so later pages only need notifyDataSetChanged.
				commentDetailList.addFooterView(moreComment);// FooterView
				commentDetailList.setAdapter(listAdapter);
			} else {
				listAdapter.notifyDataSetChanged();
			}
			
			//更多按钮
			ENUM_MOREBTN_TYPE moreBtnType = getMoreBtnType();
			// getMoreBtnType runs before cur_Size is increased below, so it compares totalSize
			// with the count from earlier pages only.
			switch (moreBtnType)
			{
				case VISIBLE:
					commentShowMore.setVisibility(View.VISIBLE);
					commentShowMore.setEnabled(true);
					commentShowMore.setText("更多");
					break;
					
				case GONE:
					commentShowMore.setVisibility(View.GONE);
					break;
					
				case ENABLE:
					commentShowMore.setVisibility(View.VISIBLE);
					commentShowMore.setEnabled(false);//灰色显示
					commentShowMore.setText("已经到最后一页了哦>-<");
					break;
			}

			// cur_IndexPage counts loaded pages and the next request asks for cur_IndexPage + 1,
			// so after the first page it asks for page 2; cur_Size adds the page size the server
			// reports.
			cur_IndexPage += 1;
			cur_Size += commentResponse.curPageSize;
			// Moves the selection one row past the first visible row after each load.
			commentDetailList.setSelection(commentDetailList
					.getFirstVisiblePosition() + 1);
		}
	}
	
	private void showToast(String msg){
		Toast mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	/**
	 * States for the footer button chosen in makeCommentList: shown and active, hidden, or shown
	 * greyed out with a last-page message.
	 */
	public enum ENUM_MOREBTN_TYPE
	{
		VISIBLE,
		GONE,
		ENABLE
	}
	/**
	 * Example with PAGESIZE 10: totalSize 8 gives GONE; totalSize 30 gives VISIBLE while cur_Size
	 * is 10 or 20, and ENABLE once cur_Size equals 30.
	 */
	public ENUM_MOREBTN_TYPE getMoreBtnType()
	{
		ENUM_MOREBTN_TYPE btnType = ENUM_MOREBTN_TYPE.VISIBLE;
		if (commentResponse.totalSize > PAGESIZE) {
			btnType = ENUM_MOREBTN_TYPE.VISIBLE;
			if (commentResponse.totalSize == cur_Size) {
				btnType = ENUM_MOREBTN_TYPE.ENABLE;
			}
		} else {
			btnType = ENUM_MOREBTN_TYPE.GONE;
		}
		return btnType;
	}
}
