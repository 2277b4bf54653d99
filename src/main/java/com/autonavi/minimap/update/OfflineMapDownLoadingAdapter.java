/*
 * Backs a two-section list of offline map cities: a header and the downloading cities come first,
 * then a header and the downloaded cities, and each header appears only when its list is
 * non-empty. getCount, getItemViewType and getItem all share one position arithmetic built from
 * the two list sizes, and getView picks a row layout from the view type. The expandCity field is
 * shared by both kinds of city row: tapping a row stores or clears its name and rebinds the whole
 * list, so only rows with that name show their control panel. Row buttons either pause or restart
 * through the OffLineOperateListener, remove a city through CmOfflineMapManager after a
 * confirmation dialog, or forward to OnMapCallback.
 */
package com.autonavi.minimap.update;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.autonavi.minimap.util.SizeTransformer;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载tab内容的adapter
 */
public class OfflineMapDownLoadingAdapter extends BaseAdapter {

    /**
     * Name of the city whose control panel is open, or "" when none is; rows compare it against
     * OfflineMapCity.getName(), so it is matched by name rather than by position.
     */
    private String expandCity = "";

    /**
     * These three values must stay in 0..getViewTypeCount()-1, because ListView uses them to pick
     * which recycled views it may pass back as convertView.
     */
    private static final int DOWNLOADING_ITEM_TYPE = 0;
    private static final int DOWNLOADED_ITEM_TYPE = 1;
    private static final int DOWNLOADED_TITLE = 2;

    /**
     * Created lazily on the first inflate, from mContext.
     */
    LayoutInflater mInflater = null;
    /**
     * Both lists belong to the adapter: the setters copy the callers' elements into them, so
     * replacing a caller's list later doesn't change what is shown.
     */
    List<OfflineMapCity> mDownloadingMapList = new ArrayList<OfflineMapCity>();    // 正在下载的列表
    List<OfflineMapCity> mDownloadOffMapList = new ArrayList<OfflineMapCity>(); // 已下载的列表
    Context mContext = null;
    OffLineOperateListener mOffLineOperator = null;
    CmOfflineMapManager mAmapManager = null;

    /**
     * 回调更新下载完成状态给activity
     **/
    private OnMapCallback mOnMapCallback;

    /**
     * Only the downloading list is filled here; the downloaded list stays empty until
     * setDownloadOffMapList is called.
     */
    public OfflineMapDownLoadingAdapter(Context context, List<OfflineMapCity> city, OffLineOperateListener listener) {
        mContext = context;
        mOffLineOperator = listener;
        setDownloadingMapList(city);
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it change getCount and the
     * positions until notifyDataSetChanged is called.
     */
    public List<OfflineMapCity> getDownloadingMapList() {
        return mDownloadingMapList;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the caller must do so afterwards; a null
     * argument throws NullPointerException from addAll.
     */
    public void setDownloadingMapList(List<OfflineMapCity> city) {
        mDownloadingMapList.clear();
        mDownloadingMapList.addAll(city);
        // The open panel is closed only when both lists end up empty; otherwise expandCity is
        // kept, even if that city is no longer listed.
        if (mDownloadingMapList.size() == 0 && mDownloadOffMapList.size() == 0) {
            expandCity = "";
        }
    }

    /**
     * Unlike setDownloadingMapList, this never resets expandCity.
     */
    public void setDownloadOffMapList(List<OfflineMapCity> city) {
        mDownloadOffMapList.clear();
        mDownloadOffMapList.addAll(city);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // One header row is added per non-empty section; for example, 2 downloading and 3
        // downloaded cities give 1+2+1+3 = 7 rows, and both lists empty give 0.
        return (mDownloadingMapList.size() > 0 ? 1 : 0) + mDownloadingMapList.size() + (mDownloadOffMapList.size() > 0 ? 1 : 0)
                + mDownloadOffMapList.size();
    }

    @Override
    public int getViewTypeCount() {
        // One view type each for downloading rows, downloaded rows and header rows.
        return 3;
    }

    @Override
    public OfflineMapCity getItem(int position) {
        // Downloading rows occupy positions 1..n, where n is the downloading count, because
        // position 0 is their header; with n = 2, position 1 maps to index 0 and position 2 to
        // index 1.
        if (position > 0 && position < mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)) {
            return mDownloadingMapList.get(position - (mDownloadingMapList.size() > 0 ? 1 : 0));
        } else if (position == mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0) ||
                position == (mDownloadingMapList.size() > 0 ? 0 : -1)) {
            // Header rows have no city. When the downloading list is empty, the -1 alternative
            // never matches, and the downloaded header sits at position 0 + 0 = 0.
            return null;
        } else {
            // The index subtracts both headers and the downloading rows; with n = 2, position 4
            // gives 4-1-1-2 = 0, the first downloaded city.
            return mDownloadOffMapList.get(position - (mDownloadOffMapList.size() > 0 ? 1 : 0)
                    - (mDownloadingMapList.size() > 0 ? 1 : 0) - mDownloadingMapList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same boundaries as getItem: the first block is downloading rows, then the two
        // header positions, then everything beyond the second header is a downloaded row.
        if ((position < mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)) && position > 0) {
            return DOWNLOADING_ITEM_TYPE;
        } else if (position == mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0) ||
                position == (mDownloadingMapList.size() > 0 ? 0 : -1)) {
            return DOWNLOADED_TITLE;
        } else if (position > mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)) {
            return DOWNLOADED_ITEM_TYPE;
        }
        // Reached only for positions that fit none of these ranges, such as negative ones; getView
        // then returns convertView unchanged.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OfflineMapCity city;
        OfflineMapDownLoadingViewHolder holder = null;
        View view = null;
        // The downloading and downloaded branches both bind data and click listeners on every
        // call, so a recycled view always gets listeners for the city now at this position.
        switch (getItemViewType(position)) {
            case DOWNLOADING_ITEM_TYPE:
                city = getItem(position);
                view = convertView;
                // A new row is inflated only when there is nothing to recycle; its holder is
                // stored as the view's tag so that later binds can skip findViewById.
                if (view == null) {
                    if (mInflater == null) {
                        mInflater = LayoutInflater.from(mContext);
                    }
                    if (mAmapManager == null) {
                        mAmapManager = CmOfflineMapManager.getInstance();
                    }
                    view = mInflater.inflate(R.layout.map_download_city_layout, null);
                    holder = new OfflineMapDownLoadingViewHolder();
                    holder.txtName = (TextView) view.findViewById(R.id.name);
                    holder.prgsBar = (ProgressBar) view.findViewById(R.id.city_progressBar);
                    holder.updateCheckBox = (CheckBox) view.findViewById(R.id.city_checkbox);
                    holder.btnDel = (Button) view.findViewById(R.id.city_del);
                    holder.txtStatus = (TextView) view.findViewById(R.id.progressBar_text);
                    holder.divider = view.findViewById(R.id.divider);
                    holder.contralLayout = view.findViewById(R.id.control_layout);
                    holder.btnDown = (Button) view.findViewById(R.id.btn_pause);
                    holder.btnMap = (Button) view.findViewById(R.id.btn_map);
                    holder.txtSize = (TextView) view.findViewById(R.id.city_map_size);
                    holder.loadingLayout = view.findViewById(R.id.loading_layout);
                    view.setTag(holder);
                }
                // For both new and recycled views the holder is read back from the tag; this
                // relies on ListView passing only views of the same type as convertView.
                if (view != null) {
                    final Object tag = view.getTag();
                    if (tag instanceof OfflineMapDownLoadingViewHolder) {
                        holder = (OfflineMapDownLoadingViewHolder) tag;
                    }
                }
                // The full-country overview map entry is shown under a shorter label; every other
                // name is shown as it is.
                holder.txtName.setText(city.getName().equals("全国概要图") ? "概要图" : city.getName());
                holder.txtSize.setText(SizeTransformer.convertSize(city.getSize()));
                int downloadState = city.getState();
                holder.divider.setVisibility(View.VISIBLE);
                // The last downloading row sits at position n. Its divider is hidden only when
                // more rows follow; with 2 downloading and 3 downloaded, position 2 is not 7-1, so
                // the divider is hidden before the second header.
                int lastPosition = mDownloadingMapList.size();
                if (position == lastPosition && position != getCount() - 1) {
                    holder.divider.setVisibility(View.GONE);
                }
                // Only states 3, 1, 2, 9 and 5 change the progress and status views; for any other
                // state they keep whatever the previous bind of a recycled view set.
                switch (downloadState) {
                    // State 3 shows the waiting text and puts the completion in the secondary
                    // progress, with the primary progress at 0.
                    case 3:
                        holder.prgsBar.setVisibility(View.VISIBLE);
                        holder.prgsBar.setSecondaryProgress(city.getCompleteCode());
                        holder.prgsBar.setProgress(0);
                        holder.txtStatus.setVisibility(View.VISIBLE);
                        holder.txtStatus.setTextColor(Color.BLACK);
                        holder.txtStatus.setText(R.string.download_waiting);
                        holder.btnDel.setEnabled(true);
                        break;
                    // State 1 puts the completion in the primary progress and shows it as a
                    // percentage in the status text, using the highlight colour.
                    case 1:
                        holder.txtStatus.setVisibility(View.VISIBLE);
                        holder.txtStatus.setTextColor(view.getResources().getColor(R.color.dialog_btn_noticeable));
                        holder.prgsBar.setVisibility(View.VISIBLE);
                        holder.btnDel.setEnabled(true);
                        holder.prgsBar.setSecondaryProgress(0);
                        holder.prgsBar.setProgress(city.getCompleteCode());
                        // The percentage is the value read back from the bar, joined with the
                        // percent-sign string and then formatted into downloading_progress.
                        holder.txtStatus.setText(mContext.getString(R.string.downloading_progress, holder.prgsBar.getProgress() +
                                mContext.getString(R.string.download_percentage)));
                        break;
                    // States 2 and 9 are shown the same way, as paused, with the completion in the
                    // secondary progress.
                    case 2:
                    case 9:
                        holder.prgsBar.setVisibility(View.VISIBLE);
                        holder.prgsBar.setSecondaryProgress(city.getCompleteCode());
                        holder.prgsBar.setProgress(0);
                        holder.txtStatus.setVisibility(View.VISIBLE);
                        holder.txtStatus.setTextColor(Color.BLACK);
                        holder.txtStatus.setText(R.string.download_pause);
                        holder.btnDel.setEnabled(true);
                        break;
                    // State 5 is unpacking: the delete button is disabled, and the delete dialog
                    // checks this state again before removing.
                    case 5:
                        holder.txtStatus.setVisibility(View.VISIBLE);
                        holder.txtStatus.setText(R.string.download_unpacking);
                        holder.txtStatus.setTextColor(Color.BLACK);
                        holder.btnDel.setEnabled(false);
                        break;
                }
                // The checkbox shows the expanded state; the toggle below reads it to decide
                // whether to open or close this row.
                holder.updateCheckBox.setChecked(expandCity.equals(city.getName()));
                holder.contralLayout.setVisibility(expandCity.equals(city.getName()) ? View.VISIBLE : View.GONE);
                final OfflineMapDownLoadingViewHolder finalHolder = holder;
                // Opening one row replaces expandCity, and notifyDataSetChanged rebinds every row,
                // which closes the panel that was open before.
                holder.loadingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalHolder.updateCheckBox.isChecked()) {
                            expandCity = "";
                        } else {
                            expandCity = city.getName();
                        }
                        OfflineMapDownLoadingAdapter.this.notifyDataSetChanged();
                    }
                });
                // The dialog's confirm listener reads the city's state when it is clicked rather
                // than when the dialog was built, because the city may begin unpacking in between.
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(mContext, R.string.alert_tip, R.string
                                .del_downloading_city, R.string.dialog_button_cancel, R.string.sure, null, new DialogInterface.OnClickListener
                                () {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removal goes to the manager singleton by name; the adapter's
                                // lists are not changed here and are updated only through the
                                // setters.
                                if (city.getState() == 5) {
                                    Toast.makeText(mContext, R.string.not_allow_deleting_for_unzip, Toast.LENGTH_SHORT).show();
                                } else {
                                    CmOfflineMapManager.getInstance().remove(city.getName());
                                }
                            }
                        });
                        dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                        dialog.show();
                    }
                });
                holder.btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnMapCallback != null) {
                            mOnMapCallback.onGoMap(city.getName());
                        }
                    }
                });

                // The button label encodes the action: "暂停下载" (pause) for waiting or downloading
                // cities and "开始下载" (start) for paused state 2.
                holder.btnDown.setEnabled(true);
                switch (city.getState()) {
                    case 3:
                    case 1:
                        holder.btnDown.setText("暂停下载");
                        break;
                    case 2:
                        holder.btnDown.setText("开始下载");
                        break;
                    // Every other state, including paused state 9 and unpacking state 5, gets a
                    // disabled button with the pause label.
                    default:
                        holder.btnDown.setEnabled(false);
                        holder.btnDown.setText("暂停下载");
                        break;
                }
                // The click listener decides from the current label, not from the city's state,
                // and flips the label at once; the next rebind sets it again from getState().
                holder.btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Button button = (Button) view;
                        if (button.getText().toString().equals("暂停下载")) {
                            mOffLineOperator.onPauseCity(city.getName(), city.getCode());
                            button.setText("开始下载");
                        } else {
                            mOffLineOperator.onRestartCity(city.getName(), city.getCode());
                            button.setText("暂停下载");
                        }
                    }
                });
                break;
            case DOWNLOADED_ITEM_TYPE:
                OfflineMapDoneViewHolder doneHolder = null;
                // Downloaded rows inflate against the parent with attachToRoot false, so the
                // layout's own LayoutParams are kept, unlike the downloading rows, which inflate
                // with a null parent.
                if (convertView == null) {
                    doneHolder = new OfflineMapDoneViewHolder();
                    if (mInflater == null) {
                        mInflater = LayoutInflater.from(mContext);
                    }
                    view = mInflater.inflate(R.layout.offlinemap_done_list_item, parent, false);
                    doneHolder.txtName = (TextView) view.findViewById(R.id.name);
                    doneHolder.citySize = (TextView) view.findViewById(R.id.city_map_size);
                    doneHolder.txtStatus = (TextView) view.findViewById(R.id.city_updata);
                    doneHolder.ckbxSelect = (CheckBox) view.findViewById(R.id.management_checkbox);
                    doneHolder.divider = view.findViewById(R.id.divider);
                    doneHolder.expandCheckBox = (CheckBox) view.findViewById(R.id.city_checkbox);
                    doneHolder.contralLayout = view.findViewById(R.id.control_layout);
                    doneHolder.btnUpdate = (Button) view.findViewById(R.id.btn_pause);
                    doneHolder.btnMap = (Button) view.findViewById(R.id.btn_map);
                    doneHolder.btnDel = (Button) view.findViewById(R.id.btn_del);
                    doneHolder.doneLayout = view.findViewById(R.id.down_done_layout);
                    view.setTag(doneHolder);
                } else {
                    view = convertView;
                }
                if (view != null) {
                    final Object tag = view.getTag();
                    if (tag instanceof OfflineMapDoneViewHolder) {
                        doneHolder = (OfflineMapDoneViewHolder) tag;
                    }
                }

                // The downloaded row reuses the same expandCity toggle, delete confirmation and
                // map callback as the downloading row.
                city = getItem(position);
                doneHolder.txtName.setText(city.getName().equals("全国概要图") ? "概要图" : city.getName());
                doneHolder.citySize.setText(SizeTransformer.convertSize(city.getSize()));
                doneHolder.expandCheckBox.setChecked(expandCity.equals(city.getName()));
                doneHolder.contralLayout.setVisibility(expandCity.equals(city.getName()) ? View.VISIBLE : View.GONE);
                final OfflineMapDoneViewHolder finalDoneHolder = doneHolder;
                doneHolder.doneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalDoneHolder.expandCheckBox.isChecked()) {
                            expandCity = "";
                        } else {
                            expandCity = city.getName();
                        }
                        OfflineMapDownLoadingAdapter.this.notifyDataSetChanged();
                    }
                });
                doneHolder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(mContext,
                                R.string.alert_tip,
                                R.string.del_downloading_city,
                                R.string.dialog_button_cancel,
                                R.string.sure,
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (city.getState() == 5) {
                                            Toast.makeText(mContext, R.string.not_allow_deleting_for_unzip,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            CmOfflineMapManager.getInstance().remove(city.getName());
                                        }

                                    }
                                });
                        dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                        dialog.show();
                    }
                });
                doneHolder.btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnMapCallback != null) {
                            mOnMapCallback.onGoMap(city.getName());
                        }
                    }
                });

                // Update is enabled only for state 7; a click is forwarded to onUpdate and does
                // nothing while no callback is set.
                doneHolder.btnUpdate.setEnabled(city.getState() == 7);
                doneHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnMapCallback != null) {
                            mOnMapCallback.onUpdate(city);
                        }
                    }
                });

                break;
            case DOWNLOADED_TITLE:
                // Header rows are built from scratch on every call and convertView is ignored;
                // they carry no tag.
                RelativeLayout layout = new RelativeLayout(mContext);
                layout.setBackgroundColor(0xffeeeeee);
                TextView textView = new TextView(mContext);
                // Position 0 is the "正在下载" (downloading) header only when there are downloading
                // cities; every other header reads "下载完成" (completed).
                if (mDownloadingMapList.size() > 0) {
                    textView.setText(position == 0 ? "正在下载" : "下载完成");
                } else {
                    textView.setText("下载完成");
                }
                textView.setTextSize(16);
                textView.setTextColor(0xff000000);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                // Layout margins are given in pixels, while setTextSize(16) above uses sp.
                params.leftMargin = 30;
                params.topMargin = 10;
                params.bottomMargin = 10;
                layout.addView(textView, params);
                view = layout;
                break;

            // Only for positions that getItemViewType marks as -1.
            default:
                view = convertView;
                break;
        }


        return view;
    }

    /**
     * 判断当前列表中是否没有状态为下载中的城市
     */
    private boolean currentDownloadingIsEmpty() {
        // Returns false as soon as any city is in state 1, and true for an empty list or one with
        // no city in state 1.
        if (mDownloadingMapList == null)
            return true;
        boolean isEmpty = false;
        for (int i = 0; i < mDownloadingMapList.size(); i++) {
            if (mDownloadingMapList.get(i).getState() == 1) {
                return isEmpty;
            }
        }
        isEmpty = true;
        return isEmpty;
    }

    /**
     * Fields are looked up once when a downloading row is inflated and are then reused through the
     * view's tag.
     */
    class OfflineMapDownLoadingViewHolder {
        TextView txtName;
        ProgressBar prgsBar;
        CheckBox updateCheckBox;
        Button btnDel;
        View divider;
        TextView txtStatus;
        View contralLayout;
        Button btnMap;
        Button btnDown;
        TextView txtSize;
        View loadingLayout;

        private OfflineMapDownLoadingViewHolder() {
        }
    }

    /**
     * Holder for downloaded rows, kept in the view's tag in the same way as the downloading
     * holder.
     */
    class OfflineMapDoneViewHolder {
        //城市名字
        TextView txtName;
        TextView txtStatus;
        //管理模式下的选择框
        CheckBox ckbxSelect;
        TextView citySize;
        View divider;
        CheckBox expandCheckBox;
        View contralLayout;
        Button btnUpdate;
        Button btnMap;
        Button btnDel;
        View doneLayout;

        private OfflineMapDoneViewHolder() {
        }
    }

    /**
     * 设置回调的更新印象地图的接口
     *
     * @param offlineMapCallback
     */
    public void setmOnMapCallback(OnMapCallback offlineMapCallback) {
        // Passing null turns off the map and update buttons, because every use checks for null
        // first.
        this.mOnMapCallback = offlineMapCallback;
    }

    /**
     * onGoMap receives the city's name from the map button of either row kind; onUpdate receives
     * the whole city from the update button of a downloaded row.
     */
    interface OnMapCallback {
        public void onUpdate(OfflineMapCity city);

        public void onGoMap(String city);
    }
}
