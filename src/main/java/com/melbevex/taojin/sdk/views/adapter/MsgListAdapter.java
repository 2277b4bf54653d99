/*
 * Binds a list of MessageVO items to rows of the msg_list_item layout and shows each message's
 * title, content and time.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.MessageVO;

import java.util.List;

public class MsgListAdapter extends BaseAdapter{

	private List<MessageVO> list;
	private Context context;

	public MsgListAdapter(List<MessageVO> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Each call inflates a new row rather than reusing convertView, so nothing from a
		// previously shown row carries over.
		v = LayoutInflater.from(context).inflate(R.layout.msg_list_item, null);
		
		// position is used directly as a list index, so it has to lie within 0 to getCount()-1.
		MessageVO msgVo = list.get(position);
		TextView tvTitle = (TextView) v.findViewById(R.id.id_title);
		TextView tvContent = (TextView) v.findViewById(R.id.id_content);
		TextView tvTime = (TextView) v.findViewById(R.id.id_time);
		
		tvTitle.setText(msgVo.getTitle());
		tvContent.setText(msgVo.getContent());
		tvTime.setText(msgVo.getTime());
		
		return v;
	}

}
