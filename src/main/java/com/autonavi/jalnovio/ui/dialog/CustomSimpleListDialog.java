package com.autonavi.jalnovio.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.autonavi.jalnovio.R;

/**
 * 带列表的对话框，默认没有按钮。点击列表项时回调 OnDialogListItemClicked，
 * 回调返回 false 时对话框关闭，返回 true 时保持打开。
 */
public class CustomSimpleListDialog extends CustomSimpleDialog implements AdapterView.OnItemClickListener {

	public interface OnDialogListItemClicked {
		/** @return true 保持对话框打开 */
		boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id);
	}

	private View mListLayout;
	private ListView mListView;
	private OnDialogListItemClicked mOnDialogListItemClicked;
	private boolean mLeadImageShow = false;

	public CustomSimpleListDialog(Context context) {
		super(context);
		setCancelText(null);
		mListLayout = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
		mListView = (ListView) mListLayout.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		setView(mListLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeadImageShow(mLeadImageShow);
	}

	public void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnDialogListItemClicked(OnDialogListItemClicked listener) {
		mOnDialogListItemClicked = listener;
	}

	/** 标题前的引导图片 */
	public void setLeadImageShow(boolean show) {
		mLeadImageShow = show;
		View head = getDialogHead();
		if (head != null) {
			head.findViewById(R.id.dialog_title_image).setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** 列表上方的提示分隔图片 */
	public void setIsShowTipImage(boolean show) {
		mListLayout.findViewById(R.id.list_split).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean keepOpen = mOnDialogListItemClicked != null
				&& mOnDialogListItemClicked.onItemClicked(this, parent, view, position, id);
		if (!keepOpen) {
			dismiss();
		}
	}
}
