/*
 * Inflates mycache_select_layout into a bar of four buttons and routes each click, by view id, to
 * one matching method of the registered MyToReportListener. The view itself handles the clicks, so
 * the listener is the only place where the actions take effect.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melbevex.taojin.sdk.R;

/***
 * 我的缓存查询组件
 * @classname MyCacheSelectView
 */
public class MyCacheSelectView extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;//上下文
	
	private Button mAllButton;//全选
	private Button mNoAllButton;//全不选
	private Button mDeleButton;//删除
	private Button mCommitButton;//提交
	
	private MyToReportListener mMyToReportListener;//组件处理回调

	/**
	 * Only calls the superclass, so no layout is inflated and the button fields stay null; only
	 * the AttributeSet constructor builds the bar.
	 */
	public MyCacheSelectView(Context context) {
		super(context);
	}
	
	public MyCacheSelectView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		mContext = context;
		initView();
	}

	/**
	 * Inflating with this as the root attaches the layout under this LinearLayout and returns this
	 * view, so view.findViewById searches the inflated children.
	 */
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mycache_select_layout,
				this);
		mAllButton = (Button) view.findViewById(R.id.id_allbutton);
		mNoAllButton = (Button) view.findViewById(R.id.id_noallbutton);
		mDeleButton = (Button) view.findViewById(R.id.id_deletebutton);
		mCommitButton = (Button) view.findViewById(R.id.id_commitbutton);
		mAllButton.setOnClickListener(this);
		mNoAllButton.setOnClickListener(this);
		mDeleButton.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View view) {
		// The four ids are distinct, so at most one branch runs per click; the listener is called
		// without a null check, so setMyToReportListener must run before the first click.
		int id = view.getId();
		if (id == R.id.id_allbutton) {
			mMyToReportListener.all();
			
		}
		if (id ==R.id.id_noallbutton ) {
			mMyToReportListener.noall();
			
		}
		if (id == R.id.id_deletebutton) {
			mMyToReportListener.delete();
			
		}
		if (id == R.id.id_commitbutton) {
			mMyToReportListener.commit();
			
		}
	}
	/***
	 * 我的缓存功能回调接口
	 *
	 */
	public interface MyToReportListener{
		void all();//全选
		void noall();//不全选
		void delete();//删除
		void commit();//上传
	}
	/***
	 * 添加我的缓存功能回调接口
	 * @param mMyToReportListener
	 */
	public void setMyToReportListener(MyToReportListener mMyToReportListener) {
		this.mMyToReportListener = mMyToReportListener;
	}
}
