/*
 * Shows a tab listing offline navigation data downloads: the active download first, then waiting
 * items, then paused ones. The adapter re-reads that list from the OfflineNaviDataManager
 * singleton each time it refreshes. In each row, the play button pauses a downloading or waiting
 * item or resumes a paused one, and the delete button cancels the item after the user confirms.
 * Each bound row registers a listener on its bean that updates the row's progress live. Two maps
 * record which bean each row shows and which listener each bean holds, so listeners are swapped
 * when rows are recycled and all unregistered in finishLayout. On Wi-Fi, resuming checks the
 * offline map list for the bean's city and may suggest downloading that map too.
 */
package com.autonavi.jalnovio.offlinenavi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.cross.TabLayout;
import com.autonavi.cmccmap.cross.data.CrossDataUtilTools;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataBean;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataBeanState;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataManager;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.update.MapDownloadManager;
import com.autonavi.minimap.update.UpdateItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineNaviDownloadingTabLayout extends TabLayout {

    /**
     * Holds the single listener this tab has registered on each bean. finishLayout walks this map
     * to unregister them, so a listener registered without an entry here would keep updating views
     * after the tab is closed.
     */
    private final Map<OfflineNaviDataBean, OfflineNaviDataBean.DownloadListener> mDownloadListenerMap = new HashMap<OfflineNaviDataBean, OfflineNaviDataBean.DownloadListener>();
    /**
     * Records which bean a recycled row currently shows, so getView can unregister that bean's
     * listener before binding the row to another bean.
     */
    private final Map<ViewHolder, OfflineNaviDataBean> mViewHolderMap = new HashMap<ViewHolder, OfflineNaviDataBean>();
    private DownloadingAdapter mDownloadingAdapter;
    /**
     * Fetched lazily the first time a paused item is resumed on Wi-Fi, and reused after that.
     */
    private MapDownloadManager mManager = null; //离线地图管理类

    public OfflineNaviDownloadingTabLayout(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.cross_data_downloading_page;
    }

    @Override
    public void showLayout() {
        if (mDownloadingAdapter == null) {
            mDownloadingAdapter = new DownloadingAdapter(mContext);
            ((ListView) mContentView).setAdapter(mDownloadingAdapter);
        } else {
            mDownloadingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishLayout() {
        super.finishLayout();
        if (mDownloadListenerMap.size() > 0) {
            Set<Map.Entry<OfflineNaviDataBean, OfflineNaviDataBean.DownloadListener>> set = mDownloadListenerMap.entrySet();
            for (Map.Entry<OfflineNaviDataBean, OfflineNaviDataBean.DownloadListener> entry : set) {
                OfflineNaviDataBean downloadBean = entry.getKey();
                OfflineNaviDataBean.DownloadListener downloadListener = entry.getValue();
                downloadBean.unRegisterDownloadListener(downloadListener);
            }
        }
        mDownloadListenerMap.clear();
    }

    static class ViewHolder {
        public TextView mNameTextView;
        public ProgressBar mProgressBar;
        public TextView mProgressTextView;
        public ImageButton mControlPlay;
        public ImageButton mCancelButton;

        private ViewHolder() {
        }
    }

    /**
     * Binds one row per bean. Row order is the manager's downloading bean, then its waiting list,
     * then its paused list.
     */
    class DownloadingAdapter extends BaseAdapter {
        private final List<OfflineNaviDataBean> mDownloadingBeanList;
        private final Context mContext;
        /**
         * A single click listener serves every row. The row's bean comes from the view tag that
         * getView sets on both buttons.
         */
        private final View.OnClickListener mOncClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item_control_play:
                        OfflineNaviDataBean downloadBean = (OfflineNaviDataBean) view.getTag();
                        OfflineNaviDataBeanState state = downloadBean.getState();
                        // Downloading and waiting items are both paused. A paused item is resumed
                        // through checkOfflineMapIsDownload. An item in any other state is left
                        // unchanged, but the list is still refreshed.
                        if (state == OfflineNaviDataBeanState.downloading) {
                            OfflineNaviDataManager.instance().pauseDownload(downloadBean);
                        } else if (state == OfflineNaviDataBeanState.waitting) {
                            OfflineNaviDataManager.instance().pauseDownload(downloadBean);
                        } else if (state == OfflineNaviDataBeanState.paused) {
                            // Resuming happens only if availableSizeEnough accepts the bean's data
                            // size. Otherwise the item stays paused and nothing else happens here.
                            boolean isEnough = CrossDataUtilTools.availableSizeEnough(downloadBean.getDataSize(), mContext);
                            if (isEnough) {
                                checkOfflineMapIsDownload(downloadBean);
                            }
                        }
                        // The refresh re-reads the manager's lists, so a paused or resumed item
                        // moves to its new group in the list.
                        notifyDataSetChanged();
                        break;
                    case R.id.item_control_del:
                        OfflineNaviDataBean bean = (OfflineNaviDataBean) view.getTag();
                        showConfimDialog(bean);
                        break;
                }
            }
        };

        public DownloadingAdapter(Context context) {
            super();
            mDownloadingBeanList = new ArrayList<OfflineNaviDataBean>();
            this.mContext = context;
            // The list is filled in the same order notifyDataSetChanged uses, so the first draw
            // matches later refreshes.
            OfflineNaviDataManager manager = OfflineNaviDataManager.instance();
            mDownloadingBeanList.clear();
            if (manager.getDownloadingBean() != null) {
                mDownloadingBeanList.add(manager.getDownloadingBean());
            }
            mDownloadingBeanList.addAll(manager.getWaittingList());
            mDownloadingBeanList.addAll(manager.getPauseList());
        }

        @Override
        public void notifyDataSetChanged() {
            OfflineNaviDataManager manager = OfflineNaviDataManager.instance();
            mDownloadingBeanList.clear();
            if (manager.getDownloadingBean() != null) {
                mDownloadingBeanList.add(manager.getDownloadingBean());
            }
            mDownloadingBeanList.addAll(manager.getWaittingList());
            mDownloadingBeanList.addAll(manager.getPauseList());
            super.notifyDataSetChanged();
        }

        public int getCount() {
            return mDownloadingBeanList.size();
        }

        public Object getItem(int i) {
            return mDownloadingBeanList.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final OfflineNaviDataBean downloadBean = mDownloadingBeanList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cross_data_downloading_item, null);
                ViewHolder holder = new ViewHolder();
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.item_name_text);
                holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.item_progressBar);
                holder.mProgressTextView = (TextView) convertView.findViewById(R.id.item_progressBar_text);
                holder.mControlPlay = (ImageButton) convertView.findViewById(R.id.item_control_play);
                holder.mCancelButton = (ImageButton) convertView.findViewById(R.id.item_control_del);
                convertView.setTag(holder);
            }
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            final OfflineNaviDataBeanState state = downloadBean.getState();
            // A downloading row keeps its percent in the primary progress. Waiting and paused rows
            // keep it in the secondary progress and set primary to 0. For example, a bean paused
            // at 40 shows secondary 40, primary 0 and the paused label. The listener callbacks
            // below move the value between the two.
            if (state == OfflineNaviDataBeanState.downloading) {
                viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_pause);
                viewHolder.mProgressTextView.setTextColor(convertView.getResources().getColor(R.color.dialog_btn_noticeable));
                viewHolder.mProgressTextView.setText(downloadBean.getDownloadPercent() + "%");
                viewHolder.mProgressBar.setProgress(downloadBean.getDownloadPercent());
                viewHolder.mProgressBar.setSecondaryProgress(0);
            } else if (state == OfflineNaviDataBeanState.waitting) {
                viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_waiting);
                viewHolder.mProgressTextView.setText("等待中");
                viewHolder.mProgressBar.setSecondaryProgress(downloadBean.getDownloadPercent());
                viewHolder.mProgressBar.setProgress(0);
            } else {
                viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                viewHolder.mProgressTextView.setText("已暂停");
                viewHolder.mProgressBar.setSecondaryProgress(downloadBean.getDownloadPercent());
                viewHolder.mProgressBar.setProgress(0);
            }

            viewHolder.mNameTextView.setText(downloadBean.getBeanName());
            viewHolder.mControlPlay.setOnClickListener(mOncClickListener);
            // The tags tell the shared click listener which bean a button belongs to. They must be
            // reset on every bind because rows are recycled.
            viewHolder.mControlPlay.setTag(downloadBean);
            viewHolder.mCancelButton.setTag(downloadBean);
            viewHolder.mCancelButton.setOnClickListener(mOncClickListener);

            // If this recycled row last showed another bean, that bean's listener is removed so it
            // no longer writes into a row that now shows something else.
            OfflineNaviDataBean oldBean = mViewHolderMap.get(viewHolder);
            if (oldBean != null) {
                OfflineNaviDataBean.DownloadListener listener = mDownloadListenerMap.get(oldBean);
                if (listener != null) {
                    oldBean.unRegisterDownloadListener(listener);
                    mDownloadListenerMap.remove(oldBean);
                }
            }

            // A listener this bean already has, from another row or an earlier bind, is dropped,
            // so each bean updates only one row.
            OfflineNaviDataBean.DownloadListener downloadListener = mDownloadListenerMap.get(downloadBean);
            if (downloadListener != null) {
                downloadBean.unRegisterDownloadListener(downloadListener);
                mDownloadListenerMap.remove(downloadBean);
            }

            // The new listener holds this row's viewHolder and writes straight into its views
            // without a full rebind.
            downloadListener = new OfflineNaviDataBean.DownloadListener() {
                @Override
                public void onStartDownload() {
                    Intent intent = new Intent();
                    intent.setAction("OFFLINE_NAVI_DOWNLOAD_SUCCESS");
                    mContext.sendBroadcast(intent);
                    // The saved percent moves from secondary to primary progress. For example,
                    // secondary 40 becomes primary 40 and secondary 0.
                    viewHolder.mProgressBar.setProgress(viewHolder.mProgressBar.getSecondaryProgress());
                    viewHolder.mProgressBar.setSecondaryProgress(0);
                    viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_pause);
                }

                @Override
                public void onDownloading(int percent) {
                    viewHolder.mProgressTextView.setText(percent + "%");
                    viewHolder.mProgressBar.setSecondaryProgress(0);
                    viewHolder.mProgressBar.setProgress(percent);
                }

                @Override
                public void onPause() {
                    // This reverses onStartDownload: primary progress is parked in secondary and
                    // primary is cleared, matching how getView draws paused rows.
                    viewHolder.mProgressBar.setSecondaryProgress(viewHolder.mProgressBar.getProgress());
                    viewHolder.mProgressBar.setProgress(0);
                    viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                }

                @Override
                public void onWaitting() {
                    viewHolder.mProgressBar.setSecondaryProgress(viewHolder.mProgressBar.getProgress());
                    viewHolder.mProgressBar.setProgress(0);
                    viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_waiting);
                }

                @Override
                public void onNetworkError(IOException exception, Integer offlineNaviDataId) {
                    // Besides the toast, the play icon is reset and the list is refreshed from the
                    // manager, so the row shows whatever state the manager now reports.
                    Toast.makeText(mContext, "没有数据网络连接、请检查手机设置", Toast.LENGTH_LONG).show();
                    viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinished() {
                    // The list is refreshed first, then the same broadcast action used in
                    // onStartDownload is sent.
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("OFFLINE_NAVI_DOWNLOAD_SUCCESS");
                    mContext.sendBroadcast(intent);
                }

                @Override
                public void onFileError(IOException exception) {
                    Toast.makeText(mContext, "下载文件出错,请重新下载", Toast.LENGTH_LONG).show();
                    viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                    notifyDataSetChanged();
                }
            };
            mDownloadListenerMap.put(downloadBean, downloadListener);
            // values().remove drops one entry whose value is this bean, so a row that showed this
            // bean earlier no longer points to it. The put then maps this row to the bean.
            mViewHolderMap.values().remove(downloadBean);
            mViewHolderMap.put(viewHolder, downloadBean);
            downloadBean.registerDownloadListener(downloadListener);
            return convertView;
        }

        private void showConfimDialog(final OfflineNaviDataBean bean) {
            // Only the confirm button acts. It cancels the download through the manager and
            // removes the bean locally. The refresh then rebuilds the list from the manager in any
            // case.
            CustomAlertDialog dlg = (CustomAlertDialog) App.getDialogFactory().getDialog(1,
                    mContext);
            dlg.setDlgTitle("温馨提示");
            dlg.setMessage("确定要删除所选的下载任务吗？");
            dlg.setCancelable(true);
            dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    OfflineNaviDataManager.instance().cancelDownload(bean);
                    mDownloadingBeanList.remove(bean);
                    notifyDataSetChanged();
                }
            });
            dlg.show();
        }
    }

    /**
     * 重新开始下载任务
     */
    private void restartDownlaod(OfflineNaviDataBean bean) {
        // The download is restarted through the manager and the rows are refreshed.
        // mDownloadingAdapter is set by showLayout before any row exists, so the click paths that
        // reach here find it non-null.
        OfflineNaviDataManager.instance().restartDownload(bean);
        mDownloadingAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否连接WiFi
     */
    private boolean isWifi() {
        // A Wi-Fi network that is still connecting counts as Wi-Fi. If the system has no Wi-Fi
        // info, the method returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            return false;
        }
        NetworkInfo.State wifiState = info.getState();
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提示建议同时下载此城市的离线地图
     */
    private void showWifiConfimDialog(final OfflineNaviDataBean bean) {
        // Both buttons restart the navigation download. Only the positive button also asks the
        // manager to start the matching offline map download. The negative button restarts without
        // calling dismiss itself.
        CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1,
                mContext);
        dialog.setDlgTitle("温馨提示");
        dialog.setMessage("建议同时下载此城市的离线地图，否则离线导航时可能看不到地图。");

        dialog.setCancelable(true);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartDownlaod(bean);
            }
        });
        dialog.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restartDownlaod(bean);
                OfflineNaviDataManager.instance().startMapDownload(bean);
            }
        });
        dialog.show();
    }

    /**
     * 判断对应的离线地图是否已下载
     */
    private void checkOfflineMapIsDownload(final OfflineNaviDataBean bean) {
        // Off Wi-Fi, the download resumes with no map prompt.
        if (!isWifi()) {
            restartDownlaod(bean);
            return;
        }
        // If the map download manager still cannot be obtained, the download resumes with no
        // prompt.
        if (mManager == null) {
            mManager = MapStatic.app
                    .getMapDownloadManager(true);
        }
        if (mManager == null) {
            restartDownlaod(bean);
            return;
        }
        // The prompt appears only when no item matches the bean's city code, or when every
        // matching item has state 3 or 1004. For example, a matching item with state 2 resumes
        // directly, and an empty list always shows the dialog.
        List<UpdateItem> downloadmap = mManager.getUpdatelist();
        // a matching city whose state is neither 3 nor 1004 needs no prompt
        for (UpdateItem city : downloadmap) {
            if (bean.getCityCode().equals(city.getCode())) {
                int state = city.mState;
                if (state != 3 && state != 1004) {
                    restartDownlaod(bean);
                    return;
                }
            }
        }
        showWifiConfimDialog(bean);
    }
}
