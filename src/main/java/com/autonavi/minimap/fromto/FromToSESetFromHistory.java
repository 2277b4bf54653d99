/*
 * Shows the keyword search history as a dialog for picking a route start or end point. show reads
 * the stored history each time; a missing or empty list gives a notice dialog. Otherwise each
 * entry is offered, and choosing one replaces the origin or the destination in the activity's data
 * provider, depending on its mPoiType, then refreshes the activity. The positive button opens a
 * confirmation dialog that clears the stored history.
 */
package com.autonavi.minimap.fromto;

import android.content.DialogInterface;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.base.HistoryCookie;
import com.autonavi.minimap.data.POI;

/**
 * 路径规划 起点终点选择历史记录
 */
public class FromToSESetFromHistory {
    FromToActivity from_to_activity = null; //from to activity
    FromToDataProvider from_to_data_provider; //from to data provider
    /**
     * Snapshot taken by the latest show(); list clicks index into it by position.
     */
    private String[] mHist;				//data

    /**
     * 构造函数。
     *
     * @param _from_to_activity
     *
     */
    public FromToSESetFromHistory(FromToActivity _from_to_activity) {
        from_to_activity = _from_to_activity;
        // Taken once from the activity, so later reassignment of the activity's provider field is
        // not seen here.
        from_to_data_provider = from_to_activity.from_to_data_provider;
    }

    /**
     * 显示搜索历史的dialog。
     *
     */
    public void show() {
        HistoryCookie historycookie = new HistoryCookie(from_to_activity);  //历史记录
        // Reloaded on every show so the newest history appears.
        mHist = historycookie.getHistoryList(HistoryCookie.KeyWord_HistoryCookieTag);

        if (mHist == null || mHist.length == 0) {
            CustomAlertDialog msgalert = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
            msgalert.setDlgTitle(R.string.Title_History);
            msgalert.setMessage(R.string.History_is_empty)
                    .setPositiveButton(R.string.sure);

            from_to_activity.showDialog(msgalert);
        } else {
            DialogInterface.OnClickListener histryListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // mPoiType 0 sets the origin; any other value sets the destination. Either way
                    // the new POI holds only the chosen name, and the coordinate flag is set to
                    // false.
                    if (from_to_data_provider.mPoiType == 0) {
                        from_to_data_provider.mFromHaveCordinate = false;
                        from_to_data_provider.mFromPOI = new POI();
                        from_to_data_provider.mFromPOI.setmName(mHist[which], true);
                        from_to_data_provider.mFromString = mHist[which];
                    } else {
                        // The destination flag is set through the setter, which also logs it; the
                        // origin flag is assigned directly.
                        from_to_data_provider.setToHaveCordinate(false);
                        from_to_data_provider.mToPOI = new POI();
                        from_to_data_provider.mToPOI.setmName(mHist[which], true);
                        from_to_data_provider.mToString = mHist[which];
                    }
                    // Refreshes the activity's display from the updated provider.
                    from_to_activity.setData();
                }
            };

            // Deletes nothing itself; it opens a confirmation dialog, and the history is cleared
            // only from its positive button.
            DialogInterface.OnClickListener delListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //处理历史记录删除
                    CustomAlertDialog msgAlert =
                            (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
                    msgAlert.setDlgTitle(R.string.caution);
                    msgAlert.setMsg(R.string.Is_delete);
                    msgAlert.setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HistoryCookie historycookie = new HistoryCookie(from_to_activity);  //历史记录
                            // Clears the stored history; the mHist snapshot is not reloaded here.
                            historycookie.delHistoryCookie();
                        }
                    });
                    from_to_activity.showDialog(msgAlert);
                }
            };

            CustomAlertDialog alert = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
            alert.setTitle(R.string.Title_History);
            alert.setItems(mHist, histryListener);
            alert.setPositiveButton(R.string.menu_delhistory, delListener);
            alert.setNegativeButton(R.string.Cancel);
            from_to_activity.showDialog(alert);
        }

    }

}
