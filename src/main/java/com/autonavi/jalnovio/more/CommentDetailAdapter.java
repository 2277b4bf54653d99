/*
 * Turns the comment list built by CommentDetailActivity into list rows, each showing the content,
 * rating, phone number and time. The adapter keeps a reference to that list rather than its own
 * copy, so pages the activity appends appear after notifyDataSetChanged.
 */
package com.autonavi.jalnovio.more;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.hmp.GETCommentRequester;
import com.autonavi.jalnovio.notify.CommentInformation;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseAdapter {

	CommentDetailActivity mActivity = null;
	ArrayList<CommentInformation> mList = null;

	/**
	 * 构造函数
	 * @param activity
	 * @param list
	 */
	public CommentDetailAdapter(Activity activity,
			ArrayList<CommentInformation> list) {
		// The cast requires the caller to be a CommentDetailActivity; any other Activity throws
		// ClassCastException.
		mActivity = (CommentDetailActivity) activity;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		// A position past the end returns the position itself, boxed, instead of an entry.
		return position < mList.size() ? mList.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View viewItem = LayoutInflater.from(mActivity).inflate(
				R.layout.comment_detail_list_item, null);
		TextView mTvContent = (TextView) viewItem.findViewById(R.id.comment_content);//内容
		RatingBar mRatingBar = (RatingBar) viewItem
				.findViewById(R.id.comment_grade);//评分
		TextView mTvTel = (TextView) viewItem.findViewById(R.id.comment_tel);//手机
		TextView mTvTime = (TextView) viewItem.findViewById(R.id.comment_time);//时间

		CommentInformation entity = mList.get(position);
		mTvContent.setText(entity.mContent);
		mRatingBar.setRating(entity.mGrade);
		// The phone number and time are formatted by GETCommentRequester helpers before display.
		mTvTel.setText(GETCommentRequester.dealTel(entity.mPhoneNumber));
		mTvTime.setText(GETCommentRequester.dealTime(entity.mTime));

		return viewItem;
	}
}
