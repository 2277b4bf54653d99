/*
 * Shows account figures: a phone number as plain text and four amounts, each built from a label
 * string resource, the value and a trailing yuan string, with the start of the line tinted
 * text_color. Only the AttributeSet constructor inflates mymoney_layout and finds the five text
 * views, so setMyMoney works only on instances built that way, for instance from XML.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

/**
 * 查询详情中的账号信息
 */
public class MyMoneyView extends LinearLayout {

	private TextView mTelTextView;//我的手机号码
	private TextView mKDTextView;//可兑建议数
	private TextView mCountTextView;//累计提交次数
	private TextView mYDTextView;//已兑建议数
	private TextView mSDTextView;//受到金额

	private Context mContext;//上下文
	/**
	 * Leaves mContext and every TextView null, so a later setMyMoney call would fail on the first
	 * dereference.
	 */
	public MyMoneyView(Context context) {
		super(context);
	}

	public MyMoneyView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		mContext = context;
		initView();
	}

	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mymoney_layout, this);
		mTelTextView = (TextView) findViewById(R.id.id_tel);
		mKDTextView = (TextView) findViewById(R.id.id_kd);
		mCountTextView = (TextView) findViewById(R.id.id_count);
		mYDTextView = (TextView) findViewById(R.id.id_yd);
		mSDTextView = (TextView) findViewById(R.id.id_sd);

	}

	/**
	 * Values are joined by string concatenation, so a null argument shows as the text null; only
	 * kd gets the ￥ sign in front of it.
	 */
	public void setMyMoney(String tel,String kd,String count,
			String yd,String sd){


		SpannableString mKDTextSpannableString =new SpannableString(getResources().
				getString(R.string.my_money1)+
				"￥"+kd+mContext.getResources().getString(R.string.yuan));
		// The span covers characters 0 to 4 of the built text, a fixed count tied to the label's
		// length; if the label resource changes length, a different stretch is tinted, and an end
		// past the text length makes setSpan throw IndexOutOfBoundsException.
		mKDTextSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
				R.color.text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString mCountTextSpannableString =new SpannableString(getResources().
				getString(R.string.my_money2)+
				count+mContext.getResources().getString(R.string.yuan));
		mCountTextSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
				R.color.text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString mYDTextSpannableString =new SpannableString(getResources().
				getString(R.string.my_money3)+
				yd+mContext.getResources().getString(R.string.yuan));
		// Ends 6 here and 7 below follow the lengths of their own labels in the same way.
		mYDTextSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
				R.color.text_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		SpannableString mSDTextSpannableString =new SpannableString(getResources().
				getString(R.string.my_money4)+
				sd+mContext.getResources().getString(R.string.yuan));
		mSDTextSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
				R.color.text_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTelTextView.setText(tel);
		mKDTextView.setText(mKDTextSpannableString);
		mCountTextView.setText(mCountTextSpannableString);
		mYDTextView.setText(mYDTextSpannableString);
		mSDTextView.setText(mSDTextSpannableString);

	}

}
