/*
 * Shows the user's uploaded place labels and corrections in a full-screen dialog, with single-item
 * map viewing and batch deletion. Each show() fetches the records through
 * GetUserPoiForLabelRequester; a successful reply fills list and creates SiteLabelApdater, whose
 * construction resets checkMap. The title bar's right button toggles edit mode, in which row taps
 * and the select-all and invert buttons flip flags in checkMap, keyed by list position. Deleting
 * joins the flagged records' trans_id values into one JSON body for DelUserPoiForLabelRequester;
 * on success the records leave list and checkMap is rebuilt for the shorter list.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.sitelabel.DelUserPoiForLabelRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.sitelabel.GetUserPoiForLabelRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.site_label.POIResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.site_label.POIResultBean.Records;
import com.autonavi.cmccmap.net.ap.requester.site_label.DelUserPoiForLabelRequester;
import com.autonavi.cmccmap.net.ap.requester.site_label.GetUserPoiForLabelRequester;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我标注的地点列表，可查看、选择并批量删除
 */

public class MyPunctuationDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Button select_all;
	private Button select_inverse;
	private Button delete_selected;
	private CommonWhiteTitleBarLayout titlebar;
	private ListView mlistView;
	private View view_bottom;
	private Activity mActivity;
	private GetUserPoiForLabelRequester getRequester;
	private DelUserPoiForLabelRequester delRequest;
	private SiteLabelApdater adapter;
	private List<Records> list;
	private ArrayList<Records> temp;
	/**
	 * Dialog id under which the host activity manages this dialog; the back button removes the
	 * dialog by this id.
	 */
	public static final int MYPUNCTUATIONDIALOG = 13;
	private CustomWaitingDialog mProgressBar = null;
	private int mCurrentPage = 1;
	private int mPageNum = 1;
	private byte type = 0;
	private byte status = 9;
	public static boolean mIsLableShow = true;
	/**
	 * Maps each list position to its checked state; every index from 0 to list.size()-1 must be
	 * present, because checkboxes and the invert button unbox these values directly.
	 */
	private HashMap<Integer, Boolean> checkMap = null;

	/**
	 * Callback run by delPOI only after the server confirms the deletion, so local removal never
	 * precedes the server's reply.
	 */
	interface DelStatusListener {
		public void success();
	}

	/**
	 * Inflates and wires the views first, then stretches the window, so getWindow() already has
	 * content when its attributes are changed.
	 */
	public MyPunctuationDialog(Activity activity) {
		super(activity, R.style.NaviMenuDialog);
		mActivity = activity;
		initView();
		setDialogWith();
	}

	/**
	 * Fetches again on every show, so records deleted or added elsewhere are reflected each time
	 * the dialog opens.
	 */
	public void show() {
		super.show();
		requestPOI();
	}

	/**
	 * Makes the dialog as wide as the display and as tall as the display minus the top of the
	 * activity's visible frame. For example, a 1920-pixel display whose frame top is 72 gives a
	 * height of 1848.
	 */
	private void setDialogWith() {
		Display d = mActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = d.getWidth();
		Rect outRect = new Rect();
		mActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		int top = outRect.top;
		p.height = d.getHeight() - top;
		getWindow().setAttributes(p);
	}

	private void initView() {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.query_punctuation, null);
		this.setContentView(view);
		titlebar = (CommonWhiteTitleBarLayout) view
				.findViewById(R.id.titlebar);
		
		titlebar.setRightBtnBackground(R.drawable.btn_gray_selector);
		view_bottom = view.findViewById(R.id.bottmbutton_layout);
		mlistView = (ListView) view.findViewById(R.id.atSearchList);
		select_all = (Button) view.findViewById(R.id.select_all);
		select_inverse = (Button) view.findViewById(R.id.select_inverse);
		delete_selected = (Button) view.findViewById(R.id.delete_selected);

		select_all.setOnClickListener(this);
		select_inverse.setOnClickListener(this);
		delete_selected.setOnClickListener(this);
		// Going back removes the managed dialog instead of dismissing it, so the next open builds
		// a fresh instance.
		titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

			@Override
			public void onGoBack() {
				mActivity.removeDialog(MYPUNCTUATIONDIALOG);
			}

		});
		titlebar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {

			@Override
			public void onRightBtnClicked(View v) {
				// The adapter exists only after a successful fetch; before then, or after a failed
				// fetch, edit mode cannot be toggled.
				if (adapter == null) {
					return;
				}
				// 切换编辑模式并清空所有勾选
				view_bottom
						.setVisibility(view_bottom.getVisibility() == View.GONE ? View.VISIBLE
								: View.GONE);
				// Edit mode follows the bottom bar: visible means checkboxes shown and viewPoi
				// buttons hidden.
				adapter.setEdit(view_bottom.getVisibility() == View.GONE ? false
						: true);
				
				
				// Entering or leaving edit mode always starts from nothing checked, and the button
				// labels are reset to match.
				for (int i = 0; i < list.size(); i++) {
					checkMap.put(i, false);
				}
				adapter.notifyDataSetChanged();
				select_inverse.setText("反选");
				select_all.setText("全选");
			}
		});
		// Shared by both requests; cancelling it aborts the fetch if one is in flight, otherwise
		// the delete requester.
		mProgressBar = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity,
				null, true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (getRequester != null) {
							getRequester.abort();
						} else if (delRequest != null) {
							delRequest.abort();
						}

					}
				});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// In edit mode a row tap toggles its checkbox, whose listener in getView records
				// the new state in checkMap; outside edit mode it opens the map on that record.
				if (view_bottom.getVisibility() == View.VISIBLE) {
					CheckBox cb_box = (CheckBox) itemView
							.findViewById(R.id.check_box);
					cb_box.setChecked(!cb_box.isChecked());
				} else {
					Intent intent = new Intent(mActivity, MapPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("MapActivity.mapmode", 6);
					bundle.putSerializable("MapActivity.poi",
							record2POI(list.get(position)));
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}

			}

		});

	}

	/**
	 * Handles the three bottom-bar buttons, keeping their labels consistent: pressing select-all
	 * or invert resets the other button's label to its initial text.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(select_all)) {
			// The label doubles as state: 全选 checks every row, 取消全选 clears them, and the label
			// swaps after each press.
			if (select_all.getText().equals("全选")) {
				for (int i = 0; i < list.size(); i++) {
					checkMap.put(i, true);
				}
				select_all.setText("取消全选");
			} else if (select_all.getText().equals("取消全选")) {
				for (int i = 0; i < list.size(); i++) {
					checkMap.put(i, false);
				}
				select_all.setText("全选");
			}

			select_inverse.setText("反选");

			adapter.notifyDataSetChanged();
		} else if (v.equals(select_inverse)) {
			// Inverts each row's flag. Label text only alternates; for example, with rows [true,
			// false, false] one press yields [false, true, true].
			for (int i = 0; i < list.size(); i++) {
				checkMap.put(i, !checkMap.get(i));
			}
			select_inverse.setText(select_inverse.getText().equals("反选") ? "取消反选"
					: "反选");
			select_all.setText("全选");
			adapter.notifyDataSetChanged();
		} else if (v.equals(delete_selected)) {
			// Walks the flags in the map's iteration order, collecting each checked record's
			// trans_id plus a comma and keeping the records in temp for removal after success.
			Set<Map.Entry<Integer, Boolean>> entries = checkMap.entrySet();
			String str = "";
			temp = new ArrayList<Records>();

			// 拼接所选条目的 trans_id，以逗号分隔
			for (Map.Entry<Integer, Boolean> entry : entries) {
				if (entry.getValue()) {
					str = str + list.get(entry.getKey()).trans_id + ",";
					temp.add(list.get(entry.getKey()));
				}

			}

			// An empty string means no row was checked, so the user is asked to pick one and
			// nothing is sent.
			if (StringUtils.isBlank(str)) {
				Toast.makeText(mActivity, "请选择要删除的条目", Toast.LENGTH_SHORT).show();
			} else {
				// Drops the trailing comma: ids 11 and 42 build "11,42," and send "11,42" as the
				// trans_id field.
				final String str1 = str.substring(0, str.length() - 1);
				CmccDialogBuilder.buildCommonDialog(mActivity,
						R.string.tel_title, R.string.delete_select_punc,
						R.string.cancle, R.string.sure, null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									JSONObject json = new JSONObject();
									json.put("trans_id", str1);
									String userInfo = json.toString();
									delPOI(userInfo, new DelStatusListener() {
										@Override
										public void success() {
											// Rebuilds checkMap from scratch because positions
											// shift after removal; old keys would point at the
											// wrong records or past the end of the list.
											checkMap.clear();
											list.removeAll(temp);
											temp.clear();

											for (int i = 0; i < list.size(); i++) {
												checkMap.put(i, false);

											}
											adapter.notifyDataSetChanged();
											select_all.setText("全选");
											select_inverse.setText("反选");
										}

									});
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}).show();
			}

		}

	}

	/**
	 * Starts the asynchronous fetch; the waiting dialog spans onStart to onEnd, and only a
	 * non-null result body replaces list and the adapter.
	 */
	public void requestPOI() {
		getRequester = new GetUserPoiForLabelRequesterBuilder(mActivity)
				.build();
		getRequester.request(new HttpTaskAp.ApListener<POIResultBean>() {

			@Override
			public void onStart() {
				mProgressBar.show();
			}

			@Override
			public void onEnd() {
				mProgressBar.dismiss();
				// Cleared once the request ends. The cancel handler only aborts getRequester
				// while it is non-null.
				getRequester = null;
			}

			@Override
			public void onFinished(
					HttpResponseAp<POIResultBean> resultBeanHttpResponseAp) {
				// A null response means no reply was obtained; edit mode is disabled and the
				// message depends on whether any data network is present.
				if (resultBeanHttpResponseAp == null) {
					titlebar.setRightBtnEnable(false);
					if (MapStatic.getAPNType() == -1) {
						Toast.makeText(mActivity, "没有数据网络连接，请检查手机设置",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "网络暂时无法连接，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					POIResultBean resultBean = resultBeanHttpResponseAp
							.getInput();
					// A reply without a body is either an empty but successful query or a server
					// error whose message is shown; either way edit mode stays disabled.
					if (resultBean == null) {
						if (resultBeanHttpResponseAp.getStatus().equals(
								"success")) {
							Toast.makeText(mActivity, "未查询到被标注的地点",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity,
									resultBeanHttpResponseAp.getStatusMsg(),
									Toast.LENGTH_SHORT).show();
						}

						titlebar.setRightBtnEnable(false);
					} else {
						// A new adapter is created on each successful fetch, and its constructor
						// re-initialises checkMap for the new list size.
						list = resultBean.records;
						adapter = new SiteLabelApdater();
						mlistView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onError(Exception ex, int errorCode) {
				// IOExceptions get a connectivity message; any other exception shows its own
				// message.
				if (ex instanceof IOException) {
					onIOException((IOException) ex);
				} else {
					onError(ex.getMessage());
				}
			}

			public void onIOException(IOException ex) {
				if (MapStatic.getAPNType() == -1) {
					Toast.makeText(mActivity, "没有数据网络连接，请检查手机设置",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "网络暂时无法连接，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			public void onError(String netErr) {
				Toast.makeText(mActivity, netErr, Toast.LENGTH_SHORT).show();

			}

		});
	}

	/**
	 * Sends the JSON body to the delete endpoint; the listener runs only on a "success" status
	 * with a non-blank reply message, which is also shown to the user.
	 */
	private void delPOI(String params, final DelStatusListener listener) {
		delRequest = new DelUserPoiForLabelRequesterBuilder(mActivity)
				.setRequestBody(params).build();
		delRequest.request(new HttpTaskAp.ApListener<String>() {

			@Override
			public void onStart() {
				mProgressBar.show();
			}

			@Override
			public void onEnd() {
				mProgressBar.dismiss();
			}

			@Override
			public void onFinished(HttpResponseAp<String> stringHttpResponseAp) {
				if (stringHttpResponseAp != null
						&& stringHttpResponseAp.getStatus().equals("success")) {
					String resultMessage = stringHttpResponseAp.getInput();
					if (!StringUtils.isBlank(resultMessage)) {
						Toast.makeText(mActivity, resultMessage,
								Toast.LENGTH_SHORT).show();
						listener.success();
					}

				} else {
					// Failure or a non-success status is routed through onIOException so the user
					// sees either the no-network message or the server's status message.
					onIOException(new IOException(stringHttpResponseAp == null
							? "网络暂时无法连接，请稍后重试"
							: stringHttpResponseAp.getStatusMsg()));
				}

			}

			@Override
			public void onError(Exception ex, int errorCode) {
				if (ex instanceof IOException) {
					onIOException((IOException) ex);
				} else {
					onError(ex.getMessage());
				}
			}

			public void onIOException(IOException ex) {
				if (MapStatic.getAPNType() == -1) {
					Toast.makeText(mActivity, "没有数据网络连接，请检查手机设置",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, ex.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void onError(String netErr) {
				Toast.makeText(mActivity, netErr, Toast.LENGTH_SHORT).show();

			}

		});

	}

	/**
	 * Rows read from the enclosing list and checkMap, so callers must update both together and
	 * then call notifyDataSetChanged.
	 */
	class SiteLabelApdater extends BaseAdapter {

		private boolean isEdit;

		public SiteLabelApdater() {
			init();
		}

		/**
		 * Every position starts unchecked; list must already be set, which onFinished ensures
		 * before constructing the adapter.
		 */
		private void init() {
			checkMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				checkMap.put(i, false);
			}
		}

		public boolean isEdit() {
			return isEdit;
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag; only new rows are inflated
			// and looked up.
			if (convertView == null) {
				view = View.inflate(mActivity,
						R.layout.site_label_listview_item, null);
				holder = new ViewHolder();
				holder.mName = (TextView) view.findViewById(R.id.mName);
				holder.mAddr = (TextView) view.findViewById(R.id.mAddr);
				holder.mDes = (TextView) view.findViewById(R.id.mDes);
				holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
				holder.logo = (ImageView) view.findViewById(R.id.logo);
				holder.viewPoi = (ImageButton) view.findViewById(R.id.viewPoi);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			Records poiInfo = list.get(position);
			holder.mName.setText(poiInfo.poi_name);
			holder.mAddr.setText(poiInfo.poi_address);
			// 1: 纠错，2: 地点标注
			switch (Integer.valueOf(poiInfo.upload_type)) {
			case 1:
				holder.logo.setImageResource(R.drawable.error);
				if (StringUtils.isBlank(poiInfo.user_input_info)) {
					holder.mDes.setVisibility(View.GONE);
				} else {
					holder.mDes.setVisibility(View.VISIBLE);
					holder.mDes.setText("纠错内容:" + poiInfo.user_input_info);
				}
				break;
			case 2:
				if (StringUtils.isBlank(poiInfo.user_input_info)) {
					holder.mDes.setVisibility(View.GONE);
				} else {
					holder.mDes.setVisibility(View.VISIBLE);
					holder.mDes.setText("地点标注:" + poiInfo.user_input_info);
				}
				holder.logo.setImageResource(R.drawable.label);
				break;
			}
			holder.checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			holder.viewPoi.setVisibility(isEdit ? View.GONE : View.VISIBLE);

			// The listener is replaced before setChecked so that restoring this row's state writes
			// to this position, not to the position the recycled view last showed.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkMap.put(position, isChecked);
						}
					});
			holder.checkBox.setChecked(checkMap.get(position));
			// Opens the map for this record in a different map mode from a plain row tap.
			holder.viewPoi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, MapPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("MapActivity.mapmode", 7);
					bundle.putSerializable("MapActivity.poi",
							record2POI(list.get(position)));
					intent.putExtras(bundle);
					mActivity.startActivity(intent);

				}
			});
			return view;
		}
	}

	class ViewHolder {
		TextView mName;
		TextView mAddr;
		TextView mDes;
		CheckBox checkBox;
		ImageView logo;
		ImageButton viewPoi;
	}

	/**
	 * Builds a map POI carrying the record's name, address, coordinates and map level, with fixed
	 * type and punction values that mark it as a user label.
	 */
	private POI record2POI(Records siteLabelResponse) {
		POI siteInfo = new POI();
		siteInfo.setmName(siteLabelResponse.poi_name, false);
		siteInfo.setmAddr(siteLabelResponse.poi_address, false);
		siteInfo.setLatitude(Double.valueOf(siteLabelResponse.poi_lat));
		siteInfo.setLongitude(Double.valueOf(siteLabelResponse.poi_lon));
		siteInfo.setmType("punc");
		siteInfo.setUserPunction("longpress");
		siteInfo.setmLevel(siteLabelResponse.map_level);
		return siteInfo;
	}
}
