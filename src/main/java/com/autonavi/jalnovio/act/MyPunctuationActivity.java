/*
 * Shows the user's labelled and corrected places, fetched from a server, in a swipe-to-refresh
 * list sorted newest first, and lets the user open one on the map or select several and delete
 * them. requestPOI runs on every resume and on each refresh, and it replaces the shared list field
 * with the server records. The adapter draws rows from that list and from the shared checkMap,
 * which maps each row position to its checked state. The title bar's right button toggles an edit
 * mode that shows checkboxes and the bottom select and delete bar, and back from edit mode clears
 * the checks instead of leaving. Deletion joins the checked records' trans_id values, asks for
 * confirmation and calls delPOI, and on success removes those records locally and rebuilds
 * checkMap.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MyPunctuationActivity extends Activity implements
        View.OnClickListener {
    private ListView mlistView;
    /**
     * Shared by both requests: each listener shows it in onStart and dismisses it in onEnd, and
     * cancelling it aborts whichever requester the cancel listener finds.
     */
    private CustomWaitingDialog mProgressBar = null;
    private SwipeRefreshLayout mRefresh_layout;
    /**
     * Non-null only while a load is in flight, because its onEnd sets it back to null; the cancel
     * listener relies on this to choose between aborting a load or a delete.
     */
    private GetUserPoiForLabelRequester getRequester;
    /**
     * Records from the last load that returned a body, replaced as a whole on each load and null
     * until then; the adapter and every selection loop index into it by row position.
     */
    private List<POIResultBean.Records> list;
    private Button select_all;
    private Button select_inverse;
    private Button delete_selected;
    private DelUserPoiForLabelRequester delRequest;
    /**
     * Row position to checked flag, first created by the adapter's init and refilled with false
     * for every index after each load and each deletion; getView unboxes checkMap.get(position),
     * so every shown position needs an entry.
     */
    private HashMap<Integer, Boolean> checkMap = null;
    /**
     * Null until the first load returns records; it is created once, and later loads only notify
     * it.
     */
    private SiteLabelApdater adapter;
    private CommonWhiteTitleBarLayout titlebar;
    /**
     * Its visibility serves as the edit-mode flag: every listener tests for VISIBLE to decide
     * whether rows are being selected or opened.
     */
    private View view_bottom;
    /**
     * Holds the exact record objects checked when delete was pressed, so that the success callback
     * can remove them from list after the server confirms.
     */
    private ArrayList<POIResultBean.Records> temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the list is current again after returning from the map
        // page.
        requestPOI();
    }

    private void initView() {
        setContentView(R.layout.query_punctuation);
        titlebar = (CommonWhiteTitleBarLayout) this
                .findViewById(R.id.titlebar);
        titlebar.setRightBtnBackground(R.drawable.btn_gray_selector);

        view_bottom = findViewById(R.id.bottmbutton_layout);
        mlistView = (ListView) findViewById(R.id.atSearchList);

        mRefresh_layout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        select_all = (Button) findViewById(R.id.select_all);
        select_inverse = (Button) findViewById(R.id.select_inverse);
        delete_selected = (Button) findViewById(R.id.delete_selected);

        select_all.setOnClickListener(this);
        select_inverse.setOnClickListener(this);
        delete_selected.setOnClickListener(this);

        // Back from the title bar first leaves edit mode and only finishes the activity when edit
        // mode is already off.
        titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

            @Override
            public void onGoBack() {
                if (view_bottom.getVisibility() == View.GONE) {
                    finish();
                } else {
                    view_bottom.setVisibility(View.GONE);
                    adapter.setEdit(false);
                    // Every row is unchecked, so the next edit session starts with nothing
                    // selected.
                    for (int i = 0; i < list.size(); i++) {
                        checkMap.put(i, false);
                    }
                    adapter.notifyDataSetChanged();
                    // Both button labels go back to their initial text because onClick compares
                    // the label text to decide what a press does.
                    select_inverse.setText("反选");
                    select_all.setText("全选");
                }

            }
        });
        titlebar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {

            @Override
            public void onRightBtnClicked(View v) {
                // The bar is toggled first and the adapter's edit flag is then derived from its
                // new visibility, which keeps the checkboxes and the bar in step.
                view_bottom.setVisibility(view_bottom.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                adapter.setEdit(view_bottom.getVisibility() == View.GONE ? false : true);
                for (int i = 0; i < list.size(); i++) {
                    checkMap.put(i, false);
                }
                adapter.notifyDataSetChanged();
                select_inverse.setText("反选");
                select_all.setText("全选");
            }
        });
        mRefresh_layout.setColorSchemeResources(R.color.offlinecity_manager_active);
        mRefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the waiting dialog shown by requestPOI serves
                // as the progress indicator instead.
                mRefresh_layout.setRefreshing(false);
                // When getAPNType returns -1, no request is made and a data_error toast is shown;
                // the same check guards every network call here.
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                } else {
                    requestPOI();
                }

            }
        });

        // The load request is aborted when one is pending; otherwise the most recent delete
        // requester, if any, is aborted.
        mProgressBar = CmccWaitingDialogBuilder.buildWaitingDialog(this, null, true, new DialogInterface.OnCancelListener() {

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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In edit mode a tap toggles the row's checkbox, and its listener set in getView
                // writes the new state to checkMap; outside edit mode the tapped record opens on
                // the map with mode 6.
                if (view_bottom.getVisibility() == View.VISIBLE) {
                    CheckBox box = (CheckBox) view
                            .findViewById(R.id.check_box);
                    box.setChecked(!box.isChecked());

                } else {
                    Intent it = new Intent(MyPunctuationActivity.this, MapPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("MapActivity.mapmode", 6);
                    bundle.putSerializable("MapActivity.poi", record2POI(list.get(position)));

                    it.putExtras(bundle);
                    startActivity(it);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The select-all button reads its own label: the initial label checks every row and
        // switches to the cancel label, the cancel label unchecks every row and switches back.
        if (v.equals(select_all)) {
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
            // Any select-all press resets the invert label so both buttons start from a known
            // state.
            select_inverse.setText("反选");
            adapter.notifyDataSetChanged();

        } else if (v.equals(select_inverse)) {
            // Invert flips each row's entry; for example, checks of true, false, false become
            // false, true, true.
            for (int i = 0; i < list.size(); i++) {
                checkMap.put(i, !checkMap.get(i));
            }
            select_inverse.setText(select_inverse.getText().equals("反选") ? "取消反选"
                    : "反选");
            // After an inversion the selection is no longer known to be all or none, so select-all
            // goes back to its initial label.
            select_all.setText("全选");
            adapter.notifyDataSetChanged();
        } else if (v.equals(delete_selected)) {
            if (MapStatic.getAPNType() == -1) {
                Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
            } else {
                // Builds a comma-separated id string in checkMap's iteration order, with trans_id
                // values a and b giving "a,b," before the trailing comma is cut to "a,b"; temp
                // collects the same records.
                String str = "";
                temp = new ArrayList<POIResultBean.Records>();
                for (Map.Entry<Integer, Boolean> entry : checkMap.entrySet()) {
                    if (entry.getValue()) {
                        str += list.get(entry.getKey()).trans_id + ",";
                        temp.add(list.get(entry.getKey()));
                    }
                }
                // A blank string means no entry was true, so the user is asked to select rows and
                // no dialog opens.
                if (StringUtils.isBlank(str)) {
                    Toast.makeText(MyPunctuationActivity.this, "请选择要删除的条目", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    final String finalStr = str.substring(0, str.length() - 1);
                    // Only the positive button's listener triggers deletion; the negative button
                    // has no listener.
                    CmccDialogBuilder.buildCommonDialog(this, R.string.tel_title,
                            R.string.delete_select_punc, R.string.cancle,
                            R.string.sure, null, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    delPOI(finalStr, new DelStatusListener() {

                                        @Override
                                        public void success() {
                                            // Positions shift once records are removed, for
                                            // example row 2 of 3 becomes row 1 after row 1 goes,
                                            // so checkMap is cleared and refilled for the shorter
                                            // list rather than edited.
                                            checkMap.clear();
                                            list.removeAll(temp);
                                            for (int i = 0; i < list.size(); i++) {
                                                checkMap.put(i, false);
                                            }
                                            adapter.notifyDataSetChanged();
                                            // With no records left, the edit button is disabled;
                                            // edit mode itself stays as it was.
                                            if (list.size() == 0) {
                                                titlebar.setRightBtnEnable(false);
                                            }
                                            select_all.setText("全选");
                                            select_inverse.setText("反选");
                                            temp.clear();

                                        }
                                    });
                                }
                            }).show();
                }
            }

        }
    }

    /**
     * Loads the user's records and, on a body, sorts them and resets the adapter and selection; on
     * a null body or null response it disables the edit button and shows a toast chosen by the
     * server status or the network state.
     */
    public void requestPOI() {
        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
            // The edit button is disabled whenever no load runs, so edit mode cannot be entered
            // without a list.
            titlebar.setRightBtnEnable(false);

        } else {
            getRequester = new GetUserPoiForLabelRequesterBuilder(
                    MyPunctuationActivity.this).build();
            getRequester
                    .request(new HttpTaskAp.ApListener<POIResultBean>() {

                        @Override
                        public void onStart() {
                            mProgressBar.show();

                        }

                        @Override
                        public void onFinished(
                                HttpResponseAp<POIResultBean> response) {
                            if (response != null) {

                                POIResultBean pOIResultBean = response
                                        .getInput();
                                if (pOIResultBean != null) {
                                    // The list field now refers to the server's record list
                                    // itself, which is then sorted in place.
                                    list = pOIResultBean.records;
                                    // newest check_time first
                                    Collections.sort(list,
                                            new Comparator<POIResultBean.Records>() {
                                                public int compare(
                                                        POIResultBean.Records arg0,
                                                        POIResultBean.Records arg1) {
                                                    // Each comparison parses both check_time values with
                                                    // the pattern and orders by descending time: if arg0
                                                    // is later than arg1, t2 < t1 gives -1, so arg0
                                                    // comes first. Equal times or a ParseException give
                                                    // 0.
                                                    int strt = 0;
                                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                                            "yyyy-MM-dd HH:mm:ss");
                                                    try {
                                                        long t1 = sdf
                                                                .parse(arg0.check_time)
                                                                .getTime();
                                                        long t2 = sdf
                                                                .parse(arg1.check_time)
                                                                .getTime();
                                                        if (t2 < t1) {
                                                            strt = -1;
                                                        } else if (t2 > t1) {
                                                            strt = 1;
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    return strt;
                                                }
                                            });
                                    // The first load creates the adapter; its constructor builds
                                    // checkMap from the new list. Both paths enable the edit
                                    // button. Later loads also reset checks and labels.
                                    if (adapter == null) {
                                        adapter = new SiteLabelApdater();
                                        mlistView.setAdapter(adapter);
                                        titlebar.setRightBtnEnable(true);
                                    } else {
                                        titlebar.setRightBtnEnable(true);
                                        checkMap.clear();
                                        for (int i = 0; i < list.size(); i++) {
                                            checkMap.put(i, false);
                                        }
                                        select_all.setText("全选");
                                        select_inverse.setText("反选");
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    /* 查询不到地点 */
                                    if (response.getStatus().equals("success")) {
                                        Toast.makeText(MyPunctuationActivity.this, "未查询到被标注的地点",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MyPunctuationActivity.this, response.getStatusMsg(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    titlebar.setRightBtnEnable(false);
                                }
                            } else {
                                // A null response disables editing and shows data_error or
                                // net_error depending on the network check.
                                titlebar.setRightBtnEnable(false);
                                if (MapStatic.getAPNType() == -1) {
                                    Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyPunctuationActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                        }

                        @Override
                        public void onError(Exception ex, int errorCode) {
                            // An IOException gets the network toast; any other exception shows its
                            // message.
                            if (ex instanceof IOException) {
                                onIOException((IOException) ex);
                            } else {
                                onError(ex.getMessage());
                            }
                        }

                        public void onIOException(IOException exception) {
                            if (MapStatic.getAPNType() == -1) {
                                Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyPunctuationActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onEnd() {
                            // Clearing getRequester here lets the cancel listener fall through to
                            // the delete requester afterwards.
                            mProgressBar.dismiss();
                            getRequester = null;

                        }

                        public void onError(String errMsg) {
                            Toast.makeText(MyPunctuationActivity.this, errMsg, Toast.LENGTH_SHORT
                            )
                                    .show();

                        }
                    });
        }

    }

    /**
     * Called by delPOI only after the server reports "success" with a non-blank body.
     */
    interface DelStatusListener {
        public void success();
    }

    /**
     * tid is the comma-joined trans_id list, sent as the request body; the listener fires only on
     * a confirmed delete, so local removal never happens after a failure.
     */
    private void delPOI(String tid, final DelStatusListener listener) {
        if (MapStatic.getAPNType() == -1) {
            Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
        } else {
            delRequest = new DelUserPoiForLabelRequesterBuilder(
                    MyPunctuationActivity.this).setRequestBody(tid).build();
            delRequest
                    .request(new HttpTaskAp.ApListener<String>() {

                        @Override
                        public void onStart() {
                            mProgressBar.show();
                        }

                        @Override
                        public void onFinished(
                                HttpResponseAp<String> response) {

                            // A null or non-success response is passed to onIOException carrying
                            // the server message, or the net_error text when there is no response,
                            // so that the toast shows it unless the network check gives -1.
                            if (response == null || !response.getStatus().equals("success")) {
                                /* 删除失败 */
                                onIOException(new IOException(response != null ? response.getStatusMsg()
                                        : getString(R.string.net_error)));
                                return;
                            }
                            String rspString = response.getInput();
                            // A blank body counts as failure: nothing is shown, and the listener
                            // is not called.
                            if (StringUtils.isBlank(rspString)) {
                                /* 删除失败 */
                                return;
                            }
                            listener.success();

                        }

                        @Override
                        public void onError(Exception ex, int errorCode) {
                            if (ex instanceof IOException) {
                                onIOException((IOException) ex);
                            } else {
                                onError(ex.getMessage());
                            }
                        }

                        public void onIOException(IOException exception) {
                            if (MapStatic.getAPNType() == -1) {
                                Toast.makeText(MyPunctuationActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyPunctuationActivity.this, exception.getMessage(),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }

                        @Override
                        public void onEnd() {
                            // delRequest is not cleared, unlike getRequester.
                            mProgressBar.dismiss();
                        }

                        public void onError(String errMsg) {
                            Toast.makeText(MyPunctuationActivity.this, errMsg, Toast.LENGTH_SHORT
                            ).show();
                        }
                    });
        }
    }

    /**
     * Same behaviour as the title bar's back arrow: the first press leaves edit mode and clears
     * the checks, and a press outside edit mode closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (view_bottom.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            view_bottom.setVisibility(View.GONE);
            adapter.setEdit(false);
            for (int i = 0; i < list.size(); i++) {
                checkMap.put(i, false);
            }
            adapter.notifyDataSetChanged();
            select_inverse.setText("反选");
            select_all.setText("全选");
        }
    }

    /**
     * Builds rows from list and checkMap. The constructor fills checkMap through init, so it must
     * be created only after list has been assigned.
     */
    class SiteLabelApdater extends BaseAdapter {
        private boolean isEdit;

        public SiteLabelApdater() {
            init();
        }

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
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when none is recycled, and its child lookups are
            // cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(MyPunctuationActivity.this, R.layout.site_label_listview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.mName);
                holder.mAddr = (TextView) convertView.findViewById(R.id.mAddr);
                holder.mDes = (TextView) convertView.findViewById(R.id.mDes);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.logo = (ImageView) convertView.findViewById(R.id.logo);
                holder.viewPoi = (ImageButton) convertView.findViewById(R.id.viewPoi);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            POIResultBean.Records po1 = list.get(position);

            // A recycled row may have these fields hidden from the previous record, so all three
            // are made visible again before the current record decides.
            holder.mName.setVisibility(View.VISIBLE);
            holder.mAddr.setVisibility(View.VISIBLE);
            holder.mDes.setVisibility(View.VISIBLE);

            if (!StringUtils.isBlank(po1.poi_name)) {
                holder.mName.setText(po1.poi_name);
            } else {
                holder.mName.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(po1.poi_address)) {
                holder.mAddr.setText(po1.poi_address);
            } else {
                holder.mAddr.setVisibility(View.GONE);
            }

            // upload_type is parsed as an integer. Type 1 shows the error logo and
            // user_input_info, or fixed text for poi_error_type "1" or "6", or hides the
            // description; type 2 shows the label logo and user_input_info, or hides it. Other
            // values set neither the logo nor the description.
            switch (Integer.valueOf(po1.upload_type)) {
                case 1:
                    holder.logo.setImageResource(R.drawable.error);
                    if (StringUtils.isBlank(po1.user_input_info)) {
                        if (po1.poi_error_type.equals("1")) {
                            holder.mDes.setText("纠错内容:地点不存在");
                        } else if (po1.poi_error_type.equals("6")) {
                            holder.mDes.setText("纠错内容:照片补充");
                        } else {
                            holder.mDes.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mDes.setText("纠错内容:" + po1.user_input_info);
                    }
                    break;
                case 2:
                    holder.logo.setImageResource(R.drawable.label);
                    if (StringUtils.isBlank(po1.user_input_info)) {
                        holder.mDes.setVisibility(View.GONE);
                    } else {
                        holder.mDes.setText("地点标注:" + po1.user_input_info);
                    }
                    break;

                default:
                    break;
            }
            // Checkboxes appear only in edit mode and the view button only outside it.
            holder.checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.viewPoi.setVisibility(isEdit ? View.GONE : View.VISIBLE);

            // The listener is replaced before setChecked, so the recycled view no longer writes to
            // its previous position; setChecked may fire it, but it only stores this position's
            // current value back.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkMap.put(position, isChecked);
                }
            });
            holder.checkBox.setChecked(checkMap.get(position));

            // The view button opens this row's record on the map with mode 7, where a row tap uses
            // mode 6.
            holder.viewPoi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(MyPunctuationActivity.this, MapPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("MapActivity.mapmode", 7);
                    bundle.putSerializable("MapActivity.poi", record2POI(list.get(position)));
                    it.putExtras(bundle);
                    startActivity(it);

                }
            });


            return convertView;
        }

    }


    /**
     * Caches one row's child views in the row's tag so getView can fill recycled rows without new
     * lookups.
     */
    class ViewHolder {
        TextView mName;
        TextView mAddr;
        TextView mDes;
        CheckBox checkBox;
        ImageView logo;
        ImageButton viewPoi;
    }

    /**
     * Copies the name, address, coordinates and map level into a map POI, parsing poi_lat and
     * poi_lon with Double.valueOf; records with upload_type "2" are also given the "punc" type and
     * the "longpress" punction value.
     */
    private POI record2POI(POIResultBean.Records records) {
        POI poi = new POI();
        poi.setmName(records.poi_name, false);
        poi.setmAddr(records.poi_address, false);
        poi.setLatitude(Double.valueOf(records.poi_lat));
        poi.setLongitude(Double.valueOf(records.poi_lon));
        if (records.upload_type.equals("2")) {
            poi.setmType("punc");
            poi.setUserPunction("longpress");
        }
        poi.setmLevel(records.map_level);
        return poi;
    }

}
